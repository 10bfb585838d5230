/*
 * Holder whose fields are all final, pairing a code and company with a date and a matricola value,
 * set once in the constructor and only read afterwards.
 */
package biz.pelvadex.prebilling.model;

import java.util.Date;

public class PodMatricola {

	private final String codice;
	private final String azienda;
	private final Date data;
	private final String matricola;

	/**
	 * Argument order is codice, azienda, data, matricola; swapping the String ones still compiles.
	 */
	public PodMatricola(final String codice, final String azienda,
			final Date data, final String matricola) {
		this.azienda = azienda;
		this.codice = codice;
		this.data = data;
		this.matricola = matricola;
	}

	public String getCodice() {
		return this.codice;
	}

	public String getAzienda() {
		return this.azienda;
	}

	public Date getData() {
		return this.data;
	}

	public String getMatricola() {
		return this.matricola;
	}

}
