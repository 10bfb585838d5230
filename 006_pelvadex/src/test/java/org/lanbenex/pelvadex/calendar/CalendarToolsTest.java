package org.lanbenex.pelvadex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Day, month and hour arithmetic. Runs in Europe/Rome, where 27 March 2016 had 23 hours and
 * 30 October 2016 had 25.
 */
public class CalendarToolsTest {

	private static TimeZone defaultZone;

	@BeforeClass
	public static void setRomeZone() {
		defaultZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
	}

	@AfterClass
	public static void restoreZone() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	public void monthsAndDaysCrossMonthAndYearEnds() {
		assertEquals(Month.DECEMBER, Month.valueOf(12));
		assertEquals(12, Month.DECEMBER.getIndex());
		assertEquals(date(2017, Month.JANUARY, 1), CalendarTools.getNextMese(2016, Month.DECEMBER));
		assertEquals(date(2017, Month.JANUARY, 1), CalendarTools.getNextMese(date(2016, Month.DECEMBER, 15)));
		assertEquals(date(2016, Month.DECEMBER, 1), CalendarTools.getPrevMese(2017, Month.JANUARY));
		assertEquals(date(2017, Month.JANUARY, 1), CalendarTools.nextDay(date(2016, Month.DECEMBER, 31)));
		assertEquals(date(2016, Month.DECEMBER, 31), CalendarTools.previousDay(date(2017, Month.JANUARY, 1)));
		assertEquals(date(2016, Month.APRIL, 30), CalendarTools.getEndOfMonth(date(2016, Month.APRIL, 15)));

		// One month after 31 January is the last day of February.
		PelvadexCalendar calendar = new PelvadexCalendar(2016, Month.JANUARY, 31);
		calendar.addMesi(1);
		assertEquals(date(2016, Month.FEBRUARY, 29), calendar.getDate());
		// December plus one month is January of the next year.
		calendar = new PelvadexCalendar(2016, Month.DECEMBER, 10);
		calendar.addMesi(1);
		assertEquals(2017, calendar.getAnno());
		assertEquals(Month.JANUARY, calendar.getMese());
	}

	@Test
	public void leapYears() {
		assertEquals(29, CalendarTools.getDaysOfMonth(2016, Month.FEBRUARY));
		assertEquals(28, CalendarTools.getDaysOfMonth(2015, Month.FEBRUARY));
		assertEquals(28, CalendarTools.getDaysOfMonth(1900, Month.FEBRUARY));
		assertEquals(29, CalendarTools.getDaysOfMonth(2000, Month.FEBRUARY));
		assertEquals(366, CalendarTools.getDaysOfYear(2016));
		assertEquals(365, CalendarTools.getDaysOfYear(2017));
		assertEquals(date(2016, Month.FEBRUARY, 29), CalendarTools.getEndDate(2016, Month.FEBRUARY));
		assertEquals(date(2016, Month.FEBRUARY, 29), CalendarTools.previousDay(date(2016, Month.MARCH, 1)));
		assertTrue(CalendarTools.isFineMese(date(2015, Month.FEBRUARY, 28)));
		assertFalse(CalendarTools.isFineMese(date(2016, Month.FEBRUARY, 28)));
		assertEquals(8784, CalendarTools.getHours(date(2016, Month.JANUARY, 1), date(2017, Month.JANUARY, 1)));
	}

	@Test
	public void daylightSavingDaysHave23Or25Hours() {
		assertEquals(23, CalendarTools.getHoursOfDay(2016, Month.MARCH, 27));
		assertEquals(25, CalendarTools.getHoursOfDay(date(2016, Month.OCTOBER, 30)));
		assertEquals(24, CalendarTools.getHoursOfDay(2016, Month.OCTOBER, 31));
		assertEquals(743, CalendarTools.getHoursOfMonth(2016, Month.MARCH));
		assertEquals(745, CalendarTools.getHoursOfMonth(2016, Month.OCTOBER));
		// Days are calendar days, even when a month lost an hour.
		assertEquals(31, CalendarTools.getDays(date(2016, Month.MARCH, 1), date(2016, Month.APRIL, 1)));
		// A day later is midnight again, 25 hours after.
		Date nextDay = CalendarTools.nextDay(date(2016, Month.OCTOBER, 30));
		assertEquals(date(2016, Month.OCTOBER, 31), nextDay);
	}

