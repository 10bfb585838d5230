package org.lanbenex.pelvadex.calendar;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date arithmetic in the default time zone. Dates of a day or a month are at midnight. Hours are
 * elapsed hours, so a daylight saving day has 23 or 25 of them; ora is the clock hour from 1
 * (00:00-01:00) to 24.
 */
public final class CalendarTools {

	private static final long MILLIS_PER_HOUR = 3600000L;

	private static final LocalDate END_OF_TIME = LocalDate.of(9999, 12, 31);

	private CalendarTools() {
	}

	/**
	 * Midnight of the given day.
	 */
	public static Date getDate(int anno, Month mese, int giorno) {
		return toDate(getLocalDate(anno, mese, giorno));
	}

	/**
	 * The start of the clock hour ora (1 to 24) of the given day: ora 1 gives 00:00.
	 */
	public static Date getLegalDate(int anno, Month mese, int giorno, int ora) {
		LocalDateTime legale = getLocalDate(anno, mese, giorno).atTime(ora - 1, 0);
		return toDate(legale.atZone(ZoneId.systemDefault()));
	}

	/**
	 * 31 December 9999, later than any real date.
	 */
	public static Date getEndOfTime() {
		return toDate(END_OF_TIME);
	}

	public static int getCurrentYear() {
		return Year.now().getValue();
	}

	/**
	 * The same clock time one day later.
	 */
	public static Date nextDay(Date date) {
		return toDate(toZoned(date).plusDays(1));
	}

	/**
	 * The same clock time one day earlier.
	 */
	public static Date previousDay(Date date) {
		return toDate(toZoned(date).minusDays(1));
	}

	/**
	 * Midnight of the first day of the month of date.
	 */
	public static Date getStartOfMonth(Date date) {
		return toDate(toLocalDate(date).withDayOfMonth(1));
	}

	/**
	 * Midnight of the last day of the month of date.
	 */
	public static Date getEndOfMonth(Date date) {
		return toDate(YearMonth.from(toLocalDate(date)).atEndOfMonth());
	}

	/**
	 * Midnight of the last day of the month.
	 */
	public static Date getEndDate(int anno, Month mese) {
		return toDate(getYearMonth(anno, mese).atEndOfMonth());
	}

	/**
	 * Midnight of the first day of the following month: the exclusive end of the month.
	 */
	public static Date getNextMese(int anno, Month mese) {
		return toDate(getYearMonth(anno, mese).plusMonths(1).atDay(1));
	}

	/**
	 * Midnight of the first day of the month after the month of date.
	 */
	public static Date getNextMese(Date date) {
		return toDate(YearMonth.from(toLocalDate(date)).plusMonths(1).atDay(1));
	}

	/**
	 * Midnight of the first day of the previous month.
	 */
	public static Date getPrevMese(int anno, Month mese) {
		return toDate(getYearMonth(anno, mese).minusMonths(1).atDay(1));
	}

	/**
	 * True when date falls on the last day of its month.
	 */
	public static boolean isFineMese(Date date) {
		LocalDate day = toLocalDate(date);
		return day.getDayOfMonth() == day.lengthOfMonth();
	}

	public static int getAnno(Date date) {
		return toLocalDate(date).getYear();
	}

	public static Month getMese(Date date) {
		return Month.valueOf(toLocalDate(date).getMonthValue());
	}

	public static int getGiorno(Date date) {
		return toLocalDate(date).getDayOfMonth();
	}

	public static int getDaysOfMonth(int anno, Month mese) {
		return getYearMonth(anno, mese).lengthOfMonth();
	}

	/**
	 * 365, or 366 in a leap year.
	 */
	public static long getDaysOfYear(int anno) {
		return Year.of(anno).length();
	}

	/**
	 * The days from start to end, end excluded: whole calendar days, whatever the daylight saving.
	 */
	public static long getDays(Date start, Date end) {
		return ChronoUnit.DAYS.between(toLocalDate(start), toLocalDate(end));
	}

