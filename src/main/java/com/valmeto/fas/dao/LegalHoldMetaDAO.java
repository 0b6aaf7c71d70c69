package com.valmeto.fas.dao;

import java.util.List;

import com.valmeto.fas.bean.LegalHoldDetailsBean;

/**
 * LegalHoldMetaDAO reads and writes the legal holds kept in the repository.
 */
public interface LegalHoldMetaDAO
{
	/** The legal holds applied to the archive area as a whole or to the entity in it. */
	public List<LegalHoldDetailsBean> getLegalHoldDetailsForEntity(int entityId, int repId, int userId,
			String drivingTableName);

	/** Whether the user may put all tables of the archive area on hold at once. */
	public boolean isAllTableAccessibleToUser(int userId, int repId);
}
