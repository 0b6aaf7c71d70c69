/*
 * Turns an export-all request for an archived entity into a scheduled export job. It fills the
 * factory-supplied SearchFileArchiveBean from request parameters and the session user. It decodes
 * the JSON search criteria into a SearchCriteriaBean and looks up the entity's driving table. The
 * bean then builds a ScheduleJobBean for a timestamped export directory. The job is stored in the
 * session as SCHEDULE_JOB_BEAN and the browser is redirected to Schedule.htm.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.SearchFileArchiveBean;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.util.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ExportAllSearchFileArchiveController extends AbstractCommandController{

	
	private static final Log logger = LogFactory.getLog(ExportAllSearchFileArchiveController.class);
	
	public ExportAllSearchFileArchiveController(){
		setCommandClass(SearchFileArchiveBean.class);
		
	}
	
	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException exception)
			throws Exception {
		String repId = null;
		String userId =null;
		String entityId = null; 
		String export_type = null;
		String columnDelimeter = null;
		String rowDelimeter = null;
		String entityName = null;
		// The working bean comes from the application bean factory rather than from the bound
		// command object.
		SearchFileArchiveBean searchFileArchiveBean = (SearchFileArchiveBean)AMBeanFactory.get(SearchFileArchiveBean.BEAN_NAME);
		
		ILMMetadataDAOImpl ilmDao = (ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
		String is_put_value_in_quotes = null;
		
		if(request.getParameter("repId") != null){
			repId = request.getParameter("repId");
			searchFileArchiveBean.setSelectedRepId(repId);
		}else{
			logger.debug("REPOSITORY ID IS NULL IN ExportAllSearchFileArchiveController");
		}
		
		if(request.getParameter("selectedEntityId") != null){
			entityId = request.getParameter("selectedEntityId");
			searchFileArchiveBean.setSelectedEntityId(entityId);
		}else{
			logger.debug("ENTITY ID IS NULL in ExportAllSearchFileArchiveController");
		}
		
		if(request.getParameter("selectedEntityName") != null){
			entityName = request.getParameter("selectedEntityName");
			// Undoes the client's placeholder escapes in the entity name; for example, "Ax0026B"
			// becomes "A&B".
			entityName = entityName.replace("x0024", "#");
			entityName = entityName.replace("x0025", "%");
			entityName = entityName.replace("x0026", "&");
			entityName = entityName.replace("x002B", "+");
			entityName = entityName.replace("x003E", ">");
			searchFileArchiveBean.setEntityName(entityName);
		}else{
			logger.debug("ENTITY NAME IS NULL in ExportAllSearchFileArchiveController");
		}
		
		if(request.getSession().getAttribute("userBeanObj") != null){
			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			
			int am_userId  = userBeanObj.getUserID();
			
			searchFileArchiveBean.setUserId(am_userId);
			searchFileArchiveBean.setUserName(userBeanObj.getFullName());
		}else{
			logger.debug("USER BEAN IS NULL in ExportAllSearchFileArchiveController");
		} 


		if(request.getParameter("export_type") != null){
			export_type = request.getParameter("export_type");
			// CSV is stored as the export type "Delimited Text"; any other type is stored as sent.
			if(export_type.equalsIgnoreCase("CSV"))
			searchFileArchiveBean.setExportType("Delimited Text");
			else
			searchFileArchiveBean.setExportType(export_type);
			
			
		}else{
			logger.debug("EXPORT TYPE IS NULL in ExportAllSearchFileArchiveController");
		}
		
		// Column and row delimiters and the quoting option are read only for CSV and stay unset on
		// the bean otherwise.
		if("CSV".equalsIgnoreCase(export_type)){
		if(request.getParameter("colDelimeter") != null){
			columnDelimeter = request.getParameter("colDelimeter");
			logger.debug("Column delimeter -----> "+columnDelimeter);
			searchFileArchiveBean.setColDelimiter(columnDelimeter);
		}else{
			logger.debug("Column delimeter is null in ExportAllSearchFileArchiveController");
		}
		
		if(request.getParameter("rowDelimeter") != null){
			rowDelimeter = request.getParameter("rowDelimeter");
			logger.debug("Row delimeter -----> "+rowDelimeter);
			searchFileArchiveBean.setRowDelimiter(rowDelimeter);
		}else{
			logger.debug("row delimeter is null in ExportAllSearchFileArchiveController");
		}
		
		if(request.getParameter("isPutValueInQuotes") != null){
		
			is_put_value_in_quotes = request.getParameter("isPutValueInQuotes");
			searchFileArchiveBean.setIsPutValueInQuotesChecked(is_put_value_in_quotes);
		}else{
			logger.debug("quotes is null in ExportAllSearchFileArchiveController");
		}
		
	} 
		//Creating searchCriteriaBean
		Gson gson = new Gson(); 
		
		List<SearchCriteriaBean.Criteria> criteriaList = new ArrayList<SearchCriteriaBean.Criteria>();
		Type collectionType;
		// The TypeToken keeps the List element type at runtime so Gson builds Criteria objects
		// instead of generic maps.
		collectionType = new TypeToken<List<SearchCriteriaBean.Criteria>>(){}.getType(); 
		// searchCriteriaText is required. It is trimmed, URL-decoded as UTF-8, has its placeholder
		// escapes undone (without the % mapping used for names), and loses one leading and one
		// trailing single quote. For example, '[...]' becomes [...] before JSON parsing.
		String searchCTWithOutSpChar = URLDecoder.decode(request.getParameter("searchCriteriaText").trim(),"UTF-8");
		searchCTWithOutSpChar =searchCTWithOutSpChar.replace("x0024", "#");
		searchCTWithOutSpChar =searchCTWithOutSpChar.replace("x002B", "+");
		searchCTWithOutSpChar =searchCTWithOutSpChar.replace("x003E", ">");
		searchCTWithOutSpChar =searchCTWithOutSpChar.replace("x0026", "&");
		String searchCT = searchCTWithOutSpChar;
		if(searchCT.startsWith("'")){
				searchCT = searchCT.substring(1);
		}
		if(searchCT.endsWith("'")){
				searchCT = searchCT.substring(0,searchCT.length()-1);
		}
		logger.info(searchCT);
		criteriaList = gson.fromJson(searchCT,collectionType);
		SearchCriteriaBean  searchCriteriaBean = new SearchCriteriaBean(); 
		// Each criterion is copied into the SearchCriteriaBean, with x22 in column names turned
		// into double quotes.
		for (SearchCriteriaBean.Criteria criteria : criteriaList) {
			searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName().replaceAll("x22", "\""), criteria
					.getColumnType(), criteria.getOperator(), criteria.getValue(),
					criteria.getLeftParanthesis(), criteria.getRightParanthesis(),
					criteria.getCaseInsensitive(), criteria.getCondition());
		}
		searchFileArchiveBean.setSearchCriteriaBean(searchCriteriaBean);
		
		// selectedEntityId must be present and numeric here, or parsing fails before any job is
		// created.
		String entityDrivingTable = ilmDao.getEntityDrivingTable(Long.parseLong(entityId));
		searchFileArchiveBean.setTableName(entityDrivingTable);
		ScheduleJobBean exportJobSchedule = null;
		try{
		logger.debug("In ExportAllSearchFileArchiveController Controller!!!!!");
		exportJobSchedule = createExportJobSchedule(request, searchFileArchiveBean);
		// getSession(false) reuses the session already fetched or created by the earlier
		// getSession() call.
		request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", exportJobSchedule);
		
		}catch(Exception e){
			logger.error(" Error while exporting Data in ExportAllSearchFileArchiveController Controller",e);
			throw e;
		}
		
		return new ModelAndView("redirect:/Schedule.htm");
	}

	/**
	 * Places the export directory under the application's temp directory and lets the bean create
	 * the job for that path.
	 */
	private ScheduleJobBean createExportJobSchedule(	HttpServletRequest request,
			SearchFileArchiveBean searchFileArchiveBean) throws Exception {
		ServletContext context = request.getSession().getServletContext();
		String strWebPath = context.getRealPath("/web");
		// Drops the trailing "web" from the real path of /web to get the context root with its
		// separator; for example, "/opt/app/web" becomes "/opt/app/".
		String strContextPath = strWebPath.substring(0,strWebPath.length() - 3);
		
		String export_path = FileUtil.getTempDirectory(strContextPath);
		
		// Appends export/export_<millis> to the temp directory, giving a timestamped directory per
		// request that is also stored on the bean.
		export_path += File.separatorChar +  "export" + File.separatorChar + "export_"+ System.currentTimeMillis();
		
		searchFileArchiveBean.setExportDirectoryPath(export_path);
		
		return searchFileArchiveBean.createExportJobSchedule(export_path);
	}

	
}
