/*
 * Spring form controller for scheduling an audit purge job. formBackingObject reuses an
 * AuditScheduleCommand kept in the session under auditPurgeSchdCommand, or makes a new one.
 * showForm renders the audit_purgeSchedule view and makes sure a command is in its model. onSubmit
 * marks the command as submitted, attaches the logged-in user from the session attribute
 * userBeanObj, asks the command to create the purge schedule, and re-renders the same view with
 * the command.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.command.audit.AuditScheduleCommand;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class AuditPurgeScheduleController extends SimpleFormController{
	private static final Log log = LogFactory
			.getLog(AuditPurgeScheduleController.class);
	/**
	 * Model key for the command in the view. showForm and formBackingObject repeat the same
	 * literal, so all three must stay equal.
	 */
	private static final String auditPurgeSchdCommandName = "auditPurgeSchdCommand";
	private static final String auditLogPageName = "audit_purgeSchedule";
	
	/* 
	 * (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.AbstractFormController#onSubmit(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, org.springframework.validation.BindException)
	 */
	@SuppressWarnings("unchecked")
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors) throws Exception {
		log.debug("|--->onSubmit");
		if (command instanceof AuditScheduleCommand) {
			try {
				AuditScheduleCommand auditScheduleCommand = (AuditScheduleCommand) command;
				// Marked as submitted before scheduling, so the flag stays set even when
				// scheduling below fails.
				auditScheduleCommand.setSubmit(true);
				UserLoginBean userlogin = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
				// Only the id and name of the session login are copied, into a new UserBean that
				// the command carries.
				UserBean user =new UserBean();
				user.setUserId(userlogin.getUserID());
				user.setUserName(userlogin.getUserName());
				auditScheduleCommand.setUser(user);
				auditScheduleCommand.createAuditPurgeSchedule();
			}
			catch (Exception ex) {
				log.error("The audit purge job could not be scheduled", ex);
			}	
			
		}
		
		log.debug("|<---onSubmit");
		return new ModelAndView(auditLogPageName, auditPurgeSchdCommandName,(AuditScheduleCommand) command);
}

	protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception {
		// The errors model holds the binding result and any bound command. A fresh command is
		// added only when that model lacks one, so the view always has something to bind to.
		ModelAndView modelAndView = new ModelAndView(auditLogPageName, errors.getModel());
		Map model = errors.getModel();
		if (model.get("auditPurgeSchdCommand") == null) {
			AuditScheduleCommand auditLogCommand = new AuditScheduleCommand();
			modelAndView.addObject("auditPurgeSchdCommand",auditLogCommand);
		}
		return modelAndView;
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.AbstractFormController#formBackingObject(javax.servlet.http.HttpServletRequest)
	 */
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		Object command = null;
		command = getCommandObjectFromSession(request, "auditPurgeSchdCommand");
		if (command == null) {
			command = new AuditScheduleCommand();
		}
		return command;
	}
	
	
	private Object getCommandObjectFromSession(HttpServletRequest request,
			String commandName) {
		// getSession(false) avoids creating a session just for this lookup. The method returns
		// null when there is no session or no attribute.
		if (request.getSession(false) != null
				&& request.getSession(false).getAttribute(commandName) != null) {
			return request.getSession(false).getAttribute(commandName);
		} else {
			return null;
		}
	}
}
