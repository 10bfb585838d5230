/*
 * Checks that JdbcPrebillingDao.getCalendarioFasce rejects a month's calendar until the fasce
 * table holds a row for every hour of every day. resetDb clears stime and fasce first, so earlier
 * data cannot satisfy the check.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.NotDeletableException;

public class JdbcPrebillingDaoTest extends TestCase {

	private static void resetDb(JdbcPrebillingDao dao)
			throws NotDeletableException {
		dao.executeDelete("delete from stime");
		dao.executeDelete("delete from fasce");
	}

	public void testGetCalendarioFasce() throws DuplicateKeyException,
			DataNotFoundException, NotDeletableException {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcPrebillingDao dao = new JdbcPrebillingDao(configuration);
		resetDb(dao);
		// Any exception counts as the expected rejection, because the catch does not check its
		// type.
		try {
			dao.getCalendarioFasce("1", 2017, Month.JUNE);
			fail("non rilevato calendario inesistente");
		} catch (Exception e) {
			// ok
		}
		dao.executeInsert("insert into fasce values (1, 2017, 6, 1, 1, 1)");
		try {
			dao.getCalendarioFasce("1", 2017, Month.JUNE);
			fail("non rilevato calendario incompleto");
		} catch (Exception e) {
			// ok
		}
		// insert di tutte le ore del mese, tranne l'ora 2 del giorno 1:
		int giorno = 1;
		// The loop starts at hour 3 of day 1 and stops once the day passes 30. Day 1 adds 22 rows
		// and days 2 to 30 add 29 × 24 = 696. Together with the single row inserted above, that
		// makes 719 of the 720 hours.
		int ora = 3;
		String inserts = "";
		do {
			inserts += "insert into fasce values (1, 2017, 6," + giorno + ", "
					+ ora + ", 1);";
			ora += 1;
			if (ora > 24) {
				ora = 1;
				giorno += 1;
			}
		} while (giorno <= 30);
		// All rows go to executeInsert as one semicolon-separated string.
		dao.executeInsert(inserts);
		try {
			dao.getCalendarioFasce("1", 2017, Month.JUNE);
			fail("non rilevato calendario incompleto");
		} catch (Exception e) {
			// ok
		}
		// insert dell'ora mancante del giorno 1:
		dao.executeInsert("insert into fasce values (1, 2017, 6, 1, 2, 1)");
		dao.getCalendarioFasce("1", 2017, Month.JUNE);
	}

}
