/*
 * Stand-in for the JDBC driver of the archive store. The store's own server cannot be had here, so this driver
 * hands the SQL to an H2 database and maps the one store function that the program's SQL uses and H2 lacks:
 * urowid('<table or alias>'), the store's unique row id, becomes "<table or alias>"._ROWID_ (urowid() of the one
 * table queried becomes _ROWID_).
 * URL: jdbc:archivestore: followed by an H2 URL without its jdbc:h2: prefix, e.g.
 * jdbc:archivestore:mem:sales;DB_CLOSE_DELAY=-1 or jdbc:archivestore:file:/data/sales.
 */
package archivestore.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArchiveStoreDriver implements Driver
{
	private static final String PREFIX = "jdbc:archivestore:";

	private static final Pattern UROWID = Pattern.compile("urowid\\(\\s*(?:'([^']*)'\\s*)?\\)", Pattern.CASE_INSENSITIVE);

	static
	{
		try
		{
			DriverManager.registerDriver(new ArchiveStoreDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		Connection connection = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
		return (Connection) wrap(connection, Connection.class);
	}

	/** The SQL with each urowid('X') turned into H2's row id of X, and urowid() into the row id. */
	static String map(String sql)
	{
		Matcher matcher = UROWID.matcher(sql);
		StringBuffer mapped = new StringBuffer();
		while (matcher.find())
		{
			matcher.appendReplacement(mapped, Matcher.quoteReplacement(matcher.group(1) == null ? "_ROWID_"
					: "\"" + matcher.group(1).replace("\"", "\"\"") + "\"._ROWID_"));
		}
		return matcher.appendTail(mapped).toString();
	}

	private static Object wrap(final Object target, Class<?> type)
	{
		return Proxy.newProxyInstance(ArchiveStoreDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("set"))
						{
							args[0] = map((String) args[0]);
						}
						Object result;
						try
						{
							result = method.invoke(target, args);
						}
						catch (InvocationTargetException e)
						{
							throw e.getCause();
						}
						Class<?> returned = method.getReturnType();
						return Statement.class.isAssignableFrom(returned) && returned.isInterface() ? wrap(result, returned) : result;
					}
				});
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
