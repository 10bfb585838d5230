/*
 * Prebilling data exception that carries, besides the error, a code and two dates, dtIndice and
 * inizioMese, all stored as given and returned by getters.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.common.PrebillingError;

import java.util.Date;

public class InconsistentOptionException extends PrebillingDataException {

	private static final long serialVersionUID = 1L;
	private final String codice;
	private final Date dtIndice;
	private final Date inizioMese;

	public InconsistentOptionException(String codice, Date dtIndice,
			Date inizioMese, PrebillingError error) {
		super(error);
		this.codice = codice;
		this.dtIndice = dtIndice;
		this.inizioMese = inizioMese;
	}

	public String getCodice() {
		return codice;
	}

	public Date getDtIndice() {
		return dtIndice;
	}

	public Date getInizioMese() {
		return inizioMese;
	}
}
