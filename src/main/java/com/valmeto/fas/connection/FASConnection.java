package com.valmeto.fas.connection;

import java.sql.Connection;

import com.valmeto.fas.domain.ColumnBean;

/**
 * FASConnection is a connection to an archive store. Besides JDBC it
 * describes the system columns that the store keeps in archived tables.
 */
public interface FASConnection extends Connection
{
	/**
	 * Each getter describes one system column. The proxies of FASConnectionFactory answer them
	 * from a fixed table, so they work even on a connection that reaches no store.
	 */
	ColumnBean getRetentionExpirationDateColumnBean();

	ColumnBean getEffectiveRetentionPolicyColumnBean();

	ColumnBean getApplimationJobColumnBean();

	ColumnBean getHoldColumnBean();

	ColumnBean getUniqueRecordColumnBean();

	ColumnBean getTag1ColumnBean();

	ColumnBean getTag2ColumnBean();

	ColumnBean getTag3ColumnBean();

	ColumnBean getTag4ColumnBean();

	ColumnBean getTag5ColumnBean();

	ColumnBean getTag6ColumnBean();

	ColumnBean getTag7ColumnBean();

	ColumnBean getTag8ColumnBean();

	ColumnBean getTag9ColumnBean();

	/** The schema that holds the archived tables of an area that does not keep their source schemas. */
	String getDefaultSchemaName();
}
