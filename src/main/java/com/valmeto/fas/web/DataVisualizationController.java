/*
 * Serves a reporting and data-visualization screen through Spring multi-action handlers, most of
 * which read request parameters, call a DAO looked up by name from AMBeanFactory, and write a Gson
 * JSON body straight to the response before returning null. The logged-in user always comes from
 * the session attribute userBeanObj, and the archive-area, delete, audit and save-as handlers
 * first confirm it through checkSessionExpiry. Report folders are listed with grid column models,
 * a user token and the user's report role. Submitted SQL is checked against the tables the user
 * may read, and business views are built from chosen tables plus the constraints that link them.
 * Reports can also be deleted, copied to another area through a temporary directory, and audited.
 */
package com.valmeto.fas.web;

import com.applimation.archive.domain.impl.ReportUserBean;
import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.constants.FASConstants;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.visualization.bean.DataVisualizationFolderItems;
import com.valmeto.fas.visualization.bean.TablesNamesFinder;
import com.valmeto.fas.visualization.bean.VisualizationConstraintBean;
import com.valmeto.fas.visualization.dao.VisualizationMetadataDAO;
import com.valmeto.fas.visualization.dao.VisualizationRepositoryDAO;
import com.valmeto.fas.visualization.dao.VisulizationServerDAO;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUtil;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Each public handler takes the request and response pair that MultiActionController dispatches
 * to. Returning null tells Spring the response is already complete. The few that return a
 * ModelAndView hand a model to a named view such as jsonView or browseReports.
 */
public class DataVisualizationController extends MultiActionController implements FASConstants {

    private static FASConnection fasConnection = null;
    private int homePlatformId;

    public void setHomePlatformId(int homePlatformId){
        this.homePlatformId = homePlatformId;
    }


    /**
     * Role names produced by getUserReportRoles. Callers then reduce them to the reportadmin or
     * reportuser flag that is sent to the client.
     */
    public static final String Roles_ReportAdmin = "REPORT_ADMIN";
    public static final String Roles_ReportUser = "REPORT_VIEWER";

    /**
     * Any folder whose name equals SAP_TEMPLATES, ignoring case, has every item typed as
     * TEMPLATE_REPORT instead of the item's own capitalized type.
     */
    public static final String TEMPLATE_REPORT = "TEMPLATE_REPORT";
    public static final String SAP_TEMPLATES = "ILM_SAMPLES";

    /**
     * No model is attached, so the browseReports view receives no data from this handler.
     */
    public ModelAndView getReportsandDashboards(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView modelAndView = new ModelAndView("browseReports");
        return modelAndView;
    }

