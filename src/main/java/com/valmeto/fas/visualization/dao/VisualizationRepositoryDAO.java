package com.valmeto.fas.visualization.dao;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.visualization.bean.DataVisualizationFolderItems;

/**
 * VisualizationRepositoryDAO reads and deletes the items of the report server's folders.
 */
public interface VisualizationRepositoryDAO
{
	/**
	 * The folders the user may see (those whose catalog is bound to an archive area the user may access, and those
	 * without a catalog), by name, each with its items (its catalog aside).
	 */
	public Map<String, List<DataVisualizationFolderItems>> getAllFolderItems(UserLoginBean user) throws IOException;

	/** Deletes the items, each named by its folder and its name. */
	public void deleteObjects(UserLoginBean user, List<DataVisualizationFolderItems> items);
}
