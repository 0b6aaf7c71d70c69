/*
 * Builds the models for the report pages from the signed-in user's session. ShowJReportServer
 * turns the session's role beans into role-name strings and three "true"/"false" flags. It then
 * packs the user name, the stored encrypted password and the roles into a ReportUserBean,
 * serialises it to JSON with Gson, and Base64-encodes the result as the id that the showJReport
 * view receives. creatJReport and getTableBeans both render createReport: the first with the
 * user's archive areas, the second with the archived tables of the repository chosen by the repid
 * parameter. All three read the session attribute userBeanObj, so they need a logged-in session.
 */
package com.valmeto.fas.web;

import com.applimation.archive.domain.impl.ReportUserBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.encrypt.Encryptor;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.valmeto.fas.bean.SearchFileArchiveBean;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.TableBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class ShowJReportController extends MultiActionController implements FASConstants
{
	private Encryptor encryptor;
	
	public ModelAndView ShowJReportServer(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		
		/** Roles
		 * 
		 * FullAccess : SYSADMIN
		 * Full Access : USER
		 * Only for Discovery: DISCOVERYUSER
		 * Restricted for each Archive Area: Name of the Archived Area
		 */
		ArrayList<UserRoleBean> userRoleBeanList     		=  (ArrayList<UserRoleBean>)req.getSession().getAttribute("UserRoleBean");
		// The flags are strings rather than booleans and go to the view as they are; each one
		// becomes "true" once any matching role is seen and never reverts.
		String isArchiveAdmin       = "false";
		String isArchiveUser        = "false";
		String isDiscoveryUser      = "false";
		
		ArrayList<String> roleList  = new ArrayList<String>();
		
		// The session must hold a UserRoleBean list, or this loop throws; null entries and roles
		// whose product id is not 3 are skipped.
		for(UserRoleBean userRoleBean: userRoleBeanList)
		{		
			if(userRoleBean!= null && userRoleBean.getProductId() == 3)
			{
				int roleId = userRoleBean.getRoleId();
				// This check is separate from the chain below, so role 36 also falls to the final
				// else and adds its own role name, giving two entries for one role.
				if (roleId == 36)
				{
					isArchiveAdmin = "true";
					roleList.add("SYSADMIN");
				}
					
				if (roleId == 6)
				{
					isDiscoveryUser = "true";
					roleList.add("DISCOVERYUSER");
										
				}
				else if ( roleId == 10 || roleId == 11 || roleId == 30 ||
						roleId == 31 || roleId == 32 ||
							roleId == 33 || roleId == 34)
				{
					isArchiveUser = "true";
					roleList.add("USER");
				}
				else
					roleList.add(userRoleBean.getRoleName());			
			}			
		}
		
		String roles[] = new String[roleList.size()];
		roleList.toArray(roles);
		
		// Create a bean object reportUserBean
		
		UserLoginBean userLoginBean = (UserLoginBean)req.getSession().getAttribute("userBeanObj");
		
		ReportUserBean reportUserBean = new ReportUserBean();
		reportUserBean.setUserName(userLoginBean.getUserName());
		reportUserBean.setPassword(userLoginBean.getEncryptedPassword());
		reportUserBean.setRoles(roles);
		
		// Create encodedString from the object.
		Gson gson = new Gson();
		// getBytes uses the platform default charset, so non-ASCII user names are encoded
		// according to the server's settings.
		String id = Base64.encodeBase64String(gson.toJson(reportUserBean).getBytes());
		
		
		ModelAndView mv = new ModelAndView("showJReport");
		mv.addObject("isArchiveAdmin", isArchiveAdmin);
		mv.addObject("isArchiveUser", isArchiveUser);
		mv.addObject("isDiscoveryUser", isDiscoveryUser);
		mv.addObject("id", id);
	
		for (Map.Entry<Object, Object> entry: System.getProperties().entrySet()){
            System.out.println(entry.getKey()+ "=" + entry.getValue());    
}
		
		return mv;
	}
	
	public ModelAndView      creatJReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView("createReport");
		
		ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
		UserLoginBean userBeanObj =  (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		
		int userId = userBeanObj.getUserID();
		
		SearchFileArchiveBean  searchFileArchiveBean = new SearchFileArchiveBean();		
		searchFileArchiveBean.setArchiveAreasList(iLMMetadataDAO.getArchiveAreaList(userId));
		
		modelAndView.addObject("searchFileArchiveBean", searchFileArchiveBean);				

		return modelAndView;
	}
	
	
	public ModelAndView getTableBeans(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView modelAndView = new ModelAndView("createReport");
		
		// A missing or non-numeric repid makes parseInt throw NumberFormatException before any DAO
		// call.
		int destRepId = Integer.parseInt(request.getParameter("repid"));
		ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
		UserLoginBean userBeanObj =  (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		int userId = userBeanObj.getUserID();
		List<TableBean> tableBeansList = iLMMetadataDAO.getAllArchivedTables(userId, destRepId);
		modelAndView.addObject("tableBeans", tableBeansList);
		modelAndView.addObject("destRepId", destRepId);

		return modelAndView;
	}

	public Encryptor getEncryptor() {
		return encryptor;
	}

	public void setEncryptor(Encryptor encryptor) {
		this.encryptor = encryptor;
	}
}
