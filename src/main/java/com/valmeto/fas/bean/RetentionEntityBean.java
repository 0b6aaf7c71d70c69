package com.valmeto.fas.bean;

import com.applimation.archive.domain.impl.EntityBean;

/**
 * RetentionEntityBean is an entity archived in an archive area, as the retention pages list it, with the source
 * repository it was archived from.
 */
public class RetentionEntityBean extends EntityBean
{
	/**
	 * An int, so it is 0 until set and can never be null.
	 */
	private int repId;

	private String archiveFolderName;

	private String sourceRepName;

	public int getRepId()
	{
		return repId;
	}

	public void setRepId(int repId)
	{
		this.repId = repId;
	}

	public String getArchiveFolderName()
	{
		return archiveFolderName;
	}

	public void setArchiveFolderName(String archiveFolderName)
	{
		this.archiveFolderName = archiveFolderName;
	}

	public String getSourceRepName()
	{
		return sourceRepName;
	}

	public void setSourceRepName(String sourceRepName)
	{
		this.sourceRepName = sourceRepName;
	}
}
