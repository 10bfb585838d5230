/*
 * Builds a pod state from a D65 measurement and takes the meter setup from the measurement itself.
 * The reference state supplies only the tension and cdtardis used to compute meter model keys; it
 * is also passed on to the parent. The movement date and progressive number come straight from the
 * caller.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.CurrentMisuraHandler;

import java.util.Date;

public class SnmStatoPod extends AbstractMnoStatoPod {

    public SnmStatoPod(
            final Prestazione prestazione,
            final String flusso,
            final Date dataMovimento,
            final MisuraD65 current,
            final StatoPod riferimento,
            final int numeroProgressivo) {
        // Each quantity is flagged as measured when its serial passes StatoPodHelper.exists, and
        // reactive and power also need a non-forfait measurement. The three meter model keys come
        // from identical getKeyCdConMag calls, so A, R and P all get the same key.
        super(
                prestazione,
                flusso,
                current,
                StatoPodHelper.exists(current.getMatricolaAtt()),
                StatoPodHelper.exists(current.getMatricolaRea())
                        && !current.isForfait(),
                StatoPodHelper.exists(current.getMatricolaPot())
                        && !current.isForfait(),
                current.getMatricolaAtt(),
                current.getMatricolaRea(),
                current.getMatricolaPot(),
                StrategyHelper.getKeyCdConMag(riferimento.getTensione(),
                        false,
                        riferimento.getCdtardis(),
                        current),
                StrategyHelper.getKeyCdConMag(riferimento.getTensione(),
                        false,
                        riferimento.getCdtardis(),
                        current),
                StrategyHelper.getKeyCdConMag(riferimento.getTensione(),
                        false,
                        riferimento.getCdtardis(),
                        current),
                null,
                null,
                riferimento,
                numeroProgressivo,
                dataMovimento,
                new CurrentMisuraHandler(), 0);
    }

    /**
     * Ignores prestazione and returns the reference's activation date unchanged.
     */
    @Override
    public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
        return riferimento.getDataAttivazione();
    }

}
