/*
 * Holds a POD code and one date for it, and uses the POD code as its key when the record goes into
 * keyed structures.
 */
package biz.pelvadex.prebilling.dao;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class DataContratto implements KeyRecord<String> {

	private final String codicePod;
	private final Date data;

	public DataContratto(String codicePod, Date data) {
		this.codicePod = codicePod;
		this.data = data;
	}

	public String getCodicePod() {
		return codicePod;
	}

	public Date getData() {
		return data;
	}

	@Override
	public String getKey() {
		return codicePod;
	}
}
