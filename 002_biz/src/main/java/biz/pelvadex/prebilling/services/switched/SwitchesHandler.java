/*
 * Contract for adding one DefaultDatiFunzionali measure of type S to a StatusTransaction.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.DefaultDatiFunzionali;
import biz.pelvadex.prebilling.services.StatusTransaction;

interface SwitchesHandler<S extends DefaultDatiFunzionali> {
	void add(S current,StatusTransaction transaction);
}
