/*
 * Loads the pdo records up to the configured month for one reseller and pod list, filtered by
 * StrategyHelper.STATI, and stores them in the status as a list map. The step always reports
 * success.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;

public class GetPdoLettureStrategy implements ServiceStrategy { //NO_UCD

    private final int anno;
    private final Month mese;
    private final String reseller;
    private final List<String> pods;
    private final MisureDao misureDao;

    public GetPdoLettureStrategy(final int anno, final Month mese, final String reseller, 
            final List<String> pods, final MisureDao dao) {
        super();
        this.anno = anno;
        this.mese = mese;
        this.reseller = reseller;
        this.pods = pods;
        this.misureDao = dao;
    }

    @Override
    public boolean execute(final ServiceStatus status) {
        // The ErrorWrapper, naming "pdo" and PDO_NOTFOUND, is given to the map when it is built.
        final ErrorWrapper error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
        final RecordSafeListMap<String, Pdo> pdo = new DefaultSafeListMap<String, Pdo>(error);
        // carica i pdo da db
        final List<Pdo> pdoList = this.misureDao.getPdoFinoMese(this.anno, this.mese, this.reseller, this.pods, StrategyHelper.STATI);
        // The whole list is handed to the map in one call; an empty list leaves the map empty.
        pdo.addAll(pdoList);
        // A new map is built on each run and set on the status.
        status.setPdo(pdo);
        return true;
    }

}
