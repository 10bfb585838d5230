/*
 * Pairs a month date with a POD code; it is keyed by the date but sorted by the POD code.
 */
package biz.pelvadex.prebilling.dao;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class DatiMisura implements KeyRecord<Date>, Comparable<DatiMisura> {

	private final Date date;
	private final String codicePod;

	public DatiMisura(Date date, String codicePod) {
		this.date = date;
		this.codicePod = codicePod;
	}

	@Override
	public Date getKey() {
		return date;
	}

	public String getCodicePod() {
		return codicePod;
	}

	/**
	 * Sorting ignores the date, so two records for the same POD compare as equal.
	 */
	@Override
	public int compareTo(DatiMisura datiRettifica) {
		return codicePod.compareTo(datiRettifica.codicePod);
	}

}
