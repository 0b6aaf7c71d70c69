/*
 * Hands the logged-in user over to the report server view. It maps the session's role beans for
 * product 3 to role strings, then packs the user name, the stored encrypted password and those
 * roles into a ReportUserBean. That bean goes into the model under "id" as Base64-encoded JSON,
 * together with three "true"/"false" role flags.
 */
package com.valmeto.fas.web;

import com.applimation.archive.domain.impl.ReportUserBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.encrypt.Encryptor;
import com.google.gson.Gson;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ShowReportsController extends AbstractController {
	private Encryptor encryptor;
	
	protected ModelAndView handleRequestInternal(
			HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws Exception {
		// The session must hold this list; if the attribute is absent, the loop below throws
		// NullPointerException.
		ArrayList<UserRoleBean> userRoleBeanList=(ArrayList<UserRoleBean>)httpReq.getSession().getAttribute("UserRoleBean");
		String isArchiveAdmin="false";
		String isArchiveUser="false";
		String isDiscoveryUser="false";
		
		ArrayList<String> roleList=new ArrayList<String>();
		// Only roles for product id 3 are used, and null entries are skipped; for role ids 6 and
		// 10 the roles become DISCOVERYUSER and USER, and isDiscoveryUser and isArchiveUser are
		// both set to "true".
		for(UserRoleBean userRoleBean:userRoleBeanList){
			if(userRoleBean!=null && userRoleBean.getProductId().intValue()==3){
				int roleId=userRoleBean.getRoleId();
				
				if(roleId==36){ // If Logged in user is Archive Administrator
					isArchiveAdmin="true";
					roleList.add("SYSADMIN");
				}
				
				if(roleId==6){  //If Logged in user is Discovery User
					isDiscoveryUser="true";
					roleList.add("DISCOVERYUSER");
				}
				
				
				else if (roleId==10 || roleId==11 || roleId==30 || roleId==31 || roleId==32 || roleId==33 || roleId==34){  //If Logged in user is Archive User
					isArchiveUser="true";
					roleList.add("USER");
				}
				else{
					roleList.add(userRoleBean.getRoleName());
				}
				
			}
		}
		// The role list is copied into an array sized to its current length, so the order in which
		// roles were matched is kept.
		String[] roles=new String[roleList.size()];
		roleList.toArray(roles);
		
		UserLoginBean userLoginBean=(UserLoginBean)httpReq.getSession().getAttribute("userBeanObj");
		
		
		ReportUserBean reportUserBean=new ReportUserBean();
		
		reportUserBean.setUserName(userLoginBean.getUserName());
		reportUserBean.setPassword(userLoginBean.getEncryptedPassword());
		reportUserBean.setRoles(roles);
		
		
		Gson gson=new Gson();
		
		// Gson serialises the bean to JSON, getBytes uses the platform default charset, and Base64
		// turns the bytes into one string the view can embed.
		String id=Base64.encodeBase64String(gson.toJson(reportUserBean).getBytes());
		
		
		ModelAndView mv=new ModelAndView();
		
		mv.addObject("isArchiveAdmin",isArchiveAdmin);
		mv.addObject("isArchiveUser",isArchiveUser);
		mv.addObject("isDiscoveryUser",isDiscoveryUser);
		
		mv.addObject("id",id);
		
		
		
		mv.setViewName("ShowJasperServer");
		
		return mv;
		
		
	}

	public Encryptor getEncryptor() {
		return encryptor;
	}

	public void setEncryptor(Encryptor encryptor) {
		this.encryptor = encryptor;
	}
	
}
