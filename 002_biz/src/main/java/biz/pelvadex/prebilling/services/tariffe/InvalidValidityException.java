/*
 * Keyed exception for an INVALID_VALIDITY error that also keeps the validity date and the begin
 * date involved.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.Date;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class InvalidValidityException extends BasicKeyException {
	private static final long serialVersionUID = 1L;
	private static ErroriElaborazione ERROR = ErroriElaborazione.INVALID_VALIDITY;
	private final Date validityDate;
    private final Date beginDate;
	
	public InvalidValidityException(String codicePod, String azienda, Date validityDate,
			Date beginDate) {
		// The key joins pod and company: pod P1 and company A give the key P1 / A. The code is the
		// error's ordinal.
		super(ERROR.getMessage(), codicePod + " / " + azienda, ERROR.ordinal());
		this.validityDate = validityDate;
		this.beginDate = beginDate;
	}

	public Date getValidityDate() {
		return validityDate;
	}

	public Date getBeginDate() {
		return beginDate;
	}
	
}
