/*
 * Handles a delete request from the search elements page. It reads the entity ID and an optional
 * table name from request parameters. It then removes either that one entity table or the whole
 * entity from the search options through the search DAO. A success or error message is recorded on
 * the bound SearchBean, which is rendered in the fasSearchElements view. The metadata DAO supplies
 * the entity table ID and, after a whole-entity delete, the reloaded product family version list.
 */
package com.valmeto.fas.web;

import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.dao.impl.SearchOptionsDAOImpl;
import com.valmeto.fas.search.command.SearchBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

/**
 * Deletes an entity, or one of its entity tables, from the search options
 * and displays the Search Elements Page.
 */
public class DeleteSearchElementsController extends AbstractCommandController {

	/**
	 * Both DAOs are injected through setters and must be set before handle runs, since handle
	 * dereferences them without checks.
	 */
	private SearchOptionsDAOImpl searchDAO;
	
	public SearchOptionsDAOImpl getSearchDAO() {
		return searchDAO;
	}

	public void setSearchDAO(SearchOptionsDAOImpl searchDAO) {
		this.searchDAO = searchDAO;
	}

	ILMMetadataDAOImpl dao;

	public ILMMetadataDAOImpl getDao() {
		return dao;
	}

	public void setDao(ILMMetadataDAOImpl dao) {
		this.dao = dao;
	}

	public DeleteSearchElementsController() {
		setCommandClass(SearchBean.class);
	}

	@Override
	protected ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {

		SearchBean searchBean = (SearchBean) command;
		String helpPage = "";
		// getSession(false) only resets HelpPage on an existing session and never creates a new
		// one.
		if (request.getSession(false) != null) {
			request.getSession(false).setAttribute("HelpPage", helpPage);
		}
		String delTableName = request.getParameter("delTableName");
		String temp = request.getParameter("delEntity");

		logger.debug("Deleteed entity is ------> " + temp);

		long entityIdInt = 0;
		// A missing or non-numeric delEntity (null or "abc") is rethrown as a
		// NumberFormatException naming the raw value, so the request fails before any delete is
		// attempted.
		try {
			entityIdInt = Long.parseLong(temp);
		} catch (NumberFormatException e) {
			throw new NumberFormatException("There is no entity for the entity ID "
					+ temp);
		}
		try {
			// A non-empty delTableName selects the single-table delete, whose table ID is first
			// looked up by name within the entity; otherwise the whole entity is removed.
			if (delTableName != null && delTableName.length() > 0) {

				long entity_table_Id = dao
						.getEntityTableId(delTableName, entityIdInt);
				logger.debug("ENTERING INTO DELETE ELEMENT CONTROLLER!");
				this.searchDAO.deleteEntity(entityIdInt, entity_table_Id);
				searchBean
						.setMsg("The selected Entity Table has been deleted successfully.");
				logger.debug("In delete elements controller ---- "+ searchBean.getMsg());
			} else {
				this.searchDAO.deleteEntity(entityIdInt);

				searchBean.setMsg("The " + searchBean.getEntityName()
						+ " entity has been deleted from the search options.");
				logger.debug("In delete elements controller ---- " + searchBean.getMsg());
				// Only the whole-entity branch reloads the product family version list on the
				// bean.
				searchBean.setProductFamilyVersionList(dao.getProductFamilyVersions());
			}
		} catch (Exception e) {
			logger.error("Could not delete the search options of entity " + entityIdInt, e);
			searchBean.setErrMsg("Exception occurred while deleting the entity. Please check the logs.");
		}
		return new ModelAndView("fasSearchElements", "SearchBean", searchBean);

	}
}
