/*
 * Combines the dispatcher and reseller rectification exports into one strategy, built from
 * identical parameters and run on the same shared status. The dispatcher export always runs before
 * the reseller export. The combined result is true only when both report success.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * esegue in sequenza le strategie dispatcher e reseller, fermandosi alla prima che fallisce.
 */
public class ExportRettificheTariffeTuttiStrategy implements ServiceStrategy {
    
    /**
     * Fixed order set in the constructor: dispatcher first, then reseller.
     */
    private final List<ServiceStrategy> strategies;

    public ExportRettificheTariffeTuttiStrategy(int anno, Month mese, TipoCalcolo tipo, String onlyPod, String codiceReseller,
            boolean scivoloEnabled, boolean scivoloForced, TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice, 
            PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao, TalkManager talkManager) {
    	strategies = new ArrayList<>();
    	strategies.add(new ExportRettificheTariffeDispatcherStrategy(anno, mese, tipo, onlyPod, codiceReseller, 
    			scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice,
    			configuration, giadaDao, misureDao, indiciDao, talkManager));
    	strategies.add(new ExportRettificheTariffeResellerStrategy(anno, mese, tipo, onlyPod, codiceReseller, 
    			scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice,
    			configuration, giadaDao, misureDao, indiciDao, talkManager));
    }
    
    @Override
	public boolean execute(ServiceStatus status) {
    	boolean ok = true;
    	Iterator<ServiceStrategy> iterator = strategies.iterator();
    	// Once a strategy returns false, the remaining ones are not executed and false is
    	// returned.
    	while (ok && iterator.hasNext()) {
    		ServiceStrategy strategy = iterator.next();
    		ok = strategy.execute(status);
    	}
        return ok;
	}
}
