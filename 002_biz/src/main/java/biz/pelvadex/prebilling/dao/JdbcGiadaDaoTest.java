/*
 * Runs against the giada database that TestConfiguration describes. The test empties contratti and
 * pod and checks that May 2017 yields no pod rows. It then inserts ten pod rows and checks the row
 * count and the fields of the first row returned.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.giada.RigaPod;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.NotDeletableException;
import org.lanbenex.pelvadex.db.QueryTemplate;

public class JdbcGiadaDaoTest extends TestCase {

	public void testGetRighePod() throws IOException, NotDeletableException, DuplicateKeyException {
		final PrebillingConfiguration configuration = new TestConfiguration();
		final JdbcGiadaDao dao = new JdbcGiadaDao(configuration);
		resetDb(dao);
		// An empty pod code reads every pod of the month.
		List<RigaPod> righePod = dao.getRighePod(2017, Month.MAY, "", null, new HashSet<String>());
		assertEquals(0, righePod.size());
		fillRighePodDb(dao);
		righePod = dao.getRighePod(2017, Month.MAY, "", null, new HashSet<String>());
		// All ten rows share the same dates, so every one of them is expected for May 2017.
		assertEquals(10, righePod.size());
		// Expecting statoUtenza1 here relies on the DAO returning the row with codice 1 first.
		final RigaPod rigaPod = righePod.get(0);
		final String statoUtenza = rigaPod.getStatoUtenza();
		assertEquals("statoUtenza1", statoUtenza);
		final boolean allineato = rigaPod.isAllineato();
		assertEquals(false, allineato);
		final String dispatcher = rigaPod.getDispatcher();
		assertEquals("dispatcher", dispatcher);
	}

	/**
	 * The values are positional, so their order must match the column order of the pod table.
	 * codice runs from 1 to 10, statoUtenza is "statoUtenza" plus the same number, and the last
	 * column is always "dispatcher".
	 */
	private static void fillRighePodDb(final JdbcGiadaDao dao) throws DuplicateKeyException {
		final int max = 10;
		for (int i = 1; i <= max; i++) {
			final QueryTemplate query = new QueryTemplate("insert into pod values(:codice,'1','2','3','1','2',:statoUtenza,'2017-01-01','2017-12-31','1','1','true','true','true','true','2016-12-31','2016-12-31','NO','2016-01-31','2016-01-31','dispatcher')");
			query.replace(":codice", i);
			query.replace(":statoUtenza", "statoUtenza" + i);
			dao.executeInsert(query);
		}
	}

	/**
	 * Empties contratti before pod. A failure surfaces as NotDeletableException.
	 */
	private static void resetDb(final JdbcGiadaDao dao) throws NotDeletableException {
		dao.executeDelete("delete from contratti");
		dao.executeDelete("delete from pod");
	}

}
