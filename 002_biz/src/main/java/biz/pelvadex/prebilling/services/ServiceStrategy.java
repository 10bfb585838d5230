package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.ServiceStatus;

/**
 * Returning false stops StrategiesManager from running any later strategy.
 */
public interface ServiceStrategy {
	/**
	 * esegue una strategia di elaborazione
	 * @param status
	 */
	boolean execute(ServiceStatus status);
}