    /**
     * Returns a fixed sample grid without touching any DAO or the session. It holds six column
     * models keyed REP2 to REP7, eight folder groups numbered 1 to 8, and three rows. In each row,
     * REP1 holds a group label and REP6 a millisecond timestamp.
     */
    public ModelAndView getReports(HttpServletRequest request, HttpServletResponse response) throws Exception{
        Map<String, Object> columnList = new HashMap<String,Object>();
        List<Map<String, Object>> colModels = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> groups =new ArrayList<Map<String,Object>>();
        List<Map<String, Object>> data =new ArrayList<Map<String, Object>>();
        Map<String, Object> dataMap =new HashMap<String, Object>();
        Calendar cal = Calendar.getInstance();

        Map <String,Object> cmodel= new HashMap<String,Object>();
        cmodel .put("name","REP2");	cmodel.put("label", "Name");	cmodel.put("width",15);	cmodel.put("sortable", true); colModels.add(cmodel);

        cmodel = new HashMap<String,Object>();
        cmodel.put("name","REP3"); cmodel.put("label","Type"); cmodel.put("width",15);   colModels.add(cmodel);

        cmodel = new HashMap<String,Object>();
        cmodel.put("name","REP4"); cmodel.put("label","Description");cmodel.put("width",15);   colModels.add(cmodel);

        cmodel = new HashMap<String,Object>();
        cmodel.put("name","REP5"); cmodel.put("label","Created By"); cmodel.put("width",15);   colModels.add(cmodel);

        cmodel = new HashMap<String,Object>();
        cmodel.put("name","REP6"); cmodel.put("label","Created On");cmodel.put("width",15); cmodel.put("datatype","datetime");    colModels.add(cmodel);

        cmodel = new HashMap<String,Object>();
        cmodel.put("name","REP7"); cmodel.put("label","Last Updated By"); cmodel.put("width",15);   colModels.add(cmodel);




        Map <String,Object> gmodel= new HashMap<String,Object>();

        gmodel.put("name", 1);	gmodel.put("label", "Best Practice");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 2);	gmodel.put("label", "Account Planning");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 3);	gmodel.put("label", "Competitive Intelligence");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 4);	gmodel.put("label", "My Personal Custom R...");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 5);	gmodel.put("label", "Sample Reports");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 6);	gmodel.put("label", "Connect & Sell");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 7);	gmodel.put("label", "Folder Name1");	groups.add(gmodel);
        gmodel= new HashMap<String,Object>();
        gmodel.put("name", 8);	gmodel.put("label", "Folder Name2");	groups.add(gmodel);

        // Calendar.set changes only the year, month and day fields, so the timestamp still carries
        // the current time of day and differs from call to call.
        cal.set(2012,6,28);

        Map <String,Object> dmodel= new HashMap<String,Object>();
        dmodel.put("REP1","Best Practice");	dmodel.put("REP2", "Sales Invoice Report");	  dmodel.put("REP3","Report");	  dmodel.put("REP4", "short description goes here");	  dmodel.put("REP5", "amadmin");	dmodel.put("REP6", cal.getTimeInMillis() );	dmodel.put("REP7", "admin");		data.add(dmodel);
        dmodel= new HashMap<String,Object>();
        dmodel.put("REP1","Account Planning");	dmodel.put("REP2", "Billing Report");	  dmodel.put("REP3","Report");	  dmodel.put("REP4", "short description goes here");	  dmodel.put("REP5", "amadmin");	dmodel.put("REP6", cal.getTimeInMillis() );	dmodel.put("REP7", "admin");		data.add(dmodel);
        dmodel= new HashMap<String,Object>();
        dmodel.put("REP1","Best Practice");	dmodel.put("REP2", "Daily Rransaction Report");	  dmodel.put("REP3","Report");	  dmodel.put("REP4", "short description goes here");	  dmodel.put("REP5", "amadmin");	dmodel.put("REP6", cal.getTimeInMillis() );	dmodel.put("REP7", "admin");		data.add(dmodel);

        // All sample rows sit under the single data key "2", whatever group label their REP1
        // holds.
        dataMap.put("2", data);
        columnList.put("colModel", colModels );
        columnList.put("groups", groups );
        columnList.put("data", dataMap );
        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(columnList);
        out.write(cloumns);
        return null ;
    }

    /**
     * Builds the report-browser grid from the repository DAO's folder map for the session user.
     * The JSON holds colModel, groups (one name and label pair per folder), data (folder name
     * mapped to its row list), userDetails (the Base64 token from doLogin) and reportRoles.
     */
    public ModelAndView getFolderNamesAndItems(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	 // Ends this user's visualization-server session, if one is found, before any data is
    	 // gathered. doLogin further down then supplies the credentials token returned to the
    	 // client.
    	 logout(request);

        List<Map<String, Object>> colModels = new ArrayList<Map<String, Object>>();
        Map <String,Object> cmodel= new HashMap<String,Object>();
        cmodel .put("name","item_display_name");	cmodel.put("label", "Name");	cmodel.put("width",15);	cmodel.put("sortable", true); colModels.add(cmodel);
        cmodel = new HashMap<String,Object>();
        cmodel.put("name","item_type"); cmodel.put("label","Type"); cmodel.put("width",15);   colModels.add(cmodel);
        cmodel = new HashMap<String,Object>();
        cmodel.put("name","item_desc"); cmodel.put("label","Description");cmodel.put("width",15);   colModels.add(cmodel);
        cmodel = new HashMap<String,Object>();
        cmodel.put("name","created_By"); cmodel.put("label","Created By"); cmodel.put("width",15);   colModels.add(cmodel);
        cmodel = new HashMap<String,Object>();
        cmodel.put("name","create_Date"); cmodel.put("label","Created On");cmodel.put("width",15); cmodel.put("datatype","datetime");    colModels.add(cmodel);
        cmodel = new HashMap<String,Object>();
        cmodel.put("name","update_by"); cmodel.put("label","Last Updated By"); cmodel.put("width",15);   colModels.add(cmodel);

        //fetching the itemsData
        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        VisualizationRepositoryDAO visualizationRepositoryDAO =
                (VisualizationRepositoryDAO)AMBeanFactory.get("visualizationRepositoryDAO");
        Map<String,List<DataVisualizationFolderItems>> foldersItems =
                visualizationRepositoryDAO.getAllFolderItems(userBeanObj);

        //data to pass as JSON
        Map <String, Object> dataListForGrid = new HashMap<String, Object>();
        Map <String,Object> dataGroupMap= new HashMap<String,Object>();
        List<Map<String, Object>> groups =new ArrayList<Map<String,Object>>();
        String folderName =null;
        // Each key is reduced by getFolderName to the text after its last run of carets. Two keys
        // that reduce to the same name both add a group entry, but the later item list replaces
        // the earlier one in dataGroupMap.
        Iterator iter = foldersItems.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            List<DataVisualizationFolderItems> folderItems =
                    (List<DataVisualizationFolderItems>)entry.getValue();

            Map <String,Object> gmodel= new HashMap<String,Object>();
            folderName = getFolderName(entry.getKey().toString());
            gmodel.put("name", folderName);
            gmodel.put("label", folderName);
            groups.add(gmodel);
            List<Map<String, Object>> listOfitems =new ArrayList<Map<String, Object>>();
            Iterator iterator = folderItems.iterator();
            while (iterator.hasNext()) {
                DataVisualizationFolderItems folderItem =
                        (DataVisualizationFolderItems)iterator.next();
                Map<String, Object> reports = new HashMap<String, Object>();
                // item_name, folder_Name and catalog_Name use the same key spelling that
                // deleteReports reads back from its selectedReport[i][...] parameters.
                reports.put("item_name", folderItem.getItemName());
                reports.put("item_display_name", folderItem.getItemDisplayName());
                // Template folders force the type TEMPLATE_REPORT. Otherwise capWords normalizes
                // the stored type, so "REPORT" is shown as "Report".
                reports.put("item_type",
				folderName.equalsIgnoreCase(SAP_TEMPLATES) ? TEMPLATE_REPORT : capWords(folderItem.getItemType()));
                reports.put("item_desc", folderItem.getItemDescription());
                reports.put("folder_Name", folderName);
                reports.put("create_Date", folderItem.getCreateDate());
                reports.put("created_By", folderItem.getCreatedBy());
                reports.put("update_by", folderItem.getUpdatedBy());
                reports.put("catalog_Name", folderItem.getCatalogName());
                reports.put("catalog_path", folderItem.getCatalogPath());

                listOfitems.add(reports);
            }
            dataGroupMap.put(folderName, listOfitems);
        }
        
	 // doLogin and getUserReportRoles both read the session directly. Both therefore need
	 // userBeanObj and UserRoleBean to be present at this point.
	 String userDetails = doLogin(request, response);
	 List<String> userRoles = getUserReportRoles(request, response);
	 String reportRoles = null;
	 // Admin wins over viewer when both roles are present. reportRoles stays null, and so is sent
	 // as JSON null, when the user has neither role or no roles at all.
	 if (userRoles != null && userRoles.size() != 0) {
	 
	 if (userRoles.contains(Roles_ReportAdmin)) {
	 reportRoles = "reportadmin";
	 
	 } else if (userRoles.contains(Roles_ReportUser)) {
	 reportRoles = "reportuser";
	 }
	 
	 }
        dataListForGrid.put("colModel", colModels );
        dataListForGrid.put("groups", groups );
        dataListForGrid.put("data", dataGroupMap );
	 dataListForGrid.put("userDetails", userDetails);        
	 dataListForGrid.put("reportRoles", reportRoles);

        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(dataListForGrid);
        out.write(cloumns);

          return null;
    }

    /**
     * Answers whether the submitted SQL may be saved as sqlName in repository repId. The checks
     * run in order: a duplicate name fails first, then the DAO's syntax check, then table access.
     * statusCode is the string "true" only when all three pass; otherwise statusMessage carries
     * the reason.
     */
    public ModelAndView validateSQL(HttpServletRequest request ,HttpServletResponse response)  throws Exception{

        Gson gson = new Gson();
        String data =request.getParameter("sql");
        String repId = request.getParameter("repId");
        String sqlName =request.getParameter("sqlName");
        String issqlValid ="false";
        Map<String, String> status  = new HashMap<String, String>();

        VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        // validating the query name and the table access
        boolean nameExists = metadataDAO.validateQueryName(sqlName,  repId);
        // Unauthorized tables are computed before the name check and re-read sql and repId from
        // the request. Both parameters must therefore be present even when the name already
        // exists, and a repId that is not an integer makes parsing throw.
        List<String> unAuthorizedTableList = getUnAuthorizedTables(request ,response);
        boolean authrizedTables = unAuthorizedTableList.size() <= 0;
        // Checking for query name in the folder if same query exists or not
        if(nameExists) {
            status.put("statusCode", "false");
            status.put("statusMessage","Query Name : " + sqlName + " already exists");
            response.setContentType("application/json");
            PrintWriter out = response.getWriter();
            String cloumns = gson.toJson(status);
            out.write(cloumns);
        }
        else {
            // validateInputSQL signals success by returning null. Any non-null string is taken as
            // the error text and sent as it is, skipping the table-access message.
            String statusMessage = metadataDAO.validateInputSQL(userBeanObj,data,Integer.parseInt(repId));
           if (statusMessage == null) {
               if(authrizedTables){
                   issqlValid = "true";
                   statusMessage="valid sql";
               }
               else {
                    // Each table name is followed by a comma, so for EMP and DEPT the message ends
                    // in "EMP,DEPT,".
                    statusMessage =" You do not have access to following tables : \n";
                    for(String tableName : unAuthorizedTableList) {
                        statusMessage = statusMessage + tableName + ",";
                    }
               }
            }
            logger.debug("Status message -- ");
            logger.debug(statusMessage);

            status.put("statusCode", issqlValid);
            status.put("statusMessage",statusMessage);
            response.setContentType("application/json");
            PrintWriter out = response.getWriter();
            String cloumns = gson.toJson(status);
            out.write(cloumns);
        }
        return null;
    }

    /**
     * Creates a business view in repository repId. Type "3" passes the raw SQL and name to
     * createObjectAndGetDetails. Any other type builds the view from the tables picked in the grid
     * and the constraints that join them. statusCode Y or N is added to whatever map the DAO
     * returned.
     */
    public ModelAndView createBusinessView(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Gson gson = new Gson();
        String data = request.getParameter("sql");
        String repId = request.getParameter("repId");
        String sqlName =request.getParameter("sqlName");
        String tablesSelectedLen = request.getParameter("tablesSelectedLen");
        String type = request.getParameter("type");
        String autoEntityName = request.getParameter("autoEntityName");
        String bvcreatedPublish = "N";
        Map<String, String> status  = new HashMap<String, String>();
        VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");

        if(type!= null && type.equals("3")) {
             status = metadataDAO.createObjectAndGetDetails(userBeanObj, repId, data, sqlName);
        }
        else {
            String[] tableIds = null;
            int tablesLen = 0;
            // tablesSelected[i][table_id] is read for each i below tablesSelectedLen. This path
            // needs a count of at least one and numeric ids, because getConstraints parses every
            // array entry and the fallback below uses the first.
            if (tablesSelectedLen != null && !tablesSelectedLen.equals("")) {
                tablesLen = Integer.parseInt(tablesSelectedLen);
                tableIds = new String[tablesLen];
            }
            for (int i=0;i<tablesLen;i++) {
                String tableId = request.getParameter("tablesSelected["+i+"][table_id]");
                if (tableId!=null)
                    tableIds[i] = tableId ;
            }

            // Only constraints whose referenced table is also among the selected tables survive
            // getConstraints; flattening them gives the join list. Example: tables 10 and 20, with
            // keys 10→20 and 10→30, publish only the 10→20 relation.
            List<VisualizationConstraintBean> constraintList = getConstraintsList(getConstraints(tableIds));
            if(constraintList!= null && constraintList.size()!= 0) {
               // creating sql and relationships of entities created
                status = metadataDAO.createObjectAndPublish(userBeanObj, repId, constraintList, 0 ,autoEntityName);
            }
            else {
                // With no linking constraint the view is built from one table, the first selected
                // id, and the constraint argument is null. The constraint-based call passes 0 as
                // its table id instead.
                status = metadataDAO.createObjectAndPublish(userBeanObj, repId, null, Integer.parseInt(tableIds[0]),autoEntityName);
            }
        }

        // A null result from either DAO call is reported as N, in a map that holds nothing else.
        if(status != null){
            bvcreatedPublish = "Y";
        }
        else {
             bvcreatedPublish = "N";
             status = new HashMap<String, String>();
        }
        status.put("statusCode", bvcreatedPublish);
        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(status);
        out.write(cloumns);
        return null;
    }

    /**
     * Combines six random letters, an underscore and the current time as HH_mm_ss, for example
     * abcXYZ_14_05_09. Names made in the same second differ only in their letters.
     */
    private String getRandomName(){
        String namePart = RandomStringUtils.randomAlphabetic(6);
        DateFormat dateFormat = new SimpleDateFormat("HH_mm_ss");
        Calendar cal = Calendar.getInstance();
        String timePart = dateFormat.format(cal.getTime());
        return namePart+"_"+timePart;
    }

    
    /**
     * Returns the last segment of a caret-separated path. For example "Root^^Sales" gives "Sales",
     * and a name without carets is returned unchanged. A name whose only carets are trailing, such
     * as "Sales^", splits into one token and is also returned unchanged, caret included.
     */
    private String getFolderName(String folderName) {
		// Both characters in the class are carets, so the pattern splits on any run of one or more
		// carets.
		String delims = "[\\^^]+";
		String[] tokens = folderName.split(delims);
		if (tokens.length > 1) {
			return tokens[tokens.length - 1];
		}
		return folderName;
	}    
    
    /**
     * Upper-cases the first letter of each space-separated word and lower-cases the rest. A double
     * space inside the text is kept, because an empty token still adds a space after earlier
     * output; leading and trailing spaces are dropped. For example "daily  REPORT" becomes "Daily
     * Report", and " a" becomes "A". Null and empty input are returned as they are.
     */
    private String capWords(String s) {
        if (s == null || s.isEmpty()) return s;
        StringBuilder sb = new StringBuilder();
        for (String token : s.split(" ")) {
            if (token.isEmpty()) {
                if (sb.length() > 0) sb.append(" ");
            } else {
                if (sb.length() > 0) sb.append(" ");
                sb.append(Character.toUpperCase(token.charAt(0)));
                if (token.length() > 1) {
                    sb.append(token.substring(1).toLowerCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Lists the archive areas the session user can see, as label (area name) and value (repository
     * id) pairs in a JSON array. An empty DAO list yields "[]".
     */
    public ModelAndView displayFileArchiveAreas(HttpServletRequest request, HttpServletResponse response)  throws Exception {
    	    	
    	 // When checkSessionExpiry answers Y it has already written the error body, so returning
    	 // null leaves that body as the whole response.
    	 if(checkSessionExpiry(request, response).equalsIgnoreCase("Y")) {
			 return null;
		 }
    	 
        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        int userId = userBeanObj.getUserID();
        ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");

        Map<String, String> archiveAreaMap = null;
        List<Map<String, String>> archiveAreas = new ArrayList<Map<String, String>>();
        List<ApplicationAttrDataBean> archiveAreaList = iLMMetadataDAO.getArchiveAreaList(userId);
        for (ApplicationAttrDataBean archiveArea : archiveAreaList) {
            archiveAreaMap = new HashMap<String, String>();
            archiveAreaMap.put("label", archiveArea.getAreaName());
            archiveAreaMap.put("value", archiveArea.getRepID());
            archiveAreas.add(archiveAreaMap);
        }

        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(archiveAreas);
        out.write(cloumns);
        return null;
    }

    /**
     * Builds the userDetails token: a ReportUserBean holding the session user's name, the
     * session's encrypted password and a role array. Gson serializes the bean, and the JSON bytes,
     * in the platform default charset, are Base64-encoded into one string.
     */
    private String doLogin(HttpServletRequest request, HttpServletResponse response) {
        ArrayList<String> roleList = new ArrayList<String>();
        // roleList is a fresh local list that is never filled, so the token always carries an
        // empty role array.
        String[] roles = new String[roleList.size()];
        roleList.toArray(roles);
        UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        ReportUserBean reportUserBean = new ReportUserBean();
        reportUserBean.setUserName(userLoginBean.getUserName());
        reportUserBean.setPassword(userLoginBean.getEncryptedPassword());
        reportUserBean.setRoles(roles);
        Gson gson = new Gson();
        String id = Base64.encodeBase64String(gson.toJson(reportUserBean).getBytes());
        return id;
    }
    
    /**
     * Public entry point for ending the visualization-server session. It writes nothing to the
     * response.
     */
    public ModelAndView logout(HttpServletRequest request, HttpServletResponse response) throws Exception {
        logout(request);
        return null;
    }    
    
    /**
     * Looks up the visualization server's session for the session user's name and ends it.
     * Requires userBeanObj in the HTTP session, since the user name is read before anything else.
     */
    private void logout(HttpServletRequest request) {
    	
		  
		        UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			String userName = userLoginBean.getUserName();
				VisulizationServerDAO visualizationServerDAO = (VisulizationServerDAO)AMBeanFactory.get("visualizationServerDAO");
				UserSession userSession = null;
				try {
					// Any failure in this lookup is printed and leaves userSession null, and the
					// method then does nothing further.
					userSession = visualizationServerDAO.getVisualizationServerInstance().getUserSessionManager().getUserSession(userName);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The server session is invalidated, and HttpUtil's logout run, only when that
				// session's user id matches this user name, compared ignoring case.
				if (userSession != null && userName.equalsIgnoreCase(userSession.getUserID())) {
					userSession.invalidate();
					HttpUtil.logout(request);
				}
		}    
    
    /**
     * Reads the UserRoleBean list from the session and looks only at non-null entries with product
     * id 3. Role id 36 adds REPORT_ADMIN and stops the scan; role id 37 adds REPORT_VIEWER once
     * per matching entry. For entries 37, 37, 36 the result is VIEWER, VIEWER, ADMIN, so an admin
     * entry, when present, is always last. The session must hold the list, since it is iterated
     * without a null check.
     */
    @SuppressWarnings("unchecked")
	private List<String> getUserReportRoles(HttpServletRequest request, HttpServletResponse response) {
	 ArrayList<UserRoleBean> userRoleBeanList = (ArrayList<UserRoleBean>) request.getSession().getAttribute("UserRoleBean");
	 List<String> userRoles = new ArrayList<String>();
	 for (UserRoleBean userRoleBean : userRoleBeanList) {
	 if (userRoleBean != null && 3 == userRoleBean.getProductId()) {
	 int roleId = userRoleBean.getRoleId();
	 if (36 == roleId) {
	 userRoles.add(Roles_ReportAdmin);
	 break;
	 } else if (37 == roleId) {
	 userRoles.add(Roles_ReportUser);
	 }
	 }
	 }
	 return userRoles;
	 }    
    
    
    /**
     * Writes only the role flag: the JSON string "reportadmin" or "reportuser", or the JSON
     * literal null when neither role applies.
     */
    public ModelAndView getUserRoles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<String> userRoles = getUserReportRoles(request, response);
        String reportRoles = null;
        if (userRoles != null && userRoles.size() != 0) {

            if (userRoles.contains(Roles_ReportAdmin)) {
                reportRoles = "reportadmin";

            } else if (userRoles.contains(Roles_ReportUser)) {
                reportRoles = "reportuser";
            }

        }
        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(reportRoles);
        out.write(cloumns);
        return null;
    }

    /**
     * Lists the tables of repository repId available to the session user, as schema_name and
     * table_name rows under listOfitems. Each row also carries table_id, although colModel defines
     * no column for it. repId must parse as an integer.
     */
    public ModelAndView getArchivedTables(HttpServletRequest request, HttpServletResponse response)  throws Exception{
        List<Map<String, Object>> colModels = new ArrayList<Map<String, Object>>();
        Map <String,Object> cmodel= new HashMap<String,Object>();
        cmodel .put("name","schema_name");	cmodel.put("label", "Schema Name");	cmodel.put("width",30);	cmodel.put("sortable", true); colModels.add(cmodel);
        cmodel = new HashMap<String,Object>();
        cmodel.put("name","table_name"); cmodel.put("label","Table Name"); cmodel.put("width",30);  colModels.add(cmodel);

        //fetching the archivedTables
        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        int userId = userBeanObj.getUserID();
        String repId = request.getParameter("repId");
        VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        List<TableBean> tableList = metadataDAO.getEntityTableBeans(Integer.parseInt(repId),userId,true,false);
        // data to pass as JSON
        List<Map<String, Object>> listOfitems =new ArrayList<Map<String, Object>>();
        for (TableBean table : tableList) {
            Map<String, Object> tables = new HashMap<String, Object>();
            tables.put("schema_name", table.getMetaSchema());
            tables.put("table_name", table.getName());
            tables.put("table_id",table.getId());
            listOfitems.add(tables);
        }

        Map <String, Object> dataListForGrid = new HashMap<String, Object>();
        dataListForGrid.put("colModel", colModels);
        dataListForGrid.put("listOfitems", listOfitems);
        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(dataListForGrid);
        out.write(cloumns);

        return null;

    }

    /**
     * Returns getConstraints' filtered map, keyed by table id as a string, through the jsonView
     * view. metaTableIds[] must be supplied, since the helper loops over the array.
     */
    public ModelAndView getTableConstraint(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String[] metaTableIds = request.getParameterValues("metaTableIds[]");
         Map model = new HashMap();
        model.put("constraintList", getConstraints(metaTableIds));
        return new ModelAndView("jsonView", model);
    }
    
    /**
     * Answers with every column of the requested tables and the constraints between them.
     * tableDetailsList holds one flat map of string values per column, tagged with its table id,
     * and constraintList holds column-id pairs. metaTableIds[] must be present and every entry
     * must parse as a long.
     */
    public ModelAndView getTableDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String[] metaTableIds = request.getParameterValues("metaTableIds[]");
        List<Long> tableIds = new ArrayList<Long>();
        VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        for(int i=0; i<metaTableIds.length; i++) {
            tableIds.add(Long.parseLong(metaTableIds[i]));
        }
        Map<Long, List<ColumnBean>> tableDetails = metadataDAO.getTableDetails(tableIds);
        // data to pass as JSON
        List<Map<String, String>> tableDetailsList = new ArrayList<Map<String,String>>();
        Map<String, String> tableDetailsMap = null;
        Set<Long> keys = tableDetails.keySet();
        for (Long key : keys) {
            for (ColumnBean value : tableDetails.get(key))  {
                tableDetailsMap =  new HashMap<String, String>();
                tableDetailsMap.put("id", value.getId() +"");
                // The schema_name key here carries the column bean's display name.
                tableDetailsMap.put("schema_name",value.getDisplayName());
                tableDetailsMap.put("table_name",value.getTableName());
                tableDetailsMap.put("column_name",value.getColumnName());
                tableDetailsMap.put("data_type",value.getColumnType());
                tableDetailsMap.put("table_id" ,key+"");
                tableDetailsList.add(tableDetailsMap);
            }
        }

        // Constraints are fetched through getConstraints with the same ids, so only links between
        // requested tables appear. Each becomes a pair from the child column id to the referenced
        // column id, the same from/to shape that updateTableRelations reads back for deletions.
        Map<String, List<VisualizationConstraintBean>> cons = getConstraints(metaTableIds);
        Map<String, Object> consmapping =null;
        List<Map<String, Object>> conslist =new ArrayList<Map<String,Object>>();
        Set<String> conkeys = cons.keySet();
        for(String key: conkeys) {
            for(VisualizationConstraintBean value: cons.get(key)) {
                consmapping = new HashMap<String,Object>();
                consmapping.put("from", value.getMetaColumnId());
                consmapping.put("to", value.getRefColumnId());
                conslist.add(consmapping);
            }
        }

        Map<String, Object> datavalues = new HashMap<String, Object>();
        datavalues.put("tableDetailsList", tableDetailsList);
        datavalues.put("constraintList", conslist);
        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson(datavalues);
        out.write(cloumns);
        return null;
    }

    /**
     * Parses each id as an int, so a null or non-numeric entry throws, then fetches constraints
     * per table. It keeps only the constraints whose referenced table is also a key of the DAO's
     * result. Example: with DAO keys 10 and 20, a constraint from 10 pointing at 20 is kept and
     * one pointing at 30 is dropped. Keys are rewritten as strings, so table 10 appears as "10".
     */
    private Map<String, List<VisualizationConstraintBean>> getConstraints(String[] metaTableIds) throws Exception {
        List<Integer> tableIds = new ArrayList<Integer>();
        VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        for(int i=0; i<metaTableIds.length; i++) {
            tableIds.add(Integer.parseInt(metaTableIds[i]));
        }
        Map<Integer, List<VisualizationConstraintBean>> constraintList = metadataDAO.getTableConstraints(tableIds);
        Map<String, List<VisualizationConstraintBean>> constraints = new HashMap<String, List<VisualizationConstraintBean>>();
        Set<Integer> keys = constraintList.keySet();
        for(int key: keys){
            List<VisualizationConstraintBean> filteredConstraints = new ArrayList<VisualizationConstraintBean>();
            for(VisualizationConstraintBean value: constraintList.get(key)){
                int reftableId = value.getRefTableId();
                if(keys.contains(reftableId)){
                    filteredConstraints.add(value);
                }
            }
            constraints.put( key +"", filteredConstraints);
        }
        return  constraints;
    }

    /**
     * Applies relation edits from the client. mappingsize new relations arrive, each with from
     * (child column and table) and to (parent column and table) ids, and deletedrelationlen
     * removals arrive as from/to column ids only. A missing or empty count means zero. Both DAO
     * calls are scoped by repId, and the reply is the JSON string "success" whenever neither
     * throws.
     */
    public  ModelAndView updateTableRelations(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String mappingsize = request.getParameter("mappingsize");
        String deletedrelationlen = request.getParameter("deletedrelationlen");
        int mappingsizenum = 0;
        int deletedrelationnum = 0;
        if (mappingsize!=null && !mappingsize.equals("")) {
             mappingsizenum = Integer.parseInt(mappingsize);
        }
        if (deletedrelationlen!=null && !deletedrelationlen.equals("")) {
             deletedrelationnum = Integer.parseInt(deletedrelationlen);
        }
        List<VisualizationConstraintBean> visualizationConstraintBeanList = null;
        List<VisualizationConstraintBean> visualizationConstraintBeanDeleteList = null;
        if(mappingsizenum >0) {
            visualizationConstraintBeanList = new ArrayList<VisualizationConstraintBean>();
            for(int i=0; i<mappingsizenum; i++) {
                VisualizationConstraintBean visualizationConstraintBean = new VisualizationConstraintBean();
                String parentColId = request.getParameter("relations["+i+"][to][id]");
                String parentTableId = request.getParameter("relations["+i+"][to][table_id]");
                String childColId = request.getParameter("relations["+i+"][from][id]");
                String childTableId = request.getParameter("relations["+i+"][from][table_id]");

                // The from side becomes the meta (child) column and table, the to side the
                // referenced (parent) ones. Every id for an index below the count must parse as an
                // integer, or the method throws before any DAO call.
                visualizationConstraintBean.setMetaColumnId(Integer.parseInt(childColId));
                visualizationConstraintBean.setMetaTableId(Integer.parseInt(childTableId));
                visualizationConstraintBean.setRefColumnId(Integer.parseInt(parentColId));
                visualizationConstraintBean.setRefTableId(Integer.parseInt(parentTableId));

                visualizationConstraintBeanList.add(visualizationConstraintBean);
            }
        }
        
//check if deleted relationships are present
        if(deletedrelationnum>0) {
            visualizationConstraintBeanDeleteList = new ArrayList<VisualizationConstraintBean>();
            for(int i=0; i<deletedrelationnum; i++) {
                VisualizationConstraintBean visualizationConstraintBean = new VisualizationConstraintBean();
                String childColId = request.getParameter("deletedrelations["+i+"][from]");
                String parentColId = request.getParameter("deletedrelations["+i+"][to]");
                visualizationConstraintBean.setMetaColumnId(Integer.parseInt(childColId));
                visualizationConstraintBean.setRefColumnId(Integer.parseInt(parentColId));
                visualizationConstraintBeanDeleteList.add(visualizationConstraintBean);
            }
        }

        String status = "";
        VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        String repId = request.getParameter("repId");
        // Deletions are passed to the DAO before creations. With no edits posted, both lists stay
        // null and neither DAO method is called.
        if(visualizationConstraintBeanDeleteList != null) {
             metadataDAO.deleteConstraints(visualizationConstraintBeanDeleteList,repId);
        }
        if(visualizationConstraintBeanList != null) {
             metadataDAO.createNewConstraints(visualizationConstraintBeanList,repId);
        }

        response.setContentType("application/json");
        Gson gson = new Gson();
        PrintWriter out = response.getWriter();
        String cloumns = gson.toJson("success");
        out.write(cloumns);
        return null;
    }
    
    /**
     * Concatenates every per-table list into one list. The order follows the map's iteration
     * order, and an empty map yields an empty list.
     */
    private List<VisualizationConstraintBean> getConstraintsList(Map<String, List<VisualizationConstraintBean>> constraints)
            throws Exception {
            Collection<List<VisualizationConstraintBean>> collection = constraints.values();
            List<VisualizationConstraintBean> visualizationConstraintBeans = new ArrayList<VisualizationConstraintBean>();
            Iterator iterator = collection.iterator();
            while(iterator.hasNext()) {
                List<VisualizationConstraintBean> beanList = (List<VisualizationConstraintBean>)iterator.next();
                visualizationConstraintBeans.addAll(beanList);
            }
            return visualizationConstraintBeans;
        }

    /**
     * Deletes the selected report items for the session user, then answers through jsonView with
     * delete set to success.
     */
    public ModelAndView deleteReports(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	 if(checkSessionExpiry(request, response).equalsIgnoreCase("Y")) {
			 return null;
		 }
    	
        // A missing or empty selectedReportlen means zero items, and the empty list is still
        // passed to deleteObjects.
        String selectedReportlen = request.getParameter("selectedReportlen");
        int numreports = 0;

        if( ( selectedReportlen!= null) && (!selectedReportlen.equals(""))) {
            numreports = Integer.parseInt(selectedReportlen);
        }
        List<DataVisualizationFolderItems> itemList = new ArrayList<DataVisualizationFolderItems>();

        for (int i = 0; i < numreports; i++) {
            DataVisualizationFolderItems dataVisualizationFolderItems = new DataVisualizationFolderItems();
            String folderName = request.getParameter("selectedReport[" + i + "][folder_Name]");
            String itemName = request.getParameter("selectedReport[" + i + "][item_name]");
            String catalogName = request.getParameter("selectedReport[" + i + "][catalog_Name]");
            dataVisualizationFolderItems.setCatalogName(catalogName);
            dataVisualizationFolderItems.setItemName(itemName);
            dataVisualizationFolderItems.setFolderName(folderName);
            itemList.add(dataVisualizationFolderItems);
        }

        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        VisualizationRepositoryDAO visualizationRepositoryDAO =
                (VisualizationRepositoryDAO)AMBeanFactory.get("visualizationRepositoryDAO");
        visualizationRepositoryDAO.deleteObjects(userBeanObj, itemList);

        Map model = new HashMap();
        model.put("delete", "success");

        return new ModelAndView("jsonView", model);
    }
    
    /**
     * Records one audit entry for a report action and writes nothing to the response on any path.
     * Every failure after the session check is caught and printed, so a failure means no audit
     * entry rather than an error reply.
     */
    public ModelAndView auditDataVisualization(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
	
		logger.info("Data Visualization Auditing started .............");
		
		if(checkSessionExpiry(request, response).equalsIgnoreCase("Y")) {
			 return null;
		 }
		
		try {
			UserLoginBean userLoginBean = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
			String userName = userLoginBean.getUserName();
			String reportAction = request.getParameter("reportAction");
			String catalogName = request.getParameter("catalogName");
			String folderName = request.getParameter("folderName");
			String destRepID = null;
			AuditDAO auditDAO = (AuditDAO) AMBeanFactory.get("auditDAO");
			AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
			
			// The destination repository id is the text before the first dash, taken only when
			// that dash is not the first character. For example "12-Sales.cat" gives "12", while
			// "-x" or a name without a dash gives null.
			if(catalogName!=null && catalogName.indexOf('-')>0){
			   	destRepID = catalogName.substring(0, catalogName.indexOf('-'));	
			   	auditHeaderBean.setDestRepID(destRepID);	
			}else{
				auditHeaderBean.setDestRepID(null);
			}
			
			// RUN, CREATE, DELETE, EDIT and COPY set matching action and level keys and a
			// past-tense verb for the message. Any other value leaves action and level unset and
			// puts the raw parameter in the message.
			if ("RUN".equalsIgnoreCase(reportAction)) {
				auditHeaderBean.setAction("action_data_visualization_run_report");
				auditHeaderBean.setAuditLevel("level_run_data_visualization_report");
				reportAction = "RAN";
				// The query-optimizer call runs before the audit log is written. If it throws, for
				// example on a null catalogName, no audit entry is added.
				setCustomQueryOptimizer(userLoginBean, catalogName, folderName);
			}else if ("CREATE".equalsIgnoreCase(reportAction)) {
				auditHeaderBean.setAction("action_data_visualization_create_report");
				auditHeaderBean.setAuditLevel("level_create_data_visualization_report");
				reportAction = "CREATED";
			} else if ("DELETE".equalsIgnoreCase(reportAction)) {
				auditHeaderBean.setAction("action_data_visualization_delete_report");
				auditHeaderBean.setAuditLevel("level_delete_data_visualization_report");
				reportAction = "DELETED";
			} else if ("EDIT".equalsIgnoreCase(reportAction)) {
				auditHeaderBean.setAction("action_data_visualization_edit_report");
				auditHeaderBean.setAuditLevel("level_edit_data_visualization_report");
				reportAction = "EDITED";
			} else if ("COPY".equalsIgnoreCase(reportAction)) {
				auditHeaderBean.setAction("action_data_visualization_copy_report");
				auditHeaderBean.setAuditLevel("level_copy_data_visualization_report");
				reportAction = "COPIED";
			}
			auditHeaderBean.setUserName(userName);
			auditHeaderBean.setDestRepName(folderName);
			auditHeaderBean.setComponent("Data Visualization");
			auditHeaderBean.setObjType("REPORT");
			auditHeaderBean.setObjName("Report");
			auditHeaderBean.setSrcRepID(null);
			auditHeaderBean.setSrcRepName(null);
			auditHeaderBean.setUserID(userLoginBean.getUserID());

			List<String> message = new ArrayList<String>();
			message.add("The user " + userName + " " + reportAction + " the "
					+ request.getParameter("itemName") + " Data Visualization report with parameters FolderName="
					+ folderName + " ,CatalogName=" + catalogName);
			auditDAO.addAuditLog(auditHeaderBean, message, request.getRemoteAddr());

		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info("Data Visualization Auditing completed .............");
		
		return null;
	}
    
    /**
     * Returns the tables named in the request's SQL that are missing from the DAO's list of tables
     * the user may read in repository repId. repId must be present and numeric after trimming, or
     * parsing throws before anything else. validateSQL relies on this list being empty to accept a
     * query.
     */
    public List<String> getUnAuthorizedTables(HttpServletRequest request ,HttpServletResponse response) throws  Exception{
        String query = request.getParameter("sql");
        Integer repId = Integer.parseInt(request.getParameter("repId").trim());
        if(query== null){
            logger.warn("Query is null in in TableAccessible Method in DataVisualization controller");
        }
        UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        Integer userId = userBeanObj.getUserID();
        VisualizationMetadataDAO visualizationMetadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
        List<String> accessibleTableNamesList = visualizationMetadataDAO.getAllTablesForUser(repId,userId);
        for(String table : accessibleTableNamesList) {
             System.out.println("-- "+table);
        }

        TablesNamesFinder tb = new TablesNamesFinder();
        Select select = new Select();
        CCJSqlParserManager parserManager = new CCJSqlParserManager();
        List<String> unAuthorizedTables = new ArrayList<String>();
        try {
            // The cast means only SELECT statements are checked. A parse error, a non-SELECT
            // statement or a null sql is caught below and leaves the list empty, so the caller
            // sees no unauthorized tables.
            select = (Select)parserManager.parse(new StringReader(query));
            List<String> tableList = tb.getTableList(select);
            for(String table: tableList) {
                // Quotes are removed and only the last dotted part is kept. For example
                // "\"hr\".\"emp\"" becomes hr.emp and then emp, and the check uses EMP.
                table = table.replaceAll("\"","");
                String [] s = table.split("\\.");
               String tableName = s[s.length-1];
                // Only the query's name is upper-cased, so a match needs the DAO to return
                // upper-case names. The name is reported in the query's own spelling.
                if(!accessibleTableNamesList.contains(tableName.toUpperCase())) {
                    unAuthorizedTables.add(tableName);
                }
                logger.debug(tableName);
            }
        } catch (JSQLParserException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return unAuthorizedTables;
    }

    /**
     * Splits a useLang value into a language code and a country code. When useLang has no country
     * part, the country is borrowed from the first available JVM locale with that language.
     */
    public ModelAndView getBrowserLanguageDetails(HttpServletRequest request, HttpServletResponse response) throws Exception {

        try {

            String useLang = request.getParameter("useLang");
            String countryCode = useLang.toUpperCase();
            int countryIndex = useLang.indexOf('_');

            if(countryIndex == -1){
                //country code is not there in the useLang variable
                //so get the country code from a matching available locale

                //Get list of available locales
                Locale[] locales = Locale.getAvailableLocales();
                // The order of Locale.getAvailableLocales decides which country is picked when
                // several locales share the language, since the first match wins. With no match,
                // countryCode stays the upper-cased input, so "xx" gives "XX".
                for(int i=0; i<locales.length; i++){
                    int index = locales[i].toString().indexOf('_');
                    if(index != -1){
                        if(locales[i].toString().substring(0, index).equalsIgnoreCase(useLang)){
                            // Everything after the first underscore is taken, so a locale string
                            // that carries a script or variant keeps that tail as well.
                            countryCode = locales[i].toString().substring(index+1);
                            break;
                        }
                    }
                }
            }else{
                //country code is there in the useLang variable
                //so get the country code from existing useLang.
                countryCode = useLang.substring(countryIndex+1);
                // "en_US" splits into langCode en and countryCode US, while "en_US_POSIX" leaves
                // countryCode US_POSIX.
                useLang = useLang.substring(0, countryIndex);
            }

            Map<String, String> languageDetails = new HashMap<String, String>();
            if (useLang != null) {
                languageDetails.put("statusCode", "true");
                languageDetails.put("langCode", useLang);
                languageDetails.put("countryCode", countryCode);
            }
            else {
                languageDetails.put("statusCode","false");
                languageDetails.put("errorMessage","Unable to get the Browser Language Prefernces ! ");

            }
            Gson gson = new Gson();
            response.setContentType("application/json");
            PrintWriter out = response.getWriter();
            String cloumns = gson.toJson(languageDetails);
            out.write(cloumns);
        }
        catch(RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Copies every report of the current folder into the area targetFolder under the name
     * newfoldername, working in a temporary directory named after the new folder. statusCode S
     * means copyReports answered success. F may come with up to ten table names that copyReports
     * could not find.
     */
    public ModelAndView saveAsReports(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	
    	 if(checkSessionExpiry(request, response).equalsIgnoreCase("Y")) {
			 return null;
		 }
    	
        String sourceFolder  = request.getParameter("currentFolder") ;
        String targetFolderName= request.getParameter("newfoldername") ;
        String targetRepId = request.getParameter("targetFolder") ;
        String reportdesc = request.getParameter("reportdesc") ;
        //for schema rename
        Map<String, String> schemaRenameMap = new HashMap<String, String>();        
        UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
        
        System.out.println("currentFolder :"+sourceFolder);
        System.out.println("targetFolderName :"+ targetFolderName);
        System.out.println("targetFolder :" + targetRepId);
        System.out.println("reportdesc :"+reportdesc);
        File tempDir=null;
        String strContextPath = AMBeanFactory.mainPath;
        // The temporary path is mainPath/visualization/tmp/<newfoldername>. Nothing here cleans
        // the directory afterwards.
        String tempDownloadPath = strContextPath + File.separatorChar +"visualization"+File.separatorChar +"tmp"+File.separatorChar +targetFolderName;
        File tempBaseDir = new File(strContextPath + File.separatorChar +"visualization"+File.separatorChar +"tmp");
        
       tempDir = new File(tempDownloadPath);
       // A folder name that resolves outside tmp, such as "../x", fails with statusCode F before
       // any directory is created. A failure to create the directory is only logged.
       if (!isInsideFolder(tempBaseDir, tempDir)) {
           Map failureModel = new HashMap();
           failureModel.put("statusCode", "F");
           return new ModelAndView("jsonView", failureModel);
       }
		if(!tempDir.exists())
		{
			if(tempDir.mkdirs())
			{
				logger.debug("Temporary directory at the following path : "+tempDir.getAbsolutePath());
			}else{
				logger.debug("cant create temp directory");
			}
		}        

        VisualizationMetadataDAO visualizationMetadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");        
        String catalogName = null;
        List<String> reportList = new ArrayList<String>();
        String message = "failure";
        Set<String> tablesNotFoundSet = new HashSet<String>();
        try {
                // The DAO fills the temporary path and returns the catalog name first and report
                // names after it. reportList is a view over the rest of that list. A null or empty
                // result skips copying, so message stays "failure".
                List<String> listOfCatAndReports  =
                visualizationMetadataDAO.downloadCatalogAndReports(userLoginBean, sourceFolder, tempDownloadPath);
                //do nothing if downloading source reports and catalog fails
                if(listOfCatAndReports != null && listOfCatAndReports.size() > 0) {
                    //first returned string is a catalog name
                    catalogName = listOfCatAndReports.get(0);
                    //the remaining strings are the report names
                    reportList = listOfCatAndReports.subList(1, listOfCatAndReports.size());
                    logger.debug("List of reports found in the target folder: ");
                    for(String reportName: reportList ){
                        logger.debug(reportName);
                    }
                    // Copy them all into the target catalog folder
                    VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO)AMBeanFactory.get("visualizationMetadataDAO");
                    //rename directory if it contains the source repId
                    File oldName = new File(tempDownloadPath + File.separator + catalogName);
                    System.out.println ("Old calalog name : " + catalogName);
                    
                    //append .cat
                    if (! catalogName.endsWith(".cat") ) {
                    	// oldName was built from the name as downloaded. A catalog without .cat is
                    	// therefore renamed below with the extension added.
                    	catalogName= catalogName+".cat";
                    }
                    
                    
                    // A numeric prefix before the first dash is swapped for the target repository
                    // id. With target "9", "5-Sales.cat" becomes "9-Sales.cat".
                    if (catalogName.contains("-")) { //["0-0"]
                        try {
                            // Parsing only tests that the prefix is numeric. A non-numeric prefix
                            // throws NumberFormatException, which is caught and ignored, and the
                            // catalog keeps its name.
                            Integer.parseInt(catalogName.substring(0, catalogName.indexOf("-")));
                            //since catalog name has not been thrown an exception renaming directirt to target rep id
                            catalogName = targetRepId + catalogName.substring(catalogName.indexOf('-'), catalogName.length());
                            File newName = new File(tempDownloadPath + File.separator + catalogName);
                            // The new name must still resolve inside the temporary folder.
                            // Otherwise the IOException aborts the copy and the reply is F.
                            if (!isInsideFolder(tempDir, newName)) {
                                throw new IOException("Invalid catalog name: " + catalogName);
                            }
                            logger.debug("Renaming catalog to: " + catalogName);
                            // An existing file with the new name is deleted first so the move can
                            // take its place. When the names are equal, the file is neither
                            // deleted nor moved.
                            if(newName.exists() && !newName.equals(oldName))
                            	newName.delete();
                            if(!newName.equals(oldName)) // saved into the same area, the catalog keeps its name
                            	FileUtils.moveFile(oldName, newName);
                            
                        }  catch(NumberFormatException exception) {

                        }
                    }
                    // targetFolder must be present, since it is trimmed here. tablesNotFoundSet
                    // and schemaRenameMap are passed in for the DAO to use.
                    message = metadataDAO.copyReports(userLoginBean, targetRepId.trim(), catalogName, targetFolderName,
                                 tempDownloadPath, reportList, tablesNotFoundSet, schemaRenameMap);
                }
         } catch(Exception ex) {
             ex.printStackTrace();
         }
         Map model = new HashMap();

         if(message.equalsIgnoreCase("success")) {
             model.put("statusCode", "S");
         } else {
        	 
        	 if(! tablesNotFoundSet.isEmpty()) {
        		 String tablesNotFound = "";
        		 Iterator<String> iterator = tablesNotFoundSet.iterator();
        		 int count=0;
        		 while(iterator.hasNext() && count < 10) {
        			 tablesNotFound = tablesNotFound + iterator.next() + ", ";
        			 count++;
        		 }
        		 // Names are joined with ", " and the text after the last comma is cut off. For
        		 // tables A and B this gives "A, B".
        		 tablesNotFound = tablesNotFound.substring(0, tablesNotFound.lastIndexOf(','));
        		 model.put("tablesNotFound", tablesNotFound);
        	 }
             model.put("statusCode", "F");
         }        
         return new ModelAndView("jsonView", model);
    }    

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * suffix stops a sibling such as /base/tmp2 from passing as inside /base/tmp, while the base
     * itself counts as inside.
     */
    private boolean isInsideFolder(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * Reports Y when there is no HTTP session or it lacks userBeanObj. In that case it writes a
     * SESSION_EXPIRED JSON error body itself. getSession(false) is used so the check never creates
     * a session.
     */
    String checkSessionExpiry (HttpServletRequest request, HttpServletResponse response) throws IOException{
		if ((request.getSession(false) == null)
				|| (request.getSession(false).getAttribute("userBeanObj") == null)) {
			logger.info("User session has been expired");
			response.setContentType("application/json");
			response.getWriter().write("{\"success\": false, \"error\": {\"code\": \"SESSION_EXPIRED\", \"msg\": \"Your session has expired. Please Login.\"}}");
			return "Y";
		}else{
			return "N";
		}
	}
    
    /**
     * Passes the catalog's repository id to the DAO. The id is the number before the first dash,
     * or -1 when there is no dash or the prefix is not numeric. "7-HR.cat" gives 7; "HR.cat" and
     * "-HR.cat" give -1. catalogName must not be null.
     */
    private void setCustomQueryOptimizer(UserLoginBean userBeanObj, String catalogName, String folderName) throws Exception {
		int repId = -1;
		if (catalogName.indexOf("-") != -1) {
			try {
				repId = Integer.parseInt(catalogName.substring(0, catalogName.indexOf("-")));
			} catch (NumberFormatException exception) {
				// Do nothing . RepId is already intialized = -1
			}
		}
		VisualizationMetadataDAO metadataDAO = (VisualizationMetadataDAO) AMBeanFactory.get("visualizationMetadataDAO");
		metadataDAO.setCustomQueryOptimizer(userBeanObj, catalogName, folderName, repId);
	}
}
