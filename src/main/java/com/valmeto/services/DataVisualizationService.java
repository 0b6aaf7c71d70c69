package com.valmeto.services;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.ShowLogicalEntitiesDAO;

/**
 * DataVisualizationService does the work on logical entities (the business
 * views published for reports) that pages ask for. There is one instance.
 */
public class DataVisualizationService
{
	/**
	 * Created when the class loads. getInstance always returns this one object.
	 */
	private static final DataVisualizationService INSTANCE = new DataVisualizationService();

	public static DataVisualizationService getInstance()
	{
		return INSTANCE;
	}

	/** Deletes the published logical entity of that id. */
	public void deleteLogicalEntity(String logicalEntityId)
	{
		((ShowLogicalEntitiesDAO) AMBeanFactory.get("showLogicalEntitiesDAO")).deleteLogicalEntity(Integer.parseInt(logicalEntityId));
	}
}
