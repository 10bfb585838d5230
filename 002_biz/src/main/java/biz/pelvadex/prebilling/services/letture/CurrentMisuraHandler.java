/*
 * Handler that ignores the reference StatoPod and always returns the reading held by the current
 * MisuraD65.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodMisuraHandler;

public class CurrentMisuraHandler implements StatoPodMisuraHandler {

	@Override
	public Misura getMisura(MisuraD65 current, StatoPod riferimento) {
		return current.getMisura();
	}
}
