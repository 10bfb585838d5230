/*
 * Builds switch-out states for 2G PDO flows from measurements typed as MisuraPod, under service
 * code "E".
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.SwitchOutStatoPod;

import java.util.Date;

public class Pdo2GSwitchoutStatoPodHandler extends AbstractPdoStatoPodHandler<MisuraPod> {

    public Pdo2GSwitchoutStatoPodHandler(final MisureDao misureDao) {
        super("E", misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(final Prestazione prestazione, final String flusso, final String cpGestore, final String cpUtente, final MisuraPod misura, final StatoPod riferimento, final Date dataMovimento,
            final String idMopvimento, final int nuprogre) {
        // The target table is fixed to MISURE_POD_ORARI. Unlike the meter handlers, no offset is
        // added to nuprogre, and the movement date and id are ignored.
        return new SwitchOutStatoPod(prestazione, cpGestore, cpUtente, misura, riferimento, flusso, "MISURE_POD_ORARI", nuprogre);
    }

}
