package com.valmeto.fas.dao;

import java.util.List;

import com.valmeto.fas.bean.LegalHoldDetailsBean;

/**
 * LegalHoldMetaDAO reads and writes the legal hold groups kept in the
 * repository, and where they are applied: an archive area as a whole (no
 * entity) or one entity in it. Each application keeps its case comment line.
 */
public interface LegalHoldMetaDAO
{
	/** The legal holds applied to the archive area as a whole or to the entity in it. */
	public List<LegalHoldDetailsBean> getLegalHoldDetailsForEntity(int entityId, int repId, int userId,
			String drivingTableName);

	/** Whether the user may put all tables of the archive area on hold at once. */
	public boolean isAllTableAccessibleToUser(int userId, int repId);

	/** One row per group and place it is applied to; a group applied nowhere has no repository id. */
	public List<LegalHoldDetailsBean> getAllLegalHoldDetails();

	/** As getAllLegalHoldDetails, for the groups whose name and description contain the given texts (null or empty: any). */
	public List<LegalHoldDetailsBean> getFilteredLegalHoldDetails(String name, String description);

	/**
	 * Every method of this interface finds a group by its name alone, so a name stands for one
	 * group.
	 */
	public boolean isLegalHoldGroupExists(String name);

	/**
	 * A new group is applied nowhere, and has no repository id, until addLegalHold records a place
	 * for it.
	 */
	public void createLegalHoldGrp(String name, String description);

	/** Deletes a group that is applied nowhere. */
	public void removeLegalHoldGrp(String name);

	/** Records that the group is applied to the archive area (or the entity in it), with the case comment line. */
	public void addLegalHold(String name, int repId, Integer entityId, String commentLine);

	/** Records that the group is applied nowhere any more. */
	public void removeLegalHold(String name);

	/** The case comment lines of the group where it is applied to the entity (null: to the area as a whole), in any area or the one given. */
	public List<String> getLegalHoldComments(String name, Integer repId, Integer entityId);

	/** The entities a hold on the archive area covers: the one given, or with null every entity archived there. */
	public List<Integer> getHeldEntityIds(int repId, Integer entityId);
}
