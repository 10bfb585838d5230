/*
 * Holds one month of daily band calendars, sized to the month's length from CalendarTools. Days
 * are addressed from 1 and each created day receives this month's id, year and month.
 */
package biz.pelvadex.misure.model.fasce;

import org.lanbenex.pelvadex.arrays.FixedLengthSequence;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class CalendarioFasceMensile extends
		FixedLengthSequence<CalendarioFasceGiornaliero> {
	private static final long serialVersionUID = 1L;

	private String id;
	private int anno;
	private Month mese;

	public CalendarioFasceMensile(String id, int anno, Month mese) {
		this.id = id;
		this.anno = anno;
		this.mese = mese;
		// A 30-day month gets 30 slots; getFasciaGiornaliera(31) on it falls outside the sequence.
		int daysOfMonth = CalendarTools.getDaysOfMonth(anno, mese);
		setup(daysOfMonth);
	}

	public int getAnno() {
		return anno;
	}

	public Month getMese() {
		return mese;
	}

	/**
	 * giorno is 1-based, so day 1 is slot 0.
	 */
	public CalendarioFasceGiornaliero getFasciaGiornaliera(int giorno) {
		return get(giorno - 1);
	}
	
	public void setFasciaGiornaliera(int giorno, CalendarioFasceGiornaliero fascia) {
		set(giorno - 1, fascia);
	}


	@Override
	public CalendarioFasceGiornaliero createElement(int index) {
		// Slot index 0 becomes day 1.
		return new CalendarioFasceGiornaliero(id, anno, mese, index + 1);
	}
	public String getId() {
		return id;
	}

}
