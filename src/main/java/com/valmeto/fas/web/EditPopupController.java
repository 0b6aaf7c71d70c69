/*
 * Prepares the edit popup for an entity's search elements. When the bean's viewPopup flag is set,
 * it only renders the fasEditPopUp view. Otherwise it resolves the product family version and
 * entity IDs and loads column descriptions for the requested table. It then builds an EntityBean
 * describing which tables and columns the submitted form selected. The SearchBean is put in
 * request scope, replacing any session copy, and the injected EditElementsController's
 * handleRequest produces the response. Errors during preparation are reported only through the
 * errMsg request attribute, so the delegate still runs.
 */
package com.valmeto.fas.web;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.EntityBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.TransSearchCriteria;
import com.valmeto.fas.search.command.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class EditPopupController extends AbstractCommandController{
	
	/**
	 * Class-bound logger that hides the logger field inherited from the Spring base class.
	 */
	private static final Log logger = LogFactory.getLog(EditPopupController.class);
	
	/**
	 * Delegate whose result is returned for every non-popup request; it must be injected before
	 * such a request arrives.
	 */
	private EditElementsController editElements;

	public EditPopupController(){
		setCommandClass(SearchBean.class);
	}
	

	public EditElementsController getEditElements() {
		return editElements;
	}
	public void setEditElements(EditElementsController editElements) {
		this.editElements = editElements;
	}


	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {

		SearchBean searchBean = (SearchBean) command;
		logger.debug("----------------------------In edit pop up controller--------------------------");
		
		// Early exit for just showing the popup: no IDs are resolved, and the view is returned
		// without a model.
		if(searchBean.isViewPopup()){
			searchBean.setFlag("popup");
			return new ModelAndView("fasEditPopUp");
		}
		
		String helpPage="";
		if(request.getSession(false)!=null){
			request.getSession(false).setAttribute("HelpPage", helpPage);
		}
		EntityBean entityBean;

		String gotoPage = "";
		try {

			ILMMetadataDAOImpl ilmDAO = (ILMMetadataDAOImpl) AMBeanFactory
					.get("ILMMetadataDAO");

			// Only the exact string "true" for isEdit switches the bean into edit mode.
			String tempStr = request.getParameter("isEdit");
			if (tempStr != null && tempStr.equals("true")) {
				searchBean.setEdit(true);
				searchBean.setFlag("popup");
			}
			
			String tableName = request.getParameter("popTable");
			// The hidden PFV field is parsed as an int, and 0 falls back to the bean's pfvId; for
			// example, hiddenpfvid "0" with pfvId 12 yields 12.
			long pfvId = Integer.valueOf(searchBean.getHiddenpfvid()).intValue();

			if (pfvId == 0) {
				pfvId = searchBean.getPfvId();
			}

			long entityIdInt = searchBean.getEntityIdInt();
			
			// A zero entityIdInt is filled from entityId first, then from entityNamesId, and a
			// non-zero value is kept. If both strings are null or empty the ID stays 0. Both
			// strings are parsed as int.
			if (entityIdInt == 0
					&& searchBean.getEntityId() != null
					&& !searchBean.getEntityId().isEmpty()) {
				logger.debug("entity id comes from entityID");
				entityIdInt = Integer.valueOf(searchBean.getEntityId())
						.intValue();
			} else if (entityIdInt == 0 && searchBean.getEntityNamesId() != null
					&& !searchBean.getEntityNamesId().isEmpty()) {
				logger.debug("entity id comes from entityNamesId");
				entityIdInt = Integer.valueOf(searchBean.getEntityNamesId())
						.intValue();

			}
			logger.debug("In edit pop up controller entityId is ------------------->"+entityIdInt);
			// Writing the resolved ID back to both bean fields keeps them in step for
			// populateBean, which reads getEntityIdInt.
			searchBean.setEntityId(Long.toString(entityIdInt));
			searchBean.setEntityIdInt(entityIdInt);
			
			Map<String, String> columnsDesc = ilmDAO
					.getColumnsDesc(entityIdInt, tableName);
			// Holds only the requested popTable's descriptions, keyed by that table name.
			Map<String, Map<String, String>> selectedTableData = new HashMap<String, Map<String, String>>();
			selectedTableData.put(tableName, columnsDesc);
			searchBean.setSelectedTableData(selectedTableData);
			searchBean.setColumnsDesc(columnsDesc);
			entityBean = populateBean(searchBean, request, ilmDAO, pfvId);
			request.setAttribute("preSelectedData", entityBean);
			searchBean.setPreSelectedData(entityBean);
			searchBean.setAddTableFlag(true);
			searchBean.setEditSearchCriteria("true");
			searchBean.setFlag("popup");
			// After this, the request-scoped bean is the only SearchBean under that name for the
			// delegate to find.
			request.getSession().removeAttribute("SearchBean");
			request.setAttribute("SearchBean", searchBean);

		}catch (Exception e) {
				e.printStackTrace();
				request.setAttribute("errMsg",
				"Error while adding the entity table. Please check the logs.");
			}
		return editElements.handleRequest(request, response);
	}

	/**
	 * Builds the pre-selected EntityBean from bean fields and posted form fields, treating a
	 * session attribute named after each table as a cached column-description map.
	 */
	private EntityBean populateBean(SearchBean theSearchBean,
			HttpServletRequest request, ILMMetadataDAOImpl ilmDAO, long pfvId)
			throws Exception {

		EntityBean entityBean = new EntityBean();

		String tempStr = theSearchBean.getEntityName();
		if (tempStr != null) {
			entityBean.setEntityName(tempStr);
		}

		tempStr = theSearchBean.getPfVersionName();
		if (tempStr != null) {
			// The last space-separated token is the version and the text before it is the family
			// name; for example, "Family A 2.0" gives version "2.0" and name "Family A".
			String[] str = tempStr.split(" ");
			String version = str[str.length - 1];
			entityBean.setPfv(version);
			entityBean.setPfName(tempStr.substring(0, tempStr.lastIndexOf(version))
					.trim());

		}

		tempStr = theSearchBean.getMetaAppName();
		if (tempStr != null) {
			entityBean.setMetaApp(tempStr);
		}

		tempStr = theSearchBean.getRefDataLoc();
		if (tempStr != null) {
			// refDataLoc "1" maps to DESTINATION and "0" to SOURCE; any other value leaves it
			// unset.
			if (tempStr.equals("1")) {
				entityBean.setRefDataLoc("DESTINATION");
			} else if (tempStr.equals("0")) {
				entityBean.setRefDataLoc("SOURCE");

			}
		}

		String drivingTable = theSearchBean.getEntityDrivingTable();
		TransSearchCriteria transBean = new TransSearchCriteria();

		long entityId = theSearchBean.getEntityIdInt();
		entityBean.setEntityId(entityId);

		List<String> tables = ilmDAO.getTables(entityId);

		String display = "";
		String search = "";
		String sort = "";
		String prompt = "";
		String dataFormat = "";
		String value = null;
		List<String[]> columns = new ArrayList();
		List<TableBean> tablesList = new ArrayList<TableBean>();
		List<String> exoticColumns = new ArrayList<String>();
		for (String tablename : tables) {
			Map<String,String> tableColsDesc = (Map)request.getSession().getAttribute(tablename);
			// The map's values are table names; only ID entries whose name equals the current
			// table feed the description and column lookups.
			Map<String,String> tableIds=ilmDAO.getTableIds(entityId);
			Set<String> tableIdsKeySet=tableIds.keySet();
			for (Iterator iterator = tableIdsKeySet.iterator(); iterator
					.hasNext();) {
						String tableId = (String) iterator.next();
						logger.info("table id!!!!!!!!>"+tableId);
						if (!tablename.equals(tableIds.get(tableId))) {
							continue;
						}
						// Session-cached descriptions win, and the DAO is asked only when the
						// session holds none for this table.
						if (tableColsDesc==null) {
							tableColsDesc = ilmDAO.getColumnsDescForTables(tableId);
							
						}
						// columns is declared outside the loop, so it keeps the previous table's
						// value when no ID entry matches the current table.
						columns = ilmDAO.getTableColumnsForEntity(tableId);
					}
			// A table is included only when the form posts its name with the value "true".
			tempStr = request.getParameter(tablename);
			if (tempStr != null && tempStr.equals("true")) {
				TableBean tableBean = new TableBean();
				tableBean.setName(tablename);
				// The bean's entityDrivingTable must be non-null once any table is selected.
				if (drivingTable.equals(tablename)) {
					tableBean.setDrivingTable(true);
				}
				List<ColumnBean> columnsList = new ArrayList<ColumnBean>();
				for (String[] values : columns) {
					if (values == null)
						continue;
					String colName = values[0];
					String colDatatype = values[1];
					// tableColsDesc must be non-null for a selected table; a missing description
					// or the literal "null" becomes empty.
					String colDesc = tableColsDesc.get(colName);
					if (colDesc == null || colDesc.equals("null"))
						colDesc = "";
					// Per-column form fields are named prefix_table_column, such as
					// disp_ORDERS_ID. The three flags are set only for the literal value
					// "checkbox", while alias and dataFormat copy any posted value.
					display = "disp_" + tablename + "_" + colName;
					sort = "sort_" + tablename + "_" + colName;
					search = "search_" + tablename + "_" + colName;
					prompt = "alias_" + tablename + "_" + colName;
					dataFormat = "dataFormat_" + tablename + "_" + colName;

					ColumnBean bean = new ColumnBean();
					bean.setColumnName(colName);
					bean.setColumnType(colDatatype);
					// Collects the datatype of every selected column, duplicates included, and is
					// stored on the search bean after the loop.
					exoticColumns.add(colDatatype);

					value = request.getParameter(display);

					if (value != null && value.equals("checkbox")) {
						bean.setDisplay(true);
					}
					value = request.getParameter(search);

					if (value != null && value.equals("checkbox")) {
						bean.setSearch(true);
					}

					value = request.getParameter(sort);

					if (value != null && value.equals("checkbox")) {
						bean.setSort(true);
					}
					value = request.getParameter(prompt);

					if (value != null) {
						bean.setDisplayName(value);
					}

					value = request.getParameter(dataFormat);

					if (value != null) {
						bean.setDataFormat(value);
					}

					columnsList.add(bean);
				}
				tableBean.setColumnList(columnsList);
				tablesList.add(tableBean);
			}

		}
		theSearchBean.setExoticColumns(exoticColumns);
		transBean.setTableBeans(tablesList);
		entityBean.setTransactionCriteria(transBean);

		return entityBean;

	}
}
