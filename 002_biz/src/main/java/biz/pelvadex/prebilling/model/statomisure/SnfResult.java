/*
 * Binds an SnfD65 record to its PrebillingError and message through ResultRecord, adding nothing
 * of its own.
 */
package biz.pelvadex.prebilling.model.statomisure;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.services.switched.SnfD65;

public class SnfResult extends ResultRecord<SnfD65, PrebillingError> {

	public SnfResult(SnfD65 snf, PrebillingError errore, String messaggio) {
		super(snf, errore, messaggio);
	}

}
