/*
 * Processes every internal flow (FlussoInterno) for one prestazione code. execute loads the flows,
 * and handlePiv resolves a measurement (Mno) for each POD and service date through a fixed chain
 * of fallback sources. It then hands that Mno to executeMno, which either exports a D65 XML at
 * once or groups the D65 for the single CSV export that runs at the end. Each flow is recorded in
 * the service status as processed or suspended, with a localized description. Readings and
 * processed Mno are not added to the transaction, because both hooks are overridden as no-ops.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.misure.model.fasce.FasciaOraria2G;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.common.TipoPrestazione;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.volture.FlussoInternoResult;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public abstract class AbstractPrestazioniNoFlussiStrategy extends
		AbstractPrestazioniStrategy {
	/**
	 * Key prefixes that getPdoEffettivoMese zeroes for every time band; for example, "Ea" plus a
	 * band name gives one key set to "0.000".
	 */
	private static final String[] TAGS = { "Ea", "Er", "Pot" };
	private final MisureDao misureDao;
	private final String codicePrestazione;

	public AbstractPrestazioniNoFlussiStrategy(final Funzionalita funzionalita,
			final String codicePrestazione, final MisureDao misureDao,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager) {

		// No stato-POD handler or checker is passed. This works because execute always calls
		// executeMno with handleStato false, so handleStatoPod is never reached.
		super(funzionalita, null, null, configuration, talkManager);
		this.misureDao = misureDao;
		this.codicePrestazione = codicePrestazione;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		final List<FlussoInterno> flussiInterni = misureDao
				.getFlussiInterni(this.codicePrestazione);
		// Groups D65s by reseller, then by prestazione code. LinkedHashMap keeps resellers in the
		// order they first appear, and that order sets the order in which exportD65Csv writes the
		// files.
		final Map<String, ListMap<String, ExtD65>> noCrmMap = new LinkedHashMap<String, ListMap<String, ExtD65>>();
		for (FlussoInterno piv : flussiInterni) {
			this.handlePiv(noCrmMap, piv, status);
		}
		// Runs once after all flows, so each reseller/prestazione pair yields one file instead of
		// one file per flow.
		this.exportD65Csv(noCrmMap, status);

		return true;
	}

	/**
	 * No-op, so no reading is added to the transaction for these prestazioni.
	 */
	@Override
	protected void addLettura(final StatusTransaction transaction,
			final MisuraMno misuraMno) {
		// non fare niente
	}

	/**
	 * No-op, so processed Mno are not recorded in the transaction for these prestazioni.
	 */
	@Override
	protected void addMnoElaborato(Mno mno, StatusTransaction transaction) {
		// non fare niente
	}

	/**
	 * Turns the two expected failures into a suspended FlussoInternoResult, so one bad flow does
	 * not stop the loop in execute; any other exception propagates.
	 */
	private void handlePiv(Map<String, ListMap<String, ExtD65>> noCrmMap,
			FlussoInterno piv, final ServiceStatus status) {
		final String codicePod = piv.getCodicePod();
		final Date dataPrestazione = piv.getSpecificaTecnica().getData();
		try {
			final String reseller = piv.getCodiceReseller();
			Mno mno = this.getMno(codicePod, reseller, dataPrestazione, status);
			this.executeMno(mno, piv, false, noCrmMap, status);
			// Reached whenever executeMno returns normally. That includes the case where
			// executeMno has already recorded the Mno as suspended, because its boolean result is
			// not checked.
			FlussoInternoResult result = new FlussoInternoResult(piv,
					ErroriElaborazione.OK, "");
			status.addFlussoInternoElaborato(result);
		} catch (CalendarNotFoundException exc) {
			String message = exc.getMessage();
			Message sentence = new Message(funzionalita.name(), message);
			sentence.addParam(exc.getKey());
			sentence.addParam(exc.getCodicePod());
			this.talkManager.addSentence(sentence);
			ErroriElaborazione errore = ErroriElaborazione.CALENDARIO_NOTFOUND;
			String descrizione = this.talkManager.getMessage(sentence);
			FlussoInternoResult result = new FlussoInternoResult(piv, errore,
					descrizione);
			status.addFlussoInternoSospeso(result);
		} catch (DataNotFoundException exc) {
			// Only the BLOCKED_PDO ordinal keeps its own error. Any other code, such as the final
			// MISURA_PRESTAZIONE_INESISTENTE from getMno or a failure while resolving the
			// destination in executeMno, is reported as MISURA_PRESTAZIONE_INESISTENTE.
			ErroriElaborazione errore = (exc.getError() == ErroriElaborazione.BLOCKED_PDO
					.ordinal()) ? ErroriElaborazione.BLOCKED_PDO
					: ErroriElaborazione.MISURA_PRESTAZIONE_INESISTENTE;
			String message = errore.getMessage();
			Message sentence = new Message(this.funzionalita.name(), message);
			sentence.addParam(codicePod);
			sentence.addParam(this.codicePrestazione);
			DateFormat dateFormat = CommonHelper.getDataFormat();
			// Message parameters are, in order: POD, prestazione code and formatted service date.
			sentence.addParam(dateFormat.format(dataPrestazione));
			this.talkManager.addSentence(sentence);
			String descrizione = this.talkManager.getMessage(sentence);
			FlussoInternoResult result = new FlussoInternoResult(piv, errore,
					descrizione);
			status.addFlussoInternoSospeso(result);
		}
	}

	/**
	 * Tries sources in this priority: effective PDO of the previous day, effective PDO of the day
	 * minus that day's consumption, estimated PDO of the previous day, estimated PNO of the
	 * previous day, the monthly PDO, and finally the SMIS mounting reading. Each
	 * DataNotFoundException moves on to the next source. A CalendarNotFoundException from the
	 * same-day step ends the whole search.
	 */
	private Mno getMno(final String codicePod, final String reseller,
			final Date dataPrestazione, final ServiceStatus status)
			throws CalendarNotFoundException, DataNotFoundException {
		// Looked up before the chain. A mounting reading that exists but is not ELABORATO
		// therefore blocks the flow with BLOCKED_PDO before any PDO is tried.
		Mno smis = this.getSmisMontaggio(codicePod, reseller, dataPrestazione);
		Mno mno = null;
		try {
			mno = this.getPdoEffettivoPreviousDay(codicePod, dataPrestazione);
		} catch (DataNotFoundException notFoundEffettivoPrevious) {
			try {
				mno = this
						.getPdoEffettivoDay(codicePod, dataPrestazione, status);
			} catch (DataNotFoundException notFoundEffettivoDay) {
				try {
					mno = this.getPdoStimatoPreviousDay(codicePod,
							dataPrestazione);
				} catch (DataNotFoundException notFoundStimatoPrevious) {
					try {
						mno = this.getPnoStimatoPreviousDay(codicePod,
								dataPrestazione);
					} catch (DataNotFoundException notFoundPnoStimato) {
						try {
							mno = this.getPdoEffettivoMese(codicePod, reseller,
									dataPrestazione);
						} catch (DataNotFoundException notFoundMese) {
							mno = this.getSmisMontaggio(smis, reseller);
						}
					}
				}
			}
		}
		return mno;
	}

	private Mno getPdoEffettivoPreviousDay(final String codicePod,
			final Date dataPrestazione) throws DataNotFoundException {
		Date dataMisura = CalendarTools.previousDay(dataPrestazione);
		return this.misureDao.getPdo2GRLateProcessing(codicePod, dataMisura, 0,
				TipoPrestazione.E_TIPI_DATO);
	}

	private Mno getPdoEffettivoDay(final String codicePod,
			final Date dataPrestazione, final ServiceStatus status)
			throws DataNotFoundException, CalendarNotFoundException {
		// Loads the service day's own PDO and subtracts that day's active and reactive band
		// consumption. If the monthly PDO lacks the day, getConsumi throws and getMno falls
		// through to the next source.
		Mno mno = this.misureDao.getPdo2GRLateProcessing(codicePod,
				dataPrestazione, 0, TipoPrestazione.E_TIPI_DATO);
		mno.setDataPrestazione(dataPrestazione);
		double[][] consumi = this.getConsumi(codicePod, dataPrestazione, status);
		mno.subConsumi(consumi);
		return mno;
	}

	private Mno getPdoStimatoPreviousDay(final String codicePod,
			final Date dataPrestazione) throws DataNotFoundException {
		Date dataMisura = CalendarTools.previousDay(dataPrestazione);
		return this.misureDao.getPdo2GRLateProcessing(codicePod, dataMisura, 0,
				TipoPrestazione.S_TIPI_DATO);
	}

	private Mno getPnoStimatoPreviousDay(final String codicePod,
			final Date dataPrestazione) throws DataNotFoundException {
		Date dataMisura = CalendarTools.previousDay(dataPrestazione);
		Mno mno = this.misureDao.getPnoLateProcessing(codicePod, dataMisura, 0,
				TipoPrestazione.S_TIPI_DATO);
		// Rejects an estimated PNO whose flow code is "SMIS", using error code -1, so getMno moves
		// on to the monthly PDO.
		if (mno.getCodiceFlusso().equals("SMIS")) {
			throw new DataNotFoundException("misure_pod_non_orari", codicePod,
					-1);
		}
		return mno;
	}

	/**
	 * Builds a synthetic Mno from the monthly PDO, but only when that PDO's first flow code is
	 * "PDO". The constants Ka, Kr and Kp are set to 1.000 and every Ea, Er and Pot band value to
	 * 0.000, so the result carries POD and distributor data with zero readings.
	 */
	private Mno getPdoEffettivoMese(final String codicePod,
			final String reseller, final Date dataPrestazione)
			throws DataNotFoundException {
		PelvadexCalendar calendar = new PelvadexCalendar(dataPrestazione);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		Pdo pdo = this.misureDao.getPdo(codicePod, anno, mese, "",
				StrategyHelper.STATI_ALL);
		String pivaDistributore = pdo.getPivaDistributore();
		Map<String, Map<String, String>> datiPod = pdo.getDatiPod();
		RilMese rilMese = pdo.getRilMese();
		if (rilMese == null || !rilMese.getFirstCodiceFlusso().equals("PDO")) {
			throw new DataNotFoundException("pod.misurenotfound", codicePod,
					ErroriElaborazione.POD_MISURENOTFOUND.ordinal());
		}
		Map<String, String> datiPdp = datiPod.get("DatiPdp");
		datiPdp.put("Ka", "1.000");
		datiPdp.put("Kr", "1.000");
		datiPdp.put("Kp", "1.000");
		Map<String, String> misura = datiPod.get("Misura");
		// When there is no "Misura" section, the "Curva" section is moved under the "Misura" key,
		// so the puts below always target one key.
		if (misura == null) {
			misura = datiPod.get("Curva");
			datiPod.remove("Curva");
			datiPod.put("Misura", misura);
		}
		misura.put("PotMax", "0.000");
		misura.put("Forfait", "NO");
		misura.put("GruppoMis", "SI");
		for (String prefix : TAGS) {
			for (FasciaOraria fascia : FasciaOraria.values()) {
				misura.put(prefix + fascia.name(), "0.000");
			}
			for (FasciaOraria2G fascia : FasciaOraria2G.values()) {
				misura.put(prefix + fascia.name(), "0.000");
			}
		}
		// codicePod fills two constructor slots; fields that are unknown here stay null.
		return new Mno(null, codicePod, codicePod, null, null,
				pivaDistributore, null, null, reseller, null, null, datiPod,
				null, null, null, null, dataPrestazione, null, null, null, null);

	}

	/**
	 * Returns the first SMIS entry dated exactly on the service date with raccolta "M", marked as
	 * effective ("E"), or null when no entry matches. A match whose stato is not ELABORATO raises
	 * BLOCKED_PDO, which handlePiv reports as BLOCKED_PDO.
	 */
	private Mno getSmisMontaggio(final String codicePod,
			final String reseller, final Date dataPrestazione)
			throws DataNotFoundException {
		ListMapKey<String, Mno> smis = this.misureDao.getSmisPodXml(codicePod,
				dataPrestazione, dataPrestazione, reseller);
		Mno mno = null;
		for (Mno current : smis.iterable()) {
			if (!current.getDataMisura().equals(dataPrestazione)
					|| !current.getRaccolta().equals("M")) {
				continue;
			}
			mno = current;
			mno.setDataPrestazione(dataPrestazione);
			mno.setTipoDato("E");
			break;
		}
		if (mno != null && !mno.getStato().equals(StatoMisure.ELABORATO)) {
			ErroriElaborazione errore = ErroriElaborazione.BLOCKED_PDO;
			String message = errore.getMessage();
			int ordinal = errore.ordinal();
			throw new DataNotFoundException(message, reseller, ordinal);
		}
		return mno;
	}

	/**
	 * Last resort of getMno: returns the mounting reading found earlier, or fails with
	 * MISURA_PRESTAZIONE_INESISTENTE if there was none.
	 */
	private static Mno getSmisMontaggio(final Mno smis, final String reseller)
			throws DataNotFoundException {
		if (smis == null) {
			ErroriElaborazione errore = ErroriElaborazione.MISURA_PRESTAZIONE_INESISTENTE;
			String message = errore.getMessage();
			int ordinal = errore.ordinal();
			throw new DataNotFoundException(message, reseller, ordinal);
		}
		return smis;
	}

	/**
	 * Returns two rows for the service day, taken from that day's record in the monthly PDO: row 0
	 * holds active consumption per band and row 1 holds reactive consumption per band.
	 */
	private double[][] getConsumi(final String codicePod,
			final Date dataPrestazione, final ServiceStatus serviceStatus)
			throws DataNotFoundException, CalendarNotFoundException {
		PelvadexCalendar calendar = new PelvadexCalendar(dataPrestazione);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		Pdo pdo = this.misureDao.getPdo(codicePod, anno, mese, "",
				StrategyHelper.STATI_ALL);
		RilMese rilMese = pdo.getRilMese();
		RilGiorno rilGiorno = rilMese.getRilGiorno(dataPrestazione);
		// The monthly PDO may lack the service day.
		if (rilGiorno == null) {
			throw new DataNotFoundException("pod.misurenotfound", codicePod,
					ErroriElaborazione.POD_MISURENOTFOUND.ordinal());
		}
		return new double[][] {
				ConsumiHelper.getConsumiAttivaFasce(rilGiorno, codicePod, "",
						serviceStatus),
				ConsumiHelper.getConsumiReattivaFasce(rilGiorno, codicePod, "",
						serviceStatus) };
	}

}
