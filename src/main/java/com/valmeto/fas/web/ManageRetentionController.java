/*
 * Runs the retention management screens as a Spring multi-action controller. These screens search
 * policies and entities, drill from a policy to its entities and back, open the modify page,
 * preview matching records, and submit a policy change as a scheduler job. Each handler reads
 * request parameters and the logged-in user from the session attribute userBeanObj, looks DAOs up
 * from AMBeanFactory by name, and returns a ModelAndView naming a view. modifyRetention picks the
 * entity-policy link for the chosen policy and creates the link through associateEntityToPolicy
 * when it is missing. It then passes a RetentionJobDetailsBean to insertJobDetails, which writes a
 * scheduler definition and returns a ScheduleJobBean that is stored in the session before the
 * redirect to the schedule page.
 */
package com.valmeto.fas.web;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SchedulerDAO;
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
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.FileArchiveDataProvider;
import com.valmeto.fas.bean.ModifyRetentionBean;
import com.valmeto.fas.bean.RetentionEntityBean;
import com.valmeto.fas.bean.RetentionEntityParamBean;
import com.valmeto.fas.bean.RetentionJobDetailsBean;
import com.valmeto.fas.bean.RetentionPolicyBean;
import com.valmeto.fas.bean.RetentionSearchBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.CandidateGenerationDAO;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.RetentionMetadataDAO;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.retention.RetentionEngine;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;
import com.valmeto.fas.util.FileUtil;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Each public handler takes the request and response and returns a ModelAndView, which is the
 * handler signature that MultiActionController dispatches to.
 */
public class ManageRetentionController extends MultiActionController implements FASConstants {
    
    private static final Log logger = LogFactory.getLog(ManageRetentionController.class);
    
    /**
     * Platform id passed to AMBeanFactory when the repository DAO is looked up in
     * viewSearchResults, and used nowhere else; it stays 0 unless the setter is called.
     */
    private int homePlatformId;
    
    public void setHomePlatformId(int homePlatformId) {
        this.homePlatformId = homePlatformId;
    }
    
    /**
     * Both lists on the main page are filtered by one search bean, and every criterion is echoed
     * back into the model so the form keeps its values. Parameters that are not sent stay null in
     * the bean and in the model. tabPosition plays no part in the search and is only handed to the
     * view.
     */
    public ModelAndView displayRetentionManagement(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        
        // Getting Search Criteria
        String policyName = request.getParameter("policyName");
        String policyDesc = request.getParameter("policyDesc");
        String retentionPeriod = request.getParameter("retentionPeriod");
        String policyMgmtId = request.getParameter("policyMgmtId");
        String entityName = request.getParameter("entityName");
        String entityDesc = request.getParameter("entityDesc");
        String tabPosition = request.getParameter("tabPosition");
        
        // Creating instance of RetentionMetadaDAO
        RetentionMetadataDAO retentionMetaDAO = (RetentionMetadataDAO)AMBeanFactory.get("retentionMetaDataDAO");
        RetentionSearchBean retentionSearchBean = new RetentionSearchBean();
        retentionSearchBean.setPolicyName(policyName);
        retentionSearchBean.setPolicyDesc(policyDesc);
        retentionSearchBean.setRetentionPeriod(retentionPeriod);
        retentionSearchBean.setPolicyMgmtId(policyMgmtId);
        retentionSearchBean.setEntityName(entityName);
        retentionSearchBean.setEntityDesc(entityDesc);
        
        // Get the user ID of logged in user from session
        UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
        // A logged-in session is required: if the userBeanObj attribute is missing, this
        // dereference throws NullPointerException. Both DAO queries are scoped to this user id.
        int userId = userBeanObj.getUserID();
        List<RetentionPolicyBean> retentionPolicyBeanList = null;
        List<RetentionEntityBean> retentionEntityBeanList = null;
        // DAO failures are logged and then rethrown unchanged, so the caller gets the original
        // exception.
        try {
            retentionPolicyBeanList = retentionMetaDAO.getPolicies(retentionSearchBean,userId);
            retentionEntityBeanList = retentionMetaDAO.getEntities(retentionSearchBean,userId);
        } catch (Exception e) {
            logger.error("Exception occured in displayRetentionManagement method:"+e.getMessage());
            throw e;
        }
        ModelAndView modelAndView = new ModelAndView("manageRetention");
        modelAndView.addObject("retentionPolicyBeanList",retentionPolicyBeanList);
        modelAndView.addObject("retentionEntityBeanList",retentionEntityBeanList);
        modelAndView.addObject("policyName",policyName);
        modelAndView.addObject("policyDesc",policyDesc);
        modelAndView.addObject("retentionPeriod",retentionPeriod);
        modelAndView.addObject("policyMgmtId",policyMgmtId);
        modelAndView.addObject("entityName",entityName);
        modelAndView.addObject("entityDesc",entityDesc);
        modelAndView.addObject("tabPosition", tabPosition);
        return modelAndView;
    }//End Of Method displayRetentionManagement
    
    /**
     * Lists the entities tied to one policy. The entity-name filter comes from the
     * searchByEntityName parameter, not from entityName, and the policy is identified by the
     * policyID parameter.
     */
    public ModelAndView displayEntitiesForSelectedPolicy(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        
        // Creating instance of RetentionMetadaDAO
        RetentionMetadataDAO retentionMetaDAO = (RetentionMetadataDAO)AMBeanFactory.get("retentionMetaDataDAO");
        RetentionSearchBean retentionSearchBean = null;
        List<RetentionPolicyBean> retentionPolicyBeanList = null;
        List<RetentionEntityBean> retentionEntityBeanList = null;
        
        String policyID = request.getParameter("policyID");
        String entityName = request.getParameter("searchByEntityName");
        String entityDesc = request.getParameter("entityDesc");
        String sourceRepName = request.getParameter("sourceRepName");
        String archiveFolder = request.getParameter("archiveFolder");
        // Getting User Details from Session
        UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
        int userId = userBeanObj.getUserID();
        
        try {
            retentionSearchBean = new RetentionSearchBean();
            retentionSearchBean.setEntityName(entityName);
            retentionSearchBean.setEntityDesc(entityDesc);
            retentionSearchBean.setSourceRepName(sourceRepName);
            retentionSearchBean.setArchiveFolderName(archiveFolder);
            retentionSearchBean.setPolicyID(policyID);
            // Get the entities and policies corresponding to the submitted search criteria
            retentionEntityBeanList = retentionMetaDAO.getEntitiesByPolicy(retentionSearchBean,userId);
            // The same search bean carries policyID here, so the policy list is narrowed by it.
            // Only the first element of the result is used below.
            retentionPolicyBeanList = retentionMetaDAO.getPolicies(retentionSearchBean, userId);
        } catch (Exception e) {
            logger.error("Exception occured in displayRetentionManagement method:"+e.getMessage());
            throw e;
        }
        ModelAndView modelAndView = new ModelAndView("displayEntitiesForSelectedPolicy");
        // Add the required attributes in modelAndView
        modelAndView.addObject("retentionPolicyBean", retentionPolicyBeanList.get(0));
        modelAndView.addObject("retentionEntityBeanList",retentionEntityBeanList);
        // Read again from the request; this is the same value as policyID above.
        modelAndView.addObject("policyId",request.getParameter("policyID"));
        modelAndView.addObject("entityName",entityName);
        modelAndView.addObject("entityDesc",entityDesc);
        modelAndView.addObject("sourceRepName",sourceRepName);
        modelAndView.addObject("archiveFolder",archiveFolder);
        return modelAndView;
    }//End of displayEntitiesForSelectedPolicy(HttpServletRequest request,HttpServletResponse response) 
    
