package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.misure.DateContainer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

/**
 * oggetto per mantenere misure di ogni POD, ordinate per data crescente. Per
 * ricercare la misure valide in una specifica data uso il metodo get(pod,
 * data). Si trova la prima misura con data successive, mentre quelle prcedenti
 * sono scartate
 */

public class ListMapKeyDate<T extends DateContainer & KeyRecord<String>>
		extends SimpleSafeListMap<String, T> {
	/**
	 * Used only to format the date in the not-found error detail.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd-MM-yyyy");

	public ListMapKeyDate(final String label) {
		super(label);

	}

	/**
	 * metodo che usa come data limite l'ultimo giorno del mese successivo
	 * alla data misura
	 */
	public T get(final String codice, final Date dataMisura)
			throws DataNotFoundException {
		// Computes the last day of the month after dataMisura: 15 March becomes 1 March, then 1
		// May, then 30 April.
		final PelvadexCalendar calendar = new PelvadexCalendar(dataMisura);
		calendar.setGiorno(1);
		calendar.addMesi(2);
		calendar.addGiorni(-1);
		final Date lastDate = calendar.getDate();
		return this.get(codice, dataMisura, lastDate);
	}

	public T get(final String codice, final Date dataMisura, final Date lastDate)
			throws DataNotFoundException {

		final List<T> misure = this.get(codice);

		T value = null;

		// vedo il primo elemento che e' a data superiore
		final Iterator<T> iterator = misure.iterator();

		// Relies on each list being sorted by ascending date. The loop stops at the first match or
		// at the first date past lastDate.
		while (value == null && iterator.hasNext()) {
			final T misura = iterator.next();
			final Date date = misura.getDate();
			// A date equal to lastDate is still accepted, because after() is strict.
			if (date.after(lastDate)) {
				break;
			}

			// prendo il primo elemento con data successiva alla data misura
			if (dataMisura.before(date)) {
				value = misura;
			}
		}

		// Thrown when there is no later measure within the window. The detail has the form
		// "codice/dd-MM-yyyy".
		if (value == null) {
			final String label = getLabel();
			final String formatDate;
			synchronized (DATE_FORMAT) {
				formatDate = DATE_FORMAT.format(dataMisura);
			}
			throw new DataNotFoundException(label + ".notfound", codice + "/"
					+ formatDate);
		}

		return value;

	}

}
