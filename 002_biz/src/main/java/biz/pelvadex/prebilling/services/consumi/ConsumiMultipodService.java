package biz.pelvadex.prebilling.services.consumi;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;
import biz.pelvadex.prebilling.services.letture.PdoContratto;
import biz.pelvadex.prebilling.services.letture.PodConsumi;
import biz.pelvadex.prebilling.services.tariffe.ConsumiException;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.GetComuniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetPraStrategy;
import biz.pelvadex.prebilling.services.tariffe.InvalidSegnantiException;
import biz.pelvadex.prebilling.services.tariffe.RoundingException;
import biz.pelvadex.prebilling.services.tariffe.SmisException;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;
import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Servizio di calcolo dei consumi per più codici Pod.
 * 
 *
 */
public abstract class ConsumiMultipodService implements Results {

	private static final DateFormat DATE_FORMAT = CommonHelper.getDataFormat();
	private static final DecimalFormat MESE_NUM_FORMAT = StrategyHelper.getMeseNumFormat();

	private static final Destinatari DESTINATARI = Destinatari.DISPATCHER;
	
	protected static final String CONSUMI_MULTIPOD = "CONSUMI_MULTIPOD";
	
	protected final List<String> codiciPod; // lista dei POD
	protected final Date dataInizio; // data iniziale del periodo
	protected final Date dataFine; // data finale del periodo

	private final String reseller;

	private final PrebillingDao prebillingDao;
	private final GiadaDao giadaDao;
	private final MisureDao misureDao;
	protected final TalkManager talkManager;
	
	protected PrebillingConfiguration configuration;
	protected File file;

	private final boolean excludeStimatoFineConsumi;

	/**
	 * Costruttore.
	 * @param codiciPod Lista dei punti.
	 * @param dataInizio Data di inizio.
	 * @param dataFine Data di fine.
	 * @param reseller Reseller contratto.
	 * @param prebillingDao Gestore funzionalità di prebilling.
	 * @param giadaDao Gestore funzionalità GIADA.
	 * @param misureDao Gestore delle funzionalità misure.
	 * @param configuration Configurazione di prebilling.
	 * @param talkManager Gestore dei messaggi.
	 * @param excludeStimatoFineConsumi Esclude lo stimato di fine consumi.
	 */
	public ConsumiMultipodService(
			final List<String> codiciPod, 
			final Date dataInizio, 
			final Date dataFine, 
			final String reseller,
			final PrebillingDao prebillingDao,
			final GiadaDao giadaDao,
			final MisureDao misureDao,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager,
			final boolean excludeStimatoFineConsumi) {
		super();
		this.codiciPod = codiciPod;
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.reseller = reseller;
		this.prebillingDao = prebillingDao;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
		// This stays null unless a subclass assigns it, and getFile returns it as is.
		this.file = null;
		this.excludeStimatoFineConsumi = excludeStimatoFineConsumi;
	}