    /**
     * Mirror of the policy drill-down: it lists the policies tied to the entity named by entityID
     * and shows that entity as the page header. All search fields are echoed back into the model.
     */
    public ModelAndView displayPoliciesForSelectedEntity(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Creating instance of RetentionMetadaDAO
        RetentionMetadataDAO retentionMetaDAO = (RetentionMetadataDAO)AMBeanFactory.get("retentionMetaDataDAO");
        RetentionSearchBean retentionSearchBean = null;
        List<RetentionPolicyBean> retentionPolicyBeanList = null;
        List<RetentionEntityBean> retentionEntityBeanList = null;
        
        // Getting Search Criteria
        String entityID = request.getParameter("entityID");
        String policyName = request.getParameter("policyName");
        String policyDesc = request.getParameter("policyDesc");
        String retentionPeriod = request.getParameter("retentionPeriod");
        String policyMgmtId = request.getParameter("policyMgmtId");
        String entityName = request.getParameter("entityName");
        String entityDesc = request.getParameter("entityDesc");
        String archiveFolder = request.getParameter("archiveFolder");
        String sourceRepName = request.getParameter("sourceRepName");
        
        // Get the user ID of logged in user from session
        UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
        // Throws NullPointerException when the session holds no logged-in user bean.
        int userId = userBeanObj.getUserID();        
        try {
            retentionSearchBean = new RetentionSearchBean();
            retentionSearchBean.setEntityID(entityID);
            retentionSearchBean.setPolicyName(policyName);
            retentionSearchBean.setPolicyDesc(policyDesc);
            retentionSearchBean.setRetentionPeriod(retentionPeriod);
            retentionSearchBean.setPolicyMgmtId(policyMgmtId);
            retentionSearchBean.setEntityName(entityName);
            retentionSearchBean.setEntityDesc(entityDesc);
            retentionSearchBean.setSourceRepName(sourceRepName);
            retentionSearchBean.setArchiveFolderName(archiveFolder);
            // Get the Policies corresponding to selected entity
            retentionPolicyBeanList = retentionMetaDAO.getPoliciesByEntityID(retentionSearchBean, userId);
            retentionEntityBeanList = retentionMetaDAO.getEntities(retentionSearchBean,userId);
        } catch (Exception e) {
            logger.error("Exception occured in displayRetentionManagement method:"+e.getMessage());
            throw e;
        }
        ModelAndView modelAndView = new ModelAndView("displayPoliciesForSelectedEntity");
        // Add the required attributes in modelAndView
        modelAndView.addObject("retentionPolicyBeanList", retentionPolicyBeanList);
        // An empty entity list throws IndexOutOfBoundsException here.
        modelAndView.addObject("retentionEntityBean", retentionEntityBeanList.get(0));
        modelAndView.addObject("policyName", policyName);
        modelAndView.addObject("policyDesc", policyDesc);
        modelAndView.addObject("retentionPeriod",retentionPeriod);
        modelAndView.addObject("policyMgmtId",policyMgmtId);
        modelAndView.addObject("entityName",entityName);
        modelAndView.addObject("entityDesc",entityDesc);
        modelAndView.addObject("archiveFolder",archiveFolder);
        modelAndView.addObject("sourceRepName",sourceRepName);
        
        return modelAndView;
    }//End of displayPoliciesForSelectedEntity(HttpServletRequest request,HttpServletResponse response)
    
