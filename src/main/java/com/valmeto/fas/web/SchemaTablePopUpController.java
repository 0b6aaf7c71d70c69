/*
 * Fills either the schema popup or the table popup for a repository. Unless the page parameter is
 * tablePopUp, it lists the repository's schemas from FasSearchDAO. For tablePopUp it loads the
 * archived tables for the user and roles, or the tables of one entity, keeps those in the
 * requested schema, and puts them on the model and in the session. Repository, entity, user and
 * role data come from request parameters and session attributes.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.dao.FasSearchDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * This class is repsonsible to get table details from different schemas.
 */
public class SchemaTablePopUpController extends AbstractCommandController {

	public static final int SAND_PLATFORM_ID = 52;

	public SchemaTablePopUpController() {
		setCommandClass(Object.class);
	}

	/**
	 * 
	 * @param request
	 *            HTTPRequest.
	 * @param response
	 *            HTTPResponse.
	 * @exception Exception
	 *                exception.
	 * @return The modelview.
	 */
	protected ModelAndView handle(final HttpServletRequest request,
			final HttpServletResponse response, final Object command,
			final BindException errors) throws Exception {

		ModelAndView mv = new ModelAndView();

		try {
			String pageType = request.getParameter("page");
			// Any page value other than tablePopUp, including a missing one, selects the schema
			// popup.
			boolean schemapopup = false;
			if (pageType != null && pageType.equalsIgnoreCase("tablePopUp")) {
				schemapopup = false;
			} else {
				schemapopup = true;

			}
			// repId and entityId must be numeric; otherwise parseInt throws and the catch below
			// returns the model with no view name.
			int repId = Integer.parseInt(request.getParameter("repId"));
			
			int  entityId = Integer.parseInt(request.getParameter("entityId"));

			FASConnection fasConnection = (FASConnection) AMBeanFactory.get(
					"FASConnection", SAND_PLATFORM_ID);
			List<TableBean> tableBeanList = null;
			
			String schemaName = null;
			
			if(request.getParameter("schemaName")!=null){
				schemaName = request.getParameter("schemaName");
			}

			UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
					.getAttribute("userBeanObj");
			int userId=	userBeanObj.getUserID();
			
			// The session's UserRoleBean list, which must be present, is reduced to role names for
			// the DAO calls.
			@SuppressWarnings("unchecked")
			ArrayList<UserRoleBean> rolesBean = (ArrayList<UserRoleBean>) request.getSession()
			.getAttribute("UserRoleBean");
			ArrayList<String> roles = new ArrayList<String>();
			for(UserRoleBean urb : rolesBean)
			{
				roles.add(urb.getRoleName());
			}
			FasSearchDAO fasSearchDao = (FasSearchDAO) AMBeanFactory.get("FasSearchDAO");

			if (schemapopup) {

				List<String> schemas = fasSearchDao.getSchemasFromFas(repId);
				// In the schema popup the schema names are placed under the tableBeanList key.
				mv.addObject("tableBeanList", schemas);
			} else if (tableBeanList == null || tableBeanList.size() == 0) {
				// tableBeanList is still null when the test above runs, so every tablePopUp
				// request reaches this branch.
				boolean getConstraints = false;
				// An entityId of 0 lists all archived tables for the user; any other id lists only
				// that entity's tables. Constraints are not requested in either case.
				if(entityId == 0)
				{
					tableBeanList = fasSearchDao.getAllArchivedTables(userId, repId,roles,getConstraints);
				}else{
					tableBeanList = fasSearchDao.getAllentityTables(entityId, repId,getConstraints,roles);
					for(TableBean tb : tableBeanList)
					{
						for(ColumnBean cb : tb.getColumnList())
						{
						}
					}
				}
				
			}
			
			if (pageType != null && pageType.equalsIgnoreCase("tablePopUp")) {
				mv.setViewName("tablePopUp");
			} else {
				mv.setViewName("schemaPopUp");
			}
			
			// keep only the tables of the requested schema
			if (pageType != null && pageType.equalsIgnoreCase("tablePopUp")) {
				List<TableBean> newtableBeanList = new ArrayList<TableBean>();
				for (TableBean tableBean : tableBeanList) { 
					
					// The match ignores case and trims the requested name, so " sales " keeps
					// tables in schema SALES; schemaName must be given for tablePopUp.
					if(tableBean.getFasSchema().equalsIgnoreCase(schemaName.trim())) {
						newtableBeanList.add(tableBean);
					}
				}
				tableBeanList = newtableBeanList; 
			}

			if (pageType != null && pageType.equalsIgnoreCase("tablePopUp")) {
				mv.addObject("tableBeanList", tableBeanList);
				// The filtered list is also kept in the session under tableBeanList.
				request.getSession().setAttribute("tableBeanList", tableBeanList);
			}

			

			
		} catch (Exception e) {
			// Exceptions are printed and not rethrown; the model is returned with whatever was set
			// before the failure.
			e.printStackTrace();
		}
		
			return mv;
		
	}
}
