package com.valmeto.fas.dao;

/**
 * CandidateGenerationDAO says whether an entity's archived records may be chosen (as candidates of a job) in an
 * archive area.
 */
public interface CandidateGenerationDAO
{
	/** True when the user may search the entity in that archive area. */
	public boolean isValidEntity(int repId, int entityId, int userId);
}
