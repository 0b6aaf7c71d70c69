package com.applimation.constants;

/**
 * Constants of the archive product, shared by the classes that implement it.
 */
public interface InformiaConstants
{
}
