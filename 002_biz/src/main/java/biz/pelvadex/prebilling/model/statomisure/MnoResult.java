/*
 * Binds a MisuraNonoraria to its PrebillingError and message as a ResultRecord, the form
 * StatoPnoHandler hands to a StatusTransaction.
 */
package biz.pelvadex.prebilling.model.statomisure;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

public class MnoResult extends ResultRecord<MisuraNonoraria,PrebillingError>{

	public MnoResult(MisuraNonoraria pno, PrebillingError errore, String messaggio) {
		super(pno, errore, messaggio);
	}

	/**
	 * Forwards to the wrapped record's count label; a null record makes this throw
	 * NullPointerException.
	 */
	public String getCountLabel(){
		MisuraNonoraria record = this.getRecord();
		return record.getCountLabel();
	}

}
