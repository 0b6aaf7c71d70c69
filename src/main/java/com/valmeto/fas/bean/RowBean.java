package com.valmeto.fas.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.valmeto.fas.domain.ColumnBean;

/**
 * RowBean is one archived row: its columns with their values.
 */
public class RowBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Created here and never replaced, so callers add columns to the returned list. The row
	 * serializes only if each ColumnBean does.
	 */
	private List<ColumnBean> columnBeanList = new ArrayList<ColumnBean>();

	public List<ColumnBean> getColumnBeanList()
	{
		return columnBeanList;
	}
}