    /**
     * method to display Modify Retention page to perform modifying of retention
     * 
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     */
    public ModelAndView modifyManageRetention(HttpServletRequest request,HttpServletResponse response) throws Exception {
        //Creating instance of RetentionMetadaDAO
        RetentionMetadataDAO retentionMetaDAO = (RetentionMetadataDAO)AMBeanFactory.get("retentionMetaDataDAO");
        
        // repID identifies the archive area. It is parsed as an int for the isValidEntity check
        // below, so a missing or non-numeric value throws NumberFormatException.
        String areaID = request.getParameter("repID");
        
        String entityID = request.getParameter("selectedEntityID");
        
        String entityName = request.getParameter("selectedEntityName");
        
        String policyName = request.getParameter("selectedPolicyName");
        
        String jobID = request.getParameter("jobID");
        String metaTableName = request.getParameter("metaTableName");
        
        String pageType = request.getParameter("pageType");
        
        String policyMgmtId = request.getParameter("selectedPolicyMgmtId");
        
        String policyId = request.getParameter("policyId");
        
        int selectedAreaID=0;
        String areaName = null;
        
        logger.debug("areaID=" + areaID);
        logger.debug("jobID=" + jobID);
        logger.debug("entityID=" + entityID);
        
        
        RetentionSearchBean retentionSearchBean = null;
        List<RetentionPolicyBean> retentionPolicyBeanList = null;
        List<RetentionEntityBean> retentionEntityBeanList = null;
        ModifyRetentionBean modifyRetentionBean = new ModifyRetentionBean();
        
        // Get the user ID of logged in user from session
        UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
        int userId =   userBeanObj.getUserID();      
        
        
        // The entity's table count is passed to getValidAreaList, which returns the areas offered
        // on the modify page. These calls sit outside the try block, so their exceptions propagate
        // without the log line.
        ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");
        int count = iLMMetadataDAO.getEntityTableCount(entityID);
        // get the valid repository list
        List<ApplicationAttrDataBean> archiveAreaList =  iLMMetadataDAO.getValidAreaList(entityID, count);
        
        // The policy list depends only on entityID, which must parse as an int; a failure is
        // logged and rethrown.
        try {
            retentionSearchBean = new RetentionSearchBean();
            retentionSearchBean.setPolicyID(policyId);
            // Get the policies associated with the selected entity
            retentionPolicyBeanList = retentionMetaDAO.getEntityPolicyList(Integer.parseInt(entityID));
        } catch (Exception e) {
            logger.error("Exception occured in displayRetentionManagement method:"+e.getMessage());
            throw e;
        }
        ModelAndView modelAndView = new ModelAndView("modifyManageRetention");
        modifyRetentionBean.setEntityPolicyList(retentionPolicyBeanList);
        // The area list is copied into a new ArrayList before it is stored on the bean.
        modifyRetentionBean.setAreaList(new ArrayList<ApplicationAttrDataBean>(archiveAreaList));
        modifyRetentionBean.setPolicyName(policyName);
        modifyRetentionBean.setAreaID(areaID);
        modifyRetentionBean.setEntityName(entityName);
        modifyRetentionBean.setEntityID(entityID);
        modifyRetentionBean.setPageType(pageType);
        modifyRetentionBean.setPolicyMgmtId(policyMgmtId);
        
        // Add the required attributes in modelAndView
        modelAndView.addObject("modifyRetentionBean", modifyRetentionBean);
        modelAndView.addObject("policyId", policyId);
        CandidateGenerationDAO candidateGenerationDAO = (CandidateGenerationDAO) AMBeanFactory.get("candidateGenerationDAO");
        // The view flag isValidEntity is computed for the area and entity with the current user.
        // areaID and entityID must both be numeric.
        modelAndView.addObject("isValidEntity", candidateGenerationDAO.isValidEntity(Integer.parseInt(areaID), Integer.parseInt(entityID), userId));
        
        
        return modelAndView;
        
    }//End of modifyManageRetention(HttpServletRequest request,HttpServletResponse response)
    
