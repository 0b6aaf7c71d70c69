/*
 * Prepares the session-held SearchCommand that drives a restore wizard. formBackingObject reuses
 * the command already in the session or starts a fresh CYCLE restore, then applies request
 * parameters over it: source area, cycle details from the job and archive DAOs, entity, target
 * repository, commit intervals and parallel degrees. For transaction restores it also checks that
 * the entity is valid. The command is stored back under searchCommand, where onSubmit reads it,
 * turns the JSON list of selected transactions into a SearchCriteriaBean for transaction restores
 * and redirects to the restore steps page.
 */
package com.valmeto.fas.web;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.dao.RestoreWebDAO;
import com.applimation.archive.domain.impl.EntityParamBean;
import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.SearchCriteria;
import com.valmeto.fas.command.RestoreDefineCommand;
import com.valmeto.fas.command.SearchCommand;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.search.SearchCriteriaBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Prepares the restore search command from the selected archive area, cycle
 * or entity. On submit it redirects to the restore steps page.
 */
public class RestoreDataController extends SimpleFormController implements
		FASConstants {

	/**
	 * Replaced with a new instance on every formBackingObject call and used there to load the
	 * archive area list.
	 */
	RestoreDefineCommand restoreCommand = null;

	public static final String APPLIMATION_JOB_ID = "APPLIMATION_JOB_ID";
	public static final String APPLIMATION_SCHEMA_ID = "APPLIMATION_SCHEMA_ID";
	public static final String TABLE_LIST = "TABLE_LIST";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.web.servlet.mvc.SimpleFormController#formBackingObject
	 * (javax.servlet.http.HttpServletRequest)
	 */
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		SearchCommand searchCommand = (SearchCommand) request.getSession()
				.getAttribute("searchCommand");
		restoreCommand = new RestoreDefineCommand();
		UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
		.getAttribute("userBeanObj");
		int am_userId=	userBeanObj.getUserID();
		// A fresh command is built when none is in the session or when the page is opened with
		// fromMenu=Y in any case; otherwise earlier choices are kept and only overridden by the
		// parameters below.
		if (searchCommand == null || "Y".equalsIgnoreCase(request.getParameter("fromMenu"))) {
			searchCommand = new SearchCommand();
			searchCommand.setRestoreType("CYCLE");
			
			List<ApplicationAttrDataBean> archiveAreaList = restoreCommand
			.getArchiveAreaList(am_userId);
	searchCommand.setAreaList(archiveAreaList);
	// With an empty area list the selected area id becomes "-999"; the TRANSACTION check further
	// down parses this id with Integer.parseInt.
	if (archiveAreaList.size() <= 0) {
		searchCommand.setGetselectedareaid("-999");
	}
		}
		
		if (request.getParameter("restoreType") != null) {
			searchCommand.setRestoreType(request.getParameter("restoreType"));
		}
		
		//to check whether this is called from data explorer if yes the we need to pre populate few values in the controller
		Enumeration en = request.getParameterNames();
		// Writes each request parameter name to standard output; the enumeration is used for
		// nothing else.
		while(en.hasMoreElements()){
			System.out.println(en.nextElement());
		}
		String srcRepId = request.getParameter("srcRepId");
		String cycleId = request.getParameter("cycleId");
		if(srcRepId!=null){
			searchCommand.setGetselectedareaid(srcRepId);
		}
		RestoreWebDAO restoreDAO = (RestoreWebDAO)AMBeanFactory.get("restoreWebDAO");
		//get cycle details to find out related entity and area id
		JobDAO jobdao = (JobDAO)AMBeanFactory.get("jobDao");
		ArchiveDefnDAO archiveDefnDAO = (ArchiveDefnDAO)AMBeanFactory.get("archiveDefnDAO");
		int entityId = 0;
		// The TRANSACTION test comes first, so for transaction restores a cycleId is ignored and
		// cycle fields left from an earlier request are cleared.
		if("TRANSACTION".equalsIgnoreCase(searchCommand.getRestoreType())){
			searchCommand.setEntityParams(null);	
			searchCommand.setJobId(null);
			searchCommand.setJdate(null);
			searchCommand.setJdtext(null);
			if(request.getParameter("txnInsertParallelDegree")!=null){
				searchCommand.setInsertParallelDegree(request.getParameter("txnInsertParallelDegree"));
			}
		}else if( cycleId != null && Integer.valueOf(cycleId)>0){
			// Only a positive cycleId reaches here. The cycle's start date and name become the job
			// date and text, and its entity becomes the default entity id. A non-numeric cycleId
			// makes Integer.valueOf throw in the test above.
			JobBean cycle = jobdao.getJobDetails(Integer.valueOf(cycleId));
			entityId = archiveDefnDAO.getEntityId(Integer.valueOf(cycleId));
			List<EntityParamBean> entityParams = restoreDAO.getCycleParameters(Integer.valueOf(cycleId));
			searchCommand.setEntityParams(entityParams);	
			searchCommand.setJobId(cycleId);
			searchCommand.setJdate(cycle.getStartDate().toString());
			searchCommand.setJdtext(cycle.getName());
			searchCommand.setEntityId(Integer.toString(entityId));
		}
		if("CYCLE".equalsIgnoreCase(searchCommand.getRestoreType()) && request.getParameter("cycleInsertParallelDegree")!=null){
			searchCommand.setInsertParallelDegree(request.getParameter("cycleInsertParallelDegree"));
		}
		
		// An explicit selectedEntityId overrides the entity found from the cycle.
		if (request.getParameter("selectedEntityId") != null) {
			entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
		}

		// reset entity id if entity is passed from data explorer call
		if (entityId != 0) {
			SearchCriteria entityBean = null;
			searchCommand.setEntityId(Integer.toString(entityId));

			String options = null;

			// entityBean is never assigned, so the else branch always runs: searchElementsBean is
			// dropped, the entity name is read from the archive metadata and the entity data is
			// set to null.
			if (entityBean != null) {
				request.getSession(false).setAttribute("searchElementsBean",
						entityBean);
				searchCommand.setEntityName(entityBean.getEntityName());
			} else {
				// getSession(false) returns the session already obtained by the getSession calls
				// above, so it is not null here.
				request.getSession(false).removeAttribute("searchElementsBean");
				ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO");
				searchCommand.setEntityName(archiveMetadataDAO.getEntityDetails(entityId).getEntityName());
			}
			searchCommand.setEntityData(options);
			if(request.getParameter("selectedTransactions")!=null){
				searchCommand.setSelectedTransactions(request.getParameter("selectedTransactions"));
			}
		}
		if (request.getParameter("targetRepId") != null) {
			searchCommand.setRestoreRepositoryId(request
					.getParameter("targetRepId"));
		}
		
		if (request.getParameter("deleteCommitInterval") != null) {
			searchCommand.setDeleteCommitInterval(request.getParameter("deleteCommitInterval"));
		}
		
		if (request.getParameter("insertCommitInterval") != null) {
			searchCommand.setInsertCommitInterval(request.getParameter("insertCommitInterval"));
		}

		// Any non-empty string from validateEntity marks the entity as invalid for the selected
		// area and user; the request then gets an error message and the entity id is cleared.
		// getGetselectedareaid must hold a number here.
		if("TRANSACTION".equalsIgnoreCase(searchCommand.getRestoreType()) && searchCommand.getEntityId()!=null){
			ArchiveMetadataDAO archiveMetadataDAO = (ArchiveMetadataDAO) AMBeanFactory
			.get("archiveMetadataDAO");
			ILMMetadataDAO iLMMetadataDAO = ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO"));
			String errorStr = iLMMetadataDAO.validateEntity(Integer.parseInt(searchCommand.getGetselectedareaid()), Integer.valueOf(searchCommand.getEntityId()),am_userId);
			if(!"".equals(errorStr)){
				request.setAttribute("error", searchCommand.getEntityName()+ " is not a valid entity");
				searchCommand.setEntityId(null);
			}
		}
		// The same object is saved in the session and returned, so onSubmit and
		// RestoreStepController see every change made above.
		request.getSession().setAttribute("searchCommand", searchCommand);
		return searchCommand;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.web.servlet.mvc.SimpleFormController#onSubmit(javax
	 * .servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
	 * java.lang.Object, org.springframework.validation.BindException)
	 */
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		// The bound command argument is not read; the session copy from formBackingObject is used,
		// so it must still be in the session.
		SearchCommand searchCommand = (SearchCommand) request.getSession().getAttribute("searchCommand");
		if("TRANSACTION".equalsIgnoreCase(searchCommand.getRestoreType())){
			Gson gson = new Gson();
			List<SearchCriteriaBean.Criteria> criteriaList = new ArrayList<SearchCriteriaBean.Criteria>();
			// TypeToken keeps the generic element type, which Gson needs to build Criteria objects
			// instead of plain maps.
			Type collectionType = new TypeToken<List<SearchCriteriaBean.Criteria>>(){}.getType();
			// selectedTransactions must hold a JSON array of criteria; if the parameter is absent
			// Gson returns null and the size call below throws NullPointerException.
			criteriaList = gson.fromJson(request.getParameter("selectedTransactions"), collectionType);
			
			SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
			logger.debug("critaria list size is " + criteriaList.size());
			for(SearchCriteriaBean.Criteria criteria: criteriaList){
				// Each x22 in a column name is turned into a double quote, so x22IDx22 becomes
				// "ID"; the other criterion fields are copied as sent.
				searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName().replaceAll("x22", "\""), criteria.getColumnType(),
						 criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
			}
			searchCommand.setSearchCriteriaBean(searchCriteriaBean );
			logger.debug("selected entity id is " + searchCommand.getEntityId());
			// Stored again so that RestoreStepController passes these criteria on as the where
			// clause.
			request.getSession().setAttribute("searchCommand", searchCommand);
		}
		return new ModelAndView("redirect:/fileArchiveRestoreSteps.htm");
	}

}
