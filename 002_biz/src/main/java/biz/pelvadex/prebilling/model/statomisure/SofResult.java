/*
 * Binds a Sof record to its PrebillingError and message through ResultRecord, adding nothing of
 * its own.
 */
package biz.pelvadex.prebilling.model.statomisure;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.model.misure.Sof;

public class SofResult extends ResultRecord<Sof, PrebillingError>{

	public SofResult(Sof sof, PrebillingError errore, String messaggio) {
		super(sof, errore, messaggio);
	}

}
