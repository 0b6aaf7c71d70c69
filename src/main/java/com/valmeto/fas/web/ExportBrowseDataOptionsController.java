/*
 * Shows the export options page for browsing archived-entity data and flags whether the session
 * user holds a particular role. It scans the session's UserRoleBean list and sets isArchiveAdmin
 * to "true" when any entry has product ID 3 and role ID 34. It then renders
 * fasExportBrowseDataOptions with the bound DataBrowseCommand.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserRoleBean;
import com.valmeto.fas.bean.DataBrowseCommand;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * This class is used to provide export data options for the archived entities
 */
public class ExportBrowseDataOptionsController extends AbstractCommandController {

	private static final Log logger = LogFactory.getLog(ExportBrowseDataOptionsController.class);
	
	public ExportBrowseDataOptionsController() {
		setCommandClass(DataBrowseCommand.class);
	}

	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		DataBrowseCommand dataBrowseCommand = (DataBrowseCommand) command;
		// Checking for archive administrator
		ArrayList<UserRoleBean> userRoleBeanList =  (ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
		String isArchiveAdmin  = "false";
		int roleId = -1;
		for (UserRoleBean userRoleBean : userRoleBeanList) {
			if(userRoleBean != null){
				if(userRoleBean.getProductId() == 3){		
						roleId = userRoleBean.getRoleId();
						logger.debug("role id is "+ roleId);
						if(roleId == 34){	
							logger.debug("user is export administartor!");
							isArchiveAdmin = "true";
						}
				}
			}
			// Set inside the loop, so an empty list leaves the attribute unset, and once "true" it
			// stays true for later entries.
			request.setAttribute("isArchiveAdmin", isArchiveAdmin);
		}
		return new ModelAndView("fasExportBrowseDataOptions",
				"DataBrowseCommand", dataBrowseCommand);
	}

}
