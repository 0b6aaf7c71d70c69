/*
 * Holds one data type mapping row as plain properties. Each getter returns the field as last set,
 * and each setter stores its argument with no check or conversion, so nothing here enforces the
 * comparator format described below or ties the source values to the FAS values.
 */
package com.valmeto.fas.loader.util;

/**
 * FasDataTypeMapper is one mapping of a source data type (with its length,
 * precision, scale and comparator) to a FAS data type, for a platform; the
 * comparator holds "COMPARE:&lt;operator&gt;", "RELATIVE:&lt;length multiplier&gt;"
 * or both, separated by ";". The mapping type is its FAS data type category.
 */
public class FasDataTypeMapper
{
	/**
	 * The int fields read 0 until set, so a mapping never given an id, length, precision or scale
	 * cannot be told apart from one explicitly set to 0.
	 */
	private int mapId;

	private int platformId;

	private String connectionName;

	private String sourceDataType;

	private int sourceLength;

	private int sourcePrecision;

	private int sourceScale;

	/**
	 * Kept as the raw string. Nothing here splits it on ";" or checks its COMPARE and RELATIVE
	 * parts, so any code that reads it must parse it itself and cope with null.
	 */
	private String comparator;

	/**
	 * Stored separately from comparator, and setting either one never changes the other.
	 */
	private String multiplier;

	private String fasDatatype;

	private int fasLength;

	private int fasPrecision;

	private int fasScale;

	private int repId;

	private int metaTableId;

	/**
	 * Null until set, like every String field here.
	 */
	private String mappingType;

	public int getMapId()
	{
		return mapId;
	}

	public void setMapId(int mapId)
	{
		this.mapId = mapId;
	}

	public int getPlatformId()
	{
		return platformId;
	}

	public void setPlatformId(int platformId)
	{
		this.platformId = platformId;
	}

	public String getConnectionName()
	{
		return connectionName;
	}

	public void setConnectionName(String connectionName)
	{
		this.connectionName = connectionName;
	}

	public String getSourceDataType()
	{
		return sourceDataType;
	}

	public void setSourceDataType(String sourceDataType)
	{
		this.sourceDataType = sourceDataType;
	}

	public int getSourceLength()
	{
		return sourceLength;
	}

	public void setSourceLength(int sourceLength)
	{
		this.sourceLength = sourceLength;
	}

	public int getSourcePrecision()
	{
		return sourcePrecision;
	}

	public void setSourcePrecision(int sourcePrecision)
	{
		this.sourcePrecision = sourcePrecision;
	}

	public int getSourceScale()
	{
		return sourceScale;
	}

	public void setSourceScale(int sourceScale)
	{
		this.sourceScale = sourceScale;
	}

	public String getComparator()
	{
		return comparator;
	}

	public void setComparator(String comparator)
	{
		this.comparator = comparator;
	}

	public String getMultiplier()
	{
		return multiplier;
	}

	public void setMultiplier(String multiplier)
	{
		this.multiplier = multiplier;
	}

	public String getFasDatatype()
	{
		return fasDatatype;
	}

	public void setFasDatatype(String fasDatatype)
	{
		this.fasDatatype = fasDatatype;
	}

	public int getFasLength()
	{
		return fasLength;
	}

	public void setFasLength(int fasLength)
	{
		this.fasLength = fasLength;
	}

	public int getFasPrecision()
	{
		return fasPrecision;
	}

	public void setFasPrecision(int fasPrecision)
	{
		this.fasPrecision = fasPrecision;
	}

	public int getFasScale()
	{
		return fasScale;
	}

	public void setFasScale(int fasScale)
	{
		this.fasScale = fasScale;
	}

	public int getRepId()
	{
		return repId;
	}

	public void setRepId(int repId)
	{
		this.repId = repId;
	}

	public int getMetaTableId()
	{
		return metaTableId;
	}

	public void setMetaTableId(int metaTableId)
	{
		this.metaTableId = metaTableId;
	}

	public String getMappingType()
	{
		return mappingType;
	}

	/**
	 * Accepts any string, including null; no check ties it to fasDatatype.
	 */
	public void setMappingType(String mappingType)
	{
		this.mappingType = mappingType;
	}
}
