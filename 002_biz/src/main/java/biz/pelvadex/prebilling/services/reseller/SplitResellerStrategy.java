package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * 
 * Splitting the resellering process by month and prefix. Each {@link SplitHandler} is
 * entitled to manage its own resellering process adding strategies and records. This
 * class decides whether to split by prefix based on counts and the configured length.
 *
 */
public class SplitResellerStrategy implements ServiceStrategy {

    // fields
    private final PrebillingConfiguration configuration;
    private final GiadaDao giadaDao;
    private final MisureDao misureDao;
    private final TalkManager talkManager;
    
    private final int prefixLength;
    private final int maxPrefixCount;
    
    // constructors
    public SplitResellerStrategy(PrebillingConfiguration configuration,
            GiadaDao giadaDao, MisureDao misureDao, TalkManager talkManager) {
        this.configuration = configuration;
        this.giadaDao = giadaDao;
        this.misureDao = misureDao;
        this.talkManager = talkManager;

        prefixLength = this.configuration.getPrefixLength();
        maxPrefixCount = this.configuration.getMaxPrefixCount();
    }
    
    // methods
    /* (non-Javadoc)
     * @see biz.pelvadex.prebilling.services.ServiceStrategy#execute(biz.pelvadex.prebilling.model.ServiceStatus)
     */
    @Override
    public boolean execute(ServiceStatus status) {
        // build a list of handlers, one for mno, one for pdo.
        SplitHandler[] handlers = new SplitHandler[] {
                new MnoSplitHandler(configuration, misureDao, talkManager),
                new PdoSplitHandler(configuration, misureDao, talkManager)
        };

        // collect all possibile months
        Set<PelvadexCalendar> months = getMonths(handlers);

        // execution by month
        for (PelvadexCalendar month : months) {
            handleMonth(month, handlers, status);
        }
        return true;
    }

    /**
     * The TreeSet merges the months of all handlers. A month found in both MNO and PDO runs only
     * once, and months run in PelvadexCalendar's natural order.
     */
    private static Set<PelvadexCalendar> getMonths(SplitHandler[] handlers) {
        // collect all possible months to execute
        Set<PelvadexCalendar> months = new TreeSet<PelvadexCalendar>();
        for (SplitHandler handler : handlers) {
            months.addAll(handler.getMonths());
        }
        return months;
    }

    /**
     * The pod map is loaded before the handlers run, because SetResellerStrategy reads it. Within
     * each month, MNO is handled before PDO, following the array order.
     */
    private void handleMonth(PelvadexCalendar month, SplitHandler[] handlers, ServiceStatus status) {
        int anno = month.getAnno();
        Month mese = month.getMese();

        Logger logger = status.getLogger();
        logger.info(new StringBuilder().append("elaborazione anno ").append(anno)
                .append(" mese ").append(mese).toString()
                );
        
        // get reseller pod map
        GetResellerPodStrategy podStrategy = new GetResellerPodStrategy(anno, mese, giadaDao);
        podStrategy.execute(status);
        
        // execution by handler
        for (SplitHandler handler : handlers) {
            executeHandler(month, handler, status);
        }
    }

    private void executeHandler(PelvadexCalendar month, SplitHandler handler, ServiceStatus status) {
        // get all prefixes
        List<Partition> prefixes = handler.getPrefixes(month,"",prefixLength);
        // Sorting fixes the order in which chunks run, using Partition's natural order.
        Collections.sort(prefixes);
        execute(month,prefixes,handler,status);
    }

    public void execute(PelvadexCalendar month, List<Partition> prefixes, SplitHandler handler, ServiceStatus status) {
        // execution by prefix
        for (Partition partition : prefixes) {
            execute(month,partition,handler,status);
        }
    }

    /**
     * A partition whose count is above maxPrefixCount is re-queried one character longer and
     * handled recursively; a count equal to the maximum runs directly. For example, with
     * prefixLength 2 and maxPrefixCount 1000, "12" with 2500 is re-queried as three-character
     * partitions like "120", and each of those runs alone if its count is 1000 or less, otherwise
     * it is split again.
     */
    public void execute(PelvadexCalendar month, Partition partition, SplitHandler handler, ServiceStatus status) {
        String prefix = partition.getPrefix();
        int count = partition.getCount();
        if (count > maxPrefixCount) {
            // split level
            List<Partition> prefixes = handler.getPrefixes(month, prefix, prefix.length()+1);
            Collections.sort(prefixes);
            execute(month,prefixes,handler,status);
        } else {
            // the count is small enough to execute the service
            handler.execute(month, prefix, status);
        }
    }

}
