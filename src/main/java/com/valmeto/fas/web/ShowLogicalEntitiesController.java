/*
 * Shows the published logical entities of the logged-in user, deleting one first when asked. When
 * an entityId parameter is present, it is removed through the DataVisualizationService singleton
 * before the DAO reads the entity map. The ShowLogicalEntities view therefore already reflects the
 * deletion.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.ShowLogicalEntitiesDAO;
import com.valmeto.services.DataVisualizationService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ShowLogicalEntitiesController extends AbstractController {

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The session must hold userBeanObj; without it, the getUserID call throws.
		UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
				.getAttribute("userBeanObj");
		int userId = userBeanObj.getUserID();
		if(request.getParameter("entityId") != null){
			DataVisualizationService dataVisualizationService = DataVisualizationService.getInstance();
			dataVisualizationService.deleteLogicalEntity(request.getParameter("entityId"));
		}
		ShowLogicalEntitiesDAO showLogicalEntitiesDAO = (ShowLogicalEntitiesDAO) AMBeanFactory
				.get("showLogicalEntitiesDAO");
		// Passes null as the second filter argument and exposes the result to the view as
		// entityMap.
		HashMap<String,String> entityMap = showLogicalEntitiesDAO.getPublishedEntities(userId,null);
		ModelAndView mv = new ModelAndView("ShowLogicalEntities","entityMap",entityMap);
		return mv;
	}

}
