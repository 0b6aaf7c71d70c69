package com.valmeto.fas.visualization.bean;

/**
 * TablesNamesFinder gives the names of the tables a parsed SQL statement reads, as written in it (with schema and
 * quotes, if any): JSqlParser's finder.
 */
public class TablesNamesFinder extends net.sf.jsqlparser.util.TablesNamesFinder
{
}
