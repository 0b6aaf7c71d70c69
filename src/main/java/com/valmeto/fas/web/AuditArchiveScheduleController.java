/*
 * Form controller for scheduling the audit archive job. formBackingObject reuses an
 * AuditScheduleCommand held in the session under auditArcSchdCommand, or else makes a new one, and
 * showForm makes sure the form model contains one. onSubmit marks the command as submitted,
 * attaches the logged-in user, asks the command to create the schedule and then shows the same
 * page again with it.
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

public class AuditArchiveScheduleController extends SimpleFormController {
	
	private static final Log log = LogFactory.getLog(AuditArchiveScheduleController.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not turn the enter
	 * and exit messages on or off.
	 */
	private static boolean isDebug = log.isDebugEnabled();
	private static final String auditArcSchdCommandName = "auditArcSchdCommand";
	private static final String auditLogPageName = "audit_archiveSchedule";
	
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception 
	{	
		if(isDebug) {
			log.debug("|--->onSubmit");
		}
		if (command instanceof AuditScheduleCommand) {
			try
			{
				AuditScheduleCommand auditScheduleCommand = (AuditScheduleCommand) command;
				// Set before the schedule attempt, so the flag is true even when creation fails.
				auditScheduleCommand.setSubmit(true);
				UserLoginBean userlogin = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
				// A fresh UserBean is given the id and name copied from the login bean in the
				// session.
				UserBean user = new UserBean();
				user.setUserId(userlogin.getUserID());
				user.setUserName(userlogin.getUserName());
				auditScheduleCommand.setUser(user);
				auditScheduleCommand.createAuditSchedule();
			}catch (Exception e) {
				// The failure is only logged, and the page is shown again exactly as it is after a
				// successful submit.
				log.error("The audit archive job could not be scheduled", e);
			}
		}
		if(isDebug) {
			log.debug("|<---onSubmit");
		}
		return new  ModelAndView(auditLogPageName, auditArcSchdCommandName, (AuditScheduleCommand)command);
	}
	
	@Override
	protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception 
	{
		// Starts from the binding-errors model and adds a blank command only when that model has
		// none.
		ModelAndView modelAndView  = new ModelAndView(auditLogPageName, errors.getModel());
		Map model = errors.getModel();
		if(model.get(auditArcSchdCommandName ) == null)
		{
			AuditScheduleCommand auditLogCommand = new AuditScheduleCommand();
			modelAndView .addObject(auditArcSchdCommandName ,auditLogCommand);	
		}
		
		return modelAndView ;
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception 					 
	{
		Object command = null;
		
		command = getCommandObjectFromSession(request, auditArcSchdCommandName );
			
		if(command == null)
		{
			command = new AuditScheduleCommand();
			
			
		}
		return command;
	}
	
	/**
	 * Uses getSession(false), so a request without a session gets null here instead of creating a
	 * new session.
	 */
	private Object getCommandObjectFromSession(HttpServletRequest request, String commandName)
	{
		if (request.getSession(false) != null  && 
				request.getSession(false).getAttribute(commandName) != null) 
		{
			return request.getSession(false).getAttribute(commandName);
		}
		return null;
	}

}
