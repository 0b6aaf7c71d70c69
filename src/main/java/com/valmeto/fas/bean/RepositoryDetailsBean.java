package com.valmeto.fas.bean;

/**
 * RepositoryDetailsBean is a source repository archived in an archive area: its id,
 * name and description, and the product family and version of its application.
 */
public class RepositoryDetailsBean
{
	/**
	 * AMCatalogEngine fills this bean with BeanPropertyRowMapper. Each property must therefore
	 * match a result column by name, with underscores mapped to camel case. A property whose name
	 * matches no column stays null.
	 */
	private String repID;

	private String repName;

	private String repDesc;

	/**
	 * productFamilyversionName and productFamilyversion are distinct properties, each filled from
	 * its own column.
	 */
	private String productFamilyversionName;

	private String productFamilyversion;

	public String getRepID()
	{
		return repID;
	}

	public void setRepID(String repID)
	{
		this.repID = repID;
	}

	public String getRepName()
	{
		return repName;
	}

	public void setRepName(String repName)
	{
		this.repName = repName;
	}

	public String getRepDesc()
	{
		return repDesc;
	}

	public void setRepDesc(String repDesc)
	{
		this.repDesc = repDesc;
	}

	public String getProductFamilyversionName()
	{
		return productFamilyversionName;
	}

	public void setProductFamilyversionName(String productFamilyversionName)
	{
		this.productFamilyversionName = productFamilyversionName;
	}

	public String getProductFamilyversion()
	{
		return productFamilyversion;
	}

	public void setProductFamilyversion(String productFamilyversion)
	{
		this.productFamilyversion = productFamilyversion;
	}
}
