package biz.pelvadex.prebilling.gas.services;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.tools.MemoryTools;

/**
 * Manager della catena di strategies da eseguire
 * 
 * 
 */
public class GasStrategiesManager {

	private final List<GasServiceStrategy> strategies;
	private final PrebillingGasConfiguration configuration;

	/**
	 * costruttore di default
	 * 
	 * @param configuration
	 *            configurazione del modulo gas
	 */
	public GasStrategiesManager(PrebillingGasConfiguration configuration) {
		super();
		this.configuration = configuration;
		strategies = new ArrayList<GasServiceStrategy>();
	}

	/**
	 * aggiunge la strategy nella lista di quelle da eseguire
	 * 
	 * @param strategy
	 *            strategy da eseguire
	 */
	public void addStrategy(GasServiceStrategy strategy) {
		strategies.add(strategy);
	}

	/**
	 * esegue la catena delle strategie, fermandosi alla prima che fallisce
	 * 
	 * @param status
	 *            riferimento interno per valorizzare alcuni campi che variano
	 *            durante l'esecuzione
	 * @return true se la catena viene eseguita correttamente
	 */
	public boolean execute(GasServiceStatus status) {
		// Read once, before the chain starts.
		boolean logMemory = configuration.isLogMemory();
		Logger logger = status.getLogger();
		boolean ok = true;
		Iterator<GasServiceStrategy> i = strategies.iterator();
		// Stops at the first strategy that returns false, and the rest never run. An empty chain
		// returns true.
		while (ok && i.hasNext()) {
			GasServiceStrategy strategy = i.next();
			String className = strategy.getClass().getSimpleName();
			logger.info(className + " start");
			// The context names the strategy before it runs.
			PrebillingContext.setContext(className,"start");
			ok = strategy.execute(status);
			// Logged even when the strategy returned false. An exception skips it and propagates
			// to the caller.
			logger.info(className + " end");
			if (logMemory) {
				MemoryTools.logMemory(logger, className);
			}
		}
		return ok;
	}

}
