/*
 * Serves the legal-hold screens through Spring's MultiActionController. It lists legal-hold groups
 * and filters them by name and description, creates groups, and removes groups directly. Applying
 * or removing a hold is scheduled as a job. Each handler fetches its DAOs from AMBeanFactory when
 * it runs. The two listing handlers merge database rows into one bean per hold name, work out
 * delete rights, then sort and paginate. The apply and remove handlers build a
 * LegalHoldDetailsBean and pass it to insertJobDetails, which writes a definition with its params
 * and steps. The returned ScheduleJobBean is put in the session before a redirect to the schedule
 * page. The session supplies userBeanObj and UserRoleBean and receives SCHEDULE_JOB_BEAN and
 * fileArchiveDataProvider.
 */
package com.valmeto.fas.web;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.FileArchiveDataProvider;
import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.bean.LegalHoldGroupDetailsBean;
import com.valmeto.fas.bean.PaginationBean;
import com.valmeto.fas.bean.SearchFileArchiveBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.RainConnection;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.dao.impl.SecurityDAOImpl;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.legalhold.LegalHoldEngine;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;
import com.valmeto.fas.util.FileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Each public method taking (HttpServletRequest, HttpServletResponse) and returning ModelAndView
 * is an action the parent class can dispatch to by name. The redirect in removeLegalHoldGroup
 * reaches displayLegalHoldGroups through its action parameter. The logger used throughout is
 * inherited from the Spring parent class.
 */
public class ManageLegalHoldController extends MultiActionController implements FASConstants {  
	private static FASConnection fasConnection = null;

  	/**
  	 * Platform id passed to AMBeanFactory when appliedLegalHoldDetailsPopup and viewSearchResults
  	 * fetch the repository DAO. The listing handlers and insertJobDetails read the platform id
  	 * from the ILM metadata DAO instead.
  	 */
  	private int homePlatformId;  
  	
  	public void setHomePlatformId(int homePlatformId){  
  		this.homePlatformId=homePlatformId;  
  	}  
  	
