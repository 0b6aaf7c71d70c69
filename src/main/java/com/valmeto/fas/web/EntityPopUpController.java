/*
 * Lists the archived entities for the session user in one repository by parsing repId, reading the
 * user ID from the session's userBeanObj, and rendering the DAO's entity map as entityMap in the
 * entityPopUp view.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * Controller class to populate the entities for a repository
 */
public class EntityPopUpController extends AbstractCommandController{

	/**
	 * Constructor to set the command Class
	 */
	public EntityPopUpController() {
		// Object.class leaves nothing to bind, so all input is read directly from the request and
		// session.
		setCommandClass(Object.class);
	}

	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		// Requires a numeric repId parameter and a session holding userBeanObj; exceptions from
		// either propagate uncaught.
		int repId = Integer.parseInt(request.getParameter("repId"));
		UserLoginBean userBeanObj=(UserLoginBean)request.getSession().getAttribute("userBeanObj");
		int userId = userBeanObj.getUserID();
		
		ILMMetadataDAO ilmMetadataDAO =(ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");
		
		
		HashMap<String,String> entityMap=ilmMetadataDAO.getArchivedEntities(userId,repId);
		
		ModelAndView mv= new ModelAndView();
		mv.addObject("entityMap", entityMap);
		mv.setViewName("entityPopUp");
		
		return mv;
	}

}
