/*
 * Runs the dispatcher export and then the reseller export over the same status as one combined
 * strategy. execute is overridden and hands all the work to the two inner strategies, so the
 * inherited hooks below are not used here. The superclass gets a null recipient.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportTariffeTuttiStrategy extends AbstractExportTariffeStrategy {
	
	private final List<ServiceStrategy> strategies = new ArrayList<>();

	public ExportTariffeTuttiStrategy(boolean fixingSwap, int anno, Month mese, Date dataMax,
			TipoCalcolo tipo, PrebillingConfiguration configuration, TalkManager talkManager) {
		super(fixingSwap, anno, mese, dataMax, null, tipo, configuration, talkManager);
		// The dispatcher export is always built with fixingSwap false; only the reseller export
		// receives the caller's flag.
		strategies.add(new ExportTariffeDispatcherStrategy(false, anno, mese, 
				dataMax, tipo, configuration, talkManager));
		strategies.add(new ExportTariffeResellerStrategy(fixingSwap, anno, mese, 
				dataMax, tipo, configuration, talkManager));
	}

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok = true;
		// The loop stops at the first strategy that returns false, so a failing dispatcher export
		// skips the reseller one and false is returned.
		for (Iterator<ServiceStrategy> iterator = strategies.iterator(); ok && iterator.hasNext();) {
			ServiceStrategy strategy = iterator.next();
			ok = strategy.execute(status);
		}
		return ok;
	}

	@Override
	protected void exportTariffe(ListMap<String, TariffaMultiApplicazione> tariffe, String fileName,
			ServiceStatus status) {

	}

	@Override
	protected ListMap<String, TariffaMultiApplicazione> getTariffe(ServiceStatus status) {
		return null;
	}

	@Override
	protected File getFolder(String idEsecuzione, String azienda) {
		return null;
	}

}
