/*
 * Declares what a configured prebilling run can reach: one data-access object each for misure,
 * Giada, prebilling and indici, plus the PrebillingConfiguration, on top of the generic instance
 * contract.
 */
package biz.pelvadex.prebilling.config.map;

import biz.pelvadex.prebilling.common.config.GenericConfigurationInstance;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;

public interface ConfigurationInstance extends GenericConfigurationInstance{

	public MisureDao getMisureDao();

	public GiadaDao getGiadaDao();

	public PrebillingDao getPrebillingDao();

	public IndiciDao getIndiciDao();

	public PrebillingConfiguration getConfiguration();
}
