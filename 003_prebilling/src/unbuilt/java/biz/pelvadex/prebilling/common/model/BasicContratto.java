/*
 * Adds a code, an azienda and a cdconmag value to the contract dates held by DateContrattuali. The
 * code alone is the record key, so two contracts with the same code but different azienda share
 * one key.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class BasicContratto extends DateContrattuali implements KeyRecord<String> {

	private final String codice;
	private final String azienda;
	private final String cdconmag;

	public BasicContratto(String codice, String azienda, Date dataInizio, Date dataFine, Date dataValidita, Date dataSospensione,
			String cdconmag) {
		super(dataInizio, dataFine, dataValidita, dataSospensione);
		this.codice = codice;
		this.azienda = azienda;
		this.cdconmag = cdconmag;
	}

	@Override
	public String getKey() {
		return this.codice;
	}

	public String getCodice() {
		return this.codice;
	}

	public String getAzienda() {
		return this.azienda;
	}

	public String getCdconmag() {
		return this.cdconmag;
	}

}
