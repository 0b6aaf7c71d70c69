package com.valmeto.fas.connection;

import java.sql.Statement;

/**
 * FASStatement is a statement on an archive store; its queries give FASResultSets.
 */
public interface FASStatement extends Statement
{
}
