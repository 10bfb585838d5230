/*
 * Represents one calendar month as a Calendar normalised to day 1 at 00:00:00.000 and derives
 * bounds, neighbours and labels from it. Each constructor ends up in the Calendar constructor,
 * whose cleanPeriod call does the normalising, and the passed Calendar is kept and changed in
 * place rather than copied. Derived dates are computed on clones so the held calendar does not
 * move. Equality and hashing look only at year and month.
 */
package biz.pelvadex.misure.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;

public class WorkingPeriod {

	private Calendar calendar;

	public WorkingPeriod() {
		this(Calendar.getInstance());
	}

	public WorkingPeriod(Date date) {
		this(newCalendar(date));
	}

	public WorkingPeriod(Calendar calendar) {
		this.calendar = calendar;
		cleanPeriod();
	}

	/**
	 * Day is already 1 after cleanPeriod, so setting a shorter month cannot roll over into the
	 * following one.
	 */
	public WorkingPeriod(int year, Month month) {
		this();
		this.calendar.set(Calendar.YEAR, year);
		this.calendar.set(Calendar.MONTH, month.ordinal());
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Works on a fresh Calendar, so this period is untouched; because the day is 1, shifting March
	 * by -1 lands on 1 February with no end-of-month clamping.
	 */
	public WorkingPeriod shifted(int months) {
		Calendar previous = Calendar.getInstance();
		previous.setTime(calendar.getTime());
		previous.add(Calendar.MONTH, months);
		return new WorkingPeriod(previous);
	}

	public WorkingPeriod previous() {
		return shifted(-1);
	}
	
	public WorkingPeriod next() {
		return shifted(1);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Month constants must be declared in Calendar's order, January at ordinal 0, for this lookup
	 * to match.
	 */
	public Month getMonth() {
		return Month.values()[calendar.get(Calendar.MONTH)];
	}

	public Date getStartDate() {
		Calendar copy = this.clone().getCalendar();
		copy.set(Calendar.DATE, 1);
		return copy.getTime();
	}
	
	@Deprecated
	public Date getEndDate() {
		// Start of next month minus one millisecond: March 2024 gives 31 March 2024 23:59:59.999.
		Calendar copy = this.clone().getCalendar();
		copy.add(Calendar.MONTH, 1);
		copy.add(Calendar.MILLISECOND, -1);
		return copy.getTime();
	}

	public Date getEndTime() {
		Calendar copy = this.clone().getCalendar();
		copy.add(Calendar.MONTH, 1);
		copy.add(Calendar.MILLISECOND, -1);
		return copy.getTime();
	}

	/**
	 * Last day at midnight: March 2024 gives 31 March 2024 00:00.
	 */
	public Date getLastDate() {
		Calendar copy = this.clone().getCalendar();
		copy.add(Calendar.MONTH, 1);
		copy.add(Calendar.DATE, -1);
		return copy.getTime();
	}

	@Override
	public WorkingPeriod clone() {
		// The calendar is cloned first so that cleanPeriod in the constructor works on the copy.
		Calendar copy = (Calendar) this.calendar.clone();
		WorkingPeriod period = new WorkingPeriod(copy);
		return period;
	}

	@Override
	public String toString() {
		SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy");
		return formatter.format(getCalendar().getTime());
	}

	/**
	 * @return the period formatted as yyyyMM
	 */
	public String getName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		return formatter.format(getCalendar().getTime());
	}

	@Override
	public boolean equals(Object object) {
		boolean value = false;
		if (object instanceof WorkingPeriod) {
			WorkingPeriod wo = (WorkingPeriod) object;
			value = (this.getYear() == wo.getYear())
					&& this.getMonth() == wo.getMonth();
		}
		return value;
	}

	/**
	 * Both ends are inclusive, from day 1 at midnight to the last millisecond of the month.
	 */
	public boolean covers(Date date) {
		Date startDate = getStartDate();
		Date endDate = getEndDate();
		if ((startDate.before(date) || startDate.equals(date))
				&& (endDate.after(date) || endDate.equals(date))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// For March 2024 the code is 2024 * 100 + 2 = 202402, which for an Integer is also its
		// hash; it matches equals since both use year and month.
		int code = getYear() * 100 + getMonth().ordinal();
		return Integer.valueOf(code).hashCode();
	}

	private static Calendar newCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
	
	private void cleanPeriod() {
		this.calendar.set(Calendar.DATE, 1);
		this.calendar.set(Calendar.HOUR_OF_DAY, 0);
		this.calendar.set(Calendar.MINUTE, 0);
		this.calendar.set(Calendar.SECOND, 0);
		this.calendar.set(Calendar.MILLISECOND, 0);
	}

}
