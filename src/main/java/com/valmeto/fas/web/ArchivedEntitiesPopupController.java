/*
 * Fills the archived-entity picker popup. The request is bound to an ExportMetaDataBean whose
 * selected repository id, together with the logged-in user, is passed to the injected metadata
 * DAO. The entities returned are sorted by display name and stored back in the same bean, which
 * becomes the model of the archivedPopEntities view under "ExportMetaDataBean".
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.bean.ExportMetaDataBean;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ArchivedEntitiesPopupController extends
        AbstractCommandController {
    private static final Log logger = LogFactory.getLog(ArchivedEntitiesPopupController.class);

    /**
     * Injected through the setter and must be set before the first request.
     */
    private ILMMetadataDAOImpl ilmDAO;
    
    public ArchivedEntitiesPopupController() {
        setCommandClass(ExportMetaDataBean.class);
    }

    public ILMMetadataDAOImpl getIlmDAO() {
        return ilmDAO;
    }

    public void setIlmDAO(ILMMetadataDAOImpl ilmDAO) {
        this.ilmDAO = ilmDAO;
    }

    @Override
    protected ModelAndView handle(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception {

        int am_userId = 0;

        ExportMetaDataBean exportMetaDataBean = (ExportMetaDataBean) command;
        
        try {
            logger.debug("selected AreaDetails="+exportMetaDataBean.getSelectedRepID());
                    
            String repID = exportMetaDataBean.getSelectedRepID();
            
            // Precondition: the session holds the login bean under userBeanObj.
            UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
            am_userId = userBeanObj.getUserID();
            // A missing or non-numeric repository id throws here, and the exception is caught
            // below, so the bean's entity map is left unset.
            Map<String, String> entities = ilmDAO.getArchivedEntities(am_userId, Integer.parseInt(repID));
            
            // LinkedHashMap keeps the insertion order, which is the sorted order built next; a
            // null result from the DAO leaves this map empty.
            Map<String, String> sortedEntities = new LinkedHashMap<String, String>();
            
            // Order the entities by their display names
            if (entities != null) {
                List<Map.Entry<String, String>> sortedList = new ArrayList<Map.Entry<String, String>>(entities.entrySet());
                // Sorts by value, not key; for example {7: Orders, 3: Invoices} becomes Invoices
                // first, then Orders.
                sortedList.sort(Map.Entry.<String, String>comparingByValue());
                
                for (Map.Entry<String, String> entity : sortedList) {
                    sortedEntities.put(entity.getKey(), entity.getValue());
                }
            }
            
            exportMetaDataBean.setEntityMap(sortedEntities);
        
        }catch (Exception e) {
            // Errors are logged and swallowed, and the popup still renders with whatever the bean
            // holds.
            e.printStackTrace();
            logger.error("Exception occured in ArchivedEntitiesPopupController"+ e.getMessage());
        }
  
        return new ModelAndView("archivedPopEntities", "ExportMetaDataBean", exportMetaDataBean);
    }

}
