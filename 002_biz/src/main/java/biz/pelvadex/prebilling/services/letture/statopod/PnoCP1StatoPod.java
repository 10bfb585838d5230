/*
 * State for a CP1 prestazione. It reuses VnoStatoPod and changes only how the ceasing date is set.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.VnoStatoPod;

import java.util.Date;

public class PnoCP1StatoPod extends VnoStatoPod {

    public PnoCP1StatoPod(final Prestazione prestazione, final String flusso, final MisuraPod current, final double[] lastAttiva, final double[] lastReattiva,
            final StatoPod riferimento, final int nuprogre, final Date dataMovimento) {
        super(prestazione, flusso, current, lastAttiva, lastReattiva, riferimento, nuprogre, dataMovimento);
    }

    @Override
    protected Date getDataCessazione(final Prestazione prestazione, final MisuraD65 mno) {
        final String stato = prestazione.getStato();
        // The measurement date becomes the ceasing date only when the prestazione is in state C;
        // otherwise none is set. A null state throws a NullPointerException.
        return stato.equals("C") ? mno.getDataMisura() : null;
    }

}
