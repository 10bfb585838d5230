/*
 * Builds the stato pod for a Pdo voltura. It replaces the incoming MisuraPdo with the measurement
 * returned by StrategyHelper.buildMisuraZero, then creates a VolturaPdoStatoPod from it, the
 * riferimento, nuprogre and the riferimento's offer code. The gestore and utente codes, the
 * movement date and the movement id are accepted but not used.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.VolturaPdoStatoPod;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.statopod.AbstractPdoSubStatoPodHandler;

import java.util.Date;

public class PdoCp1StatoPodHandler extends AbstractPdoSubStatoPodHandler {

    public PdoCp1StatoPodHandler(MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione,
            String flusso, String cpGestore, String cpUtente,
            MisuraPdo misuraPdo, StatoPod riferimento, Date dataMovimento,
            String idMopvimento, int nuprogre) {

        MisuraPdo misuraZero = StrategyHelper.buildMisuraZero(misuraPdo);
        // The riferimento must be non-null here, since its offer code is read directly.
        String codiceOfferta = riferimento.getCodiceOfferta();
        return new VolturaPdoStatoPod(prestazione, flusso, misuraZero,
                riferimento, nuprogre, codiceOfferta);
    }
}
