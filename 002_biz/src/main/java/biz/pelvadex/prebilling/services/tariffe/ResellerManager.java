/*
 * Supplies the reseller variant of the destinatari handling: each override either builds a
 * reseller-specific strategy or wrapper, forwards to a reseller-specific query or setter, or
 * returns a fixed value. The class holds no state, so every method depends only on its arguments.
 * compute hands all its inputs unchanged to computeReseller, and getContratti, setTariffe and
 * getAzienda each read or write the reseller-specific part of the object they receive.
 */
package biz.pelvadex.prebilling.services.tariffe;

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

class ResellerManager extends AbstractDestinatariManager {

	@Override
	public AbstractExportTariffeStrategy getExportTariffeStrategy(boolean fixingSwap,
			int anno, Month mese,
			Date dataMax, TipoCalcolo tipo,
			PrebillingConfiguration configuration,
			TalkManager talkManager) {
		return new ExportTariffeResellerStrategy(fixingSwap,anno, mese, dataMax, tipo,
				configuration, talkManager);
	}

	@Override
	public ServiceStrategy getExportRettificheTariffeStrategy(int anno,
			Month mese, TipoCalcolo tipo, String onlyPod,
			String codiceReseller, boolean scivoloEnabled, boolean scivoloForced,
			TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice,
            PrebillingConfiguration configuration,
            GiadaDao giadaDao,MisureDao misureDao,IndiciDao indiciDao,
            TalkManager talkManager){
		// scivoloEnabled and scivoloForced are adjacent booleans, so passing them in the wrong
		// order would still compile.
		return new ExportRettificheTariffeResellerStrategy(
				anno, mese, tipo,onlyPod,codiceReseller, scivoloEnabled, scivoloForced, onlyTipoTrattamento, bloccoIndice, configuration, 
				giadaDao, misureDao, indiciDao, talkManager);
	}

	@Override
	public ContrattoWrapper getHandler(Contratto contratto) {
		return new ResellerCW(contratto);
	}

	@Override
	public void compute(ServiceStatus status, int anno, Month mese,
			TipoCalcolo tipo, String onlyPod, Set<String> podSet,
			Map<String, Multipunto> multiPodMap, String codiceReseller,
			MisureDao misureDao, GiadaDao giadaDao,
			PrebillingConfiguration configuration, TalkManager talkManager,
			int annoStart, Month meseStart, int annoRif, Month meseRif,boolean scivoloEnabled,boolean scivoloForced,
            TipoTrattamento tipoTrattamento,boolean bloccoIndice)
			throws CalendarNotFoundException {
		// Forwards every argument, in declared order, to computeReseller; nothing is filtered or
		// defaulted here.
		computeReseller(status, anno, mese, tipo, onlyPod, podSet, multiPodMap,
				codiceReseller, misureDao, giadaDao, configuration, talkManager, 
				annoStart, meseStart, annoRif, meseRif, scivoloEnabled, scivoloForced, tipoTrattamento,bloccoIndice);
	}

	@Override
	public String getSuffix() {
		return "_reseller";
	}

	@Override
	public boolean hasDispatcher() {
		// This variant reports no dispatcher but a reseller, so code that branches on these two
		// flags takes the reseller path.
		return false;
	}

	@Override
	public boolean hasReseller() {
		return true;
	}

	@Override
	public boolean isTariffaElaborata(Pdo pdo) {
		// Checks the reseller-specific processed flag on the Pdo.
		return pdo.isTariffaResellerElaborata();
	}

	@Override
	public boolean isTariffeElaborate(List<Mno> mnoList) {
		// Starts true, so a null or empty list counts as fully processed; the loop clears it at
		// the first Mno whose reseller tariff state is not processed and stops there.
		boolean elaborate = true;
		if (mnoList != null){
			for(Mno mno : mnoList){
				if(!mno.getStatoTariffeRese().isElaborato()){
					elaborate = false;
					break;
				}
			}
		}
		return elaborate;
	}

	@Override
	public List<ContrattoEle> getContratti(GiadaDao giadaDao, int anno,
			Month mese, Set<String> podset, String codiceReseller) {
		return giadaDao.getContrattiReseller(anno, mese, podset, codiceReseller);
	}

	@Override
	public void setTariffe(
			ServiceStatus status,
			ListMap<String, TariffaMultiApplicazione> tariffe) {
		status.setTariffeMedieMensiliReseller(tariffe);		
	}

	@Override
	public List<String> getAmbiti(String azienda) {
		List<String> ambiti = new ArrayList<String>();
		// azienda must not be null. An empty string means no specific reseller and yields the two
		// % patterns, ["RESELLER-%", "TUTTI-%"].
		if(azienda.isEmpty()){
			ambiti.add("RESELLER-%");
			ambiti.add("TUTTI-%");
		}
		else{
			// For a named reseller such as "ABC" the list is ["RESELLER-ABC", "RESELLER-*",
			// "TUTTI-ABC", "TUTTI-*"], with the specific entries before the * entries.
			ambiti.add("RESELLER-" + azienda);
			ambiti.add("RESELLER-*");
			ambiti.add("TUTTI-" + azienda);
			ambiti.add("TUTTI-*");
		}
		return ambiti;
	}

	@Override
	public String getAzienda(ContrattoEle contratto) {
		// The contract's reseller code serves as the azienda here, matching getContratti, which
		// queries by reseller.
		return contratto.getReseller();
	}
}
