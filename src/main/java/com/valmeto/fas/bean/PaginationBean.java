/*
 * Carries the paging state of a list view as six independent integers; nothing here computes one
 * from another, so a caller that changes pageSize or pageNumber must also set the row bounds and
 * the page count. Every value is 0 until it is set.
 */
package com.valmeto.fas.bean;

import java.io.Serializable;

/**
 * PaginationBean is the position of a page in a list: its size, number and rows.
 */
public class PaginationBean implements Serializable
{
	/**
	 * Fixed serial version of this Serializable bean.
	 */
	private static final long serialVersionUID = 1L;

	private int pageSize;

	private int rowCount;

	private int startRowNumber;

	private int endRowNumber;

	private int pageNumber;

	private int pageCount;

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
}
