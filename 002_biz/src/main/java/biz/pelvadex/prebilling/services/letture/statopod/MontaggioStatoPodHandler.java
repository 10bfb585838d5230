/*
 * Builds the state object for a meter installation. Every value a MontaggioStatoPod needs beyond
 * the call arguments comes from a TabellaHandler: the measurement flags, target table, hourly
 * mode, meter serials and models, and reset flag. The same handler class can therefore serve
 * different tables by swapping the TabellaHandler.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.MontaggioStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;

public class MontaggioStatoPodHandler extends AbstractContatoreStatoPodHandler {
    /**
     * Source of the table-specific values. The serial and model getters also see the reference
     * state, while the flag getters see only the current measurement.
     */
    private final TabellaHandler handler;

    public MontaggioStatoPodHandler(final TabellaHandler handler, final MisureDao misureDao) {
        super(misureDao);
        this.handler = handler;
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(final Prestazione prestazione, final String flusso, final String cpGestore, final String cpUtente, final MisuraPod current, final StatoPod riferimento, final Date dataMovimento,
            final String idMovimento, final int nuprogre) {
        final boolean flmiscon = this.handler.isFlmiscon(current);
        final boolean flmisrea = this.handler.isFlmisrea(current);
        final boolean flmispot = this.handler.isFlmispot(current);
        final String tabella = this.handler.getTabella();
        final boolean orario = this.handler.isOrario();
        final String nuMatrA = this.handler.getNuMatrA(riferimento, current);
        final String nuMatrR = this.handler.getNuMatrR(riferimento, current);
        final String nuMatrP = this.handler.getNuMatrP(riferimento, current);
        final String nuMatrBio = this.handler.getNuMatrBio(riferimento, current);
        final String modContatoreA = this.handler.getModContatoreA(riferimento, current);
        final String modContatoreR = this.handler.getModContatoreR(riferimento, current);
        final String modContatoreP = this.handler.getModContatoreP(riferimento, current);
        final String modContatoreBio = this.handler.getModContatoreBio(riferimento, current);
        final boolean azzeramento = this.handler.isAzzeramento();
        // The progressive number is shifted by the inherited offset, so nuprogre 3 with offset 1
        // gives 4. cpGestore and cpUtente are not passed on.
        return new MontaggioStatoPod(prestazione, flusso, current, flmiscon, flmisrea, flmispot, nuMatrA, nuMatrR, nuMatrP, nuMatrBio, modContatoreA, modContatoreR, modContatoreP, modContatoreBio, riferimento,
                dataMovimento, idMovimento, nuprogre + this.offset, tabella, orario, azzeramento);
    }
}
