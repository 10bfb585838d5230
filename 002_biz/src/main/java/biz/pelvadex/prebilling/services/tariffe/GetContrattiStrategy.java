/*
 * Deprecated strategy step that does nothing: execute leaves the status untouched and always
 * reports success.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

@Deprecated
public class GetContrattiStrategy implements ServiceStrategy {

	@Override
	public boolean execute(ServiceStatus status) {
		return true;
	}

}
