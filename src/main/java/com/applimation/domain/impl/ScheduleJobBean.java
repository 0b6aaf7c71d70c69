/*
 * Gathers what a job definition needs before it runs: its ids and names plus its parameter list
 * and step list, each stored as given.
 */
package com.applimation.domain.impl;

/**
 * ScheduleJobBean is a job definition ready to run, as the Schedule page shows it:
 * the definition, its process name, its parameters with their display values, and its steps.
 */
public class ScheduleJobBean
{
	private int defId;

	/**
	 * datedDefnId is a String, separate from the int defId, and nothing here ties the two
	 * together.
	 */
	private String datedDefnId;

	private String defName;

	private String product;

	private String type;

	private java.util.List<ProgramParamBean> params;

	private java.util.List<ProgramDefinitionStepsBean> steps;

	public int getDefId()
	{
		return defId;
	}

	public void setDefId(int defId)
	{
		this.defId = defId;
	}

	public String getDatedDefnId()
	{
		return datedDefnId;
	}

	public void setDatedDefnId(String datedDefnId)
	{
		this.datedDefnId = datedDefnId;
	}

	public String getDefName()
	{
		return defName;
	}

	public void setDefName(String defName)
	{
		this.defName = defName;
	}

	public String getProduct()
	{
		return product;
	}

	public void setProduct(String product)
	{
		this.product = product;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public java.util.List<ProgramParamBean> getParams()
	{
		return params;
	}

	public void setParams(java.util.List<ProgramParamBean> params)
	{
		this.params = params;
	}

	public java.util.List<ProgramDefinitionStepsBean> getSteps()
	{
		return steps;
	}

	public void setSteps(java.util.List<ProgramDefinitionStepsBean> steps)
	{
		this.steps = steps;
	}

	/**
	 * Shows only the parameter count, with 0 for both a null and an empty list; for example, defId
	 * 7, defName Nightly and three params give ScheduleJobBean[defId=7, defName=Nightly,
	 * params=3], and steps is left out.
	 */
	public String toString()
	{
		return "ScheduleJobBean[defId=" + defId + ", defName=" + defName + ", params=" + (params == null ? 0 : params.size()) + "]";
	}
}