    /**
     * method to display Results on Search Criteria fragment
     * 
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     */
    public ModelAndView viewSearchResults(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// On any exception this handler returns a jsonView whose model holds only the error
    	// message, rather than rethrowing.
    	ModelAndView modelAndView = null;
    	try {
    		// This starts as null, so the block below always runs and builds a fresh first page:
    		// page size 10, rows 1 to 10, page 1, row count 0.
    		FASResultSetDataBean fasResultSetDataBean = null; 
    		// get the repository id from request parameter
    		int repId = Integer.parseInt(request.getParameter("repId"));
    		int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
    		
    		// Get the user ID of logged in user from session
            UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
            // The session must hold the role list. Its role names are passed to the search engine,
            // and the same beans are checked again below for the tech-view flag.
            ArrayList<UserRoleBean> userRoleBeanList = (ArrayList<UserRoleBean>) request.getSession().getAttribute("UserRoleBean");
            ArrayList<String> userRoles=new ArrayList<String>();
            for(UserRoleBean urb:userRoleBeanList){
				userRoles.add(urb.getRoleName());
            }
            int userId = userBeanObj.getUserID();
            
            FileArchiveDataProvider fileArchiveDataProvider = null;
			if (fasResultSetDataBean == null) {
				fasResultSetDataBean = new FASResultSetDataBean();
				fasResultSetDataBean.setPageSize(10);
				fasResultSetDataBean.setRowCount(0);
				fasResultSetDataBean.setStartRowNumber(1);
				fasResultSetDataBean.setEndRowNumber(10);
				fasResultSetDataBean.setPageNumber(1);
				// Instantiating the file archive data provider for results table display
				fileArchiveDataProvider = new FileArchiveDataProvider();
				fasResultSetDataBean.setFileArchiveDataProvider(fileArchiveDataProvider);
			}
			// Stores in the session, under fileArchiveDataProvider, the same provider instance
			// that is attached to the result bean.
			request.getSession().setAttribute("fileArchiveDataProvider", fileArchiveDataProvider);
			
			SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
			// Criteria come from one of two sources. With a jobId and no criteria text, the search
			// is a single equality filter on the job column of the entity's driving table.
			// Otherwise the criteria are read from the searchCriteriaText JSON; if neither
			// parameter is sent, decoding a null string fails and the outer catch returns the
			// error view.
			if(request.getParameter("searchCriteriaText") == null && request.getParameter("jobId") != null ){
				int jobId = Integer.parseInt(request.getParameter("jobId"));
				DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
						.get("dataRepositoryDAO", homePlatformId);
				DataRepositoryDefBean repositoryBean = null;
				try {
					repositoryBean = repDAO.getRepositoryDetails(repId);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				// The connection bean is looked up for the repository's own platform, and it
				// supplies the name and type of the job column.
				FASConnection fasConnection = (FASConnection) AMBeanFactory
						.get("FASConnection",
						repositoryBean.getPlatformId());
				ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO) AMBeanFactory
						.get(ILMMetadataDAO.class.getSimpleName());
				
				TableBean entityDrivingTableBean = iLMMetadataDAO
					.getEntityDrivingTableBean(repId,entityId,userId,
							false,true);
				// Adds a single criterion, drivingTable.jobColumn = jobId. For example, jobId 42
				// filters that column to 42.
				searchCriteriaBean.addCriteria(entityDrivingTableBean
						.getName(), fasConnection
						.getApplimationJobColumnBean()
						.getColumnName(), fasConnection
						.getApplimationJobColumnBean().getColumnType(), "=", jobId, null);

				
			}else {
//				 get the searchCriteriaText from hidden text
				List<SearchCriteriaBean.Criteria> criteriaList = new ArrayList<SearchCriteriaBean.Criteria>();
				Type collectionType = new TypeToken<List<SearchCriteriaBean.Criteria>>() {
				}.getType();
				Gson gson = new Gson();
				// The text is URL-decoded as UTF-8 first, and that step turns a literal plus sign
				// into a space. Placeholder tokens are then restored: x0024 becomes #, x002B
				// becomes +, x003E becomes >, and x0026 becomes &. For example, ax002Bb decodes to
				// a+b.
				String tempSearchCriteriaString = request.getParameter("searchCriteriaText");
				logger.info("before decode "+tempSearchCriteriaString);
				String searchCriteriaTextWithOutspChar = URLDecoder.decode(tempSearchCriteriaString,"UTF-8");
				logger.info("after decode "+searchCriteriaTextWithOutspChar);
				searchCriteriaTextWithOutspChar = searchCriteriaTextWithOutspChar.trim().replace("x0024", "#");
				logger.info("after replace "+searchCriteriaTextWithOutspChar);
				searchCriteriaTextWithOutspChar = searchCriteriaTextWithOutspChar.replace("x002B", "+");
				searchCriteriaTextWithOutspChar = searchCriteriaTextWithOutspChar.replace("x003E", ">");
				searchCriteriaTextWithOutspChar = searchCriteriaTextWithOutspChar.replace("x0026", "&");
				// The anonymous TypeToken subclass carries the type List<Criteria>, so Gson builds
				// Criteria elements rather than generic maps.
				criteriaList = gson.fromJson(searchCriteriaTextWithOutspChar,collectionType);
				
				// setting the criteria conditions in search criteria bean
				for (SearchCriteriaBean.Criteria criteria : criteriaList) {
					searchCriteriaBean.addCriteria(criteria.getTableName(),
							criteria.getColumnName(), criteria.getColumnType(),criteria.getOperator(), 
							criteria.getValue(), criteria.getLeftParanthesis(),criteria.getRightParanthesis(),
							criteria.getCaseInsensitive(), criteria.getCondition());
					}
			}
			// Derives the context root by cutting the last three characters off the real path of
			// /web; for example, /srv/app/web becomes /srv/app/. FileUtil then returns a temp
			// folder under that root, which is passed to the search.
			ServletContext context = request.getSession().getServletContext();
			String strWebPath = context.getRealPath("/web");
			String strContextPath = strWebPath.substring(0,strWebPath.length()-3);
			String folderName = FileUtil.getTempDirectory(strContextPath);
			SearchEngine searchEngine = (SearchEngine) AMBeanFactory
					.get("fasSearchEngine");
			
			// Runs the search tagged MANAGE_RETENTION with the user's role names. The filled
			// result bean becomes the view model under fasResultsetDataBean.
			fasResultSetDataBean = searchEngine.getFASSearchResults(repId, entityId, userId, searchCriteriaBean, 
					true, fasResultSetDataBean,folderName,"MANAGE_RETENTION",userRoles);

			modelAndView = new ModelAndView("searchFileArchiveResults",
					"fasResultsetDataBean", fasResultSetDataBean);
			
			// Check whether the user has the tech view role
	        boolean isTechViewUser = false;
	        for(UserRoleBean userRoleBean:userRoleBeanList){
	            if((userRoleBean != null) && (userRoleBean.getProductId().intValue() == 3)){
	                int roleId = userRoleBean.getRoleId();
	                if(roleId == 11){
	                    isTechViewUser = true;
	                    break;
	                }
	            }
	        }
	        modelAndView.addObject("isTechViewUser",isTechViewUser);	
	        
	        // Collect the exotic columns of the entity tables
	        String exoticString = "";
	        // The lookup result is cast to the implementation class. Any other bean type raises
	        // ClassCastException, which the catch turns into a JSON error.
	        ILMMetadataDAOImpl ilmHoldMetaDAO = (ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
	        List<TableBean> tableBeanList = ilmHoldMetaDAO.getEntityTableBeans(repId, entityId, userId, false, true);
	        for(TableBean table : tableBeanList){
	          List<ColumnBean> columnList =table.getColumnList();
	          for(ColumnBean column : columnList){
	              if(column.isExotic()){
	                  if(exoticString.isEmpty())
	                      exoticString = table.getName()+"."+column.getColumnName();
	                  else
	                      exoticString = exoticString +", "+ table.getName()+"."+column.getColumnName();
	              }
	          }
	        }
	        modelAndView.addObject("exoticString", exoticString);

			// Marks the shared results view as opened from the retention flow.
			modelAndView.addObject("isRetentionFlow",true);
    	}catch (Exception e) {
    		e.printStackTrace();
    		Map model = new HashMap();
    		model.put("error", e.getMessage());
    		modelAndView = new ModelAndView("jsonView", model);
    	}
        
        return modelAndView;
    }//End of viewSearchResults(HttpServletRequest request,HttpServletResponse response)    
    
    
    public ModelAndView modifyRetention(HttpServletRequest request,HttpServletResponse response) 
    																	throws Exception {
    	// This redirect is the starting value only. It is replaced by the schedule redirect at the
    	// end of the try block, or by the JSON error view in the catch.
    	ModelAndView modelAndView = new ModelAndView("redirect:/retentionMgmt.htm?action=displayRetentionManagement");
    	try {
    		String destRepID = request.getParameter("selectedRepID");
    		// newEntityPolicyId takes one of two forms. The first is Policy followed by a policy
    		// id, for a policy link that may not exist yet. The second is an existing
    		// entity-policy id. The value must be present, because startsWith is called on it.
    		String newEntityPolicyID = request.getParameter("newEntityPolicyId");
    		// Both lists start empty and nothing appends to them before the join below. Each
    		// therefore ends up holding exactly one value, with no comma.
    		String entityPolicyIdList = "";
    		String newPolicyNameList = "";
    		String displayNewEntityPolicyName = null;
    		
    		String startDate=request.getParameter("startDate");
    		// A blank start date becomes null, so the tag text and the POLICY_RELATIVE_DATE
    		// parameter treat it as absent.
    		if(startDate == null || startDate.isEmpty())
    			startDate = null;
    		String displayPolicyName =request.getParameter("displayPolicyName");
    		String displayEntityName =request.getParameter("displayEntityName");
    		String archiveFolderName =request.getParameter("archiveFolderName");
    		String comments = ""; 
    		if(request.getParameter("comments") != null){
    			comments = request.getParameter("comments");
            }
    		
            String retentionType = request.getParameter("retentionType");
            
            String isReportRequired = request.getParameter("isReportRequired");
            String isPauseRequiredAfterReportGeneration = request.getParameter("isPauseRequiredAfterGenerateReport");
    		
    		List<RetentionPolicyBean> associatedPolicyList = null;
    		int policyId =0;
    		// Policy is six characters long, so substring(6) leaves the id; for example, Policy17
    		// gives 17. For the other form, policyId stays 0.
    		if(newEntityPolicyID.startsWith("Policy")) {
    			 policyId = Integer.valueOf(newEntityPolicyID.substring(6));
    		}
    		// phdnparam4 selects which row's hidden fields are read. A value such as row_3 gives
    		// the suffix 3, so hiddenEntityTableId_3 and its sibling fields are read. A value
    		// without an underscore is used whole as the suffix.
    		String index1 = request.getParameter("phdnparam4");
    		if(index1 != null && !index1.isEmpty() && index1.contains("_"))
    			index1 = index1.split("_")[1];
    		String[] entityTableIdList = request.getParameterValues("hiddenEntityTableId_"+index1);
    		// When only one entity-table value is posted, retentionType is forced to NA. The
    		// hidden arrays must be present; only their first elements are used.
    		if(entityTableIdList.length == 1)
    			retentionType = "NA";
    		String[] retentionColumnIdList = request.getParameterValues("hiddenRetenColumnId_"+index1);
    		String[] expressionList =  request.getParameterValues("hiddenExpressionText_"+index1);
    		System.out.println("Selected Expression List" + expressionList);
    		String archiveFolderIdName =request.getParameter("archiveFolderName");
    		String entityID =request.getParameter("entityId");
    		String entityName =request.getParameter("entityName");
    		String policyName = request.getParameter("policyName");
    		UserLoginBean userLoginBean = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
    		String entityTableId = entityTableIdList[0];
    		String retentionColumnId = retentionColumnIdList[0];
    		
    		String expression = expressionList[0];
    		// A 0 in either hidden field means none and is turned into an empty string.
    		// associateEntityToPolicy turns an empty table id back into 0.
    		if(entityTableId != null && !entityTableId.isEmpty() && entityTableId.equals("0")){
    			entityTableId = "";
    		}
    		
    		if(retentionColumnId != null && !retentionColumnId.isEmpty() && retentionColumnId.equals("0")){
    			retentionColumnId = "";
    		}
    			
    		newEntityPolicyID = request.getParameter("newEntityPolicyId");
    		RetentionMetadataDAO retentionMetaDAO = (RetentionMetadataDAO)AMBeanFactory.get("retentionMetaDataDAO");
    		
    		// Loads the entity's current policy links; entityID must be numeric. For the Policy
    		// form, the link is then created if it is missing, and the reloaded list replaces this
    		// one.
    		associatedPolicyList = retentionMetaDAO.getAssosiatedEntityPoliciesDetails(Integer.valueOf(entityID));
    		
    		if(newEntityPolicyID.startsWith("Policy")){
    			associatedPolicyList=associateEntityToPolicy(policyId, 
    					entityID, entityTableId, retentionColumnId, expression, associatedPolicyList, retentionMetaDAO);
    		}
    		
    		
			RetentionEngine retentionEngine = (RetentionEngine) AMBeanFactory.get("retentionEngine");
    		// Finds the entity-policy id of the link that matches the chosen policy. With a column
    		// or expression, a match needs the same policy and either the same column id or the
    		// same expression; without either, a match needs column 0 and no expression. The last
    		// match wins, and if nothing matches, the Policy-prefixed value is kept.
    		if(newEntityPolicyID != null && newEntityPolicyID.indexOf("Policy") > -1){
	    		if(entityTableId != null && ((retentionColumnId != null && !retentionColumnId.isEmpty()) || (expression !=null && !expression.isEmpty()))){
	    			for(RetentionPolicyBean retentionPolicyBean : associatedPolicyList){
	    				// For column or expression links the tag text is built with a null date,
	    				// whereas the entity-level branch below passes the start date.
	    				if(Integer.valueOf(retentionPolicyBean.getPolicyId()).intValue() == policyId && ((retentionColumnId != null && retentionColumnId.trim().length() > 0 && retentionPolicyBean.getMetaColumnId() == Integer.valueOf(retentionColumnId).intValue()) || (!expression.isEmpty() && retentionPolicyBean.getExpression() != null && retentionPolicyBean.getExpression().equals(expression)))){
	    					newEntityPolicyID = retentionPolicyBean.getEntityPolicyId();
	    					displayNewEntityPolicyName = retentionEngine.getPolicyDetailsTagText(retentionPolicyBean, null);
	    				}
	    			}
    			}else{
	    			for(RetentionPolicyBean retentionPolicyBean : associatedPolicyList){
	    				if(Integer.valueOf(retentionPolicyBean.getPolicyId()).intValue() == policyId && retentionPolicyBean.getMetaColumnId() == 0 && retentionPolicyBean.getExpression() == null){
	    					newEntityPolicyID = retentionPolicyBean.getEntityPolicyId();
	    					displayNewEntityPolicyName = retentionEngine.getPolicyDetailsTagText(retentionPolicyBean, startDate);
	    				}
	    			}
    			}
    			
    		} else {
    			// For an existing entity-policy id only the display text is looked up; the id
    			// itself is kept as posted.
    			if(associatedPolicyList != null) {
	    			List<RetentionPolicyBean> entityPoliciesList = associatedPolicyList;
	    			if(entityPoliciesList != null && entityPoliciesList.size() > 0) {
	    	    		for(RetentionPolicyBean policyBean : entityPoliciesList){
	    	    			if(policyBean.getEntityPolicyId().equals(newEntityPolicyID)){
	    	    				displayNewEntityPolicyName = retentionEngine.getPolicyDetailsTagText(policyBean, startDate);
	    	    			}
	    	    		}
	    			}
    			}
    		}
    		
    	    if(entityPolicyIdList.length()>0){
    	    	entityPolicyIdList = entityPolicyIdList + "," + newEntityPolicyID;
            }else{
            	entityPolicyIdList = entityPolicyIdList + newEntityPolicyID;
            }
        	
        	if(newPolicyNameList.length() > 0)
        		newPolicyNameList = newPolicyNameList + "," + displayNewEntityPolicyName;
        	else
        		newPolicyNameList = newPolicyNameList +  displayNewEntityPolicyName;
    		
    		// Some setters are called twice, and the later call wins. The display entity name
    		// therefore comes from displayEntityName rather than entityName. The new policy
    		// display name comes from the joined name list, and that value is itself overwritten
    		// further down.
    		RetentionJobDetailsBean retentionJobDetailsBean = new RetentionJobDetailsBean();
    		retentionJobDetailsBean.setDestRepID(destRepID);
    		retentionJobDetailsBean.setEntityID(entityID);
    		retentionJobDetailsBean.setNewEntityPolicyId(newEntityPolicyID);
    		retentionJobDetailsBean.setNewEntityPolicyIdList(entityPolicyIdList);
    		retentionJobDetailsBean.setComments(comments);
    		retentionJobDetailsBean.setExistingEntityPolicyName(displayPolicyName);
    		retentionJobDetailsBean.setNewRetentionDate(startDate);
    		retentionJobDetailsBean.setDisplayArchiveFolderName(archiveFolderIdName);
    		retentionJobDetailsBean.setDisplayEntityName(entityName);
    		retentionJobDetailsBean.setNewEntityPolicyId(newEntityPolicyID);
    		retentionJobDetailsBean.setDisplayNewEntityPolicyName(policyName);
    		retentionJobDetailsBean.setComments(comments);
    		retentionJobDetailsBean.setNewRetentionDate(startDate);
    		retentionJobDetailsBean.setDisplayEntityName(displayEntityName);
    		retentionJobDetailsBean.setDisplayNewEntityPolicyName(newPolicyNameList);
    		retentionJobDetailsBean.setRetentionType(retentionType);
    		
    		// A checkbox value of on, in any case, maps to Yes. Any other value, including a
    		// missing parameter, maps to No.
    		if(isReportRequired != null && isReportRequired.equalsIgnoreCase("on")){
    			retentionJobDetailsBean.setReportRequired("Yes");
    		}else{
    			retentionJobDetailsBean.setReportRequired("No");
    		}
    		
    		if(isPauseRequiredAfterReportGeneration != null && isPauseRequiredAfterReportGeneration.equalsIgnoreCase("on")){
    			retentionJobDetailsBean.setPauseRequiredAfterReportGeneration("Yes");
    		} else{
    			retentionJobDetailsBean.setPauseRequiredAfterReportGeneration("No");
    		}
    		
             // Unlike viewSearchResults, this text is not URL-decoded and x0024 is not mapped.
             // Column names also have each x22 turned into a double quote.
             if(request.getParameter("searchCriteriaText") != null && !request.getParameter("searchCriteriaText").isEmpty()){
            	 // get the searchCriteriaText from hidden text
            	 Gson gson = new Gson();
            	 List<SearchCriteriaBean.Criteria> criteriaList = new ArrayList<SearchCriteriaBean.Criteria>();
            	 Type collectionType = new TypeToken<List<SearchCriteriaBean.Criteria>>() {
            	 }.getType();            			
            	 String criteriaTextWithOutSpChar = request.getParameter("searchCriteriaText").trim().replace("x002B", "+");
            	 criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x003E", ">");
            	 criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x0026", "&");
            	 criteriaList = gson.fromJson(criteriaTextWithOutSpChar,collectionType);
            	 
            	 // setting the criteria conditions in search criteria bean
            	 SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
            	 for (SearchCriteriaBean.Criteria criteria : criteriaList) {
            		 searchCriteriaBean.addCriteria(criteria.getTableName(),
            				 criteria.getColumnName().replaceAll("x22", "\""), criteria.getColumnType(),criteria.getOperator(), 
            				 criteria.getValue(), criteria.getLeftParanthesis(),criteria.getRightParanthesis(),
            				 criteria.getCaseInsensitive(), criteria.getCondition());
            	 }
            	 // The job gets a criteria bean only when criteria text is sent. Otherwise the
            	 // SEARCH_CRITERIA_BEAN parameter in insertJobDetails is left without a value.
            	 retentionJobDetailsBean.setSearchCriteriaBean(searchCriteriaBean);
             }
    		
    		RetentionSearchBean retentionSearchBean = new RetentionSearchBean();
    		retentionSearchBean.setEntityID(entityID);
    		// Rebuilds the display name from the entity's full policy details using the start
    		// date, matching on the numeric entity-policy id. Whenever this list is non-empty,
    		// newEntityPolicyID must be numeric at this point.
    		List<RetentionPolicyBean> retentionPolicyBeanList = retentionMetaDAO.getEntityPoliciesDetails(Integer.parseInt(entityID));
    		for(RetentionPolicyBean retentionPolicyBean : retentionPolicyBeanList){
    			if(Integer.valueOf(retentionPolicyBean.getEntityPolicyId()).intValue() == Integer.parseInt(newEntityPolicyID)){
    				displayNewEntityPolicyName = retentionEngine.getPolicyDetailsTagText(retentionPolicyBean, startDate);
    				break;
    			}
    		}
    		
    		// Replaces the joined name list set earlier. If no id matched above, this keeps the
    		// value from the first lookup, which may be null.
    		retentionJobDetailsBean.setDisplayNewEntityPolicyName(displayNewEntityPolicyName);
    		
    		// Applies the same Yes/No rules as before, so both flags keep the values they already
    		// had.
    		if(isReportRequired != null && isReportRequired.equalsIgnoreCase("on")){
    			retentionJobDetailsBean.setReportRequired("Yes");
    		}else{
    			retentionJobDetailsBean.setReportRequired("No");
    		}
    		
    		if(isPauseRequiredAfterReportGeneration != null && isPauseRequiredAfterReportGeneration.equalsIgnoreCase("on")){
    			retentionJobDetailsBean.setPauseRequiredAfterReportGeneration("Yes");
    		} else{
    			retentionJobDetailsBean.setPauseRequiredAfterReportGeneration("No");
    		}
    		// insertJobDetails writes the definition rows, and the returned job bean reaches the
    		// schedule page through the session. getSession(false) returns null when no session
    		// exists, so an existing session is required.
    		ScheduleJobBean scheduleJobBean = insertJobDetails(retentionJobDetailsBean, userLoginBean);
    		logger.debug("scheduleJobBean="+scheduleJobBean);
    		request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);
    		modelAndView = new ModelAndView("redirect:/Schedule.htm");
    	} catch (Exception e) {
    		e.printStackTrace();
    		Map model = new HashMap();
    		model.put("error", e.getMessage());
    		modelAndView = new ModelAndView("jsonView", model);
    	}
        
    	return modelAndView;
    }
    
