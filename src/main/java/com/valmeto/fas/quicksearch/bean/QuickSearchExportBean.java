package com.valmeto.fas.quicksearch.bean;

/**
 * QuickSearchExportBean holds what the "export all" job of a keyword search
 * runs with: the keyword, the archive areas (names and repository ids,
 * comma-separated), the user, the folder of the PDF's images and the prefix of
 * the PDF file.
 */
public class QuickSearchExportBean
{
	private String keyword;

	/**
	 * Names of the archive areas, separated by commas.
	 */
	private String archiveAreas;

	/**
	 * Repository ids separated by commas, e.g. "3, 7".
	 */
	private String repIdList;

	private int userId;

	private String userName;

	private String userFullName;

	/**
	 * A prefix: image file names are appended as is, so a folder needs its trailing separator.
	 */
	private String logoPath;

	private String reportRequired;

	private String pauseRequiredAfterReportGeneration;

	/**
	 * A prefix: the job step id and ".pdf" are appended as is, so "out/" with step 42 gives
	 * "out/42.pdf".
	 */
	private String exportPath;

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public String getArchiveAreas()
	{
		return archiveAreas;
	}

	public void setArchiveAreas(String archiveAreas)
	{
		this.archiveAreas = archiveAreas;
	}

	public String getRepIdList()
	{
		return repIdList;
	}

	public void setRepIdList(String repIdList)
	{
		this.repIdList = repIdList;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserFullName()
	{
		return userFullName;
	}

	public void setUserFullName(String userFullName)
	{
		this.userFullName = userFullName;
	}

	public String getLogoPath()
	{
		return logoPath;
	}

	public void setLogoPath(String logoPath)
	{
		this.logoPath = logoPath;
	}

	public void setReportRequired(String reportRequired)
	{
		this.reportRequired = reportRequired;
	}

	public void setPauseRequiredAfterReportGeneration(String pauseRequiredAfterReportGeneration)
	{
		this.pauseRequiredAfterReportGeneration = pauseRequiredAfterReportGeneration;
	}

	public String getExportPath()
	{
		return exportPath;
	}

	public void setExportPath(String exportPath)
	{
		this.exportPath = exportPath;
	}
}
