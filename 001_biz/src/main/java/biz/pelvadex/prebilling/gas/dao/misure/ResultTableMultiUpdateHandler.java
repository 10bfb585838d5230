/*
 * Builds and fills one parameterised UPDATE for a GasResultRecord, writing the same state, error
 * code and message into both the reseller tariff columns and the general state columns of the row
 * whose id matches.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.TableMultiUpdateHandler;
import biz.pelvadex.prebilling.gas.services.common.GasResultRecord;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class ResultTableMultiUpdateHandler<T extends IdFlusso> implements TableMultiUpdateHandler<GasResultRecord<T>> {

    private final String tableName;
    
    public ResultTableMultiUpdateHandler(final String tableName) {
        this.tableName = tableName;
    }
    
    @Override
    public String getQuery() {
        // tableName is concatenated into the SQL text rather than bound, so it must be a valid
        // table identifier; the seven placeholders are filled in order by prepare.
        return new StringBuilder("update ").append(this.tableName)
                     .append("  set STATO_TARIFFE_RESELLER=?, COD_ERRORE_TARIFFE_RESELLER=?, DESC_ERRORE_TARIFFE_RESELLER=?,")
                     .append("  STATO=?, COD_ERRORE=?, DESC_ERRORE=?")
                     .append("  where id=?")
                     .toString();
    }

    @Override
    public boolean prepare(PreparedStatement statement, GasResultRecord<T> item, StatoMisure ignore, String id) throws SQLException {
        StatoMisure stato = item.getStato();
        PrebillingError errore = item.getErrore();
        
        statement.setInt(1, stato.getCodice());
        statement.setInt(2, errore.getCodice());
        statement.setString(3, item.getMessaggio());
        
        statement.setInt(4, stato.getCodice());
        statement.setInt(5, errore.getCodice());
        statement.setString(6, item.getMessaggio());
        
        statement.setInt(7, Integer.parseInt(id));
        return true;
    }

}
