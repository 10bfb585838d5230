/*
 * Holds a year of hourly band assignments as a sequence of twelve months, each a sequence of days,
 * each a sequence of hour slots. Reads and writes descend month, day, hour: the month by ordinal,
 * the day and the hour both counted from 1. The id and year given here are passed down to every
 * level as elements are created.
 */
package biz.pelvadex.misure.model.fasce;

import org.lanbenex.pelvadex.arrays.FixedLengthSequence;
import org.lanbenex.pelvadex.calendar.Month;

public class CalendarioFasce extends FixedLengthSequence<CalendarioFasceMensile> {
	private static final long serialVersionUID = 1L;
	private final int anno;
	private final String id;

	/**
	 * createElement reads id and anno, so they are assigned before setup sizes the sequence to one
	 * slot per month.
	 */
	public CalendarioFasce(String id, int anno) {
		this.id=id;
		this.anno = anno;
		setup(Month.values().length);
	}
	public int getAnno() {
		return anno;
	}
	@Override
	public CalendarioFasceMensile createElement(int index) {
		return new CalendarioFasceMensile(this.id, anno, Month.values()[index]);
	}
	/**
	 * giorno runs from 1 to the days of the month and ora from 1 to 24; lower levels subtract 1 to
	 * reach the slot.
	 */
	public void setFascia(Month mese, int giorno, int ora,FasciaOraria fascia){
		CalendarioFasceMensile calendarioFasceMensile = getFasciaMensile(mese);
		CalendarioFasceGiornaliero giornaliera = calendarioFasceMensile.getFasciaGiornaliera(giorno);
		giornaliera.setFascia(ora,fascia);
	}
	public FasciaOraria getFascia(Month mese, int giorno, int ora){
		CalendarioFasceMensile calendarioFasceMensile = getFasciaMensile(mese);
		CalendarioFasceGiornaliero giornaliera = calendarioFasceMensile.getFasciaGiornaliera(giorno);
		FasciaOraria oraria = giornaliera.getFascia(ora);
		return oraria;
	}
	private CalendarioFasceMensile getFasciaMensile(Month mese) {
		return get(mese.ordinal());
	}
	public String getId() {
		return id;
	}
}
