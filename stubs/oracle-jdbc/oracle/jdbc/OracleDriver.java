/*
 * STAND-IN for the Oracle JDBC driver, for the command-line tools (utilities.GiadaSql, MisureSql,
 * PrebillingSql, IndiciSql, PelvadexSql over OracleSql) that connect through
 * DbmsType.ORACLE.getConnection(host, port, sid, user, password); no Oracle server is at hand here.
 * It takes the same class name DbmsType.ORACLE loads, accepts jdbc:oracle:thin:@host:port:sid URLs
 * and opens a connection to PostgreSQL instead. The host, port and SID of the URL (constants in the
 * tools) are not used; the target comes from settings, each a system property or else an
 * environment variable:
 *   oracle.stub.url   / ORACLE_STUB_URL    PostgreSQL JDBC URL, default jdbc:postgresql://127.0.0.1:5432/prebilling
 *                                          (e.g. ...?currentSchema=misure,prebilling to choose the schemas)
 *   oracle.stub.users / ORACLE_STUB_USERS  comma list ORACLE_USER=role/password, e.g.
 *                                          APP_USER_A=giada/giada,APP_USER_C=misure/misure;
 *                                          users not listed are handed on as given.
 * Only this class is needed: compile it on its own and put it on the classpath before the tools.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:thin:@";

	private static final String DEFAULT_URL = "jdbc:postgresql://127.0.0.1:5432/prebilling";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException exc) {
			throw new ExceptionInInitializerError(exc);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// host:port:sid, as DbmsType.ORACLE writes it
		String[] address = url.substring(PREFIX.length()).split(":");
		if (address.length != 3) {
			throw new SQLException("expected " + PREFIX + "host:port:sid, got " + url);
		}
		String target = setting("oracle.stub.url", "ORACLE_STUB_URL", DEFAULT_URL);
		Properties properties = new Properties();
		if (info != null) {
			properties.putAll(info);
		}
		String user = properties.getProperty("user");
		String mapping = mapping(user);
		if (mapping != null) {
			int slash = mapping.indexOf('/');
			properties.setProperty("user", slash < 0 ? mapping : mapping.substring(0, slash));
			if (slash >= 0) {
				properties.setProperty("password", mapping.substring(slash + 1));
			}
		}
		System.err.println("oracle stand-in: " + url + " as " + user + " -> " + target + " as "
				+ properties.getProperty("user"));
		return DriverManager.getConnection(target, properties);
	}

	/** The role/password the settings give for the Oracle user, or null. */
	private static String mapping(String user) {
		String users = setting("oracle.stub.users", "ORACLE_STUB_USERS", "");
		for (String entry : users.split(",")) {
			int eq = entry.indexOf('=');
			if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(user)) {
				return entry.substring(eq + 1).trim();
			}
		}
		return null;
	}

	private static String setting(String property, String variable, String fallback) {
		String value = System.getProperty(property);
		if (value == null || value.isEmpty()) {
			value = System.getenv(variable);
		}
		return value == null || value.isEmpty() ? fallback : value;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
