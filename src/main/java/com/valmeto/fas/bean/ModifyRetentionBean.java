/*
 * Holds, for one entity, what a retention change form works with: the candidate policies and
 * archive areas as lists, and the chosen policy, area and entity as strings. Each field is set and
 * read on its own through plain accessors, so nothing is derived, no call order is needed, and a
 * field not yet set reads as null.
 */
package com.valmeto.fas.bean;

import java.util.List;

/**
 * ModifyRetentionBean is what the Modify Retention page offers for an entity: the archive areas it is archived
 * in and the policies it may be put under.
 */
public class ModifyRetentionBean
{
	/**
	 * The getter returns the same list reference that was set, so changes a caller makes to that
	 * list show up here too.
	 */
	private List<RetentionPolicyBean> entityPolicyList;

	private List<ApplicationAttrDataBean> areaList;

	private String policyName;

	/**
	 * Identifier of the chosen area, held as text; nothing here checks that it matches an entry of
	 * areaList.
	 */
	private String areaID;

	private String entityName;

	private String entityID;

	private String pageType;

	private String policyMgmtId;

	public List<RetentionPolicyBean> getEntityPolicyList()
	{
		return entityPolicyList;
	}

	public void setEntityPolicyList(List<RetentionPolicyBean> entityPolicyList)
	{
		this.entityPolicyList = entityPolicyList;
	}

	public List<ApplicationAttrDataBean> getAreaList()
	{
		return areaList;
	}

	public void setAreaList(List<ApplicationAttrDataBean> areaList)
	{
		this.areaList = areaList;
	}

	public String getPolicyName()
	{
		return policyName;
	}

	public void setPolicyName(String policyName)
	{
		this.policyName = policyName;
	}

	public String getAreaID()
	{
		return areaID;
	}

	public void setAreaID(String areaID)
	{
		this.areaID = areaID;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getEntityID()
	{
		return entityID;
	}

	public void setEntityID(String entityID)
	{
		this.entityID = entityID;
	}

	public void setPageType(String pageType)
	{
		this.pageType = pageType;
	}

	public void setPolicyMgmtId(String policyMgmtId)
	{
		this.policyMgmtId = policyMgmtId;
	}
}
