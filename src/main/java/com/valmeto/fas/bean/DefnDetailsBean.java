package com.valmeto.fas.bean;

/**
 * DefnDetailsBean is an archive (retirement) definition of a source repository into an
 * archive area.
 */
public class DefnDetailsBean
{
	private String defnID;

	private String defnName;

	public String getDefnID()
	{
		return defnID;
	}

	public void setDefnID(String defnID)
	{
		this.defnID = defnID;
	}

	public String getDefnName()
	{
		return defnName;
	}

	public void setDefnName(String defnName)
	{
		this.defnName = defnName;
	}
}
