/*
 * Base for meter handlers. It fixes the service code to "E" for every subclass and lets a
 * measurement be filed as obsolete: the measurement, processing error and message are wrapped in
 * an MnoResult and added to the transaction's PNO obsolete list.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractPrestazioneStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.MisuraMno;

public abstract class AbstractContatoreStatoPodHandler extends AbstractPrestazioneStatoPodHandler<MisuraPod> {

    public AbstractContatoreStatoPodHandler(final MisureDao misureDao) {
        // Subclasses pass only the DAO, so the service code cannot be chosen here.
        super("E", misureDao);
    }

    public void addObsoleto(final StatusTransaction transaction, final MisuraMno misura, final ErroriElaborazione errore, final String messaggio) {
        final MnoResult result = new MnoResult(misura, errore, messaggio);
        transaction.addPnoObsoleto(result);
    }
}