	/**
	 * The elapsed hours from start to end, end excluded.
	 */
	public static int getHours(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / MILLIS_PER_HOUR);
	}

	/**
	 * 24, or 23 and 25 on the days the clock moves to and from daylight saving time.
	 */
	public static int getHoursOfDay(Date date) {
		return getHoursOfDay(toLocalDate(date));
	}

	public static int getHoursOfDay(int anno, Month mese, int giorno) {
		return getHoursOfDay(getLocalDate(anno, mese, giorno));
	}

	/**
	 * The elapsed hours of the month, daylight saving changes included.
	 */
	public static int getHoursOfMonth(int anno, Month mese) {
		YearMonth month = getYearMonth(anno, mese);
		return getHours(toDate(month.atDay(1)), toDate(month.plusMonths(1).atDay(1)));
	}

	/**
	 * The clock hour (1 to 24) of the quarter hour indQuarto of the day, indQuarto counting the
	 * quarters elapsed since midnight. On a 25-hour day two hours give ora 3, on a 23-hour day no
	 * quarter gives ora 3.
	 */
	public static int getOra24(int anno, Month mese, int giorno, int indQuarto) {
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese, giorno);
		calendar.setIndex(indQuarto);
		return calendar.getOra();
	}

	/**
	 * The calendar index elapsed hours after midnight of the given day.
	 */
	public static PelvadexCalendar getCalendarFromIndex(int anno, Month mese, int giorno, int index) {
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese, giorno);
		calendar.addOre(index);
		return calendar;
	}

	/**
	 * The hour, given in standard time (ora solare, 1 to 24), as the index of the elapsed hours
	 * from the start of the clock day it falls in: the reverse of getCalendarFromIndex and
	 * PelvadexCalendar's *Solare getters.
	 */
	public static int getSolarHourIndex(int anno, Month mese, int giorno, int ora) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDateTime solare = getLocalDate(anno, mese, giorno).atTime(ora - 1, 0);
		ZoneOffset standardOffset = zone.getRules().getStandardOffset(solare.toInstant(ZoneOffset.UTC));
		ZonedDateTime legale = solare.toInstant(standardOffset).atZone(zone);
		ZonedDateTime startOfDay = legale.toLocalDate().atStartOfDay(zone);
		return (int) Duration.between(startOfDay, legale).toHours();
	}

	public static Date max(Date date1, Date date2) {
		return date1.before(date2) ? date2 : date1;
	}

	public static Date min(Date date1, Date date2) {
		return date2.before(date1) ? date2 : date1;
	}

	/**
	 * The later date, or the other one when one is null (null when both are).
	 */
	public static Date maxNullable(Date date1, Date date2) {
		return date1 == null ? date2 : date2 == null ? date1 : max(date1, date2);
	}

	/**
	 * The earlier date, or the other one when one is null (null when both are).
	 */
	public static Date minNullable(Date date1, Date date2) {
		return date1 == null ? date2 : date2 == null ? date1 : min(date1, date2);
	}

	/**
	 * True when the two intervals, ends included, share at least one instant.
	 */
	public static boolean overlaps(Date inizio1, Date fine1, Date inizio2, Date fine2) {
		return !inizio1.after(fine2) && !inizio2.after(fine1);
	}

	/**
	 * Every month with its full name in the locale, in calendar order.
	 */
	public static Map<Month, String> getMonthInfos(Locale locale) {
		Map<Month, String> infos = new LinkedHashMap<Month, String>();
		for (Month mese : Month.values()) {
			infos.put(mese, java.time.Month.of(mese.getIndex()).getDisplayName(TextStyle.FULL, locale));
		}
		return infos;
	}

	private static int getHoursOfDay(LocalDate day) {
		ZoneId zone = ZoneId.systemDefault();
		return (int) Duration.between(day.atStartOfDay(zone), day.plusDays(1).atStartOfDay(zone)).toHours();
	}

	private static LocalDate getLocalDate(int anno, Month mese, int giorno) {
		return LocalDate.of(anno, mese.getIndex(), giorno);
	}

	private static YearMonth getYearMonth(int anno, Month mese) {
		return YearMonth.of(anno, mese.getIndex());
	}

	private static ZonedDateTime toZoned(Date date) {
		// getTime(), not toInstant(): java.sql.Date does not support toInstant().
		return ZonedDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	private static LocalDate toLocalDate(Date date) {
		return toZoned(date).toLocalDate();
	}

	private static Date toDate(ZonedDateTime time) {
		return new Date(time.toInstant().toEpochMilli());
	}

	private static Date toDate(LocalDate day) {
		return toDate(day.atStartOfDay(ZoneId.systemDefault()));
	}
}
