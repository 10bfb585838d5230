/*
 * Builds the state for a change of holder on a PDO. The offer code is taken from the Misura
 * wrapped in the current MisuraPdo and passed, together with the reference state, into a
 * VolturaPdoStatoPod.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.VolturaPdoStatoPod;

import java.util.Date;

public class PdoVoltureStatoPodHandler extends AbstractPdoSubStatoPodHandler {

    public PdoVoltureStatoPodHandler(final MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(final Prestazione prestazione, final String flusso, final String cpGestore, final String cpUtente, final MisuraPdo current, final StatoPod riferimento,
            final Date dataMovimento, final String idMovimento, final int nuprogre) {
        // Assumes current wraps a Misura; a null one fails with a NullPointerException on the next
        // line.
        final Misura misura = current.getMisura();
        final String codiceOfferta = misura.getCodiceOfferta();
        return new VolturaPdoStatoPod(prestazione, flusso, current, riferimento, nuprogre, codiceOfferta);
    }
}
