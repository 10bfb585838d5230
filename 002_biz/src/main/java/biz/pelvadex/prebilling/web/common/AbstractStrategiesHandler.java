/*
 * Base StrategiesHandler that reads its four DAOs and the configuration from a
 * ConfigurationInstance once, in the constructor. Subclasses use these fields when they build a
 * StrategiesManager. setLogger sends all four DAOs and the TalkManager to a single logger.
 * AbstractRequestHandler.handleRequest calls it before buildStrategiesManager.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;

import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class AbstractStrategiesHandler implements StrategiesHandler
{
	protected final ConfigurationInstance configurationInstance;
	protected final TalkManager talkManager;
	protected final PrebillingDao prebillingDao;
	protected final MisureDao misureDao;
	protected final IndiciDao indiciDao;
	protected final GiadaDao giadaDao;
	protected final PrebillingConfiguration configuration;
	
	/**
	 * configurationInstance must be non-null, since every field except talkManager is read from it
	 * here.
	 */
	public AbstractStrategiesHandler(ConfigurationInstance configurationInstance, TalkManager talkManager)
	{
		this.configurationInstance = configurationInstance;
		this.talkManager = talkManager;
		this.prebillingDao = configurationInstance.getPrebillingDao();
		this.misureDao = configurationInstance.getMisureDao();
		this.indiciDao = configurationInstance.getIndiciDao();
		this.giadaDao = configurationInstance.getGiadaDao();
		this.configuration = configurationInstance.getConfiguration();
	}

	/**
	 * Gives the four DAOs and the TalkManager the same logger, so their output for one run stays
	 * together.
	 */
	public void setLogger(Logger logger)
	{
		prebillingDao.setLogger(logger);
		misureDao.setLogger(logger);
		indiciDao.setLogger(logger);
		giadaDao.setLogger(logger);
		talkManager.setLogger(logger);
	}
}
