package com.valmeto.fas.web;

import com.valmeto.fas.command.SearchCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * FASJobPopupController is responsible to return model view for rendering
 * popup page.
 */
@SuppressWarnings("deprecation")
public class FASJobPopupController extends AbstractCommandController
{

	/**
	 * FASJobPopupController is Constructor which set form bean
	 * {@link SearchCommand} for holding search criteria.
	 */
	public FASJobPopupController()
	{
		// Request parameters are bound into a SearchCommand before handle runs. The handle method
		// does not read it.
		setCommandClass(SearchCommand.class);
	}

	/**
	 * handle method is responsible to return model view for viewing popup
	 * page.
	 */
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command,
			BindException errors) throws Exception
	{
		// This always returns the fas_popcycles view with no model data.
		return new ModelAndView("fas_popcycles");
	}
}
