package com.valmeto.fas.tagging;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.valmeto.fas.bean.MetaTagDetailsBean;

/**
 * TaggingEngine knows the tags defined on archived entities.
 */
public class TaggingEngine extends JdbcDaoSupport
{
	/** The tags of the entity in the archive area, of one data type (varchar, number, date) or, with null, of all. */
	public List<MetaTagDetailsBean> getTagNamesForEntity(int entityId, int repId, String dataType, int userId,
			boolean isActive)
	{
		String sql = "SELECT TAG_NAME, TAG_DATA_TYPE, TAG_COLUMN_NAME, META_TABLE_NAME FROM AM_META_TAGS"
				+ " WHERE ENTITY_ID = ? AND REPOSITORY_ID = ?";
		BeanPropertyRowMapper<MetaTagDetailsBean> mapper = new BeanPropertyRowMapper<MetaTagDetailsBean>(MetaTagDetailsBean.class);
		return dataType == null ? getJdbcTemplate().query(sql + " ORDER BY TAG_NAME", mapper, entityId, repId)
				: getJdbcTemplate().query(sql + " AND TAG_DATA_TYPE = ? ORDER BY TAG_NAME", mapper, entityId, repId, dataType);
	}
}
