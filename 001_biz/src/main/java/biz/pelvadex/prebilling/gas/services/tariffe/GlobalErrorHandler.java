/*
 * Raises one shared exception once for each run of calls with the same PDR code. For the sequence
 * A, A, B, A it throws, stays silent, throws and throws. The PDR code must not be null.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class GlobalErrorHandler {

    private String lastPdr = null;
    private DataNotFoundException globalError;

    public GlobalErrorHandler(DataNotFoundException globalError) {
	super();
	this.globalError = globalError;
    }

    public void handleGlobalError(String codicePdr) throws DataNotFoundException {
	if (!codicePdr.equals(this.lastPdr)) {
	    this.lastPdr = codicePdr;
	    throw this.globalError;
	}
    }

    /**
     * Tells whether an exception was given to the constructor.
     */
    public boolean isActive() {
	if (this.globalError != null) {
	    return true;
	} else {
	    return false;
	}
    }

}
