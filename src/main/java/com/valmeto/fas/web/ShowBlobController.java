/*
 * Shows a stored object, fetched by BLOB_PARAM_ID, on the showBlob view through the request
 * attribute message, after setting isTechanicalUser from the session's role list. Suppose the
 * object is a SearchCriteriaBean with one criterion on the repository platform's unique record
 * column, and entityId and repId are given. Then the criterion is run against the entity's driving
 * table and replaced by IN lists of the matching primary-key values. Every other case shows the
 * object's toString().
 */
package com.valmeto.fas.web;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.connection.FASStatement;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.util.QueryConstructUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ShowBlobController extends AbstractCommandController {

	private ILMMetadataDAO ilmMetaDataDAO;

	public ILMMetadataDAO getIlmMetaDataDAO() {
		return ilmMetaDataDAO;
	}

	public void setIlmMetaDataDAO(ILMMetadataDAO ilmMetaDataDAO) {
		this.ilmMetaDataDAO = ilmMetaDataDAO;
	}

	public ShowBlobController() {
		setCommandClass(Object.class);
	}

	protected ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException exception) throws Exception {
		
		// A missing or non-numeric BLOB_PARAM_ID makes parseInt throw NumberFormatException; the
		// DAO result must be non-null for the toString calls below.
		int id = Integer.parseInt(request.getParameter("BLOB_PARAM_ID"));

		Object o = ilmMetaDataDAO.getBlobObject(id);
		
		logger.debug("-----------------------------------ShowBlob Controller------------------------------------");
		logger.debug("id is -------> " + id);
		logger.debug(o.toString());
		// flag whether the user is a technical user
		List<UserRoleBean> userRoleBeanList = (ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
		String isTechanicalUser = "false";
		int roleId = -1;
		// isTechanicalUser only ever goes from false to true, so one matching role is enough; it
		// is written on every pass, and an empty list leaves the attribute unset.
		for(UserRoleBean userRoleBean:userRoleBeanList){
			
			if(userRoleBean != null && userRoleBean.getProductId() == 3 ){
				roleId = userRoleBean.getRoleId();
					logger.debug("role id is "+ roleId);
				 if(roleId == 11 || roleId == 36 ){  //technical user or report administrator
					isTechanicalUser = "true";
					logger.debug("User is techanical user Or Report administrator!!");
				}
			}
			
			request.setAttribute("isTechanicalUser", isTechanicalUser);
		
		} 
		
		if ( o instanceof SearchCriteriaBean ) {
			SearchCriteriaBean searchCriteriaBean = (SearchCriteriaBean) o;
			// Requiring exactly one criterion is what lets the get(0) calls below pick the only
			// criterion.
			if ( request.getParameter("entityId")!= null && request.getParameter("repId")!= null
					&& searchCriteriaBean.getCriteriaList().size() == 1 ) {
				
				int repId = Integer.parseInt(request.getParameter("repId"));  
				DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO",
						21);
				DataRepositoryDefBean repositoryBean = repDAO.getRepositoryDetails(repId);
				FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection",repositoryBean.getPlatformId());
				// A case-insensitive match between the platform's unique record column and the
				// sole criterion's column decides whether the criterion is rewritten.
				if ( fasConnection.getUniqueRecordColumnBean().getColumnName().equalsIgnoreCase(searchCriteriaBean.getCriteriaList().get(0).getColumnName())) {
					StringBuffer criteriaStringBuffer = new StringBuffer();
					int entityId = Integer.parseInt(request.getParameter("entityId"));
					UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
					int userId = userBeanObj.getUserID();
					ILMMetadataDAO ilmMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");
					TableBean drivingTableBean = ilmMetadataDAO.getEntityDrivingTableBean(repId, entityId, userId, false, false);
					List<TableBean> tableBeanList = new ArrayList<TableBean>();
					tableBeanList.add(drivingTableBean);
					// The driving table's column list is cut down to its primary-key columns, kept
					// in table order, before the table is passed to buildSelectQuery.
					List<String> primaryKeyColumns = ilmMetadataDAO.getTablePrimaryKeyConstraints(drivingTableBean);
					List<ColumnBean> primaryKeyColumnList = new ArrayList<ColumnBean>();
					for ( ColumnBean columnBean : drivingTableBean.getColumnList() ) {
						if ( primaryKeyColumns.contains(columnBean.getColumnName()) ) {
							primaryKeyColumnList.add(columnBean);
						}
					}
					drivingTableBean.setColumnList(primaryKeyColumnList);
					Connection connection = null;
					Statement statement = null;
					ResultSet resultSet = null;
					// One empty list per key column is created up front; the lookup inside the row
					// loop relies on the result set reporting each column name spelled exactly as
					// in primaryKeyColumns.
					Map<String, List<String>> columnNameValuesMap = new HashMap<String, List<String>>();
					for ( String primaryKeyColumn : primaryKeyColumns ) {
						columnNameValuesMap.put(primaryKeyColumn,new ArrayList<String>());
					}
					try {
						QueryConstructUtil queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil",repositoryBean.getPlatformId());
						Map<String, Integer> ids = new HashMap<String, Integer>();
						ids.put("ViewSearchCriteria", 1);                         
						String selectQuery = queryConstructUtil.buildSelectQuery(drivingTableBean, drivingTableBean,
								tableBeanList, searchCriteriaBean, false, false, false, false,ids); 						
						FASConnectionFactory connectionFactory = (FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
								repDAO.getPlatformIdOfRepository(repId));
						connection = connectionFactory.getConnection(repositoryBean, true, new ArrayList<>(), null);
						statement = (FASStatement) connection.createStatement();
						resultSet = statement.executeQuery(selectQuery);
						ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
						int columnCount = resultSetMetaData.getColumnCount();
						while (resultSet.next()) {
							for ( int i = 1;i<=columnCount;i++ ) {
								String value;
								value = resultSet.getString(i);
								String columnType = resultSet.getMetaData().getColumnTypeName(i);
						        // Numeric values are normalised through BigDecimal, so "12.500"
						        // becomes "12.5" and "100.00" becomes "100"; null values stay
						        // null. Only BIGINT is matched ignoring case.
						        if ( ("NUMBER").equals(columnType) || ("DECIMAL").equals(columnType) || ("BIGINT").equalsIgnoreCase(columnType) || ("NUMERIC").equals(columnType) || ("INTEGER").equals(columnType) || ("FLOAT").equals(columnType) ){
								if(resultSet.getString(i) != null){
						          	BigDecimal dec = new BigDecimal(resultSet.getString(i));
						       		value = dec.stripTrailingZeros().toPlainString();}
						        }
								columnNameValuesMap.get(resultSetMetaData.getColumnName(i)).add(value);
							}
						}
						List<String> columnValues = null;
						// Builds one clause per key column in HashMap order, with values appended
						// unquoted. Table ORD, column ID, values 1 and 2 give "ORD.ID IN  ( 1 , 2
						// ) AND "; a column with no rows gives "ORD.ID IN  (  ) AND ".
						for ( Map.Entry<String, List<String>> columnNameValuesMapEntry : columnNameValuesMap.entrySet() ) {
							columnValues = columnNameValuesMapEntry.getValue();
							criteriaStringBuffer.append(drivingTableBean.getName()+"."+columnNameValuesMapEntry.getKey()+" "+"IN"+" "+" ( ");
							for ( String columnValue : columnValues ) {
								criteriaStringBuffer.append(columnValue);
								criteriaStringBuffer.append(" , ");
							}
							// For a non-empty list the cut falls at the last " , ", which is the
							// one appended after this column's final value.
							criteriaStringBuffer = new StringBuffer(criteriaStringBuffer.substring(0,columnValues.isEmpty() ? criteriaStringBuffer.length() : criteriaStringBuffer.lastIndexOf(" , "))
								+" ) AND ");
						}
						// Removes the trailing " AND ", giving "ORD.ID IN  ( 1 , 2 ) ". With no
						// key columns there is no " AND ", so lastIndexOf returns -1, substring
						// throws, and the catch below rethrows it.
						criteriaStringBuffer = new StringBuffer(criteriaStringBuffer.substring(0,criteriaStringBuffer.lastIndexOf(" AND "))+" "); 
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					} finally {
						// Closed in reverse order of opening; an SQLException while closing is
						// printed, not rethrown.
						try {
							if (resultSet != null) resultSet.close();
							if (statement != null) statement.close();
							if (connection != null) connection.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					request.setAttribute("message", criteriaStringBuffer.toString());
				} else {
					request.setAttribute("message", o.toString());
				}
			}
			else{
				request.setAttribute("message", o.toString());
			}
		}
		else{
			request.setAttribute("message", o.toString());
		}
		return new ModelAndView("showBlob");

	}
}
