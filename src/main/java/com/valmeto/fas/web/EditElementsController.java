/*
 * Serves the search-options screen for an entity in two modes, both chosen inside the single
 * handle method. One mode loads an entity's tables, columns and saved display, search and sort
 * choices into a SearchBean for editing. The other reads the submitted checkbox and text fields
 * back into table and column beans and saves them. The SearchBean is carried between requests in
 * the HTTP session under "SearchBean", and the edit path leaves the old column choices there under
 * OLD_SEARCH_OPTIONS_VALUE so a later save writes an edit audit entry instead of a create entry.
 * The metadata DAO supplies table and column lists, while the search-options DAO reads, deletes
 * and inserts the stored options.
 */
package com.valmeto.fas.web;

import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.dao.impl.SearchOptionsDAOImpl;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.EntityBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.TransSearchCriteria;
import com.valmeto.fas.search.command.DrivingTableCheckBean;
import com.valmeto.fas.search.command.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class EditElementsController extends AbstractCommandController{

	/**
	 * Set through its setter; handle uses it to read an entity with its saved options and, on
	 * save, to delete and re-insert those options.
	 */
	private SearchOptionsDAOImpl searchDAO;
	/**
	 * Set through its setter; supplies table ids, column rows, descriptions, the driving table
	 * name, table and column ids, and product family versions.
	 */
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
	
    /**
     * Registering SearchBean as the command class makes the framework bind request parameters onto
     * a new SearchBean, which arrives in handle as the bean argument.
     */
    public EditElementsController() {
		setCommandClass(SearchBean.class);
    }

    //This method will be called for post and get request
	@Override
	protected ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object bean, BindException errors)
			throws Exception {     	
    	    	
		// Resolved below from the bound command, the session or the request, and then shared by
		// both branches.
		SearchBean searchBean = null;

    	logger.debug("Entering into Edit Controller!!");
    	
    	//If it is from jsp
    	if((request.getParameter("button") != null) && (request.getParameter("button").equalsIgnoreCase("Edit")))
    	{
    		searchBean = (SearchBean) bean;
    		logger.debug("search bean is not null!!!");
    		logger.debug("entity name ---> "+ searchBean.getEntityName());
    		logger.debug("entity id is -----> "+ searchBean.getEntityIdInt() +"    "+ searchBean.getEntityId());
    		logger.debug("app name is ----> "+ searchBean.getAppName());
    	}
    	
    	//If it is from redirect
    	else
    	{
    		// On other requests a bean stored earlier wins: the session copy first, then a request
    		// attribute. From the bound command only editSearchCriteria is carried over. The bound
    		// command is used whole only when neither stored bean exists.
    		searchBean = (SearchBean) request.getSession().getAttribute("SearchBean");

    		if (searchBean == null) {
    			searchBean = (SearchBean) request.getAttribute("SearchBean");
    		}

    		if (bean != null) {
    			if (searchBean != null) {
    				if (((SearchBean) bean).getEditSearchCriteria() != null) {
    					searchBean.setEditSearchCriteria(((SearchBean) bean).getEditSearchCriteria());
    				}
    			} else {
    				searchBean = (SearchBean) bean;
    			}
    		}
    	}
    	
    	boolean isEdit = false;
    	
        // The application name is parked in the session under "application"; the new-request
        // branch reads it back and removes it.
        if ((searchBean != null) && (searchBean.getAppName() != null) && !searchBean.getAppName().equalsIgnoreCase("")) {
            request.getSession().setAttribute("application", searchBean.getAppName());
        }

        
    	List<String> childEntityTablesList = new ArrayList<String>();
    	Map<String ,List<String[]>> tablesData = new HashMap<String, List<String[]>>();
    	Map<String ,List<String[]>> childTablesData = new HashMap<String, List<String[]>>();

    	Map<String,String> tableColsDesc = new HashMap<String, String>();
    	Map<String,String> drivingTableColsPrompt = new HashMap<String, String>();
    	Map<String,String> drivingTableColsDataFormat = new HashMap<String, String>();
    	Map<String,String> drivingTableColsDataConversion = new HashMap<String, String>();
    	final List<DrivingTableCheckBean> drivingTableCheck = new ArrayList<DrivingTableCheckBean>();
    	HashMap<String, Boolean> drivingTableCheckListDisplay = new HashMap<String, Boolean>();
    	HashMap<String, Boolean> drivingTableCheckListSort = new HashMap<String, Boolean>();
    	HashMap<String, Boolean> drivingTableCheckListSearch = new HashMap<String, Boolean>();
        HashMap<String,Boolean> drivingTableColsDataFormatEnableMap = new HashMap<String,Boolean>();

    	HashMap<String,String> drivingTableColsDataConverionEnableMap = new HashMap<String,String>();
    	// The code from here on calls searchBean without a null check.
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__EditSearchCriteria()----->"+ searchBean.getEditSearchCriteria());
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__NewSearchCriteria()----->"+ request.getParameter("newSearchCriteria") );
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__searchCommand.EntityId()----->"+ searchBean.getEntityIdInt());
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__searchCommand.EntityName----->"+ searchBean.getEntityName());
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__searchCommand.Hiddenpfvid()()----->"+ searchBean.getHiddenpfvid());
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__searchCommand.AppName()----->"+ searchBean.getAppName());
    	logger.debug("DSEC _+_+_+_+_+_+_+_HANLDE_+_+_++_+_+_+_+_+__searchCommand.MetaAppName()()----->"+ searchBean.getMetaAppName());

    	
    	
    	EntityBean entityBean = null;
    	
    	
	    // Get the metadata information that is present in request object from Redirect
    	String edit = searchBean.getEditSearchCriteria();
    	
        String entityIdIntFromRequest =  request.getParameter("entityIdInt");
        
        logger.debug("requested entity id ----> " + entityIdIntFromRequest);
        
        String hiddenpfvidFromRequest =  request.getParameter("hiddenpfvid");
        
        logger.debug("requested hidden pfv id ----> " + hiddenpfvidFromRequest);
        
        logger.debug("edit is ---> "+ edit);

        // editSearchCriteria "true" is the marker left on a stored bean once existing options were
        // found, so it selects a full edit load. Otherwise the newSearchCriteria request parameter
        // decides: "Edit" starts an edit and any other value goes to the new or save branch.
        if(edit != null && edit.equals("true")) // Edit request
        {
        	isEdit = true;
        	searchBean.setEdit(true);
        	searchBean.setFlag("edit");
        }
        else
        {
        	edit = request.getParameter("newSearchCriteria");
        }
        
        
        // Example: a first request with newSearchCriteria=Edit enters with isEdit false. A later
        // request whose session bean carries editSearchCriteria "true" enters with isEdit true.
        if(isEdit || ((edit != null) && edit.equals("Edit"))) // For Edit request  
        {
	        try 
	        {
	        	//Entity id, Entity exists or not
		        long entityId = searchBean.getEntityIdInt();

		        // The entity id is taken from the first non-empty source in this order:
		        // entityIdInt, the entityId string, entityNamesId, then the entityIdInt request
		        // parameter. For example, entityIdInt 0, entityId "" and entityNamesId "42" give
		        // 42. A non-numeric string throws and is handled by the outer catch.
		        if(entityId == 0 && searchBean.getEntityId()!=null && !searchBean.getEntityId().equals(""))
		        {
		        	entityId = Integer.valueOf(searchBean.getEntityId()).intValue();
		        }
		        else if(entityId == 0 && searchBean.getEntityNamesId()!=null && !searchBean.getEntityNamesId().equals(""))
		        {
		        	entityId = Integer.valueOf(searchBean.getEntityNamesId()).intValue();
		        }
		        else if(entityId == 0 && entityIdIntFromRequest != null && !entityIdIntFromRequest.equals(""))
		        {
		        	entityId = Integer.valueOf(entityIdIntFromRequest).intValue();
		        }
		        
		    	logger.debug( "EditSearchElementsController->handle->Str-> " + entityId + "   isEdit-->  "+ isEdit);

		        // Only the full edit load reads the stored entity up front, so the current choices
		        // can be recorded for the audit entry written on save.
		        if(isEdit)
		        {	        		
			        try
			        {
			        	//Get entity bean to make audit entries
			        	entityBean = searchDAO.getEntity(entityId, true);
			    		logger.debug("retreiving entity from database in edit element controller...............");
			    		
			        	// The current choices are flattened into text in the same format the save
			        	// step uses for the new value, so the audit message sets like against
			        	// like. Example: display A and B and sort B give "Display columns= A, B,
			        	// / Sort columns= B, ".
			        	TransSearchCriteria oldTransSearchCriteria = entityBean.getTransactionCriteria();
			        	
			            String old_value = null;
			            List<TableBean> oldTablesList = oldTransSearchCriteria.getTableBeans();

			        	StringBuffer old_DisplayColumns = new StringBuffer();
			        	StringBuffer old_SortColumns = new StringBuffer();
			        	StringBuffer old_SearchColumns = new StringBuffer();
			        	for(TableBean oldTable : oldTablesList){
			        		List<ColumnBean> old_columns = oldTable.getColumnList();
			        		for(ColumnBean old_col: old_columns) {
			        			if(old_col.isDisplay()){
			        				old_DisplayColumns.append(old_col.getColumnName() + ", ");
			        			}
			        			if(old_col.isSort()){
			        				old_SortColumns.append(old_col.getColumnName() + ", ");
			        			}
			        			if(old_col.isSearch()){
			        				old_SearchColumns.append(old_col.getColumnName() + ", ");
			        			}				
			        		}
			        	}
			        	old_value = "Display columns= " + old_DisplayColumns.toString() + " / Sort columns= " + old_SortColumns.toString();
			        	//Keep this values into Session to use later on 
			        	request.getSession(false).setAttribute("OLD_SEARCH_OPTIONS_VALUE",old_value);
			        	// Identifying fields flow both ways. Non-empty values from the stored
			        	// entity are copied onto searchBean, then searchBean's non-empty values
			        	// are written back onto the entity before it is attached as the search
			        	// entity bean.
			        	if(entityBean != null){
				            if (entityBean.getEntityId() != 0) {
				                searchBean.setEntityIdInt(entityBean.getEntityId());
				            }
				            if ((entityBean.getEntityName().equals("")==false) && (entityBean.getEntityName().equals(null)==false)) {
				                searchBean.setEntityName(entityBean.getEntityName());
				            }				            
				            if ((entityBean.getMetaApp() != "") && (entityBean.getMetaApp() != null)) {
				            	logger.debug("In audit entity---->"+ entityBean.getMetaApp());	
				                searchBean.setMetaAppName(entityBean.getMetaApp());
				            }				            
				            if ((entityBean.getPfName() != "") && (entityBean.getPfName() != null)) {						                
				                searchBean.setPfVersionName(entityBean.getPfName());
				            }
				            if (entityBean.getPfvId() != 0) {
				                searchBean.setPfvId(entityBean.getPfvId());
				            }
				        						            
				            if(searchBean.getEntityIdInt() !=0)
				            {
				            	entityBean.setEntityId(searchBean.getEntityIdInt());
				            }
				            if ((searchBean.getEntityName().equals("")==false) && (searchBean.getEntityName().equals(null)==false)) {
				            	entityBean.setEntityName(searchBean.getEntityName());
				            }	
				            if ((searchBean.getMetaApplicationId() != "") && (searchBean.getMetaApplicationId() != null)) {
				            	logger.debug("In audit---->"+ searchBean.getMetaAppName());	
				            	entityBean.setMetaApp(searchBean.getMetaAppName());
				            }
				            if ((searchBean.getPfVersionName() != "") && (searchBean.getPfVersionName() != null)) {
				            	logger.debug("In audit---->"+ searchBean.getPfVersionName());	
				            	entityBean.setPfName(searchBean.getPfVersionName());
				            	
				            }
				            if (searchBean.getPfvId()!=0) {
				            	entityBean.setPfvId(searchBean.getPfvId());
				            }	
				        	searchBean.setSearchEntityBean(entityBean);
			        	}
			        }
			        catch(Exception e)
			        {
			        	logger.info("Could not get elements for entity. ");
			        	logger.info(e.getMessage());

			        }
		        }
		        
		        EntityBean searchElementBean = null;
		        
		        String popTable = searchBean.getPopTable();
		        
		        // A popup table request starts the child table list with that table and sets the
		        // popup flag on the bean.
		        if(popTable != null)
		        {
		        	searchBean.setFlagPopup("popup");
		        	childEntityTablesList.add(popTable);
		        }
		        else
		        {
		        	childEntityTablesList = new ArrayList<String>();
		        }
		    
		        try{
		        	// A lookup failure leaves searchElementBean null, so the code carries on as if
		        	// no options were stored.
		        	searchElementBean = searchDAO.getEntity(entityId,true);
		        }
		        catch(Exception e)
		        {
		        	logger.debug("In edit element CONTROLLER------>entity is null");
		        }
		        // On the first edit request, stored options for the entity switch the flow to the
		        // existing-options view. The bean is marked with editSearchCriteria "true" and
		        // saved in the session, so the next request takes the full isEdit path.
		        if(searchElementBean != null && !isEdit)
		        {
		        	searchBean.setSearchEntityBean(searchElementBean);
		        	searchBean.setEntityExists(true);
		        	searchBean.setEdit(true);
		        	searchBean.setEditSearchCriteria("true");

		        	request.getSession().setAttribute("SearchBean", searchBean);
		        	
		        	return new ModelAndView("fasEditExistSearchOptions","SearchBean",searchBean);
		        }
		        
		    	logger.debug("entity id is " + entityId);
		        
		    	List<String> tablefrom = dao.getTables(entityId);
		        
		        // An entity with no tables raises an exception; the catch below turns its message
		        // into errMsg and shows the search elements view.
		        if (tablefrom == null || tablefrom.isEmpty())
		        {
		        	throw new Exception("The entity tables are not found.");
		        }
		
				logger.info("searchBean.getHiddenpfvid()---->"+searchBean.getHiddenpfvid());
		        // hiddenpfvid must hold a number here; null or non-numeric text throws and lands
		        // in the outer catch.
		        Integer pfv_id = Integer.parseInt(searchBean.getHiddenpfvid());

		        // getTableIds maps table id to table name, so tablesData ends up keyed by table
		        // name with each value holding that table's column rows.
		        Map<String, String> tableIds = dao.getTableIds(entityId);
		        for(String tableId : tableIds.keySet()) {
		    		logger.info("table iD!!!!!!!!>" + tableId);
		    		logger.info("table NAME!!!!!!!!>" + tableIds.get(tableId));
		    		tablesData.put(tableIds.get(tableId), dao.getTableColumnsForEntity(tableId));
		        }
		            
		        // The popup table's column rows are copied into the child table data under the
		        // same name.
		        if(searchBean.getPopTable()!=null)
		        {
		        	childTablesData.put(searchBean.getPopTable(), tablesData.get(searchBean.getPopTable()));
		        }
		        for(int i = 0 ; i < childTablesData.size(); i++)
		        {
		        	String data = childEntityTablesList.get(i);
		        	logger.info("child table:" + data);
		        }
		        
		        String entityDrivingTable = dao.getEntityDrivingTable(entityId);
		        
		        logger.debug("entity driving table is ------> " + entityDrivingTable);
	
		        // Without a driving table the edit form is not built; errMsg is set and control
		        // falls through to the search elements view.
		        if(entityDrivingTable != null)
		        {
		        	Map<String,String> drivingTableColumnsDesc = dao.getColumnsDescForDrivingTable(entityId);
	
		        	logger.debug("size of column description is "+ drivingTableColumnsDesc.size());
	
		    		int count = 0;	    	
		    		
		    		// For each loaded table, every saved non-driving table name is added to the
		    		// child list. Any loaded table that is in that list and is not the driving
		    		// table has its column rows copied into childTablesData.
		    		for(String table : tablesData.keySet())
		    		{					   				
	
		    			if(searchBean.getSearchEntityBean()!=null && searchBean.getSearchEntityBean().getTransactionCriteria()!=null) {
			    			for(TableBean tableBean : searchBean.getSearchEntityBean().getTransactionCriteria().getTableBeans()){
					    		
			    				String tableName = tableBean.getName();
					    	
			    				logger.debug("1111111 tablename is -----> "+ tableName);
			    				
					    		if(tableName!=null && !tableName.equals(entityDrivingTable))
					    		{
					    			childEntityTablesList.add(tableName);
					    		}
					    		
					    		if(childEntityTablesList.contains(table) && tableColsDesc != null)
					    		{
					    			if(table.equals(entityDrivingTable)==false)
					    			{
					    				childTablesData.put(table, tablesData.get(table));
					    			}
					    		}
			    			}
		    			}
		    		
		    		}
		        
					List<String[]> drivingTableColumns = null;
					List<String> exoticColumns = new ArrayList<String>();
					//getting the columns of the driving table
					for(String table : tablesData.keySet()) 
					{
						if(table.equals(entityDrivingTable))
						{
							drivingTableColumns = tablesData.get(table);
							break;
						}
					}
		        
		        	// The second element of each driving-table column row becomes an entry of
		        	// exoticColumns.
		        	for (String[] colType : drivingTableColumns) 
		        	{
						exoticColumns.add(colType[1]);
					}
		        	
		        	// Either a request attribute named entityBean or an isEdit=true parameter also
		        	// switches edit mode on here. entityBean is replaced by that attribute, which
		        	// may be null.
		        	entityBean = (EntityBean) request.getAttribute("entityBean");
					
					if(entityBean != null)
					{
						isEdit = true;
					}
					
				    String temp = request.getParameter("isEdit");
				    if(temp != null && temp.equals("true"))
				    {
				    	isEdit = true;
				    }

					logger.info("searchBean.isViewPopup()--->"+searchBean.isViewPopup());
					logger.info("searchBean.getPopTable()--->"+searchBean.getPopTable());

					EntityBean preSelectedSearchBean = searchBean.getPreSelectedData();
					
					// In edit mode the preselection falls back to the entity from the request
					// attribute.
					if(isEdit && preSelectedSearchBean == null)
					{
						preSelectedSearchBean = entityBean;
					}
					if(searchBean.getSearchEntityBean() != null)
					{
						logger.info("searchBean.getSearchEntityBean().getEntityName()----->"+searchBean.getSearchEntityBean().getEntityName());
						logger.info("searchBean.getSearchEntityBean().getEntityId()----->"+searchBean.getSearchEntityBean().getEntityId());

						// Builds the checkbox and field models from the saved criteria, one table
						// at a time.
						List<TableBean> transTables = null;
			        	if(searchBean.getSearchEntityBean().getTransactionCriteria()!=null) {
				        	transTables = searchBean.getSearchEntityBean().getTransactionCriteria().getTableBeans();
							logger.info("transTables size"+ transTables.size());
				    		for (TableBean table : transTables) 
				    		{
				    			List<ColumnBean> columns = table.getColumnList();
					    		
					    		// Fresh maps for each table give every DrivingTableCheckBean its
					    		// own maps. After the loop these variables hold only the last
					    		// table's maps, which is why setColumnsDesc later receives the
					    		// last table's prompts.
					    		drivingTableColsPrompt = new HashMap<String,String>();
					    		drivingTableColsDataFormat = new HashMap<String,String>();
					    		drivingTableColsDataConversion = new HashMap<String,String>();
					            drivingTableColsDataFormatEnableMap = new HashMap<String,Boolean>();
		
						    	drivingTableCheckListDisplay = new HashMap<String, Boolean>();
						    	drivingTableCheckListSearch = new HashMap<String, Boolean>();
						    	drivingTableCheckListSort = new HashMap<String, Boolean>();

						    	DrivingTableCheckBean drivingTableCheckDisplayBean = new DrivingTableCheckBean();
								DrivingTableCheckBean drivingTableCheckSearchBean = new DrivingTableCheckBean();
								DrivingTableCheckBean drivingTableCheckSortBean = new DrivingTableCheckBean();
								DrivingTableCheckBean drivingTableCheckPromptBean = new DrivingTableCheckBean();
								
								DrivingTableCheckBean drivingTableDataFormatBean = new DrivingTableCheckBean();
								DrivingTableCheckBean drivingTableDataConversionBean = new DrivingTableCheckBean();
						    	
						    	for (ColumnBean column : columns) 
						    	{
			    						logger.info("tableColDesKeySet11111>"+column.getColumnName()+"  "+column.getDisplayName());
																		
								    	drivingTableCheckListDisplay.put(column.getColumnName(), column.isDisplay());
							    		drivingTableCheckListSearch.put(column.getColumnName(), column.isSearch());
							    		drivingTableCheckListSort.put(column.getColumnName(), column.isSort());
							    		
							    		// The prompt falls back to the column name when a column
							    		// has no display name.
							    		if(column.getDisplayName() != null && column.getDisplayName().length() > 0){
							    			drivingTableColsPrompt.put(column.getColumnName(),column.getDisplayName());
							    		}else{
							    			drivingTableColsPrompt.put(column.getColumnName(),column.getColumnName());
							    		}
							    		drivingTableColsDataFormat.put(column.getColumnName(), column.getDataFormat());
							    		
							    		drivingTableColsDataConversion.put(column.getColumnName(), column.getDataConversion());

							    		logger.info("drivingTableColsDataConversion.put = "+ column.getColumnName()+" , "+column.getDataConversion());
							    		
							    		drivingTableColsDataFormatEnableMap.put(column.getColumnName(), column.isFormatData());
							    		
						    	}
						    	
						    	drivingTableCheckDisplayBean.setTableBean(table);
							    drivingTableCheckDisplayBean.setDrivingTableCheckMap(drivingTableCheckListDisplay);
								drivingTableCheckDisplayBean.setCheckBoxType("disp");

						    	drivingTableCheckSearchBean.setTableBean(table);
							    drivingTableCheckSearchBean.setDrivingTableCheckMap(drivingTableCheckListSearch);
								drivingTableCheckSearchBean.setCheckBoxType("search");

						    	drivingTableCheckSortBean.setTableBean(table);
							    drivingTableCheckSortBean.setDrivingTableCheckMap(drivingTableCheckListSort);
								drivingTableCheckSortBean.setCheckBoxType("sort");
								
						    	drivingTableCheckPromptBean.setTableBean(table);
						    	drivingTableCheckPromptBean.setDrivingTablePromptMap(drivingTableColsPrompt);
						    	drivingTableCheckPromptBean.setCheckBoxType("alias");
						    	
								drivingTableDataFormatBean.setTableBean(table);
								drivingTableDataFormatBean.setDrivingTableDataFormatMap(drivingTableColsDataFormat);
								drivingTableDataFormatBean.setDrivingTableDataFormatEnableMap(drivingTableColsDataFormatEnableMap);

								drivingTableDataFormatBean.setCheckBoxType("dataFormat");
								
								drivingTableDataConversionBean.setTableBean(table);
								drivingTableDataConversionBean.setDrivingTableDataConversionMap(drivingTableColsDataConversion);

								drivingTableDataConversionBean.setCheckBoxType("convert");
						    	
						    	// Six beans are appended for each table, always in this order:
						    	// disp, search, sort, alias, dataFormat, convert. Three saved
						    	// tables therefore give eighteen entries.
						    	drivingTableCheck.add(drivingTableCheckDisplayBean);
						    	drivingTableCheck.add(drivingTableCheckSearchBean);
						    	drivingTableCheck.add(drivingTableCheckSortBean);
						    	drivingTableCheck.add(drivingTableCheckPromptBean);
						    	drivingTableCheck.add(drivingTableDataFormatBean);
						    	drivingTableCheck.add(drivingTableDataConversionBean);

								// For saved non-driving tables that also appear in tablesData,
								// edit mode adds to the child list every loaded non-driving table
								// whose request parameter, named after the table, equals "true".
								if(table.isDrivingTable()==false && tablesData.containsKey(table.getName())) {
							    	if(isEdit)
							    	{
								    	for(String tableSearch : tablesData.keySet())
				    		    		{
				    		    			if(tableSearch != null && "true".equals(request.getParameter(tableSearch)))
				    		    			{
				    		    				if(!tableSearch.equals(entityDrivingTable))
				    		    				{
				    		    					childEntityTablesList.add(tableSearch);
				    		    				}
				    		    			}
				    		    		}
							    	}

							    	List<ColumnBean> columnsChild = table.getColumnList();	
						    		// Rebuilt for each such table, so only the last one's
						    		// descriptions reach setTableColsDesc below. setOnDisplay is
						    		// likewise overwritten for each column and keeps the value for
						    		// the last column.
						    		tableColsDesc = new HashMap<String, String>();
						    		
						    		for (ColumnBean column : columnsChild) 
							    	{
						    			logger.info("tableColDesKeySet22222>"+column.getColumnName()+column.getDisplayName());
								    	tableColsDesc.put(column.getColumnName(),column.getDisplayName());
		
							        	searchBean.setOnDisplay(String.valueOf(searchBean.getDisplay(searchBean.getSearchEntityBean(), table.getName(),column.getColumnName())));
							    	}
							    	
							    }
						    }
					    }
					}
			        // When nothing is saved yet, a single TableBean for the driving table is built
			        // from the metadata column rows. Row element 0 is the name and element 1 is
			        // the type; a missing or "null" description becomes empty.
			        if(searchBean.getSearchEntityBean() == null || searchBean.getSearchEntityBean().getTransactionCriteria()==null) {
			        		
				    		List<TableBean> tablesList = new ArrayList<TableBean>();
							List<String[]> columns = dao.getTableColumnsForDrivingTable(entityId);
		
							TableBean tableBean = new TableBean();
							
							tableBean.setName(entityDrivingTable);						
		
							List<ColumnBean> columnsList = new ArrayList<ColumnBean>();
		
							for (String[] values : columns) {
								if(values == null) {
									continue;
								}
								
								String colName = values[0];
								String colDatatype = values[1];
							
								String colDesc = drivingTableColumnsDesc.get(colName);
								
								if(colDesc == null || colDesc.equals("null")) {
									colDesc = "";
								}
								ColumnBean cBean = new ColumnBean();
								cBean.setColumnName(colName);
								cBean.setColumnType(colDatatype);
								cBean.setDisplayName(colDesc);
		
								columnsList.add(cBean);
							}
		
		
							tableBean.setColumnList(columnsList);
		
							tablesList.add(tableBean);
							
		
				    		// Produces the same six-bean set per table as the saved-criteria path,
				    		// here for the one generated driving table with every flag at its
				    		// ColumnBean default.
				    		for (TableBean table : tablesList) 
				    		{
				    			List<ColumnBean> columnsDriving = table.getColumnList();
				    		
					    		drivingTableColsPrompt = new HashMap<String,String>();
					    		drivingTableColsDataFormat = new HashMap<String,String>();
					    		drivingTableColsDataConversion = new HashMap<String,String>();
					    		drivingTableColsDataFormatEnableMap = new HashMap<String,Boolean>();
					            
					    		drivingTableCheckListDisplay = new HashMap<String, Boolean>();
						    	drivingTableCheckListSearch = new HashMap<String, Boolean>();
						    	drivingTableCheckListSort = new HashMap<String, Boolean>();
		
						    	DrivingTableCheckBean drivingTableCheckDisplayBean = new DrivingTableCheckBean();
						    	DrivingTableCheckBean drivingTableCheckSearchBean = new DrivingTableCheckBean();
						    	DrivingTableCheckBean drivingTableCheckSortBean = new DrivingTableCheckBean();
						    	DrivingTableCheckBean drivingTableCheckPromptBean = new DrivingTableCheckBean();
						    	DrivingTableCheckBean drivingTableCheckDataFormatBean = new DrivingTableCheckBean();
						    	DrivingTableCheckBean drivingTableCheckDataConversionBean = new DrivingTableCheckBean();
				    		
						    	for (ColumnBean column : columnsDriving) {
				    		
									logger.info("tableColDesKeySet333333>"+column.getColumnName()+"  "+column.getDisplayName());
																					
							    	drivingTableCheckListDisplay.put(column.getColumnName(), column.isDisplay());
						    		drivingTableCheckListSearch.put(column.getColumnName(), column.isSearch());
						    		drivingTableCheckListSort.put(column.getColumnName(), column.isSort());
						    		if(column.getDisplayName() != null && column.getDisplayName() != "" && column.getDisplayName().length() > 0){
						    			drivingTableColsPrompt.put(column.getColumnName(),column.getDisplayName());
						    		}
						    		else{
						    			drivingTableColsPrompt.put(column.getColumnName(),column.getColumnName());
						    		}
						    		drivingTableColsDataFormat.put(column.getColumnName(), column.getDataFormat());
						    		
						    		drivingTableColsDataConversion.put(column.getColumnName(), column.getDataConversion());
						    		
						    		drivingTableColsDataFormatEnableMap.put(column.getColumnName(), column.isFormatData());

							    		
						    	}
						    	drivingTableCheckDisplayBean.setTableBean(table);
						    	drivingTableCheckDisplayBean.setDrivingTableCheckMap(drivingTableCheckListDisplay);
						    	drivingTableCheckDisplayBean.setCheckBoxType("disp");
						    	
						    	drivingTableCheckSearchBean.setTableBean(table);
						    	drivingTableCheckSearchBean.setDrivingTableCheckMap(drivingTableCheckListSearch);
						    	drivingTableCheckSearchBean.setCheckBoxType("search");
						    			    	
						    	drivingTableCheckSortBean.setTableBean(table);
						    	drivingTableCheckSortBean.setDrivingTableCheckMap(drivingTableCheckListSort);
						    	drivingTableCheckSortBean.setCheckBoxType("sort");

						    	drivingTableCheckPromptBean.setTableBean(table);
						    	drivingTableCheckPromptBean.setDrivingTablePromptMap(drivingTableColsPrompt);
						    	drivingTableCheckPromptBean.setCheckBoxType("alias");
						    	
						    	drivingTableCheckDataFormatBean.setTableBean(table);
								drivingTableCheckDataFormatBean.setDrivingTableDataFormatMap(drivingTableColsDataFormat);
								drivingTableCheckDataFormatBean.setDrivingTableDataFormatEnableMap(drivingTableColsDataFormatEnableMap);

						    	drivingTableCheckDataFormatBean.setCheckBoxType("dataFormat");
		
						    	drivingTableCheckDataConversionBean.setTableBean(table);
								drivingTableCheckDataConversionBean.setDrivingTableDataConversionMap(drivingTableColsDataConversion);
						    	
						    	drivingTableCheckDataConversionBean.setCheckBoxType("convert");
		
						    	drivingTableCheck.add(drivingTableCheckDisplayBean);
						    	drivingTableCheck.add(drivingTableCheckSearchBean);
						    	drivingTableCheck.add(drivingTableCheckSortBean);
						    	drivingTableCheck.add(drivingTableCheckPromptBean);
						    	drivingTableCheck.add(drivingTableCheckDataFormatBean);
						    	drivingTableCheck.add(drivingTableCheckDataConversionBean);
						    }
				        }
				        
				        // Publishes the built models on the bean, which the edit view reads.
				        searchBean.setDrivingTableCheck(drivingTableCheck);	
				        
						searchBean.setDrivingTableColumns(drivingTableColumns);
						searchBean.setExoticColumns(exoticColumns);
						
						
						
						searchBean.setEntityTablesList(childEntityTablesList);
		        		searchBean.setColumnsDesc(drivingTableColsPrompt);
						searchBean.setEntityDrivingTable(entityDrivingTable);
						searchBean.setTablesData(childTablesData);
				           
						List<String> exoticColumnsForChild = new ArrayList<String>();
						Map<String,List<String[]>> selectedData = childTablesData;
			
						// The second element of every row of every child table is collected into
						// exoticColumnsForChild. The non-empty check guards the first-key lookup
						// in the log line.
						if(!selectedData.isEmpty()) {
							
							Set<String> keys = selectedData.keySet();
							logger.info("selectedTableData key size:"+keys.size() + "--" + keys.toArray()[0]);
			
			
							for (Iterator it1=keys.iterator(); it1.hasNext(); ) {
								String key = (String) it1.next();
			                    logger.info("str:"+key);
			                    List<String[]> childColumnDesc = selectedData.get(key);
		
								
								logger.info("childColumnDesc size:"+childColumnDesc.size());
			
								for(int j = 0; j < childColumnDesc.size(); j++) {
									exoticColumnsForChild.
												add(childColumnDesc.get(j)[1]);
									logger.info("col name:" +childColumnDesc.get(j)[0]+
											"-- col val:" +childColumnDesc.get(j)[1]);
								}
							}
						}
						
						
						searchBean.setExoticColumnsForChild(exoticColumnsForChild);
						searchBean.setTableColsDesc(tableColsDesc);
						
						
	 					logger.debug("Edit Element Controller----> " + searchBean.getMetaAppName());
	
						// The bean's application name is replaced by the meta application name,
						// and pfvId is re-parsed from hiddenpfvid.
						searchBean.setAppName(searchBean.getMetaAppName());				              
			            searchBean.setPfvId(Integer.valueOf(searchBean.getHiddenpfvid()).intValue()); 
				        searchBean.setPreSelectedData(searchBean.getPreSelectedData());
				        
				        // Storing the bean lets the save request and redirects find it again
				        // through the session lookup at the top of handle.
				        request.getSession().setAttribute("SearchBean",searchBean);
					    
				        request.getSession().setAttribute("applicationVersion", searchBean.getPfversion());
				        
				        // The driving table's column descriptions are stored under an attribute
				        // named after the driving table itself.
				        request.getSession().setAttribute(entityDrivingTable,drivingTableColumnsDesc);
				        
				    	request.getSession().setAttribute("tablesData",tablesData);
				    	
						// Get entity and reference tables
				    	List<String[]> entityAndRefTables = dao.getEntityAndRefTables(entityId);
				    	
				    	request.getSession().setAttribute("entityAndRefTables", entityAndRefTables);
		
				        request.getSession().setAttribute("entityDrivingTable", entityDrivingTable);
	
				        // The appName and pfversion request parameters fill their fields only when
				        // those are still null after the steps above.
				        if ((request.getParameter("appName") != null)
				                && (searchBean.getAppName() == null)) {
				            searchBean.setAppName(request.getParameter("appName"));
				            logger.debug(searchBean.getAppName());
				        }				        
				        if ((request.getParameter("pfversion") != null)
				                && (searchBean.getPfVersionName() == null)) {
				        	searchBean.setPfVersionName(request.getParameter("pfversion"));
				            logger.debug(searchBean.getPfVersionName());
				        }
		
				    	logger.debug("passing view to editsearchoptions.jsp");
				    	logger.debug(searchBean.getPfversion());
				    	logger.debug(searchBean.getPfVersionName());
				    	logger.debug(searchBean.getAppName());
				    	logger.debug(searchBean.getMetaAppName());
				    	logger.debug("Number of child tables are---> " + childEntityTablesList.size());
				    	
				        return new ModelAndView("fasEditSearchOptions","SearchBean",searchBean);
		        }
		        else 
		        {
		        	// Reached only when the driving table lookup returned null.
		        	searchBean.setErrMsg("The Entity driving table is not found for the selected entity.");
		        }
	        
		    } catch (Exception e) {
			      e.printStackTrace();
			      searchBean.setErrMsg(e.getMessage() + "Exception occurred, please check the logs.");
		    }
        
	        logger.debug("passing view to searchelements.jsp");
	        return new ModelAndView("fasSearchElements", "SearchBean", searchBean);
	    }
	    else //For New request
		{
	    	// The version and application parked in the session by earlier requests are moved onto
	    	// the bean and removed, so each is used by one request only.
	    	String applicationVersion = (String) request.getSession().getAttribute("applicationVersion");
	    	searchBean.setPfversion(applicationVersion);
	    	request.getSession().removeAttribute("applicationVersion");
	    	String application = (String) request.getSession().getAttribute("application");
	    	searchBean.setAppName(application);
	    	request.getSession().removeAttribute("application");
	    	// The product family version list is refreshed for every request that takes this
	    	// branch.
	    	searchBean.setProductFamilyVersionList(dao.getProductFamilyVersions());
				
			String tempStr = searchBean.getSaveSearchElements();
			logger.info("from EditSearchElementsController processing::" + tempStr);
			// The session value is immediately replaced by the one carried on the command; the
			// session attribute is removed only when the command carries one.
			EntityBean entityInterimBean = (EntityBean)request.getSession().getAttribute("editEntityInterimBean");
			entityInterimBean = searchBean.getEditEntityInterimBean();

			if(entityInterimBean != null) {
				request.getSession().removeAttribute("editEntityInterimBean");
			}   

	    	try 
	    	{
				//Start of save Search
				
				String temp = searchBean.getHiddenpfvid();
				// pfvId stays 0 when hiddenpfvid is absent; non-numeric text throws into the catch
				// below.
				int pfvId = 0;
				
				if(temp != null) {
					pfvId = Integer.parseInt(temp);
				}
				
				// A save runs only when saveSearchElements is non-empty; otherwise the listing
				// view is shown without saving.
				if(tempStr != null && tempStr.length() > 0) {
					
					EntityBean entityBean1= new EntityBean();
					entityBean1.setPfvId(pfvId);
					tempStr = searchBean.getEntityName();
					
					if(tempStr != null) {
						entityBean1.setEntityName(tempStr);
					}
					
					// tempStr is non-null only when a version name is set, and then it is the
					// combined pfversion string that gets split.
					tempStr = searchBean.getPfVersionName();
					if(tempStr != null) {
						tempStr = searchBean.getPfversion();
					}
					
					// The last space-separated token is the version and everything before it is
					// the name. For example, "Product Family 9.1" gives version "9.1" and name
					// "Product Family".
					if(tempStr != null) {
						String[] verArr = tempStr.split(" ");
						String ver = verArr[verArr.length-1];
	
						entityBean1.setPfv(ver);
						entityBean1.setPfName(tempStr.substring(0, tempStr.lastIndexOf(ver)).trim());
					}				
						
					tempStr = searchBean.getMetaAppName();
					logger.debug("edit element controller 2222----->"+ tempStr);
					// The application id is parsed only when present; the meta application name is
					// copied in either case.
					if(tempStr != null) {
						tempStr = searchBean.getMetaApplicationId();
						
						if(searchBean.getMetaApplicationId()!=null && !searchBean.getMetaApplicationId().equals("")){
							entityBean1.setApplicationId(Integer.valueOf(searchBean.getMetaApplicationId()).intValue());
						}	
						entityBean1.setMetaApp(searchBean.getMetaAppName());
					}
					
					tempStr = searchBean.getRefDataLoc();
					
					// "1" maps to Destination, "0" to Source, and a missing value defaults to
					// Destination; any other value leaves the location unset.
					if(tempStr != null){
						
						if(tempStr.equals("1"))
						{
							entityBean1.setRefDataLoc("Destination");
						}
						else if(tempStr.equals("0"))
						{
							entityBean1.setRefDataLoc("Source");
						}						
					}
					else{
						entityBean1.setRefDataLoc("Destination");
					}	
					
					
					String drivingTable = searchBean.getEntityDrivingTable();
					
					long entityIdInt = searchBean.getEntityIdInt();
					
					// When entityIdInt is 0, the entityNamesId string is used if it is non-empty.
					if(entityIdInt == 0 && searchBean.getEntityNamesId()!=null && !searchBean.getEntityNamesId().equals(""))
					{
						entityIdInt=Integer.valueOf(searchBean.getEntityNamesId()).intValue();
			        }
					
					entityBean1.setEntityId(entityIdInt);
					
					List<String> tables = dao.getTables(entityIdInt);
					
					String display = "", search = "", sort = "", prompt = "";
					String dataFormat = ""; String dataConversion = "";
					String value = null;
					
					List<String[]> columns = new ArrayList<String[]>();
					
					logger.info("---------processing for pfvid="+pfvId);
					List<TableBean> tablesList = new ArrayList<TableBean>();

					Map<String, String> tableIds = dao.getTableIds(entityIdInt);
					boolean validDataFormat = true;

					// validDataFormat and InvalidDF are not referred to again in this method.
					StringBuffer InvalidDF = new StringBuffer("Invalid Data Format <br/>");
					 
		        	// Loops over every metadata table of the entity, but only tables whose request
		        	// parameter, named after the table, equals "true" become TableBeans.
		        	for(String metaTableId : tableIds.keySet()) {

		    			logger.info("table id!!!!!!!!>" + metaTableId);
		    			logger.info("table name!!!!!!!!>" + tableIds.get(metaTableId));

		    			// Descriptions are reloaded for each table id, and setTableColsDesc at the
		    			// end of each pass runs for selected and unselected tables alike. The
		    			// value that remains belongs to the last table id in map iteration order.
		    			tableColsDesc = dao.getColumnsDescForTables(metaTableId);
		    			
		    			columns = dao.getTableColumnsForEntity(metaTableId);
		    			
		    			tempStr = request.getParameter(tableIds.get(metaTableId));    			
					    if(tempStr != null && tempStr.equals("true")) {

					    	logger.info("---------processing for table---"+tableIds.get(metaTableId));
							
					    	TableBean tableBean = new TableBean();
							tableBean.setName(tableIds.get(metaTableId));
							
							long metaId = Long.parseLong(metaTableId);
							
							// An id of 0 means the table is not an entity table, so the
							// reference-table id is used and the bean is flagged as a reference
							// table.
							long tabId = dao.getEntityTableId(metaId, entityIdInt);

							if(tabId == 0) {
								tabId = dao.getEntityRefTableId(metaId, entityIdInt);
								tableBean.setReferenceTable(true);
							}

							tableBean.setId(tabId);
							// The driving table name comes from the bean set during the edit load.
							if(drivingTable.equals(tableIds.get(metaTableId))) {
								tableBean.setDrivingTable(true);
							}
														
							List<ColumnBean> columnsList = new ArrayList<ColumnBean>();

							for (String[] values : columns) {
								
								if(values == null) {
									continue;
								}								
								String colName = values[0];
								String colDatatype = values[1];
								
								String colDesc = tableColsDesc.get(colName);
								
								if(colDesc == null || colDesc.equals("null")) {
									colDesc = "";
								}
								
								// Field names combine a prefix, the table name and the column
								// name; table ORDERS and column ID give disp_ORDERS_ID,
								// sort_ORDERS_ID, search_ORDERS_ID, alias_ORDERS_ID,
								// dataFormat_ORDERS_ID and dataConvert_ORDERS_ID.
								display = "disp_" + tableIds.get(metaTableId) + "_" + colName;
						
								sort = "sort_" + tableIds.get(metaTableId) + "_" + colName;
								search = "search_" + tableIds.get(metaTableId) + "_" + colName;
								prompt = "alias_" + tableIds.get(metaTableId) + "_" + colName;
								dataFormat = "dataFormat_" + tableIds.get(metaTableId) + "_" + colName;
								dataConversion = "dataConvert_" + tableIds.get(metaTableId) + "_" + colName;

								ColumnBean cBean = new ColumnBean();
								cBean.setColumnName(colName);
								// Each column's stored id is looked up by the metadata table id
								// and the column name.
								cBean.setId(
										dao.getColumnId(
												metaId,
												cBean.getColumnName()));
								cBean.setColumnType(
										colDatatype);
								
								cBean.setDisplayName(colDesc);
	
								// Browsers submit a checkbox only when it is checked, so a present
								// parameter sets the flag and an absent one leaves the ColumnBean
								// default.
								value = request.getParameter(display);
								
								if(value != null) {
									cBean.setDisplay(true);
								}
	
								value = request.getParameter(search);
								
								if(value != null) {
									cBean.setSearch(true);
								}
								value = request.getParameter(sort);
								
								if(value != null) {
									cBean.setSort(true);
								}
								
								// Any submitted alias, even an empty one, replaces the
								// description. Data format and conversion are taken only when
								// non-blank.
								value = request.getParameter(prompt);
								
								if(value != null) {
									cBean.setDisplayName(value);
								}
								
								value = request.getParameter(dataFormat);
								
								if(value != null && value.trim().length() > 0) {
									cBean.setDataFormat(value);
								}
								
								value = request.getParameter(dataConversion);
								logger.debug("dataConversion_param_name:" + dataConversion+ "::value="+value);
								
								if(value != null && value.trim().length() > 0) {
									cBean.setDataConversion(value);
								}
								
								columnsList.add(cBean);
	
							}
														
							tableBean.setColumnList(columnsList);
							
							tablesList.add(tableBean);
						}
					    searchBean.setTableColsDesc(tableColsDesc);
					    
		        	}
		        	
		        	// The selected tables are wrapped in a new criteria object that becomes the
		        	// full set of options to save.
		        	TransSearchCriteria transBean = new TransSearchCriteria();						
		        	transBean.setTableBeans(tablesList);
		        	
		        	logger.debug("###size of TableBean list1:"+tablesList.size());
		        	logger.debug("###data of TableBean list1:"+tablesList);
					
		        	entityBean1.setTransactionCriteria(transBean);
				
					// The logging below runs before the entity's existing options are deleted and
					// the new table list is inserted, so the save replaces the stored options
					// rather than merging with them.
					logger.debug("----------------------Saving the bean----------------------------");
					logger.debug("size of table bean is "+entityBean1.getTransactionCriteria().getTableBeans());
					
					for(TableBean tBean : entityBean1.getTransactionCriteria().getTableBeans()){
						logger.debug("Entity Id of saving bean is : "+entityBean1.getEntityId());
						logger.debug("table id is "+ tBean.getId() + "  tableName is " + tBean.getName());
						for(ColumnBean cBean : tBean.getColumnList()){
							logger.debug("Column id is : " +cBean.getId() + " Column name is : " +cBean.getColumnName());
							logger.debug("Display : " + cBean.isDisplay());
							logger.debug("Sort : " + cBean.isSort());
							logger.debug("Search : " + cBean.isSearch());
							logger.debug("Propmt : " + cBean.getDisplayName());
							logger.debug("Converstion : " + cBean.getDataConversion());
						}
					}					
					
					
					//Delete all the previous stuff in database
					searchDAO.deleteEntity(entityBean1.getEntityId());
					
					
					//Save the new search options
					searchDAO.insertSearchOptions(entityBean1.getTransactionCriteria().getTableBeans(),entityBean1.getEntityId());
					
					logger.debug("Search Element saved in database");
					/*****************************START OF auditing ******************************* */
					HttpSession session = request.getSession();
					// The user id must be in the session as an Integer; a missing attribute fails
					// the unboxing and goes to the catch below, after the delete and insert above
					// have already run.
					int userId = (Integer)session.getAttribute("APPLIMATION_USERID");
					AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
					AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
					auditHeaderBean.setUserID(userId);
					auditHeaderBean.setDestRepID(null);
					auditHeaderBean.setDestRepName("ILM");
					auditHeaderBean.setObjType("ENTITY");
					auditHeaderBean.setObjID(null);
					auditHeaderBean.setObjName(entityBean1.getEntityName());
					auditHeaderBean.setComponent("Data Discovery");
					auditHeaderBean.setSrcRepID(null);
					auditHeaderBean.setSrcRepName(null);
					
					List<String> messages = new ArrayList<String>();
					StringBuffer dispCol = new StringBuffer();
					StringBuffer sortCol = new StringBuffer();
					StringBuffer searchCol = new StringBuffer();

					// The new values are flattened in the same format as the old value from the
					// edit load.
					for(TableBean table : tablesList){
						List<ColumnBean> tscols = table.getColumnList();
						for(ColumnBean tscol : tscols){
							if(tscol.isDisplay()){
								dispCol.append(tscol.getColumnName()+", ");
							}
							if(tscol.isSort()){
								sortCol.append(tscol.getColumnName() + ", ");
							}
							if(tscol.isSearch()){
								searchCol.append(tscol.getColumnName() + ", ");
							}
						}
					}

					String newValue = "Display columns= " + dispCol.toString()  + " / Sort columns= " + sortCol.toString();
					// An old value left by the edit load marks an update: both values go into one
					// message and the attribute is removed so a later save is not taken as an
					// update again. Without it the entry is logged as a create.
					if(request.getSession(false).getAttribute("OLD_SEARCH_OPTIONS_VALUE") != null){//These are existing search options, so it is an update
						String oldSearchValue = (String)request.getSession(false).getAttribute("OLD_SEARCH_OPTIONS_VALUE");
						request.getSession(false).removeAttribute("OLD_SEARCH_OPTIONS_VALUE");
						auditHeaderBean.setAction("action_edit_search_options");
						auditHeaderBean.setAuditLevel("level_edit_search_options");
						String msg = "Old Value :" + oldSearchValue + " - New Value :" + newValue;
						messages.add(msg);
					}else{
						auditHeaderBean.setAction("action_create_search_options");
						auditHeaderBean.setAuditLevel("level_create_search_options");
						messages.add(newValue);
					}
					
					// The audit entry records the header, the messages and the client's remote
					// address.
					auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());
					
					
					/*****************************END OF auditing ******************************* */
				
				
					//Set the message to screen
					searchBean.setMsg("The search elements defined for the " + entityBean1.getEntityName() + " entity have been saved.");
					
					//For common code.
					searchBean.setSearchEntityBean(entityBean1);									
					logger.debug("passing view to searchelements.jsp 2222222222222222");
					return new ModelAndView("fasSearchElements", "SearchBean", searchBean);	
					
					
				}
				//End of save Search
				
				
			} catch (Exception e) 
			{
				// A save failure sets a fixed error message and falls through to the listing view.
				e.printStackTrace();
		      	searchBean.setErrMsg("Exception occurred, please check the logs.");
		    } 
	    	
	    	logger.debug("passing view to searchelements.jsp 333333333333333");
	    	return new ModelAndView("fasSearchElements", "SearchBean", searchBean);        
		}
	}
}
