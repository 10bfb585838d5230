package biz.pelvadex.prebilling.gas.services;

import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;

/**
 * Interfaccia per template plugins di strategies
 * 
 * 
 */
public interface GasStrategiesHandler {

	/**
	 * Costruisce una catena di strategies
	 * 
	 * @return il manager della catena di strategies
	 * @throws InvalidParameterValue
	 */
	GasStrategiesManager buildStrategiesManager() throws InvalidParameterValue;

	/**
	 * imposta il riferimento al logger corrente
	 * 
	 * @param logger
	 *            logger in uso
	 */
	void setLogger(Logger logger);
}
