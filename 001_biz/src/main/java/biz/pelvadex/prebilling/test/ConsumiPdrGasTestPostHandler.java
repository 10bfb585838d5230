/*
 * Test variant of the PDR consumption handler that empties the measures DAO's temporary tables
 * before delegating to the normal handler. Each run therefore starts with nothing left in those
 * tables.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.consumipdr.ConsumiPdrGasPostHandler;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsumiPdrGasTestPostHandler extends ConsumiPdrGasPostHandler {

    /**
     * Passes every argument through unchanged.
     */
    public ConsumiPdrGasTestPostHandler(String pdr, String minDataMis,
            String maxDataMis, String minDataPub, String maxDataPub,
            TalkManager talkManager) {
        super(pdr, minDataMis, maxDataMis, minDataPub, maxDataPub, talkManager);
    }

    @Override
    public String handleRequest(ConfigurationGasInstance instance)
            throws InvalidParameterValue {
        final MisureGasDao misureDao = instance.getMisureDao();
        // cancella le tabelle temporanee prima di processare la richiesta
        misureDao.deleteTemporaryTables();
        // Delegation happens only after the deletion, with the same instance whose DAO was just
        // cleared.
        return super.handleRequest(instance);
    }
}
