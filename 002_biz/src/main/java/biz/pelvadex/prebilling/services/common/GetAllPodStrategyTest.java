/*
 * Checks that GetAllPodStrategy, run for June 2018, turns the rows from a stub DAO into pods
 * stored in the ServiceStatus. The nested stub ignores every argument and always returns the same
 * four rows. The test then reads pod1 and pod2 back from status.getAllPods(). For pod1 it expects
 * two technical-spec dates, June 10 and then June 20. For pod2 it expects dispatcher DISP_2 and no
 * specs at all.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.services.riallineamento.GetAllPodStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GetAllPodStrategyTest extends TestCase {

	private static final String DISP_1 = "disp1";
	private static final String DISP_2 = "disp2";
	private static final String POD_1 = "pod1";
	private static final String POD_2 = "pod2";

	/**
	 * Overrides only getRighePod, so the year, month, reader code and pod filter the strategy
	 * passes have no effect on the rows it gets back.
	 */
	class GetPodMockGiadaDao extends NullMockGiadaDao {
		@Override
		public List<RigaPod> getRighePod(final int anno, final Month mese, final String cclettur,
				final TalkManager talkManager, final Set<String> pods)
		{
			List<RigaPod> righe = new ArrayList<>();
			Date dataInizio = CalendarTools.getDate(2018, Month.JANUARY, 1);
			Date dataVoltura = CalendarTools.getDate(2018, Month.JUNE, 10);
			Date dataFine = CalendarTools.getDate(2018, Month.JUNE, 20);
			// The first pod1 row leaves dataVoltura and dataFine null. It shares pod code and
			// dataInizio with the next row.
			RigaPod riga = new RigaPod(POD_1, null, false, 0, dataInizio, null, null, null, true, true, true, null, true, null, null, DISP_1, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false, false,
					dataInizio, null, null);
			righe.add(riga);
			// This is the only row that sets dataVoltura (June 10) and dataFine (June 20). These
			// are the two dates the test expects among pod1's specs.
			riga = new RigaPod(POD_1, null, false, 0, dataInizio, dataVoltura, null, dataFine, true, true, true, null, true, null, null, DISP_1, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false, false, dataInizio, null, null);
			righe.add(riga);
			riga = new RigaPod(POD_2, null, false, 0, dataInizio, null, null, null, true, true, true, null, true, null, null, DISP_2, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false, false, dataInizio, null, null);
			righe.add(riga);
			// This row has a pod code the test never looks up, and it shares DISP_2 with pod2.
			riga = new RigaPod("xxx", null, false, 0, dataInizio, null, null, null, true, true, true, null, true, null, null, DISP_2, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false, false, dataInizio, null, null);
			righe.add(riga);
			return righe;
		};
	}

	public void testExecute() throws DataNotFoundException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		GiadaDao dao = new GetPodMockGiadaDao();
		GetAllPodStrategy strategy = new GetAllPodStrategy(2018, Month.JUNE, configuration, dao);
		assertTrue(strategy.execute(status));
		// The strategy stores its result in the status rather than returning it. execute only
		// reports success as a boolean.
		PodMap pods = status.getAllPods();
		Pod pod11 = pods.get(POD_1);
		assertEquals(POD_1, pod11.getCodice());
		List<SpecificaTecnica> dates = pod11.getSpecificheTecniche();
		Iterator<SpecificaTecnica> iterator = dates.iterator();
		// The order is checked as well: the June 10 date must come before the June 20 date in the
		// list.
		assertEquals(CalendarTools.getDate(2018, Month.JUNE, 10), iterator.next().getData());
		assertEquals(CalendarTools.getDate(2018, Month.JUNE, 20), iterator.next().getData());
		
		Pod pod22 = pods.get(POD_2);
		assertEquals(POD_2, pod22.getCodice());
		assertEquals(DISP_2, pod22.getDispatcher());
		dates = pod22.getSpecificheTecniche();
		// pod2 has only one row, with no change or end dates, so no spec dates are expected for
		// it.
		assertTrue(dates.isEmpty());
	}
}