	/**
	 * Esecuzione dei diversi sottoprocessi.
	 */
	public void execute() {

		// The calendar, comuni and PRA are loaded into the status before any point is processed.
		// The status is then passed to fixMissingDays and to the reconstruction from readings.
		ServiceStatus status = new ServiceStatus(configuration, prebillingDao);
		GetCalendarStrategy getCalendarStrategy = new GetCalendarStrategy(configuration, prebillingDao);
		getCalendarStrategy.execute(status);
		new GetComuniStrategy(misureDao).execute(status);
		new GetPraStrategy(misureDao, true).execute(status);
		
		// The reference year and month come from dataFine and are the same for every month fixed.
		// For example, a January–March range fixes January with March as the reference.
		PelvadexCalendar calendar = new PelvadexCalendar(this.dataFine);
		int annoRif = calendar.getAnno();
		Month meseRif = calendar.getMese();

		// Keyed by month start date, so the results of all points for the same month collect under
		// one key. Two points over two months without errors give two keys with two entries each.
		ListMap<Date, PdoContratto> pdoMap = new BasicListMap<Date, PdoContratto>();

		for (String codicePod : this.codiciPod) {

			// Each point restarts from dataInizio. The loop runs while the period start is not
			// after dataFine.
			WorkingPeriod wp = new WorkingPeriod(this.dataInizio);

			// data di inizio mese
			for (Date dataInizioMese = wp.getStartDate(); !dataInizioMese.after(this.dataFine); dataInizioMese = wp.getStartDate()) {

				int anno = wp.getYear();
				Month mese = wp.getMonth();

				// preleva i dati contrattuali utenti validi            
				List<PodConsumi> podConsumiList = this.giadaDao.getPodConsumi(codicePod, anno, mese);
				// Null when there is no contract or when its reseller differs from the requested
				// one.
				PodConsumi contratto = this.getContratto(podConsumiList);

				Pdo pdo = null;
				try {		 

					// preleva dalla tabella delle misure il PDO
					try {
						pdo = this.misureDao.getPdoConsumi(codicePod, anno, mese, null, StrategyHelper.STATI_ALL);
						// The null check comes first, so a missing PDO simply counts as not S2G.
						boolean s2g = (pdo != null && "S2G".equals(pdo.getFirstCodiceFlusso()));

						// S2G points without a contract get one with this reseller and zero
						// amounts, so they still reach the report.
						if (contratto == null && s2g) {
							// crea un contratto fittizio per i punti S2G
							contratto = new PodConsumi(codicePod, this.reseller,
									null, null, null, null, null, 
									0.0d, 0.0d, 0.0d);
						}
						else if ( contratto == null ) {
							String key = codicePod + " - " + anno + "/" + MESE_NUM_FORMAT.format(mese.getIndex());
							int ordinal = ErroriElaborazione.POD_NOTFOUND.ordinal();
							// This goes to the outer catch through the rethrow below. A point with
							// no contract is therefore reported and never rebuilt from readings.
							throw new DataNotFoundException("pod.notfound", key, ordinal);
						}
						else if (pdo == null) {
							ErroriElaborazione errore = ErroriElaborazione.POD_MISURENOTFOUND;
							String message = errore.getMessage();
							int ordinal = errore.ordinal();
							// A point with a contract but no measures falls through to the
							// reconstruction from readings.
							throw new DataNotFoundException(message, codicePod, ordinal);
						}
						
						// Missing days are filled only for a PDO read from the measures, never for
						// one built from readings.
						this.fixMissingDays(pdo, contratto, annoRif, meseRif, status); 
					}

					// se mancano i PDO li costruisce dalle letture
					catch (DataNotFoundException exc) {

						String message = exc.getMessage();
						// Only these two keys bypass the fallback. Any other
						// DataNotFoundException, including one raised by fixMissingDays, triggers
						// the reconstruction from readings.
						if ("pod.notfound".equals(message) 
								|| "comune.notFound".equals(message)) {
							throw exc;
						}
						List<Lettura> letture = this.misureDao.getLetture(codicePod, dataInizioMese);
						try {
							// If this throws ConsumiException, pdo keeps its earlier value: null,
							// or the measured PDO when fixMissingDays failed. A
							// DataNotFoundException from here reaches the outer catch.
							pdo = this.createPdoFromLetture(contratto, letture, anno, mese, status);
						}
						catch (ConsumiException excConsumi) {
							// a pod errato scrive fuori e va avanti
							Sentence sentence = new Message(CONSUMI_MULTIPOD, excConsumi.getMessage());
							sentence.addParam(DATE_FORMAT.format(excConsumi.getInizioPeriodo()));
							sentence.addParam(DATE_FORMAT.format(excConsumi.getFinePeriodo()));
							sentence.addParam(DATE_FORMAT.format(excConsumi.getDataPrevRilevazione()));
							sentence.addParam(DATE_FORMAT.format(excConsumi.getDataRilevazione()));
							sentence.addParam(null);
							sentence.addParam(null);
							sentence.addParam(excConsumi.getCodicePod());
							this.talkManager.addSentence(sentence);
						}
					}

					// aggiunge il PDO alla lista
					PdoContratto pdoContratto = new PdoContratto(pdo, contratto);
					// This is also reached after a ConsumiException, so an entry may be added with
					// a null pdo.
					pdoMap.add(dataInizioMese, pdoContratto);
				}
				catch(DataNotFoundException exc) {
					// pod sbagliato in input
					Sentence sentence = new Message(CONSUMI_MULTIPOD, exc.getMessage());
					sentence.addParam(exc.getKey());
					sentence.addParam(codicePod);
					this.talkManager.addSentence(sentence);
				}
				catch(CalendarNotFoundException exc) {
					// calendario mancante
					Sentence sentence = new Message(CONSUMI_MULTIPOD, exc.getMessage());
					sentence.addParam(exc.getKey());
					sentence.addParam(exc.getCodicePod());
					this.talkManager.addSentence(sentence);
				}
				catch (InvalidSegnantiException exc) {
					Sentence sentence = new Message(CONSUMI_MULTIPOD, exc.getMessage());
					sentence.addParam(exc.getCodicePod());
					sentence.addParam(DATE_FORMAT.format(exc.getDataIniziale()));
					sentence.addParam(DATE_FORMAT.format(exc.getDataFinale()));
					sentence.addParam(exc.getCodicePod());
					this.talkManager.addSentence(sentence);
				}
				catch (InvalidCurvaRilevazioniException exc) {
					Sentence sentence = new Message(CONSUMI_MULTIPOD, exc.getMessage());
					sentence.addParam(codicePod);
					sentence.addParam(DATE_FORMAT.format(exc.getDate()));
					this.talkManager.addSentence(sentence);
				}
				catch (SmisException | RoundingException | MisuraException exc) {
					// These messages carry no parameters, so the point code does not appear in
					// them.
					Sentence sentence = new Message(CONSUMI_MULTIPOD, exc.getMessage());
					this.talkManager.addSentence(sentence);
				}
				// This runs after every catch, so a failure in one period moves on to the next
				// instead of ending the loop.
				wp = wp.next();
			}
		}	  

        // A single point names the report after its code. Any other count, including zero, gives
        // "multipod".
        String title = (this.codiciPod.size() == 1) ? this.codiciPod.get(0) : "multipod";		
		// stampa il prospetto consumi
		this.printConsumi(title, pdoMap);
	}

