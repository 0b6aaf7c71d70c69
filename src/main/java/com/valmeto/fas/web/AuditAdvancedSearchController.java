/*
 * Prepares the audit advanced-search page. The bound SearchCommand is fixed to entity id "1027"
 * with the display text "Audit Entity". Its selected repository becomes the first entry of the
 * DAO's audit archive area list, or "-999" when that list is empty, and the command is the page's
 * model under "SearchCommand".
 */
package com.valmeto.fas.web;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.command.SearchCommand;
import com.valmeto.fas.dao.ILMMetadataDAO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class AuditAdvancedSearchController extends AbstractCommandController {

    public AuditAdvancedSearchController() {

        setCommandClass(SearchCommand.class);
    }

    @Override
    protected ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception {

        SearchCommand searchCommand = (SearchCommand) command;

        // The DAO is looked up by name in the bean factory on every request.
        ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");

        searchCommand.setEntityId("1027");

        searchCommand.setEntityDisplayText("Audit Entity");

        List<ApplicationAttrDataBean> archiveAreaList = iLMMetadataDAO.getAuditArchiveAreaList();

        // The list must not be null; because the first element is chosen, the order returned by
        // the DAO decides the default repository.
        if (archiveAreaList.size() > 0)
            searchCommand.setSelectedRepID(archiveAreaList.get(0).getRepID());
        else searchCommand.setSelectedRepID("-999");

        return new ModelAndView("audit_advancedSearch", "SearchCommand", searchCommand);
    }

}
