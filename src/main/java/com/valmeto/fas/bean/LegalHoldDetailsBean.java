package com.valmeto.fas.bean;

import com.valmeto.fas.domain.ColumnBean;

/**
 * LegalHoldDetailsBean is a legal hold as applied to an archive area or to an
 * entity in it.
 */
public class LegalHoldDetailsBean
{
	private String legalHoldName;

	private ColumnBean legalHoldColumnBean;

	public String getLegalHoldName()
	{
		return legalHoldName;
	}

	public void setLegalHoldName(String legalHoldName)
	{
		this.legalHoldName = legalHoldName;
	}

	/** The column of the driving table that carries the hold, labelled with the hold's name. */
	public ColumnBean getLegalHoldColumnBean()
	{
		return legalHoldColumnBean;
	}

	public void setLegalHoldColumnBean(ColumnBean legalHoldColumnBean)
	{
		this.legalHoldColumnBean = legalHoldColumnBean;
	}
}
