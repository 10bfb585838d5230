/*
 * Narrows SmisCondition to Mno items whose raccolta is exactly "M". The parent check must also
 * pass.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;

class MontaggioCondition extends SmisCondition {

	public MontaggioCondition() {
		super();
	}

	@Override
	public boolean check(Mno item) {
		String raccolta = item.getRaccolta();
		boolean superCheck = super.check(item);
		return superCheck && "M".equals(raccolta);
	}	
}
