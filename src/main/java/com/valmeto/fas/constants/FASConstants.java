package com.valmeto.fas.constants;

/**
 * Constants of the file archive, shared by the controllers that implement it.
 */
public interface FASConstants
{
}
