package com.valmeto.fas.dao;

import java.util.List;

import com.applimation.archive.domain.impl.ArchivePolicyBean;
import com.valmeto.fas.bean.RetentionEntityBean;
import com.valmeto.fas.bean.RetentionEntityParamBean;
import com.valmeto.fas.bean.RetentionPolicyBean;
import com.valmeto.fas.bean.RetentionSearchBean;

/**
 * RetentionMetadataDAO reads the retention policies kept in the repository, the entities they are associated with
 * (each association with what its retention runs from) and the archive criteria of archive jobs.
 */
public interface RetentionMetadataDAO
{
	/**
	 * The archive policies, a different type from the RetentionPolicyBeans that the other methods
	 * read and associate with entities.
	 */
	public List<ArchivePolicyBean> getArchivePolicyList();

	/** The policies matching the policy filters of the search bean, and its policy id when set. */
	public List<RetentionPolicyBean> getPolicies(RetentionSearchBean retentionSearchBean, int userId);

	/** The entities archived in the archive areas the user may access, matching the entity filters and entity id. */
	public List<RetentionEntityBean> getEntities(RetentionSearchBean retentionSearchBean, int userId);

	/** As getEntities, of the entities associated with the policy of the search bean's policy id. */
	public List<RetentionEntityBean> getEntitiesByPolicy(RetentionSearchBean retentionSearchBean, int userId);

	/** The associations of the entity of the search bean's entity id, with policies matching its policy filters. */
	public List<RetentionPolicyBean> getPoliciesByEntityID(RetentionSearchBean retentionSearchBean, int userId);

	/** The entity's associations, then every policy as one not yet associated (entityPolicyId null). */
	public List<RetentionPolicyBean> getEntityPolicyList(int entityId);

	/** The entity's associations with their policies. */
	public List<RetentionPolicyBean> getAssosiatedEntityPoliciesDetails(int entityId);

	/** The entity's associations with their policies, as getAssosiatedEntityPoliciesDetails. */
	public List<RetentionPolicyBean> getEntityPoliciesDetails(int entityId);

	/** Associates the policy with the entity, its retention running from the column (or the expression if no column). */
	public void associatePolicy(int entityId, int policyId, int metaTableId, int metaColumnId, String expression);

	/** Associates the policy with the entity, its retention running from a date given when it is applied. */
	public void associatePolicy(int entityId, int policyId);

	/** The archive criteria that the archive job (an archive cycle) ran with. */
	public List<RetentionEntityParamBean> getEntityParamValues(int jobId);
}
