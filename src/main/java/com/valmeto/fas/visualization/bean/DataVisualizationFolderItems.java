package com.valmeto.fas.visualization.bean;

/**
 * DataVisualizationFolderItems is an item (a business view or a report) of a folder on the report server: its
 * names, type, description, who created it and when (milliseconds since 1970), who updated it last, and the catalog
 * of its folder.
 */
public class DataVisualizationFolderItems
{
	/**
	 * An item is named by its folder and its name, for instance when deleting it.
	 */
	private String folderName;

	private String itemName;

	private String itemDisplayName;

	private String itemType;

	private String itemDescription;

	/**
	 * 0 when never set.
	 */
	private long createDate;

	private String createdBy;

	private String updatedBy;

	/**
	 * A catalog name that starts with an archive area's id and "-" binds its folder to that area
	 * (see VisualizationMetadataDAOImpl).
	 */
	private String catalogName;

	private String catalogPath;

	public String getFolderName()
	{
		return folderName;
	}

	public void setFolderName(String folderName)
	{
		this.folderName = folderName;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public String getItemDisplayName()
	{
		return itemDisplayName;
	}

	public void setItemDisplayName(String itemDisplayName)
	{
		this.itemDisplayName = itemDisplayName;
	}

	public String getItemType()
	{
		return itemType;
	}

	public void setItemType(String itemType)
	{
		this.itemType = itemType;
	}

	public String getItemDescription()
	{
		return itemDescription;
	}

	public void setItemDescription(String itemDescription)
	{
		this.itemDescription = itemDescription;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(long createDate)
	{
		this.createDate = createDate;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public String getUpdatedBy()
	{
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy)
	{
		this.updatedBy = updatedBy;
	}

	public String getCatalogName()
	{
		return catalogName;
	}

	public void setCatalogName(String catalogName)
	{
		this.catalogName = catalogName;
	}

	public String getCatalogPath()
	{
		return catalogPath;
	}

	public void setCatalogPath(String catalogPath)
	{
		this.catalogPath = catalogPath;
	}
}
