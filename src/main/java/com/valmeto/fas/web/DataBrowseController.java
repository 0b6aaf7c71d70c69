/*
 * Spring form controller for browsing archived data. formBackingObject builds or reuses a
 * DataBrowseCommand kept in the session under dataBrowseCommand. It fills in the user, the
 * selected repository, its schema, and any entity or table passed in through session attributes,
 * then stores the command back. onSubmit reads that same session command, picks an action from the
 * submitFlag parameter, and answers with a redirect. The actions are: reset, change repository,
 * load a table's columns, run the query, preview the SQL, or schedule a CSV or PDF export.
 * auditTransaction records runs and exports, and deriveDisplayColumns turns the posted column
 * lists into the command's lists.
 */
package com.valmeto.fas.web;

import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.DataBrowseCommand;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.SearchOptionsDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class DataBrowseController extends SimpleFormController
{
	/**
	 * Set through its setter. Used for schema-name lookups and the archive area list. The
	 * repository support check instead uses a DAO fetched from AMBeanFactory inside
	 * formBackingObject.
	 */
	private ILMMetadataDAO ilmMetadataDAO;
	/**
	 * Maps a repository id to a platform id, which selects the FASConnection used for default
	 * schema names.
	 */
	private DataRepositoryDAO repDAO;

	@Override
	protected Object formBackingObject(final HttpServletRequest request) throws Exception
	{
		final ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");
		final SearchOptionsDAO searchOptions = (SearchOptionsDAO) AMBeanFactory.get("searchOptionsDAO");

		DataBrowseCommand dataBrowseCommand = null;
		// fromMenu=Yes drops the stored command and table list, so the lookup below builds a fresh
		// command. The reset and change-repository redirects in onSubmit rely on this.
		if (request.getParameter("fromMenu") != null && request.getParameter("fromMenu").equals("Yes"))
		{
			request.getSession(false).removeAttribute("dataBrowseCommand");
			request.getSession(false).removeAttribute("tableBeanList");
		}
		if (request.getSession().getAttribute("dataBrowseCommand") != null)
		{
			dataBrowseCommand = (DataBrowseCommand) request.getSession().getAttribute("dataBrowseCommand");
		}
		else
		{
			dataBrowseCommand = new DataBrowseCommand();
		}

		// User id and full name are copied from the session login on every request, so a reused
		// command always carries the current user.
		final UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		final int am_userId = userBeanObj.getUserID();
		dataBrowseCommand.setUserId(am_userId);
		dataBrowseCommand.setUserName(userBeanObj.getFullName());
		if (request.getSession().getAttribute("UserRoleBean") != null)
		{
			dataBrowseCommand.setUserRoleBeanList((List) request.getSession().getAttribute("UserRoleBean"));
		}
		// If Repository id is present in requesy then it is came from dropdown list select event
		// In this case need to load schema name and connect to repository ..!!
		if (request.getParameter("repId") != null)
		{
			dataBrowseCommand.setSelectedRepId(request.getParameter("repId"));
			// A repository without source-structure support gets its schema name from the default
			// schema of the connection for that repository's platform.
			if (!iLMMetadataDAO.isSourceStructureSupported(Integer.parseInt(dataBrowseCommand.getSelectedRepId())))
			{
				final FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection",
						this.repDAO.getPlatformIdOfRepository(Integer.parseInt(dataBrowseCommand.getSelectedRepId())));
				dataBrowseCommand.setSchemaName(fasConnection.getDefaultSchemaName());
			}

			// Always refresh/remove previous searched data..!
			request.getSession(false).removeAttribute("dataBrowseCommand");
			request.getSession(false).removeAttribute("tableBeanList");

		}
		// Another page hands over an entity or table through these session attributes, with
		// BROWSEDATA set to entity or table.
		if (request.getSession().getAttribute("BROWSEDATA") != null)
		{
			final String areaID = (String) request.getSession().getAttribute("AREAID");
			final String entityID = (String) request.getSession().getAttribute("ENTITYID");
			final String entityName = (String) request.getSession().getAttribute("ENTITYNAME");
			final String tableID = (String) request.getSession().getAttribute("TABLEID");
			final String tableName = (String) request.getSession().getAttribute("TABLENAME");

			if (request.getSession().getAttribute("BROWSEDATA").equals("entity"))
			{
				dataBrowseCommand.setEntityName(entityName);
				dataBrowseCommand.setSelectedEntityId(entityID);
				dataBrowseCommand.setSelectedRepId(areaID);
				if (dataBrowseCommand.getIsSourceStructureSupported().equalsIgnoreCase("N"))
				{
					dataBrowseCommand.setSchemaName("dbo");
				}
			}
			if (request.getSession().getAttribute("BROWSEDATA").equals("table"))
			{
				// The area, entity and table ids must be numeric strings, because they are parsed
				// here. Columns are keyed by column name, whereas onSubmit keys them by display
				// name.
				if (areaID != null)
				{
					dataBrowseCommand.setEntityName(entityName);
					dataBrowseCommand.setSelectedEntityId(entityID);
					dataBrowseCommand.setTableId(tableID);
					dataBrowseCommand.setSchemaName(this.ilmMetadataDAO.getSchemaName(Integer.parseInt(areaID), Integer.parseInt(entityID),
							tableName));
					dataBrowseCommand.setTableName(tableName);
					dataBrowseCommand.setSelectedRepId(areaID);
					final List<ColumnBean> columnList = searchOptions.getSearchOptionsForTable(Integer.parseInt(areaID),
							Integer.parseInt(entityID), am_userId, Long.parseLong(tableID), false, false);
					final Map<String, ColumnBean> colMap = new HashMap<String, ColumnBean>();
					final List<String> cols = new ArrayList<String>();
					for (final ColumnBean colBean : columnList)
					{
						cols.add(colBean.getColumnName());
						colMap.put(colBean.getColumnName(), colBean);
					}
					dataBrowseCommand.setAvailableColumnList(cols);
					dataBrowseCommand.setAvailableColumnBeanMap(colMap);
				}
			}
			// Emptying the attributes instead of removing them keeps BROWSEDATA non-null. Later
			// requests still enter the block above, but an empty marker matches neither branch, so
			// the hand-off applies once. AREAID is left as it was.
			request.getSession().setAttribute("ENTITYID", "");
			request.getSession().setAttribute("ENTITYNAME", "");
			request.getSession().setAttribute("TABLEID", "");
			request.getSession().setAttribute("TABLENAME", "");
			request.getSession().setAttribute("BROWSEDATA", "");
		}

		// LOAD THE ArchivedArea List from the DAO Method

		final List<ApplicationAttrDataBean> archiveAreaList = this.ilmMetadataDAO.getArchiveAreaList(am_userId);
		dataBrowseCommand.setArchiveAreaList(archiveAreaList);
		// With no repository chosen yet, the first archive area the user can see becomes the
		// default. The schema rule is the same as for an explicit repId.
		if ((dataBrowseCommand.getSelectedRepId() == null) && (dataBrowseCommand.getArchiveAreaList() != null)
				&& (dataBrowseCommand.getArchiveAreaList().size() > 0))
		{
			dataBrowseCommand.setSelectedRepId(dataBrowseCommand.getArchiveAreaList().get(0).getRepID());
			if (!iLMMetadataDAO.isSourceStructureSupported(Integer.parseInt(dataBrowseCommand.getSelectedRepId())))
			{
				final FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection",
						this.repDAO.getPlatformIdOfRepository(Integer.parseInt(dataBrowseCommand.getSelectedRepId())));
				dataBrowseCommand.setSchemaName(fasConnection.getDefaultSchemaName());
			}
		}

		// onSubmit works only on this session copy, so storing it here is what makes the form's
		// state available on submit.
		request.getSession().setAttribute("dataBrowseCommand", dataBrowseCommand);
		return dataBrowseCommand;
	}

	@Override
	public ModelAndView onSubmit(final HttpServletRequest request, final HttpServletResponse response, final Object command,
			final BindException errors) throws Exception
	{
		// Missing or empty submitFlag means 0. A non-numeric value throws NumberFormatException
		// out of this method.
		int submitFlag = 0;
		if ((request.getParameter("submitFlag") != null) && !request.getParameter("submitFlag").equals(""))
		{
			submitFlag = Integer.parseInt(request.getParameter("submitFlag"));
		}

		// Without a stored command no action runs and the request just redirects back to the
		// browse page.
		if (request.getSession().getAttribute("dataBrowseCommand") != null)
		{
			final DataBrowseCommand dataBrowseCommand = (DataBrowseCommand) request.getSession().getAttribute("dataBrowseCommand");

			// Cleared on every submit, so an old error or result display does not carry over
			// unless the action below sets it again.
			dataBrowseCommand.setExceptionMessage("");
			dataBrowseCommand.setDisplayResults("no");

			if (submitFlag == 3)
			{
				// Reset: the redirect hits formBackingObject with fromMenu=Yes, which discards all
				// browse state.
				final String url = "databrowsenew.htm?fromMenu=Yes";
				return new ModelAndView(new RedirectView(url));
			}
			else if (submitFlag == 7)
			{
				// Change repository: fromMenu=Yes clears the state, then the repId branch of
				// formBackingObject selects the new repository and its schema.
				final String url = "databrowsenew.htm?fromMenu=Yes&repId=" + request.getParameter("repId");
				return new ModelAndView(new RedirectView(url));
			}
			else
			{
				// Load the column list of the selected table
				if (submitFlag == 1)
				{

					SearchOptionsDAO searchOptions = (SearchOptionsDAO) AMBeanFactory.get("searchOptionsDAO");
					FASConnection fasConnection = (FASConnection) AMBeanFactory.get("FASConnection",
							repDAO.getPlatformIdOfRepository(Integer.parseInt(dataBrowseCommand.getSelectedRepId())));
					// Precondition: the table list must already be in the session, because it is
					// iterated without a null check.
					final List<TableBean> tableBeanList = (List) request.getSession().getAttribute("tableBeanList");
					// Setting Attributes from jsp
					if (request.getParameter("schemaName") != null)
					{
						dataBrowseCommand.setSchemaName(request.getParameter("schemaName").trim());
					}
					if (request.getParameter("selectedEntityId") != null)
					{
						dataBrowseCommand.setSelectedEntityId(request.getParameter("selectedEntityId"));
					}
					if (request.getParameter("tableId") != null)
					{
						dataBrowseCommand.setTableId(request.getParameter("tableId"));
					}
					if (request.getParameter("tableName") != null)
					{
						dataBrowseCommand.setTableName(request.getParameter("tableName").trim());
					}

					// Load Column List from Matched TableName
					for (final TableBean tableBean : tableBeanList)
					{
						// A table matches when its name equals the chosen table and the chosen
						// schema equals either the table's own schema or the connection's default
						// schema. The loop does not stop, so the last matching table decides the
						// columns.
						if ((dataBrowseCommand.getSchemaName().trim().equals(tableBean.getMetaSchema())
								|| (dataBrowseCommand.getSchemaName().trim().equals(fasConnection.getDefaultSchemaName())))
								&& tableBean.getName().equals(dataBrowseCommand.getTableName().trim()))
						{
							// With an entity selected, only the table's own columns are offered,
							// listed and keyed by display name.
							if ((dataBrowseCommand.getSelectedEntityId() != null) && !dataBrowseCommand.getSelectedEntityId().isEmpty())
							{
								// Load Column List from Matched TableName of the Entities List
								final List<ColumnBean> columnList = tableBean.getColumnList();
								final Map<String, ColumnBean> colMap = new HashMap<String, ColumnBean>();
								final List<String> cols = new ArrayList<String>();
								for (final ColumnBean colBean : columnList)
								{
									cols.add(colBean.getDisplayName());
									colMap.put(colBean.getDisplayName(), colBean);
								}
								dataBrowseCommand.setAvailableColumnList(cols);
								dataBrowseCommand.setAvailableColumnBeanMap(colMap);

							}
							else
							{
								final Map<String, ColumnBean> colMap = new HashMap<String, ColumnBean>();
								final List<String> cols = new ArrayList<String>();
								// Load Column List from Matched TableName
								final List<ColumnBean> columnList = tableBean.getColumnList();
								// Add the user's search options for this table, skipping duplicate display names below
								columnList.addAll(searchOptions.getSearchOptionsForUser(Integer.parseInt(dataBrowseCommand.getSelectedRepId()),
										dataBrowseCommand.getUserId(), tableBean.getName()));
								// Example: table columns A and B plus user options B and C give
								// the list A, B, C, and B maps to the table's column because the
								// first one seen wins.
								for (final ColumnBean colBean : columnList)
								{
									if (!cols.contains(colBean.getDisplayName()))
									{
										cols.add(colBean.getDisplayName());
										colMap.put(colBean.getDisplayName(), colBean);
									}
								}
								dataBrowseCommand.setAvailableColumnList(cols);
								dataBrowseCommand.setAvailableColumnBeanMap(colMap);
							}
						}
					}

				}
			}

			// Action 1 falls past these checks and ends in the plain redirect at the end.
			if (submitFlag == 2)
			{
				try
				{
					// Run query: parse the posted columns, fetch the data, and show results only
					// when the fetch succeeds. Any failure just becomes the exception message.
					this.deriveDisplayColumns(request, dataBrowseCommand);

					dataBrowseCommand.getTableData();

					dataBrowseCommand.setDisplayResults("yes");

				}
				catch (final NumberFormatException e)
				{
					e.printStackTrace();
					dataBrowseCommand.setExceptionMessage(e.getMessage());
				}
				catch (final Exception e)
				{
					e.printStackTrace();
					dataBrowseCommand.setExceptionMessage(e.getMessage());
				}

				// Stored again and audited even when the fetch failed, so the redirected page
				// shows either results or the error.
				request.getSession().setAttribute("dataBrowseCommand", dataBrowseCommand);
				final String url = "databrowsenew.htm";
				this.auditTransaction(request, dataBrowseCommand);
				return new ModelAndView(new RedirectView(url), "fasResultSetDataBean", dataBrowseCommand.getFasResultSetDataBean());
			}
			else if (submitFlag == 4)
			{

				this.deriveDisplayColumns(request, dataBrowseCommand);

				// Preview: the built SELECT text goes to the session as previewSqlQuery for the
				// page to show. Results from an earlier run keep showing when they have rows,
				// undoing the reset to no above.
				final StringBuffer query = dataBrowseCommand.getSelectQuery();
				request.getSession().setAttribute("previewSqlQuery", query.toString());
				if ((dataBrowseCommand.getFasResultSetDataBean() != null) && (dataBrowseCommand.getFasResultSetDataBean().getRowCount() != 0))
				{
					dataBrowseCommand.setDisplayResults("yes");
				}

			}
			else if (submitFlag == 5)
			{
				try
				{
					logger.info("In data Browse Controller!!!!! + CSV");
					// Export: the job bean is handed to the schedule page through the
					// SCHEDULE_JOB_BEAN session attribute. On failure the user goes back to the
					// browse page with a message and nothing is audited.
					final ScheduleJobBean exportJobSchedule = this.createExportJobSchedule(request, dataBrowseCommand, "csv");
					request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", exportJobSchedule);
				}
				catch (final Exception e)
				{
					logger.error(" Error while exporting Data", e);
					dataBrowseCommand.setExceptionMessage("Error while exporting Data");
					return new ModelAndView(new RedirectView("databrowsenew.htm"));
				}
				this.auditTransaction(request, dataBrowseCommand);
				return new ModelAndView("redirect:/Schedule.htm");
			}
			else if (submitFlag == 6)
			{
				try
				{
					// Same as the CSV branch, but for PDF and without logging the failure.
					final ScheduleJobBean exportJobSchedule = this.createExportJobSchedule(request, dataBrowseCommand, "pdf");
					request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", exportJobSchedule);
				}
				catch (final Exception e)
				{
					dataBrowseCommand.setExceptionMessage("Error while exporting Data");
					return new ModelAndView(new RedirectView("databrowsenew.htm"));
				}
				this.auditTransaction(request, dataBrowseCommand);
				return new ModelAndView("redirect:/Schedule.htm");
			}
		}

		final String url = "databrowsenew.htm";
		return new ModelAndView(new RedirectView(url));
	}

	public ILMMetadataDAO getIlmMetadataDAO()
	{
		return this.ilmMetadataDAO;
	}

	public void setIlmMetadataDAO(final ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	/**
	 * Builds the export target from the application root. Example: a real path of /opt/app/web
	 * loses its last three characters, giving /opt/app/. The temp directory for that root then
	 * gets export/export_ plus the current time in milliseconds.
	 */
	private ScheduleJobBean createExportJobSchedule(final HttpServletRequest request, final DataBrowseCommand dataBrowseCommand,
			final String exportType) throws Exception
	{

		final ServletContext context = request.getSession().getServletContext();
		final String strWebPath = context.getRealPath("/web");
		final String strContextPath = strWebPath.substring(0, strWebPath.length() - 3);
		String export_path = FileUtil.getTempDirectory(strContextPath);
		export_path += File.separatorChar + "export" + File.separatorChar + "export_" + System.currentTimeMillis();

		final StringBuffer query = dataBrowseCommand.getSelectQuery();
		logger.info("In data browse Controller !!!!! + exportPath is ----> " + export_path);
		return dataBrowseCommand.createExportJobSchedule(exportType, export_path, query);
	}

	/**
	 * Writes one audit entry for a browse or export. A failure is rethrown as RuntimeException, so
	 * onSubmit ends with that exception instead of its redirect, even though the query or export
	 * already ran.
	 */
	private void auditTransaction(final HttpServletRequest request, final DataBrowseCommand dataBrowseCommand)
	{
		try
		{
			// Get user id
			final HttpSession session = request.getSession();
			// Unboxed from the session attribute APPLIMATION_USERID, so the attribute must hold an
			// Integer.
			final int userId = (Integer) session.getAttribute("APPLIMATION_USERID");
			final AuditDAO auditDAO = (AuditDAO) AMBeanFactory.get("auditDAO");
			final AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
			auditHeaderBean.setUserID(userId);

			auditHeaderBean.setDestRepID(dataBrowseCommand.getSelectedRepId());
			auditHeaderBean.setDestRepName(null);
			// An entity id wins over a table name. The entry is typed ENTITY when an entity id is
			// set, TABLE when only a table name is set, and otherwise untyped.
			if ((dataBrowseCommand.getSelectedEntityId() != null) && !"".equals(dataBrowseCommand.getSelectedEntityId()))
			{
				logger.info("BrowseData::Entity");
				logger.info("BrowseData::Entity=" + dataBrowseCommand.getSelectedEntityId());
				auditHeaderBean.setObjType("ENTITY");
				auditHeaderBean.setObjID(dataBrowseCommand.getSelectedEntityId());
				auditHeaderBean.setObjName(null);
			}
			else if (dataBrowseCommand.getTableName() != null)
			{
				logger.info("BrowseData::Table");
				logger.info("BrowseData::Table=" + dataBrowseCommand.getTableName());
				auditHeaderBean.setObjType("TABLE");
				auditHeaderBean.setObjID(null);
				auditHeaderBean.setObjName(dataBrowseCommand.getTableName());
			}
			else
			{
				logger.info("BrowseData::None");
				auditHeaderBean.setObjType(null);
				auditHeaderBean.setObjID(null);
				auditHeaderBean.setObjName(null);
			}
			auditHeaderBean.setComponent("Data Discovery");
			auditHeaderBean.setSrcRepID(null);
			auditHeaderBean.setSrcRepName(null);
			auditHeaderBean.setAction("action_browse_data");
			auditHeaderBean.setAuditLevel("level_browse_data");
			final List<String> messages = new ArrayList<String>();
			// The audit message records the full search: table, chosen columns, where clause, row
			// count, order clause and the generated SELECT.
			messages.add("Search Criteria:: TableName:" + dataBrowseCommand.getTableName() + " Columns:"
					+ dataBrowseCommand.getDisplayColumnList() + " Where Clause:" + dataBrowseCommand.getWhereClause() + " Row Num:"
					+ dataBrowseCommand.getRowCount() + " Order Clause:" + dataBrowseCommand.getOrderByClause() + " Select Query:"
					+ dataBrowseCommand.getSelectQuery());
			auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());

		}
		catch (final Exception e)
		{
			logger.info("Exception is " + e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Both availableColumns and displayColumns must be present, because StringTokenizer needs a
	 * non-null string. The posted available list replaces any list built earlier.
	 */
	private void deriveDisplayColumns(final HttpServletRequest request, final DataBrowseCommand dataBrowseCommand)
	{
		// get the available columns...
		final String availCols = request.getParameter("availableColumns");
		final StringTokenizer st1 = new StringTokenizer(availCols, ",");
		final List<String> availColumns = new ArrayList<String>();
		while (st1.hasMoreElements())
		{
			String tempString = st1.nextElement().toString();
			// Commas inside a column name arrive as x002C, so they survive the comma split.
			// Example: A,Bx002CC gives the columns A and B,C.
			tempString = tempString.replace("x002C", ",");
			availColumns.add(tempString);

		}
		dataBrowseCommand.setAvailableColumnList(availColumns);

		// get the explicitly selected columns...
		final String dispCols = request.getParameter("displayColumns");
		final StringTokenizer st = new StringTokenizer(dispCols, ",");
		final List<String> selColumns = new ArrayList<String>();
		while (st.hasMoreElements())
		{
			String tempString = st.nextElement().toString();
			tempString = tempString.replace("x002C", ",");
			selColumns.add(tempString);
		}
		dataBrowseCommand.setDisplayColumnList(selColumns);
	}

	public DataRepositoryDAO getRepDAO()
	{
		return this.repDAO;
	}

	public void setRepDAO(final DataRepositoryDAO repDAO)
	{
		this.repDAO = repDAO;
	}

}
