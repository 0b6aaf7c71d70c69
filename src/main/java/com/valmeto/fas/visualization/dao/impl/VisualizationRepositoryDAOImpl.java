/*
 * Lists the report server's folders and their resources for a user, and removes resources by
 * folder and name. The user's repository ids are read from AM_USER_REPOSITORIES and act as an
 * allow list against each folder's catalog. Every server call goes through server(), which fetches
 * the visualization server bean from AMBeanFactory each time it is called. The result is a
 * LinkedHashMap keyed by folder name, so folders keep the order the server returns them in. login
 * opens a session on the same server under the user's name.
 */
package com.valmeto.fas.visualization.dao.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.server.api.RptServer;
import jet.server.api.UserSession;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.visualization.bean.DataVisualizationFolderItems;
import com.valmeto.fas.visualization.dao.VisualizationRepositoryDAO;
import com.valmeto.fas.visualization.dao.VisulizationServerDAO;

public class VisualizationRepositoryDAOImpl extends JdbcDaoSupport implements VisualizationRepositoryDAO
{
	public Map<String, List<DataVisualizationFolderItems>> getAllFolderItems(UserLoginBean user) throws IOException
	{
		// These repository ids are the only catalog prefixes the user may see below; a user with
		// no rows gets an empty list, so only folders without a catalog are returned.
		List<String> areas = getJdbcTemplate().queryForList("SELECT REPOSITORY_ID FROM AM_USER_REPOSITORIES WHERE USER_ID = ?",
				String.class, user.getUserID());
		RptServer server = server();
		Map<String, List<DataVisualizationFolderItems>> folders = new LinkedHashMap<String, List<DataVisualizationFolderItems>>();
		for (String folder : server.getFolders())
		{
			String catalog = server.getCatalog(folder);
			// A folder with no catalog is always kept. Otherwise only the text before the first
			// "-" is matched, so catalog "7-sales" is kept only when "7" is one of the user's ids.
			if (catalog != null && !areas.contains(catalog.split("-")[0]))
			{
				continue;
			}
			List<DataVisualizationFolderItems> items = new ArrayList<DataVisualizationFolderItems>();
			for (String name : server.getResources(folder))
			{
				// The catalog appears among the folder's own resources and is left out, so items
				// hold only the other resources.
				if (name.equals(catalog))
				{
					continue;
				}
				Properties resource = server.getResource(folder, name);
				DataVisualizationFolderItems item = new DataVisualizationFolderItems();
				item.setFolderName(folder);
				item.setItemName(name);
				item.setItemDisplayName(name);
				item.setItemType(resource.getProperty("type"));
				item.setItemDescription(resource.getProperty("description"));
				// A missing "created" property gives 0. A value that is not a number throws
				// NumberFormatException, which ends the whole listing.
				item.setCreateDate(Long.parseLong(resource.getProperty("created", "0")));
				item.setCreatedBy(resource.getProperty("createdBy"));
				item.setUpdatedBy(resource.getProperty("updatedBy"));
				item.setCatalogName(catalog);
				// The path is the folder and catalog joined by "/", for example "reports/7-sales";
				// it stays null when the folder has no catalog.
				item.setCatalogPath(catalog == null ? null : folder + "/" + catalog);
				items.add(item);
			}
			folders.put(folder, items);
		}
		return folders;
	}

	public void deleteObjects(UserLoginBean user, List<DataVisualizationFolderItems> items)
	{
		for (DataVisualizationFolderItems item : items)
		{
			// The server bean is looked up again for each item. An empty list removes nothing, and
			// the user argument is not used.
			server().removeResource(item.getFolderName(), item.getItemName());
		}
	}

	static RptServer server()
	{
		return ((VisulizationServerDAO) AMBeanFactory.get("visualizationServerDAO")).getVisualizationServerInstance();
	}

	/** The user's session on the report server, to write there. */
	static UserSession login(UserLoginBean user) throws IOException
	{
		return server().getUserSessionManager().login(user.getUserName());
	}
}
