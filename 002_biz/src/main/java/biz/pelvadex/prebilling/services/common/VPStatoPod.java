/*
 * Stato pod for VP services, built from a reference stato pod whose three inmis values and
 * activation date it takes over.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractRVStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

public class VPStatoPod extends AbstractRVStatoPod {

    public VPStatoPod(Prestazione prestazione, String flusso, MisuraPod misura, double[] lastAttiva, double[] lastReattiva,
            StatoPod riferimento, int nuprogre, Date data) {
        // riferimento must be non-null, since its inmis getters are called here.
        super(prestazione, flusso, misura, lastAttiva, lastReattiva, riferimento, nuprogre, data, riferimento.getInmisCon(), riferimento.getInmisRea(), riferimento.getInmisPot());
    }

    @Override
    public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
        return riferimento.getDataAttivazione();
    }

}
