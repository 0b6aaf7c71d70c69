package com.valmeto.fas.retention;

/**
 * RetentionEngine works out the retention of archived records (bean
 * retentionEngine).
 */
public class RetentionEngine
{
}
