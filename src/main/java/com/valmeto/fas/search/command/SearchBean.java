package com.valmeto.fas.search.command;

/**
 * SearchBean is the form bean of the search elements editor and its table chooser.
 */
public class SearchBean
{
}
