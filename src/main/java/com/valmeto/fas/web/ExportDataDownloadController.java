/*
 * Streams an export report for a job step to the browser, or renders the error page when the
 * logged-in user may not download it. The handler reads the job id, step id and report name from
 * the request, and takes the entity, export type and table ids from the step's stored parameters.
 * It decides access from the user's entity access and the role descriptions of the session user.
 * When download is allowed it sets PDF or ZIP headers and hands the response stream, with a map of
 * paths derived from the servlet context, to the web reports DAO. It then returns null so no view
 * is rendered.
 */
package com.valmeto.fas.web;

import com.applimation.dao.JobDAO;
import com.applimation.dao.UserDAO;
import com.applimation.dao.WebReportsDAO;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.SecurityDAO;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.services.impl.ExportBrowseDataServiceImpl;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ExportDataDownloadController extends AbstractController {

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		//Retrieve spring bean factory object
		com.applimation.dao.JobDAO jobDAO = (JobDAO)AMBeanFactory.get("jobDao");
		ILMMetadataDAOImpl ilmDAO = (ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
		SecurityDAO securityDao = (SecurityDAO) AMBeanFactory.get("securityDAO");
		
		//Read job id, step id, report name from the url parameters
		int jobIdFromUI = Integer.parseInt(request.getParameter("jobId").toString());
		int jobStepIdFromUI = Integer.parseInt(request.getParameter("jobStepId").toString());
		String reportName = request.getParameter("reportName").toString();
		// Keyword exports are recognized by report name alone, trimmed and compared
		// case-insensitively; further down they are given entity access and the PDF type
		// unconditionally.
		boolean isKeyWordExport = "Keyword Search Results".equalsIgnoreCase(reportName.trim());
		
		String EXPORT_ADMINISTRATOR_ROLE = "Export Administrator";
		
		int userID;
		// XML is used when the step has no export type parameter; any type other than PDF also
		// needs the Export Administrator role before it can be downloaded.
		String exportType = "XML";
		
		String entityId = null;
		String tableId =null;
		
		//Reading job step params from job id set by the client
		List <JobStepParamsBean>jobStepParamsBeanList = jobDAO.getJobStepParams(jobStepIdFromUI);
		List<UserRoleBean> roles;
        UserLoginBean userBeanObj = null;
        
        Boolean isUserHasAccessToEntity = false;
        Boolean isUserHasAccesToDownload = false; 
        Boolean isUserHasExportAdminRole = false;
        Boolean isUserHasAuditRole = false;
        Boolean isUserHasAdministratorRole = false;
        
		// Parameter names are matched case-insensitively, and if a name occurs more than once the
		// last value wins.
		for(JobStepParamsBean paramsBean : jobStepParamsBeanList){
			
			if(paramsBean.getName().equalsIgnoreCase(ExportBrowseDataServiceImpl.PARAM_ENTITY_ID)){
				
				entityId = paramsBean.getValue();
			}
			else if(paramsBean.getName().equalsIgnoreCase(ExportBrowseDataServiceImpl.PARAM_EXPORT_TYPE)){
				
				exportType = paramsBean.getValue();
			}
			else if(paramsBean.getName().equalsIgnoreCase(ExportBrowseDataServiceImpl.PARAM_TABLE_ID)){
				tableId = paramsBean.getValue();
			}
		}
		
		//Get the logged in user, its entity access and its roles
		if(request.getSession().getAttribute("userBeanObj")!=null){				        	
            userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");           
            userID = userBeanObj.getUserID();           
            
          UserDAO userDAO = (UserDAO)AMBeanFactory.get("UserDAO");
          
          // With an entity id on the step, access is a single check; otherwise every entity of the
          // step's table is checked.
          if(entityId!=null && !entityId.isEmpty()){
             isUserHasAccessToEntity = userDAO.isUserHasAccesToEntity(userID+"", entityId);
          }
          else{
        	  
        	  List<String> entityIds = ilmDAO.getTableEntities(tableId);
        	  
        	  
        	  // The loop does not stop at the first accessible entity: it logs each inaccessible
        	  // one, and the flag ends true if any entity passed.
        	  for(String entityID: entityIds){
        		  
        		  if(!securityDao.isEntityAccesibleToUser(Integer.toString(userID), entityID)){
        			  logger.info("User has no acces to entity with id:"+entityID);
        			  continue;
        		  }
        		  
        		  isUserHasAccessToEntity = true;
        		  
        	  }
          }
          
            roles = userDAO.getUserRoles(userID);
			
			// Each role sets at most one flag, and the continue statements skip the remaining
			// comparisons once a description matches.
			for(UserRoleBean usrRole  : roles){
				if(usrRole.getRoleDescription().equalsIgnoreCase(EXPORT_ADMINISTRATOR_ROLE)){
					isUserHasExportAdminRole = true;
					continue;
				}
				if(usrRole.getRoleDescription().equalsIgnoreCase("Administrator")){
					isUserHasAdministratorRole = true;
					continue;
				}
				if(usrRole.getRoleDescription().equalsIgnoreCase("Audit Log Viewer")){
					isUserHasAuditRole = true;
					continue;
				}
			}
		}
		// Entity 1027 is opened to users with the Administrator or Audit Log Viewer role even when
		// the per-user entity check failed; parseInt throws if the entity id is not numeric.
		if(entityId!=null
				&&!entityId.isEmpty()
				&&Integer.parseInt(entityId)==1027
				&&(isUserHasAdministratorRole||isUserHasAuditRole)){
			isUserHasAccessToEntity = true;
			}
		if(isKeyWordExport){
			logger.info("setting type and userAccess");
			isUserHasAccessToEntity = true;
			exportType = "PDF";
		}
		//Check whether the user may download the export
		//If so the report is generated, else ModelAndView("errorPage") will be rendered
		if(isUserHasAccessToEntity){
			if(exportType.equalsIgnoreCase("PDF")){
				
				isUserHasAccesToDownload = true;
				logger.debug("export type is pdf");
			}
		    else if(!exportType.equalsIgnoreCase("PDF")&& isUserHasExportAdminRole){
		     logger.debug("user is export admin");
			isUserHasAccesToDownload = true;
		     }
		}
		WebReportsDAO webReportsDao = (WebReportsDAO)AMBeanFactory.get("webReportsDao");
		
		ServletContext context =  request.getSession().getServletContext();			
		String strWebPath= context.getRealPath("/web");			
		// getRealPath("/web") gives a path ending in "web"; dropping its last three characters
		// leaves the context root with its trailing separator, and that last character becomes the
		// delimiter, e.g. /app/web gives /app/ and delimiter /.
		String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
		String strDelimiter = strContextPath.substring(strContextPath.length()-1, strContextPath.length());		
		String amLogo = strContextPath+"images"+strDelimiter+"applimation_head.gif";
		String reportPath = strContextPath+"reports"+strDelimiter;
		HashMap<String,String> reportParamMap = new HashMap<String,String>();
		reportParamMap.put("webContextPath", strContextPath);
		reportParamMap.put("pathDelimiter", strDelimiter);
		reportParamMap.put("amLogo", amLogo);
		reportParamMap.put("reportPath", reportPath);
		
		logger.debug("User has access to download "+isUserHasAccesToDownload);
		
		if(isUserHasAccesToDownload){
        if(isKeyWordExport){
           // The file name is the step id, an underscore and the report name, with .pdf for
           // keyword exports and .zip otherwise, e.g. step 42 and report Orders gives
           // 42_Orders.zip.
           setResponse(response, jobStepIdFromUI+"_"+reportName+".pdf",isKeyWordExport);
        	
        }else{
        setResponse(response,jobStepIdFromUI+"_"+reportName+".zip",isKeyWordExport);
        }
		OutputStream os = null;
		int userId = userBeanObj.getUserID();
		try{
			// getOutputStream throws IllegalStateException if getWriter was already called on this
			// response; the exception is swallowed and os stays null.
			os = response.getOutputStream();
		}catch(java.lang.IllegalStateException stateEx){
			// Not logged: thrown when the response was already used for a writer
		}
		try{
			// The path map is set on the DAO before generateWebReport, which itself receives only
			// the ids, report name, stream and user id.
			webReportsDao.setReportParamMap(reportParamMap);
			webReportsDao.generateWebReport(jobIdFromUI, jobStepIdFromUI ,reportName, os,userId);
			logger.debug(" webReports generated!!");
		}catch(Exception e) {
			logger.debug("error in view Report Controller "+e.getMessage());
			e.printStackTrace();
			// The error text goes to the same stream as the report; the content type change only
			// takes effect if the response is not yet committed.
			response.setContentType("text/html");
			os.write(("Error :" + e.getMessage()).getBytes());
		}
		// Returning null tells Spring MVC the response has been written and no view is to be
		// rendered.
		return null ;
		}
		else{
			
			return new ModelAndView("errorPage");
		}
		
	}

	private void setResponse(HttpServletResponse response,String fileName,boolean isKeyWordExport) {

		if(isKeyWordExport){
			response.setContentType("application/pdf");
		}else
		response.setContentType("application/zip");
		response.addHeader("Content-Disposition", 
				"inline; filename=\"" +fileName+ "\"");
	        response.setHeader("Pragma","");     
        	response.setHeader("Cache-Control","");
        	response.setDateHeader ("Expires", 0);
        	}

}
