/*
 * Serves the ILM entity search screen and two lookup calls from the same controller. handle binds
 * request parameters into a SearchBean; when neither pfvId nor applId is present it loads product
 * family versions and returns fasSearchElements on first display. Otherwise it finds entities by
 * entity id or by hidden product family version id, optionally narrowed by application name. It
 * then stores the bean in the session, writes an audit entry and returns the same view. With pfvId
 * or applId, handleAjaxData writes a delimited list of application or entity names straight to the
 * response.
 */
package com.valmeto.fas.web;

import com.applimation.archive.domain.impl.AssociatePolicyBean;
import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.dao.impl.SearchOptionsDAOImpl;
import com.valmeto.fas.domain.EntityBean;
import com.valmeto.fas.search.command.SearchBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * Controller Class Used to fill the ILM Entity search Screen, associated to
 * the fasSearchElements view.
 */

public class SearchElementsController  extends AbstractCommandController {

	private SearchOptionsDAOImpl searchDAO;

	private ILMMetadataDAOImpl dao;

	public SearchOptionsDAOImpl getSearchDAO() {
		return searchDAO;
	}

	public void setSearchDAO(SearchOptionsDAOImpl searchDAO) {
		this.searchDAO = searchDAO;
	}

	public ILMMetadataDAOImpl getDao() {
		return dao;
	}

	public void setDao(ILMMetadataDAOImpl dao) {
		this.dao = dao;
	}

	

