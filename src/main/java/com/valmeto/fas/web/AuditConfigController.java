/*
 * Form controller for the audit configuration page. A fresh AuditConfigCommand gets a
 * Configuration holding new AuditLevel, Retention and AuditStore objects, filled through the
 * command's read methods, plus the injected RetentionEngine and the logged-in user. On submit it
 * updates the audit level, then the audit store, then the archive definition, records success or
 * failure on the command, and shows the same page again. A command held in the session under
 * auditLogCommand is reused as is.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.audit.AuditLevel;
import com.valmeto.fas.audit.AuditStore;
import com.valmeto.fas.audit.Configuration;
import com.valmeto.fas.audit.Retention;
import com.valmeto.fas.command.audit.AuditConfigCommand;
import com.valmeto.fas.retention.RetentionEngine;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class AuditConfigController extends SimpleFormController {
	
	private static final Log log = LogFactory.getLog(AuditConfigController.class);
	private static boolean isDebug = log.isDebugEnabled();
	/**
	 * Set through the setter; it must be set before any command is built, or the command receives
	 * null.
	 */
	private RetentionEngine retentionEngine = null;
	private static final String auditLogCommandName = "auditLogCommand";
	private static final String auditLogPageName = "audit_configuration";
	
	
	/**
	 * Initializes and returns default audit log command
	 */
	private AuditConfigCommand getAuditLogCommand()
	{
		AuditConfigCommand auditLogCommand = new AuditConfigCommand();
		initializeAuditLogCommand(auditLogCommand);
		return auditLogCommand;
	}
	
	
	/**
	 * The configuration is populated before the engine is attached, so the read methods run
	 * without it.
	 */
	private void initializeAuditLogCommand(AuditConfigCommand command)
	{
		populateConfiguration(command);
		command.setRetentionEngine(retentionEngine);
	}

	/**
	 * The three parts are attached to the Configuration before the command's read methods run,
	 * because those methods fill the attached objects.
	 */
	private void populateConfiguration(AuditConfigCommand auditLogCommand)
	{
		Configuration conf = new Configuration();
		AuditLevel al = new AuditLevel();
		Retention ret = new Retention();
		AuditStore as = new AuditStore();
		
		conf.setAuditLevel(al);
		conf.setRetention(ret);
		conf.setAuditStore(as);
		
		auditLogCommand.setConfiguration(conf);
		auditLogCommand.readAuditLevel();
        auditLogCommand.readAuditStore();
        auditLogCommand.readAuditRetention();
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception 
	{
		if(isDebug) {
			log.debug("|--->onSubmit");
		}
		if (command instanceof AuditConfigCommand) {
			AuditConfigCommand auditLogCommand = (AuditConfigCommand) command;
			// Set before the updates, so the page sees a submit even when they fail.
			auditLogCommand.setSubmit(true);
			try
			{
				log.info("Updating the audit level");
				// The steps run in this order. An exception in any of them skips the ones after it
				// and sets success to false, and the exception itself is not logged.
				auditLogCommand.updateAuditLevel();
				log.info("Updating the audit store");
				auditLogCommand.createOrUpdateAuditStore();
				log.info("Updating the archive project definition");
				auditLogCommand.createOrUpdateArchiveDefinition();
				auditLogCommand.setSuccess(true);
			}catch (Exception e) {
				auditLogCommand.setSuccess(false);
			}
		}
		if(isDebug) {
			log.debug("|<---onSubmit");
		}
		return new  ModelAndView(auditLogPageName, auditLogCommandName, (AuditConfigCommand)command);
	}
	
	
	@Override
	protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception 
	{
		ModelAndView modelAndView  = new ModelAndView(auditLogPageName, errors.getModel());
		Map model = errors.getModel();
		// A command is built, with the session user, only when the binding-errors model lacks one.
		if(model.get(auditLogCommandName) == null)
		{
			AuditConfigCommand auditLogCommand = getAuditLogCommand();
			//Set form default values
			UserLoginBean userlogin = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			UserBean user = new UserBean();
			user.setUserId(userlogin.getUserID());
			user.setUserName(userlogin.getUserName());
			auditLogCommand.setUser(user);
			modelAndView .addObject(auditLogCommandName,auditLogCommand);	
		}
		
		return modelAndView ;
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception 					 
	{
		Object command = null;
		
		// A command taken from the session is returned without its user being set again.
		command = getCommandObjectFromSession(request, auditLogCommandName);
			
		if(command == null)
		{
			command = getAuditLogCommand();
			AuditConfigCommand auditLogCommand = (AuditConfigCommand) command;
			// Precondition: the session holds the login bean under userBeanObj.
			UserLoginBean userlogin = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			UserBean user = new UserBean();
			user.setUserId(userlogin.getUserID());
			user.setUserName(userlogin.getUserName());
			auditLogCommand.setUser(user);
		}
		return command;
	}
	
	private Object getCommandObjectFromSession(HttpServletRequest request, String commandName)
	{
		if (request.getSession(false) != null  && 
				request.getSession(false).getAttribute(commandName) != null) 
		{
			return request.getSession(false).getAttribute(commandName);
		}
		return null;
	}

	public void setRetentionEngine(RetentionEngine retentionEngine) {
		this.retentionEngine = retentionEngine;
	}
	

}
