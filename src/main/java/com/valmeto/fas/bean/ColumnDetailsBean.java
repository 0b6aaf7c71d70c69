package com.valmeto.fas.bean;

/**
 * ColumnDetailsBean is a column of an archived table: its name, data type, length and
 * precision (numeric strings, or null when not known).
 */
public class ColumnDetailsBean
{
	private String metaColumnName;

	private String dataType;

	private String dataLength;

	private String dataPrecision;

	public String getMetaColumnName()
	{
		return metaColumnName;
	}

	public void setMetaColumnName(String metaColumnName)
	{
		this.metaColumnName = metaColumnName;
	}

	public String getDataType()
	{
		return dataType;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	public String getDataLength()
	{
		return dataLength;
	}

	public void setDataLength(String dataLength)
	{
		this.dataLength = dataLength;
	}

	public String getDataPrecision()
	{
		return dataPrecision;
	}

	public void setDataPrecision(String dataPrecision)
	{
		this.dataPrecision = dataPrecision;
	}
}
