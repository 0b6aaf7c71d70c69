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

	/** The schemas of the archive area's store that hold tables. */
	public List<String> getSchemasFromFas(int repId) throws Exception;

	/** The tables of the entities archived in the archive area, if the user may access it, with their columns. */
	public List<TableBean> getAllArchivedTables(int userId, int repId, List<String> roles, boolean getConstraints);

	/** The tables of the entity, if it is archived in the archive area, with their columns. */
	public List<TableBean> getAllentityTables(int entityId, int repId, boolean getConstraints, List<String> roles);
}