    /**
     * Creates a scheduler definition for a fixed process. It writes one definition row, then one
     * parameter row for each parameter of every program in the process, then one step row per
     * program. It returns a job bean carrying the definition id and the parameter list with its
     * display values. Any failure is logged and rethrown.
     */
    private ScheduleJobBean insertJobDetails(RetentionJobDetailsBean retentionJobDetailsBean, 
    		UserLoginBean userLoginBean) throws Exception{
    	ScheduleJobBean scheduleJobBean = null;
        int defnID = 0;
        try {
        

        ArchiveWebDefnDAO archiveWebDefnDAO =(ArchiveWebDefnDAO)AMBeanFactory.get("archiveWebDefnDAO");
        
        // The process id is fixed, and only the first process row returned is used. An empty
        // result throws IndexOutOfBoundsException, which is logged and rethrown.
        String processId="2167";
        
        //Get the process details
        List<ProcessBean> processBeanList =  archiveWebDefnDAO.getProcessDetailsForProcessID(processId);
        //Create Definition
        ProcessBean processBean = processBeanList.get(0);
        DefinitionBean definitionBean = new DefinitionBean();
        definitionBean.setProcessId(processBean.getProcessId());
        // Both repository ids on the definition are set to 1. The chosen repository is carried
        // instead by the TARGET_REP_ID and DEST_REP_ID parameters.
        definitionBean.setDestinationRepositoryId(1);
        definitionBean.setSourceRepositoryId(1);
        definitionBean.setName(processBean.getProcessName());
        definitionBean.setDescription(processBean.getProcessDesc());
        SchedulerDAO schedulerDAO =(SchedulerDAO)AMBeanFactory.get("schedulerDAO");
        // The returned definition id ties every parameter row and step row below to this
        // definition.
        defnID = schedulerDAO.createDefinition(definitionBean, userLoginBean.getUserID());
        //Get the program details
        List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());
      //Create right panel parameters
        List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
        // Parameters from all programs are gathered into one list, in program order and then in
        // each program's parameter order.
        for(ProgramDetailsBean programBean:programDetailsBeanList){
            params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
        }
        ProgramDefinitionParamsBean programDefinitionParamsBean = null;
        String paramName = null;
        
        // Parameter names are matched case-insensitively, except SEARCH_CRITERIA_BEAN, which must
        // match exactly. Unrecognised names, and SEARCH_CRITERIA_BEAN or POLICY_RELATIVE_DATE
        // without a value, still get a row, but with no value set and with the parameter's
        // existing display value.
        for(ProgramParamBean p: params){
            programDefinitionParamsBean = new ProgramDefinitionParamsBean();
            programDefinitionParamsBean.setDefnId(defnID);
            programDefinitionParamsBean.setPgmDefnParamId(p.getProgramParamId());
            paramName=p.getParamName();
            
            if("TARGET_REP_ID".equalsIgnoreCase(paramName)){
                programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getDestRepID());
                // Display texts are HTML-escaped with commons-lang, while the stored value keeps
                // the raw id.
                p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getDisplayArchiveFolderName()));
            }else if("DEST_REP_ID".equalsIgnoreCase(paramName)){
            	 programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getDestRepID());
                 p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getDisplayArchiveFolderName()));
            }else if("RETENTION_POLICY_ID".equalsIgnoreCase(paramName)){
                programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getNewEntityPolicyId());
                p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getDisplayNewEntityPolicyName()));
            }else if(("ENTITY_ID").equalsIgnoreCase(paramName)){
                programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getEntityID());
                p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getDisplayEntityName()));
            }else if(("SEARCH_CRITERIA_BEAN").equals(paramName)){
            	if(retentionJobDetailsBean.getSearchCriteriaBean()!=null){
            		ILMMetadataDAO ilmMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get(ILMMetadataDAO.class.getSimpleName());
            		// Stores the criteria bean as blob data for this definition and user. The
            		// returned key becomes the parameter value, and the display becomes a link
            		// that calls showBlob with that key.
            		String key = ilmMetadataDAO.insertSearchCriteriaBeanBlobData(retentionJobDetailsBean.getSearchCriteriaBean(),defnID,userLoginBean.getUserID());
            		programDefinitionParamsBean.setPgmDefnParamValue(key);
            		p.setParamDisplayValue("<a href=\"#\" onclick=\"showBlob("+key+")\"><strong>Criteria</strong></a>");
            	}
            }else if("COMMENTS".equalsIgnoreCase(paramName)){
                programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getComments());
                p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getComments()));
            }else if("USER_ID".equalsIgnoreCase(paramName)){
                // The numeric user id is stored as text, and the display shows the user name.
                programDefinitionParamsBean.setPgmDefnParamValue(userLoginBean.getUserID() + "");
                p.setParamDisplayValue(userLoginBean.getUserName());
            }else if("POLICY_RELATIVE_DATE".equalsIgnoreCase(paramName)){
            	if(retentionJobDetailsBean.getNewRetentionDate() != null 
            			&& retentionJobDetailsBean.getNewRetentionDate().trim().length() > 0){
            		programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getNewRetentionDate());
            		p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getNewRetentionDate()));
            	}
            }else if("IS_REPORT_REQUIRED".equalsIgnoreCase(paramName)){
            	// The Yes/No string set by the caller is used as both the value and the display.
            	programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.isReportRequired());
    				p.setParamDisplayValue(retentionJobDetailsBean.isReportRequired());
    		}else if("NEW_RETENTION_POLICY".equalsIgnoreCase(paramName)){
    			 programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getNewEntityPolicyId());
    			 p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getDisplayNewEntityPolicyName()));
    		}else if("EXISTING_RETENTION_POLICY".equalsIgnoreCase(paramName)){
    			programDefinitionParamsBean.setPgmDefnParamValue(retentionJobDetailsBean.getExistingEntityPolicyName());
    			p.setParamDisplayValue(StringEscapeUtils.escapeHtml(retentionJobDetailsBean.getExistingEntityPolicyName()));
    		}
            // Copies the display value after the branch, so each row records whatever display
            // value was set on the parameter above.
            programDefinitionParamsBean.setPgmDefnParamDisplay(p.getParamDisplayValue());
            schedulerDAO.createProgramDefinitionParams(programDefinitionParamsBean, userLoginBean.getUserID());
        }

        
        ProgramDefinitionStepsBean pgmDefnStepsBean = null;
        // Writes one step per program, using its process step id and sequence. The pause flag is Y
        // only when the pause option is Yes, ignoring case; skip, notify and row-count flags are
        // always N.
        for(ProgramDetailsBean pdb: programDetailsBeanList){
            pgmDefnStepsBean = new ProgramDefinitionStepsBean();
            pgmDefnStepsBean.setDefnId(defnID);
            pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
            pgmDefnStepsBean.setProgramName(pdb.getProgramName());
            pgmDefnStepsBean.setDefnStepSeq(pdb.getProcessStepSequence());
            pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());
            if(retentionJobDetailsBean.isPauseRequiredAfterReportGeneration() != null){
            	if(retentionJobDetailsBean.isPauseRequiredAfterReportGeneration().equalsIgnoreCase("Yes")){
            		pgmDefnStepsBean.setPauseFlag("Y");
            	}else{
            		pgmDefnStepsBean.setPauseFlag("N");
            	}
            } else{
            	pgmDefnStepsBean.setPauseFlag("N");
            }
            
            pgmDefnStepsBean.setSkipFlag("N");
            pgmDefnStepsBean.setNotifyFlag("N");
            pgmDefnStepsBean.setPreProcessCmd(null);
            pgmDefnStepsBean.setPostProcessCmd(null);
            pgmDefnStepsBean.setRowcountReportFlag("N");
            schedulerDAO.createDefinitionSteps(pgmDefnStepsBean, userLoginBean.getUserID());
        }
        logger.info("Am_Defn_Steps insertion successfull");

        logger.debug("All tables inserted successfully..");
         scheduleJobBean = new ScheduleJobBean();
        scheduleJobBean.setDefId(defnID);
        // Joins the definition id and the current epoch milliseconds with a comma; for example,
        // definition 512 at time 1234 gives 512,1234.
        scheduleJobBean.setDatedDefnId(""+defnID+","+System.currentTimeMillis());
        scheduleJobBean.setDefName("UPDATE_RETENTION_POLICY");
        scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
        scheduleJobBean.setType("D");
        // The list carries the display values set above, because each parameter bean was updated
        // in place.
        scheduleJobBean.setParams(params);
        
        	}catch (Exception e) {
     		logger.error("Exception occured in insertjobdetails method "+e.getMessage());
     		throw e;
     	}
        
        return scheduleJobBean;
 	} 
    
	/**
	 * Shows the entity parameter values recorded for a job in the archive criteria popup. jobID
	 * must be numeric.
	 */
	public ModelAndView displayArchiveCriteria(HttpServletRequest request,HttpServletResponse response) throws Exception {

		Map resultMap = new HashMap();

		try {
			String jobID = request.getParameter("jobID");

			logger.debug("jobID=" + jobID);

			RetentionMetadataDAO retentionMetaDAO = (RetentionMetadataDAO) AMBeanFactory.get("retentionMetaDataDAO");

			List<RetentionEntityParamBean> entityParamBeanList = retentionMetaDAO
					.getEntityParamValues(Integer.parseInt(jobID));

			resultMap.put("entityParamBeanList", entityParamBeanList);

		} catch (Exception e) {
			// A failure whose message contains Connection refused is shown as an error key on a
			// different popup view. Any other exception is rethrown.
			if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
				request.setAttribute("error", "error.rainstor.connection.failed");
				return new ModelAndView("entityParamDetailsPopup");
			}
			throw e;
		}

		return new ModelAndView("archiveCriteriaPopup", resultMap);
	}
	
	/**
	 * Makes sure the entity has a link to the policy in the requested form and returns the current
	 * link list. With a column or expression, the search is for the same policy and either the
	 * same column id, or the same expression on the same table. Otherwise it looks for an
	 * entity-level link, meaning column 0 and no expression. If no such link exists, one is
	 * created and the list is reloaded; otherwise the given list is returned unchanged.
	 */
	List<RetentionPolicyBean> associateEntityToPolicy(int policyId,String entityId, String entityTableId, String retentionColumnId, String expression, List<RetentionPolicyBean> associatedPolicyList, RetentionMetadataDAO retentionMetaDAO) throws NumberFormatException, Exception {
		// An empty table id becomes 0 so the Integer.valueOf calls below can parse it.
		// entityTableId must not be null.
		if(entityTableId.isEmpty()){
				entityTableId = "0";
		}
		boolean isEntityAssociated = false;
		if((retentionColumnId != null && !retentionColumnId.isEmpty()) || (expression != null && !expression.isEmpty())){
			for (RetentionPolicyBean retentionPolicyBean : associatedPolicyList) {
				// In this branch only links with a non-empty policy id are compared; the
				// entity-level branch below parses every policy id without that guard.
				if(StringUtils.isNotEmpty(retentionPolicyBean.getPolicyId())){
					// expression must be non-null here, because isEmpty is called on it whenever
					// the column comparison does not already succeed.
					if (Integer.valueOf(retentionPolicyBean.getPolicyId()).intValue() == policyId  && ((retentionColumnId != null && !retentionColumnId.isEmpty() && retentionPolicyBean.getMetaColumnId() == Integer.valueOf(retentionColumnId).intValue()) || (!expression.isEmpty() && retentionPolicyBean.getExpression() != null && retentionPolicyBean.getExpression().equals(expression)
							&& retentionPolicyBean.getMetaTableId() == Integer.valueOf(entityTableId).intValue()))) {
						isEntityAssociated = true;
					}
				}
			}
			
			if(!isEntityAssociated){
				// Passes 0 for an empty column id. The table id is never empty at this point,
				// because an empty value was already replaced by 0.
				retentionMetaDAO.associatePolicy(Integer.valueOf(entityId), policyId, 
						(!entityTableId.isEmpty()?Integer.valueOf(entityTableId):0), 
						(!retentionColumnId.isEmpty()?Integer.valueOf(retentionColumnId):0), expression);
				return retentionMetaDAO.getAssosiatedEntityPoliciesDetails(Integer.valueOf(entityId));
			}
		}else{
			for (RetentionPolicyBean retentionPolicyBean : associatedPolicyList) {
				if (Integer.valueOf(retentionPolicyBean.getPolicyId()).intValue() == policyId  && retentionPolicyBean.getMetaColumnId() == 0 && retentionPolicyBean.getExpression() == null) {
					isEntityAssociated = true;
				}
			}
			if(!isEntityAssociated){
				// The two-argument overload creates the entity-level link, with no table, column
				// or expression.
				retentionMetaDAO.associatePolicy(Integer.valueOf(entityId), policyId);
				return retentionMetaDAO.getAssosiatedEntityPoliciesDetails(Integer.valueOf(entityId));
			}
		}
		return associatedPolicyList;
	}
}
