package org.lanbenex.pelvadex.calendar;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * A date and time in the default time zone that can be moved by giorni, mesi, ore and minuti.
 * <p>
 * ora is the clock hour (ora legale) counted from 1: ora 1 is 00:00-01:00, ora 24 is 23:00-24:00.
 * The index counts the quarter hours elapsed since the start of the day, so a daylight saving day
 * has 92 or 100 of them. The *Solare getters read the same instant in standard time (ora solare),
 * that is without the daylight saving hour.
 */
public class PelvadexCalendar implements Comparable<PelvadexCalendar> {

	private ZonedDateTime time;

	/**
	 * The current instant.
	 */
	public PelvadexCalendar() {
		this(new Date());
	}

	public PelvadexCalendar(Date date) {
		setDate(date);
	}

	/**
	 * Midnight of the first day of the month.
	 */
	public PelvadexCalendar(int anno, Month mese) {
		this(anno, mese, 1);
	}

	/**
	 * Midnight of the given day.
	 */
	public PelvadexCalendar(int anno, Month mese, int giorno) {
		this.time = LocalDate.of(anno, mese.getIndex(), giorno).atStartOfDay(ZoneId.systemDefault());
	}

	public Date getDate() {
		return new Date(time.toInstant().toEpochMilli());
	}

	public void setDate(Date date) {
		// getTime(), not toInstant(): java.sql.Date does not support toInstant().
		this.time = ZonedDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	public int getAnno() {
		return time.getYear();
	}

	public Month getMese() {
		return Month.valueOf(time.getMonthValue());
	}

	public int getGiorno() {
		return time.getDayOfMonth();
	}

	/**
	 * Moves to the given day of the same month, keeping the time of day.
	 */
	public void setGiorno(int giorno) {
		time = time.withDayOfMonth(giorno);
	}

	/**
	 * The clock hour from 1 to 24.
	 */
	public int getOra() {
		return time.getHour() + 1;
	}

	/**
	 * The quarter hours elapsed since the start of the day.
	 */
	public int getIndex() {
		return (int) (Duration.between(startOfDay(), time).toMinutes() / 15);
	}

	/**
	 * Moves to the start of the day plus index quarter hours of elapsed time.
	 */
	public void setIndex(int index) {
		time = startOfDay().plusMinutes(15L * index);
	}

	/**
	 * Moves to midnight of the same day.
	 */
	public void resetTime() {
		time = startOfDay();
	}

	/**
	 * Keeps the day of month, or takes the last day of the new month when it is shorter.
	 */
	public void addMesi(int mesi) {
		time = time.plusMonths(mesi);
	}

	/**
	 * Keeps the clock time, so a day may last 23 or 25 hours.
	 */
	public void addGiorni(int giorni) {
		time = time.plusDays(giorni);
	}

	/**
	 * Adds elapsed hours: on a daylight saving day the clock hour may repeat or be skipped.
	 */
	public void addOre(int ore) {
		time = time.plusHours(ore);
	}

	public void addMinuti(int minuti) {
		time = time.plusMinutes(minuti);
	}

	public boolean after(PelvadexCalendar calendar) {
		return time.isAfter(calendar.time);
	}

	/**
	 * Orders by instant (SplitResellerStrategy keeps months in a TreeSet).
	 */
	@Override
	public int compareTo(PelvadexCalendar calendar) {
		return time.toInstant().compareTo(calendar.time.toInstant());
	}

	public int getAnnoSolare() {
		return getSolare().getYear();
	}

	public Month getMeseSolare() {
		return Month.valueOf(getSolare().getMonthValue());
	}

	public int getGiornoSolare() {
		return getSolare().getDayOfMonth();
	}

	/**
	 * The standard time hour from 1 to 24. In summer, the first clock hour of a day is ora 24 of
	 * the day before.
	 */
	public int getOraSolare() {
		return getSolare().getHour() + 1;
	}

	private LocalDateTime getSolare() {
		Instant instant = time.toInstant();
		ZoneOffset standardOffset = time.getZone().getRules().getStandardOffset(instant);
		return LocalDateTime.ofInstant(instant, standardOffset);
	}

	private ZonedDateTime startOfDay() {
		return time.toLocalDate().atStartOfDay(time.getZone());
	}
}