	@Override
	public void putResults(Map<String, Object> resultsMap){}

	@Override
	public File getFile() {
		return this.file;
	}

	/**
	 * Stampa i consumi.
	 * @param title Titolo del prospetto: il codice Pod, o "multipod" se i punti sono più di uno.
	 * @param pdoMap Lista ordinata dei pdo.
	 */
	protected abstract void printConsumi(String title, ListMap<Date, PdoContratto> pdoMap);

	/**
	 * Preleva il contratto a partire dalla lista dei consumi.
	 * @param podConsumiList Lista dei consumi.
	 * @return Il contratto, oppure null se non esiste o se il suo reseller è differente da quello richiesto.
	 */
	private PodConsumi getContratto(List<PodConsumi> podConsumiList) {
		// Only the first contract in the list is considered.
		PodConsumi contratto = podConsumiList.isEmpty() ? null : podConsumiList.get(0);

		// An empty reseller accepts any contract. Otherwise a contract whose reseller differs is
		// discarded and null is returned.
		if (!(contratto == null || StringUtils.isEmpty(this.reseller) || contratto.getReseller().equals(this.reseller))) {
			contratto = null;
		}

		return contratto;
	}

	/**
	 * Costruisce il PDO a partire dalla lista delle letture.
	 * @param contratto Contratto.
	 * @param letture Lista delle letture.
	 * @param anno Anno di riferimento.
	 * @param mese Mese di riferimento.
	 * @return Il PDO.
	 * @throws RoundingException
	 * @throws CalendarNotFoundException 
	 * @throws MisuraException 
	 * @throws SmisException 
	 * @throws DataNotFoundException 
	 * @throws ConsumiException 
	 * @throws InvalidCurvaRilevazioniException 
	 */
	private Pdo createPdoFromLetture(
			PodConsumi contratto, 
			List<Lettura> letture,
			int anno, Month mese,
			ServiceStatus status) throws ConsumiException, DataNotFoundException, SmisException, MisuraException, CalendarNotFoundException, RoundingException, InvalidCurvaRilevazioniException {
		
		// Only readings with a single date are used to build the PDO.
		List<Lettura> lettureDataSingola = TariffeHelper.getRilevazioniDataSingola(letture);

		// prelievo i dati di base
		Pdo result;
		RilMese rilMese = this.buildRilmeseFromLetture(contratto,false, anno, mese, lettureDataSingola, status);
		result = new Pdo(
				null, // codice pdo
				false, // preliminare
				rilMese, // rilevazioni mensili
				null, // rilevazioni giornaliere
				null, // potenze
				null, // potenza max
				null, // scambi
				null, // energia reattiva
				null, // capacitivo
				null, // autoletture
				null, // lista allarmi
				null, // rilevazioni orarie
				null  // curve di carico
				);

		return result;
	}

