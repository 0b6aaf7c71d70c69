/*
 * Prepares the export data options page: it fetches the search bean from the application bean
 * factory, attaches the session's logged-in user to it, and exposes an isArchiveAdmin request
 * attribute derived from the session's role list. The bean becomes the SearchFileArchiveBean model
 * of the fasExportDataOptions view.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.SearchFileArchiveBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ExportDataOptionsController extends AbstractCommandController {
	
	private static final Log logger = LogFactory.getLog(ExportDataOptionsController.class);

	public ExportDataOptionsController()
	{
		// The bound command object is not used by handle; the model bean comes from the bean
		// factory instead.
		setCommandClass(SearchFileArchiveBean.class);
		
	}
	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException exception)
			throws Exception {
		logger.debug("Entering in data option controller!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		
		//Get the bean from the bean factory
		SearchFileArchiveBean searchFileArchiveBean = (SearchFileArchiveBean)AMBeanFactory.get(SearchFileArchiveBean.BEAN_NAME);
		if(request.getSession().getAttribute("userBeanObj")!=null){
			UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			searchFileArchiveBean.setUserBeanObj(userBeanObj);
		}
		else
			logger.debug("USER BEAN IS NULL in Data options Controller");
		
		//Check whether the user belongs to export Administrator role and set isArchiveAdmin 
		
		ArrayList<UserRoleBean> userRoleBeanList = (ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
		// Kept as a string, it becomes "true" once any role under product id 3 has role id 34.
		String isArchiveAdmin = "false";
		int roleId = -1;
		for (UserRoleBean userRoleBean : userRoleBeanList) {
			if(userRoleBean != null && userRoleBean.getProductId() ==3){
				 roleId = userRoleBean.getRoleId();
				logger.debug("role id is "+roleId);
				if(roleId == 34){
					logger.debug("user is export administartor!");
					isArchiveAdmin = "true";
				}
			}
			// The attribute is set on every iteration, so it carries the final value; with an
			// empty role list it is never set.
			request.setAttribute("isArchiveAdmin", isArchiveAdmin);
		}
		return new ModelAndView("fasExportDataOptions", "SearchFileArchiveBean", searchFileArchiveBean) ;
	}

}
