/*
 * Prepares and processes the catalog search form, carrying its IdentifyCatalogBean between
 * requests in the session under identifyCatalogBeanCommand. formBackingObject wraps that session
 * bean, or a new one, in a CatalogCommand. onSubmit reads the submit flags bound into the bean.
 * For browse it saves the selected ids and redirects to the details page; otherwise it saves a
 * newly built bean, or null after reset, and redirects to the search results page.
 */
package com.valmeto.fas.web;

import com.applimation.constants.InformiaConstants;
import com.valmeto.fas.bean.IdentifyCatalogBean;
import com.valmeto.fas.command.CatalogCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class SearchCatalogController extends SimpleFormController implements InformiaConstants{
	
	
    public static final String RETIREMENT_ID = "RETIREMENT_ID";

    
    public static final String APPLIMATION_CATALOG_JOB_ID = "APPLIMATION_CATALOG_JOB_ID";
    public static final String ATTRIBUTE_NAME ="RETIREMENT_DATE";
	public static final Integer ZERO=0;
   
    protected final Log logger = LogFactory.getLog(getClass());
	
	
	/**
	 * Builds the command for each form display. A request carrying fromMenu first drops the
	 * session bean, so the form starts from a new IdentifyCatalogBean; otherwise the bean left by
	 * the previous onSubmit is reused.
	 */
	protected Object formBackingObject(HttpServletRequest req)  throws Exception  {
		
		
		HttpSession session = req.getSession();
		
		CatalogCommand command = new CatalogCommand();
		
		IdentifyCatalogBean archBean=new IdentifyCatalogBean();
				
		if(req.getParameter("fromMenu") != null){
			
			// getSession(false) cannot return null here, because getSession() above has already
			// found or created the session.
			req.getSession(false).removeAttribute("identifyCatalogBeanCommand");	
		}
		
		// reuse the bean kept in the session
		if(session.getAttribute("identifyCatalogBeanCommand")!=null){
			
			archBean= (IdentifyCatalogBean) session
			.getAttribute("identifyCatalogBeanCommand");
			
		}
		
		
		
		command.setIdentifyCatalogBean(archBean);
		
		return command;
	}


	/**
	 * Compares each string flag case-insensitively with "true"; browse returns early, so it never
	 * changes identifyCatalogBeanCommand.
	 */
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		logger.debug("in onSubmit method");
		
		HttpSession session = request.getSession();
		
		
		CatalogCommand iRACommand=(CatalogCommand)command;

		IdentifyCatalogBean iRBean =iRACommand.getIdentifyCatalogBean();
		
		
		IdentifyCatalogBean catalogBean = new IdentifyCatalogBean();
		
	
		String  appName= request.getParameter("appName");
		String objName = request.getParameter("ObjName");
		String owner = request.getParameter("owner");
		String fromDate = request.getParameter("fromDate");
		String toDate = request.getParameter("toDate");
		
	
		String submitTypeSearch=iRBean.getSubmitTypeSearch();
		
		String submitTypeReset=iRBean.getSubmitTypeReset();
		
		String submitTypeBrowse=iRBean.getSubmitTypeBrowse();
		
		// get the login user id
		
		Integer applimationUserId = (Integer) session.getAttribute("APPLIMATION_USERID");
		
		// A session without a user id gets -1 stored, so later reads of APPLIMATION_USERID find an
		// Integer.
		if(applimationUserId==null){
			
			applimationUserId=-1;
			session.setAttribute("APPLIMATION_USERID", applimationUserId);
		}
		
		//if search is clicked
		if(submitTypeSearch!= null && "true".equalsIgnoreCase(submitTypeSearch)){
			
		}
		
		//if reset is clicked
		if(submitTypeReset!= null && "true".equalsIgnoreCase(submitTypeReset)){
			
			// Under the servlet API, setting an attribute to null removes it, so the next
			// formBackingObject builds a fresh bean.
			catalogBean=null;
			
		}
		
		// if context menu option browse is clicked
		if(submitTypeBrowse!=null && "true".equalsIgnoreCase(submitTypeBrowse)){
			
			logger.debug("Retirement Id: "+iRBean.getRetirementId());
			
			session.setAttribute(RETIREMENT_ID, iRBean.getRetirementId());		
			
			logger.debug("Applimation Job Id: "+iRBean.getApplimationJobId());
			
			session.setAttribute(APPLIMATION_CATALOG_JOB_ID, iRBean.getApplimationJobId());		
			
			// The redirect carries no parameters; both ids are left in the session under the
			// constants above.
			return new ModelAndView(new RedirectView("catalogViewRetrDetails.htm"));
			
		}
		
		// Unless reset was chosen, the bean stored here is the one built above, not the submitted
		// one, so submitted values are not carried into the next form display.
		session.setAttribute("identifyCatalogBeanCommand", catalogBean);
	
		session.setAttribute("identifyCatalogBean",catalogBean);
		
		return new ModelAndView(
				new RedirectView("catalogSearchRetireInfo.htm"));

			}
	
	
	

}
