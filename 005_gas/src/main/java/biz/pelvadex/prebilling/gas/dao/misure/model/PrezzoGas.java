/*
 * Immutable value for an index on a date; as a KeyRecord it is keyed by the index string alone, so
 * records for one index on different dates share the same key.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class PrezzoGas implements KeyRecord<String> {

	private final String indice;
	private final Date data;
	private final double valore;

	public PrezzoGas(String indice, Date data, double valore) {
		this.indice = indice;
		this.data = data;
		this.valore = valore;
	}

	@Override
	public String getKey() {
		return indice;
	}

	public String getIndice() {
		return indice;
	}

	public Date getData() {
		return data;
	}

	public double getValore() {
		return valore;
	}

}
