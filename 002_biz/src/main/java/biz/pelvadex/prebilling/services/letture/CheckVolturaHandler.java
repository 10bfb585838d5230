/*
 * Callback through which an excluded voltura result gets recorded.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;

interface CheckVolturaHandler {

	void addVolturaEsclusa(MnoResult richiesta);

}
