/*
 * Keyed exception with message key "misura.notaligned" and the POD code as parameter. Its numeric
 * code is the ordinal of MISURA_NOT_ALIGNED, so reordering that enum changes the code.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class MisuraNotAlignedException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	public MisuraNotAlignedException(String codicePod) {
		super("misura.notaligned", codicePod, ErroriElaborazione.MISURA_NOT_ALIGNED.ordinal());
	}
}
