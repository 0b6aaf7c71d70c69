/*
 * Opens JDBC connections to an archive store and hands them out as dynamic proxies of the
 * interface that getConnectionType names. The FASConnection getters are answered from the
 * SYSTEM_COLUMNS table and DEFAULT_SCHEMA_NAME, never from the driver. Other calls pass through to
 * the real connection. Each result declared as Statement comes back wrapped as a FASStatement, and
 * each non-null ResultSet as a FASResultSet, so the marker types carry down from connection to
 * results. A proxy with no target answers the descriptive getters and the Object methods only.
 */
package com.valmeto.fas.connection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;

/**
 * FASConnectionFactory opens connections to the archive store of an archive
 * area, through the store's JDBC driver (setting archiveStore.driverClassName),
 * with the URL, user and password the area's repository row holds.
 */
public class FASConnectionFactory
{
	/** The system columns of archived tables: getter, column name, type, display name. */
	private static final String[][] SYSTEM_COLUMNS = {
			{ "getRetentionExpirationDateColumnBean", "AM_RETENTION_EXPIRATION_DATE", "DATE", "Retention Expiration Date" },
			{ "getEffectiveRetentionPolicyColumnBean", "AM_RETENTION_POLICY", "VARCHAR", "Effective Retention Policy" },
			{ "getApplimationJobColumnBean", "AM_JOB_ID", "INTEGER", "Archive Job Id" },
			{ "getHoldColumnBean", "AM_LEGAL_HOLD", "VARCHAR", "Legal Hold" },
			{ "getUniqueRecordColumnBean", "urowid()", "findit", "Unique Record Id" },
			{ "getTag1ColumnBean", "AM_TAG1", "VARCHAR", "Tag 1" }, { "getTag2ColumnBean", "AM_TAG2", "VARCHAR", "Tag 2" },
			{ "getTag3ColumnBean", "AM_TAG3", "VARCHAR", "Tag 3" }, { "getTag4ColumnBean", "AM_TAG4", "NUMERIC", "Tag 4" },
			{ "getTag5ColumnBean", "AM_TAG5", "NUMERIC", "Tag 5" }, { "getTag6ColumnBean", "AM_TAG6", "NUMERIC", "Tag 6" },
			{ "getTag7ColumnBean", "AM_TAG7", "DATE", "Tag 7" }, { "getTag8ColumnBean", "AM_TAG8", "DATE", "Tag 8" },
			{ "getTag9ColumnBean", "AM_TAG9", "DATE", "Tag 9" } };

	/** The store's default schema. */
	private static final String DEFAULT_SCHEMA_NAME = "dbo";

	private String driverClassName;

	public void setDriverClassName(String driverClassName)
	{
		this.driverClassName = driverClassName;
	}

	/**
	 * driverClassName must be set before this is called. The driver is loaded on every call, so
	 * DriverManager can find it before the URL is resolved.
	 */
	public Connection getConnection(DataRepositoryDefBean repositoryBean, boolean readOnly, List<String> roles,
			TableBean tableBean) throws SQLException
	{
		try
		{
			Class.forName(driverClassName);
		}
		catch (ClassNotFoundException e)
		{
			// A missing driver is reported as SQLException, so callers deal with a single
			// exception type for connection failures.
			throw new SQLException("The archive store driver " + driverClassName + " is not found.", e);
		}
		return wrap(DriverManager.getConnection(repositoryBean.getUrl(), repositoryBean.getUserName(),
				repositoryBean.getPassword()));
	}

	/** A FASConnection of this platform that is connected to no store: it describes the system columns only. */
	public FASConnection getFASConnection()
	{
		return wrap(null);
	}

	/** The type of the connections of this platform. */
	protected Class<? extends FASConnection> getConnectionType()
	{
		return RainConnection.class;
	}

	/**
	 * Subclasses choose the proxy interface by overriding getConnectionType:
	 * SandConnectionFactory's proxies implement FASConnection only, this class's implement
	 * RainConnection.
	 */
	private FASConnection wrap(Connection connection)
	{
		return (FASConnection) wrap(connection, getConnectionType());
	}

	private static Object wrap(final Object target, final Class<?> type)
	{
		return Proxy.newProxyInstance(FASConnectionFactory.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler()
				{
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						// Methods declared on FASConnection or a subinterface never reach the
						// target, so they also work on the unconnected proxy that getFASConnection
						// returns.
						if (FASConnection.class.isAssignableFrom(method.getDeclaringClass()))
						{
							return method.getName().equals("getDefaultSchemaName") ? DEFAULT_SCHEMA_NAME
									: systemColumn(method.getName());
						}
						// A proxy forwards only equals, hashCode and toString here. equals is
						// proxy identity, and toString gives the interface's simple name, e.g.
						// "RainConnection".
						if (method.getDeclaringClass() == Object.class)
						{
							return method.getName().equals("equals") ? (Object) (proxy == args[0])
									: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
											: type.getSimpleName();
						}
						// Only plain JDBC methods reach this point. A proxy from getFASConnection
						// has no target and refuses them.
						if (target == null)
						{
							throw new SQLException("This connection describes the archive store only; it is not connected.");
						}
						Object result;
						try
						{
							result = method.invoke(target, args);
						}
						catch (InvocationTargetException e)
						{
							// The reflection wrapper is unwrapped, so callers see the driver's own
							// exception.
							throw e.getCause();
						}
						// The check compares the exact declared return type. createStatement
						// results are wrapped, while methods declared to return PreparedStatement
						// or CallableStatement pass through as they are.
						if (method.getReturnType() == Statement.class)
						{
							return wrap(result, FASStatement.class);
						}
						// A null result set is returned as null rather than wrapped.
						if (method.getReturnType() == ResultSet.class && result != null)
						{
							return wrap(result, FASResultSet.class);
						}
						return result;
					}
				});
	}

	/**
	 * Builds a new ColumnBean on each call, with a null first argument, from the row whose getter
	 * name matches. For example, getTag4ColumnBean gives AM_TAG4, NUMERIC, "Tag 4". A getter with
	 * no row throws UnsupportedOperationException.
	 */
	private static ColumnBean systemColumn(String getterName)
	{
		for (String[] column : SYSTEM_COLUMNS)
		{
			if (column[0].equals(getterName))
			{
				return new ColumnBean(null, column[1], column[2], column[3]);
			}
		}
		throw new UnsupportedOperationException(getterName);
	}
}
