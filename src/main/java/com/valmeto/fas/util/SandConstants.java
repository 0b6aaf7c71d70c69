package com.valmeto.fas.util;

/**
 * Constants of the archive store, shared by the classes that implement it.
 */
public interface SandConstants
{
	/** The store's type names of character large objects. */
	String[] SAND_CLOB_VARIANTS = { "CLOB", "NCLOB", "CHARACTER LARGE OBJECT", "LONG VARCHAR", "TEXT" };

	/** The store's user-defined types that hold character large objects. */
	String[] SAND_UDT_VARIANTS = { "UDCLOB" };

	/** The store's type names of binary large objects. */
	String[] SAND_BLOB_VARIANTS = { "BLOB", "BINARY LARGE OBJECT", "LONG VARBINARY", "IMAGE" };
}
