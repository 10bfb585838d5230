/*
 * Builds the StrategiesManager that AbstractRequestHandler executes. It may reject input with
 * InvalidParameterValue, and setLogger is called before buildStrategiesManager.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.services.StrategiesManager;

import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;

public interface StrategiesHandler
{
	StrategiesManager buildStrategiesManager() throws InvalidParameterValue;
	
	void setLogger(Logger logger);
}
