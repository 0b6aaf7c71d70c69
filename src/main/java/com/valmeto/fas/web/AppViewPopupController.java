/*
 * Shows the appViewPopup view; each request is bound to a LockerCommand, but the handler uses
 * neither the command nor the binding errors.
 */
package com.valmeto.fas.web;

import com.valmeto.fas.command.LockerCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class AppViewPopupController extends AbstractCommandController 
{
	public AppViewPopupController()
	{
	    // Binding into a new LockerCommand happens before handle is called.
	    setCommandClass(LockerCommand.class);
	}

    @Override
    protected ModelAndView handle(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors) throws Exception {

        return new ModelAndView("appViewPopup");
    }
}
