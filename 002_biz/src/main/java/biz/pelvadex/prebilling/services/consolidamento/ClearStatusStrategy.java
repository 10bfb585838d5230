/*
 * Last step of a consolidation chain: fully resets the shared status and always reports success.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

public class ClearStatusStrategy implements ServiceStrategy {

	@Override
	public boolean execute(ServiceStatus status) {
		status.fullReset();
		return true;
	}

}
