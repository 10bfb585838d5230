/*
 * Checked exception that carries the MisuraPdo it concerns, for the catcher to read; it sets no
 * message.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MisuraPdo;

public class MisuraNonZeroException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private final MisuraPdo misuraPdo;
	
	public MisuraNonZeroException(MisuraPdo misuraPdo){
		this.misuraPdo = misuraPdo;
	}

	public MisuraPdo getMisuraPdo() {
		return misuraPdo;
	}
}
