/*
 * Per-execution state shared during a run: counts per company and flow, the configured
 * applications keyed by company and type, and cached sub-application lists keyed by application,
 * year and month. count creates a company's CountMap on first use through CountMapHandler and
 * StructuresHelper. setApplicazioni must be called before any getApplicazione, because the lookup
 * reads that map directly. getLogger returns the java.util.logging logger named after the
 * execution id.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.CountMap;
import org.lanbenex.pelvadex.structures.MapHandler;
import org.lanbenex.pelvadex.structures.StructuresHelper;

public class BasicServiceStatus {
	protected Map<String, CountMap<String>> results;
	@Deprecated
	private String fileResults;
	private final String idEsecuzione;
	private Map<String, Applicazione> applicazioni;
	private Map<String, List<Applicazione>> subapplicazioni;

	public BasicServiceStatus(String idEsecuzione) {
		super();
		this.idEsecuzione = idEsecuzione;
		// The LinkedHashMap keeps companies in first-count order, and DefaultResults follows that
		// order when it fills its results map.
		this.results = new LinkedHashMap<String, CountMap<String>>();
		this.subapplicazioni = new HashMap<String, List<Applicazione>>();
	}

	public Map<String, CountMap<String>> getResults() {
		return results;
	}

	@Deprecated
	public String getFileResults() {
		return fileResults;
	}

	@Deprecated
	public void setFilesResults(String fileResults) {
		this.fileResults = fileResults;
	}

	/**
	 * Increments the flusso counter of the company by ore through CountMap.increment, creating the
	 * company's counters first if they are missing.
	 */
	public void count(String azienda, String flusso, int ore) {
		CountMap<String> aziendaResults = getResults(azienda);
		aziendaResults.increment(flusso, ore);
	}

	private CountMap<String> getResults(String azienda) {
		MapHandler<CountMap<String>, Map<String, CountMap<String>>> handler = new CountMapHandler();
		try {
			CountMap<String> aziendaResults = StructuresHelper.get(azienda,
					results, handler);
			return aziendaResults;
		} catch (DataNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void setApplicazioni(Map<String, Applicazione> applicazioni) {
		this.applicazioni = applicazioni;
	}

	public Applicazione getApplicazione(Contratto contratto) {
		String reseller = contratto.getAzienda();
		int tipoApp = contratto.getTipoApplicazione();
		return getApplicazione(reseller, tipoApp);
	}

	/**
	 * The lookup tries the company's key, then the key with an empty company, and only then the
	 * default.
	 */
	public Applicazione getApplicazione(String reseller, int tipoApp) {
		String key = Applicazione.getKey(reseller, tipoApp);
		Applicazione applicazione = applicazioni.get(key);
		if (applicazione == null) {
			// le applicazioni potrebbero essere registrate senza il reseller
			key = Applicazione.getKey("", tipoApp);
			applicazione = applicazioni.get(key);
			if (applicazione == null) {
				// se l'applicazione non è definita, nè per il reseller e nè in
				// modo generico, si usa quella di default:
				// trattamento BOTH, NON_FLAT, profilo ANNUALE
				applicazione = new Applicazione("", tipoApp, TipoTrattamento.BOTH,
						TipoFlat.NON_FLAT, TipoProfilo.ANNUALE);
			}
		}
		return applicazione;
	}

	/**
	 * The key joins the application key, the year and the month text with no separator between
	 * them.
	 */
	private static String getSubappKey(Applicazione applicazione, int anno,
			Month mese) {
		StringBuilder builder = new StringBuilder(String.valueOf(applicazione.getKey()));
		builder.append(anno);
		builder.append(mese.toString());
		return builder.toString();
	}

	/**
	 * Returns null when nothing was stored for that application, year and month.
	 */
	public List<Applicazione> getSubapplicazioni(Applicazione applicazione,
			int anno, Month mese) {
		String key = getSubappKey(applicazione, anno, mese);
		return subapplicazioni.get(key);
	}

	public void setSubapplicazioni(Applicazione applicazione, int anno,
			Month mese, List<Applicazione> subapplicazioni) {
		// A second call with the same application, year and month replaces the list stored
		// earlier.
		String key = getSubappKey(applicazione, anno, mese);
		this.subapplicazioni.put(key, subapplicazioni);
	}

	public String getIdEsecuzione() {
		return idEsecuzione;
	}

	public Logger getLogger() {
		return Logger.getLogger(idEsecuzione);
	}
}
