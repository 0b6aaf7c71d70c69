package com.valmeto.fas.quicksearch.dao;

import java.util.List;
import java.util.Map;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.domain.TableBean;

/**
 * QuickSearchDAO reads what keyword search needs from the repository: the
 * archive areas marked for keyword search (repository attribute INDEXED = Y)
 * and the entities that hold an archived table.
 */
public interface QuickSearchDAO
{
	/** The archive areas marked for keyword search that the user may access, named "platform - area name". */
	public List<ApplicationAttrDataBean> getIndexedArchiveAreaList(int userId);

	/** The repository id of the archive area of that name (as hits name it). */
	public int getDestinationRepId(String archiveArea);

	/** The entity's driving table, with its columns and keys, if the user may search the entity in the area; else null. */
	public TableBean validateEntity(int entityId, DataRepositoryDefBean repositoryBean, List<String> roleNames, int userId);

	/** One map (ENTITY_ID, META_TABLE_ID) per entity archived in the area that holds the table; child-table cases first. */
	public List<Map<String, Integer>> getEntityIdAndTableId(int repId, String tableName);
}
