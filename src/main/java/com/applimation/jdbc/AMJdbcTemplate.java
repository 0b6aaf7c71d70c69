package com.applimation.jdbc;

/**
 * AMJdbcTemplate is named by the Export Metadata page, which declares one and
 * never uses it.
 */
public class AMJdbcTemplate
{
}
