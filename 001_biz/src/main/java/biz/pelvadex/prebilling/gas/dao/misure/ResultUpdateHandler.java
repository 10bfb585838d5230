/*
 * Writes the state and error of a list of GasResultRecord items back to a named table through the
 * inherited multi-update machinery, using ResultTableMultiUpdateHandler for the SQL.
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

	public ResultUpdateHandler(final List<? extends GasResultRecord<T>> misureResult, final String tableName, final Connection connection) {
		super(connection);
		this.misureResult = misureResult;
		this.tableName = tableName;
	}

	@Override
	public void executeMultiUpdate() throws SQLException, UnrecoverableException {
		ResultTableMultiUpdateHandler<T> handler = new ResultTableMultiUpdateHandler<>(this.tableName);
		executeMultiUpdate(this.misureResult, null, handler);
	}

}
