/*
 * Prepares the table list for the entity table popup view. The list is normally the keys of the
 * session's tablesData map. When isEdit is true, the tables the metadata DAO returns for the
 * entity replace it, unless that lookup returns null. It also tells the view whether a user bean
 * is present in the session.
 */
package com.valmeto.fas.web;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.search.command.SearchBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class PopEntityTableController extends AbstractCommandController{
	
	private static final Log logger = LogFactory.getLog(PopEntityTableController.class);
	
	public PopEntityTableController(){
		 // Request parameters are bound onto a SearchBean command before handle runs.
		 setCommandClass(SearchBean.class);
	}
	@Override
	protected ModelAndView handle(HttpServletRequest request,HttpServletResponse response, Object command, BindException errors) throws Exception {
	
		String drivingTable = request.getParameter("drivingTable");
		if(drivingTable == null){
			drivingTable = "";
		}
		long entityId = 0;
		String temp = request.getParameter("entityId");
		logger.debug("In pop up controller temp --->"+temp);
		try{
			// A missing or non-numeric entityId leaves it at 0; the parse error is only logged at
			// debug level.
			entityId = Long.parseLong(temp);
		}catch(Exception e){
			logger.debug("In pop up controller ----->"+e);
		}
		
		temp = request.getParameter("isEdit");
		boolean isEdit = false;
		if(temp != null && temp.equals("true")){
			isEdit = true;
		}
		// Passed to the view as the string "null" or "not null", not as a boolean. getSession()
		// creates a session when none exists, so only a missing userBeanObj gives "null".
		String userBean = "not null";
	     
	      if(request.getSession() == null || request.getSession().getAttribute("userBeanObj") == null) {
	          userBean = "null";
	      }
	    
		request.setAttribute("userBean", userBean);
		
		Map<String, Map<String,String>> tablesData = (Map<String, Map<String,String>>)request.getSession().getAttribute("tablesData");
		List<String> tables = new ArrayList<String>();
		
		if(tablesData != null) {
			for(String key : tablesData.keySet()) {
				tables.add(key);
			}
		}
		
		if(isEdit == true){
			ILMMetadataDAOImpl dao = (ILMMetadataDAOImpl)AMBeanFactory.get("ILMMetadataDAO");
			// With isEdit set, any non-null result replaces the session tables, even an empty
			// list.
			List<String> entityTables = dao.getTables(entityId);
			if(entityTables != null){
				tables = entityTables;
			}
		}
		request.setAttribute("tableList", tables);
		logger.debug("POP ENTITY CONTROLLER------>TABLE LIST SEND TO POPENTITY.JSP");
		
		return new ModelAndView("popEntityTables");
	}

}
