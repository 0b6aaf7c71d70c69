package com.valmeto.fas.dao.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.archive.domain.impl.ArchivePolicyBean;
import com.valmeto.fas.dao.RetentionMetadataDAO;

public class RetentionMetadataDAOImpl extends JdbcDaoSupport implements RetentionMetadataDAO
{
	public List<ArchivePolicyBean> getArchivePolicyList()
	{
		return getJdbcTemplate().query(
				"SELECT POLICY_ID, POLICY_NAME, DESCRIPTION, RETENTION_PERIOD FROM AM_ARCHIVE_POLICIES ORDER BY POLICY_NAME",
				new BeanPropertyRowMapper<ArchivePolicyBean>(ArchivePolicyBean.class));
	}
}
