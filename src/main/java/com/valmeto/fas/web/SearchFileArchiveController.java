/*
 * Spring multi-action controller behind the file archive search screens. Each request handler
 * reads ids, flags and JSON criteria from request parameters and takes the logged-in user and role
 * beans from the session. It then delegates to DAOs and engines fetched from a bean factory.
 * Criteria arrive as a JSON array; markers in that text are turned back into characters, Gson
 * parses it into Criteria objects, and these are copied into a SearchCriteriaBean for the search
 * or export engine. Results go back either as named views or as a map rendered by the "jsonView"
 * view. A first search stores a FileArchiveDataProvider in the session for later lazy page loads,
 * and searches, plus tech and app views by tech-view users, are written to the audit log.
 */
package com.valmeto.fas.web;

import com.applimation.archive.domain.impl.ArchivePolicyBean;
import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.FileArchiveDataProvider;
import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.bean.MetaTagDetailsBean;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.bean.SearchFileArchiveBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.dao.FasSearchDAO;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.dao.RetentionMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.ConstraintBean;
import com.valmeto.fas.domain.ConstraintBean.ConstraintColumn;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.export.ExportEngine;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchCriteriaBean.Criteria;
import com.valmeto.fas.search.SearchEngine;
import com.valmeto.fas.tagging.TaggingEngine;
import com.valmeto.fas.util.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Each public handler takes the request and response and returns a ModelAndView, or null after it
 * has forwarded the request itself.
 */
public class SearchFileArchiveController extends MultiActionController {
    	
	/**
	 * Injected through setIlmMetadataDAO and used by most handlers to look up archive areas,
	 * driving tables, entity tables and constraints; no handler checks it for null, so it must be
	 * set before requests arrive.
	 */
	public ILMMetadataDAO ilmMetadataDAO;

	private static final Log logger = LogFactory.getLog(SearchFileArchiveController.class);
	
