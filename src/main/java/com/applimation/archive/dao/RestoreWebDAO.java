package com.applimation.archive.dao;

import java.util.List;

import com.applimation.archive.domain.impl.EntityParamBean;

/**
 * RestoreWebDAO reads what the restore screens show of an archive cycle.
 */
public interface RestoreWebDAO
{
	/** The parameters the archive cycle ran with: the attributes of its archive definition, in order. */
	public List<EntityParamBean> getCycleParameters(int cycleId);
}
