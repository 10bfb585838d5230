/*
 * Base for the gas strategy handlers. The constructor copies the DAOs and configuration out of one
 * instance configuration into protected fields. Subclasses build their strategies manager from
 * those fields, and setLogger pushes one logger into the shared collaborators.
 */
package biz.pelvadex.prebilling.gas.web;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;

import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * manca l'implementazione del {@link #buildStrategiesManager()}.
 */
public abstract class AbstractGasStrategiesHandler implements
		GasStrategiesHandler {
	/**
	 * Subclasses hand these same instances to every strategy they create.
	 */
	protected final TalkManager talkManager;
	protected final MisureGasDao misureDao;
	protected final GiadaGasDao giadaDao;
	protected final PrebillingGasConfiguration configuration;

	/**
	 * imposta i dao e il configuration.
	 * 
	 * @param instanceConfiguration
	 * @param talkManager
	 */
	public AbstractGasStrategiesHandler(
			final ConfigurationGasInstance instanceConfiguration,
			final TalkManager talkManager) {
		this.talkManager = talkManager;
		// The instance is read once, so these references stay fixed for the handler's lifetime; a
		// null instanceConfiguration fails here with NullPointerException.
		this.misureDao = instanceConfiguration.getMisureDao();
		this.giadaDao = instanceConfiguration.getGiadaDao();
		this.configuration = instanceConfiguration.getConfiguration();
	}

	@Override
	public void setLogger(final Logger logger) {
		// The same logger goes to the talk manager and both DAOs, so output from all three ends up
		// in one place.
		this.talkManager.setLogger(logger);
		this.misureDao.setLogger(logger);
		this.giadaDao.setLogger(logger);
	}

}