	/**
	 * Platform id passed to the bean factory when getSearchOptions fetches the repository DAO; it
	 * stays 0 unless setHomePlatformId is called.
	 */
	private int homePlatformId;
	
	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}
	
	/*
	 *  Gets list of file archive areas
	 */
	public ModelAndView displayFileArchiveAreas(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = null;
		SearchFileArchiveBean searchFileArchiveBean = new SearchFileArchiveBean();
		// Needs the logged-in user under the session key "userBeanObj"; this handler has no try
		// block, so a missing attribute or a DAO failure propagates to the framework instead of
		// producing an error model.
		UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
		int userId = userBeanObj.getUserID();
		
		// Only the archive areas returned for this user id are offered on the search page.
		searchFileArchiveBean.setArchiveAreasList(getIlmMetadataDAO().getArchiveAreaList(userId));
		modelAndView = new ModelAndView("searchFileArchive","searchFileArchiveBean",searchFileArchiveBean);
		
		/*Assign isTagFlow variable in the model
		 * The same is used in the tagging process.*/  
		modelAndView.addObject("isTagFlow", request.getParameter("isTagFlow"));
		
		return modelAndView;
	}
	
	/*
	 * Returns the search options of the selected entity as a JSON model. This is used in the Search File Archive functionality.
	 */
	public ModelAndView getSearchOptions(HttpServletRequest request,HttpServletResponse response) throws Exception{
		logger.info("inside controller start");
		// One model is filled through the whole method and returned as JSON; on failure it holds
		// "error" plus whatever maps were already added, e.g. tagSearchOptionsMap without
		// searchOptionsMap if the legal hold lookup throws.
		Map model = new HashMap();
		try {
			// A missing or non-numeric repId or selectedEntityId throws NumberFormatException
			// here, which the outer catch turns into the error entry.
			int repId = Integer.parseInt(request.getParameter("repId"));
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			
			// The session role beans are reduced to role names; these names gate the retention,
			// tag and legal hold options below and are also passed to the FAS column lookup.
			ArrayList<UserRoleBean> rolesBean =(ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
			ArrayList<String> roles = new ArrayList<String>();
			
			for(UserRoleBean urb : rolesBean){
				logger.info(urb.getRoleName());
				roles.add(urb.getRoleName());
			}
	
			String isRentionFlow =request.getParameter("isRentionFlow");
			
			/*
			 * isTagFlow - This parameter indicates if it is called from popup window of Tag meta data.
			 * In that case legal hold options are not added.
			 */
			String isTagFlow =request.getParameter("isTagFlow");
			
			/*
			 * Lets get the tables and columns involved with the entity. This has to be parsed to get the tables and colnames and send this as param to get only these
			 * columns from FAS.
			 */
			FasSearchDAO fassearchDao = (FasSearchDAO)AMBeanFactory.get("FasSearchDAO");
			// Returns the entity's configured search columns, possibly with one marker entry whose
			// column name is the driving-table marker tested below.
			List<ColumnBean> cblist = fassearchDao.getSearchOptions(entityId);
			logger.info("got the cblist.");
			//Now lets get the list of tables and columns from cblist and proceed with the logic before this. 
			TableBean entityDrivingTableBean = new TableBean();
			// Default driving table name from the metadata DAO; a marker entry in cblist overrides
			// it, and this name becomes the tableName of the retention, job and legal hold
			// lookups.
			entityDrivingTableBean.setName(ilmMetadataDAO.getEntityDrivingTable(entityId));
			ColumnBean dTablecb = null;
			Set<String> colNames = new HashSet<String>();
			Set<String> tableNames = new HashSet<String>();
			
			// Splits cblist: the marker entry supplies the driving table name and id, while every
			// other entry adds its table and column to the sets that narrow the FAS query; the
			// sets drop duplicates, so a column name shared by two tables appears once.
			for(ColumnBean cb : cblist){
				if(cb.getColumnName().equalsIgnoreCase("DRIVING#TABLE#IS#THIS")){
					entityDrivingTableBean.setName(cb.getTableName());
					entityDrivingTableBean.setId(cb.getId());
					dTablecb = cb;
				}else{
					colNames.add(cb.getColumnName());
					tableNames.add(cb.getTableName());
				}
			}
			//remove the cb that represents driving table.
			cblist.remove(dTablecb);
			
			// Both sets become quoted comma lists in set iteration order, e.g. ORDERS and LINES
			// give 'ORDERS' , 'LINES'.
			String tablesList = this.getaString(tableNames);
			String columnnsList = this.getaString(colNames);
			
			/*
			 * Get the repository details .. 
			 */
       		DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO",homePlatformId);
       		DataRepositoryDefBean repositoryBean = null;
       		try{
       			// The stack trace is printed and the exception rethrown, so a failed repository
       			// lookup ends in the outer catch as an error entry.
       			repositoryBean = repDAO.getRepositoryDetails(repId);
       		}catch(Exception e){
       			e.printStackTrace();
       			throw e;
       		}
       		
       		/*
       		 * Now fetch the columns and table info from FAS. 
       		 */
            List<TableBean> tablebeanlist = fassearchDao.getcolumnsFromFas(repositoryBean, tablesList, columnnsList, cblist, entityId,false,false,roles);
			String jsonString = null;
			
			List<ColumnBean> columnBeanList = null ;
			
			// cblist is rebuilt as the flat list of every column of every returned table, in table
			// order.
			cblist = new ArrayList<ColumnBean>();
			
			for(TableBean tb : tablebeanlist){
				List<ColumnBean> cblst = tb.getColumnList();
				for(ColumnBean cbis : cblst){
					cblist.add(cbis);
				}
			}
			String defaultSearchDateFormat = "";
			try {
				// The format text is appended to the labels of date-like options so the user sees
				// how to type the value; a lookup failure aborts the whole method via the outer
				// catch.
				defaultSearchDateFormat = DateUtil.getDefaultSearchDateFormat();
			} catch (Exception e) {
				throw new RuntimeException("An error occurred while retrieving the default search format.", e);
			}
			// LinkedHashMap keeps options in insertion order; a repeated label overwrites the
			// earlier value but keeps its original position.
			Map<String, String> searchOptionsMap = new LinkedHashMap<String, String>();
                columnBeanList = cblist;
        		if (columnBeanList != null) {
					for (ColumnBean columnBean : columnBeanList) {
						// Only searchable, non-exotic columns become options; each value is a
						// single-quoted pseudo-JSON fragment holding tableName, columnName and
						// columnType.
						if (columnBean.isSearch() && !columnBean.isExotic()) {
                            logger.debug("column datatype is -------------> "+columnBean.getColumnType());
							jsonString = "'tableName':'"	+ columnBean.getTableName() + "','columnName':'" + columnBean.getColumnName() + "','columnType':'" + columnBean.getColumnType() + "'";
							// A column counts as a date when its upper-cased type is in the
							// date-format type list or its data conversion is JTOG; because &&
							// binds tighter than ||, the JTOG test alone suffices even if the list
							// or type is null. Such a label reads like "Order Date (format)",
							// using the display name when set and the column name otherwise.
							if (ColumnBean.getDateFormatColumnTypeList() != null && columnBean.getColumnType() != null && ColumnBean.getDateFormatColumnTypeList().contains(columnBean.getColumnType().toUpperCase()) || "JTOG".equalsIgnoreCase(columnBean.getDataConversion())) { 
								searchOptionsMap.put((columnBean.getDisplayName() != null ? columnBean.getDisplayName() : columnBean.getColumnName()) + " (" + defaultSearchDateFormat + ")", jsonString);
							} else {
								searchOptionsMap.put((columnBean.getDisplayName()!=null?columnBean.getDisplayName():columnBean.getColumnName()), jsonString);
							}
						}
					}
				}
        // Adding the Retention Expiration Date and Effective Retention Policy columns only if the user has Retention Administrator role	
           FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection", repositoryBean.getPlatformId());
			
		  // Case-sensitive match on the exact role name RETENTION_ADMINISTRATOR.
		  boolean retentionAdministratorRoleExists = roles.contains("RETENTION_ADMINISTRATOR");	
			if(retentionAdministratorRoleExists){
				jsonString = "'tableName':'"+entityDrivingTableBean.getName()+"','columnName':'"+fasConnection.getRetentionExpirationDateColumnBean().getColumnName()+"','columnType':'"+fasConnection.getRetentionExpirationDateColumnBean().getColumnType()+"'";
				// The retention expiration date option gets the date format suffix like the other
				// date options.
				searchOptionsMap.put(fasConnection.getRetentionExpirationDateColumnBean().getDisplayName()+" ("+defaultSearchDateFormat+")", jsonString);
			
			    jsonString = "'tableName':'"+entityDrivingTableBean.getName()+"','columnName':'"+fasConnection.getEffectiveRetentionPolicyColumnBean().getColumnName()+"','columnType':'"+fasConnection.getEffectiveRetentionPolicyColumnBean().getColumnType()+"'";
			    // This value alone carries the EFFECTIVE_RETENTION_POLICY_OPTION: prefix ahead of
			    // the fragment, which sets it apart from every other option value.
			    searchOptionsMap.put(fasConnection.getEffectiveRetentionPolicyColumnBean().getDisplayName(), "EFFECTIVE_RETENTION_POLICY_OPTION:" + jsonString); 
			}
			
				// In the retention flow (isRentionFlow equal to true in any case) only the job
				// column option is added, and the tag and legal hold maps are left out of the
				// model entirely.
				if(isRentionFlow!=null && isRentionFlow.equalsIgnoreCase("true")){
					logger.info("if retention flow");
					jsonString = "'tableName':'"+entityDrivingTableBean.getName()+"','columnName':'"+fasConnection.getApplimationJobColumnBean().getColumnName()+"','columnType':'"+fasConnection.getApplimationJobColumnBean().getColumnType()+"'";
					searchOptionsMap.put(fasConnection.getApplimationJobColumnBean().getDisplayName(),jsonString);
				}else{
					
					logger.info("if non retention flow");
					
					//Add metadata search options
					boolean tagViewerRoleExists = roles.contains("Tag_Viewer");
					// Tag options need either role name, each matched case-sensitively.
					boolean tagAdminstratorRoleExists = roles.contains("Tag_Administrator");
					
					Map<String, String> tagSearchOptionsMap = new LinkedHashMap<String, String>();
					ColumnBean tagColumnBean = null;
					
					if (tagViewerRoleExists || tagAdminstratorRoleExists) {
						TaggingEngine taggingEngine = (TaggingEngine)AMBeanFactory.get("taggingEngine");
						// Tag definitions for this entity and repository as seen by this user,
						// with null passed as the third argument.
						List<MetaTagDetailsBean> metaTagDetailsBeanList = taggingEngine.getTagNamesForEntity(entityId, repId, null, userId, true);
					 
						for(MetaTagDetailsBean metaTagDetailsBean : metaTagDetailsBeanList){
							tagColumnBean = null;
							
							// Maps each tag definition to one of nine fixed tag columns by suffix:
							// the first connection tag column whose upper-cased name ends with the
							// tag's upper-cased column name wins, e.g. TAG3 matches a column named
							// META_TAG3.
							if(fasConnection.getTag1ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag1ColumnBean(); 
							} else if(fasConnection.getTag2ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag2ColumnBean();
							} else if(fasConnection.getTag3ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag3ColumnBean();
							} else if(fasConnection.getTag4ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag4ColumnBean();
							} else if(fasConnection.getTag5ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag5ColumnBean();
							} else if(fasConnection.getTag6ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag6ColumnBean();
							} else if(fasConnection.getTag7ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag7ColumnBean();
							} else if(fasConnection.getTag8ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag8ColumnBean();
							} else if(fasConnection.getTag9ColumnBean().getColumnName().toUpperCase().endsWith(metaTagDetailsBean.getTagColumnName().toUpperCase())){
								tagColumnBean = fasConnection.getTag9ColumnBean();
							} 
							
							// Tag options point at the tag's meta table rather than the entity
							// table, and date-typed tag columns get the same format suffix as
							// ordinary columns.
							jsonString = "'tableName':'"	+ metaTagDetailsBean.getMetaTableName() + "','columnName':'" + tagColumnBean.getColumnName() + "','columnType':'" + tagColumnBean.getColumnType() + "'";
							if (ColumnBean.getDateFormatColumnTypeList().contains(tagColumnBean.getColumnType().toUpperCase())) { 
								tagSearchOptionsMap.put((metaTagDetailsBean.getTagName()) + " (" + defaultSearchDateFormat + ")", jsonString);
							} else {
								tagSearchOptionsMap.put((metaTagDetailsBean.getTagName()), jsonString);
							}
						}
						
						// Put only when the user holds a tag role, so the key is absent otherwise.
						model.put("tagSearchOptionsMap", tagSearchOptionsMap);
					}
					
					/*
					 * If this request is from the tag metadata popup window, legal hold details are not fetched.
					 */
					if(isTagFlow == null){
						logger.info("if istagflow null ");
						//add legal hold options
						Map<String, String> legalHoldSearchOptionsMap = new LinkedHashMap<String, String>();
						LegalHoldMetaDAO legalHoldMetaDAO = (LegalHoldMetaDAO)AMBeanFactory.get("legalHoldMetaDAO");
						// Legal holds are looked up against the driving table name resolved above.
						List<LegalHoldDetailsBean> legalHoldList = legalHoldMetaDAO.getLegalHoldDetailsForEntity(entityId, repId, userId, entityDrivingTableBean.getName());
						
						for(LegalHoldDetailsBean legalHoldDetail : legalHoldList){
							// Single quotes in the column name become the literal text \x27 so the
							// name cannot end the single-quoted fragment early; table name and
							// type are inserted unchanged.
							jsonString = "'tableName':'"+ legalHoldDetail.getLegalHoldColumnBean().getTableName() +"','columnName':'"+ legalHoldDetail.getLegalHoldColumnBean().getColumnName().replaceAll("'", "\\\\x27") +"','columnType':'"+legalHoldDetail.getLegalHoldColumnBean().getColumnType()+"'";
							legalHoldSearchOptionsMap.put(legalHoldDetail.getLegalHoldColumnBean().getDisplayName(),jsonString);
						}
						model.put("legalHoldSearchOptionsMap", legalHoldSearchOptionsMap);
					}
					
				}
			// Put last, so it is missing from the model whenever any step above throws.
			model.put("searchOptionsMap", searchOptionsMap);
		} catch(Exception e){
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		// The same JSON view is returned on success and on error; the caller tells them apart by
		// the error key.
		return new ModelAndView("jsonView",model);
	}
	
	/*
	 * return the string list of tables and columns in Comma separated list.
	 */
	private String getaString(Set<String> colNames){
		// The counter only marks the first name, which gets no leading separator: three names give
		// 'A' , 'B' , 'C', one name gives 'A', and an empty set gives an empty string.
		String retString = "";
		int i = 0;		
		for (Iterator<String> itr = colNames.iterator(); itr.hasNext();) {
			if(i==0)
				retString = "'"+itr.next()+"'";
			else
				retString = retString+ " , '"+itr.next()+"'";
			i++;
		}
		return retString;
	}
			
	/*
	 *  View Search Results
	 */
	public ModelAndView viewSearchResults(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Serves both the first search and later page requests; which one is decided by whether
		// fasResultSetDataBeanText is the empty string.
		ModelAndView modelAndView = null;
		try {
			boolean lazyloading = false; //this decides if its the first request or not.
			logger.info("lazyloading is set to false");
			String searchCriteriaString;
			FASResultSetDataBean fasResultSetDataBean = null;
			SearchCriteriaBean searchCriteriaBean;
			
			int repId = Integer.parseInt(request.getParameter("repId"));
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			String fromAudit = request.getParameter("fromAudit");
					
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			
			// The role beans stay whole for the tech-view check and the view model, while
			// userRoles carries only the names to the search engine.
			ArrayList<UserRoleBean> userRoleBeanList =(ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
			List<String> userRoles = new ArrayList<String>(); 
			for(UserRoleBean urb : userRoleBeanList){
				userRoles.add(urb.getRoleName());
			}
			/*
			 * first time it should doing the fas-search else - it's a case of lazyloading.
			 */
			String tempSearchCriteriaString = request.getParameter("searchCriteriaText");
			
			// The criteria text is URL-decoded first, then the x0026, x002B and x003E markers
			// become &, + and >; no other markers are turned back in this handler.
			searchCriteriaString = URLDecoder.decode(tempSearchCriteriaString,"UTF-8");
			
			searchCriteriaString = searchCriteriaString.replace("x0026", "&");
			searchCriteriaString = searchCriteriaString.replace("x002B", "+");
			searchCriteriaString = searchCriteriaString.replace("x003E", ">");
			
				
			searchCriteriaBean = null ;
			logger.info("fasResultSetDataBeanText :: "+request.getParameter("fasResultSetDataBeanText"));
			Gson gson = new Gson();
			
			// Any value other than the empty string counts as a lazy load: the posted JSON
			// restores the paging bean and the data provider is taken from the session, where the
			// first search stored it.
			if(!"".equals(request.getParameter("fasResultSetDataBeanText"))){
				logger.info("inside if block. ");
				lazyloading = true;
				fasResultSetDataBean = gson.fromJson(request.getParameter("fasResultSetDataBeanText"), FASResultSetDataBean.class);
				
				fasResultSetDataBean.setFileArchiveDataProvider((FileArchiveDataProvider) request.getSession().getAttribute("fileArchiveDataProvider"));
			} else {
				// First request: the criteria JSON array is parsed into Criteria objects, and each
				// one is normalized before it is added to a fresh SearchCriteriaBean.
				List<Criteria> criteriaList = new ArrayList<Criteria>();
				Type collectionType = new TypeToken<List<Criteria>>(){}.getType();
				criteriaList = gson.fromJson(searchCriteriaString, collectionType);
				searchCriteriaBean = new SearchCriteriaBean();
				
				for(Criteria criteria : criteriaList){
					/*
					 * Non numeric values given for number typed columns are read as dates and converted to julian notation.
					 */
					if (!"IS NOT NULL".equals(criteria.getOperator())
							&& !"IS NULL".equals(criteria.getOperator())
							&& ColumnBean.getNumberFormatColumnTypeList().contains(criteria.getColumnType().toUpperCase()) ) {
						// For number-typed columns with a value operator, a value that
						// Double.valueOf cannot parse is read as a date. Its surrounding quotes
						// are stripped, it is parsed with the default search format, and the value
						// is replaced by the julian text from getJulian7FromDate; e.g. day 45 of
						// 2019 becomes 19045.
						try 
						{
							// The parsed number is discarded; only whether parsing throws matters.
							Double.valueOf(criteria.getValue().toString()).toString();
							
						} catch (Exception e) {
							logger.info("Exception when Double.valueOf " + e.getMessage());
		
							// convert date to julian notation
							try 
							{
								// mm is replaced by MM so the pattern reads months rather than
								// Java's minutes; if parsing still fails the typed value is kept
								// and the failure only logged.
								Date d = DateUtil.getDate(removeSurroundedQuotes(criteria.getValue().toString()), DateUtil.getDefaultSearchDateFormat().replace("mm", "MM"));
								criteria.setValue(getJulian7FromDate(d));
							} catch (Exception e1) {
								logger.info("Exception when converting " + e1.getMessage());
							}
						} 
					}
					
					// Criteria with no usable table name, including the literal text null or only
					// blanks, are bound to the entity's driving table.
					if( criteria.getTableName() == null || criteria.getTableName().equalsIgnoreCase("null") || criteria.getTableName().trim().isEmpty() ){
						
						criteria.setTableName(ilmMetadataDAO.getEntityDrivingTable(entityId));
						
					}
					
					// Every criterion, changed or not, is copied field by field into the search
					// bean in its original order.
					searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
				}
			}
			
			// Paging for a first search: 10 rows per page, showing rows 1 to 10 of page 1, with
			// row and page counts at zero until the engine fills them.
			if(fasResultSetDataBean == null) {
               
				fasResultSetDataBean = new FASResultSetDataBean();
				fasResultSetDataBean.setPageSize(10);
				fasResultSetDataBean.setRowCount(0);
				fasResultSetDataBean.setStartRowNumber(1);
				fasResultSetDataBean.setEndRowNumber(10);
				fasResultSetDataBean.setPageNumber(1);
				fasResultSetDataBean.setPageCount(0);
                FileArchiveDataProvider fileArchiveDataProvider = new FileArchiveDataProvider();
				fasResultSetDataBean.setFileArchiveDataProvider(fileArchiveDataProvider);
				// The new provider is stored in the session so later lazy-load requests, which
				// post only the paging bean as JSON, can reattach it.
				request.getSession().setAttribute("fileArchiveDataProvider",fileArchiveDataProvider);
			}
			
	    	ServletContext context = request.getSession().getServletContext();
			String strWebPath = context.getRealPath("/web");
			// Drops the last three characters, the web folder name, from the real path of /web to
			// get the application root under which the temp directory is resolved.
			String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
			String folderName = FileUtil.getTempDirectory(strContextPath);
			
			SearchEngine searchEngine = (SearchEngine)AMBeanFactory.get("fasSearchEngine");
			
			
			// fromAudit equal to Y in any case picks the audit result view, and on a first search
			// it also passes false instead of true as the fifth engine argument; lazy loads call
			// getlazyLoadingdata with the same arguments for both views.
			if(!lazyloading){
				
				
				if(fromAudit!=null && fromAudit.equalsIgnoreCase("Y")){
					fasResultSetDataBean = searchEngine.getFASSearchResults(repId, entityId, userId, searchCriteriaBean, false, fasResultSetDataBean,folderName,"SEARCH",userRoles);
					modelAndView = new ModelAndView("audit_searchFileArchiveResults", "fasResultsetDataBean", fasResultSetDataBean);
				}else{
					fasResultSetDataBean = searchEngine.getFASSearchResults(repId, entityId, userId, searchCriteriaBean, true, fasResultSetDataBean,folderName,"SEARCH",userRoles);
					modelAndView = new ModelAndView("searchFileArchiveResults", "fasResultsetDataBean", fasResultSetDataBean);
				}
			}else{
				if(fromAudit!=null && fromAudit.equalsIgnoreCase("Y")){
					fasResultSetDataBean = searchEngine.getlazyLoadingdata(repId,entityId,userId,userRoles,fasResultSetDataBean,folderName);
					modelAndView = new ModelAndView("audit_searchFileArchiveResults", "fasResultsetDataBean", fasResultSetDataBean);
				}else{
					fasResultSetDataBean = searchEngine.getlazyLoadingdata(repId,entityId,userId,userRoles,fasResultSetDataBean,folderName);
					modelAndView = new ModelAndView("searchFileArchiveResults", "fasResultsetDataBean", fasResultSetDataBean);
				}
			}
			
			
			// Adding isTechViewUser boolean variable in the model            
            boolean isTechViewUser = false;
            // A role bean marks a tech-view user only when product id and role id both match; null
            // entries are skipped, getProductId is unboxed so it must not be null, and the first
            // match ends the loop.
            for(UserRoleBean userRoleBean: userRoleBeanList) {
                if(userRoleBean != null) {
                	if(userRoleBean.getProductId().intValue()  == 3) { 

                		int roleId = userRoleBean.getRoleId();
                        if(roleId == 11) { // role 11 of product 3 marks a tech view user
                        		isTechViewUser = true;
                        		break;
                        	}
                        }
                    }

            }
            // Put for first and lazy requests alike.
            modelAndView.addObject("isTechViewUser",isTechViewUser);
            
			/*
			 * Exotic columns of the driving table are listed only for the first search request that is not a call from audit.
			 */
			
			if(fromAudit!=null && fromAudit.equalsIgnoreCase("Y")||lazyloading){
				
			}else{
			  // Built only for a first search outside the audit flow: the exotic columns of the
			  // engine's driving table bean are joined as Table.Column with comma and space, e.g.
			  // ORDERS.NOTES, ORDERS.IMAGE, and the text is empty when there are none.
			  String exoticString = "";
			
			  logger.info("before setting exotic string");
			
			  // Reads the driving table bean from the search engine, so it relies on the
			  // getFASSearchResults call above having just run on that engine.
			  TableBean table =  searchEngine.getDrivingTableBean();
			  
			  List<ColumnBean> columnList = table.getColumnList();
				  for(ColumnBean column: columnList){
					  if(column.isExotic()){
						  if(exoticString.isEmpty()){
							   exoticString = table.getName()+"."+column.getColumnName();
						  }else{
							  exoticString = exoticString+", "+table.getName()+"."+column.getColumnName();
						  }
					  }
				  }
			 modelAndView.addObject("exoticString", exoticString);
			}
			
		    logger.info("after setting exotic string");
		    
			// searchCriteriaBean is non-null only on a first search, so lazy page loads are not
			// audited; the message records the criteria text and the total row count.
			if(searchCriteriaBean != null)
			{
				AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
				String eName= null;
			    AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
		    	auditHeaderBean.setUserID(userId);
		    	auditHeaderBean.setDestRepID(Integer.toString(repId));
		    	auditHeaderBean.setDestRepName(null);
		    	auditHeaderBean.setObjType("ENTITY");
		    	auditHeaderBean.setObjID(null);
		    	auditHeaderBean.setObjName(eName);
		    	auditHeaderBean.setComponent("Data Discovery");
		    	auditHeaderBean.setSrcRepID(null);
		    	auditHeaderBean.setSrcRepName(null);
		    	auditHeaderBean.setAction("action_search");
		    	auditHeaderBean.setAuditLevel("level_search"); 
		    	
		    	String searchCriteria = searchCriteriaBean.toString();
		    	
			     List<String> messages = new ArrayList<String>();
			     messages.add("Search Criteria="+searchCriteria+" - Search Results= "+fasResultSetDataBean.getRowCount()+" no of rows.");
			  
			     auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());
			}
			
			// Flow flags are passed back exactly as received, null when absent, so the result page
			// receives the calling flow.
			modelAndView.addObject("isLegalHoldFlow",request.getParameter("isLegalHoldFlow"));
			modelAndView.addObject("isRetentionFlow",request.getParameter("isRetentionFlow"));
			modelAndView.addObject("isTagFlow",request.getParameter("isTagFlow"));
			
			// The full role bean list is handed to the view as well.
			modelAndView.addObject("UserRoleBean",userRoleBeanList);
			
			return modelAndView;
			
		} catch (Exception e) {
			e.printStackTrace();
            // On failure this handler answers with a JSON error model instead of a results view.
            Map<String, Object> model = new HashMap<String, Object>();
            model.put("error", e.getMessage()); 
            modelAndView = new ModelAndView("jsonView", model);
		}
		
		return modelAndView;
	}
	
	private String getJulian7FromDate(Date date) {
		// Builds year minus 2000 followed by the zero-padded three-digit day of year, using the
		// default calendar: day 7 of 2015 gives 15 and 007, so 15007. The year part is not padded,
		// so day 7 of 2005 gives 5007.
		StringBuilder sb = new StringBuilder();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		sb.append(cal.get(Calendar.YEAR) - 2000);
		sb.append(String.format("%03d", cal.get(Calendar.DAY_OF_YEAR)));

		return sb.toString();
	}
	
	private String removeSurroundedQuotes(String str) {
		// Strips at most one leading and one trailing single quote, each on its own: 'abc' and
		// 'abc both give abc; null, empty or all-blank input is returned unchanged.
		if (str != null && str.trim().length() > 0) {
			if (str.startsWith("'")) {
				str = str.substring(1);
			}
			if (str.endsWith("'")) {
				str = str.substring(0, str.length() - 1);
			}
		}
		return str;
	}
	
	/*
	 *  Get the driving table rows only which satisfies the entered search criteria values
	 */	public ModelAndView openTechViewSearch(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Runs the search in TECH_VIEW mode with no temp folder and returns the rows to the tech
		// view page; tech-view users also get an audit entry naming the driving table's primary
		// key columns.
		ModelAndView modelAndView = null;
		try {
			int repId = Integer.parseInt(request.getParameter("repId"));
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			String auditDrivingTableName = "";
			
			Gson gson = new Gson();
			
			FASResultSetDataBean fasResultSetDataBean = new FASResultSetDataBean();
			
			ArrayList<UserRoleBean> rolesBean =(ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
			ArrayList<String> roles = new ArrayList<String>();
			
			for(UserRoleBean urb : rolesBean){
				logger.info(urb.getRoleName());
				roles.add(urb.getRoleName());
			}
						
			//Next lets create a SearchCriteriaBean from the request
			List<Criteria> criteriaList = new ArrayList<Criteria>();
			Type collectionType = new TypeToken<List<Criteria>>(){}.getType();
			logger.info("[openTechViewSearch] "+request.getParameter("searchCriteriaText"));
			// trim runs before any decoding, and a missing searchCriteriaText parameter fails here
			// and ends in the error view.
			String criteriaTextWithOutSpChar = request.getParameter("searchCriteriaText").trim();
			
			// Here x0024 becomes #, while the transaction and reference table handlers map x0023
			// to # and x0024 to $; clients must encode for the handler they call.
			criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x0024", "#");
			criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x0025", "%");
			criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x0026", "&");
			criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x002B", "+");
			criteriaTextWithOutSpChar = criteriaTextWithOutSpChar.replace("x003E", ">");
			
			criteriaList = gson.fromJson(criteriaTextWithOutSpChar, collectionType);
			
			SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
			for(Criteria criteria : criteriaList){
				searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
			}
			
			//Now find out the driving tables' PK values and store in a audit variable
			
			SearchEngine searchEngine = (SearchEngine)AMBeanFactory.get("fasSearchEngine");
			// Unlike the paged search, no data provider or paging values are set on the fresh
			// result bean before the search.
			fasResultSetDataBean = searchEngine.getFASSearchResults(repId, entityId, userId, searchCriteriaBean, false, fasResultSetDataBean,null,"TECH_VIEW",roles);
			
			List<RowBean> rowbeanList = fasResultSetDataBean.getRowBeanList();
			for(RowBean rb : rowbeanList ){
				List<ColumnBean> cbList = rb.getColumnBeanList();
				// Builds a per-row listing of table, column, value, display name and display flag,
				// written only to the debug log.
				String columnvalues = null;
				for(ColumnBean cb : cbList){
					columnvalues = columnvalues+"\n"+cb.getTableName()+"."+cb.getColumnName()+":"+cb.getColumnValue()+" display name "+cb.getDisplayName()+" is displayable..."+cb.isDisplay();
				}
				logger.debug("row output is : "+columnvalues);
			}
	            boolean isTechViewUser = false;
	            for(UserRoleBean userRoleBean: rolesBean) {
	                if(userRoleBean != null) {
	                	if(userRoleBean.getProductId().intValue()  == 3) { 
	
	                		int roleId = userRoleBean.getRoleId();
	                        if(roleId == 11) { // role 11 of product 3 marks a tech view user
	                        		isTechViewUser = true;
	                        		break;
	                        	}
	                        }
	                    }
	
	            }
	            if(isTechViewUser){
					// Get the driving table name for this entity and store in auditDrivingTableName
					auditDrivingTableName = ilmMetadataDAO.getEntityDrivingTable(entityId);
		    		// The driving table bean and its key constraints are fetched to collect
		    		// primary key column names for the audit text.
		    		TableBean drivingTableBean = ilmMetadataDAO.getEntityDrivingTableBean(repId,entityId,userId,true,true);
		    		List<ConstraintBean> drivingTableConstraints = ilmMetadataDAO.getPkFkConstraintsforaTable(entityId,drivingTableBean);
	
		    		List<String> primaryKeysForDrivingTable = new ArrayList<String>();
		    		
		    		// Interrogate the TableBean for Primary Key Columns
		    		for(int i=0; i<drivingTableConstraints.size();i++){
		    			// Only constraints whose trimmed type is P, in any case, contribute, and
		    			// every column of each such constraint is added in list order, so a
		    			// composite key yields all its columns.
		    			ConstraintBean cb = drivingTableConstraints.get(i);
		    			if(cb.getType().trim().equalsIgnoreCase("P")){
		    				List<ConstraintColumn> constraintColumnList = cb.getConstraintColumnList();
		    				for(int j =0 ; j<constraintColumnList.size();j++){
		    					ConstraintColumn cColumn = constraintColumnList.get(j);
		    					primaryKeysForDrivingTable.add(cColumn.getColumnName());
		    				}
		    			}
		    		}
	
		    		
					
					 AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
					 String eName= null;
					AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
					auditHeaderBean.setUserID(userId);
					auditHeaderBean.setDestRepID(Integer.toString(repId));
					auditHeaderBean.setDestRepName(null);
				    auditHeaderBean.setObjType("ENTITY");
					auditHeaderBean.setObjID(null);
					auditHeaderBean.setObjName(eName);
					auditHeaderBean.setComponent("Data Discovery");
					auditHeaderBean.setSrcRepID(null);
					auditHeaderBean.setSrcRepName(null);
					auditHeaderBean.setAction("action_view");
					auditHeaderBean.setAuditLevel("level_view");
					    
					String searchCriteria = searchCriteriaBean.toString();
					    
				    List<String> messages = new ArrayList<String>();
					// The key list is rendered by List.toString, e.g. [ORDER_ID, LINE_NO]; the
					// action and level are the view ones, not the search ones.
					messages.add("Tech View Search Criteria="+searchCriteria+" - Primary Key(s) of Driving Table= "+primaryKeysForDrivingTable);
				     
					auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());
	            }
			
			modelAndView = new ModelAndView("searchFileArchiveTechView","fasResultsetDataBean",fasResultSetDataBean);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors go to the same tech view page under the error key rather than to JSON.
			modelAndView = new ModelAndView("searchFileArchiveTechView","error", e.getMessage());
		}
		return modelAndView;
	}
	
	public ModelAndView getTransactionTableRows(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Runs the criteria against each child of the chosen entity table and returns one result
		// bean per child table to the incremental tech view.
		ModelAndView modelAndView = null;
		try {
			int repId = Integer.parseInt(request.getParameter("repId"));
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			String tableName = request.getParameter("tableName");
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			
			Gson gson = new Gson();
			
			//Next lets create a SearchCriteriaBean from the request
			List<Criteria> criteriaList = new ArrayList<Criteria>();
			Type collectionType = new TypeToken<List<Criteria>>(){}.getType();
			
			logger.info("REQUEST PARAMETER " + request.getParameter("searchCriteriaText"));
			
			String searchCriteriaText = request.getParameter("searchCriteriaText");
			
			// tableName and the criteria text get the same seven replacements, turning x0023,
			// x0025, x002B, x003E, x0026, x003C and x0024 back into #, %, +, >, &, < and $.
			if(tableName != null) {
				tableName = tableName.replace("x0023", "#");
                tableName = tableName.replace("x0025", "%");
                tableName = tableName.replace("x002B", "+");
                tableName = tableName.replace("x003E", ">");
                tableName = tableName.replace("x0026", "&");
                tableName = tableName.replace("x003C", "<");
                tableName = tableName.replace("x0024", "$");	
			}
			
			if(searchCriteriaText != null) {
				searchCriteriaText = searchCriteriaText.replace("x0023", "#");
                searchCriteriaText = searchCriteriaText.replace("x0025", "%");
                searchCriteriaText = searchCriteriaText.replace("x002B", "+");
                searchCriteriaText = searchCriteriaText.replace("x003E", ">");
                searchCriteriaText = searchCriteriaText.replace("x0026", "&");
                searchCriteriaText = searchCriteriaText.replace("x003C", "<");
                searchCriteriaText = searchCriteriaText.replace("x0024", "$");
			}
			
			criteriaList = gson.fromJson(searchCriteriaText, collectionType);
			
			SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
			for(Criteria criteria : criteriaList){
				searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
			}
			
			List<TableBean> entityTableBeanList = ilmMetadataDAO.getEntityTableBeans(repId, entityId, userId, false, true);
			
			TableBean entityTableBean = null;
			// Finds the requested table by case-insensitive name; the first match ends the loop,
			// and entityTableBean stays null when nothing matches.
			for(TableBean tableBean : entityTableBeanList){
				if(tableName.equalsIgnoreCase(tableBean.getName())){
					entityTableBean = tableBean;
					break;
				}
			}
			
			TableBean entityDrivingTableBean = ilmMetadataDAO.getEntityDrivingTableBean(repId,entityId,userId,false,true);
	

			// Child tables of the chosen table within the entity's table list; the set's iteration
			// order sets the order of the results.
			Set<TableBean> entityTableChildTableSet = ilmMetadataDAO.getChildTableSet(entityTableBean, entityTableBeanList);
			
			FASResultSetDataBean fasResultSetDataBean = null;
			List<FASResultSetDataBean> fasResultSetDataBeanList = new ArrayList<FASResultSetDataBean>();
			SearchEngine searchEngine = (SearchEngine)AMBeanFactory.get("fasSearchEngine");
			
			// Each child table gets its own SearchCriteriaBean rebuilt from the same parsed
			// criteria and its own result bean, so nothing from one table's search carries into
			// the next.
			for(TableBean tableBean : entityTableChildTableSet){
				searchCriteriaBean = new SearchCriteriaBean();
				for(Criteria criteria : criteriaList){
					searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
				}
				fasResultSetDataBean = new FASResultSetDataBean();
				DataRepositoryDefBean repositoryBean=null;
				// The return value is not used: the bean added to the list is the one passed in,
				// so the engine must write its results into it; mode C, a null temp folder and a
				// null repository bean are passed.
				searchEngine.getFASSearchResults(tableBean, entityDrivingTableBean, entityTableBeanList,searchCriteriaBean, repId, entityId, userId, fasResultSetDataBean,null,"C",repositoryBean);
				fasResultSetDataBeanList.add(fasResultSetDataBean);
			}
			
			for(FASResultSetDataBean fasrsbean : fasResultSetDataBeanList){
				List<RowBean> rowbeanList = fasrsbean.getRowBeanList();
				for(RowBean rb : rowbeanList ){
					List<ColumnBean> cbList = rb.getColumnBeanList();
					String columnvalues = null;
					for(ColumnBean cb : cbList){
						columnvalues = columnvalues+"\n"+cb.getTableName()+"."+cb.getColumnName()+":"+cb.getColumnValue();
					}
				}
			}
			
			// The whole list goes to the view under fasResultSetDataBeanList, one entry per child
			// table, empty when the table has no children.
			modelAndView = new ModelAndView("searchFileArchiveTechViewIncremental","fasResultSetDataBeanList",fasResultSetDataBeanList);
			return modelAndView;
		} catch (Exception e) {
			e.printStackTrace();
			modelAndView = new ModelAndView("searchFileArchiveTechViewIncremental","error", e.getMessage());
		}
		return modelAndView;
	}
	
	
	
	/*
	 *  Renders the matching transactions through the entity's XSL; forwards to the tech view when the entity has no XSL.
	 */	public ModelAndView openAppViewSearch(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ModelAndView modelAndView = null;
		try {
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
	    	ServletContext context = request.getSession().getServletContext();
			String strWebPath = context.getRealPath("/web");
			String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
			
			String auditDrivingTableName = "";
			
			// The stylesheet is found by entity id under xsl in the application root, e.g. entity
			// 42 uses xsl/42.xsl; its existence decides between the app view and a forward to the
			// tech view.
			File xslFile = new File(strContextPath+"xsl"+File.separator+entityId+".xsl");
			
			if(xslFile!=null && xslFile.exists()){
				
				int repId = Integer.parseInt(request.getParameter("repId"));
				UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
				int userId = userBeanObj.getUserID();
				
				// These ids are handed to the export engine along with the criteria.
				Map<String, Integer> ids = new HashMap<String, Integer>();
				ids.put("repId", repId);
				ids.put("entityId", entityId);
				ids.put("userId",userId);
				
				Gson gson = new Gson();
				
				//Next lets create a SearchCriteriaBean from the request
				List<Criteria> criteriaList = new ArrayList<Criteria>();
				Type collectionType = new TypeToken<List<Criteria>>(){}.getType();
				// Here the criteria text is parsed as received, with no URL decoding or marker
				// replacement.
				criteriaList = gson.fromJson(request.getParameter("searchCriteriaText"), collectionType);
				
				SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
				for(Criteria criteria : criteriaList){
					searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
				}
	
				ExportEngine exportEngine = (ExportEngine)AMBeanFactory.get("exportEngine");
			    String folderName = FileUtil.getTempDirectory(strContextPath);
				
			    // Export goes to a uniquely named temp XML file in the temp directory;
			    // deleteOnExit removes it at JVM exit if the explicit delete after the transform
			    // is not reached.
			    File exportTransactionFile = File.createTempFile("Transaction_"+new Date().getTime(), ".xml",new File(folderName));
			    exportTransactionFile.deleteOnExit();
				
				exportEngine.export(entityId, repId, searchCriteriaBean, exportTransactionFile, userId,"XML",ids);
				
				StreamSource stylesource = new StreamSource(xslFile);
				StreamSource source = new StreamSource(exportTransactionFile);
				
				TransformerFactory factory = TransformerFactory.newInstance();
			    // A new Transformer is compiled from the stylesheet on every request.
			    Transformer transformer = factory.newTransformer(stylesource);
			    
			    OutputStream os =  response.getOutputStream();
			    // The stylesheet gets the export file's absolute path with backslashes turned into
			    // forward slashes, and the repository id is kept in the session under REP_ID.
			    transformer.setParameter("TRANSACTION_XML", exportTransactionFile.getAbsolutePath().replaceAll("\\\\", "/"));
			    request.getSession().setAttribute("REP_ID",repId);
			    
			    StreamResult result = new StreamResult(os);
			    
			    // Transform output goes straight to the response output stream, so the page
			    // content is already written before the view below is created.
			    transformer.transform(source, result);
			    exportTransactionFile.delete();
			    
			    boolean isTechViewUser = false;
	            
	            ArrayList<UserRoleBean> userRoleBeanList =(ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
	            for(UserRoleBean userRoleBean: userRoleBeanList) {
	                if(userRoleBean != null) {
	                	if(userRoleBean.getProductId().intValue()  == 3) { 

	                		int roleId = userRoleBean.getRoleId();
	                        if(roleId == 11) { // role 11 of product 3 marks a tech view user
	                        	isTechViewUser = true;
	                        	break;
	                        }
	                    }

	                }

	            }
				
				// Same primary key collection and view audit as openTechViewSearch, with App view
				// in the message text.
				if(isTechViewUser){
					// Get the driving table name for this entity and store in auditDrivingTableName
					auditDrivingTableName = ilmMetadataDAO.getEntityDrivingTable(entityId);
					TableBean drivingTableBean = ilmMetadataDAO.getEntityDrivingTableBean(repId,entityId,userId,true,true);
					List<ConstraintBean> drivingTableConstraints = ilmMetadataDAO.getPkFkConstraintsforaTable(entityId,drivingTableBean);
					List<String> primaryKeysForDrivingTable = new ArrayList<String>();
		    		
					// Interrogate the TableBean for Primary Key Columns
					for(int i=0; i<drivingTableConstraints.size();i++){
						ConstraintBean cb = drivingTableConstraints.get(i);
		    			if(cb.getType().trim().equalsIgnoreCase("P")){
		    				List<ConstraintColumn> constraintColumnList = cb.getConstraintColumnList();
		    				for(int j =0 ; j<constraintColumnList.size();j++){
		    					ConstraintColumn cColumn = constraintColumnList.get(j);
		    					primaryKeysForDrivingTable.add(cColumn.getColumnName());
		    				}
		    			}
					}
		    		
					AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
					String eName= null;
					AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
					auditHeaderBean.setUserID(userId);
					auditHeaderBean.setDestRepID(Integer.toString(repId));
					auditHeaderBean.setDestRepName(null);
					auditHeaderBean.setObjType("ENTITY");
					auditHeaderBean.setObjID(null);
					auditHeaderBean.setObjName(eName);
					auditHeaderBean.setComponent("Data Discovery");
					auditHeaderBean.setSrcRepID(null);
					auditHeaderBean.setSrcRepName(null);
					auditHeaderBean.setAction("action_view");
					auditHeaderBean.setAuditLevel("level_view");
	
					String searchCriteria = searchCriteriaBean.toString();
							    
					List<String> messages = new ArrayList<String>();
					messages.add("App view Search Criteria="+searchCriteria+" - Primary Key(s) of Driving Table= "+primaryKeysForDrivingTable);
							        
					auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());
				}
						
			
			    modelAndView = new ModelAndView("searchFileArchiveAppView");
			    
			} else {
					
				 	// Without an XSL the request is forwarded to the openTechViewSearch action
				 	// with its original parameters, and null is returned so the framework renders
				 	// no view of its own.
				 	RequestDispatcher dispatcher =	getServletContext()
									.getRequestDispatcher("/fileArchiveSearch.htm?action=openTechViewSearch");
					dispatcher.forward(request, response);
					 modelAndView = null;
				
			}
		} catch (RuntimeException e) {
			// Only runtime exceptions are caught here; checked ones, such as transformer or I/O
			// failures, propagate out of the handler.
			e.printStackTrace();
			modelAndView = new ModelAndView("searchFileArchiveAppView","error", e.getMessage());
		}
		
		return modelAndView;
	}
	
	public ModelAndView validateEntity(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView modelAndView = null;
		
		try {
			int repId = Integer.parseInt(request.getParameter("repId"));
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			
			Map model = new HashMap();
			// Whatever validateEntity reports for this repository, entity and user is returned
			// under validEntity in the JSON model; errors become an error entry.
			model.put("validEntity",ilmMetadataDAO.validateEntity( repId, entityId, userId));
			
		
			modelAndView = new ModelAndView("jsonView", model);
			
		} catch (Exception e) {
			e.printStackTrace();
			modelAndView = new ModelAndView("jsonView","error", e.getMessage());
		}
		return modelAndView;
	}
	
	public ModelAndView getRefereceTables(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Searches the reference tables linked to the chosen table and returns one result bean per
		// reference table.
		ModelAndView modelAndView = null;
		try {
			
			int repId = Integer.parseInt(request.getParameter("repId"));
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			String tableName = request.getParameter("tableName");
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			
			if(tableName != null) {
				tableName = tableName.replace("x0023", "#");
                tableName = tableName.replace("x0025", "%");
                tableName = tableName.replace("x002B", "+");
                tableName = tableName.replace("x003E", ">");
                tableName = tableName.replace("x0026", "&");
                tableName = tableName.replace("x003C", "<");
                tableName = tableName.replace("x0024", "$");	
			}
			
			Set<TableBean> referenceTableSet = new HashSet<TableBean>();
			// The DAO fills referenceTableSet in place rather than returning a set.
			this.ilmMetadataDAO.getReferenceTables(repId, entityId, userId, tableName, referenceTableSet);
			
			Gson gson = new Gson();
			
			//Next lets create a SearchCriteriaBean from the request
			List<Criteria> criteriaList = new ArrayList<Criteria>();
			Type collectionType = new TypeToken<List<Criteria>>(){}.getType();
			
			logger.info("request is "+request.getParameter("searchCriteriaText"));
			
			String searchCriteriaText = request.getParameter("searchCriteriaText");
			
			if(searchCriteriaText != null) {
				searchCriteriaText = searchCriteriaText.replace("x0023", "#");
                searchCriteriaText = searchCriteriaText.replace("x0025", "%");
                searchCriteriaText = searchCriteriaText.replace("x002B", "+");
                searchCriteriaText = searchCriteriaText.replace("x003E", ">");
                searchCriteriaText = searchCriteriaText.replace("x0026", "&");
                searchCriteriaText = searchCriteriaText.replace("x003C", "<");
                searchCriteriaText = searchCriteriaText.replace("x0024", "$");
			}
			
			criteriaList = gson.fromJson(searchCriteriaText, collectionType);
			SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
			for(Criteria criteria : criteriaList){
				// Criteria with a null or empty condition get OR here, before the first copy into
				// a search bean, so every per-table copy below sees OR as well.
				if(criteria.getCondition()==null || "".equalsIgnoreCase(criteria.getCondition())){
					criteria.setCondition("OR");
				}
				searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
			}
			
			SearchEngine searchEngine = (SearchEngine)AMBeanFactory.get("fasSearchEngine");
			
			// This local DAO from the bean factory shadows the injected field for the rest of the
			// method; the reference table lookup above used the field.
			ILMMetadataDAO ilmMetadataDAO = (ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
			List<TableBean> entityTableBeanList = ilmMetadataDAO.getEntityTableBeans(repId, entityId, userId, false, true);
			
			TableBean entityTableBean = null;
			for(TableBean tableBean : entityTableBeanList){
				if(tableName.equalsIgnoreCase(tableBean.getName())){
					entityTableBean = tableBean;
					break;
				}
			}
			
			//get driving table bean
			TableBean drivingTableBean = ilmMetadataDAO.getEntityDrivingTableBean(repId,entityId,userId,true,true);
			// referenceTableList holds the chosen entity table first and then every reference
			// table; it is passed as table context to each search, while the loop below searches
			// only the reference tables.
			List<TableBean> referenceTableList = new ArrayList<TableBean>();
			referenceTableList.add(entityTableBean);
			for(TableBean referenceTableBean : referenceTableSet){
				referenceTableList.add(referenceTableBean);
			}

			FASResultSetDataBean fasResultSetDataBean = null;
			List<FASResultSetDataBean> fasResultSetDataBeanList = new ArrayList<FASResultSetDataBean>();
			
			
			for(TableBean referenceTableBean : referenceTableSet){
				searchCriteriaBean = new SearchCriteriaBean();
				for(Criteria criteria : criteriaList){
					searchCriteriaBean.addCriteria(criteria.getTableName(), criteria.getColumnName(), criteria.getColumnType(), criteria.getOperator(), criteria.getValue(), criteria.getLeftParanthesis(), criteria.getRightParanthesis(), criteria.getCaseInsensitive(), criteria.getCondition());
				}
				fasResultSetDataBean = new FASResultSetDataBean();
				DataRepositoryDefBean repositoryBean = null;
				// Mode R with a null temp folder and repository bean; as in the transaction
				// handler, the results are written into the passed bean.
				searchEngine.getFASSearchResults(referenceTableBean, drivingTableBean,referenceTableList, searchCriteriaBean, repId, entityId, userId, fasResultSetDataBean,null,"R",repositoryBean);
				fasResultSetDataBeanList.add(fasResultSetDataBean);
			}
			
			modelAndView = new ModelAndView("searchFileArchiveReferenceTables","fasResultSetDataBeanList",fasResultSetDataBeanList);
			return modelAndView;
		} catch (Exception e) {
			e.printStackTrace();
			// Errors here use the incremental tech view page, not the reference tables page.
			modelAndView = new ModelAndView("searchFileArchiveTechViewIncremental","error", e.getMessage());
		}
		return modelAndView;
	}

	public ILMMetadataDAO getIlmMetadataDAO() {
		return ilmMetadataDAO;
	}

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO) {
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	
	/*
	 * Lists the archive policies for the retention policies popup.
	 */
	public ModelAndView displayRetentionPoliciesPopup(HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		ModelAndView modelAndView = null;
		try {
            // Lists every archive policy from the retention DAO, and searchElementId is passed to
            // the popup view unchanged.
            RetentionMetadataDAO retentionMetadataDAO = (RetentionMetadataDAO)AMBeanFactory.get("retentionMetaDataDAO");
 			List<ArchivePolicyBean> retentionPolicyList = retentionMetadataDAO.getArchivePolicyList();
			
			modelAndView = new ModelAndView("displayRetentionPoliciesPopup", "retentionPolicyList", retentionPolicyList);
			modelAndView.addObject("searchElementId", request.getParameter("searchElementId"));
		} catch (Exception e) {
			e.printStackTrace();
			modelAndView = new ModelAndView("jsonView","error", e.getMessage());
		}
		return modelAndView;
	}
	
	//This method is responsible for validating whether the entity has driving table or not.
	public ModelAndView isEnityHasDrivingTable(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ModelAndView modelAndView = null;
		Map model = new HashMap();
		
		try {
			int entityId = Integer.parseInt(request.getParameter("selectedEntityId"));
			
			// validEntity holds the driving table name when one exists; when the lookup finds no
			// row, Spring's EmptyResultDataAccessException yields N instead, and other failures
			// give an error entry.
			model.put("validEntity",ilmMetadataDAO.getEntityDrivingTable(entityId));
		} catch (EmptyResultDataAccessException E){
			model.put("validEntity","N");
			
		} catch (Exception e) {
			e.printStackTrace();
			model.put("error", e.getMessage());
			
		}
		
		modelAndView = new ModelAndView("jsonView", model);
		
		return modelAndView;
		
		
	}
	

	/*
	 * This method is responsible for checking All table feature is accessible to the user or not
	 * returns true or false accordingly.
	 */
	
	
	public ModelAndView isAllTableAccessibleToUser(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		
		logger.debug("Inside isAllTableAccessibleToUser method");
		
		Map<String, Object> model = new HashMap<String, Object>();
		
		try {
			
			int repId = Integer.parseInt(request.getParameter("repId"));
			UserLoginBean userBeanObj =	(UserLoginBean) request.getSession().getAttribute("userBeanObj");		  
			int userId = userBeanObj.getUserID();
			LegalHoldMetaDAO legalHoldMetaDAO = (LegalHoldMetaDAO)AMBeanFactory.get("legalHoldMetaDAO");
			// The flag comes from the legal hold DAO for this user and repository and is returned
			// as isAllTableAccessibleToUser in the JSON model.
			boolean isAllTableAccessibleToUser = legalHoldMetaDAO.isAllTableAccessibleToUser(userId,repId);
			logger.info("All table feature of Apply legal hold is "+((isAllTableAccessibleToUser==true)?"accessible":"not accessible")+" to "+userBeanObj.getUserName()+" for respository id : "+repId);
			model.put("isAllTableAccessibleToUser", isAllTableAccessibleToUser);
			
			
		} catch (Exception e){
			e.printStackTrace();
			model.put("error", e.getMessage());
		}
		
		return new ModelAndView("jsonView", model);
	}

	
	
	
}
