/*
 * Exercises BaseAggregationStrategy for January 2017 through three scenarios. Each builds a
 * ServiceStatus by hand from pods, monthly Pdo readings, PNO measures, a PIV list, prestazioni, an
 * RFO map and calendar data. It then calls execute once and checks the Sentence descriptions
 * collected by the TalkManager that was given to the strategy. The static builders create new maps
 * on every call, while the SpecificaTecnica constants are shared between tests. Some helpers call
 * a setter that an earlier line already called, passing new objects.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.MockOfferteCommerciali;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodInstance;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlusso;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.HelperTest;
import biz.pelvadex.prebilling.services.PrebillingTestCase;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.volture.model.Voltura;
import biz.pelvadex.prebilling.util.MapWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class AggregationStrategyTest extends PrebillingTestCase {

	/**
	 * Fixed days in June 2016, a different year and month from the January 2017 period passed to
	 * every strategy in this class.
	 */
	private static final Date JUNE_1_DATE = CalendarTools.getDate(2016, Month.JUNE, 1);
	private static final Date JUNE_13_DATE = CalendarTools.getDate(2016, Month.JUNE, 13);
	private static final Date JUNE_17_DATE = CalendarTools.getDate(2016, Month.JUNE, 17);
	private static final Date JUNE_30_DATE = CalendarTools.getDate(2016, Month.JUNE, 30);

	/**
	 * All four specifications share code "1" and differ only by date. getPods attaches JUNE_1 to
	 * pod3 and JUNE_13 plus JUNE_17 to pod5, and getPnosPdoPno reads only the date of JUNE_30.
	 */
	private static final SpecificaTecnica JUNE_1 = new SpecificaTecnica("1", JUNE_1_DATE);
	private static final SpecificaTecnica JUNE_13 = new SpecificaTecnica("1", JUNE_13_DATE);
	private static final SpecificaTecnica JUNE_17 = new SpecificaTecnica("1", JUNE_17_DATE);
	private static final SpecificaTecnica JUNE_30 = new SpecificaTecnica("1", JUNE_30_DATE);

	/**
	 * Fifteen pods belong to reseller "azienda", but only pod0..pod5 and an unmatched "nonce"
	 * entry have Pdo readings. The test expects exactly four messages, checked by index: three
	 * "pod.nonOrario" followed by one "pod.notfound".
	 */
	public void testExecute() {
		TalkManager talkManager = new TalkManager();
		Reseller reseller = new Reseller("azienda", null, null, false, false);
		TestPivChecker pivChecker = new TestPivChecker();
		TestConfiguration configuration = new TestConfiguration();
		ServiceStrategy strategy = new BaseAggregationStrategy(2017, Month.JANUARY, null, 
				reseller, TipoEstrazione.TUTTI, null, talkManager, pivChecker, configuration);
		ServiceStatus status = new TestServiceStatus(configuration);
		// definePiv later calls setVirtualPiv again with another new empty map.
		status.setVirtualPiv(new HashMap<String, PraticaVolo>());
		PrebillingDao prebillingDao = new AggregationMockPrebillingDao();

		CalendarMap calendarMap = new CalendarMap(prebillingDao);
		SafeMap<String, OffertaCommerciale> offerte = new MockOfferteCommerciali();
		// The calendar map reads through the mock DAO, and the offers come from
		// MockOfferteCommerciali under the configured calendar id.
		status.setCalendarMap(calendarMap, offerte, configuration.getIdCalendarioArera());
		List<Reseller> resellers = new ArrayList<Reseller>();
		// Unlike the reseller given to the strategy, this entry passes "azienda" as its third
		// argument and true as its fourth.
		resellers.add(new Reseller("azienda", null, "azienda", true, false));
		status.setResellers(resellers);
		DefaultPodMap pods = getPods();
		status.setPodMap(pods);
		RecordSafeListMap<String, Pdo> pdos = getPdos();
		status.setPdo(pdos);
		definePiv(status);

		MappaMisureAzienda pnos = new MappaMisureAzienda(null, null, talkManager, null);
		status.setPno(pnos);
		// This empty map is set and then superseded on the next line, because definePrestazioni
		// calls setPrestazioni with its own fourteen entries.
		SafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
		status.setPrestazioni(prestazioni);
		definePrestazioni(status);
		status.setRfoMap(new HashMap<>());
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(4, sentences.size());
		// Only indexes 0..2 are checked here; index 3 is checked separately below.
		for (int i = 0; i < 3; i++) {
			Sentence sentence = sentences.get(i);
			assertEquals("pod.nonOrario", sentence.getDescription());
		}
		Sentence sentence = sentences.get(3);
		assertEquals("pod.notfound", sentence.getDescription());

		// get returns null when the map has no entry for "azienda" or maps it to null, and the
		// test accepts only that.
		Map<String, Misure<Voltura>> misureOrarieNoCrm = status.getMisureOrarieVolturaNoCrm();
		Misure<Voltura> misureOrarieNoCrmAzienda = misureOrarieNoCrm.get("azienda");
		assertNull(misureOrarieNoCrmAzienda);
	}

	/**
	 * Sets one PIV practice for pod1 of azienda1 with code SE3, dated at the epoch, whose
	 * specification has a null code. It then installs a fresh empty virtual PIV map through a
	 * second setVirtualPiv call.
	 */
	private static void definePiv(ServiceStatus status) {
		ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<>();
		Date date = new Date(0L);
		SpecificaTecnica voltura = new SpecificaTecnica(null, date);
		PraticaVolo value = new PraticaVolo("pod1", "azienda1", voltura, "SE3", null, date, 0);
		piv.add(value);
		status.setPiv(piv);
		Map<String, PraticaVolo> virtualPiv = new HashMap<String, PraticaVolo>();
		status.setVirtualPiv(virtualPiv );
		
	}

	/**
	 * A single pod "pod" has a monthly Pdo with no days, and its PNO measure is loaded through
	 * MappaMisureAzienda. The calendar map is null and the offers map is empty, built only with
	 * the OFFERTA_COMMERCIALE_NOTFOUND error. Exactly one "pod.nonOrarioConTutteMisure" message is
	 * expected.
	 */
	public void testPdoPno() {
		TalkManager talkManager = new TalkManager();
		Reseller reseller = new Reseller("*", null, null, false, false);
		TestPivChecker pivChecker = new TestPivChecker();
		TestConfiguration configuration = new TestConfiguration();
		ServiceStrategy strategy = new BaseAggregationStrategy(2017, Month.JANUARY, null, 
				reseller, TipoEstrazione.TUTTI, null, talkManager, pivChecker, configuration);
		
		ServiceStatus status = new TestServiceStatus(configuration);
		status.setVirtualPiv(new HashMap<String, PraticaVolo>());
		DefaultPodMap pods = getPodsPdoPno();
		status.setPodMap(pods);
		RecordSafeListMap<String, Pdo> pdos = getPdosPdoPno();
		status.setPdo(pdos);
		// When this runs, the status already holds the pod map and the Pdo map, but not yet PIV,
		// RFO, prestazioni or calendar data.
		MappaMisureAzienda pnos = getPnosPdoPno(status, talkManager, pods);
		status.setPno(pnos);
		definePiv(status);
		status.setRfoMap(new HashMap<>());
		definePrestazioni(status );
		// This error wrapper is passed as the only constructor argument of the empty offers map
		// below.
		ErrorWrapper safeMapError = new ErrorWrapper("offertacommerciale", ErroriElaborazione.OFFERTA_COMMERCIALE_NOTFOUND);
		SafeMap<String, OffertaCommerciale> offerteCommerciali = new DefaultSafeMap<String, OffertaCommerciale>(safeMapError );
		String idCalendarioArera = configuration.getIdCalendarioArera();
		// A null calendar map is passed here, while testExecute and testSwitchOut build one from a
		// mock DAO.
		status.setCalendarMap(null, offerteCommerciali, idCalendarioArera );
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(1, sentences.size());
		Sentence sentence = sentences.get(0);
		assertEquals("pod.nonOrarioConTutteMisure", sentence.getDescription());
	}

	/**
	 * Two pods belong to azienda1, and only pod1 has a Pdo, covering a single day in August 2017.
	 * The test expects no messages, and the switch-out writer for key "azienda1|SE3" must be
	 * empty. That key joins the reseller and the code also used by the dispatching flow and the
	 * PIV entry.
	 */
	public void testSwitchOut() {
		TalkManager talkManager = new TalkManager();
		Reseller reseller = new Reseller("*", null, null, false, false);
		TestPivChecker pivChecker = new TestPivChecker();
		TestConfiguration configuration = new TestConfiguration();
		ServiceStrategy strategy = new BaseAggregationStrategy(2017, Month.JANUARY, null, 
				reseller, TipoEstrazione.TUTTI, null, talkManager, pivChecker, configuration);
		ServiceStatus status = new TestServiceStatus(configuration);
		PrebillingDao prebillingDao = new MockSwitchoutPrebillingDao();
		CalendarMap calendarMap = new CalendarMap(prebillingDao);
		SafeMap<String, OffertaCommerciale> offerteCommerciali = new MockOfferteCommerciali();
		status.setCalendarMap(calendarMap, offerteCommerciali, configuration.getIdCalendarioArera());
		List<Reseller> resellers = new ArrayList<Reseller>();
		resellers.add(new Reseller("azienda1", null, "azienda1", true, false));
		status.setResellers(resellers);
		DefaultPodMap pods = getPodsSwitchOut();
		status.setPodMap(pods);
		definePrestazioni(status);
		RecordSafeListMap<String, Pdo> pdos = getPdosSwitchOut();
		status.setPdo(pdos);
		
		definePiv(status);
		defineDispatchingFlussi(status);
		status.setRfoMap(new HashMap<>());
		
		// This PNO map gets a null TipoEstrazione and reseller "*", and no measures are added to
		// it.
		MappaMisureAzienda pno = new MappaMisureAzienda(null, reseller, talkManager, null);
		status.setPno(pno);
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(0, sentences.size());
		MapWriter switchOut = status.getSwitchoutCsvWriter("azienda1|SE3");
		assertTrue(switchOut.isEmpty());
	}

	/**
	 * Registers one PDO flow for code SE3 and azienda1, stored under the key the flow computes
	 * itself, so lookups by getKey find it.
	 */
	private static void defineDispatchingFlussi(ServiceStatus status) {
		DispatchingFlussi dispatchingFlussi = new DispatchingFlussi();
		DispatchingFlusso value = new DispatchingFlusso("E","SE3", "PDO", "azienda1", false, "");
		dispatchingFlussi.put(value.getKey(), value );
		status.setDispatchingFlussi(dispatchingFlussi );
		
	}

	/**
	 * Seven codes each get a PNO and a PDO entry. All of them pass 0 and 2, except AE1, which
	 * passes 0 and 1. Every test installs this same set.
	 */
	private static void definePrestazioni(ServiceStatus status) {
		RecordSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
		prestazioni.add(new Prestazione("E", "SE3", "PNO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "SE3", "PDO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "CP1", "PNO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "CP1", "PDO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT1", "PNO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT1", "PDO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT3", "PNO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT3", "PDO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "RC1", "PNO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "RC1", "PDO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "AE1", "PNO", 0, 1, null, null, "", false));
		prestazioni.add(new Prestazione("E", "AE1", "PDO", 0, 1, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT4", "PNO", 0, 2, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT4", "PDO", 0, 2, null, null, "", false));
		status.setPrestazioni(prestazioni );
	}

	/**
	 * Builds one PNO Mno for "pod" whose measure is dated June 30 2016, taken from newMisura(date,
	 * false, 3). Its pod data holds only an empty "DatiPdp" section. The Pdo map passed to
	 * addMisurePeriodo is a new empty one with the PDO_NOTFOUND error, not the map stored in the
	 * status.
	 */
	private static MappaMisureAzienda getPnosPdoPno(ServiceStatus status, TalkManager talkManager, PodMap pods) {
		List<Mno> pnosPeriodo = new ArrayList<Mno>();
		Date date = JUNE_30.getData();
		Misura misura = PrebillingTestHelper.newMisura(date, false, 3);
		Map<String, Map<String, String>> datipod = new HashMap<String, Map<String,String>>();
		Map<String, String> datiPdp = new HashMap<String, String>();
		datipod.put("DatiPdp", datiPdp);
		Mno pno = new Mno(null, "PNO", "pod", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		pnosPeriodo.add(pno);
		// Reseller "*" with name "tutti", matching the "*" reseller given to the strategy in
		// testPdoPno.
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		MappaMisureAzienda pnos = new MappaMisureAzienda(TipoEstrazione.TUTTI, tutti, talkManager, null);
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
	    SafeListMap <String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		// fillMno is applied to the list before the list is handed to addMisurePeriodo.
		PrebillingTestHelper.fillMno(pnosPeriodo);
		pnos.addMisurePeriodo(status, pnosPeriodo, pods , pdos );

		return pnos;
	}

	/**
	 * The monthly reading for "pod" covers June 2016 with no RilGiorno added and an empty datiPod
	 * map.
	 */
	private static RecordSafeListMap<String, Pdo> getPdosPdoPno() {
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
	    RecordSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		RilMese rilMese = new RilMese("pod", 2016, Month.JUNE, null);
		Map<String, Map<String, String>> datiPod = new HashMap<String, Map<String,String>>();
		Pdo pdo = new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, datiPod, "", "", null, "");
		pdos.add(pdo );
		return pdos;
	}

	/**
	 * pod1 gets August 2017 with a single day, August 1, and no quarter readings. Its DatiPdp
	 * section carries Trattamento "O" in insertion-ordered maps.
	 */
	private static RecordSafeListMap<String, Pdo> getPdosSwitchOut() {
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
	    RecordSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		RilMese rilMese = new RilMese("pod1", 2017, Month.AUGUST, null);
		RilGiorno rilGiorno = new RilGiorno(CalendarTools.getDate(2017, Month.AUGUST, 1));
		rilMese.add(rilGiorno);

		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String,String>>();
		Map<String,String> datiPdp = new LinkedHashMap<String, String>();
		datiPdp.put("Trattamento", "O");
		datiPod.put("DatiPdp", datiPdp );
		Pdo pdo1 = new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, datiPod, "", "", null, "");
		pdos.add(pdo1 );
		return pdos;
	}

	/**
	 * Five full-month Pdo records are built for pod0..pod4, and pod5 gets only days 10..19. A
	 * "nonce" record has no days and null pod data. Every Pdo except "nonce" shares the same empty
	 * datiPod map instance.
	 */
	private static RecordSafeListMap<String, Pdo> getPdos() {
		Map<String, Map<String,String>> datiPod = new HashMap<String, Map<String,String>>();
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		RecordSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		for (int j = 0; j < 5; j++) {
			RilMese rilMese = new RilMese("pod" + j, 2016, Month.JUNE, null);
			DaysOfMonthIterator daysOfMonthIterator = new DaysOfMonthIterator(2016, Month.JUNE);
			PelvadexCalendar calendar = new PelvadexCalendar(2016, Month.JUNE);
			while (daysOfMonthIterator.hasNext()) {
				int giorno = daysOfMonthIterator.next();
				calendar.setGiorno(giorno);
				Date date = calendar.getDate();
				RilGiorno rilGiorno = new RilGiorno(date);
				// A day has 96 quarter-hour readings, with values derived from day and index. For
				// day 10 and i = 3, this calls createRilQuarto(3, 30, 60, 60, 60). On i = 0 every
				// value is 0.
				for (int i = 0; i < 96; i++) {
					RilQuarto rilQuarto = HelperTest.createRilQuarto(i, giorno * i, giorno * i * 2, giorno * i * 2, giorno * i * 2);
					rilGiorno.add(rilQuarto);
				}
				rilMese.add(rilGiorno);
			}
			Pdo pdo = new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, datiPod, "", "", null, "");
			pdos.add(pdo);
		}
		// pod5 is built outside the loop so its month can be partial. Days 10..19 give ten days,
		// which include June 13 and June 17, the dates of pod5's specifications.
		RilMese rilMese = new RilMese("pod" + 5, 2016, Month.JUNE, null);
		PelvadexCalendar calendar = new PelvadexCalendar(2016, Month.JUNE);
		for (int giorno = 10; giorno < 20; giorno++) {
			calendar.setGiorno(giorno);
			Date date = calendar.getDate();
			RilGiorno rilGiorno = new RilGiorno(date);
			for (int i = 0; i < 96; i++) {
				RilQuarto rilQuarto = HelperTest.createRilQuarto(i, giorno * i, giorno * i * 2, giorno * i * 2, giorno * i * 2);
				rilGiorno.add(rilQuarto);
			}
			rilMese.add(rilGiorno);
		}
		// Only pod5's Pdo passes true as the second constructor argument; all others pass false.
		Pdo pdo = new Pdo(null, true, rilMese, null, null, "dispatcher", null, null, datiPod, "", "", null, "");
		pdos.add(pdo);

		// creo un pod senza rilevazioni
		RilMese rilMeseSenzaPod = new RilMese("nonce", 2016, Month.JUNE, null);
		// The name "nonce" matches none of pod0..pod14 created by getPods, so this reading has no
		// pod in the map.
		Pdo pdoSenzaPod = new Pdo(null, false, rilMeseSenzaPod, null, null, "dispatcher", null, null, null, "", "", null, "");
		pdos.add(pdoSenzaPod);

		return pdos;
	}



	/**
	 * Every one of the fifteen pods is owned by "azienda", starts at the epoch and has one
	 * PodInstance. The flag j % 2 == 1 goes to both Pod and PodInstance. Among pod0..pod5, which
	 * have readings, pod0, pod2 and pod4 therefore carry false.
	 */
	private static DefaultPodMap getPods() {
		DefaultPodMap pods = new DefaultPodMap();
		Date startDate = new Date(0L);
		for (int j = 0; j < 15; j++) {
			Pod pod = new Pod("pod" + j, j % 2 == 1, 1001, "azienda", startDate, true, true, true, new Date(0L), "dispatcher", false,false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0,1.0, false, null);
			PodInstance podInstance = new PodInstance(startDate, true, true, true, true, 1.0, 1.0, 1.0, "", false, null, null, null, null, null, j % 2 == 1, null, null, null, "azienda", 0.0, 0.0, 0.0, false);
			pod.addInstance(podInstance);
			// Only pod3 and pod5 receive technical specifications: one for pod3 and two for pod5.
			if (j == 3) {
				pod.addSpecificaTecnica(JUNE_1);
			}
			if (j == 5) {
				pod.addSpecificaTecnica(JUNE_13);
				pod.addSpecificaTecnica(JUNE_17);
			}
			pods.add(pod);
		}
		return pods;
	}

	/**
	 * One pod with flag false and an instance whose boolean flags are all false and whose numeric
	 * values are zero. Unlike getPods, this passes startDate instead of null as the instance's
	 * second date argument.
	 */
	private static DefaultPodMap getPodsPdoPno() {
		DefaultPodMap pods = new DefaultPodMap();
		Date startDate = new Date(0L);
		Pod pod = new Pod("pod",false , 1001, "azienda", startDate, true, true, true, startDate, "dispatcher", false, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0,1.0, false, null);
		PodInstance podInstance = new PodInstance(startDate, false, false, false, false, 0.0, 0.0, 0.0, null, false,  startDate, null, null, null, null, false, null, null, null, "azienda", 0.0, 0.0, 0.0, false);
		pod.addInstance(podInstance);
		pods.add(pod);

		return pods;
	}

	/**
	 * pod1 passes true with an epoch start date, while pod2 passes false with a null start date.
	 * getPdosSwitchOut gives readings only to pod1.
	 */
	private static DefaultPodMap getPodsSwitchOut() {
		DefaultPodMap pods = new DefaultPodMap();
		Date switchout = CalendarTools.getDate(2017, Month.AUGUST, 31);
		Pod pod1 = new Pod("pod1",true , 0, "azienda1", new Date(0L), true, true, true, new Date(0L), "dispatcher", false, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0,1.0, false, null);
		Pod pod2 = new Pod("pod2",false , 0, "azienda1", null, true, true, true, new Date(0L), "dispatcher", false, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0,1.0, false, null);
		pods.add(pod1);
		pods.add(pod2);

		return pods;
	}

}
