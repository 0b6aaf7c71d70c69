package com.valmeto.fas.command;

/**
 * SearchCommand is the form bean that holds search criteria.
 */
public class SearchCommand
{
}
