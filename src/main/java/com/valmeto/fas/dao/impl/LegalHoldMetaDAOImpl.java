package com.valmeto.fas.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.domain.ColumnBean;

public class LegalHoldMetaDAOImpl extends JdbcDaoSupport implements LegalHoldMetaDAO
{
	private FASConnection fasConnection;

	public void setFasConnection(FASConnection fasConnection)
	{
		this.fasConnection = fasConnection;
	}

	public List<LegalHoldDetailsBean> getLegalHoldDetailsForEntity(int entityId, int repId, int userId,
			String drivingTableName)
	{
		List<LegalHoldDetailsBean> legalHolds = new ArrayList<LegalHoldDetailsBean>();
		for (String legalHoldName : getJdbcTemplate().queryForList(
				"SELECT DISTINCT LEGAL_HOLD_NAME FROM AM_LEGAL_HOLD_APPLIED WHERE REPOSITORY_ID = ?"
						+ " AND (ENTITY_ID = ? OR ENTITY_ID IS NULL) ORDER BY LEGAL_HOLD_NAME", String.class, repId, entityId))
		{
			ColumnBean holdColumn = fasConnection.getHoldColumnBean();
			holdColumn.setTableName(drivingTableName);
			holdColumn.setDisplayName(legalHoldName);
			LegalHoldDetailsBean legalHold = new LegalHoldDetailsBean();
			legalHold.setLegalHoldName(legalHoldName);
			legalHold.setLegalHoldColumnBean(holdColumn);
			legalHolds.add(legalHold);
		}
		return legalHolds;
	}

	public boolean isAllTableAccessibleToUser(int userId, int repId)
	{
		return getJdbcTemplate().queryForObject(
				"SELECT COUNT(*) FROM AM_USER_REPOSITORIES WHERE USER_ID = ? AND REPOSITORY_ID = ? AND ALL_TABLES_ACCESS = 'Y'",
				Integer.class, userId, repId) > 0;
	}
}
