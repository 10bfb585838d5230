/*
 * Checks AnnualGasProfiler and AnnualProfileBuilder against a Proxy giada DAO that builds each
 * day's profile from the date and counts every call. One case checks the daily share of an annual
 * consumption, one that the builder caches per profile code and month, and one that a failing
 * lookup yields null.
 */
package biz.pelvadex.prebilling.gas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Daily consumption from the annual consumption and the withdrawal profile (percent per day).
 */
public class AnnualGasProfilerTest {

	@Test
	public void dailyConsumptionIsTheProfileShareOfTheAnnual() throws Exception {
		// the profile value is the day of the month / 10 percent
		AnnualGasProfiler profiler = new AnnualGasProfiler("P1", 2023, Month.FEBRUARY, giada(new AtomicInteger(), false));
		assertEquals(6, profiler.getConsumoGiorno(1200, CalendarTools.getDate(2023, Month.FEBRUARY, 5)), 1e-9);
		// 1200 * 0.5% = 6 on the 5th and 1200 * 2.8% = 33.6 on the 28th.
		assertEquals(33.6, profiler.getConsumoGiorno(1200, CalendarTools.getDate(2023, Month.FEBRUARY, 28)), 1e-9);
	}

	@Test
	public void builderLoadsAProfileOncePerMonth() {
		AtomicInteger calls = new AtomicInteger();
		AnnualProfileBuilder builder = new AnnualProfileBuilder(giada(calls, false));
		GasProfiler profiler = builder.getProfiler("P1", 2023, Month.FEBRUARY);
		assertSame(profiler, builder.getProfiler("P1", 2023, Month.FEBRUARY));
		// February 2023 has 28 days: one DAO call each for the first request, none for the second.
		assertEquals(28, calls.get());
	}

	@Test
	public void builderGivesNullForAMissingProfile() {
		// Every DAO call throws DataNotFoundException, and the builder answers null instead of
		// passing it on.
		assertNull(new AnnualProfileBuilder(giada(new AtomicInteger(), true)).getProfiler("P1", 2023, Month.MARCH));
	}

	private static GiadaGasDao giada(AtomicInteger calls, boolean missing) {
		return (GiadaGasDao) Proxy.newProxyInstance(GiadaGasDao.class.getClassLoader(), new Class<?>[] { GiadaGasDao.class },
				(proxy, method, args) -> {
					calls.incrementAndGet();
					if (missing) {
						throw new DataNotFoundException("missing.profilo", (String) args[0]);
					}
					Date date = (Date) args[1];
					// %td gives the two-digit day of the month, parsed back to an int.
					int day = Integer.parseInt(String.format("%td", date));
					return new ProfiloPrelievo(day, (String) args[0], date, day / 10.);
				});
	}
}
