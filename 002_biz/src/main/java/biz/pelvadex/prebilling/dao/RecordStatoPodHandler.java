/*
 * Writes the StatoPod records gathered in StatoContainer through a single
 * StatiPodMultiUpdateHandler, passing null as the measure state.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.sql.Connection;
import java.sql.SQLException;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class RecordStatoPodHandler extends AbstractRecordStatoHandler {

    private final StatoContainer status;
    
    public RecordStatoPodHandler(Connection connection, StatoContainer status) {
        super(connection);
        this.status = status;
    }
    
    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {

        TableMultiUpdateHandler<StatoPod> statiPodHandler = new StatiPodMultiUpdateHandler();
        executeMultiUpdate(status.getStatiPod(), null, statiPodHandler);
    }

}
