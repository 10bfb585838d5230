/*
 * Builds RsnRnvStatoPod states against a reference state fixed at construction, instead of one
 * looked up per measurement. The service code is a constructor argument.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.RsnRnvStatoPod;
import biz.pelvadex.prebilling.model.statopod.SegnalePrestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.AbstractPrestazioneStatoPodHandler;

import java.util.Date;

public class RnoStatoPodHandler extends AbstractPrestazioneStatoPodHandler<MisuraPod> {
    /**
     * Returned as the reference for every measurement, whatever the prestazione, pratica, signal
     * or date.
     */
    private final StatoPod refStatoPod;

    public RnoStatoPodHandler(final String servizio, final MisureDao misureDao, final StatoPod refStatoPod) {
        super(servizio, misureDao);
        this.refStatoPod = refStatoPod;
    }

    @Override
    public StatoPod getStatoRiferimento(final MisuraPod current, final String codicePrestazione, final String codicePratica, final SegnalePrestazione segnale, final Date dataMovimento,
            final StatoPod tecStatoPod) {
        // All inputs, including the technical state, are ignored, so every state this handler
        // builds shares this one reference.
        return this.refStatoPod;
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(final Prestazione prestazione, final String flusso, final String cpGestore, final String cpUtente, final MisuraPod current, final StatoPod riferimento, final Date dataMovimento,
            final String idMovimento, final int nuprogre) {
        // Only the prestazione, flow, current measurement, reference and nuprogre are used, with
        // no offset added.
        return new RsnRnvStatoPod(prestazione, flusso, current, riferimento, nuprogre);
    }

}
