/*
 * Runs BaseAggregationStrategy once on a hand-built ServiceStatus and prints the rows it writes,
 * to exercise aggregation across the change from summer to standard time. Two pods, pod0 and pod1,
 * each get October 2016 readings of 96 quarter-hours per day, except the 30th, which gets 100. The
 * status is filled with calendar, resellers, pods, readings, empty PIV data and three services
 * before execute is called. Nothing is asserted, so the printed rows have to be checked by eye.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.MockOfferteCommerciali;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.TipoLetStd;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.HelperTest;
import biz.pelvadex.prebilling.services.PrebillingTestCase;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.util.MapWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class AggregationStrategyLegaleSolareTest extends PrebillingTestCase {

	// il mock dao è un <code>NullMockPrebillingDao</code> con la generazione delle
	// fasce implementata su un mese qualsiasi.
	public void testExecute() {

		TalkManager talkManager = new TalkManager();
		Reseller reseller = new Reseller("*", null, null, false, false);
		PrebillingConfiguration config = new TestConfiguration();
		TestPivChecker pivChecker = new TestPivChecker();
		// The strategy is built for January 2017 with extraction type TUTTI, the catch-all "*"
		// reseller and the test PIV checker.
		ServiceStrategy strategy = new BaseAggregationStrategy(2017, Month.JANUARY,
				null, reseller, TipoEstrazione.TUTTI, null, talkManager,
				pivChecker, config);
		ServiceStatus status = new TestServiceStatus(config);
		PrebillingDao dao = new AggregationMockPrebillingDao();
		// The CalendarMap reads its time bands through the mock DAO, so each month it asks for
		// gets PrebillingTestCase.getFasce for that month.
		CalendarMap cmap = new CalendarMap(dao);
		SafeMap<String, OffertaCommerciale> offerteCommerciali = new MockOfferteCommerciali();
		status.setCalendarMap(cmap, offerteCommerciali,
				config.getIdCalendarioArera());
		List<Reseller> resellers = new ArrayList<Reseller>();
		// The reseller id "azienda" is the same string passed to each Pod in getPods.
		resellers.add(new Reseller("azienda", null, "azienda", true, false));
		status.setResellers(resellers);
		DefaultPodMap pods = getPods();
		status.setPodMap(pods);
		RecordSafeListMap<String, Pdo> pdos = getPdos();
		status.setPdo(pdos);
		status.setPiv(new BasicListMap<>());
		RecordSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<>("");
		// Three services, SE3, VT1 and VT3, are registered, each with the same arguments apart
		// from the code.
		prestazioni.add(new Prestazione("E", "SE3", "PDO", 1, 0, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT1", "PDO", 1, 0, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT3", "PDO", 1, 0, null, null, "", false));
		status.setPrestazioni(prestazioni);

		// Reads everything set above, so all setters must run before this call.
		strategy.execute(status);

		// Prints every row of every MapWriter, whatever the reading type it is keyed by.
		Map<TipoLetStd, MapWriter> mdw = status.getMisureDispatcherWriter();
		for (MapWriter entry : mdw.values())
			for (List<String> rows : entry)
				for (String row : rows) {
					System.out.println(row);
				}

	}

	private static DefaultPodMap getPods() {
		DefaultPodMap pods = new DefaultPodMap();
		// ndx runs 0 and 1 inclusive, giving exactly two pods, pod0 and pod1.
		for (int ndx = 0; ndx <= 1; ndx++) {
			Pod pod = new Pod("pod" + ndx, true, 1001, "azienda", null,
					true, true, true, null, "dispatcher", false,
					false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0,
					false, null);
			pods.add(pod);
		}
		return pods;
	}

	private static RecordSafeListMap<String, Pdo> getPdos() {
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		// The list map is built with an ErrorWrapper carrying PDO_NOTFOUND for the "pdo" records.
		RecordSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		for (int ndx = 0; ndx <= 1; ndx++) {
			// Uses the same "pod" + ndx ids as getPods, so each reading month lines up with one
			// pod.
			RilMese rilMese = new RilMese("pod" + ndx, 2016, Month.OCTOBER, null);
			DaysOfMonthIterator iter = new DaysOfMonthIterator(2016, Month.OCTOBER);
			PelvadexCalendar cal = new PelvadexCalendar(2016, Month.OCTOBER);
			while (iter.hasNext()) {
				int giorno = iter.next();
				// The calendar is moved to the iterated day only to obtain its Date for the
				// RilGiorno.
				cal.setGiorno(giorno);
				Date date = cal.getDate();
				RilGiorno rilGiorno = new RilGiorno(date);
				// passaggio dall'ora legale alla solare: giorno di 100 quarti d'ora
				if (cal.getGiorno() == 30)
					for (int ndxquarto = 0; ndxquarto < 100; ndxquarto++) {
						// Indices 0 to 99 give 100 readings, four more than the 96 (24 hours × 4)
						// of a normal day, for the repeated hour; every value is 1.0.
						RilQuarto rilQuarto = HelperTest.createRilQuarto(
								ndxquarto, 1.0, 1.0, 1.0, 1.0);
						rilGiorno.add(rilQuarto);
					}
				else
					for (int ndxquarto = 0; ndxquarto < 96; ndxquarto++) {
						// A normal day gets quarter-hour indices 0 to 95, with every value at 1.0.
						RilQuarto rilQuarto = HelperTest.createRilQuarto(ndxquarto, 1.0, 1.0, 1.0, 1.0);
						rilGiorno.add(rilQuarto);
					}
				// Each day is added to the month only after all its quarter-hours are in.
				rilMese.add(rilGiorno);
			}

			// The Pdo carries just the month of readings; its other fields are null or empty
			// strings.
			Pdo pdo = new Pdo(null, false, rilMese, null, null, null,
					null, null, null, "", "", null, "");
			pdos.add(pdo);

		}
		return pdos;
	}

}
