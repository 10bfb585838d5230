/*
 * Holds a measurement DAO, a Giada DAO and a gas configuration supplied by the caller, and returns
 * them through getters. It also closes both DAOs together, so one instance owns the two
 * connections for the span of a run.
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
        super();
        this.misureDao = misureDao;
        this.giadaDao = giadaDao;

        this.configuration = configuration;
    }

    @Override
    public void closeConnections() {
        // The measurement DAO is closed before the Giada DAO, so if the first close throws an
        // unchecked exception the Giada DAO stays open.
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
