/*
 * Describes a reseller keyed by its codice, with flags for crm handling and for whether it handles
 * stato.
 */
package biz.pelvadex.prebilling.model.prebilling;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class Reseller implements KeyRecord<String> {
	private final String nome;
	private final String codice;
	private final String piva;
	private final boolean crm;
	private final boolean handleStato;

	/**
	 * codice comes first and nome second, the reverse of the field order.
	 */
	public Reseller(String codice, String nome, String piva, boolean crm, boolean handleStato) {
		this.nome = nome;
		this.codice = codice;
		this.piva = piva;
		this.crm = crm;
		this.handleStato = handleStato;
	}

	public String getPiva() {
		return piva;
	}

	public boolean isCrm() {
		return crm;
	}

	public String getNome() {
		return nome;
	}

	public String getCodice() {
		return codice;
	}

	/**
	 * A codice of "*" matches any azienda without reading it; otherwise both are trimmed and
	 * compared exactly, so "AB " matches " AB", and a null azienda throws.
	 */
	public boolean match(String azienda) {
		return !this.codice.equals("*") && !this.codice.trim().equals(azienda.trim()) ? false : true;
	}

	@Override
	public String getKey() {
		return this.codice;
	}

	public boolean isHandleStato() {
		return handleStato;
	}

}
