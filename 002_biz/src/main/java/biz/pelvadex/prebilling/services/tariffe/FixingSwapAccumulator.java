/*
 * Per-contract callback: implementations fold each ContrattoEle into their own running result.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.model.MissingCoeffPerditeException;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface FixingSwapAccumulator {

	/**
	 * Called once per contract; implementations may throw any of the three declared exceptions.
	 */
	void accumulate(ContrattoEle contratto) throws DataNotFoundException, MissingCoeffPerditeException, InconsistentOptionException;

}
