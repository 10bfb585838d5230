/*
 * Computes gas tariffs for one reference month, one reseller and either every active PDR or a
 * single chosen one. Each active PDR is first brought up to date month by month with "indirect"
 * tariffs, from the earlier of its first active month and the month after its last reading up to,
 * but not including, the reference month. Then the reference month is computed for every PDR that
 * has contracts. Computed measures build up in misureCalcolate, keyed by PDR and date, and later
 * months can read them. pdrAggregationMap is rebuilt for each month. An
 * InconsistentOptionException ends the run as successful, with all results dropped.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.checkconsumi.ConsumiGruppoService;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class CalcolaTariffeStrategy extends AbstractCalcolaTariffeStrategy {

	/**
	 * Passed to the DAO lookups of active PDRs and contracts; the value "*" with no chosen PDR
	 * turns an empty contract list into a missing-index message.
	 */
	private final String reseller;

	public CalcolaTariffeStrategy(int annoRif, Month meseRif, String reseller
			, MisureGasDao misureDao, String onlyPdr
			, boolean scivoloEnabled, boolean forceSopraSoglia
			, boolean bloccoIndice
			, GiadaGasDao giadaDao, PrebillingGasConfiguration configuration
			, TalkManager talkManager) {
		super(annoRif, meseRif, configuration, talkManager
				, forceSopraSoglia, true, false
				, misureDao, giadaDao, onlyPdr, scivoloEnabled, bloccoIndice);
		this.reseller = reseller;
	}


	/**
	 * The reference month runs only after every earlier month succeeded. An
	 * InconsistentOptionException from either phase returns true but clears the status results, so
	 * nothing partial is kept.
	 */
	@Override
	public boolean execute(GasServiceStatus status) {
		boolean ok;
		SafeMap<String, OffertaGas> offerte = misureDao.getOfferte();
		// A new writer is built on each execute, so nothing written by an earlier run is reused.
		letstdGasWriter = new WriteLetstdGasService(configuration);
		Set<String> activePdr = getActivePdr();
		try {
			ok = calcolaTariffePrecedentiIndiretti(activePdr, offerte, status);
			if (ok) {
				ok = calcolaTariffeMese(activePdr, offerte, status);
			}
		} catch (InconsistentOptionException exc) {
			ok = true;
			status.removeResults();
		}
		return ok;
	}


	@Override
	public List<StatoMisure> getStati() {
		// With no chosen PDR the states still to be processed are used; with one chosen PDR the
		// wider STATI list is used.
		return this.onlyPdr.isEmpty() ? STATI_DA_ELABORARE : STATI;
	}

	/**
	 * Either the DAO's active PDRs for the reference month and reseller, or a one-element set
	 * holding the chosen PDR.
	 */
	private Set<String> getActivePdr() {
		Set<String> activePdr;
    	if (StrategyHelper.isNull(this.onlyPdr)) {
    		activePdr = this.misureDao.getActivePdr(this.annoRif, this.meseRif, this.reseller);
    	} else {
    		activePdr = new HashSet<String>();
    		activePdr.add(this.onlyPdr);
    	}
		return activePdr;
	}


    /**
     * Handles one PDR for one earlier month. With no contracts, or when a contract fails the
     * start, spread or regime-treatment check, the PDR's measures for that month are marked
     * excluded. Each return path yields true, so the caller's loop goes on unless an exception is
     * thrown.
     */
    private boolean calcolaTariffeMeseIndiretto(String codicePdr
    		, Date currentMonth, Date dataUltimaLettura
    		, SafeMap<String, OffertaGas> offerte, GasServiceStatus status) throws InconsistentOptionException {
        PelvadexCalendar calendar = new PelvadexCalendar(currentMonth);
        int anno = calendar.getAnno();
        Month mese = calendar.getMese();

        Set<String> pdrSet = getPdrOnlySet(anno, mese, codicePdr, this.misureDao);
        ListMap<String, ContrattoGas> contratti = this.giadaDao.getContratti(currentMonth, this.reseller, pdrSet, false);
        if (!contratti.isEmpty()) {
	        // Only the first measure computed for this month is asked to export its reading.
	        boolean exportLettura = true;
	        SafeListMap<String, PrezzoGas> prezziGasMese = this.mappaPrezziGas.getPrezziGasMese(anno, mese);
			boolean next = true;
			Iterable<ContrattoGas> contrattiPdr = contratti.iterable();
	    	Iterator<ContrattoGas> iterator = contrattiPdr.iterator();
			// Reset so that aggregation from another month is not reused.
			this.pdrAggregationMap = new HashMap<>();
			// Worked out once for all contracts of the month and shared through the handler.
			DataNotFoundException globalError = TariffeGasHelper.getGlobalError(anno, mese, contrattiPdr, status, misureDao);
			GlobalErrorHandler globalErrorHandler = new GlobalErrorHandler(globalError);
	    	while (next && iterator.hasNext()) {
	    		ContrattoGas contratto = iterator.next();
	    		Applicazione applicazione = status.getApplicazione(contratto);
	    		if (!TariffeGasHelper.checkStart(currentMonth, contratto) || applicazione.isSpread()
	    				|| !TariffeCommonHelper.checkTrattamento(contratto, anno, mese, applicazione, TipoTrattamento.REGIME)) {
	    	   		// The reason checks spread first, then contract start, and falls back to the
	    	   		// regime treatment. Measures already added for earlier contracts are kept.
	    	   		String message;
		    		if (applicazione.isSpread()) {
		    			message = "applicazione spread";
		    		} else if (!TariffeGasHelper.checkStart(currentMonth, contratto)) {
		    			message = "contratto non attivo";
		    		} else {
		    			message = "trattamento regime";
		    		}
	    	    	handleEsclusi(codicePdr, anno, mese, message, status);
		    		return true;
	    		}
	    		// Built for each contract. It shares misureCalcolate and the fresh
	    		// pdrAggregationMap, so group consumption can see measures computed just before.
	    		ConsumiGruppoService service = new ConsumiGruppoService(anno
	    				, mese, contratti, this.pdrAggregationMap
	    				, this.misureCalcolate, this.scivoloEnabled
	    				, this.forceSopraSoglia, this.STATI, this.talkManager, this.dateFormat
	    				, this.configuration, this.giadaDao, this.misureDao, status);
				ConsumiGruppo consumiGruppo = service.getConsumiGruppo(contratto);
	    		MisuraGas misura = calcolaTariffaIndiretto(contratto, globalErrorHandler, anno, mese, dataUltimaLettura, consumiGruppo, exportLettura, prezziGasMese, offerte, status);
	    		// A null measure stops the loop for the remaining contracts, but the month still
	    		// counts as done.
	    		next = misura != null;
	    		if (next) {
	    			exportLettura = false;
	    	    	addMisura(misura);
	    		}
	    	}
	    	return true;
	    }
		handleEsclusi(codicePdr, anno, mese, "mancanza contratti", status);
        return true;
    }

	/**
	 * LinkedHashMap keeps each PDR's measures in insertion order, and a second measure with the
	 * same date replaces the first.
	 */
	private void addMisura(MisuraGas misura) {
		String codicePdr = misura.getCodicePdr();
    	Map<Date, MisuraGas> mappaMisurePdr = this.misureCalcolate.get(codicePdr);
    	if (mappaMisurePdr == null) {
    		mappaMisurePdr = new LinkedHashMap<Date, MisuraGas>();
    		this.misureCalcolate.put(codicePdr, mappaMisurePdr);
    	}
    	Date dataMisura = misura.getDataMisura();
		mappaMisurePdr.put(dataMisura, misura);
	}

	/**
	 * Marks both periodic and rectification measures of the month as ESCLUSO, dated at the month's
	 * end. The description is the PDR code, the month index and year, and the reason, joined by "
	 * - ".
	 */
	private void handleEsclusi(String codicePdr, int anno, Month mese, String message, GasServiceStatus status) {
		List<MisuraGas> misurePeriodiche = this.misureDao.getMisurePeriodiche(codicePdr, anno, mese, this.talkManager);
		List<MisuraGas> misureRettifica = this.misureDao.getMisureRettificaPeriodiche(codicePdr, anno, mese, this.talkManager);
		Sentence sentence = new Message("tariffe", "escluso");
		sentence.addParam(codicePdr+" - "+mese.getIndex()+"/"+anno+" - "+message);
		String descrizione = this.talkManager.getMessage(sentence);
		Date endDate = CalendarTools.getEndDate(anno, mese);
		status.addMisureResult(misurePeriodiche, endDate, StatoMisure.ESCLUSO, ErroreElaborazioneGas.ESCLUSO, descrizione);
		status.addMisureResult(misureRettifica, endDate, StatoMisure.ESCLUSO, ErroreElaborazioneGas.ESCLUSO, descrizione);
	}

	/**
	 * Stops at the first PDR that returns false, so later PDRs are not processed.
	 */
	private boolean calcolaTariffePrecedentiIndiretti(Set<String> activePdr, SafeMap<String, OffertaGas> offerte, GasServiceStatus status) throws InconsistentOptionException {
    	boolean ok = true;
    	Iterator<String> iterator = activePdr.iterator();
    	while (ok && iterator.hasNext()) {
			String codicePdr = iterator.next();
			ok &= calcolaTariffePrecedentiIndiretto(codicePdr, offerte, status);
		}
		return ok;
	}

	/**
	 * Example: a last reading on the final day of a month gives next day = first of the following
	 * month, so that month is the start. A reading on the 15th gives the 16th, so that same month
	 * is started again. When startMonth is null, nothing is computed.
	 */
	private boolean calcolaTariffePrecedentiIndiretto(String codicePdr, SafeMap<String, OffertaGas> offerte, GasServiceStatus status) throws InconsistentOptionException {
		boolean ok = true;
		Date firstMonth = this.misureDao.getFirstActiveMonth(codicePdr);
		Date dataUltimaLettura = getDataUltimaLettura(codicePdr);
		Date nextMonth;
		if (dataUltimaLettura == null) {
			nextMonth = null;
		} else {
			Date nextDate = CalendarTools.nextDay(dataUltimaLettura);
			nextMonth = CalendarTools.getStartOfMonth(nextDate);
		}
		Date startMonth = CalendarTools.minNullable(firstMonth, nextMonth);
		if (startMonth != null) {
			ok =  calcolaTariffePrecedentiIndiretto(codicePdr, startMonth, dataUltimaLettura, offerte, status);
		}
		return ok;
	}

	/**
	 * Contracts are loaded as of the first day of the reference month and processed PDR by PDR.
	 * The per-PDR return value is ignored and the method always returns true.
	 */
	private boolean calcolaTariffeMese(Set<String> activePdr, SafeMap<String, OffertaGas> offerte, GasServiceStatus status) throws InconsistentOptionException {
		this.pdrAggregationMap = new HashMap<>();
		Set<String> pdrSet = getPdrOnlySet(this.annoRif, this.meseRif
				, this.onlyPdr, this.misureDao);
		Date mese = CalendarTools.getDate(this.annoRif, this.meseRif, 1);
		ListMap<String, ContrattoGas> contratti = this.giadaDao.getContratti(mese, this.reseller, pdrSet, false);
		if (!contratti.isEmpty()) {
	    	for (Map.Entry<String, List<ContrattoGas>> entry : contratti.entrySet()) {
				String codicePdr = entry.getKey();
		        Date dataUltimaLettura = getDataUltimaLettura(codicePdr);
		        List<ContrattoGas> contrattiPdr = entry.getValue();
		        calcolaTariffeMese(this.annoRif, this.meseRif, activePdr, contrattiPdr, dataUltimaLettura, contratti, offerte, status);
	    	}
		} else {
			// The missing-index message is raised only for a full run over all resellers; a single
			// PDR or a named reseller stays silent.
			if (this.onlyPdr.isEmpty() && this.reseller.equals("*")) {
				Sentence sentence = new Message("tariffe", "missing.indice");
				sentence.addParam(this.dateFormat.format(mese));
				this.talkManager.addSentence(sentence);
			}
		}
		return true;
	}

	/**
	 * Walks calendar months from firstMonth while they are strictly before the reference month.
	 * Example: a firstMonth two months earlier gives two passes. A firstMonth equal to or after
	 * the reference month gives none.
	 */
	private boolean calcolaTariffePrecedentiIndiretto(String codicePdr, Date firstMonth, Date dataUltimaLettura, SafeMap<String, OffertaGas> offerte, GasServiceStatus status) throws InconsistentOptionException {
		Date rifMonth = CalendarTools.getDate(this.annoRif, this.meseRif, 1);
		boolean ok = true;
		Date currentMonth = firstMonth;
		while (ok && currentMonth.before(rifMonth)) {
			ok &= calcolaTariffeMeseIndiretto(codicePdr, currentMonth, dataUltimaLettura, offerte, status);
			currentMonth = CalendarTools.getNextMese(currentMonth);
		}
		return ok;
	}
}
