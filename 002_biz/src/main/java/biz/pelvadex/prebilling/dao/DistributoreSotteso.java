/*
 * Links pivaSottesa to pivaRiferimento and is keyed by pivaSottesa, so a keyed lookup goes from
 * the sottesa value to its riferimento.
 */
package biz.pelvadex.prebilling.dao;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class DistributoreSotteso implements KeyRecord<String> {
	private final String pivaSottesa;
	private final String pivaRiferimento;

	public DistributoreSotteso(String pivaSottesa, String pivaRiferimento) {
		this.pivaSottesa = pivaSottesa;
		this.pivaRiferimento = pivaRiferimento;
	}

	@Override
	public String getKey() {
		return pivaSottesa;
	}

	public String getPivaSottesa() {
		return pivaSottesa;
	}

	public String getPivaRiferimento() {
		return pivaRiferimento;
	}
}
