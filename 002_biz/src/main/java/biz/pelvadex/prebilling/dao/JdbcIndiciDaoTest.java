package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;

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
		List<IndiceQuartorario> indici = dao.getIndici(2017, Month.APRIL);
		assertTrue(indici.isEmpty());
		fillDb(dao);
		indici = dao.getIndici(2017, Month.APRIL);
		// 30 April days times 96 quarters gives 2880 rows.
		assertEquals(2880, indici.size());
		// Relies on rows ordered by day then quarter: index 4 is day 1, quarter 5, price 5. The
		// stored quarter is 1-based, the model's 0-based.
		assertEquals(2, indici.get(0).getMercato());
		assertEquals(3, indici.get(1).getZona());
		assertEquals(CalendarTools.getDate(2017, Month.APRIL, 1).getTime(), indici.get(2).getData().getTime());
		assertEquals(3, indici.get(3).getIndQuarto());
		assertEquals(5, indici.get(4).getPrezzo(), 0);
		assertEquals(2, indici.get(2879).getMercato());
		assertEquals(3, indici.get(2879).getZona());
		assertEquals(CalendarTools.getDate(2017, Month.APRIL, 30).getTime(), indici.get(2879).getData().getTime());
		assertEquals(95, indici.get(2879).getIndQuarto());
		// Price is day times quarter, so the last row, day 30 quarter 96, holds 2880.
		assertEquals(2880, indici.get(2879).getPrezzo(), 0);
	}

	private static void resetDb(final JdbcIndiciDao dao) throws NotDeletableException {
		dao.executeDelete("delete from Esiti_GME_EE_Q");
	}

	private static void fillDb(final JdbcIndiciDao dao) {
		String insert = "";
		int id = 0;
		for (int d = 1; d <= 30; d++) {
			for (int q = 1; q <= 96; q++) {
				// Days are not zero-padded, e.g. 2017-04-5; all 2880 statements go out in one
				// execute call.
				insert += "insert into Esiti_GME_EE_Q (id, mercato_id, zona_id, data, ind_quarto, prezzo) values('"
						+ (++id) + "','2','3','2017-04-" + d + "','" + q + "','" + (d * q) + "');";
			}
		}
		dao.execute(insert);
	}

}
