package com.applimation.audit.bean;

/**
 * AuditHeaderBean is the head of an audit log entry: who did what, in which
 * component, on which object and archive area.
 */
public class AuditHeaderBean
{
	private int userID;

	private String userName;

	private String component;

	private String action;

	private String auditLevel;

	private String objType;

	private String objID;

	private String objName;

	private String srcRepID;

	private String srcRepName;

	private String destRepID;

	private String destRepName;

	public int getUserID()
	{
		return userID;
	}

	public void setUserID(int userID)
	{
		this.userID = userID;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getComponent()
	{
		return component;
	}

	public void setComponent(String component)
	{
		this.component = component;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getAuditLevel()
	{
		return auditLevel;
	}

	public void setAuditLevel(String auditLevel)
	{
		this.auditLevel = auditLevel;
	}

	public String getObjType()
	{
		return objType;
	}

	public void setObjType(String objType)
	{
		this.objType = objType;
	}

	public String getObjID()
	{
		return objID;
	}

	public void setObjID(String objID)
	{
		this.objID = objID;
	}

	public String getObjName()
	{
		return objName;
	}

	public void setObjName(String objName)
	{
		this.objName = objName;
	}

	public String getSrcRepID()
	{
		return srcRepID;
	}

	public void setSrcRepID(String srcRepID)
	{
		this.srcRepID = srcRepID;
	}

	public String getSrcRepName()
	{
		return srcRepName;
	}

	public void setSrcRepName(String srcRepName)
	{
		this.srcRepName = srcRepName;
	}

	public String getDestRepID()
	{
		return destRepID;
	}

	public void setDestRepID(String destRepID)
	{
		this.destRepID = destRepID;
	}

	public String getDestRepName()
	{
		return destRepName;
	}

	public void setDestRepName(String destRepName)
	{
		this.destRepName = destRepName;
	}
}
