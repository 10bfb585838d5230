package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.indici.IndiceOrario;

import java.io.IOException;
import java.util.List;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.NotDeletableException;

public class JdbcIndiciDaoTest extends TestCase {

	public void testGetIndici() throws NotDeletableException, IOException {
		final PrebillingConfiguration configuration = new TestConfiguration();
		final JdbcIndiciDao dao = new JdbcIndiciDao(configuration);
		resetDb(dao);
		List<IndiceOrario> indici = dao.getIndici(2017, Month.APRIL);
		assertTrue(indici.isEmpty());
		fillDb(dao);
		indici = dao.getIndici(2017, Month.APRIL);
		// 30 April days times 24 hours gives 720 rows.
		assertEquals(720, indici.size());
		// Relies on rows ordered by day then hour: index 4 is day 1, hour 5, price 5.
		assertEquals(2, indici.get(0).getMercato());
		assertEquals(3, indici.get(1).getZona());
		assertEquals(CalendarTools.getDate(2017, Month.APRIL, 1).getTime(), indici.get(2).getData().getTime());
		assertEquals(4, indici.get(3).getOra());
		assertEquals(5, indici.get(4).getPrezzo(), 0);
		assertEquals(2, indici.get(719).getMercato());
		assertEquals(3, indici.get(719).getZona());
		assertEquals(CalendarTools.getDate(2017, Month.APRIL, 30).getTime(), indici.get(719).getData().getTime());
		assertEquals(24, indici.get(719).getOra());
		// Price is day times hour, so the last row, day 30 hour 24, holds 720.
		assertEquals(720, indici.get(719).getPrezzo(), 0);
	}

	private static void resetDb(final JdbcIndiciDao dao) throws NotDeletableException {
		dao.executeDelete("delete from indici");
	}

	private static void fillDb(final JdbcIndiciDao dao) {
		String insert = "";
		for (int d = 1; d <= 30; d++) {
			for (int h = 1; h <= 24; h++) {
				// Days are not zero-padded, e.g. 2017-04-5; all 720 statements go out in one
				// execute call.
				insert += "insert into indici values('2','3','2017-04-" + d + "','" + h + "','" + (d * h) + "');";
			}
		}
		dao.execute(insert);
	}

}