	private RilMese buildRilmeseFromLetture(PodConsumi contratto,boolean forfettario
			,int anno, Month mese, List<Lettura> letture, ServiceStatus status) 
					throws ConsumiException, DataNotFoundException, SmisException, MisuraException, CalendarNotFoundException, RoundingException, InvalidCurvaRilevazioniException {
		List<ContrattoEle> contrattiBatch = new ArrayList<ContrattoEle>();

		// limita le date in ingresso nel caso in cui la data del contratto sia all'interno del mese
		// determina la data iniziale del contratto nel mese in esame
		// nel caso in cui e' differente dall'anagrafica contrattuale (multitariffa)
		Date inizioConsumi = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		// The interval is narrowed to where the contract and the request overlap. A contract
		// starting on day 10 and a request starting on day 1 give dataMin = day 10.
		Date dataMin = CalendarTools.max(inizioConsumi, this.dataInizio);

		// determina la data finale del contratto nel mese in esame
		// nel caso in cui e' differente dall'anagrafica contrattuale (multitariffa)
		Date fineConsumi = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		Date dataMax = CalendarTools.min(fineConsumi, this.dataFine);

		// costruisce il POD di riferimento per il mese
		RilMese result = TariffeHelper.buildRilmeseFromLetture(contratto,forfettario, dataMin, dataMax, letture, contrattiBatch, true, status); 

		return result;
	}

	/**
	 * Sostituisce le letture mancanti.
	 * @param pdo Pdo contenente la lettura.
	 * @param contratto Contratto associato ad un pdp. 
	 * @throws SmisException 
	 * @throws RoundingException 
	 * @throws DataNotFoundException
	 * @throws InvalidSegnantiException 
	 * @throws CalendarNotFoundException 
	 */
	private void fixMissingDays(
			Pdo pdo, 
			PodConsumi contratto,
			int annoRif,
			Month meseRif,
			ServiceStatus status
    ) throws DataNotFoundException, InvalidSegnantiException, SmisException, RoundingException, CalendarNotFoundException, InvalidCurvaRilevazioniException {

		String codicePod = pdo.getCodicePod();
		RilMese rilMese = pdo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = rilMese.getMese();
		// The month is taken from the PDO's monthly readings, not from the loop's working period.
		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		Date fineMese = CalendarTools.getEndDate(anno, mese);
		String pivaDistr = pdo.getPivaDistributore();
		String codComIst = contratto.getCdComIst();
		String codiceOfferta = contratto.getCodiceOfferta();
		Date dataLetPre = contratto.getDataUltimaLettura();
		
		ConsumiHelper.fixMissingDays(
				rilMese, codicePod, inizioMese, fineMese, 
				pivaDistr, codComIst, codiceOfferta, 
				null/*pivaComIst*/, dataLetPre, 
				annoRif, meseRif, 
				status, DESTINATARI, 
				this.misureDao, this.configuration, 
				this.excludeStimatoFineConsumi
		);
	}

}
