/*
 * Writes a legal-hold entity records report into the HTTP response. The handler resolves the
 * entity's driving table and the repository's platform, then builds one LIKE criterion on that
 * platform's hold column matching the legal hold name. It passes that criterion and the response
 * output stream to the legal hold engine. Repository and entity ids come from request parameters
 * and the user from the session, and the repository DAO is looked up with the injected home
 * platform id.
 */
package com.valmeto.fas.web;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.legalhold.LegalHoldEngine;
import com.valmeto.fas.search.SearchCriteriaBean;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * This class is responsible to create reports of application.
 */
public class ReportsController extends MultiActionController {
	/**
	 * Platform id used to fetch the dataRepositoryDAO; set through the setter and left at 0 if the
	 * setter is never called.
	 */
	private int homePlatformId;
	
	/**
	 * @param homePlatformId the homePlatformId to set
	 */
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	/**
	 * Writes the entity records report for a legal hold to the response.
	 * 
	 * @param request      Http request
	 * @param response      Http response
	 * @return always null, the report is written to the response stream
	 * @throws Exception
	 */
	public ModelAndView getEntityRecordsJasperReport(final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		String repId = request.getParameter("RepositoryId");
		String strEntityId = request.getParameter("entityId"); 
		
		String entityName = (request.getParameter("entityName") != null) ? request.getParameter("entityName") : null;
		
		if(entityName !=null)
		{
			// Turns encoded tokens back into characters, e.g. "Ax0025Bx002B" becomes "A%B+"; once
			// any one token is present, all four replacements are applied.
			if(entityName.contains("x0024") || entityName.contains("x0025") || entityName.contains("x002B") || entityName.contains("x003E"))
			{
				entityName = entityName.replace("x0024", "#");
				entityName = entityName.replace("x0025", "%");
				entityName = entityName.replace("x002B", "+");
				entityName = entityName.replace("x003E", ">");
			}
		}
		
		String legalHoldName = (request.getParameter("legalHoldName") != null) ? request.getParameter("legalHoldName") : null;
		UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
				.getAttribute("userBeanObj");
		int userId = userBeanObj.getUserID();
		// These defaults are passed on unchanged when RepositoryId or entityId is missing or
		// empty; a non-numeric value makes parseInt throw.
		int repositoryId = -999;
		int entityId = -444;
		if(repId != null && !repId.equals("")){
			repositoryId = Integer.parseInt(repId);
		}
		if(strEntityId != null && !strEntityId.equals("")){
			entityId = Integer.parseInt(strEntityId);
		}
		
		//get Entity Driving table bean
		ILMMetadataDAOImpl ilmHoldMetaDAO = (ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
		TableBean entityDrivingTableBean = ilmHoldMetaDAO.getEntityDrivingTableBean(repositoryId, entityId, userId, false, true);
		
		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO", homePlatformId);
		
		DataRepositoryDefBean repositoryBean = null; 
	    try {
			// The repository bean supplies the platform id that chooses the FASConnection, and so
			// the hold column used in the criterion below.
			repositoryBean = repDAO.getRepositoryDetails(repositoryId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	    
	    FASConnection fasConnection = (FASConnection) AMBeanFactory.get(
				"FASConnection", repositoryBean.getPlatformId());
	    
		SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
		// Matches the hold column against the hold name anywhere in its text: for legalHoldName
		// O'Neil the value becomes '%O''Neil%'.
		searchCriteriaBean.addCriteria(entityDrivingTableBean.getName(), fasConnection.getHoldColumnBean().getColumnName(),
				fasConnection.getHoldColumnBean().getColumnType(), "LIKE", "'%"
						+ quoteLiteralText(legalHoldName) + "%'", null);
		
		OutputStream outStream = response.getOutputStream();
		LegalHoldEngine legalHoldEngine = (LegalHoldEngine)AMBeanFactory.get("legalHoldEngine");
		// With a missing or empty legalHoldName no report is written and the response body stays
		// empty.
		if (legalHoldName != null && !legalHoldName.equals("")) {
			legalHoldEngine.generateEntityRecordsReport(repositoryId, entityId, entityName, userId, searchCriteriaBean, legalHoldName, outStream);
		}
		// Returning null tells Spring MVC the response has already been produced, so no view is
		// rendered.
		return null;
	}

	/**
	 * Doubles single quotes so the text stays inside a quoted SQL string literal.
	 */
	private static String quoteLiteralText(String value) {
		if (value == null) {
			return null;
		}
		// Each ' becomes '' so the value stays inside the surrounding quotes, e.g. ab'c becomes
		// ab''c; null is returned unchanged.
		return value.replace("'", "''");
	}
}