	public SearchElementsController() {
		// Request parameters are bound onto a new SearchBean, which handle receives as obj.
		setCommandClass(com.valmeto.fas.search.command.SearchBean.class);
	}

	
	@Override
	protected ModelAndView handle(HttpServletRequest req,
			HttpServletResponse response, Object obj, BindException errors)
			throws Exception
			 {
		
		SearchBean searchBean = null;
		EntityBean entityBean = null;
		List<EntityBean> entityBeanList = null;
		String helpPage = "";
		// HelpPage is reset only when a session already exists; getSession(false) avoids creating
		// one here.
		if(req.getSession(false) !=null){
		req.getSession(false).setAttribute("HelpPage", helpPage);
		}
		searchBean = (SearchBean) obj;
		//no ajax parameters: render the search screen
		if ( req.getParameter("pfvId") == null && req.getParameter("applId") == null ) {  
			
			logger.debug("ENTER INTO CONTROLLER FIRST TIME!!");
			
		entityBeanList = null;
		
		int entityIdInt = 0;
		List<AssociatePolicyBean> pfversionList = null;
		String pfv = searchBean.getPfversion();
		searchBean.setPfVersionName(pfv);
		String appName = searchBean.getAppName();
		String entityName = searchBean.getEntityName();
		logger.debug(entityName);
		String entityIdStr = searchBean.getEntityNamesId();
				
		if(pfv == null){
			pfv ="";
		}
		if(appName == null){
			appName ="";
		}
		if(entityName == null){
			entityName="";
		}
		
		
		try{
			// A non-numeric entityNamesId is rethrown with the id in the message, e.g. "abc" gives
			// "There is no entity for the entity ID: abc".
			if(entityIdStr != null && !entityIdStr.isEmpty()){
				entityIdInt = Integer.parseInt(entityIdStr);  //EntityName Id passed here as string
			}
		}catch(NumberFormatException e){

			throw new NumberFormatException(
					"There is no entity for the entity ID: "+ entityIdStr);
		}
	
			
		try {
			// The version list is loaded on every non-lookup request, so the view always gets it;
			// any DAO failure propagates out of handle.
			pfversionList = dao.getProductFamilyVersions();
			searchBean.setProductFamilyVersionList(pfversionList);
			
			logger.debug("size of pfv list is :"+ searchBean.getProductFamilyVersionList().size());
			
		} catch (Exception e) {
			
			throw e;
		}

		String pfvId = searchBean.getHiddenpfvid();
		// isView is trimmed, so a value made only of spaces is still non-null and skips the
		// first-display return.
		String button =req.getParameter("isView");
		logger.debug("view button in search element controller is "+button);
		if(button != null){
		 button = button.trim();
		}
		String searchTableName = searchBean.getSearchTableName();
		
		
		//below condition for returning the View for first time
		if ((button == null ) && ( (searchTableName== null) || ( searchTableName.length() <= 0 ) ) ) { 
			logger.debug("ENTITY NAME!!!!!!!!!!!!!!!!!!"+searchBean.getEntityName());
			logger.debug("PASSING THE VIEW FIRST TIME"); 
			return new ModelAndView("fasSearchElements", "SearchBean", searchBean);
		}
		 
		
		if (button != null) {
			logger.debug("button " + button);
		}
		if (searchTableName != null) {
			
			logger.debug(searchTableName + "    " + searchTableName.length());	
		  
		}
		
		// Re-read from the bean, so a missing name is null again rather than the empty string
		// defaulted above; the audit entry uses this value.
		entityName = searchBean.getEntityName();
		logger.debug("entity name is "+entityName);
		try {
			 
			logger.debug("entity id is "+entityIdStr);
			// An entity id takes precedence over pfvId and is trimmed before parsing, so " 42 "
			// finds entity 42; with neither value the list stays null.
			if(entityIdStr != null && entityIdStr.trim().length() > 0){
				
			entityBean = searchDAO.getEntity(Long.parseLong(entityIdStr.trim()), false);
			if (entityBean != null) {
				logger.debug("In search Element controller : "+entityBean.toString());
				
				entityBeanList = new ArrayList<EntityBean>();
				logger.debug("entity bean id  added is " + entityBean.getEntityId());
				entityBeanList.add(entityBean);
			}else{
				
				logger.debug("entityBean is null!");
			}
			
			}else if(pfvId != null && pfvId.trim().length()>0 ){
			
			// appName was defaulted to an empty string above, so the length test alone chooses
			// between the two getEntities calls.
			if(appName != null && appName.length() > 0){
				 
				 entityBeanList = searchDAO.getEntities(pfvId, appName);
				 logger.debug("Entity bean list size is "+entityBeanList.size());		
				 
			}else{
		
				 entityBeanList = searchDAO.getEntities(pfvId);
				
			}
			
			if(entityBeanList.size() == 0){
			logger.debug("entity bean list is zero!!");
			}
			
		}


		} catch (Exception e) {
			
			logger.debug("null pointer exception in search element controller!!");
			
	        searchBean.setErrMsg(e.getMessage());		
		}
		//session set
		req.getSession().setAttribute("searchBean", searchBean);
		// The session holds this same bean object, so the list set after setAttribute is also
		// visible through the session.
		searchBean.setEntityBeanList(entityBeanList);
		
		HttpSession session = req.getSession();
		// Unboxing needs APPLIMATION_USERID in the session; without it this line throws
		// NullPointerException.
		int userId = ((Integer) session.getAttribute("APPLIMATION_USERID"))
				.intValue();
		AuditDAO auditDAO = (AuditDAO) AMBeanFactory.get("auditDAO");
		
		// call the audit function to store the audit information in database
		AuditHeaderBean auditHeaderBean = new AuditHeaderBean();

		auditHeaderBean.setUserID(userId);
		auditHeaderBean.setDestRepID(null);
		auditHeaderBean.setDestRepName("ILM");
		auditHeaderBean.setObjType("ENTITY");
		auditHeaderBean.setObjID(null);
		auditHeaderBean.setObjName(entityName);
		auditHeaderBean.setComponent("Data Discovery");
		auditHeaderBean.setSrcRepID(null);
		auditHeaderBean.setSrcRepName(null);
		auditHeaderBean.setAction("action_view_search_options");
		auditHeaderBean.setAuditLevel("level_view_search_options");
		List<String> messages = new ArrayList<String>();
		messages.add(null);
		auditDAO.addAuditLog(auditHeaderBean, messages, req.getRemoteAddr());
		logger.debug("ENTITY NAME--------------------->"+searchBean.getEntityName());
		logger.debug("PASSING THE VIEW SECOND TIME");  
		
		return new ModelAndView("fasSearchElements", "SearchBean", searchBean);
		}else{
			 
			logger.debug("ENTER INTO CONTROLLER SECOND TIME!!");
		//getting ajax data both profile version Id and applicationId
		handleAjaxData(req, response, obj);
		 // Returning null tells Spring MVC the response has already been written, so no view is
		 // rendered.
		 return null;
		}    
	}
	
		
	
