/*
 * Writes a list of gas result records back to a named table. It runs ResultTableMultiUpdateHandler
 * over the records through the base class's multi-update on the given connection.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.dao.AbstractRecordStatoHandler;
import biz.pelvadex.prebilling.gas.services.common.GasResultRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

class ResultUpdateHandler<T extends IdFlusso> extends AbstractRecordStatoHandler {

    private final List<? extends GasResultRecord<T>> misureResult;
    private final String tableName;

    public ResultUpdateHandler(final List<? extends GasResultRecord<T>> misureResult,
            final String tableName,
            final Connection connection) {
        super(connection);
        this.misureResult = misureResult;
        this.tableName = tableName;
    }

    /**
     * A new handler is built on each call. The handler's prepare reads no StatoMisure value and
     * takes the status from each record instead.
     */
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {
        final ResultTableMultiUpdateHandler<T> handler = new ResultTableMultiUpdateHandler<T>(
                tableName);
        executeMultiUpdate(misureResult, null, handler);
    }
}
