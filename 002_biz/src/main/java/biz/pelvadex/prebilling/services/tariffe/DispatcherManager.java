/*
 * Dispatcher flavour of the recipient manager. Each lookup uses the dispatcher-specific field or
 * DAO call: the dispatcher company of a contract, the dispatcher contracts from GiadaDao, the
 * dispatcher tariff status of each Mno and the dispatcher tariff setter of ServiceStatus. The
 * strategy and handler factories build new dispatcher objects from the given arguments. compute
 * hands its whole argument list to computeDispatcher from AbstractDestinatariManager. The class
 * keeps no state of its own.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

class DispatcherManager extends AbstractDestinatariManager{

	@Override
	public AbstractExportTariffeStrategy getExportTariffeStrategy(boolean imposed, int year, Month month, Date limitDay, TipoCalcolo calcolo, PrebillingConfiguration config, TalkManager talker) {
		return new ExportTariffeDispatcherStrategy(imposed, year, month, limitDay, calcolo, config, talker);
	}

	@Override
	public ServiceStrategy getExportRettificheTariffeStrategy(int anno, Month mese, TipoCalcolo calcolo, String onlyPod, String onlyCodEntereseller, boolean recalculateMisure, boolean recalculateTariffe, TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice, PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao, TalkManager talker) {
		return new ExportRettificheTariffeDispatcherStrategy(anno, mese, calcolo, onlyPod, onlyCodEntereseller, recalculateMisure, recalculateTariffe, onlyTipoTrattamento, bloccoIndice, configuration, giadaDao, misureDao, indiciDao, talker );
	}

	@Override
	public ContrattoWrapper getHandler(Contratto contratto) {
		return new DispatcherCW(contratto);
	}

	@Override
	public void compute(
			ServiceStatus status, 
			int anno, 
			Month mese, 
			TipoCalcolo calcolo, 
			String onlyPod, 
			Set<String> podSet, 
			Map<String, Multipunto> multipuntoMap, 
			String onlyCodEntereseller, 
			MisureDao misureDao, 
			GiadaDao giadaDao, 
			PrebillingConfiguration configuration, 
			TalkManager talker, 
			int annoStart, 
			Month meseStart, 
			int annoRif, 
			Month meseRif, 
			boolean recalculateMisure, 
			boolean recalculateTariffe, 
			TipoTrattamento onlyTipoTrattamento, 
			boolean bloccoIndice) throws CalendarNotFoundException, MissingIndiceException, InconsistentOptionException {
		// Every argument goes through in the same order, and the checked exceptions propagate
		// unchanged.
		this.computeDispatcher(status, anno, mese, calcolo, onlyPod, podSet, multipuntoMap, onlyCodEntereseller, misureDao, giadaDao, configuration, talker, annoStart, meseStart, annoRif, meseRif, recalculateMisure, recalculateTariffe, onlyTipoTrattamento, bloccoIndice);
	}

	@Override
	public String getSuffix() {
		// An empty string, not null, for this recipient.
		return "";
	}

	@Override
	public boolean hasDispatcher() {
		return true;
	}

	@Override
	public boolean hasReseller() {
		return false;
	}

	@Override
	public boolean isTariffaElaborata(Pdo pdo) {
		// Reads the Pdo's own flag, not a dispatcher-specific one, unlike the Mno check below.
		return pdo.isTariffaElaborata();
	}

	@Override
	public boolean isTariffeElaborate(List<Mno> mnoList) {
		// Starts true, so a null or empty list counts as processed. The loop stops at the first
		// Mno whose dispatcher status is not processed; for example, [processed, not, processed]
		// returns false after the second element.
		boolean result = true;
		if (mnoList != null) {
			for (Mno mno : mnoList) {
				if (! mno.getStatoTariffeDisp().isElaborato()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public List<ContrattoEle> getContratti(GiadaDao giadaDao, int anno, Month mese, Set<String> podSet, String onlyPod) {
		// podSet and onlyPod are forwarded as given, and any filtering happens in GiadaDao.
		return giadaDao.getContrattiDispatcher(anno, mese, podSet, onlyPod);
	}

	@Override
	public void setTariffe(ServiceStatus status, ListMap<String, TariffaMultiApplicazione> tariffe) {
		// Writes the map through the dispatcher-specific setter of the shared ServiceStatus.
		status.setTariffeMedieMensiliDispatcher(tariffe);
	}

	@Override
	public List<String> getAmbiti(String codAzienda) {
		// An empty codAzienda gives two patterns ending in a literal %. Otherwise four entries
		// pair the exact company with a * variant; for example, "123" yields DISPATCHER-123,
		// DISPATCHER-*, TUTTI-123, TUTTI-*. A null codAzienda throws NullPointerException at
		// isEmpty.
		List<String> result = new ArrayList<>(); 
		if (codAzienda.isEmpty()) {
			result.add("DISPATCHER-%");
			result.add("TUTTI-%");
		} else {
			result.add(new StringBuilder("DISPATCHER-").append(codAzienda).toString());
			result.add("DISPATCHER-*");
			result.add(new StringBuilder("TUTTI-").append(codAzienda).toString());
			result.add("TUTTI-*");
		}
		return result;
	}

	@Override
	public String getAzienda(ContrattoEle contratto) {
		return contratto.getAzDispatcher();
	}
	
}
