/*
 * Runs batched JDBC updates over records, with a TableMultiUpdateHandler supplying the SQL and
 * binding each row's parameters. Each record can yield several ids, and one batch entry is added
 * per id, all on a single prepared statement. A RuntimeException raised during this is rethrown as
 * UnrecoverableException.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;

public abstract class AbstractRecordStatoHandler implements MultiUpdateHandler {
	private final Connection connection;

	public AbstractRecordStatoHandler(Connection conn) {
		this.connection = conn;
	}

	public <T extends IdFlusso> void executeMultiUpdate(Iterable<? extends T> records, StatoMisure stato, TableMultiUpdateHandler<T> handler) 
		throws SQLException, UnrecoverableException {
		// Null or empty input returns before any statement is prepared, so no database work
		// happens.
		if(records == null) {
			return;
		}
		Iterator<? extends T> iterator = records.iterator();
		if(!iterator.hasNext()) {
			return;
		}
		String query = handler.getQuery();
		try(PreparedStatement querySetter = connection.prepareStatement(query)) {
			while(iterator.hasNext()) {
				T record = iterator.next();
				for(String id : record.getId()) {
					handler.prepare(querySetter, record, stato, id);
					querySetter.addBatch();
				}
			}
			querySetter.clearParameters();
			querySetter.executeBatch();
		} catch(RuntimeException exc) {
			throw new UnrecoverableException(exc);
		}
	}
}
