/*
 * Checks that merging a pod month into the total month lines days up by date, not by position. The
 * pod month starts with an extra day from the previous month, yet with a window that begins on
 * that day, the pod's first February day must still land on the total's first day and its third
 * day on the total's third.
 */
package biz.pelvadex.prebilling.model.misure;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Merging a pod month into the full-month total, as TariffeBuilder.buildRilMeseTot does.
 */
public class RilMeseTest {

	/**
	 * Builds a day of quarter readings, four per hour of the day as CalendarTools counts them, all
	 * with the same active value.
	 */
	private static RilGiorno day(Date date, double attiva) {
		RilGiorno rilGiorno = new RilGiorno(date);
		for (int index = 0; index < CalendarTools.getHoursOfDay(date) * 4; index++) {
			rilGiorno.add(new RilQuarto(index, "", "", attiva, 0.0, 0.0, 0.0, 1.0, RilQuartoType.REALE));
		}
		return rilGiorno;
	}

	@Test
	public void extraEarlierDayOfThePodMonthDoesNotShiftTheFollowingDays() {
		Date jan31 = CalendarTools.getDate(2024, Month.JANUARY, 31);
		Date feb3 = CalendarTools.getDate(2024, Month.FEBRUARY, 3);
		RilMese tot = new RilMese(null, 2024, Month.FEBRUARY, null);
		RilMese pod = new RilMese("POD", 2024, Month.FEBRUARY, "M");
		pod.add(day(jan31, 100.0));
		for (int giorno = 1; giorno <= 3; giorno++) {
			tot.add(day(CalendarTools.getDate(2024, Month.FEBRUARY, giorno), 0.0));
			pod.add(day(CalendarTools.getDate(2024, Month.FEBRUARY, giorno), giorno));
		}
		tot.merge(pod, jan31, feb3, 1.0);
		assertEquals(1.0, tot.get(0).get(0).getAttiva(), 1e-9);
		assertEquals(3.0, tot.get(2).get(95).getAttiva(), 1e-9);
	}
}
