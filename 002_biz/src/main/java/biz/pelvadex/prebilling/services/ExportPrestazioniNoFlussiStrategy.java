/*
 * For each configured service code this strategy loads the internal flows from MisureDao and
 * resolves one measurement record (Mno) per flow by trying a fixed sequence of sources. It passes
 * that record to executeMno, together with a map that is shared across every flow. It then hands
 * the filled map to exportD65Csv once. Each flow's outcome is recorded on the ServiceStatus: as
 * processed with OK, or as suspended with an error code and a localized description. Readings and
 * processed records are not added through the base-class hooks, because both are overridden as
 * no-ops.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.misure.model.fasce.FasciaOraria2G;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.SmartPodMap;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.common.TipoPrestazione;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.volture.FlussoInternoResult;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.text.DateFormat;
import java.util.Arrays;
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

public class ExportPrestazioniNoFlussiStrategy extends AbstractPrestazioniStrategy {

	/**
	 * Prefixes for active energy, reactive energy and power. getPdoEffettivoMese joins each prefix
	 * with every FasciaOraria and FasciaOraria2G name to build the keys it zeroes, for example
	 * "Ea" followed by a band name.
	 */
	private static final String[] TAGS = {"Ea", "Er", "Pot"};

	/**
	 * Attiva, reattiva and potenza all measured.
	 */
	private static final boolean[] ALL_SEGNALI = {true, true, true};
	
	private final MisureDao misureDao;
	private final GiadaDao giadaDao;
	/**
	 * Fixed-size list view over the constructor array. getSegnali only checks it for "MC1".
	 */
	private final List<String> prestazioni;


	public ExportPrestazioniNoFlussiStrategy(Funzionalita funzionalita, 
	        String[] prestazioni,
			MisureDao misureDao, 
			GiadaDao giadaDao,
			PrebillingConfiguration configuration,
			TalkManager talkManager) {
		super(funzionalita, null, null, configuration, talkManager);
		this.misureDao = misureDao;
		this.giadaDao = giadaDao;
		// Arrays.asList throws NullPointerException on a null array, so prestazioni must not be
		// null.
		this.prestazioni = Arrays.asList(prestazioni);
	}	

	@Override
	public boolean execute(ServiceStatus status) {
		// Shared by every service code and every flow. LinkedHashMap keeps entries in insertion
		// order for the export.
		Map<String, ListMap<String, ExtD65>> noCrmMap = new LinkedHashMap<>();
		for (String prestazione: prestazioni) {
			List<FlussoInterno> flussiInterni = misureDao.getFlussiInterni(prestazione);
			for (FlussoInterno piv : flussiInterni) {
				this.handlePiv(noCrmMap, piv, status);
			}
		}
		
		// Runs once, after all flows. The method always returns true, because failures are
		// recorded per flow on status.
		this.exportD65Csv(noCrmMap, status);
		return true;
	}

	@Override
	protected void addLettura(StatusTransaction transaction, MisuraMno misuraMno) {
		// Empty override, so this strategy adds no reading through this hook.
		return;
	}
	
	@Override
	protected void addMnoElaborato(Mno mno, StatusTransaction transaction) {
		// Empty override, so processed Mno records are not added through this hook.
		return;
	}
	
	/**
	 * A flow gets an OK result only if both getMno and executeMno finish without a checked
	 * exception. A calendar failure or a missing measurement turns it into a suspended flow, and
	 * the loop in execute moves on.
	 */
	@SuppressWarnings("unused")
    private void handlePiv(Map<String, ListMap<String, ExtD65>> noCrmMap, FlussoInterno piv, ServiceStatus status) {
		String codicePod = piv.getCodicePod();
		SpecificaTecnica specificaTecnica = piv.getSpecificaTecnica();
		Date dataPrestazione = specificaTecnica.getData();
		Mno mno;
		try {
			String reseller = piv.getCodiceReseller();
			mno = this.getMno(codicePod, reseller, dataPrestazione, status);
			this.executeMno(mno, piv, false, noCrmMap, status);

			FlussoInternoResult result = new FlussoInternoResult(piv, ErroriElaborazione.OK, "");
            status.addFlussoInternoElaborato(result);
		} catch (CalendarNotFoundException exc){
			String message = exc.getMessage();
			Message sentence = new Message(this.funzionalita.name(), message);
			// The exception's key and pod code fill the message parameters, in that order.
			sentence.addParam(exc.getKey());
			sentence.addParam(exc.getCodicePod());
			this.talkManager.addSentence(sentence);
			
			ErroriElaborazione errore = ErroriElaborazione.CALENDARIO_NOTFOUND;
			String descrizione = this.talkManager.getMessage(sentence);
			FlussoInternoResult result = new FlussoInternoResult(piv, errore, descrizione);
			status.addFlussoInternoSospeso(result);
		} catch (DataNotFoundException exc) {
			ErroriElaborazione errore;
			// The cause is told apart by the ordinal stored in the exception. Only BLOCKED_PDO,
			// thrown by getSmisMontaggio, keeps its code. Every other DataNotFoundException,
			// including a POD_MISURENOTFOUND raised by getConsumi, is reported as
			// MISURA_PRESTAZIONE_INESISTENTE.
			if (exc.getError() == ErroriElaborazione.BLOCKED_PDO.ordinal()) {
				errore = ErroriElaborazione.BLOCKED_PDO;
			} else {
			    errore = ErroriElaborazione.MISURA_PRESTAZIONE_INESISTENTE;
			}
			String message = errore.getMessage();
			Message sentence = new Message(this.funzionalita.name(), message);
			sentence.addParam(codicePod);
			sentence.addParam(piv.getCodicePrestazione());
			DateFormat dateFormat = CommonHelper.getDataFormat();
			// The message parameters are the pod, the service code and the service date, formatted
			// with the shared CommonHelper format.
			sentence.addParam(dateFormat.format(dataPrestazione));
			this.talkManager.addSentence(sentence);
			
			String descrizione = this.talkManager.getMessage(sentence);
			FlussoInternoResult result = new FlussoInternoResult(piv, errore, descrizione);
			status.addFlussoInternoSospeso(result);
		}
	}

    /**
     * Tries the sources in priority order and stops at the first non-null result. The order is: an
     * SMIS installation reading on the day, effective PDO or PNO of the day before, effective PDO
     * or PNO of the day itself, estimated PDO or PNO of the day before, and finally the monthly
     * PDO. For example, if there is no SMIS reading and no previous-day effective data, but a
     * same-day PDO exists, the fourth source answers.
     */
    private Mno getMno(String codicePod, String reseller, Date dataPrestazione, ServiceStatus status) throws CalendarNotFoundException, DataNotFoundException {
        Mno mno = this.getSmisMontaggio(codicePod, reseller, dataPrestazione);
        if (mno == null)
            mno = this.getPdoEffettivoPreviousDay(codicePod, dataPrestazione);
        if (mno == null)
            mno = this.getPnoEffettivoPreviousDay(codicePod, dataPrestazione);
        if (mno == null)         
            mno = this.getPdoEffettivoDay(codicePod, dataPrestazione, status);
        if (mno == null)
            mno = this.getPnoEffettivoDay(codicePod, dataPrestazione, status);
        if (mno == null)
            mno = this.getPdoStimatoPreviousDay(codicePod, dataPrestazione);
        if (mno == null)
            mno = this.getPnoStimatoPreviousDay(codicePod, dataPrestazione);
        if (mno == null)
            mno = this.getPdoEffettivoMese(codicePod, reseller, dataPrestazione);
        if (mno == null) {
            ErroriElaborazione errore = ErroriElaborazione.MISURA_PRESTAZIONE_INESISTENTE;
            String message = errore.getMessage();
            int ordinal = errore.ordinal();
            // Here the exception carries the reseller, while getPdoEffettivoMese and getConsumi
            // pass the pod code in the same position.
            throw new DataNotFoundException(message, reseller, ordinal);
        }
        return mno;
    }
	
	private Mno getPdoEffettivoPreviousDay(String codicePod, Date dataPrestazione) {
		Mno mno;
		try {
			// The reading of the day before the service date, limited to effective data types. A
			// missing reading becomes null so the chain can continue.
			Date dataMisura = CalendarTools.previousDay(dataPrestazione);
			mno = this.misureDao.getPdo2GRLateProcessing(codicePod, dataMisura, 0, TipoPrestazione.E_TIPI_DATO);
		} catch (DataNotFoundException exc) {
			mno = null;
		}
		return mno;
	}

	private Mno getPnoEffettivoPreviousDay(String codicePod, Date dataPrestazione) {
	    Mno mno;
	    try {
	        Date dataMisura = CalendarTools.previousDay(dataPrestazione);
	        mno = this.misureDao.getPnoLateProcessing(codicePod, dataMisura, 0, TipoPrestazione.E_TIPI_DATO);
	        // A PNO from an SMIS flow is discarded here, so the chain moves on to the next source.
	        if (mno != null && mno.getCodiceFlusso().equals("SMIS"))
	            mno = null;
	    } catch (DataNotFoundException exc) {
	        mno = null;
	    }
	    return mno;
	}
	
	private Mno getPdoEffettivoDay(String codicePod, Date dataPrestazione, ServiceStatus status) throws CalendarNotFoundException, DataNotFoundException {
		Mno mno;
		try {
			mno = this.misureDao.getPdo2GRLateProcessing(codicePod, dataPrestazione, 0, TipoPrestazione.E_TIPI_DATO);
		} catch (DataNotFoundException exc) {
			mno = null;
		}
		// A same-day reading has that day's active and reactive band consumption passed to
		// subConsumi. Exceptions from getConsumi are not caught here, so they leave getMno and
		// stop the chain.
		if (mno != null) {
			mno.setDataPrestazione(dataPrestazione);
			double[][] consumi = this.getConsumi(codicePod, dataPrestazione, status);
			mno.subConsumi(consumi);
		}
		return mno;
	}

	private Mno getPnoEffettivoDay(String codicePod, Date dataPrestazione, ServiceStatus status) throws CalendarNotFoundException {
		Mno mno;
		try {
			mno = this.misureDao.getPnoLateProcessing(codicePod, dataPrestazione, 0, TipoPrestazione.E_TIPI_DATO);
		} catch (DataNotFoundException exc) {
			mno = null;
		}
		if (mno != null) {
			mno.setDataPrestazione(dataPrestazione);
			// Unlike the PDO case, missing hourly curves only discard this candidate, so the chain
			// continues.
			try {
				double[][] consumi = this.getConsumi(mno, dataPrestazione, status);
				mno.subConsumi(consumi);
			} catch (DataNotFoundException exc2) {
				mno = null;
			}
		}
		return mno;
	}
	
	private Mno getPdoStimatoPreviousDay(String codicePod, Date dataPrestazione) {
		Mno mno;
		try {
			Date dataMisura = CalendarTools.previousDay(dataPrestazione);
			// The same previous-day lookup as the effective one, but with estimated data types.
			mno = this.misureDao.getPdo2GRLateProcessing(codicePod, dataMisura, 0, TipoPrestazione.S_TIPI_DATO);
		} catch (DataNotFoundException exc) {
			mno = null;
		}
		return mno;
	}
	
	private Mno getPnoStimatoPreviousDay(String codicePod, Date dataPrestazione) {
	    Mno mno;
	    try {
	        Date dataMisura = CalendarTools.previousDay(dataPrestazione);
	        mno = this.misureDao.getPnoLateProcessing(codicePod, dataMisura, 0, TipoPrestazione.S_TIPI_DATO);
	        if (mno != null && mno.getCodiceFlusso().equals("SMIS"))
	            mno = null;
	    } catch (DataNotFoundException exc) {
	        mno = null;
	    }
	    return mno;
	}
	
	@SuppressWarnings("boxing")
    private Mno getPdoEffettivoMese(String codicePod, String reseller, Date dataPrestazione) {
		Mno mno;
		try {
			// The lookup uses the month and year of the service date, not the day.
			PelvadexCalendar calendar = new PelvadexCalendar(dataPrestazione);
			int anno = calendar.getAnno();
			Month mese = calendar.getMese();
			Pdo pdo = this.misureDao.getPdo(codicePod, anno, mese, "", StrategyHelper.STATI_ALL);
			String pivaDistributore = pdo.getPivaDistributore();
			Map<String, Map<String, String>> datiPod = pdo.getDatiPod();
			RilMese rilMese = pdo.getRilMese();
			// The monthly record counts only if its monthly readings exist and their first flow
			// code is "PDO". Otherwise the thrown exception is caught below and the method returns
			// null.
			if (rilMese == null || !rilMese.getFirstCodiceFlusso().equals("PDO")) {
				throw new DataNotFoundException("pod.misurenotfound", codicePod,
						ErroriElaborazione.POD_MISURENOTFOUND.ordinal());
			} 
			// Mutates the loaded record's DatiPdp section, which must be present. It sets fixed
			// flags and unit constants of "1.000".
			Map<String, String> datiPdp = datiPod.get("DatiPdp");
			datiPdp.put("Forfait", "NO");
			datiPdp.put("GruppoMis", "SI");
			datiPdp.put("Ka", "1.000");
			datiPdp.put("Kr", "1.000");
			datiPdp.put("Kp", "1.000");
			Map<String, String> misura = datiPod.get("Misura");
			// When there is no "Misura" section, the "Curva" section is moved under the "Misura"
			// key, so the zeroing below and any later reader find it there.
			if (misura == null) {
				misura = datiPod.get("Curva");
				datiPod.remove("Curva");
				datiPod.put("Misura", misura);
			}
			// Every quantity is set to "0.000": PotMax and each prefix-plus-band key. With 3
			// prefixes, that is 3 times the total number of band constants, plus one.
			misura.put("PotMax", "0.000");
			for (String prefix: TAGS) {
				for (FasciaOraria fascia: FasciaOraria.values()) {
					misura.put(prefix + fascia.name(), "0.000");
				}
				for (FasciaOraria2G fascia: FasciaOraria2G.values()) {			
					misura.put(prefix + fascia.name(), "0.000");
				}
			}
			String codiceFlusso = pdo.getFirstCodiceFlusso();
			// Only the flow code, pod, distributor VAT number, reseller, pod data and service date
			// are filled. Every other constructor argument is null.
			mno = new Mno(null, codiceFlusso, codicePod, null, null,
					pivaDistributore, null, null,
					reseller, null, null,
					datiPod, null, null, 
					null, null, dataPrestazione, 
					null, null, null, 
					null);
		} catch (DataNotFoundException exc) {
			mno = null;
		}
		return mno;
	}
	

	private Mno getSmisMontaggio(String codicePod, String reseller, Date dataPrestazione) throws DataNotFoundException {
		// SMIS records for the pod, with the date range collapsed to the single service day.
		ListMapKey<String, Mno> smis = misureDao.getSmisPodXml(codicePod, dataPrestazione, dataPrestazione, reseller);
		Mno mno = null;
		for (Mno current: smis.iterable()) {
			// Takes the first record measured exactly on the service date with collection type
			// "M", and marks it as effective data ("E").
			if (current.getDataMisura().equals(dataPrestazione) &&
					current.getRaccolta().equals("M")) {
				mno = current;
				mno.setDataPrestazione(dataPrestazione);
				mno.setTipoDato("E");
				break;
			}
		}
		if (mno != null) {
			// A matching reading that is not yet ELABORATO ends the whole lookup with BLOCKED_PDO,
			// and handlePiv then suspends the flow with that code. Later sources are not tried.
			if (!mno.getStato().equals(StatoMisure.ELABORATO)) {
				ErroriElaborazione errore = ErroriElaborazione.BLOCKED_PDO;
				String message = errore.getMessage();
				int ordinal = errore.ordinal();
				throw new DataNotFoundException(message, reseller, ordinal);
			}
			Map<String, Map<String, String>> datiPod = mno.getDatiPod();
			Map<String, String> datiPdp = datiPod.get("DatiPdp");
			// The digit-count entries are removed from DatiPdp before the record is used.
			datiPdp.remove("CifreAtt");
			datiPdp.remove("CifreRea");
			datiPdp.remove("CifrePot");
		}
		return mno;
	}

	/**
	 * Reads the day's readings from the monthly PDO of the service date.
	 */
	private double[][] getConsumi(String codicePod, Date dataPrestazione, ServiceStatus status) throws DataNotFoundException, CalendarNotFoundException {
		PelvadexCalendar calendar = new PelvadexCalendar(dataPrestazione);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		Pdo pdo = this.misureDao.getPdo(codicePod, anno, mese, "", StrategyHelper.STATI_ALL);
		RilMese rilMese = pdo.getRilMese();
		RilGiorno rilGiorno = rilMese.getRilGiorno(dataPrestazione);	
		// The monthly PDO may lack the service day.
		if (rilGiorno == null) {
			throw new DataNotFoundException("pod.misurenotfound", codicePod,
					ErroriElaborazione.POD_MISURENOTFOUND.ordinal());
		}
		// Row 0 holds the active-energy band totals and row 1 the reactive ones. This is the same
		// layout the other overload returns.
		return new double[][]{
				ConsumiHelper.getConsumiAttivaFasce(rilGiorno, codicePod, "", status), 
				ConsumiHelper.getConsumiReattivaFasce(rilGiorno, codicePod, "", status)};

	}

	public double[][] getConsumi(Mno mno, Date dataPrestazione, ServiceStatus status) throws DataNotFoundException, CalendarNotFoundException {
		String codicePod = mno.getCodicePod();
		String azienda = mno.getCdaziend();
		String codiceFlusso = mno.getCodiceFlusso();
		// TipoFlusso.valueOf throws IllegalArgumentException when the flow code is not the name of
		// one of its constants.
		TipoFlusso tipoFusso = TipoFlusso.valueOf(codiceFlusso);
		List<Mno2GE> geaPod = this.misureDao.get2geaPod(codicePod, azienda, dataPrestazione, dataPrestazione, tipoFusso);
		List<Mno2GE> gerPod = this.misureDao.get2gerPod(codicePod, azienda, dataPrestazione, dataPrestazione, tipoFusso, false);
		// An empty active or reactive list raises DataNotFoundException, which getPnoEffettivoDay
		// turns into a null candidate.
		if (geaPod.isEmpty() || gerPod.isEmpty()) {
			throw new DataNotFoundException("");
		} else {
			// Only the first record of each list is used. Its hourly energy values are grouped
			// into bands by ConsumiHelper.
			List<Double> consumiAttiva = Arrays.asList(geaPod.get(0).getEnergiaOraria());
			double[] consumiAttivaFasce = ConsumiHelper.getConsumiFasce(consumiAttiva, dataPrestazione, codicePod, "", status);
			List<Double> consumiReattiva = Arrays.asList(gerPod.get(0).getEnergiaOraria());
			double[] consumiReattivaFasce = ConsumiHelper.getConsumiFasce(consumiReattiva, dataPrestazione, codicePod, "", status);
			return new double[][]{consumiAttivaFasce, consumiReattivaFasce};
		}
	}

	protected boolean[] getSegnali(String codicePod, Date data) throws DataNotFoundException {
		// For "MC1" the flags come from the pod's registry data. Otherwise all three signals are
		// treated as measured.
		return this.prestazioni.contains("MC1") ? getSegnaliFromPod(codicePod, data) : ALL_SEGNALI;
	}
	
	private boolean[] getSegnaliFromPod(String codicePod, Date data) throws DataNotFoundException {
		PelvadexCalendar calendar = new PelvadexCalendar(data);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		List<String> pods = Arrays.asList(codicePod);

		// Builds the map for the month and year of the date with only this pod, and returns the
		// flags in the order active, reactive, power, matching ALL_SEGNALI.
		SmartPodMap podMap = new SmartPodMap(anno, mese, pods, this.giadaDao, this.talkManager);
		Pod pod = podMap.get(codicePod);
		return new boolean[]{pod.isMisuraAttiva(data), pod.isMisuraReattiva(data), pod.isMisuraPotenza(data)};
	}
}
