/*
 * Turns a chosen metadata entity, job and archive area into a scheduled export job, then redirects
 * to the schedule page. The handler fills a fresh ExportMetaDataBean from the session user and the
 * request parameters, and looks up the entity's name among the user's archived entities in the
 * selected area. It creates empty XML and SQL files, named by session id, under the temp metadata
 * directory. It then has the bean build a ScheduleJobBean for a timestamped export directory and
 * stores it in the session as SCHEDULE_JOB_BEAN before redirecting to Schedule.htm.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.bean.ExportMetaDataBean;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.util.FileUtil;

import java.io.File;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ExportMetadataResultController extends AbstractCommandController{
	private final static Log logger = LogFactory.getLog(ExportMetadataResultController.class);	
	
	private ILMMetadataDAOImpl ilmMetadataDAO;	
	public ILMMetadataDAOImpl getIlmMetadataDAO() {
		return ilmMetadataDAO;
	}

	public void setIlmMetadataDAO(ILMMetadataDAOImpl ilmMetadataDAO) {
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public ExportMetadataResultController(){		
		setCommandClass(ExportMetaDataBean.class);	
	
	}		
	@Override
	protected ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object command, BindException exception) throws Exception {
		logger.debug("------------------------------In ExportMetadataResultController ------------------------------");
		// A new bean is built instead of using the bound command, and its values come straight
		// from the session and the request parameters.
		ExportMetaDataBean exportMetaDataBean=new ExportMetaDataBean(); 
		// Stays 0 when the session holds no user, and that 0 is then passed to the entity lookup.
		int am_userId = 0;
		if(request.getSession().getAttribute("userBeanObj")!=null){		        	
	            UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");       
	            am_userId = userBeanObj.getUserID();
	            exportMetaDataBean.setUserId(am_userId);
	            exportMetaDataBean.setUserName(userBeanObj.getFullName());
	        }else{
	        	logger.debug("USER BEAN IS NULL in ExportAllSearchFileArchiveController");
	        }
		String entityId=request.getParameter("entityId");
		String jobId=request.getParameter("jobId");
		String areaID=request.getParameter("selectedRepID");
		if(entityId==null){
			logger.error("Entity id is null in metadata result controller");
		}else{
			exportMetaDataBean.setEntityId(entityId);
			// When an entity id is present, selectedRepID must be numeric, or parseInt throws. The
			// entity name is read from the returned map by entity id and is null if that id is not
			// among the keys.
			HashMap<String, String> entityMap = ilmMetadataDAO.getArchivedEntities(am_userId, Integer.parseInt(areaID));
			exportMetaDataBean.setEntityName(entityMap.get(entityId));
			exportMetaDataBean.setEntityMap(entityMap);
			logger.debug("EntityId in metadata result controller is :"+entityId);
			logger.debug("Entity name in metadata result controller is :"+exportMetaDataBean.getEntityName());
		}
		
		if(jobId==null){
			logger.error("jobId is null in metadata result controller");
		}else{	
			exportMetaDataBean.setJobId(jobId);
			logger.debug("jobId in metadata result controller is :"+jobId);
		}
		
		if(areaID==null){
			logger.error("areaID is null in metadata result controller");
		}else{
			exportMetaDataBean.setSelectedRepID(areaID);
			logger.debug("areaID in metadata result controller is :"+areaID);
		}
		
		ServletContext context =  request.getSession().getServletContext();			
		String strWebPath= context.getRealPath("/web");	
		// Drops the trailing "web" from the real path of /web to get the context root with its
		// separator, e.g. /app/web gives /app/.
		String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
		String strDelimiter = strContextPath.substring(strContextPath.length()-1, strContextPath.length());
		String export_path = FileUtil.getTempDirectory(strContextPath);
		// Both file names carry the session id, so each session reuses its own pair,
		// MetaData_<sessionId>.xml and MetaData_<sessionId>.sql.
		String xmlFile=export_path+File.separatorChar+"metadata"+File.separatorChar+"MetaData_"+request.getSession().getId()+".xml";
		String sqlFile=export_path+File.separatorChar+"metadata"+File.separatorChar+"MetaData_"+request.getSession().getId()+".sql";		
		File dir = new File(export_path+File.separatorChar+"metadata");		
		// mkdirs returns false when the directory already exists, so isDirectory decides whether
		// the files are created; createNewFile leaves existing files untouched.
		dir.mkdirs();
		
		if (dir.isDirectory()) {
			File sql=new File(sqlFile);
			sql.createNewFile();			
			File xml=new File(xmlFile);
			xml.createNewFile();
		}
		else
			logger.debug("cant create metadata directory!");	
		// The paths are set on the bean even when the directory could not be created.
		exportMetaDataBean.setXmlPath(xmlFile);
		exportMetaDataBean.setSqlPath(sqlFile);		
		ScheduleJobBean exportJobSchedule = null;
		try
		{		
			exportJobSchedule = createExportJobSchedule(request,exportMetaDataBean);	 
			// getSession(false) returns the session that was already used above.
			request.getSession(false).setAttribute( "SCHEDULE_JOB_BEAN", exportJobSchedule);			
		}
		catch(Exception e){
			logger.error(" Error while exporting Data in ExportMetadataResultController",e);
			// The error is logged and rethrown, so no redirect happens and Spring's exception
			// handling takes over.
			throw e;
		}
		
		return new ModelAndView( "redirect:/Schedule.htm");
	}
	
	/**
	 * Each call builds a new export directory under the temp directory's export folder, named
	 * export_ followed by the current time in milliseconds, and the bean builds the schedule from
	 * that path.
	 */
	private ScheduleJobBean createExportJobSchedule(HttpServletRequest request,ExportMetaDataBean exportMetaDataBean) throws Exception
	{	   
		ServletContext context =  request.getSession().getServletContext();			
		String strWebPath= context.getRealPath("/web");	
				
		String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
		String export_path = FileUtil.getTempDirectory(strContextPath);
		export_path = export_path + File.separatorChar + "export" + File.separatorChar + "export_" + System.currentTimeMillis();
			
		return exportMetaDataBean.createExportJobSchedule(export_path);

	}
}
