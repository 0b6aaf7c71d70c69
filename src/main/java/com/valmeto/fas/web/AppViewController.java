/*
 * Renders one archived record as a page. It checks the HTTP method and the caller's address, then
 * validates the entity, repository, column and value parameters and finds the column in the
 * entity's driving table. Rows where that column equals the value are exported to a temporary XML
 * file, which the entity's XSL stylesheet transforms straight into the response stream. The static
 * GET flag is shared by all instances and reread from a system property on each request. The
 * session must hold the logged-in user under userBeanObj, and the repository id is written back to
 * it as REP_ID.
 */
package com.valmeto.fas.web;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.StringUtil;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.export.ExportEngine;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.util.FileUtil;
import com.valmeto.fas.util.SandColumnBeanConstructor;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class AppViewController extends AbstractController implements
        FASConstants {
    private static final Log log = LogFactory.getLog(AppViewController.class);
    
    /**
     * System property read on every request; the value "Y", in any case and with surrounding
     * spaces ignored, permits GET requests.
     */
    private static final String APP_VIEW_GET_ALLOWED = "informia.appViewGetAllowed";


    /**
     * Request parameter names: entity id, column and value are required, and at least one of
     * repository id or repository name must be given.
     */
    public static final String PARAM_REPONAME = "repname"; // Repository Name

    public static final String PARAM_REPOID = "repid"; // Repository ID

    public static final String PARAM_ENTITYID = "entityid"; // Entity ID

    public static final String PARAM_ENTITYNAME = "entityname"; // Entity Name

    public static final String PARAM_COLUMN = "column"; // Column Name

    public static final String PARAM_VALUE = "value"; // Value
    
    
    //By Default, we disable the GET access
    private static  boolean appViewGetAllowed = false;
    

    // Data Source
    private DataRepositoryDAO repDAO;

    /**
     * Platform id handed to SandColumnBeanConstructor with the repository details; it defaults to
     * 1 and can be changed through the setter.
     */
    private int homePlatformId = 1;

    /**
     * Returns the searchFileArchiveAppView view after the transformed page has been written to the
     * response. On any failure it logs the error, sets no-cache headers and throws a new Exception
     * that carries only the original message.
     */
    protected ModelAndView handleRequestInternal(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        ModelAndView modelAndView = null;

        OutputStream os = null;

        boolean isResponseOpen = false;
        
        try {
            
            String appViewGetAllowedStr = System.getProperty(APP_VIEW_GET_ALLOWED);
            
            // When the property is absent the static flag keeps its last value, which starts as
            // false.
            if(appViewGetAllowedStr != null)
            {
                appViewGetAllowed = appViewGetAllowedStr.trim().equalsIgnoreCase("Y");
            }
            log.info("request.getMethod() = " + request.getMethod());
            
            // Only GET is tested here, so POST and other methods pass this check.
            if("GET".equalsIgnoreCase(request.getMethod()) && (!appViewGetAllowed))
            {
                log.info("GET access is not allowed.");
                throw new Exception("GET access is not allowed.");
            }
            
            // The address check runs before any parameter is read, so a caller that is not listed
            // never reaches the parameter messages below.
            if(!isValidHost(request.getRemoteAddr()))
            {
                log.info("Unauthorized remote IP address : "+request.getRemoteAddr());
                throw new Exception("Unauthorized remote IP address.");
            }

            String entityId = request.getParameter(PARAM_ENTITYID);

            String repId = request.getParameter(PARAM_REPOID);

            String repName = request.getParameter(PARAM_REPONAME);

            String columnName = request.getParameter(PARAM_COLUMN);

            String value = request.getParameter(PARAM_VALUE);
            
            // The raw repid parameter, which may be null, goes into the session before validation;
            // after a successful export it is replaced by the parsed integer id.
            request.getSession().setAttribute("REP_ID", request.getParameter(PARAM_REPOID));
            // Entity ID, Repository ID or Name, Column Name and Value are mandatory
            if (StringUtil.isEmpty(entityId)) {
                throw new Exception("The ["+PARAM_ENTITYID+"] parameter is missing.");
            } else {
                try 
                {
                    // The parsed value is discarded and only validates the id; for example "12a"
                    // fails with "The entity ID is not valid.", and the id is parsed again
                    // wherever it is used.
                    Integer.parseInt(entityId);
                } 
                catch (Exception e) 
                {
                    throw new Exception("The entity ID is not valid.");
                }
            }

            // Fails only when both the id and the name are empty; a name on its own is turned into
            // an id further down.
            if (StringUtil.isEmpty(repId) & StringUtil.isEmpty(repName)) {
                throw new Exception("The ["+PARAM_REPONAME+"/"+PARAM_REPOID+"] parameter is missing");
            }

            if (StringUtil.isEmpty(columnName)) {
                throw new Exception("The ["+PARAM_COLUMN+"] parameter is missing.");
            }
            
            if (StringUtil.isEmpty(value)) {
                throw new Exception("The ["+PARAM_VALUE+"] parameter is missing.");
            }
            // When both are given the id wins and the name is ignored.
            if (StringUtil.isEmpty(repId)) {
                repId = String.valueOf(repDAO.getRepositoryId(repName));
            }

            // Precondition: the login bean must already be in the session under userBeanObj.
            UserLoginBean userBeanObj = (UserLoginBean) request.getSession()
                    .getAttribute("userBeanObj");
            int userId = userBeanObj.getUserID();

            ILMMetadataDAO ilmMetadataDAO = (ILMMetadataDAO) AMBeanFactory
                    .get("ILMMetadataDAO");

            TableBean drivingTableBean = ilmMetadataDAO.getEntityDrivingTableBean(Integer.parseInt(repId),
                    Integer.parseInt(entityId), userId, false, false);

            // Retrieve the column information
            ColumnBean searchColumnBean = null;

            // Case-insensitive match on the column name where the first match wins, so "status"
            // finds a column named STATUS.
            for (ColumnBean columnBean : drivingTableBean.getColumnList()) {
                if (columnBean.getColumnName().equalsIgnoreCase(columnName)) {
                    searchColumnBean = columnBean;
                    break;
                }
            }
            if (searchColumnBean == null) {
                throw new Exception("The ["+PARAM_COLUMN+"] parameter names no column of the entity's driving table.");
            }
            
     
            
            // Column types are read again from the repository's own metadata for the driving
            // table's name and schema. The resulting map is keyed by upper-case column name, which
            // is why the lookup below upper-cases the requested column.
            SandColumnBeanConstructor sandcolBean = 
                new SandColumnBeanConstructor(repDAO.getRepositoryDetails(Integer.parseInt(repId)), homePlatformId);
                
            java.util.HashMap<String, ColumnBean> colBeanMap = 
                sandcolBean.constructcolumns(sandcolBean.getcolumnDetails(drivingTableBean.getName(), drivingTableBean.getFasSchema(), null));
            
           
           
            String columnType = colBeanMap.get(columnName.toUpperCase()).getColumnType();
            
            // Character and date/time values are quoted unless already quoted
            if ((columnType!=null)&&(columnType.equalsIgnoreCase("CHAR")||
                columnType.equalsIgnoreCase("VARCHAR")||
                    columnType.equalsIgnoreCase("DATE")||
                    columnType.equalsIgnoreCase("TIMESTAMP")||
                    columnType.equalsIgnoreCase("TIME"))
                    && value !=null &&!value.isEmpty() &&(!value.startsWith("'"))&&(!value.endsWith("'"))) {
                // For CHAR, VARCHAR, DATE, TIMESTAMP or TIME columns, ABC becomes 'ABC'. A value
                // that already starts or ends with a quote, such as 'ABC, is left unchanged, and
                // values for other types are never quoted.
                value = StringUtil.surroundWith(value, "'");
            }
            
            ServletContext context = request.getSession().getServletContext();
            String strWebPath = context.getRealPath("/web");

            // Removes the last three characters, "web", from the real path, so /opt/app/web
            // becomes /opt/app/ and the stylesheet is looked up under /opt/app/xsl/.
            String strContextPath = strWebPath.substring(0,strWebPath.length()-3);
            // Parsing normalises the id, so entity "007" looks for 7.xsl.
            File xslFile = new File(strContextPath + "xsl" +File.separator + Integer.parseInt(entityId) + ".xsl");
            if ((xslFile == null) || (!xslFile.exists())) {
                throw new Exception("Failed to retrieve the "+entityId +".xsl file.");
            }

            


            SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
            // Adds a single equality criterion on the driving table. Its type comes from the
            // driving table's ColumnBean, while the quoting above used the type from the
            // repository metadata.
            searchCriteriaBean.addCriteria(drivingTableBean.getName(), columnName,
                    searchColumnBean.getColumnType(), "=", value, null);

            ExportEngine exportEngine = (ExportEngine) AMBeanFactory
                    .get("exportEngine");
            
            String folderName = FileUtil.getTempDirectory(strContextPath);   
            // The temp file is created in the application's temp directory, with a name that
            // starts with the current time in milliseconds.
            File exportTransactionFile = File.createTempFile("Transaction_" + new Date().getTime(), ".xml",
                    new File(folderName));           

            // Fallback removal at JVM exit in case an exception skips the explicit delete after
            // the transform.
            exportTransactionFile.deleteOnExit();

            // The same user, entity and repository ids are also passed to the export as a named
            // map.
            Map<String, Integer> ids = new HashMap<String, Integer>();
            ids.put("userId", userId);
            ids.put("entityId", Integer.parseInt(entityId));
            ids.put("repId", Integer.parseInt(repId));
            
            // Writes the matching rows as XML into the temp file, which must be complete before it
            // is opened as the transform source.
            exportEngine.export(Integer.parseInt(entityId), Integer.parseInt(repId), 
                    searchCriteriaBean, exportTransactionFile, userId, "XML", ids);
            
            StreamSource stylesource = new StreamSource(xslFile);
            StreamSource source = new StreamSource(exportTransactionFile);

            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(stylesource);
            os = response.getOutputStream();
            // The stylesheet gets the XML file's absolute path as TRANSACTION_XML, with
            // backslashes turned into forward slashes, so C:\tmp\T.xml is passed as C:/tmp/T.xml.
            transformer.setParameter("TRANSACTION_XML", exportTransactionFile.getAbsolutePath().replaceAll("\\\\","/"));
            request.getSession().setAttribute("REP_ID", Integer.parseInt(repId));
            StreamResult result = new StreamResult(os);

           

            // Output goes directly to the servlet output stream; the view returned afterwards is
            // resolved only after this body has been written.
            transformer.transform(source, result);
            exportTransactionFile.delete();
            modelAndView = new ModelAndView("searchFileArchiveAppView");

        } catch (Exception e) {
            log.info("Exception occured while generating app view" + e);
            // No-cache headers are set before the rethrow so an error response is not cached.
            setResponseExpire(response);
            if (!isResponseOpen) {
                throw new Exception(e.getMessage());
            } else {
                response.setStatus(500);
            }
        }
        return modelAndView;
    }

    /**
     * Reads comma-separated patterns from the validHosts system property, trims each and uses it
     * as a Java regular expression, so an unescaped dot matches any character. The caller's
     * address is tried first, then the host name and address from InetAddress. Returns false when
     * the property is absent or nothing matches. For example, "10\.0\..*, localhost" accepts
     * 10.0.3.7.
     */
    public boolean isValidHost(String ip) {
        String prop = null;
        String props[] = {""};
        
        try {

            prop = System.getProperty("validHosts");
            props = prop.split(",");

        } catch (Exception e) {
            return false;
        }
        for(String p: props)
        { 
            if(ip.matches(p.trim()))
                return true;
        }
        try 
        {
                // For a literal IP getByName does no lookup, but getHostName may do a reverse DNS
                // lookup, so a caller can match by host name.
                InetAddress i = InetAddress.getByName(ip);
                
                for(String p :props )
                {
                    if (i.getHostName().matches(p.trim()) || i.getHostAddress().matches(p.trim()))
                        return true;
                }
                return false;
        } 
        catch (UnknownHostException e) 
        {
                e.printStackTrace();
                return false;
        }
    }
    
    protected void setResponseExpire(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache");//Forces caches to obtain a new copy of the page from the origin server
        response.addHeader("Cache-Control", "must-revalidate");//Forces caches to revalidate a stale copy with the origin server
        response.addHeader("Cache-Control", "no-store");//Directive indicates that the document should not be cached
        response.setHeader("Pragma", "no-cache");//Forces caches to obtain a new copy of the page from the origin server
        response.setDateHeader("Expires", 0);//Causes the proxy cache to see the page as "stale"
    }

    public DataRepositoryDAO getRepDAO() {
        return repDAO;
    }

    /**
     * Injected DAO used to turn repository names into ids and to fetch the repository details for
     * column metadata.
     */
    public void setRepDAO(DataRepositoryDAO repDAO) {
        this.repDAO = repDAO;
    }

    public int getHomePlatformId() {
        return homePlatformId;
    }

    public void setHomePlatformId(int homePlatformId) {
        this.homePlatformId = homePlatformId;
    }
}
