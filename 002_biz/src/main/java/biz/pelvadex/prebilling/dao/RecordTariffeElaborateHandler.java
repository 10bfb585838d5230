/*
 * Writes the dispatcher and reseller tariff lists and the swap results held in ServiceStatus,
 * working directly on the connection rather than through the state base class. Each list goes
 * first to a delete handler and then to an insert handler. Each pass runs as one JDBC batch
 * through the private executeMultiUpdate.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.SwapResult;
import biz.pelvadex.prebilling.services.tariffe.Tariffa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

class RecordTariffeElaborateHandler implements MultiUpdateHandler {
    private final Connection connection;
    private final ServiceStatus status;

    public RecordTariffeElaborateHandler(Connection connection, ServiceStatus status) {
        this.connection = connection;
        this.status = status;
    }

    @Override
    public void executeMultiUpdate() throws SQLException, UnrecoverableException {
        List<Tariffa> tariffeDispatcher = status.getTariffeElaborateDispatcher();
        // The flag tells both handlers which list they serve: true for dispatcher tariffs, false
        // for reseller ones.
        recordTariffeElaborate(tariffeDispatcher, true);
        List<Tariffa> tariffeReseller = status.getTariffeElaborateReseller();
        recordTariffeElaborate(tariffeReseller, false);
        ListMap<String, SwapResult> tariffeSwap = status.getTariffeSwap();
        recordTariffeSwap(tariffeSwap);
    }

    public void recordTariffeSwap(ListMap<String, SwapResult> tariffeSwap) throws SQLException, UnrecoverableException {
        // The map key is not used; each entry's list gets its own new delete and insert handlers
        // and its own two batches.
        for (Map.Entry<String, List<SwapResult>> entry : tariffeSwap.entrySet()) {
            List<SwapResult> results = entry.getValue();
            TableMultiUpdateHandler<SwapResult> deleteHandler = new TariffeSwapDeleteHandler();
            executeMultiUpdate(results, deleteHandler);
            TableMultiUpdateHandler<SwapResult> insertHandler = new TariffeSwapInsertHandler();
            executeMultiUpdate(results, insertHandler);
        }
    }

    private void recordTariffeElaborate(List<Tariffa> tariffeDispatcher, boolean dispatcher) throws SQLException, UnrecoverableException {
        TableMultiUpdateHandler<Tariffa> deleteHandler = new TariffeElaborateDeleteHandler(dispatcher);
        executeMultiUpdate(tariffeDispatcher, deleteHandler);

        TableMultiUpdateHandler<Tariffa> insertHandler = new TariffeElaborateInsertHandler(dispatcher);
        executeMultiUpdate(tariffeDispatcher, insertHandler);
    }

    /**
     * Prepares the handler's query only when the list is non-null and has at least one item, so
     * null or empty input opens no statement. An item is added to the batch only when prepare
     * returns true, and the batch then runs once. The statement is closed by try-with-resources.
     * Runtime exceptions are wrapped in UnrecoverableException, while SQLException passes through
     * unchanged.
     */
    private <T> void executeMultiUpdate(Iterable<T> tariffeDispatcher, TableMultiUpdateHandler<T> handler)
            throws SQLException, UnrecoverableException {
        if (tariffeDispatcher != null) {
            Iterator<? extends T> iterator = tariffeDispatcher.iterator();
            if (iterator.hasNext()) {
                String query = handler.getQuery();
                try (PreparedStatement statement = connection.prepareStatement(query)) {
                    while (iterator.hasNext()) {
                        T item = iterator.next();
                        if (handler.prepare(statement, item, null, null)) {
                            statement.addBatch();
                        }
                    }
                    statement.clearParameters();
                    statement.executeBatch();
                } catch (RuntimeException exc) {
                    throw new UnrecoverableException(exc);
                }
            }
        }
    }
}
