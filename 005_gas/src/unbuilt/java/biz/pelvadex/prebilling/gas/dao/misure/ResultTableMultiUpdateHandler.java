/*
 * Updates one result row, found by numeric id, in a table named at construction. It writes the
 * same status code, error code and message to both the reseller tariff columns and the general
 * status columns.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.TableMultiUpdateHandler;
import biz.pelvadex.prebilling.gas.services.common.GasResultRecord;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class ResultTableMultiUpdateHandler<T extends IdFlusso> implements
        TableMultiUpdateHandler<GasResultRecord<T>> {

    private final String tableName;

    public ResultTableMultiUpdateHandler(final String tableName) {
        super();
        this.tableName = tableName;
    }

    /**
     * The table name is concatenated into the SQL rather than bound, so it must be a plain table
     * name.
     */
    public String getQuery() {
        return new StringBuilder("update ")
                .append(tableName)
                .append("  set ")
                .append("STATO_TARIFFE_RESELLER=?,")
                .append(" COD_ERRORE_TARIFFE_RESELLER=?,")
                .append(" DESC_ERRORE_TARIFFE_RESELLER=?,")
                .append("  STATO=?, COD_ERRORE=?, DESC_ERRORE=?")
                .append("  where id=?")
                .toString();
    }

    @Override
    public boolean prepare(final PreparedStatement statement,
            final GasResultRecord<T> item, final StatoMisure ignore,
            final String id) throws SQLException {

        // The StatoMisure parameter is not read, and the status comes from the item itself.
        final StatoMisure stato = item.getStato();
        // getErrore must return a PrebillingError, or the cast throws ClassCastException.
        final PrebillingError errore = (PrebillingError) item.getErrore();
        statement.setInt(1, stato.getCodice());
        statement.setInt(2, errore.getCodice());
        statement.setString(3, item.getMessaggio());
        statement.setInt(4, stato.getCodice());
        statement.setInt(5, errore.getCodice());
        statement.setString(6, item.getMessaggio());
        // The id is parsed as an int, so a non-numeric id throws NumberFormatException; on success
        // the method always returns true.
        statement.setInt(7, Integer.parseInt(id));
        return true;
    }
}
