package com.valmeto.fas.connection;

import java.sql.ResultSet;

/**
 * FASResultSet is a result set read from an archive store.
 */
public interface FASResultSet extends ResultSet
{
}
