/*
 * Holds a configuration and its two DAOs, as built by GasConfigurationLoader, and hands them out
 * unchanged through its getters. closeConnections calls close on both DAOs, first misure and then
 * giada.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;

public class DefaultConfigurationGasInstance implements ConfigurationGasInstance {

    private final MisureGasDao misureDao;
    private final GiadaGasDao giadaDao;
    private final PrebillingGasConfiguration configuration;

    public DefaultConfigurationGasInstance(MisureGasDao misureDao, GiadaGasDao giadaDao,
            PrebillingGasConfiguration configuration) {
        this.misureDao = misureDao;
        this.giadaDao = giadaDao;
        this.configuration = configuration;
    }

    public void closeConnections() {
        this.misureDao.close();
        this.giadaDao.close();
    }

    @Override
    public PrebillingGasConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public MisureGasDao getMisureDao() {
        return this.misureDao;
    }

    @Override
    public GiadaGasDao getGiadaDao() {
        return this.giadaDao;
    }

}
