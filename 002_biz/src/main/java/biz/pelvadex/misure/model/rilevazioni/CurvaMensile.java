/*
 * Models one month of readings as a sequence of daily curves, one per day from
 * CalendarTools.getDaysOfMonth. Completeness is judged by running a CurveStateVisitor over every
 * hourly slot and reading the counts it gathers. copy and getTotal delegate day by day to
 * CurvaGiornaliera.
 */
package biz.pelvadex.misure.model.rilevazioni;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.lanbenex.pelvadex.arrays.Accumulator;
import org.lanbenex.pelvadex.arrays.AccumulatorSequence;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

public class CurvaMensile<Pod> extends
		AccumulatorSequence<CurvaGiornaliera<Pod>> implements
		Accumulator<CurvaMensile<Pod>> {

	private static final long serialVersionUID = 1L;
	private int anno;
	private Month mese;
	/**
	 * Exposed through isFromQuarti; nothing else in this class reads it.
	 */
	private boolean fromQuarti;

	public CurvaMensile(int anno, Month mese) {
		this(anno, mese, false);
	}

	public CurvaMensile(int anno, Month mese, boolean fromQuarti) {
		this.anno = anno;
		this.mese = mese;
		this.fromQuarti = fromQuarti;
		setup(CalendarTools.getDaysOfMonth(anno, mese));
	}

	public int getAnno() {
		return anno;
	}

	public Month getMese() {
		return mese;
	}

	/**
	 * Clears each day's content in turn rather than using the inherited behaviour.
	 */
	@Override
	public void clear() {
		for (CurvaGiornaliera<Pod> curvaGiornaliera : this) {
			curvaGiornaliera.clear();
		}
	}

	@Override
	public CurvaGiornaliera<Pod> createElement(int index) {
		// Slot index 0 becomes day 1.
		return new CurvaGiornaliera<Pod>(anno, mese, index + 1);
	}


	@Override
	public void addCurva(CurvaMensile<Pod> curva, double mult) {
		super.addCurva(curva, mult);
	}
	
	/**
	 * The slot index comes from the reading's solar fields, while the day comes from the date of
	 * getTime in the default time zone, so both must point to the same day.
	 */
	@Deprecated
	public void set(RilevazioneOraria rilevazione) {
		int annoSolare = rilevazione.getAnno();
		Month meseSolare = rilevazione.getMese();
		int giornoSolare = rilevazione.getGiorno();
		int oraSolare = rilevazione.getOra();

		int index = CalendarTools.getSolarHourIndex(annoSolare, meseSolare,
				giornoSolare, oraSolare);
		Date current = rilevazione.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(current);
		int giorno = calendar.get(Calendar.DATE);
		CurvaGiornaliera<Pod> giornaliera = get(giorno-1);
		giornaliera.set(index, rilevazione);
	}

	/**
	 * The copy is built with the two-argument constructor, so fromQuarti is always false on it.
	 */
	public CurvaMensile<Pod> copy() {
		CurvaMensile<Pod> copy = new CurvaMensile<Pod>(anno, mese);
		Iterator<CurvaGiornaliera<Pod>> templateIterator = this.iterator();
		while (templateIterator.hasNext()) {
			CurvaGiornaliera<Pod> template = templateIterator.next();
			CurvaGiornaliera<Pod> copiaGiorno = template.copy();
			// Each copied day goes back in at its own day number minus 1.
			copy.set(copiaGiorno.getGiorno() - 1, copiaGiorno);
		}
		return copy;
	}

	public StatoCurva getStato() {
		CurveStateVisitor visitor = new CurveStateVisitor();
		return getStato(visitor);
	}
	
	/**
	 * The visitor's counts are never reset, so reusing one across months mixes their totals;
	 * getStato() passes a fresh one.
	 */
	public StatoCurva getStato(CurveStateVisitor visitor) {
		visitor.visit(this);
		return visitor.getStatoCurva();
	}
	
	/**
	 * Builds a new visitor and walks the whole month on each call.
	 */
	public boolean isComplete() {
		return getStato().equals(StatoCurva.COMPLETA);
	}


	/**
	 * Total attiva for the month, as the sum of each day's getTotal.
	 */
	public double getTotal() {
		double total=0;
		for (CurvaGiornaliera<Pod> cg : this) {
			total+=cg.getTotal();
		}
		return total;
	}


	public boolean isFromQuarti() {
		return fromQuarti;
	}
}
