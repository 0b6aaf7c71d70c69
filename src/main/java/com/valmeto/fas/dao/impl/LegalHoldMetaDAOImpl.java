/*
 * Keeps named legal hold groups in AM_LEGAL_HOLDS and their applications in AM_LEGAL_HOLD_APPLIED.
 * An application covers an archive area and either one entity or, with a null entity id, the whole
 * area. Listings filter by name and description, and getLegalHoldDetailsForEntity pairs each hold
 * in force on an entity with a column bean from the injected FASConnection, labelled for the
 * driving table.
 */
package com.valmeto.fas.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.domain.ColumnBean;

public class LegalHoldMetaDAOImpl extends JdbcDaoSupport implements LegalHoldMetaDAO
{
	/**
	 * With the LEFT JOIN and DISTINCT, a hold gets one row per distinct area and entity it is
	 * applied to, and a hold never applied appears once with null area and entity. Rows map into
	 * LegalHoldDetailsBean by column name.
	 */
	private static final String HOLDS = "SELECT DISTINCT H.LEGAL_HOLD_NAME, H.DESCRIPTION, A.REPOSITORY_ID, A.ENTITY_ID"
			+ " FROM AM_LEGAL_HOLDS H LEFT JOIN AM_LEGAL_HOLD_APPLIED A ON A.LEGAL_HOLD_NAME = H.LEGAL_HOLD_NAME";

	/**
	 * Must be set before getLegalHoldDetailsForEntity runs, which calls it for every hold found.
	 */
	private FASConnection fasConnection;

	public void setFasConnection(FASConnection fasConnection)
	{
		this.fasConnection = fasConnection;
	}

	public List<LegalHoldDetailsBean> getLegalHoldDetailsForEntity(int entityId, int repId, int userId,
			String drivingTableName)
	{
		List<LegalHoldDetailsBean> legalHolds = new ArrayList<LegalHoldDetailsBean>();
		// Holds applied to the whole area, with a null ENTITY_ID, count as well as those naming
		// this entity. DISTINCT gives one bean per hold name, sorted by name.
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
		// True only when the user's link to the area grants ALL_TABLES_ACCESS 'Y'.
		return getJdbcTemplate().queryForObject(
				"SELECT COUNT(*) FROM AM_USER_REPOSITORIES WHERE USER_ID = ? AND REPOSITORY_ID = ? AND ALL_TABLES_ACCESS = 'Y'",
				Integer.class, userId, repId) > 0;
	}

	public List<LegalHoldDetailsBean> getAllLegalHoldDetails()
	{
		// Null filters become "%%", which matches every name and description.
		return getFilteredLegalHoldDetails(null, null);
	}

	public List<LegalHoldDetailsBean> getFilteredLegalHoldDetails(String name, String description)
	{
		// COALESCE lets a hold without a description still match the "%" pattern. UPPER on both
		// sides makes the match ignore case.
		return getJdbcTemplate().query(HOLDS + " WHERE UPPER(H.LEGAL_HOLD_NAME) LIKE UPPER(?)"
				+ " AND UPPER(COALESCE(H.DESCRIPTION, '')) LIKE UPPER(?) ORDER BY H.LEGAL_HOLD_NAME",
				new BeanPropertyRowMapper<LegalHoldDetailsBean>(LegalHoldDetailsBean.class), contains(name), contains(description));
	}

	private static String contains(String text)
	{
		// Trims and wraps the text, for example " tax " becomes "%tax%", so it matches anywhere in
		// the value.
		return "%" + (text == null ? "" : text.trim()) + "%";
	}

	public boolean isLegalHoldGroupExists(String name)
	{
		return getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM AM_LEGAL_HOLDS WHERE LEGAL_HOLD_NAME = ?",
				Integer.class, name) > 0;
	}

	public void createLegalHoldGrp(String name, String description)
	{
		getJdbcTemplate().update("INSERT INTO AM_LEGAL_HOLDS (LEGAL_HOLD_NAME, DESCRIPTION) VALUES (?, ?)", name, description);
	}

	public void removeLegalHoldGrp(String name)
	{
		// The NOT EXISTS guard deletes the group only when no application of it remains; otherwise
		// no row changes and nothing is reported.
		getJdbcTemplate().update("DELETE FROM AM_LEGAL_HOLDS WHERE LEGAL_HOLD_NAME = ?"
				+ " AND NOT EXISTS (SELECT 1 FROM AM_LEGAL_HOLD_APPLIED A WHERE A.LEGAL_HOLD_NAME = ?)", name, name);
	}

	public void addLegalHold(String name, int repId, Integer entityId, String commentLine)
	{
		getJdbcTemplate().update("INSERT INTO AM_LEGAL_HOLD_APPLIED (LEGAL_HOLD_NAME, REPOSITORY_ID, ENTITY_ID, COMMENTS)"
				+ " VALUES (?, ?, ?, ?)", name, repId, entityId, commentLine);
	}

	public void removeLegalHold(String name)
	{
		getJdbcTemplate().update("DELETE FROM AM_LEGAL_HOLD_APPLIED WHERE LEGAL_HOLD_NAME = ?", name);
	}

	public List<String> getLegalHoldComments(String name, Integer repId, Integer entityId)
	{
		List<Object> args = new ArrayList<Object>(Arrays.asList((Object) name));
		String sql = "SELECT COMMENTS FROM AM_LEGAL_HOLD_APPLIED WHERE LEGAL_HOLD_NAME = ?";
		if (repId != null)
		{
			sql += " AND REPOSITORY_ID = ?";
			args.add(repId);
		}
		if (entityId != null)
		{
			args.add(entityId);
		}
		// Bind values follow placeholder order: name, repId when given, entityId when given. A
		// null entityId matches only area-wide rows, not every entity.
		return getJdbcTemplate().queryForList(sql + (entityId == null ? " AND ENTITY_ID IS NULL" : " AND ENTITY_ID = ?"),
				String.class, args.toArray());
	}

	public List<Integer> getHeldEntityIds(int repId, Integer entityId)
	{
		// A given entity gives a one-element list; otherwise every entity archived in the area is
		// listed, by id.
		return entityId != null ? Arrays.asList(entityId) : getJdbcTemplate().queryForList(
				"SELECT ENTITY_ID FROM AM_ARCHIVED_ENTITIES WHERE REPOSITORY_ID = ? ORDER BY ENTITY_ID", Integer.class, repId);
	}
}
