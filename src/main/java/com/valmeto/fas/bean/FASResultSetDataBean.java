package com.valmeto.fas.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * FASResultSetDataBean is one page of the rows a search found. The page goes
 * to the browser and back as JSON; the provider that fetches further pages
 * stays in the session.
 */
public class FASResultSetDataBean extends PaginationBean
{
	private static final long serialVersionUID = 1L;

	private List<RowBean> rowBeanList = new ArrayList<RowBean>();

	private transient FileArchiveDataProvider fileArchiveDataProvider;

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
