/*
 * Pairs a VolturaIV record with a PrebillingError and a message, handing all three unchanged to
 * the generic ResultRecord base.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.services.volture.model.VolturaIV;

@SuppressWarnings("serial")
public class VolturaIVResult extends ResultRecord<VolturaIV, PrebillingError> {

	public VolturaIVResult(VolturaIV record, PrebillingError errore, String messaggio) {
		super(record, errore, messaggio);
	}
}
