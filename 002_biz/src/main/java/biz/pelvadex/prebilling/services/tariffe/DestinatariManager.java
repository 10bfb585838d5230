/*
 * Contract that a recipient-specific manager fulfils to drive tariff processing for one kind of
 * recipient. It builds the export and adjustment strategies, selects contracts through GiadaDao,
 * maps a contract to its company code and a company code to the ambit keys to search, stores the
 * tariff map in ServiceStatus, and reports whether measures are already processed.
 * DispatcherManager is the implementation shown here; it answers true to hasDispatcher and false
 * to hasReseller.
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

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.exceptions.DataException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

interface DestinatariManager {
	/**
	 * DispatcherManager returns a new strategy on each call and hands the flags and dates to it
	 * unchanged.
	 */
	AbstractExportTariffeStrategy getExportTariffeStrategy(boolean imposed, int year, Month month, Date limitDay, TipoCalcolo calcolo, PrebillingConfiguration config, TalkManager talker);
	String getAzienda(ContrattoEle contratto);
	List<String> getAmbiti(String codAzienda);
	void setTariffe(ServiceStatus status, ListMap<String, TariffaMultiApplicazione> tariffe);
	List<ContrattoEle> getContratti(GiadaDao giadaDao, int anno, Month mese, Set<String> podSet, String onlyPod);
	boolean isTariffaElaborata(Pdo pdo);
	boolean isTariffeElaborate(List<Mno> mnoList);
	boolean hasDispatcher();
	boolean hasReseller();
	String getSuffix();
	ServiceStrategy getExportRettificheTariffeStrategy(int anno, Month mese, TipoCalcolo calcolo, String onlyPod, String onlyCodEntereseller, boolean recalculateMisure, boolean recalculateTariffe, TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice, PrebillingConfiguration configuration, GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao, TalkManager talker);
	/**
	 * DispatcherManager passes all twenty arguments, in the same order, to the inherited
	 * computeDispatcher, and the declared checked exceptions propagate from there.
	 */
	void compute(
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
			boolean bloccoIndice) throws CalendarNotFoundException, MissingIndiceException, InconsistentOptionException;
	/**
	 * Declared to throw DataException, but DispatcherManager narrows the signature, never throws,
	 * and wraps the contract in a DispatcherCW.
	 */
	ContrattoWrapper getHandler(Contratto contratto) throws DataException;
}
