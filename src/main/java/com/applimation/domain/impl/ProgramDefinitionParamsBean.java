/*
 * Holds one program parameter value that a definition sets, keyed by the definition id and the
 * parameter id.
 */
package com.applimation.domain.impl;

/**
 * ProgramDefinitionParamsBean is the value a definition gives a program parameter.
 */
public class ProgramDefinitionParamsBean
{
	/**
	 * Both ids are ints and read 0 until set.
	 */
	private int defnId;

	private int pgmDefnParamId;

	/**
	 * The stored value and its display text are separate properties, so setting one leaves the
	 * other unchanged.
	 */
	private String pgmDefnParamValue;

	private String pgmDefnParamDisplay;

	public int getDefnId()
	{
		return defnId;
	}

	public void setDefnId(int defnId)
	{
		this.defnId = defnId;
	}

	public int getPgmDefnParamId()
	{
		return pgmDefnParamId;
	}

	public void setPgmDefnParamId(int pgmDefnParamId)
	{
		this.pgmDefnParamId = pgmDefnParamId;
	}

	public String getPgmDefnParamValue()
	{
		return pgmDefnParamValue;
	}

	public void setPgmDefnParamValue(String pgmDefnParamValue)
	{
		this.pgmDefnParamValue = pgmDefnParamValue;
	}

	public String getPgmDefnParamDisplay()
	{
		return pgmDefnParamDisplay;
	}

	public void setPgmDefnParamDisplay(String pgmDefnParamDisplay)
	{
		this.pgmDefnParamDisplay = pgmDefnParamDisplay;
	}
}
