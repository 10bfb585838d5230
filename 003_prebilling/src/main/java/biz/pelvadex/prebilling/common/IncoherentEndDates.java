package biz.pelvadex.prebilling.common;

import java.util.Date;

/**
 * Eccezione che segnala date di fine incoerenti per un codice di un'azienda.
 */
public class IncoherentEndDates extends Exception {

	private final String azienda;
	private final String codice;
	private final Date data;
	private static final long serialVersionUID = 1L;

	/**
	 * Checked exception with no message; callers must read the company, code and date from the
	 * getters.
	 */
	public IncoherentEndDates(String azienda, String codicePod, Date data) {
		super();
		this.azienda = azienda;
		this.codice = codicePod;
		this.data = data;
	}

	public String getAzienda() {
		return azienda;
	}

	public String getCodice() {
		return codice;
	}

	public Date getDate() {
		return data;
	}
}
