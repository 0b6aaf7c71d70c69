package com.valmeto.fas.command;

/**
 * LockerCommand is the form bean of the app view popup.
 */
public class LockerCommand
{
}
