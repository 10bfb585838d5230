/*
 * Loads the records returned by getSnfNoReseller for one month and prefix into the status's
 * FlussiReseller list, logging under the snf label before the query and again with the count
 * afterwards. A RecordSnfResellerStrategy would write the same list back.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

public class GetSnfResellerStrategy implements ServiceStrategy {

    private final PelvadexCalendar month;
    private final String prefix;
    
    private final MisureDao misureDao;

    /**
     * Only the constructor carries the deprecation mark, not the class, so building this strategy
     * produces a compiler warning.
     */
    @Deprecated
    public GetSnfResellerStrategy(PelvadexCalendar month, String prefix, MisureDao misureDao) {
        this.month = month;
        this.prefix = prefix;
        this.misureDao = misureDao;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        Logger logger = status.getLogger();
        logger.info(new StringBuilder().append("snf anno ").append(month.getAnno())
                .append(" mese ").append(month.getMese())
                .append(" prefisso ").append(prefix).toString());
        List<FlussoReseller> mno = misureDao.getSnfNoReseller(month, prefix);
        status.setFlussiReseller(mno);
        logger.info(new StringBuilder().append("snf anno ").append(month.getAnno())
                .append(" mese ").append(month.getMese())
                .append(" prefisso ").append(prefix)
                .append(": ").append(mno.size()).toString());
        // Always true; DAO errors surface as exceptions.
        return true;
    }

}
