/*
 * Holds the four data-access objects and the configuration given to the constructor and returns
 * them unchanged from the getters. closeConnections closes the four DAOs in a fixed order and
 * leaves the configuration alone.
 */
package biz.pelvadex.prebilling.config.map;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;

public class DefaultConfigurationInstance implements ConfigurationInstance {

	private PrebillingDao prebillingDao;
	private MisureDao misureDao;
	private GiadaDao giadaDao;
	private IndiciDao indiciDao;
	private PrebillingConfiguration configuration;

	/**
	 * No argument is checked here; a null DAO is only noticed later, for example as a
	 * NullPointerException when closeConnections calls close on it.
	 */
	public DefaultConfigurationInstance(PrebillingDao prebillingDao,
			MisureDao misureDao, GiadaDao giadaDao, IndiciDao indiciDao,
			PrebillingConfiguration configuration) {
		this.prebillingDao = prebillingDao;
		this.misureDao = misureDao;
		this.giadaDao = giadaDao;
		this.indiciDao = indiciDao;
		this.configuration = configuration;
	}

	@Override
	public PrebillingDao getPrebillingDao() {
		return prebillingDao;
	}

	@Override
	public MisureDao getMisureDao() {
		return misureDao;
	}

	@Override
	public GiadaDao getGiadaDao() {
		return giadaDao;
	}

	@Override
	public IndiciDao getIndiciDao() {
		return indiciDao;
	}

	@Override
	public PrebillingConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public void closeConnections() {
		prebillingDao.close();
		misureDao.close();
		giadaDao.close();
		indiciDao.close();
	}

}
