/*
 * Holds the band assignment for each hour of one day as a fixed sequence of 24 hour slots. Hours
 * are counted from 1 in setFascia and getFascia and converted to 0-based slots here. The id and
 * date fields are copied into each slot when it is created.
 */
package biz.pelvadex.misure.model.fasce;

import java.util.Date;

import org.lanbenex.pelvadex.arrays.FixedLengthSequence;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class CalendarioFasceGiornaliero extends
		FixedLengthSequence<CalendarioFasceOrario> {
	private static final long serialVersionUID = 1L;

	private String id;
	private int anno;
	private Month mese;
	private int giorno;


	public CalendarioFasceGiornaliero(String id, int anno, Month mese, int giorno) {
		this.id = id;
		this.anno = anno;
		this.mese = mese;
		this.giorno = giorno;
		// Always 24 slots, whatever the date.
		setup(24);
	}

	public int getAnno() {
		return anno;
	}

	/**
	 * These setters change only this object; hour slots already created keep the year, month and
	 * day they were built with.
	 */
	public void setAnno(int anno) {
		this.anno = anno;
	}

	public Month getMese() {
		return mese;
	}

	public void setMese(Month mese) {
		this.mese = mese;
	}

	public int getGiorno() {
		return giorno;
	}

	public void setGiorno(int giorno) {
		this.giorno = giorno;
	}

	@Override
	public CalendarioFasceOrario createElement(int index) {
		// Slot index 0 is hour 1 and index 23 is hour 24.
		int ora = index + 1;
		return new CalendarioFasceOrario(id, anno, mese, giorno, ora);
	}

	public void setFascia(int ora, FasciaOraria fascia) {
		// ora must be 1 to 24; ora 24 reaches slot 23.
		CalendarioFasceOrario item = get(ora - 1);
		item.setFascia(fascia);
	}

	public FasciaOraria getFascia(int ora) {
		CalendarioFasceOrario item = get(ora - 1);
		return item.getFascia();
	}

	public Date getDate() {
		return CalendarTools.getDate(anno, mese, giorno);
	}
}
