/*
 * Bundles the gas prebilling configuration with two data-access objects, one reading the misure
 * database and one the giada database.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.common.config.GenericConfigurationInstance;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;

public interface ConfigurationGasInstance extends GenericConfigurationInstance {

    PrebillingGasConfiguration getConfiguration();

    MisureGasDao getMisureDao();

    GiadaGasDao getGiadaDao();

}
