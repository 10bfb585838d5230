/*
 * Builds a PnoCP1StatoPod from the current measurement and the last attiva and reattiva arrays of
 * the measurement's Pod. The voltura date is the measurement date, because getDataVoltura is
 * overridden and buildStatoPod reads the date through that method. The gestore and utente codes,
 * the movement date and the movement id are accepted but not used.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.letture.statopod.PnoCP1StatoPod;

import java.util.Date;

public class PnoCp1StatoPodHandler extends AbstractVolturaSPH {

    public PnoCp1StatoPodHandler(MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore,
            String cpUtente, MisuraPod current, StatoPod riferimento, Date dataMovimento, String idMovimento,
            int nuprogre) {
    	final Pod pod = current.getPod();
        // A measurement without a Pod yields null for both arrays. The stato pod is still built
        // and receives those nulls.
        final double[] lastAttiva = pod == null ? null : pod.getLastAttiva();
        final double[] lastReattiva = pod == null ? null : pod.getLastReattiva();
        final Date dataVoltura = this.getDataVoltura(current);
        return new PnoCP1StatoPod(prestazione, flusso, current, lastAttiva, lastReattiva, riferimento, nuprogre, dataVoltura);
    }

    @Override
    protected Date getDataVoltura(MisuraPod current) {
        return current.getDataMisura();
    }
}
