package org.lanbenex.pelvadex.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.lanbenex.pelvadex.exceptions.UnrecoverableException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.setmap.SetMapKey;

/**
 * JDBC base of the DAOs: holds one connection, opened by the constructor and kept until close,
 * and runs on it the queries of the subclasses. Rows become records through a RecordCreator.
 * Outside a transaction every statement commits by itself. An SQLException that the caller cannot
 * act on is thrown as the unchecked DataAccessException.
 */
public abstract class ConnectionManager {

	private final DbmsType dbmsType;

	private final Connection connection;

	private Logger logger = Logger.getLogger(getClass().getName());

	public ConnectionManager(String host, DbmsType dbmsType, String database, String user, String password) {
		this.dbmsType = dbmsType;
		try {
			this.connection = dbmsType.getConnection(host, database, user, password);
		} catch (SQLException | ClassNotFoundException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * Reads the SQL template with this name from the class path, as UTF-8 text.
	 */
	public static String loadTemplate(ClassLoader classLoader, String name) throws IOException {
		try (InputStream stream = classLoader.getResourceAsStream(name)) {
			if (stream == null) {
				throw new FileNotFoundException(name);
			}
			return loadTemplate(stream);
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text; the stream is left open.
	 */
	public static String loadTemplate(InputStream stream) throws IOException {
		return IOUtils.toString(stream, StandardCharsets.UTF_8);
	}

	public Connection getConnection() {
		return connection;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * Every select goes through here, so a subclass can see or replace it.
	 */
	public ResultSet executeQuery(String query, Statement statement) throws SQLException {
		return statement.executeQuery(query);
	}

	private <T> void readRecords(String query, RecordCreator<T> creator, Consumer<? super T> consumer) {
		try (Statement statement = connection.createStatement();
				ResultSet rs = executeQuery(query, statement)) {
			while (rs.next()) {
				consumer.accept(creator.createRecord(rs));
			}
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	public <T> List<T> getRecords(String query, RecordCreator<T> creator) {
		List<T> records = new ArrayList<T>();
		readRecords(query, creator, records::add);
		return records;
	}

	public <T> List<T> getRecords(QueryTemplate query, RecordCreator<T> creator) {
		return getRecords(query.toString(), creator);
	}

	/**
	 * The record of the only row; more rows give MultipleRowException.
	 */
	public <T> T getRecord(QueryTemplate query, RecordCreator<T> creator, String message, String key)
			throws DataNotFoundException {
		return getRecord(query, creator, message, key, -1, true);
	}

	public <T> T getRecord(QueryTemplate query, RecordCreator<T> creator, String message, String key, int error)
			throws DataNotFoundException {
		return getRecord(query, creator, message, key, error, true);
	}

	public <T> T getRecord(QueryTemplate query, RecordCreator<T> creator, String message, String key,
			boolean checkMultiple) throws DataNotFoundException {
		return getRecord(query, creator, message, key, -1, checkMultiple);
	}

	public <T> T getRecord(QueryTemplate query, RecordCreator<T> creator, String key, boolean checkMultiple)
			throws DataNotFoundException {
		return getRecord(query, creator, null, key, -1, checkMultiple);
	}

	/**
	 * The record of the first row. No row gives DataNotFoundException(message, key, error); with
	 * checkMultiple a further row gives MultipleRowException, without it the rest is ignored (so a
	 * creator may read several rows itself).
	 */
	public <T> T getRecord(QueryTemplate query, RecordCreator<T> creator, String message, String key, int error,
			boolean checkMultiple) throws DataNotFoundException {
		try (Statement statement = connection.createStatement();
				ResultSet rs = executeQuery(query.toString(), statement)) {
			if (!rs.next()) {
				throw new DataNotFoundException(message, key, error);
			}
			T record = creator.createRecord(rs);
			if (checkMultiple && rs.next()) {
				throw new MultipleRowException(message);
			}
			return record;
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * Puts every record in the map under its own key; a later record replaces an earlier one.
	 */
	public <K, V extends KeyRecord<K>, M extends Map<K, V>> M buildMap(M map, QueryTemplate query,
			RecordCreator<? extends V> creator) {
		readRecords(query.toString(), creator, record -> map.put(record.getKey(), record));
		return map;
	}

	public <K, V extends KeyRecord<K>, M extends SafeMap<K, V>> M buildMap(M map, QueryTemplate query,
			RecordCreator<? extends V> creator) {
		readRecords(query.toString(), creator, record -> map.add(record.getKey(), record));
		return map;
	}

	/**
	 * Puts every record in the map under the key the extractor takes out of it.
	 */
	public <K, V, M extends Map<K, V>> M buildMap(M map, QueryTemplate query, RecordCreator<? extends V> creator,
			KeyExtractor<K, V> extractor) {
		readRecords(query.toString(), creator, record -> map.put(extractor.getKey(record), record));
		return map;
	}

	/**
	 * The records by their own key, in row order.
	 */
	public <K, V extends KeyRecord<K>> Map<K, V> getMap(QueryTemplate query, RecordCreator<V> creator) {
		return buildMap(new LinkedHashMap<K, V>(), query, creator);
	}

	/**
	 * The distinct records, in row order.
	 */
	public <T> Set<T> getSet(QueryTemplate query, RecordCreator<T> creator) {
		Set<T> records = new LinkedHashSet<T>();
		readRecords(query.toString(), creator, records::add);
		return records;
	}

	/**
	 * Appends every record to the list of its own key.
	 */
	public <K, V extends KeyRecord<K>> void buildClassifier(ListMapKey<K, V> classifier, QueryTemplate query,
			RecordCreator<? extends V> creator) {
		readRecords(query.toString(), creator, record -> classifier.add(record));
	}

	public <K, V extends KeyRecord<K>> void buildClassifier(RecordSafeListMap<K, V> classifier, QueryTemplate query,
			RecordCreator<? extends V> creator) {
		readRecords(query.toString(), creator, record -> classifier.add(record));
	}

	public <K, V extends KeyRecord<K>> void buildClassifier(SetMapKey<K, V> classifier, QueryTemplate query,
			RecordCreator<? extends V> creator) {
		readRecords(query.toString(), creator, record -> classifier.add(record));
	}

	/**
	 * The first column of the first row as an int (0 for null); no row gives
	 * DataNotFoundException.
	 */
	public int queryForInt(String query) throws DataNotFoundException {
		try (Statement statement = connection.createStatement();
				ResultSet rs = executeQuery(query, statement)) {
			if (!rs.next()) {
				throw new DataNotFoundException("record.notfound", query);
			}
			return rs.getInt(1);
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	public int queryForInt(QueryTemplate query) throws DataNotFoundException {
		return queryForInt(query.toString());
	}

	/**
	 * True when the query gives at least one row.
	 */
	public boolean queryForExistence(QueryTemplate query) {
		try (Statement statement = connection.createStatement();
				ResultSet rs = executeQuery(query.toString(), statement)) {
			return rs.next();
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * The largest value of an integer field among the rows of table matching condition, 0 when no
	 * row matches.
	 */
	public int getFieldMaxCondition(String table, String field, QueryTemplate condition) {
		String query = "SELECT max(" + field + ") FROM " + table + " WHERE " + condition;
		try (Statement statement = connection.createStatement();
				ResultSet rs = executeQuery(query, statement)) {
			rs.next();
			return rs.getInt(1);
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * Runs one statement, or several separated by ';', and returns the update count of the first.
	 */
	private int executeStatement(String query) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(query);
			return statement.getUpdateCount();
		}
	}

	public void execute(String query) {
		try {
			executeStatement(query);
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	public void execute(QueryTemplate query) {
		execute(query.toString());
	}

	public void executeInsert(String query) throws DuplicateKeyException {
		try {
			executeStatement(query);
		} catch (SQLException exc) {
			if (dbmsType.isDuplicateKey(exc)) {
				throw new DuplicateKeyException(exc);
			}
			throw new DataAccessException(exc);
		}
	}

	public void executeInsert(QueryTemplate query) throws DuplicateKeyException {
		executeInsert(query.toString());
	}

	/**
	 * An update that changes no row gives DataNotFoundException.
	 */
	public void executeUpdate(QueryTemplate query) throws DataNotFoundException, DuplicateKeyException {
		int count;
		try {
			count = executeStatement(query.toString());
		} catch (SQLException exc) {
			if (dbmsType.isDuplicateKey(exc)) {
				throw new DuplicateKeyException(exc);
			}
			throw new DataAccessException(exc);
		}
		if (count == 0) {
			throw new DataNotFoundException("record.notfound", query.toString());
		}
	}

	/**
	 * An update that may change any number of rows, none included.
	 */
	public void executeUpdateNoControl(QueryTemplate query) {
		execute(query);
	}

	/**
	 * A delete refused because other rows refer to the deleted ones gives NotDeletableException;
	 * deleting no row is fine.
	 */
	public void executeDelete(String query) throws NotDeletableException {
		try {
			executeStatement(query);
		} catch (SQLException exc) {
			if (dbmsType.isReferenced(exc)) {
				throw new NotDeletableException(exc);
			}
			throw new DataAccessException(exc);
		}
	}

	public void executeDelete(QueryTemplate query) throws NotDeletableException {
		executeDelete(query.toString());
	}

	/**
	 * Statements after this run in one transaction, until commit or rollback.
	 */
	public void startTransaction() {
		try {
			connection.setAutoCommit(false);
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	public void commit() {
		try {
			connection.commit();
			connection.setAutoCommit(true);
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * Undoes the open transaction; does nothing when none is open (for example after commit).
	 */
	public void rollback() {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
				connection.setAutoCommit(true);
			}
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	/**
	 * Runs the handler's updates in one transaction. On failure the transaction is rolled back, the
	 * failure goes to exceptionHandler and the result is false.
	 */
	public boolean executeMultiUpdate(MultiUpdateHandler handler, MultiExceptionHandler exceptionHandler) {
		try {
			startTransaction();
			handler.executeMultiUpdate();
			commit();
			return true;
		} catch (SQLException | UnrecoverableException exc) {
			rollback();
			exceptionHandler.handle(exc);
			return false;
		} finally {
			// also after a runtime failure; a no-op after commit or rollback
			rollback();
		}
	}
}
