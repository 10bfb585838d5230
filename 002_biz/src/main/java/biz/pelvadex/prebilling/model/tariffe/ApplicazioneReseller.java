/*
 * Holds a company's dispatcher and reseller application ids, keyed by the company code that getKey
 * returns for KeyRecord lookups.
 */
package biz.pelvadex.prebilling.model.tariffe;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class ApplicazioneReseller implements KeyRecord<String> {

	private final String azienda;
	private final int idAppDispatcher;
	private final int idAppReseller;

	public ApplicazioneReseller(String azienda, int idAppDispatcher, int idAppReseller) {
		this.azienda = azienda;
		this.idAppDispatcher = idAppDispatcher;
		this.idAppReseller = idAppReseller;
	}

	public String getAzienda() {
		return azienda;
	}

	@Override
	public String getKey() {
		return this.azienda;
	}

	public int getIdAppDispatcher() {
		return this.idAppDispatcher;
	}

	public int getIdAppReseller() {
		return this.idAppReseller;
	}
}