  	/**
  	 * Builds the full legal-hold list page. Each DAO row is one group paired with one
  	 * repository/entity, or with nothing. Rows are folded into one LegalHoldDetailsBean per group
  	 * name, and each fold carries a set of LegalHoldGroupDetailsBean children. The result is
  	 * ordered by name and paged in tens. The user's roles are passed to the view as UserRoleBean.
  	 */
  	public ModelAndView displayLegalHoldGroups(HttpServletRequest request,HttpServletResponse response) throws Exception{ 
		  ModelAndView modelAndView = new ModelAndView("manageLegalHoldGroups");
		  UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		  int userId=userBeanObj.getUserID();
		  UserDAO userDao=(UserDAO)AMBeanFactory.get("UserDAO");
		  List<UserRoleBean> userRoles = userDao.getUserRoles(userId);

		  PaginationBean paginationBean = null;
		  LegalHoldMetaDAO legalHoldMetaDAO = (LegalHoldMetaDAO)AMBeanFactory.get("legalHoldMetaDAO");
		  // Returns every group, including groups with no hold applied; those come back with a
		  // null repository id.
		  List<LegalHoldDetailsBean> allLegalHoldDetailsBeanList = legalHoldMetaDAO.getAllLegalHoldDetails();
		  ILMMetadataDAOImpl ilmHoldMetaDAO=(ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
		  SecurityDAOImpl securityDAOImpl  = (SecurityDAOImpl)AMBeanFactory.get("securityDAO");
		  HashMap<String,LegalHoldDetailsBean> legalHoldDetailsBeanMap = new HashMap<String,LegalHoldDetailsBean>();
		  LegalHoldGroupDetailsBean legalHoldGroupDetailsBean;
		  for (LegalHoldDetailsBean legalHoldDetailsBean : allLegalHoldDetailsBeanList) {
			  String archiveFolder = null,entityName=null;
			  Integer repdId = null,entityId = null;;
			  String legalHoldGroupName = null;
			  // A repository id marks the hold as applied. The entity name then falls back to "All
			  // Tables." when the row has no entity, because getEntityDisplayName maps a null id
			  // to that text.
			  if(legalHoldDetailsBean.getRepositoryId() != null)
			  {
				  legalHoldDetailsBean.setLegalHoldApplied(true);
				  archiveFolder = ilmHoldMetaDAO.getArchiveFolderName(legalHoldDetailsBean.getRepositoryId());
				  repdId = legalHoldDetailsBean.getRepositoryId();
				  entityName = getEntityDisplayName(legalHoldDetailsBean.getEntityId(), ilmHoldMetaDAO.getHomePlatformId());
				  entityId = legalHoldDetailsBean.getEntityId();
			  }
			  else{
				// Groups that were only created and never applied get this text and no folder,
				// repository or entity.
				entityName = "No Entities.";  
			  }

			  legalHoldGroupDetailsBean = new LegalHoldGroupDetailsBean();
			  legalHoldGroupDetailsBean.setArchiveFolderName(archiveFolder);
			  legalHoldGroupDetailsBean.setEntityName(entityName);
			  legalHoldGroupDetailsBean.setEntityId(entityId);
			  // Entity access is checked per user and entity id. Rows without an entity count as
			  // accessible, so they never block deletion on their own.
			  if(entityId!=null)
				  legalHoldGroupDetailsBean.setEntityAccesibleToUser(securityDAOImpl.isEntityAccesibleToUser(Integer.toString(userId), Integer.toString(entityId)));
			  else{
				  legalHoldGroupDetailsBean.setEntityAccesibleToUser(true);
				  legalHoldDetailsBean.setAuthorizationToDelete(true);
			  }
			  legalHoldGroupDetailsBean.setRepId(repdId);
			  
			  legalHoldGroupName = legalHoldDetailsBean.getLegalHoldName();
			  // The first row seen for a name becomes the group's bean, and later rows with the
			  // same name only add their child to its set. For example, rows (G,rep1,e5) and
			  // (G,rep1,e7) give one G bean with two children.
			  LegalHoldDetailsBean existingLegalHoldDetailsBean = legalHoldDetailsBeanMap.get(legalHoldGroupName);
			  if(existingLegalHoldDetailsBean != null)
			  {
				  existingLegalHoldDetailsBean.getLegalHoldGroupDetails().add(legalHoldGroupDetailsBean);
			  }
			  else{
				  Set<LegalHoldGroupDetailsBean> legalHoldGroupDetailsSet = new HashSet<LegalHoldGroupDetailsBean>();
				  legalHoldGroupDetailsSet.add(legalHoldGroupDetailsBean);
				  legalHoldDetailsBean.setLegalHoldGroupDetails(legalHoldGroupDetailsSet);
				  legalHoldDetailsBeanMap.put(legalHoldGroupName, legalHoldDetailsBean);
			  }
		  }
		  LegalHoldDetailsBean legalHoldDetailsBean = null;
		  boolean isEntityPresent = false;
		  // Delete rights come from the children. The group is deletable unless a child that has
		  // an entity is not accessible to the user. The loop stops at the first inaccessible
		  // entity child, leaving the flag false. Groups with no entity children, or with an empty
		  // or null child set, end up true.
		  for (Map.Entry<String, LegalHoldDetailsBean> legalHoldDetailsBeanMapEntry : legalHoldDetailsBeanMap.entrySet()) {
			legalHoldDetailsBean = legalHoldDetailsBeanMapEntry.getValue();
			if((legalHoldDetailsBean.getLegalHoldGroupDetails() != null) && (legalHoldDetailsBean.getLegalHoldGroupDetails().size()>0))
			{
				isEntityPresent = false;
				for(LegalHoldGroupDetailsBean legalHoldGroupDetailsBean1: legalHoldDetailsBean.getLegalHoldGroupDetails())
				{
					if(legalHoldGroupDetailsBean1.getEntityId() != null)
					{
						isEntityPresent = true;
						if(!legalHoldGroupDetailsBean1.isEntityAccesibleToUser())
						{
							legalHoldDetailsBean.setAuthorizationToDelete(false);
							break;
						}
						else{
							legalHoldDetailsBean.setAuthorizationToDelete(true);
						}
					}
					if(!isEntityPresent)
					{
						legalHoldDetailsBean.setAuthorizationToDelete(true);
					}
				}
			}
			else{
				legalHoldDetailsBean.setAuthorizationToDelete(true);
			}
		  }
		  
		  // The map already holds one bean per name, so the name-ordered TreeSet built by
		  // sortLegalHoldDetailsBeanSet drops nothing.
		  Set<LegalHoldDetailsBean> legalHoldDetailsBeanSet = new HashSet<LegalHoldDetailsBean>(legalHoldDetailsBeanMap.values());
		  legalHoldDetailsBeanSet = sortLegalHoldDetailsBeanSet(legalHoldDetailsBeanSet);
		  if(legalHoldDetailsBeanSet.size()>0)
		  {
			  // Pages hold 10 rows, and the page count is rounded up. For example, 23 groups give
			  // 23/10 = 2, plus 1 for the remainder, so 3 pages, with rows 1 to 10 shown. With 7
			  // groups there is 1 page and the end row drops from 10 to 7. With no groups the
			  // pagination bean stays null.
			  paginationBean = new PaginationBean();
			  paginationBean.setPageSize(10);
			  int pageCount = legalHoldDetailsBeanSet.size() / paginationBean.getPageSize();
			  if (legalHoldDetailsBeanSet.size() %  paginationBean.getPageSize() != 0)
				  pageCount ++;
			  paginationBean.setPageCount(pageCount);
			  paginationBean.setRowCount(legalHoldDetailsBeanSet.size());
			  paginationBean.setStartRowNumber(1);
			  paginationBean.setEndRowNumber(10);
			  paginationBean.setPageNumber(1);
			  if (paginationBean.getEndRowNumber() >  paginationBean.getRowCount())
				  paginationBean.setEndRowNumber(paginationBean.getRowCount());
		  }
		  
		  modelAndView.addObject("legalHoldDetailsBeanList",legalHoldDetailsBeanSet);
		  modelAndView.addObject("paginationBean",paginationBean);
		  modelAndView.addObject("UserRoleBean",userRoles);
		  return modelAndView;
  	}
  	
  	public ModelAndView addLegalHoldGroupPopup(HttpServletRequest request,HttpServletResponse response) throws Exception{  
		ModelAndView modelAndView = new ModelAndView("addLegalHoldGroupPopup");
  		return modelAndView;
  	}
  	
  	/**
  	 * Creates a group only when no group of that name exists. A duplicate gets a JSON model with
  	 * legalHoldNameAlreadyExists set to "yes". On success the popup view is returned.
  	 */
  	public ModelAndView addLegalHoldGroup(HttpServletRequest request,HttpServletResponse response) throws Exception{  
  		ModelAndView modelAndView = new ModelAndView("addLegalHoldGroupPopup");
  		String legalHoldName=request.getParameter("legalHoldName");
  		String description = request.getParameter("description");
  		LegalHoldMetaDAO legalHoldMetaDAO = (LegalHoldMetaDAO)AMBeanFactory.get("legalHoldMetaDAO");
		if(legalHoldMetaDAO.isLegalHoldGroupExists(legalHoldName)){
	  		Map model = new HashMap();
	  		model.put("legalHoldNameAlreadyExists", "yes");
	  		modelAndView = new ModelAndView("jsonView",model);
		}
		else{
			legalHoldMetaDAO.createLegalHoldGrp(legalHoldName,description);
		}
  		return modelAndView;
  	}
  	
  	/**
  	 * Schedules a job that applies the hold to one repository, and to one entity if given. It does
  	 * not write the hold itself. The job goes to the session and the user is sent to the schedule
  	 * page. Any failure, including a missing or non-numeric parameter, is returned as a JSON model
  	 * under the key error.
  	 */
  	public ModelAndView applyLegalHoldGroup(HttpServletRequest request,HttpServletResponse response) throws Exception{  
  		ModelAndView modelAndView = new ModelAndView("manageLegalHoldGroups");
  		try{
  		String legalHoldName=request.getParameter("legalHoldName");
  		String comments = request.getParameter("comments");
  		String selectAllData = request.getParameter("selectAllData");
  		boolean isLegalHoldApplied=false;
  		// isLegalHoldApplied must be present, or the call throws and the catch below turns it into
  		// a JSON error.
  		if(request.getParameter("isLegalHoldApplied").equalsIgnoreCase("true"))
  			isLegalHoldApplied=true;
  		Integer repId=Integer.parseInt(request.getParameter("repId"));
  		// An empty selectedEntityId means no entity, which insertJobDetails treats as an
  		// application-level hold. An absent parameter fails parsing instead.
  		Integer entityId = "".equals(request.getParameter("selectedEntityId"))?null:Integer.parseInt(request.getParameter("selectedEntityId"));
  		UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
  		LegalHoldDetailsBean legalHoldDetails = new LegalHoldDetailsBean();
	  	legalHoldDetails.setLegalHoldName(legalHoldName);
	  	legalHoldDetails.setComments(comments);
	  	// A group that has no hold yet gets CREATE_LEGAL_HOLD, and one that already has a hold
	  	// gets ADD_LEGAL_HOLD. getEventProcessId maps both to the same process.
	  	if(!isLegalHoldApplied)
	  		legalHoldDetails.setLegalHoldEventType("CREATE_LEGAL_HOLD");
	  	else
	  		legalHoldDetails.setLegalHoldEventType("ADD_LEGAL_HOLD");
	  	legalHoldDetails.setRepositoryId(repId);
	  	legalHoldDetails.setEntityId(entityId);
	  	
	  	if(request.getParameter("searchCriteriaText")!=null && !request.getParameter("searchCriteriaText").isEmpty()){
	  		Gson gson = new Gson();
	  		List<SearchCriteriaBean.Criteria> criteriaList = new ArrayList<SearchCriteriaBean.Criteria>();
	        Type collectionType = new TypeToken<List<SearchCriteriaBean.Criteria>>(){}.getType();
	        // The criteria arrive as a JSON array of SearchCriteriaBean.Criteria. "x0024" in the
	        // text becomes "#" before parsing, and "x22" in each column name becomes a double
	        // quote before the criterion is added.
	        String criteriaText = request.getParameter("searchCriteriaText").trim().replace("x0024", "#");
	        criteriaList = gson.fromJson(criteriaText, collectionType);
	        SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
	        for(SearchCriteriaBean.Criteria criteria : criteriaList){
	            searchCriteriaBean.addCriteria(criteria.getTableName(),criteria.getColumnName().replaceAll("x22","\""),criteria.getColumnType(),criteria.getOperator(),
	            		criteria.getValue(),criteria.getLeftParanthesis(),criteria.getRightParanthesis(),criteria.getCaseInsensitive(), criteria.getCondition());
	        }
	       
	        legalHoldDetails.setSearchCriteriaBean(searchCriteriaBean);
	  	}
	  	
	  	ScheduleJobBean scheduleJobBean = insertJobDetails(legalHoldDetails,userBeanObj.getUserID(),selectAllData);
	  	logger.debug("scheduleJobBean="+scheduleJobBean);
	  	
	  	// request.getSession() was already called above, so the session exists and
	  	// getSession(false) here does not return null.
	  	request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",scheduleJobBean );
	  	modelAndView = new ModelAndView("redirect:/Schedule.htm");  		
  		}catch(Exception e){
  			e.printStackTrace();
  	  		Map model = new HashMap();
  	  		model.put("error", e.getMessage());
  	  		modelAndView = new ModelAndView("jsonView",model);
  		}
  		return modelAndView;
  	}
  	
  	/**
  	 * Only passes the group name and applied flag back to the remove popup.
  	 */
  	public ModelAndView removeLegalHoldGroupPopup(HttpServletRequest request,HttpServletResponse response) throws Exception{  
		ModelAndView modelAndView = new ModelAndView("removeLegalHoldGroupPopup");
		modelAndView.addObject("legalHoldName",request.getParameter("legalHoldName"));
		modelAndView.addObject("isLegalHoldApplied",request.getParameter("isLegalHoldApplied"));
  		return modelAndView;
  	}
  	
  	/**
  	 * Passes the group name, applied flag and repository id to the apply popup, so they come back
  	 * to applyLegalHoldGroup.
  	 */
  	public ModelAndView applyLegalHoldGroupPopup(HttpServletRequest request,HttpServletResponse response) throws Exception{  
		ModelAndView modelAndView = new ModelAndView("applyLegalHoldGroupPopup");
		modelAndView.addObject("legalHoldName",request.getParameter("legalHoldName"));
		modelAndView.addObject("isLegalHoldApplied",request.getParameter("isLegalHoldApplied"));
		modelAndView.addObject("repId",request.getParameter("repId"));
  		return modelAndView;
  	}
  	
  	/**
  	 * Removes a group in one of two ways. A group with an applied hold gets a scheduled
  	 * REMOVE_LEGAL_HOLD job, which is stored in the session, and the user is redirected to the
  	 * schedule page. A group without one is deleted at once and the list page is shown again.
  	 * Exceptions are printed and rethrown rather than turned into JSON.
  	 */
  	public ModelAndView removeLegalHoldGroup(HttpServletRequest request,HttpServletResponse response) throws Exception{
  		ModelAndView modelAndView = new ModelAndView("redirect:/manageLegalHold.htm?action=displayLegalHoldGroups");
  		try{
  			
  		String legalHoldName=request.getParameter("legalHoldName");
  		String comments = request.getParameter("comments");
  		String isLegalHoldApplied=request.getParameter("isLegalHoldApplied");
  		
  		UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
  		LegalHoldDetailsBean legalHoldDetails = new LegalHoldDetailsBean();
	  	legalHoldDetails.setLegalHoldName(legalHoldName);
	  	legalHoldDetails.setComments(comments);
	  	// isLegalHoldApplied must be present; anything other than a case-insensitive "true" takes
	  	// the direct-delete branch.
	  	if(isLegalHoldApplied.equalsIgnoreCase("true"))
	  	{
	  		legalHoldDetails.setLegalHoldEventType("REMOVE_LEGAL_HOLD");
	  		// No select-all value is passed, so the SELECT_ALL_DATA param of the remove job is
	  		// written as "N".
	  		ScheduleJobBean scheduleJobBean = insertJobDetails(legalHoldDetails,userBeanObj.getUserID(),null);
	  		logger.debug("scheduleJobBean="+scheduleJobBean);
	  		
	  		request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",scheduleJobBean );
	  		modelAndView = new ModelAndView("redirect:/Schedule.htm");  		
	  		
	  	}else{
	  	  	LegalHoldMetaDAO legalHoldMetaDAO = (LegalHoldMetaDAO)AMBeanFactory.get("legalHoldMetaDAO");
	  		legalHoldMetaDAO.removeLegalHoldGrp(legalHoldName);
	  	}

  		}catch(Exception e){
  			e.printStackTrace();
  			throw e;
  		}
  		return modelAndView;
  	}
  	
	/**
	 * Inserts the job definition with its params and steps for the legal hold event
	 * and returns the job bean to be scheduled.
	 * 
	 * @param legalHoldDetails
	 * @param userId
	 * @param allDataSelected
	 * @return
	 * @throws Exception
	 */
	private ScheduleJobBean insertJobDetails(LegalHoldDetailsBean legalHoldDetails,int userId,String allDataSelected) throws Exception {
		logger.debug("Entered in insertJobDetails method.");
		ScheduleJobBean scheduleJobBean= null;
		//Step: 1 Insert definition
		int defnID=0;
		try{
			ArchiveWebDefnDAO archiveWebDefnDAO = (ArchiveWebDefnDAO)AMBeanFactory.get("archiveWebDefnDAO");
			ILMMetadataDAOImpl ilmMetaDAO = (ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
			
	  		// Only the first process returned for the id is used. If the list is empty, get(0)
	  		// throws, and the catch below logs and rethrows. An event type that getEventProcessId
	  		// does not know passes a null id.
	  		List<ProcessBean> processBeanList = archiveWebDefnDAO.getProcessDetailsForProcessID(getEventProcessId(legalHoldDetails.getLegalHoldEventType()));
			ProcessBean processBean = processBeanList.get(0);
			
			DefinitionBean definitionBean=new DefinitionBean();
			definitionBean.setProcessId(processBean.getProcessId());
			// Source and destination are fixed at repository 1 for every legal-hold definition;
			// the target repository travels as the TARGET_REP_ID param instead.
			definitionBean.setDestinationRepositoryId(1);
			definitionBean.setSourceRepositoryId(1);
			definitionBean.setName(processBean.getProcessName());
			definitionBean.setDescription(processBean.getProcessDesc());
			
			SchedulerDAO   schedulerDAO= (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
			// The new definition id links every param row, step row and criteria blob written
			// below, and it is also the scheduled job's id.
			defnID = schedulerDAO.createDefinition(definitionBean,userId);
			
			//Step: 2 insert the definition params of the programs of the given process
			 List<ProgramDetailsBean> programDetailsBeanList= schedulerDAO.getProgramDetails(processBean.getProcessId());
			 
			 // Params of all the process's programs are collected into one list. The same list
			 // objects receive their display values below and are handed to the job bean, so the
			 // schedule page sees the filled-in values.
			 List<ProgramParamBean> params=new ArrayList<ProgramParamBean>();
			 for (ProgramDetailsBean programBean : programDetailsBeanList) {
				 params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
			 }
			 ProgramDefinitionParamsBean programDefinitionParamsBean =null;
			 String paramName = null;
			 for(ProgramParamBean p:params){
	    	  		// One param row is written for every program param, even one whose name
	    	  		// matches no branch below. Such a row carries only its definition and param
	    	  		// ids.
	    	  		programDefinitionParamsBean = new ProgramDefinitionParamsBean();
	    	  		programDefinitionParamsBean.setDefnId(defnID);
	    	  		programDefinitionParamsBean.setPgmDefnParamId(p.getProgramParamId());
	    	  		paramName = p.getParamName();
	    	  		// TARGET_REP_ID is matched case-insensitively, while most other names below
	    	  		// must match exactly. Without a repository id the row is written without a
	    	  		// value.
	    	  		if("TARGET_REP_ID".equalsIgnoreCase(paramName) && (legalHoldDetails.getRepositoryId() != null)){
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(String.valueOf(legalHoldDetails.getRepositoryId()));
	    	  			p.setParamDisplayValue(getRepositoryDisplayName(legalHoldDetails.getRepositoryId(),ilmMetaDAO.getHomePlatformId()));
	    	  		}else if("LEGAL_HOLD_GROUP".equalsIgnoreCase(paramName)){
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(legalHoldDetails.getLegalHoldName());
	    	  			programDefinitionParamsBean.setPgmDefnParamDisplay(StringEscapeUtils.escapeHtml(legalHoldDetails.getLegalHoldName()));
	    	  			p.setParamDisplayValue(StringEscapeUtils.escapeHtml(legalHoldDetails.getLegalHoldName()));
	    	  		}else if("COMMENTS".equals(paramName)){
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(legalHoldDetails.getComments());
	    	  			programDefinitionParamsBean.setPgmDefnParamDisplay(StringEscapeUtils.escapeHtml(legalHoldDetails.getComments()));
	    	  			p.setParamDisplayValue(StringEscapeUtils.escapeHtml(legalHoldDetails.getComments()));
	    	  		}else if("EVENT_TYPE".equals(paramName)){
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(legalHoldDetails.getLegalHoldEventType());
	    	  			p.setParamDisplayValue(null);
	    	  		}else if("ENTITY_ID".equals(paramName) && (legalHoldDetails.getEntityId() != null)){
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(legalHoldDetails.getEntityId()==null?null:String.valueOf(legalHoldDetails.getEntityId()));
	    	  			String entityDisplayName = getEntityDisplayName(legalHoldDetails.getEntityId(), ilmMetaDAO.getHomePlatformId());
	    	  			p.setParamDisplayValue(entityDisplayName);
	    	  			programDefinitionParamsBean.setPgmDefnParamDisplay(entityDisplayName);
	    	  		}else if("SEARCH_CRITERIA_BEAN".equals(paramName)){
	    	  			if(legalHoldDetails.getEntityId() != null){
		    	  			ILMMetadataDAO ilmMetadataDAO =  (ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
		    	  			String key =ilmMetadataDAO.insertSearchCriteriaBeanBlobData(legalHoldDetails.getSearchCriteriaBean(),defnID,userId);
		    	  			programDefinitionParamsBean.setPgmDefnParamValue(key);
		    	  			programDefinitionParamsBean.setPgmDefnParamDisplay("<a href=\"#\" onclick=\"showBlob("+key+","+legalHoldDetails.getEntityId()+","+legalHoldDetails.getRepositoryId()+")\"><strong>Criteria</strong></a>");
		    	  			p.setParamDisplayValue(key);
	    	  			}
	    	  		}else if("LEGALHOLD_APP_LEVEL".equals(paramName)){
	    	  			String appLevelHold = "N";
	    	  			if(legalHoldDetails.getEntityId() == null)
	    	  				appLevelHold = "Y";
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(appLevelHold);
	    	  			p.setParamDisplayValue(null);
	    	  		}else if("SELECT_ALL_DATA".equals(paramName)){
	    	  			String selectAllData = "Y";
	    	  			if(allDataSelected == null || allDataSelected.isEmpty() || allDataSelected.equalsIgnoreCase("N"))
	    	  				selectAllData = "N";
	    	  			programDefinitionParamsBean.setPgmDefnParamValue(selectAllData);
	    	  			p.setParamDisplayValue(null);
	    	  		}
	    	  			 
	    	  		schedulerDAO.createProgramDefinitionParams(programDefinitionParamsBean,userId);
	    	  	}
		    
	    	  //Step: 3 insert a definition step for each program of the given process
		    
	    	  	ProgramDefinitionStepsBean  pgmDefnStepsBean = null;
	    	  	// One step per program. Every step gets sequence 1 and has pause, skip, notify and
	    	  	// row-count reporting set to "N", with no pre- or post-process command.
	    	  	for(ProgramDetailsBean pdb:programDetailsBeanList){
		    	  	pgmDefnStepsBean = new ProgramDefinitionStepsBean();
		    	  	pgmDefnStepsBean.setDefnId(defnID);
		    	  	pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
		    	  	pgmDefnStepsBean.setProgramName(pdb.getProgramName());
		    	  	pgmDefnStepsBean.setDefnStepSeq(1);
		    	  	pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());
		    	  	pgmDefnStepsBean.setPauseFlag("N");
		    	  	pgmDefnStepsBean.setSkipFlag("N");
		    	  	pgmDefnStepsBean.setNotifyFlag("N");
		    	  	pgmDefnStepsBean.setPreProcessCmd(null);
		    	  	pgmDefnStepsBean.setPostProcessCmd(null);
		    	  	pgmDefnStepsBean.setRowcountReportFlag("N");
		
		    	  	schedulerDAO.createDefinitionSteps(pgmDefnStepsBean,userId);
	    	  	}	
	 	    logger.debug("All tables inserted successfully..");
	 	    //Finally prepare the value to return
	 	    scheduleJobBean=new ScheduleJobBean();
	 	    scheduleJobBean.setDefId(defnID);
	 	    // The dated id is the definition id, a comma, and the current time in milliseconds.
	 	    // Definition 57 gives "57," followed by that time, so the same definition scheduled
	 	    // twice still gets distinct values.
	 	    scheduleJobBean.setDatedDefnId(""+defnID+","+System.currentTimeMillis());
	 	    scheduleJobBean.setDefName(processBean.getProcessName());
	 	    scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
	 	    // The job is typed "D" and tagged with a fixed product code, and it carries the param
	 	    // list filled in above for display on the schedule page.
	 	    scheduleJobBean.setType("D");
	 	    scheduleJobBean.setParams(params);
		}catch(Exception e){
			logger.error("Exception occured in inserting job detils:"+e.getMessage());
			throw e;
		}
		return scheduleJobBean;
	}
	/**
	 * Looks up the repository through the DAO bound to the given platform. A missing repository
	 * would fail on the null details.
	 */
	private String getRepositoryDisplayName(Integer repId, int homePlatformId) {
		DataRepositoryDAO dataRepDao=(DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO",homePlatformId);  
		DataRepositoryDefBean dataRepDetails = dataRepDao.getRepositoryDetails(repId);
		return dataRepDetails.getRepositoryName();
	}
	
	/**
	 * A null entity id yields "All Tables.", which is how application-level holds are labelled.
	 * Any other id is looked up through the platform's archive metadata DAO.
	 */
	private String getEntityDisplayName(Integer entityId, int homePlatformId) {
		 ArchiveMetadataDAO  archMetaDAO= (ArchiveMetadataDAO)AMBeanFactory.get("archiveMetadataDAO",homePlatformId);
		 EntityBean entityDetails= null;
		 String entityName = null;
		 if(entityId != null)
		 {
			 entityDetails = archMetaDAO.getEntityDetails(entityId);
			 entityName = entityDetails.getEntityName();
		 }
		 else{
			 entityName = "All Tables.";
		 }
		 return entityName;
	}
    
  	/**
  	 * CREATE_LEGAL_HOLD and ADD_LEGAL_HOLD must match exactly and share one process id.
  	 * REMOVE_LEGAL_HOLD is matched ignoring case. Any other value returns null.
  	 */
  	private String getEventProcessId(String legalHoldEventType) {
  		String processId = null;
  		if(legalHoldEventType.equals("CREATE_LEGAL_HOLD") || legalHoldEventType.equals("ADD_LEGAL_HOLD"))
  			processId = "2270";
  		else if(legalHoldEventType.equalsIgnoreCase("REMOVE_LEGAL_HOLD"))
  			processId = "2287";
  		
		return processId;
	}
  	
  	
  	/**
  	 * Opens the archive search page with the archive areas this user may see. It passes the group
  	 * name and applied flag along, and sets isLegalHoldFlow to "true" so the search runs in the
  	 * legal-hold flow.
  	 */
  	public ModelAndView displayFileArchiveAreas(HttpServletRequest request,HttpServletResponse response) throws Exception{  
		ModelAndView modelAndView = new ModelAndView("searchFileArchive");
		SearchFileArchiveBean searchFileArchiveBean = new SearchFileArchiveBean();
		UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		int userId=userBeanObj.getUserID();
		ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
		searchFileArchiveBean.setArchiveAreasList(iLMMetadataDAO.getArchiveAreaList(userId));
		modelAndView.addObject("searchFileArchiveBean",searchFileArchiveBean);
		modelAndView.addObject("legalHoldName",request.getParameter("legalHoldName"));
		modelAndView.addObject("isLegalHoldApplied",request.getParameter("isLegalHoldApplied"));
		modelAndView.addObject("isLegalHoldFlow","true");
		return modelAndView;
  	}
  	
  	/**
  	 * Same grouping, delete-rights, sorting and paging steps as displayLegalHoldGroups, but the
  	 * rows come from a DAO query filtered by the submitted name and description.
  	 */
  	public ModelAndView filterLegalHoldDetails(HttpServletRequest request,HttpServletResponse response) throws Exception{  
  		String lhName=request.getParameter("legalHoldName");
  		String lhDescription = request.getParameter("legalHoldDesc");
  		ModelAndView modelAndView = new ModelAndView("manageLegalHoldGroups");
		  
		  PaginationBean paginationBean = null;
		  LegalHoldMetaDAO legalHoldMetaDAO = (LegalHoldMetaDAO)AMBeanFactory.get("legalHoldMetaDAO");
		  List<LegalHoldDetailsBean> filterLegalHoldDetailsBeanList = legalHoldMetaDAO.getFilteredLegalHoldDetails(lhName,lhDescription);
		  ILMMetadataDAOImpl ilmHoldMetaDAO=(ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
		  HashMap<String,LegalHoldDetailsBean> legalHoldDetailsBeanMap = new HashMap<String,LegalHoldDetailsBean>();
		  LegalHoldGroupDetailsBean legalHoldGroupDetailsBean;
		  SecurityDAOImpl securityDAOImpl  = (SecurityDAOImpl)AMBeanFactory.get("securityDAO");
		  UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		  int userId=userBeanObj.getUserID();
		  UserDAO userDao=(UserDAO)AMBeanFactory.get("UserDAO");
		  List<UserRoleBean> userRoles = userDao.getUserRoles(userId);
		  
		  // As in the full listing, the first row for a name owns the child set and later rows
		  // only add children. Groups with no repository are labelled "No Entities.".
		  for (LegalHoldDetailsBean legalHoldDetailsBean : filterLegalHoldDetailsBeanList) {
			  String archiveFolder = null,entityName=null;
			  Integer repdId = null,entityId = null;;
			  String legalHoldGroupName = null;
			  if(legalHoldDetailsBean.getRepositoryId() != null)
			  {
				  legalHoldDetailsBean.setLegalHoldApplied(true);
				  archiveFolder = ilmHoldMetaDAO.getArchiveFolderName(legalHoldDetailsBean.getRepositoryId());
				  repdId = legalHoldDetailsBean.getRepositoryId();
				  entityName = getEntityDisplayName(legalHoldDetailsBean.getEntityId(), ilmHoldMetaDAO.getHomePlatformId());
				  entityId = legalHoldDetailsBean.getEntityId();
			  }
			  else{
				  entityName = "No Entities.";
			  }

			  legalHoldGroupDetailsBean = new LegalHoldGroupDetailsBean();
			  legalHoldGroupDetailsBean.setArchiveFolderName(archiveFolder);
			  legalHoldGroupDetailsBean.setEntityName(entityName);
			  legalHoldGroupDetailsBean.setEntityId(entityId);
			  if(entityId!=null)
				  legalHoldGroupDetailsBean.setEntityAccesibleToUser(securityDAOImpl.isEntityAccesibleToUser(Integer.toString(userId), Integer.toString(entityId)));
			  else{
				  legalHoldGroupDetailsBean.setEntityAccesibleToUser(true);
				  legalHoldDetailsBean.setAuthorizationToDelete(true);
			  }
			  legalHoldGroupDetailsBean.setRepId(repdId);
			  
			  legalHoldGroupName = legalHoldDetailsBean.getLegalHoldName();
			  LegalHoldDetailsBean existingLegalHoldDetailsBean = legalHoldDetailsBeanMap.get(legalHoldGroupName);
			  if(existingLegalHoldDetailsBean != null)
			  {
				  existingLegalHoldDetailsBean.getLegalHoldGroupDetails().add(legalHoldGroupDetailsBean);
			  }
			  else{
				  Set<LegalHoldGroupDetailsBean> legalHoldGroupDetailsSet = new HashSet<LegalHoldGroupDetailsBean>();
				  legalHoldGroupDetailsSet.add(legalHoldGroupDetailsBean);
				  legalHoldDetailsBean.setLegalHoldGroupDetails(legalHoldGroupDetailsSet);
				  legalHoldDetailsBeanMap.put(legalHoldGroupName, legalHoldDetailsBean);
			  }
		  }

		  // Delete rights are false only when some child with an entity is not accessible to the
		  // user; otherwise they are true.
		  LegalHoldDetailsBean legalHoldDetailsBean;
		  boolean isEntityPresent = false;
		  for (Map.Entry<String, LegalHoldDetailsBean> legalHoldDetailsBeanMapEntry : legalHoldDetailsBeanMap.entrySet()) {
			legalHoldDetailsBean = legalHoldDetailsBeanMapEntry.getValue();
			if((legalHoldDetailsBean.getLegalHoldGroupDetails() != null) && (legalHoldDetailsBean.getLegalHoldGroupDetails().size()>0))
			{
				isEntityPresent = false;
				for(LegalHoldGroupDetailsBean legalHoldGroupDetailsBean1: legalHoldDetailsBean.getLegalHoldGroupDetails())
				{
					if(legalHoldGroupDetailsBean1.getEntityId() != null)
					{
						isEntityPresent = true;
						if(!legalHoldGroupDetailsBean1.isEntityAccesibleToUser())
						{
							legalHoldDetailsBean.setAuthorizationToDelete(false);
							break;
						}
						else{
							legalHoldDetailsBean.setAuthorizationToDelete(true);
						}
					}
					if(!isEntityPresent)
					{
						legalHoldDetailsBean.setAuthorizationToDelete(true);
					}
				}
			}
			else{
				legalHoldDetailsBean.setAuthorizationToDelete(true);
			}
		  }

		  Set<LegalHoldDetailsBean> legalHoldDetailsBeanSet = new HashSet<LegalHoldDetailsBean>(legalHoldDetailsBeanMap.values());
		  
		  // The TreeSet is ordered by name and the first page covers rows 1 to at most 10. No
		  // matching groups leave the pagination bean null.
		  legalHoldDetailsBeanSet = sortLegalHoldDetailsBeanSet(legalHoldDetailsBeanSet);
		  if(legalHoldDetailsBeanSet.size()>0)
		  {
			  paginationBean = new PaginationBean();
			  paginationBean.setPageSize(10);
			  int pageCount = legalHoldDetailsBeanSet.size() / paginationBean.getPageSize();
			  if (legalHoldDetailsBeanSet.size() %  paginationBean.getPageSize() != 0)
				  pageCount ++;
			  paginationBean.setPageCount(pageCount);
			  paginationBean.setRowCount(legalHoldDetailsBeanSet.size());
			  paginationBean.setStartRowNumber(1);
			  paginationBean.setEndRowNumber(10);
			  paginationBean.setPageNumber(1);
			  if (paginationBean.getEndRowNumber() >  paginationBean.getRowCount())
				  paginationBean.setEndRowNumber(paginationBean.getRowCount());
		  }
		  
	  		modelAndView.addObject("legalHoldDetailsBeanList",legalHoldDetailsBeanSet);
	  		modelAndView.addObject("paginationBean", paginationBean);
	  		modelAndView.addObject("UserRoleBean",userRoles);
  		return modelAndView;
  	}

  	/**
  	 * Shows, for each hold name applied to a repository and entity, the case comments the
  	 * legal-hold engine returns. Names arrive colon-separated, so "A:B" gives two map entries, A
  	 * and B.
  	 */
  	public ModelAndView appliedLegalHoldDetailsPopup(HttpServletRequest request,HttpServletResponse response) throws Exception{  
		ModelAndView modelAndView = new ModelAndView("appliedLegalHoldDetailsPopup");
		String appliedlegalHoldNames=request.getParameter("appliedlegalHoldNames");
		Integer repId=Integer.parseInt(request.getParameter("repId"));
		// selectedEntityId must be a number; 0 marks an application-level request.
		Integer entityId=Integer.parseInt(request.getParameter("selectedEntityId"));
		
		boolean applevel = true;
  		if(entityId!=null && entityId!=0)
  			applevel=false;
  		// The repository's platform decides which FASConnection is used, and only that
  		// connection's type matters below.
  		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO",homePlatformId);
  		DataRepositoryDefBean repositoryBean = null;
		try {
			repositoryBean = repDAO.getRepositoryDetails(repId);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}
		// Get an instance of FAS connection from the repository connection details.
		FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection", repositoryBean.getPlatformId());
		
		String[] appliedlegalHoldNamesArray = appliedlegalHoldNames.split(":");
  		int i=0;
		Map<String, List<String>> legalHoldNameCommentsMap = new HashMap<String,List<String>>();
		LegalHoldEngine legalHoldEngine = (LegalHoldEngine)AMBeanFactory.get("legalHoldEngine");
		List<String> consilidatedCaseCommentsList = null;
		
		// For Rain Connection, consolidate the list.
		for (String appliedLegalHoldName : appliedlegalHoldNamesArray) {
			// Comments from a RainConnection are reduced by getConsilidatedComments. Other
			// connection types keep the engine's list as returned.
			if(fasConnection instanceof RainConnection){
				consilidatedCaseCommentsList = getConsilidatedComments(legalHoldEngine.getLegalHoldCaseComments(appliedLegalHoldName, repId, entityId, applevel));
	  		} else {
	  			consilidatedCaseCommentsList = legalHoldEngine.getLegalHoldCaseComments(appliedLegalHoldName, repId, entityId, applevel);
	  		}

			legalHoldNameCommentsMap.put(appliedLegalHoldName, consilidatedCaseCommentsList);
		}
		modelAndView.addObject("legalHoldNameCommentsMap",legalHoldNameCommentsMap);
  		return modelAndView;
}

	/**
	 * Returns a TreeSet ordered by String.compareTo on the hold name. The order is case-sensitive,
	 * so "Zeta" sorts before "alpha". Names must be non-null, and two beans with equal names would
	 * keep only the first.
	 */
	private Set<LegalHoldDetailsBean> sortLegalHoldDetailsBeanSet(
			Set<LegalHoldDetailsBean> legalHoldDetailsBeanSet) {
		Comparator c = new Comparator<LegalHoldDetailsBean>() {
		    public int compare(LegalHoldDetailsBean o1, LegalHoldDetailsBean o2) {
			   int i=o1.getLegalHoldName().compareTo(o2.getLegalHoldName());
				return i;
			}
		};
		SortedSet<LegalHoldDetailsBean> sSet=new TreeSet<LegalHoldDetailsBean>(c);
		sSet.addAll(legalHoldDetailsBeanSet);
		return sSet;
	}

  	/**
  	 * Returns the comments for one case name. For a RainConnection repository they are first
  	 * reduced by getConsilidatedComments, and then de-duplicated.
  	 */
  	public ModelAndView getLegalHoldCaseComments(HttpServletRequest request,HttpServletResponse response) throws Exception{ 
  		ModelAndView modelAndView = new ModelAndView("showLegalholdComments");
  	  	List<String> legalHoldCaseComments = null;
  	  	List<String> consilidatedCommentsList = null;
  		String repId=request.getParameter("repId");
  		String entityId=request.getParameter("entityId");
  		String caseName=request.getParameter("caseName");
  		String appLevel=request.getParameter("appLevel");
  		Integer repIdValue=null;
  	  	// A blank or absent entityId becomes 0, and a blank repId stays null, which skips the
  	  	// connection check below.
  	  	int entityIdValue=0;
  	  	if(repId!=null && !repId.equals("")){
  	  		repIdValue=Integer.parseInt(repId);
  	  	}

  	  	if(entityId!=null && !entityId.equals("")){
  		  	entityIdValue=Integer.parseInt(entityId);
  	  	}
  	  	// Only a case-insensitive "true" gives true; null or anything else gives false.
  	  	boolean appLevelValue=Boolean.parseBoolean(appLevel);
  	  	
  	  	LegalHoldEngine legalHoldEngine = (LegalHoldEngine)AMBeanFactory.get("legalHoldEngine");
  	  	legalHoldCaseComments = legalHoldEngine.getLegalHoldCaseComments(caseName, repIdValue, entityIdValue, appLevelValue);

  	  	// Checks the repository's connection type through getFasConnection; without a repository
  	  	// id the list is used as returned.
  	  	if(repIdValue != null && getFasConnection(repIdValue) instanceof RainConnection){
  			consilidatedCommentsList = getConsilidatedComments(legalHoldCaseComments);
  	  	} else {
  	  		consilidatedCommentsList = legalHoldCaseComments;
  	  	}
  		// Remove duplicate comments
  		Set<String> consilidatedCommentsListSet = new HashSet<String>(consilidatedCommentsList);
  		
  		// The HashSet drops repeated comments but does not keep the engine's order.
  		modelAndView.addObject("legalHoldCaseComments", consilidatedCommentsListSet);
  		return modelAndView;
  	}
  	
	/**
	 * Searches archived records held under one legal-hold name. The search matches the name
	 * anywhere in the hold column of the entity's driving table. It returns the first page of
	 * results together with the tech-view flag, a list of exotic columns, and flags marking the
	 * legal-hold view flow. Any exception, including a missing UserRoleBean session attribute or
	 * bad numeric parameters, is returned as a JSON model under the key error.
	 */
	public ModelAndView viewSearchResults(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		try{
		// Role names are taken from the session's UserRoleBean list and passed to the search
		// engine.
		ArrayList<UserRoleBean> userRoleBeanList = (ArrayList<UserRoleBean>) request.getSession().getAttribute("UserRoleBean");			
		ArrayList<String> userRoles = new ArrayList<String>();
		for(UserRoleBean urb : userRoleBeanList) {
			userRoles.add(urb.getRoleName());
		}
		FASResultSetDataBean fasResultSetDataBean = null;
		int repId=Integer.parseInt(request.getParameter("repId"));
		int entityId=Integer.parseInt(request.getParameter("selectedEntityId"));
		String legalHoldName=request.getParameter("legalHoldName");
		UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		int userId=userBeanObj.getUserID();
    	FileArchiveDataProvider fileArchiveDataProvider = null;
    	// Starts an empty first page: page size 10, rows 1 to 10, zero rows and pages. The new
    	// data provider is also stored in the session as fileArchiveDataProvider.
    	if(fasResultSetDataBean == null){
			fasResultSetDataBean = new FASResultSetDataBean();
			fasResultSetDataBean.setPageSize(10);
			fasResultSetDataBean.setRowCount(0);
			fasResultSetDataBean.setStartRowNumber(1);
			fasResultSetDataBean.setEndRowNumber(10);
			fasResultSetDataBean.setPageNumber(1);
			fasResultSetDataBean.setPageCount(0);
			fileArchiveDataProvider = new FileArchiveDataProvider();
			fasResultSetDataBean.setFileArchiveDataProvider(fileArchiveDataProvider);
		}
    	request.getSession().setAttribute("fileArchiveDataProvider",fileArchiveDataProvider);
    	ILMMetadataDAOImpl ilmHoldMetaDAO=(ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
		TableBean entityDrivingTableBean = ilmHoldMetaDAO.getEntityDrivingTableBean(repId, entityId, userId, false, true);
		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO",homePlatformId);
		DataRepositoryDefBean repositoryBean = null;
		try {
			repositoryBean = repDAO.getRepositoryDetails(repId);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}
		// Get an instance of FAS connection from the repository connection details.
		FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection", repositoryBean.getPlatformId());

		SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();

     	// The hold column's name and type come from the repository's connection. Single quotes in
     	// the name are doubled inside a LIKE pattern, so the name ab'c becomes '%ab''c%'.
     	searchCriteriaBean.addCriteria(entityDrivingTableBean.getName(),
				  fasConnection.getHoldColumnBean().getColumnName(),
				  fasConnection.getHoldColumnBean().getColumnType(),
     	    	  "LIKE", "'%"+legalHoldName.replace("'", "''")+"%'", null);

     	
     	ServletContext context = request.getSession().getServletContext();
    	String strWebPath = context.getRealPath("/web");
    	// Drops the last three characters, "web", from the real path of /web, so "/srv/app/web"
    	// gives "/srv/app/". The temp directory for the search is placed under that path.
    	String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
      	String folderName = FileUtil.getTempDirectory(strContextPath);
     	
     	SearchEngine searchEngine = (SearchEngine) AMBeanFactory.get("fasSearchEngine");	
		// Runs the search in LEGAL_HOLD mode with the user's role names, filling in the page bean
		// built above.
		fasResultSetDataBean = searchEngine.getFASSearchResults(
				repId, entityId, userId,
				searchCriteriaBean, true, fasResultSetDataBean,
				folderName,"LEGAL_HOLD",userRoles);

		modelAndView = new ModelAndView("searchFileArchiveResults", "fasResultsetDataBean", fasResultSetDataBean);
		
		// The flag is true as soon as one role has product id 3 and role id 11; null entries in
		// the role list are skipped.
		boolean isTechViewUser = false;
        for(UserRoleBean userRoleBean : userRoleBeanList){
            if(userRoleBean != null) {
                if(userRoleBean.getProductId() == 3){
                    int roleId = userRoleBean.getRoleId();
                    if(roleId == 11){
                    	isTechViewUser = true;
                    	break;
                    }
                }
            }
        }
    	modelAndView.addObject("isTechViewUser", isTechViewUser);
		
    	// Collects every exotic column of the entity's tables as "table.column", joined by ", ".
    	// For example, two exotic columns give "T1.C1, T2.C5"; none gives an empty string.
    	String exoticString = "";
    	List<TableBean> tableBeanList = ilmHoldMetaDAO.getEntityTableBeans(repId, entityId, userId, false, true);
		for(TableBean table : tableBeanList){
			List<ColumnBean> columnList = table.getColumnList();
			for(ColumnBean column : columnList){
                if(column.isExotic()){
                	if(exoticString.isEmpty())
                		exoticString = table.getName() + "." +column.getColumnName();
                	else
                		exoticString += ", "+table.getName() + "." +column.getColumnName();
                }
			}
		}
		modelAndView.addObject("exoticString", exoticString);
		
		modelAndView.addObject("isLegalHoldFlow", true);
		modelAndView.addObject("isLegalHoldViewFlow", true);
		
		}catch(Exception e){
  			e.printStackTrace();
  	  		Map model = new HashMap();
  	  		model.put("error", e.getMessage());
  	  		modelAndView = new ModelAndView("jsonView",model);
  		}

		return modelAndView;
	}

	/**
	 * For each comment, drops the first three space-separated words and keeps the rest. Comments
	 * with three words or fewer are dropped. A remainder of exactly "[add case records]" is
	 * skipped; any other has every bracket removed and is trimmed. For example, "a b c [x y]" gets
	 * index 6, remainder "[x y]", which becomes "x y".
	 */
	private List<String> getConsilidatedComments(List<String> caseCommentsList) {
		List<String> consilidatedCaseCommentsList = new ArrayList<String>();
		int index = 0;
		String consilidatedComment = "";
		for(String caseComment: caseCommentsList){
			index = getIndex(caseComment);
			if(index > 0){
				consilidatedComment = caseComment.substring(index);
				if(!consilidatedComment.equals("[add case records]")){
					consilidatedComment = consilidatedComment.replace("[", "").replace("]", "").trim();
					consilidatedCaseCommentsList.add(consilidatedComment);
				}
			}
		}
		return consilidatedCaseCommentsList;
	}
	
	// Index just past the first three space-separated words of the comment, or 0 if it has no more than three.
	private int getIndex(String caseComment) {
		int index = 0;
		String[] caseCommentArray = caseComment.split(" ");
		if(caseCommentArray.length > 3)
		{
			// The +3 counts one space after each of the three words. Repeated spaces produce empty
			// tokens, which count as words of length 0. For example, "a  b c d" splits into five
			// tokens and gives 1+0+1+3 = 5, so "c d" remains.
			index = caseCommentArray[0].length() + caseCommentArray[1].length() + caseCommentArray[2].length() + 3;
		}
		return index;
	}
	
	// Get FAS connection for the repository.
	private FASConnection getFasConnection(int destRepId) {
		// The DAO is fetched without a platform id, unlike the lookups that pass homePlatformId.
		// The repository's own platform then selects the connection.
		DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
		DataRepositoryDefBean repositoryBean = dataRepositoryDAO.getRepositoryDetails(destRepId);
		
		int platformId = repositoryBean.getPlatformId();
		FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection", platformId);
		return fasConnection;
	}
  	
}
