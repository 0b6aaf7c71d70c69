package com.valmeto.fas.connection;

/**
 * RainConnection is a connection to an archive store of the FAS platform.
 */
public interface RainConnection extends FASConnection
{
}
