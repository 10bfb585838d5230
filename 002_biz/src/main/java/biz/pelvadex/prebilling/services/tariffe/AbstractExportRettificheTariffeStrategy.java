/*
 * Runs tariff exports for corrections spread over several months. execute first runs executeBande,
 * which walks the months returned by getMesiRettifiche, using the first as the start month. For
 * each month it loads the index map, computes averages with CalcolaMedieStrategy and runs the
 * recipient's export strategy. It then runs the subclass swap step with a TariffeSwapBuilder.
 * Results are combined with &=, so execute returns false if any step does, yet every step still
 * runs. ensureMeseRif lets subclasses guarantee that the reference month is in the month map.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.model.PrezziMedi;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.DatiMisura;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.indici.MappaIndici;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.setmap.SetMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public abstract class AbstractExportRettificheTariffeStrategy implements
		ServiceStrategy {

	/**
	 * Extracts the code from each DatiMisura to build the podSet of a month.
	 */
	private static final KeyExtractor<String, DatiMisura> CODICE_EXTRACTOR = new CodiceExtractor();

	private final Destinatari destinatari;

	/**
	 * Reference year and month; only the loop month equal to these exports without an end-date
	 * cap.
	 */
	protected final int annoRif;

	protected final Month meseRif;

	private final TalkManager talkManager;

	private final TipoCalcolo tipo;

	protected final String onlyPod;

	protected final String codiceReseller;

	private final PrebillingConfiguration configuration;

	protected final GiadaDao giadaDao;

	private final IndiciDao indiciDao;

	protected final MisureDao misureDao;

	private final boolean scivoloEnabled;

	private final boolean scivoloForced;

	private final TipoTrattamento onlyTipoTrattamento;

	private final boolean bloccoIndice;

	/**
	 * Built once in the constructor for the reference year and month with the fixed code "E", then
	 * passed to the TariffeSwapBuilder.
	 */
	private final PrezziMedi prezziMedi;

	/**
	 * Must return a non-empty map, because executeBande takes its first key in iteration order as
	 * the start month.
	 */
	protected abstract SetMap<Date, DatiMisura> getMesiRettifiche(
			ServiceStatus status);

	protected abstract boolean executeSwap(TariffeSwapBuilder builder,
			ServiceStatus status);

	public AbstractExportRettificheTariffeStrategy(
			final Destinatari destinatari,
			final int anno, // rif
			final Month mese, // rif
			final TipoCalcolo tipo, String onlyPod, String codiceReseller,
			final boolean scivoloEnabled, boolean scivoloForced,
			TipoTrattamento onlyTipoTrattamento, boolean bloccoIndice,
			final PrebillingConfiguration configuration,
			final GiadaDao giadaDao, MisureDao misureDao, IndiciDao indiciDao,
			final TalkManager talkManager) {

		super();
		annoRif = anno;
		meseRif = mese;
		this.destinatari = destinatari;
		this.configuration = configuration;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;
		this.indiciDao = indiciDao;
		this.talkManager = talkManager;
		this.tipo = tipo;
		this.onlyPod = onlyPod;
		this.codiceReseller = codiceReseller;
		this.scivoloEnabled = scivoloEnabled;
		this.scivoloForced = scivoloForced;
		this.onlyTipoTrattamento = onlyTipoTrattamento;
		this.bloccoIndice = bloccoIndice;
		prezziMedi = new PrezziMedi("E", anno, mese, misureDao);

	}

	/**
	 * Adds a placeholder DatiMisura coded "dummy" when the reference month has no entries, so that
	 * month always appears in the loop; the dummy code also lets it pass the onlyPod filter.
	 */
	protected void ensureMeseRif(SetMap<Date, DatiMisura> mesiRettifiche) {
		PelvadexCalendar calendar = new PelvadexCalendar(annoRif, meseRif);
		Date dataRif = calendar.getDate();
		Set<DatiMisura> meseCorrente = mesiRettifiche.get(dataRif);
		if (meseCorrente == null || meseCorrente.isEmpty()) {
			// AGGIUNGO UN OGGETTO FINTO PER FORZARE IL CICLO.
			DatiMisura dataRettificaDummy = new DatiMisura(dataRif, "dummy");
			mesiRettifiche.add(dataRif, dataRettificaDummy);
		}
	}

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok = true;
			// &= instead of && so the swap step still runs when the bands step failed.
			ok &= executeBande(status);
			ok &= executeSwap(status);

		return ok;
	}

	/**
	 * Builds a fresh TariffeSwapBuilder for the reference month and leaves both the swap work and
	 * its result to the subclass executeSwap.
	 */
	private boolean executeSwap(ServiceStatus status) {
		TariffeSwapBuilder builder = new TariffeSwapBuilder(annoRif, meseRif,
				destinatari, codiceReseller, onlyPod, bloccoIndice, tipo, false,
				prezziMedi, status, talkManager, configuration, giadaDao,
				misureDao);
		return executeSwap(builder, status);
	}

	private boolean executeBande(ServiceStatus status) {
		boolean ok = true;
		try {
			SetMap<Date, DatiMisura> mesiRettifiche = getMesiRettifiche(status);
			// il primo mese delle rettifiche fa da mese di partenza
			Date startMonth = mesiRettifiche.keySet().iterator().next();
			PelvadexCalendar calendarStart = new PelvadexCalendar(startMonth);
			int annoStart = calendarStart.getAnno();
			Month meseStart = calendarStart.getMese();
			for (Map.Entry<Date, Set<DatiMisura>> entry : mesiRettifiche
									.entrySet()) {
				Logger logger = status.getLogger();
				Date date = entry.getKey();
				Set<DatiMisura> podList = entry.getValue();
				Set<String> podSet = new LinkedHashSet<>();
				StructuresHelper.buildCollection(podSet, podList,
						CODICE_EXTRACTOR);
				// With onlyPod set, a month holding neither that POD nor the dummy placeholder is
				// skipped entirely, including index loading, averages and export.
				if (!StringUtils.isEmpty(onlyPod)
						&& !podSet.contains(onlyPod)
						&& !podSet.contains("dummy"))
					continue;
				logger.info("================== " + date + ": "
						+ podList.size() + " pod");
				PelvadexCalendar calendar = new PelvadexCalendar(date);
				int anno = calendar.getAnno();
				Month mese = calendar.getMese();

				// The index map on the status is replaced for each month before the averages and
				// export for that month run.
				status.setMappaIndici(new MappaIndici(anno, mese, indiciDao,
						configuration, status));
				CalcolaMedieStrategy calcolamedieStrategy = new CalcolaMedieStrategy(
						destinatari, anno, mese, tipo, podSet, onlyPod,
						codiceReseller, misureDao, giadaDao, configuration,
						talkManager,annoStart,meseStart,annoRif,meseRif,scivoloEnabled,scivoloForced,
						onlyTipoTrattamento,bloccoIndice);
				ok &= calcolamedieStrategy.execute(status);
				boolean requestedMonth = annoRif == anno && meseRif == mese;
				// per i mesi diversi da quello richiesto l'export arriva al massimo alla fine del mese
				Date dataMax = requestedMonth ? null : CalendarTools.getEndDate(anno,mese);
				ServiceStrategy exportStrategy = destinatari
						.getExportTariffeStrategy(false,anno, mese, dataMax, tipo,configuration, talkManager);
				ok &= exportStrategy.execute(status);

			}
		} catch (InconsistentOptionException exc) {
			// azzera le tariffe, che a questo punto possono essere inconsistenti
			status.resetTariffeBatch();
		}
		// An InconsistentOptionException stops the remaining months but keeps ok as accumulated so
		// far, so the exception alone does not make the result false.
		return ok;
	}

}
