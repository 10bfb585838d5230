/*
 * Produces a PnoVT1StatoPod for the current measurement, passing the Pod's last attiva and
 * reattiva readings along with the riferimento and nuprogre. The voltura date comes from the
 * overridden getDataVoltura, which returns the measurement date. The gestore and utente codes, the
 * movement date and the movement id are not used.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.letture.statopod.PnoVT1StatoPod;

import java.util.Date;

public class PnoVt1StatoPodHandler extends AbstractVolturaSPH {

    public PnoVt1StatoPodHandler(MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore,
            String cpUtente, MisuraPod current, StatoPod riferimento, Date dataMovimento, String idMovimento,
            int nuprogre) {
    	final Pod pod = current.getPod();
        // When the measurement has no Pod, both reading arrays are null and are handed on as null.
        final double[] lastAttiva = pod == null ? null : pod.getLastAttiva();
        final double[] lastReattiva = pod == null ? null : pod.getLastReattiva();
        final Date dataVoltura = this.getDataVoltura(current);
        return new PnoVT1StatoPod(prestazione, flusso, current, lastAttiva, lastReattiva, riferimento, nuprogre, dataVoltura);
    }

    @Override
    protected Date getDataVoltura(MisuraPod current) {        
        return current.getDataMisura();
    }
}
