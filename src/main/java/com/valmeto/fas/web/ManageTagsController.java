/*
 * Serves the tag management pages and turns a submitted tag action into a scheduled job
 * definition. The three popup handlers load the tags an entity has in a repository through the
 * tagging engine and count them by data type for their views. manageTagEvent collects the
 * submitted tag fields and optional JSON search criteria into one MetaTagDetailsBean.
 * insertJobDetails then creates a definition, one parameter row per program parameter and one step
 * row per program, and returns a ScheduleJobBean. That bean is put in the session before the
 * redirect to the schedule page. homePlatformId picks the DAOs used to look up display names.
 */
package com.valmeto.fas.web;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.archive.domain.impl.EntityBean;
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
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.MetaTagDetailsBean;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchCriteriaBean.Criteria;
import com.valmeto.fas.tagging.TaggingEngine;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class ManageTagsController extends MultiActionController implements FASConstants {

	/**
	 * Platform id passed to the bean factory when the entity and repository DAOs are fetched for
	 * display names; it stays 0 until the setter is called.
	 */
	private int homePlatformId;
	
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	public ModelAndView manageTags(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only redirects: the archive area search is opened with isTagFlow=true, and nothing is
		// read from the request.
		ModelAndView modelAndView = new ModelAndView("redirect:/fileArchiveSearch.htm?action=displayFileArchiveAreas&isTagFlow=true");
		return modelAndView;
	}
	
	public ModelAndView addTagPopup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The user id below is read from this session bean, so a request whose session has no
		// userBeanObj fails with a NullPointerException.
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		
		ModelAndView modelAndView = new ModelAndView("addTagPopup");
		String repId =request.getParameter("repId");
		String entityId =request.getParameter("entityId");
		String dataType = request.getParameter("dataType");
		
		TaggingEngine taggingEngine=(TaggingEngine)AMBeanFactory.get("taggingEngine");
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric entityId or
		// repId, and that exception propagates out of the handler.
		List<MetaTagDetailsBean> metaTagDetailsBeanList= taggingEngine.getTagNamesForEntity(Integer.parseInt(entityId),Integer.parseInt(repId) ,dataType,userBeanObj.getUserID(),true);
		
		int varcharFieldCount=0;
		int dateFieldCountCount=0;
		int numberFieldCount=0;
		
		
		
		// Tags with a type other than varchar, number or date stay in the list but are not
		// counted. A tag with a null data type throws here, because equals is called on it.
		for(MetaTagDetailsBean metaTagDetailsBean:metaTagDetailsBeanList){
			
			if(metaTagDetailsBean.getTagDataType().equals("varchar")){
				varcharFieldCount++;
			}
			else if(metaTagDetailsBean.getTagDataType().equals("number")){
				numberFieldCount++;
			}
			else if(metaTagDetailsBean.getTagDataType().equals("date")){
				dateFieldCountCount++;
			}
		}
		
		modelAndView.addObject("entityId",entityId);
		modelAndView.addObject("repId",repId);
		modelAndView.addObject("metaTagDetailsBeanList",metaTagDetailsBeanList);
		modelAndView.addObject("numberFieldCount",numberFieldCount);
		modelAndView.addObject("varcharFieldCount",varcharFieldCount);
		// The model keys are the names the view receives, and the date count is passed under this
		// exact spelling.
		modelAndView.addObject("dateFieldCountCount",dateFieldCountCount);
		
		return modelAndView;
	}
	
	/**
	 * Builds the same model as addTagPopup for the update view, plus the names split out of
	 * varchar tags.
	 */
	public ModelAndView updateTagPopup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ModelAndView modelAndView = new ModelAndView("updateTagPopup");
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		String repId =request.getParameter("repId");
		String entityId =request.getParameter("entityId");
		String dataType = request.getParameter("dataType");
		
		TaggingEngine taggingEngine=(TaggingEngine)AMBeanFactory.get("taggingEngine");
		List<MetaTagDetailsBean> metaTagDetailsBeanList= taggingEngine.getTagNamesForEntity(Integer.parseInt(entityId),Integer.parseInt(repId) ,dataType,userBeanObj.getUserID(),true);
		
		int varcharFieldCount=0;
		int dateFieldCountCount=0;
		int numberFieldCount=0;
		
		List<String> varcharTagNames=null;
		
		ArrayList<String>varcharTagNameList=null;;
		for(MetaTagDetailsBean metaTagDetailsBean:metaTagDetailsBeanList){
			
			if(metaTagDetailsBean.getTagDataType().equals("varchar")){
				varcharFieldCount++;
				// A varchar tag name is a '!'-separated list whose first piece is dropped:
				// "!tag1!tag2" splits to ["", "tag1", "tag2"] and becomes [tag1, tag2]. Each
				// varchar tag replaces the list, so after the loop it holds the last varchar tag's
				// names.
				String []tagNameArray=	metaTagDetailsBean.getTagName().split("!");
				varcharTagNames=Arrays.asList(tagNameArray);
				// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
				// before remove(0) can be called.
				varcharTagNameList=new ArrayList<String>(varcharTagNames);
				varcharTagNameList.remove(0);
			}
			else if(metaTagDetailsBean.getTagDataType().equals("number")){
				numberFieldCount++;
			}
			else if(metaTagDetailsBean.getTagDataType().equals("date")){
				dateFieldCountCount++;
			}
		}
		
		modelAndView.addObject("entityId",entityId);
		modelAndView.addObject("repId",repId);
		modelAndView.addObject("metaTagDetailsBeanList",metaTagDetailsBeanList);
		modelAndView.addObject("numberFieldCount",numberFieldCount);
		modelAndView.addObject("varcharFieldCount",varcharFieldCount);
		// The list is null when no varchar tag was returned.
		modelAndView.addObject("varcharTagNameList",varcharTagNameList);
		modelAndView.addObject("dateFieldCountCount",dateFieldCountCount);
		
		return modelAndView;
	}
	
	/**
	 * Builds the same model as updateTagPopup for the remove view, including the varchar names of
	 * the last varchar tag.
	 */
	public ModelAndView removeTagPopup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ModelAndView modelAndView = new ModelAndView("removeTagPopup");
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		String repId =request.getParameter("repId");
		String entityId =request.getParameter("entityId");
		String dataType = request.getParameter("dataType");
		
		TaggingEngine taggingEngine=(TaggingEngine)AMBeanFactory.get("taggingEngine");
		List<MetaTagDetailsBean> metaTagDetailsBeanList= taggingEngine.getTagNamesForEntity(Integer.parseInt(entityId),Integer.parseInt(repId) ,dataType,userBeanObj.getUserID(),true);
		
		int varcharFieldCount=0;
		int dateFieldCountCount=0;
		int numberFieldCount=0;
		List<String> varcharTagNames=null;
		ArrayList<String> varcharTagNameList = null;;
		for(MetaTagDetailsBean metaTagDetailsBean:metaTagDetailsBeanList){
			if(metaTagDetailsBean.getTagDataType().equals("varchar")){
				varcharFieldCount++;
				String []tagNameArray=	metaTagDetailsBean.getTagName().split("!");
				varcharTagNames=Arrays.asList(tagNameArray);
				varcharTagNameList=new ArrayList<String>(varcharTagNames);
				// Drops the leading piece of the split, the same as in updateTagPopup.
				varcharTagNameList.remove(0);
			}
			else if(metaTagDetailsBean.getTagDataType().equals("number")){
				numberFieldCount++;
			}
			else if(metaTagDetailsBean.getTagDataType().equals("date")){
				dateFieldCountCount++;
			}
		}
		
		modelAndView.addObject("entityId",entityId);
		modelAndView.addObject("repId",repId);
		modelAndView.addObject("metaTagDetailsBeanList",metaTagDetailsBeanList);
		modelAndView.addObject("numberFieldCount",numberFieldCount);
		modelAndView.addObject("varcharFieldCount",varcharFieldCount);
		modelAndView.addObject("dateFieldCountCount",dateFieldCountCount);
		modelAndView.addObject("varcharTagNameList",varcharTagNameList);
		
		
		return modelAndView;
	}
	
	public ModelAndView manageTagEvent(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView modelAndView = new ModelAndView("redirect:/manageTags.htm?action=manageTags");		
		
		// Any exception from parsing, name lookups or job creation is caught below and turned into
		// a jsonView carrying the message under "error" instead of a redirect.
		try{

			UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			String tagName = request.getParameter("tagName");
			String tagValue = request.getParameter("tagValue");
			String tagDataType = request.getParameter("tagDataType");
			String entityId = request.getParameter("selectedEntityId");
			String destRepID=request.getParameter("repositoryId");
			String tagEvent=request.getParameter("tagType"); //New, Append, Update & Remove
			// Forwarded to the SELECT_ALL_DATA parameter: null, empty or N in any case becomes N,
			// and any other value becomes Y.
			String selectAllData = request.getParameter("selectAllData");
			logger.info("select all data ---- "+selectAllData);
			MetaTagDetailsBean tagingJobDetailsBean=new MetaTagDetailsBean();
			tagingJobDetailsBean.setDestRepID(destRepID);
			tagingJobDetailsBean.setTagName(tagName);
			tagingJobDetailsBean.setTagValue(tagValue);
			tagingJobDetailsBean.setTagDataType(tagDataType);
			tagingJobDetailsBean.setTagEvent(tagEvent);
			// selectedEntityId and repositoryId must parse as integers; if either fails, control
			// goes to the catch below.
			tagingJobDetailsBean.setEntityId(Integer.parseInt(entityId));
			
			//get display names for entity and repository tags
			tagingJobDetailsBean.setDisplayEntityName(getEntityDisplayName(Integer.parseInt(entityId), homePlatformId));
			tagingJobDetailsBean.setDisplayArchiveName(getRepositoryDisplayName(Integer.parseInt(destRepID), homePlatformId));

			if(request.getParameter("searchCriteriaText")!=null) {
				//convert the JSON criteria string to a search criteria bean
		         Gson gson = new Gson();
		         List<SearchCriteriaBean.Criteria> searchCriteriaList = new ArrayList<SearchCriteriaBean.Criteria> ();
		         Type collectionType = new TypeToken<List<SearchCriteriaBean.Criteria>>(){}.getType();
        		 // The criteria arrive as URL-encoded JSON. They are decoded as UTF-8 and parsed
        		 // by Gson through a TypeToken, because a generic list type cannot be given as a
        		 // plain Class.
        		 String decodedSearchCriteriaString = URLDecoder.decode(request.getParameter("searchCriteriaText"), "UTF-8");
		         searchCriteriaList = gson.fromJson(decodedSearchCriteriaString, collectionType);
	
	             SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
	             Iterator<Criteria> it = searchCriteriaList.iterator();
	
	             while(it.hasNext()) {
	                 Criteria c = it.next();
	                 // Column names carry the literal text x22 where a double quote belongs. It is
	                 // restored before each criterion is copied into the bean with its operator,
	                 // value, parentheses, case flag and condition.
	                 searchCriteriaBean.addCriteria(c.getTableName(), c.getColumnName().replaceAll("x22", "\""),c.getColumnType(),
	                         c.getOperator(), c.getValue(), c.getLeftParanthesis(), c.getRightParanthesis(), c.getCaseInsensitive(),c.getCondition());
	             }
	             tagingJobDetailsBean.setSearchCriteriaBean(searchCriteriaBean);
	        }
			ScheduleJobBean scheduleJobBean = insertJobDetails(tagingJobDetailsBean,userBeanObj, selectAllData);
			logger.debug("scheduleJobBean="+scheduleJobBean);
			// getSession(false) expects the session read above to still exist. The job bean is
			// stored under SCHEDULE_JOB_BEAN before the redirect to the schedule page.
			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);

			modelAndView = new ModelAndView("redirect:/Schedule.htm");
		}catch(Exception e){
		    e.printStackTrace();
	      	Map model = new HashMap();
	      	model.put("error", e.getMessage());
	      	// If the exception has no message, the "error" entry is null.
	      	modelAndView = new ModelAndView("jsonView", model);
		
		}
		return modelAndView;
	}
	/** Creates the job definition with its parameters and steps for the tagging job.
	 * 
	 * @param tagingJobDetailsBean
	 * @param userLoginBean
	 * @param selectAllData
	 * @return the schedule job bean; a failure is thrown
	 */
	public ScheduleJobBean insertJobDetails(MetaTagDetailsBean tagingJobDetailsBean, UserLoginBean userLoginBean, String selectAllData) throws Exception{
		logger.debug("Entered in insertJobDetails method.");	
		ScheduleJobBean scheduleJobBean=null;
		int defnID = 0;
		String tagName = null;
		String[] tagNameArray = null;
	    try {
	       	// get the process definition details for the tag event's process id
	    	
	    	ArchiveWebDefnDAO archiveWebDefnDAO=(ArchiveWebDefnDAO)AMBeanFactory.get("archiveWebDefnDAO");
            // Only the first process row is used. An empty result throws
            // IndexOutOfBoundsException, which the catch below logs and throws on.
            List<ProcessBean> processBeanList=archiveWebDefnDAO.getProcessDetailsForProcessID(getProcessId(tagingJobDetailsBean.getTagEvent()));
            ProcessBean processBean=processBeanList.get(0);
            
            DefinitionBean definitionBean = new DefinitionBean();	            
            definitionBean.setProcessId(processBean.getProcessId());
            // The definition's source and destination repository ids are fixed at 1. The chosen
            // target repository is carried by the TARGET_REP_ID parameter instead.
            definitionBean.setDestinationRepositoryId(1);
            definitionBean.setSourceRepositoryId(1);
            definitionBean.setName(processBean.getProcessName());
            definitionBean.setDescription(processBean.getProcessDesc());

            SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
            // The definition row is created before its params and steps. If a later step fails,
            // the definition stays created while the method throws.
            defnID = schedulerDAO.createDefinition(definitionBean,userLoginBean.getUserID());

	        // The parameters of every program in the process are gathered into one list, so the
	        // loop below writes one definition parameter row per program parameter, in program
	        // order.
	        List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());
	        List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
            
	        for (ProgramDetailsBean programBean : programDetailsBeanList) {
            	params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
	        }
            
            ProgramDefinitionParamsBean programDefinitionParamsBean = null;
            String paramName = null;
            
            // Each parameter's value and display text are chosen by its name. Names match ignoring
            // case, except SEARCH_CRITERIA_BEAN and SELECT_ALL_DATA, which need exact case. A
            // parameter with no matching name is still written, with no value and whatever display
            // value it already had.
            for(ProgramParamBean p:params) {
            	programDefinitionParamsBean = new ProgramDefinitionParamsBean();
               	programDefinitionParamsBean.setDefnId(defnID);
                programDefinitionParamsBean.setPgmDefnParamId(p.getProgramParamId());
                paramName = p.getParamName();
                if("TARGET_REP_ID".equalsIgnoreCase(paramName)) {
                	programDefinitionParamsBean.setPgmDefnParamValue(tagingJobDetailsBean.getDestRepID());	
                	// The display value is also set on the ProgramParamBean itself, so the params
                	// list returned in the ScheduleJobBean carries these display texts.
                	p.setParamDisplayValue(tagingJobDetailsBean.getDisplayArchiveName());
    
                } else if("ENTITY_ID".equalsIgnoreCase(paramName)) {
                	programDefinitionParamsBean.setPgmDefnParamValue(String.valueOf(tagingJobDetailsBean.getEntityId()));
                	p.setParamDisplayValue(tagingJobDetailsBean.getDisplayEntityName());

                } else if("SEARCH_CRITERIA_BEAN".equals(paramName)) {
                  	//Insert search criteria bean into blob and get blob key
                  	if(tagingJobDetailsBean.getSearchCriteriaBean() != null) {
                  		ILMMetadataDAO ilmMetadataDAO=(ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
               		    // The criteria bean is stored as a blob tied to this definition and user,
               		    // and only the returned key becomes the parameter value.
               		    String key=ilmMetadataDAO.insertSearchCriteriaBeanBlobData(tagingJobDetailsBean.getSearchCriteriaBean(), defnID, userLoginBean.getUserID());
               		    programDefinitionParamsBean.setPgmDefnParamValue(key);
               		    // The display is an HTML link that calls showBlob with the blob key, the
               		    // entity id and the repository id.
               		    p.setParamDisplayValue("<a href=\"#\" onclick=\"showBlob("+key+","+tagingJobDetailsBean.getEntityId()+","+tagingJobDetailsBean.getDestRepID()+")\"><strong>Criteria</strong></a>");
                  	} 
                } 
                else if("USER_ID".equalsIgnoreCase(paramName)) {
                   programDefinitionParamsBean.setPgmDefnParamValue(userLoginBean.getUserID()+"");
                   p.setParamDisplayValue(userLoginBean.getUserName());
                }
                else if("TAG_NAME".equalsIgnoreCase(paramName)) {
                   programDefinitionParamsBean.setPgmDefnParamValue(tagingJobDetailsBean.getTagName());
                   // The display keeps only the part before the first '$': "Region$x" shows
                   // "Region", while the full name is stored as the value. The display text is
                   // HTML-escaped.
                   tagNameArray=tagingJobDetailsBean.getTagName().split("\\$");
                   tagName=tagNameArray[0];
                   p.setParamDisplayValue(StringEscapeUtils.escapeHtml(tagName));
                }
                else if("TAG_VALUE".equalsIgnoreCase(paramName)) {
                   programDefinitionParamsBean.setPgmDefnParamValue(tagingJobDetailsBean.getTagValue());
                   p.setParamDisplayValue(StringEscapeUtils.escapeHtml(tagingJobDetailsBean.getTagValue()));
                }
                else if("TAG_DATA_TYPE".equalsIgnoreCase(paramName)) {
                   programDefinitionParamsBean.setPgmDefnParamValue(tagingJobDetailsBean.getTagDataType());
                   String displayTagDataType=tagingJobDetailsBean.getTagDataType();
                   logger.info("displayTagDataType:" + displayTagDataType +":");
                   // Maps the stored type to a label: date to Date, number to Numeric, varchar to
                   // Text. Any other type is shown as it is, after HTML escaping.
                   if("date".equals(displayTagDataType)) {
                	displayTagDataType = "Date";
                   } else if ("number".equals(displayTagDataType)) {
                   	displayTagDataType = "Numeric";
                   }  else if ("varchar".equals(displayTagDataType)) {
                   	displayTagDataType = "Text";
                   }
                   logger.info("Afterchanging:" + displayTagDataType);
                   p.setParamDisplayValue(StringEscapeUtils.escapeHtml(displayTagDataType));
                }
                else if("TAG_TYPE".equalsIgnoreCase(paramName)) {
                   programDefinitionParamsBean.setPgmDefnParamValue(tagingJobDetailsBean.getTagEvent());
                   p.setParamDisplayValue(tagingJobDetailsBean.getTagEvent());
                }
                else if ("SELECT_ALL_DATA".equals(paramName)) {
                	String selectAll = "Y";
                	// For example, "true", "y" or "Yes" all give Y; only null, empty or N give N.
                	if(selectAllData == null || selectAllData.isEmpty() || selectAllData.equalsIgnoreCase("N")){
                		selectAll = "N";
                	}
                	programDefinitionParamsBean.setPgmDefnParamValue(selectAll);
                	p.setParamDisplayValue(null);
                	logger.info("select all data inserted to "+ selectAll);
                }
                // Set after the branches, so each row stores the display value chosen above, or
                // the parameter's existing one.
                programDefinitionParamsBean.setPgmDefnParamDisplay(p.getParamDisplayValue());
              
                schedulerDAO.createProgramDefinitionParams(programDefinitionParamsBean,userLoginBean.getUserID());
            }

            ProgramDefinitionStepsBean pgmDefnStepsBean = null;
            for(ProgramDetailsBean pdb:programDetailsBeanList) {
               pgmDefnStepsBean=new ProgramDefinitionStepsBean();
               
               pgmDefnStepsBean.setDefnId(defnID);
               pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
               pgmDefnStepsBean.setProgramName(pdb.getProgramName());
               // Every step is written with sequence 1, all flags set to N and no pre- or
               // post-process command.
               pgmDefnStepsBean.setDefnStepSeq(1);
               pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());

               pgmDefnStepsBean.setPauseFlag("N");
               pgmDefnStepsBean.setSkipFlag("N");
               pgmDefnStepsBean.setNotifyFlag("N");
               pgmDefnStepsBean.setPreProcessCmd(null);
               pgmDefnStepsBean.setPostProcessCmd(null);
               pgmDefnStepsBean.setRowcountReportFlag("N");

               schedulerDAO.createDefinitionSteps(pgmDefnStepsBean,userLoginBean.getUserID());

            }            
            logger.info("Am_Defn_Steps insertion successfull");
               
	        scheduleJobBean = new ScheduleJobBean();
	        scheduleJobBean.setDefId(defnID);
	        // Joins the definition id and the current epoch milliseconds; for example, id 512 at
	        // 1234567890123 ms gives "512,1234567890123".
	        scheduleJobBean.setDatedDefnId(""+defnID+","+System.currentTimeMillis());
	        scheduleJobBean.setDefName(processBean.getProcessName());
	        scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
	        scheduleJobBean.setType("D");
	        scheduleJobBean.setParams(params);
	    }catch(Exception e) {
	        logger.error("Exception occured in insertjobdetails method " + e.getMessage());
	        // Rethrown after logging, so manageTagEvent's catch builds the error view.
	        throw e;
	    }
	    return scheduleJobBean;
	}

	/**
	 * Maps a tag event to the process id whose definition is looked up. New and Append share one
	 * id, and Update and Remove each have their own, with case ignored. Any other value gives an
	 * empty string, which is still passed to the process lookup.
	 */
	public String getProcessId(String tagType){
		String processId="";
	
		if("New".equalsIgnoreCase(tagType) ||
		   "Append".equalsIgnoreCase(tagType)){
		    processId="2267";
		}		
		else if("Update".equalsIgnoreCase(tagType)){
		    processId="2268";
		}
		else if("Remove".equalsIgnoreCase(tagType)){
		    processId="2269";
		}
		logger.debug("ProcessId:" + processId);
		return processId;
	}
	/**
	 * Reads the entity name from the metadata DAO of the given platform; a null id returns null
	 * without a lookup.
	 */
	private String getEntityDisplayName(Integer entityId,int homePlatformId){
		ArchiveMetadataDAO archMetaDAO = (ArchiveMetadataDAO) AMBeanFactory.get("archiveMetadataDAO", homePlatformId);
		EntityBean entityDetails = null;
        String entityName = null;

        if(entityId != null) {
	        entityDetails = archMetaDAO.getEntityDetails(entityId);
	        entityName = entityDetails.getEntityName();
        }

		return entityName;
	}
	
	/**
	 * Reads the repository name for the id from the given platform's repository DAO.
	 */
	private String getRepositoryDisplayName(Integer repId, int homePlatformId) {
		DataRepositoryDAO dataRepDao = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO",homePlatformId);
		DataRepositoryDefBean dataRepDetails = dataRepDao.getRepositoryDetails(repId);
		
		return dataRepDetails.getRepositoryName();
	}
	/**
	 * Runs the same split-and-drop-first step used for varchar tag names and prints [tag1, tag2].
	 */
	public static void main(String[] args) {
		String [] abc={"","tag1","tag2"};
		ArrayList<String> ar=new ArrayList<String>(Arrays.asList(abc));
		ar.remove(0);
		System.out.println(ar);
		
	}
}
