/*
 * Builds a VnoStatoPod from the current measurement, the riferimento, nuprogre and the last attiva
 * and reattiva arrays of the measurement's Pod. The voltura date comes from getDataVoltura, which
 * this class does not override, so it is inherited from AbstractVolturaSPH.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.VnoStatoPod;

import java.util.Date;

public class VnoStatoPodHandler extends AbstractVolturaSPH {

    public VnoStatoPodHandler(MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore,
            String cpUtente, MisuraPod current, StatoPod riferimento, Date dataMovimento, String idMovimento,
            int nuprogre) {
        final Pod pod = current.getPod();
        // A measurement with no Pod gives null for both arrays. These are passed on unchanged.
        final double[] attiva = pod == null ? null : pod.getLastAttiva();
        final double[] reattiva = pod == null ? null : pod.getLastReattiva();
        Date dataVoltura = this.getDataVoltura(current);
        return new VnoStatoPod(prestazione, flusso, current, attiva, reattiva, riferimento, nuprogre, dataVoltura);
    }
}
