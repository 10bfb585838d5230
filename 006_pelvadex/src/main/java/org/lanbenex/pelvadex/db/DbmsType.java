package org.lanbenex.pelvadex.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The database products in use, each with its JDBC driver, URL form and default port.
 */
public enum DbmsType {

	ORACLE("oracle.jdbc.OracleDriver", 1521) {
		@Override
		String getUrl(String host, int port, String database) {
			return "jdbc:oracle:thin:@" + host + ":" + port + ":" + database;
		}

		@Override
		boolean isDuplicateKey(SQLException exc) {
			// ORA-00001: unique constraint violated
			return exc.getErrorCode() == 1;
		}

		@Override
		boolean isReferenced(SQLException exc) {
			// ORA-02292: integrity constraint violated - child record found
			return exc.getErrorCode() == 2292;
		}
	},

	POSTGRES("org.postgresql.Driver", 5432) {
		@Override
		String getUrl(String host, int port, String database) {
			return "jdbc:postgresql://" + host + ":" + port + "/" + database;
		}

		@Override
		boolean isDuplicateKey(SQLException exc) {
			// unique_violation
			return "23505".equals(exc.getSQLState());
		}

		@Override
		boolean isReferenced(SQLException exc) {
			// foreign_key_violation
			return "23503".equals(exc.getSQLState());
		}

		private String dialect(String sql) {
			// Oracle's "select SEQ.nextval from dual" reads the sequence with nextval('SEQ') here,
			// "delete TABLE where" needs its "from" and a subquery in FROM needs an alias
			return aliasSubqueries(sql.replaceAll("(?i)select\\s+(\\w+)\\.nextval\\s+from\\s+dual", "select nextval('$1')")
					.replaceAll("(?i)^(\\s*delete)\\s+(?!from\\s)", "$1 from "));
		}

		private String aliasSubqueries(String sql) {
			TreeSet<Integer> ends = new TreeSet<>();
			Matcher matcher = Pattern.compile("(?i)\\bfrom\\s*\\(").matcher(sql);
			while (matcher.find()) {
				int depth = 0;
				int i = matcher.end() - 1;
				do {
					depth += sql.charAt(i) == '(' ? 1 : sql.charAt(i) == ')' ? -1 : 0;
					i++;
				} while (depth > 0 && i < sql.length());
				if (depth == 0 && sql.substring(i).matches("(?is)\\s*(|\\).*|(where|group|order|union)\\b.*)")) {
					ends.add(i);
				}
			}
			StringBuilder result = new StringBuilder(sql);
			for (int end : ends.descendingSet()) {
				result.insert(end, " subquery" + end);
			}
			return result.toString();
		}

		@Override
		public Connection getConnection(String host, int port, String database, String user, String password)
				throws SQLException, ClassNotFoundException {
			// every statement the DAOs run passes through the dialect
			return dialected(super.getConnection(host, port, database, user, password), Connection.class);
		}

		private <T> T dialected(T target, Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				String name = method.getName();
				if ((name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))
						&& args != null && args[0] instanceof String) {
					args[0] = dialect((String) args[0]);
				}
				try {
					Object result = method.invoke(target, args);
					return name.equals("createStatement") ? dialected((Statement) result, Statement.class) : result;
				} catch (InvocationTargetException exc) {
					throw exc.getCause();
				}
			}));
		}
	};

	private final String driver;

	private final int port;

	private DbmsType(String driver, int port) {
		this.driver = driver;
		this.port = port;
	}

	abstract String getUrl(String host, int port, String database);

	/**
	 * True when the failure is a broken unique key.
	 */
	abstract boolean isDuplicateKey(SQLException exc);

	/**
	 * True when a delete failed because other rows refer to the deleted ones.
	 */
	abstract boolean isReferenced(SQLException exc);

	public Connection getConnection(String host, int port, String database, String user, String password)
			throws SQLException, ClassNotFoundException {
		Class.forName(driver);
		return DriverManager.getConnection(getUrl(host, port, database), user, password);
	}

	/**
	 * Connects on the product's default port.
	 */
	public Connection getConnection(String host, String database, String user, String password)
			throws SQLException, ClassNotFoundException {
		return getConnection(host, port, database, user, password);
	}
}