	@Test
	public void quarterIndexGivesClockHourOnDaylightSavingDays() {
		// 27 March: 02:00 becomes 03:00, so quarter 8 is already in ora 4.
		assertEquals(2, CalendarTools.getOra24(2016, Month.MARCH, 27, 7));
		assertEquals(4, CalendarTools.getOra24(2016, Month.MARCH, 27, 8));
		assertEquals(24, CalendarTools.getOra24(2016, Month.MARCH, 27, 91));
		// 30 October: 02:00-03:00 comes twice, quarters 8 to 15 are all in ora 3.
		assertEquals(3, CalendarTools.getOra24(2016, Month.OCTOBER, 30, 8));
		assertEquals(3, CalendarTools.getOra24(2016, Month.OCTOBER, 30, 15));
		assertEquals(4, CalendarTools.getOra24(2016, Month.OCTOBER, 30, 16));
		assertEquals(24, CalendarTools.getOra24(2016, Month.OCTOBER, 30, 99));

		// Walking 15 minutes at a time, the 25-hour day has 100 quarters.
		PelvadexCalendar calendar = new PelvadexCalendar(2016, Month.OCTOBER, 30);
		int quarters = 0;
		while (calendar.getGiorno() == 30) {
			assertEquals(quarters, calendar.getIndex());
			calendar.addMinuti(15);
			quarters++;
		}
		assertEquals(100, quarters);
	}

	@Test
	public void solarHoursOfAClockDay() {
		// In summer the first clock hour is the last solar hour of the day before, here across the
		// month end.
		PelvadexCalendar calendar = CalendarTools.getCalendarFromIndex(2016, Month.JULY, 1, 0);
		assertEquals(2016, calendar.getAnnoSolare());
		assertEquals(Month.JUNE, calendar.getMeseSolare());
		assertEquals(30, calendar.getGiornoSolare());
		assertEquals(24, calendar.getOraSolare());
		assertEquals(1, calendar.getOra());
		// In winter solar and clock hours are the same.
		calendar = CalendarTools.getCalendarFromIndex(2017, Month.JANUARY, 1, 0);
		assertEquals(1, calendar.getGiornoSolare());
		assertEquals(1, calendar.getOraSolare());

		// getSolarHourIndex gives back the index of every hour of the 25-hour day.
		for (int index = 0; index < 25; index++) {
			calendar = CalendarTools.getCalendarFromIndex(2016, Month.OCTOBER, 30, index);
			assertEquals(index, CalendarTools.getSolarHourIndex(calendar.getAnnoSolare(), calendar.getMeseSolare(),
					calendar.getGiornoSolare(), calendar.getOraSolare()));
		}
	}

	@Test
	public void iterationOverHoursAndDays() {
		List<Integer> hours = new ArrayList<Integer>();
		for (Integer ora : new HourIterable()) {
			hours.add(ora);
		}
		assertEquals(24, hours.size());
		assertEquals(Integer.valueOf(1), hours.get(0));
		assertEquals(Integer.valueOf(24), hours.get(23));
		// ora 1 starts at midnight.
		assertEquals(date(2016, Month.JUNE, 5), CalendarTools.getLegalDate(2016, Month.JUNE, 5, 1));

		Iterator<Integer> days = new DaysOfMonthIterator(2016, Month.FEBRUARY);
		int last = 0;
		while (days.hasNext()) {
			last = days.next();
		}
		assertEquals(29, last);
	}

	private static Date date(int anno, Month mese, int giorno) {
		return CalendarTools.getDate(anno, mese, giorno);
	}
}