	/**
	 * Writes the applications of version pfvId as id#name pairs joined by $, e.g. (5,"Sales") and
	 * (7,"HR") give "5#Sales$7#HR". A non-numeric pfvId throws NumberFormatException before
	 * anything is printed.
	 */
	private void getApplicationNames(HttpServletRequest req,
			HttpServletResponse response) throws Exception
			 {
		
		if(req!=null&&req.getParameter("pfvId")!=null){	
			
			logger.debug("In application name 1");
			
				
			 response.setCharacterEncoding("UTF-8");
			 response.setContentType("text/html");
			 
			 PrintWriter out = response.getWriter();
			 StringBuffer strBuff = new StringBuffer();
			 
			 
				
		
	    	int pfvId = Integer.parseInt(req.getParameter("pfvId"));
	    	logger.debug("name " + pfvId);
	    	
			List<AssociatePolicyBean> applicationList = dao.getMetaApplications(pfvId);
			logger.debug("In application name  size of list is "+applicationList.size());
			
			AssociatePolicyBean assBean = null;
			
			int applicationId;
			String applicationName;
			
			if(applicationList!=null){
				
				Iterator it = applicationList.iterator();
				
				while(it.hasNext()){
					
					assBean = (AssociatePolicyBean)it.next();
					
					
					applicationId = assBean.getMetaApplicationId();
					applicationName = assBean.getMetaApplicationName();
					
					strBuff.append(applicationId+"#"+applicationName+"$");
					
				}
				
				 if(strBuff.length()>0){
					 // Drops the trailing $ left by the loop; an empty list leaves an empty body.
					 strBuff.setLength(strBuff.length()-1);
				 }
				 
				 logger.debug(strBuff);
				
				 out.print(strBuff);
				 						
			}
			
			if(out!=null)
			{
				out.flush();
				out.close();
			}
			
		
		}
	
}
		
	/**
	 * Writes the entities of application applId using ####$## between id and name and $$$$#$$
	 * between entities. For example, (3,"Orders") and (4,"Lines") give
	 * "3####$##Orders$$$$#$$4####$##Lines", followed by a line break from println. Unlike
	 * getApplicationNames, it sets no encoding or content type.
	 */
	private void getEntityNames(HttpServletRequest req, HttpServletResponse response) throws Exception {
	
	
	
	if(req != null && req.getParameter("applId")!= null){
		
		PrintWriter out = response.getWriter();
		 StringBuffer strBuff = new StringBuffer();
		
	int applId = Integer.parseInt(req.getParameter("applId"));//appl Id passed here
		logger.debug("name " + applId);
		List<AssociatePolicyBean> entityList;
		
		entityList = dao.getAllEnitytyNames(applId);
		AssociatePolicyBean bean;
		int entityId;
		String entitName;
		
		logger.debug("size of entityList is "+entityList.size());
		
		if(entityList!= null){
			
			Iterator it = entityList.iterator();
			while(it.hasNext()){
				
				bean = (AssociatePolicyBean)it.next();
				entityId= bean.getEntityId();
				entitName = bean.getEntityName();
				
				strBuff.append(entityId+"####$##"+entitName+"$$$$#$$");
			}	
			
			 if(strBuff.length()>0){
				 // Cuts off the final record separator, all seven characters of it.
				 strBuff.setLength(strBuff.length()-"$$$$#$$".length());
			 }
			 
			
			 out.println(strBuff.toString());
		}
		if(out!=null)
		{
			out.flush();
			out.close();
		}
	
	}
}

/**
 * Routes a lookup by parameter: pfvId wins when both pfvId and applId are present, and a request
 * with neither writes nothing.
 */
public void handleAjaxData(HttpServletRequest req,
		HttpServletResponse response, Object command)
		throws Exception  {
	
	
	if(req!=null&&req.getParameter("pfvId")!=null){		
		
		getApplicationNames(req, response);
	}else if(req!=null&&req.getParameter("applId")!=null){
		
		getEntityNames(req, response);
	}
	
}
}
