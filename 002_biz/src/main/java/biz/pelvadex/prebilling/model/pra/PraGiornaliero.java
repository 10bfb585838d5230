/*
 * Holds one day's values for a zone, keyed by its date; date is the only field that can change
 * after construction.
 */
package biz.pelvadex.prebilling.model.pra;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class PraGiornaliero implements KeyRecord<Date> {
	private final int idZona;
	private Date date;
	private final double[] values;

	public PraGiornaliero(int idZona, Date date, double[] values) {
		this.idZona = idZona;
		this.date = date;
		this.values = values;
	}

	public Date getDate() {
		return date;
	}

	public double[] getValues() {
		return values;
	}

	public int getIdZona() {
		return idZona;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public Date getKey() {
		return date;
	}

	/**
	 * Makes a record for another date that shares this record's values array rather than copying
	 * it, so a change to an element shows in both.
	 */
	public PraGiornaliero newPra(Date dataReale) {
		return new PraGiornaliero(this.idZona, dataReale, this.values);
	}

}
