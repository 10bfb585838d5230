/*
 * Models one day of hourly readings whose length comes from CalendarTools.getHoursOfDay rather
 * than a fixed 24. Each slot is created as a RilevazioneOrariaSolare stamped with the solar year,
 * month, day and hour that CalendarTools maps its index to. The year, month and day setters push
 * their value into every slot, while copy and getTotal read the slots in order.
 */
package biz.pelvadex.misure.model.rilevazioni;

import java.util.Iterator;

import org.lanbenex.pelvadex.arrays.Accumulator;
import org.lanbenex.pelvadex.arrays.AccumulatorSequence;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

public class CurvaGiornaliera<Pod> extends AccumulatorSequence<RilevazioneOraria>
		implements Accumulator<CurvaGiornaliera<Pod>> {
	private static final long serialVersionUID = 1L;
	
	private int anno;
	private Month mese;
	private int giorno;

	public CurvaGiornaliera(int anno, Month mese, int giorno) {
		this.anno = anno;
		this.mese = mese;
		this.giorno = giorno;
		int hours = CalendarTools.getHoursOfDay(anno, mese, giorno);
		setup(hours);
	}

	
	@Override
	public RilevazioneOraria createElement(int index) {
		// The slot's date parts come from the calendar built for this index, not straight from
		// this day's fields.
		PelvadexCalendar calendar = CalendarTools.getCalendarFromIndex(anno, mese, giorno, index);
		int annoSolare = calendar.getAnnoSolare();
		Month meseSolare = calendar.getMeseSolare();
		int giornoSolare = calendar.getGiornoSolare();
		int oraSolare = calendar.getOraSolare();
		return new RilevazioneOrariaSolare<Pod>(annoSolare, meseSolare, giornoSolare, oraSolare);
	}

	@Override
	public void addCurva(CurvaGiornaliera<Pod> curva, double mult) {
		super.addCurva(curva, mult);
	}
	
	public int getAnno() {
		return anno;
	}

	/**
	 * Each slot is updated too, so the day and its readings keep the same year; setMese and
	 * setGiorno do the same.
	 */
	public void setAnno(int anno) {
		this.anno = anno;
		for (RilevazioneOraria oraria : this) {
			oraria.setAnno(anno);
		}
	}

	public Month getMese() {
		return mese;
	}

	public void setMese(Month mese) {
		this.mese = mese;
		for (RilevazioneOraria oraria : this) {
			oraria.setMese(mese);
		}
	}

	public int getGiorno() {
		return giorno;
	}

	public void setGiorno(int giorno) {
		this.giorno = giorno;
		for (RilevazioneOraria oraria : this) {
			oraria.setGiorno(giorno);
		}
	}

	/**
	 * Builds a new day with the same date and so the same slot count, then walks both sequences in
	 * step.
	 */
	public CurvaGiornaliera<Pod> copy() {
		CurvaGiornaliera<Pod> copy = new CurvaGiornaliera<Pod>(anno, mese,
				giorno);
		Iterator<RilevazioneOraria> templateIterator = this.iterator();
		Iterator<RilevazioneOraria> copyIterator = copy.iterator();
		while (templateIterator.hasNext() && copyIterator.hasNext()) {
			RilevazioneOraria template = templateIterator.next();
			RilevazioneOraria next = copyIterator.next();
			// Only slots whose state is set are copied, and only attiva and reattiva; potenza and
			// unset slots keep what a new slot starts with.
			if (template.getState().isSet()) {
				next.setAttiva(template.getAttiva());
				next.setReattiva(template.getReattiva());
			}
		}
		return copy;
	}


	/**
	 * Sums attiva over every slot, unset ones included.
	 */
	public double getTotal() {
		double total = 0;
		for (RilevazioneOraria ro : this) {
			total += ro.getAttiva();
		}
		return total;
		
	}

}
