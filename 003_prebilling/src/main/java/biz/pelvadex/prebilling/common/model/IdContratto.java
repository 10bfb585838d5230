/*
 * Holds the three numeric codes, azienda, zona and utente, that Contratto exposes through its own
 * getters. The constructor takes primitives, so the boxed getters never return null.
 */
package biz.pelvadex.prebilling.common.model;

public class IdContratto {

	private Integer codAzienda;
	private Integer codZona;
	private Integer codUtente;

	public IdContratto(int codAzienda, int codZona, int codUtente) {
		this.codAzienda = Integer.valueOf(codAzienda);
		this.codZona = Integer.valueOf(codZona);
		this.codUtente = Integer.valueOf(codUtente);
	}

	public Integer getCodAzienda() {
		return this.codAzienda;
	}

	public Integer getCodZona() {
		return this.codZona;
	}

	public Integer getCodUtente() {
		return this.codUtente;
	}

}
