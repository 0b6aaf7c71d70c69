package com.valmeto.fas.catalog;

import java.util.List;
import java.util.Properties;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.domain.impl.RepositoryAttributeBean;
import com.valmeto.fas.bean.ColumnDetailsBean;
import com.valmeto.fas.bean.CycleDetailsBean;
import com.valmeto.fas.bean.DefnDetailsBean;
import com.valmeto.fas.bean.EntityDetailsBean;
import com.valmeto.fas.bean.RepositoryDetailsBean;
import com.valmeto.fas.bean.RetrAttributeBean;
import com.valmeto.fas.bean.TableDetailsBean;

/**
 * AMCatalogEngine reads the catalog of archived data from the repository: the
 * source repositories archived in an archive area, their entities, tables,
 * columns and archive cycles, and the definitions and attributes behind them.
 * Its SQL is taken by key from props (WEB-INF/fas-sql_queries.properties).
 */
public class AMCatalogEngine extends JdbcDaoSupport
{
	public List<RepositoryDetailsBean> getRepoDetails(String areaID, Properties props)
	{
		// Each query returns a new list, which is empty when no row matches.
		return query(props, "catalog.repositories", RepositoryDetailsBean.class, areaID);
	}

	/** The entities of the source repository archived in the area, for the user in props key userId. */
	public List<EntityDetailsBean> getEntityDetails(String repID, String areaID, Properties props)
	{
		// The arguments are bound to the SQL's placeholders in this order. A missing userId key
		// binds null.
		return query(props, "catalog.entities", EntityDetailsBean.class, repID, areaID, props.getProperty("userId"));
	}

	public List<TableDetailsBean> getTableDetails(String entityID, String repID, String areaID, Properties props)
	{
		return query(props, "catalog.tables", TableDetailsBean.class, entityID);
	}

	public List<CycleDetailsBean> getCycleDetails(String entityID, String repID, String areaID, Properties props)
	{
		return query(props, "catalog.cycles", CycleDetailsBean.class, entityID, repID, areaID);
	}

	public List<ColumnDetailsBean> getColumnDetails(String tableID, String repID, String areaID, Properties props)
	{
		return query(props, "catalog.columns", ColumnDetailsBean.class, tableID);
	}

	public List<DefnDetailsBean> getDefnList(String repID, String areaID, Properties props, String areaName)
	{
		return query(props, "catalog.definitions", DefnDetailsBean.class, repID, areaID);
	}

	public List<RetrAttributeBean> getDefnAttributes(String areaID, String defID, Properties props, String repID)
	{
		return query(props, "catalog.definitionAttributes", RetrAttributeBean.class, defID);
	}

	/** The attributes of the source repository and of the area's repository, told apart by repMapId. */
	public List<RepositoryAttributeBean> getRepAttributes(String repID, String areaID, Properties props, String areaName)
	{
		return query(props, "catalog.repositoryAttributes", RepositoryAttributeBean.class, repID, areaID);
	}

	/**
	 * The SQL is taken from props by key; a missing key gives null SQL, which JdbcTemplate rejects
	 * with an exception. Arguments bind to the ? placeholders in the order given, so they must
	 * follow the SQL's order. Columns map to properties by name.
	 */
	private <T> List<T> query(Properties props, String key, Class<T> type, Object... args)
	{
		return getJdbcTemplate().query(props.getProperty(key), new BeanPropertyRowMapper<T>(type), args);
	}
}
