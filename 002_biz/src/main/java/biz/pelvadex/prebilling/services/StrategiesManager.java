/*
 * Runs registered ServiceStrategy steps in insertion order against one shared ServiceStatus. Each
 * step is logged at start and end by its simple class name and sets the PrebillingContext first;
 * memory is logged after each step when the configuration asks for it.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.tools.MemoryTools;

public class StrategiesManager {
	private final List<ServiceStrategy> strategies;
	private final PrebillingConfiguration configuration;
	
	public StrategiesManager(PrebillingConfiguration configuration) {
		this.configuration = configuration;
		this.strategies = new ArrayList<>();
	}
	
	public void addStrategy(ServiceStrategy strategy) {
		strategies.add(strategy);
	}
	
	public boolean execute(ServiceStatus status) {
		boolean logMemory = configuration.isLogMemory();
		Logger logger = status.getLogger();
		boolean ok = true;
		Iterator<ServiceStrategy> iterator = strategies.iterator();
		// ok is tested before hasNext, so a false result skips all remaining strategies and is
		// returned; with no strategies, true is returned.
		while(ok && iterator.hasNext()){
			ServiceStrategy strategy = iterator.next();
			String className = strategy.getClass().getSimpleName();
			logger.info(className + " start");
			PrebillingContext.setContext(className, "start");
			ok = strategy.execute(status);
			logger.info(className + " end");
			if (logMemory) {
				MemoryTools.logMemory(logger, className);
			}
		}
		return ok;
	}

}
