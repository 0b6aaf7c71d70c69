/*
 * Serves the archived-cycles popup. It takes the logged-in user from the session and the
 * repository id and optional entity id from the request. It asks the injected RestoreDataDAOImpl
 * for the matching archived cycles and hands the resulting map to the popupCycles view as the
 * JobDetailsMap request attribute.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.bean.ExportMetaDataBean;
import com.valmeto.fas.dao.impl.RestoreDataDAOImpl;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * This class is responsible to jobs for selected repository id.
 */
public class PopupCyclesController  extends AbstractCommandController{
	
	/**
	 * Injected through the setter below and dereferenced on every request, so it must be set
	 * before handle runs.
	 */
	private RestoreDataDAOImpl restoreDataDAO;
	
	public RestoreDataDAOImpl getRestoreDataDAO() {
		return restoreDataDAO;
	}
	public void setRestoreDataDAO(RestoreDataDAOImpl restoreDataDAO) {
		this.restoreDataDAO = restoreDataDAO;
	}





	/**
	 * Debug log.
	 */
	private static final Log logger = LogFactory.getLog(PopupCyclesController.class); 

	public PopupCyclesController() {
		// Request parameters are bound onto an ExportMetaDataBean before handle is called.
		setCommandClass(ExportMetaDataBean.class);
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
			final BindException exception) throws Exception {

			String entity_id = request.getParameter("entity_id");
			String areaId  = request.getParameter("selectedRepID");
			logger.debug("Entity ID from popcycles " + entity_id);					
			Map<String,JobBean> jobDetails = null;
		try{
	    // A logged-in session is required; a missing userBeanObj makes getUserID throw
	    // NullPointerException, which is printed and rethrown below.
	    UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		int am_userId=	userBeanObj.getUserID();
		// Without entity_id the two-argument overload is used; with it, the raw string is passed
		// through unparsed. selectedRepID must be numeric in both cases, or Integer.parseInt
		// throws NumberFormatException.
		if(entity_id == null){
			jobDetails = restoreDataDAO.getArchivedCycles(am_userId, Integer.parseInt(areaId));
		}else{
			jobDetails = restoreDataDAO.getArchivedCycles(entity_id,am_userId, Integer.parseInt(areaId));
		}
		}catch(NullPointerException e){
			e.printStackTrace();
			throw e;
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
		request.setAttribute("JobDetailsMap",jobDetails);

		return new ModelAndView("popupCycles");
	}

}
