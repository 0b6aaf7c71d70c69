package com.valmeto.fas.dao;

import java.util.List;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;

/**
 * FasSearchDAO reads the search options of entities and the columns that the
 * archive store really holds.
 */
public interface FasSearchDAO
{
	/**
	 * The entity's search option columns, and one more element that names the
	 * driving table: column DRIVING#TABLE#IS#THIS, with the table's name and id.
	 */
	public List<ColumnBean> getSearchOptions(int entityId);

	/**
	 * The columns of the store's tables named in tablesList ('T1' , 'T2') whose
	 * names are in columnsList, with the flags of the same columns in searchOptions.
	 */
	public List<TableBean> getcolumnsFromFas(DataRepositoryDefBean repositoryBean, String tablesList,
			String columnsList, List<ColumnBean> searchOptions, int entityId, boolean getConstraints,
			boolean getSystemColumns, List<String> roles) throws Exception;
}
