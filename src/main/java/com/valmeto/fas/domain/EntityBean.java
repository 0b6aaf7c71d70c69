/*
 * Holds an entity's id, name, application, product family version and, when asked for, its search
 * criteria. SearchOptionsDAOImpl fills it from its entity query and sets the criteria only in
 * getEntity with withCriteria.
 */
package com.valmeto.fas.domain;

import com.valmeto.fas.search.TransSearchCriteria;

/**
 * EntityBean is an archived entity as the search options editor sees it: its
 * application and product family version, and the search options saved for its
 * tables.
 */
public class EntityBean
{
	private long entityId;

	private String entityName;

	private String metaApp;

	private int applicationId;

	private String pfName;

	/**
	 * The version text of the product family version; pfvId is its key.
	 */
	private String pfv;

	private int pfvId;

	private String refDataLoc;

	/**
	 * Null unless getEntity was asked for criteria; then it holds the tables that have search
	 * options.
	 */
	private TransSearchCriteria transactionCriteria;

	public long getEntityId()
	{
		return entityId;
	}

	public void setEntityId(long entityId)
	{
		this.entityId = entityId;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getMetaApp()
	{
		return metaApp;
	}

	public void setMetaApp(String metaApp)
	{
		this.metaApp = metaApp;
	}

	public void setApplicationId(int applicationId)
	{
		this.applicationId = applicationId;
	}

	public String getPfName()
	{
		return pfName;
	}

	public void setPfName(String pfName)
	{
		this.pfName = pfName;
	}

	public String getPfv()
	{
		return pfv;
	}

	public void setPfv(String pfv)
	{
		this.pfv = pfv;
	}

	public int getPfvId()
	{
		return pfvId;
	}

	public void setPfvId(int pfvId)
	{
		this.pfvId = pfvId;
	}

	public void setRefDataLoc(String refDataLoc)
	{
		this.refDataLoc = refDataLoc;
	}

	public TransSearchCriteria getTransactionCriteria()
	{
		return transactionCriteria;
	}

	public void setTransactionCriteria(TransSearchCriteria transactionCriteria)
	{
		this.transactionCriteria = transactionCriteria;
	}

	/**
	 * Any unset field prints as null, and the numbers as 0.
	 */
	public String toString()
	{
		return "Entity " + entityId + " " + entityName + " (" + metaApp + ", " + pfName + " " + pfv + ", application "
				+ applicationId + ", reference data " + refDataLoc + ")";
	}
}
