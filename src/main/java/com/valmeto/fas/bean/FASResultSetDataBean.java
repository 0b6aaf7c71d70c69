package com.valmeto.fas.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * FASResultSetDataBean is one page of the rows a search found. The page goes
 * to the browser and back as JSON; the provider that fetches further pages
 * stays in the session.
 */
public class FASResultSetDataBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int pageSize;

	private int rowCount;

	private int startRowNumber;

	private int endRowNumber;

	private int pageNumber;

	private int pageCount;

	private List<RowBean> rowBeanList = new ArrayList<RowBean>();

	private transient FileArchiveDataProvider fileArchiveDataProvider;

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	public int getStartRowNumber()
	{
		return startRowNumber;
	}

	public void setStartRowNumber(int startRowNumber)
	{
		this.startRowNumber = startRowNumber;
	}

	public int getEndRowNumber()
	{
		return endRowNumber;
	}

	public void setEndRowNumber(int endRowNumber)
	{
		this.endRowNumber = endRowNumber;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public List<RowBean> getRowBeanList()
	{
		return rowBeanList;
	}

	public void setRowBeanList(List<RowBean> rowBeanList)
	{
		this.rowBeanList = rowBeanList;
	}

	public FileArchiveDataProvider getFileArchiveDataProvider()
	{
		return fileArchiveDataProvider;
	}

	public void setFileArchiveDataProvider(FileArchiveDataProvider fileArchiveDataProvider)
	{
		this.fileArchiveDataProvider = fileArchiveDataProvider;
	}
}
