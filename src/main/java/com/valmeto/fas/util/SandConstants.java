package com.valmeto.fas.util;

/**
 * Constants of the archive store, shared by the classes that implement it.
 */
public interface SandConstants
{
}
