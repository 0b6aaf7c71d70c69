/*
 * Serves the catalog page and the AJAX calls behind its expandable tree of repositories, entities
 * and tables, plus the detail grids and forwarding calls tied to the current selection. A request
 * without an ajaxCall parameter loads the SQL properties file, fetches the user's archive areas
 * and renders the "catalog" view. A request with it goes through handleAjaxData, which picks
 * handler methods by the parameter's value; each handler writes an HTML or plain-text fragment
 * straight to the response and no view is returned. Lookup maps and the selected area, repository,
 * entity and table live in session attributes that handle copies into instance fields on every
 * call, so the tree calls must run before the detail, filter and forward calls that read them.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.ColumnDetailsBean;
import com.valmeto.fas.bean.CycleDetailsBean;
import com.valmeto.fas.bean.EntityDetailsBean;
import com.valmeto.fas.bean.RepositoryDetailsBean;
import com.valmeto.fas.bean.TableDetailsBean;
import com.valmeto.fas.catalog.AMCatalogEngine;
import com.valmeto.fas.command.CatalogCommand;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * Spring command controller that binds requests into CatalogCommand. Its public fields are
 * per-user state: handle overwrites every map and selection field from the session before any
 * handler runs, so their values between requests mean nothing.
 */
public class CatalogController extends AbstractCommandController {

	/**
	 * Query properties from loadProperties, passed to every catalog engine call. There is one
	 * object per controller instance, shared by all users, and getEntityItems writes a "userId"
	 * entry into it.
	 */
	public Properties props;
	/**
	 * Repositories by repository id. getRepoItems only adds to it, so rows from earlier areas stay
	 * until the session ends; displayRepoDetails and filterEntityItems read it.
	 */
	public Map<String,RepositoryDetailsBean> repoMap =new HashMap<String, RepositoryDetailsBean>();
	/**
	 * Repositories by exact name, cleared and refilled by every getrepo call; filterRepoItems
	 * looks names up here. Two repositories with the same name keep only the later one.
	 */
	public Map<String,RepositoryDetailsBean> repoFilterMap =new HashMap<String, RepositoryDetailsBean>();
	/**
	 * Entities by entity id, filled by getEntityItems across all expanded repositories and cleared
	 * only when getRepoItems loads an area; displayEntityDetails reads it.
	 */
	public Map<String,EntityDetailsBean> entityMap =new HashMap<String, EntityDetailsBean>();
	/**
	 * Entities by exact name, cleared on each getentity call, so it holds only the entities of the
	 * repository expanded last; filterEntityItems reads it.
	 */
	public Map<String,EntityDetailsBean> entityfilterMap =new HashMap<String, EntityDetailsBean>();
	/**
	 * Selection fields, each mirrored in a "catalog_" session attribute: getRepoItems sets areaID,
	 * displayEntityDetails sets cycRepID, cycEntityID and cycEntityName, and displayColumnDetails
	 * sets cycTableID. Each is null in a session where its setter has not run yet.
	 */
	public String cycRepID;
	public String cycEntityID;
	public String areaID;
	public String cycEntityName;
	public String cycTableID;

	// Id of the logged-in user, taken from the session user bean
	private int userID ;

	/**
	 * DAO injected through the setter below; handle uses it only to fetch the archive area list
	 * when the full page is rendered.
	 */
	public ILMMetadataDAOImpl ilmMetaDAO;	
	public ILMMetadataDAOImpl getIlmMetaDAO() {
		return ilmMetaDAO;
	}

	public void setIlmMetaDAO(ILMMetadataDAOImpl ilmMetaDAO) {
		this.ilmMetaDAO = ilmMetaDAO;
	}

	/**
	 * Sets the command class so Spring binds request parameters into a new CatalogCommand, which
	 * reaches handle as its object argument.
	 */
	public CatalogController() {
		this.setCommandClass(CatalogCommand.class);
	}

	/**
	 * Synchronized on the controller, so one request at a time runs with the shared fields. The
	 * session must hold a UserLoginBean under "userBeanObj"; without one, reading the user id
	 * throws a NullPointerException before any output.
	 */
	@Override
	protected synchronized ModelAndView handle(HttpServletRequest request,	HttpServletResponse response, Object object,
			BindException errors) throws Exception
			{
		UserLoginBean userLogInBean = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		userID=userLogInBean.getUserID();
		// the user's tree and selection live in the session from one AJAX call to the next
		HttpSession session = request.getSession();
		// sessionMap returns the very map stored in the session, so puts and clears made later
		// through these fields persist for the user's next AJAX call.
		repoMap = sessionMap(session, "catalog_repoMap");
		repoFilterMap = sessionMap(session, "catalog_repoFilterMap");
		entityMap = sessionMap(session, "catalog_entityMap");
		entityfilterMap = sessionMap(session, "catalog_entityfilterMap");
		// Plain string attributes stay null until the handler that sets them has run in this
		// session.
		areaID = (String) session.getAttribute("catalog_areaID");
		cycRepID = (String) session.getAttribute("catalog_cycRepID");
		cycEntityID = (String) session.getAttribute("catalog_cycEntityID");
		cycEntityName = (String) session.getAttribute("catalog_cycEntityName");
		cycTableID = (String) session.getAttribute("catalog_cycTableID");
		logger.info ("Catalog controller to handle -----> " + request.getParameter("ajaxCall"));

		// The full page is rendered only when ajaxCall is absent; any value at all, even an
		// unknown one, takes the AJAX branch.
		if (request.getParameter("ajaxCall") == null) {			 
			/**
			 * Not an ajax call: render the catalog page.
			 */
			CatalogCommand catalogCommand = (CatalogCommand) object;
			// Reloads the properties file on every page render and also stores it in the session;
			// AJAX calls reuse the field and reload only while it is still null.
			loadProperties();
			request.getSession().setAttribute("catalog_props", props);
			List<ApplicationAttrDataBean> archiveAreaList = ilmMetaDAO.getArchiveAreaList(userID);
			catalogCommand.setArchiveAreasList(archiveAreaList);
			ApplicationAttrDataBean applicationBean = new ApplicationAttrDataBean();
			applicationBean.setArchiveAreasList(archiveAreaList);
			catalogCommand.setApplicationAttrDataBean(applicationBean);
			// Renders view "catalog" with the filled command under model key "CatalogCommand".
			return new ModelAndView("catalog", "CatalogCommand", catalogCommand);
		} else {
			logger .info ("ajax call parameter is ----> " + request.getParameter("ajaxCall"));
			handleAjaxData(request, response, object);
			// A null ModelAndView tells Spring MVC the handler has already written the response,
			// so no view is rendered after the fragment.
			return null;
		}

			}

	/**
	 * Finds WEB-INF from the real path of "/WEB": for "/app/WEB", cutting the last three
	 * characters leaves "/app/", and that remainder's last character, "/", is reused as the path
	 * delimiter before "WEB-INF".
	 */
	private void loadProperties() throws IOException {
		
		try {
			// props is replaced before loading, so after a failure below the field holds an empty
			// or partly loaded object rather than null, and handleAjaxData will not retry the
			// load.
			props = new Properties();
			String strWebPath = AMBeanFactory.getContext().getRealPath("/WEB");
			String strContextPath = strWebPath.substring(0, strWebPath.length() - 3);
			String strDelimiter = strContextPath.substring(strContextPath.length() - 1, strContextPath.length());
			String configFilePath = strContextPath + strDelimiter + "WEB-INF" + File.separator + "fas-sql_queries.properties";
			logger.info("configFilePath in load properties" + configFilePath);
			// try-with-resources closes the file stream whether or not load throws.
			try (FileInputStream fs = new FileInputStream(configFilePath)) {
				props.load(fs);
			}
		} catch (IOException ie) {
			logger.error("IOException in DataBrowseDAOImpl loadProperties "
					+ ie);
			ie.printStackTrace();
			throw ie;
		} catch (IllegalArgumentException ae) {
			logger.error("IllegalArgumentException in DataBrowseDAOImpl loadProperties "
					+ ae);
			ae.printStackTrace();
			throw ae;
		}
	}
	
	/**
	 * Compares ajaxCall against every name in turn with separate ifs, not else-if, so each request
	 * runs the handlers of the one matching name and an unknown name writes nothing. The combined
	 * names write several fragments one after another into the same response.
	 */
	public void handleAjaxData(final HttpServletRequest request, HttpServletResponse response, Object command) throws Exception {
		logger.debug("####in else");
		logger.info("CatalogController.handleAjaxData::" + request.getParameter("ajaxCall"));
		// Loads the properties lazily when an AJAX call reaches this controller before any page
		// render has done so.
		if (props == null) loadProperties();
		if (request.getParameter("ajaxCall").equals("getrepo")) {
			getRepoItems(request, response);
		}
		if (request.getParameter("ajaxCall").equals("collapseEntity")) {
			collapseEntityItems(request, response);
		}
		if (request.getParameter("ajaxCall").equals("getentity")) {
			getEntityItems(request, response);
		}
		if (request.getParameter("ajaxCall").equals("gettables")) {
			getTableItems(request, response);
		}
		if (request.getParameter("ajaxCall").equals("collapseTables")) {
			collapseTables(request, response);
		}
		if (request.getParameter("ajaxCall").equals("displayRepo")) {
			displayRepoDetails(request, response);
		}
		// Writes the entity grid, which ends with "$$$$", followed by the repository grid.
		if (request.getParameter("ajaxCall").equals("displayEntityDetails")) {
			displayEntityDetails(request, response);
			displayRepoDetails(request, response);
		}
		if (request.getParameter("ajaxCall").equals("displayCycleDetails")) {
			displayCycleDetails(request, response);
		}
		// Writes three fragments in order: the table heading and column grid (each ending with
		// "$$$$"), the entity grid (ending with "$$$$"), then the repository grid.
		if (request.getParameter("ajaxCall").equals("displayColumns")) {
			displayColumnDetails(request, response);
			displayEntityDetails(request, response);
			displayRepoDetails(request, response);
		}
		// Only fType "application" or "entity" produces output; any other value or a missing fType
		// leaves the body empty.
		if (request.getParameter("ajaxCall").equals("filter")) {
			String fType=request.getParameter("fType");
			String fText=request.getParameter("fText");
			OutputStream outputStream =response.getOutputStream();
			if(fType != null && fType.equals("application")){
				filterRepoItems(fType,fText,outputStream);
			}else if(fType !=null && fType.equals("entity")){
				filterEntityItems(fType,fText,outputStream);
			}
		}
		if (request.getParameter("ajaxCall").equals("getEntityIdForDD")){  
			getEntityIdForDD(request, response);
		}
		if (request.getParameter("ajaxCall").equals("getEntityIdForDB")){  
			getEntityIdForDB(request, response);
		}
		if (request.getParameter("ajaxCall").equals("fwdExpMetaData")){  
			fwdExpMetaData(request, response);
		}
		if (request.getParameter("ajaxCall").equals("getTableDataForDB")) {  
			getTableDataForDB(request, response);
		}
	}

	/**
	 * Loads the repositories of the requested area into repoMap and repoFilterMap and writes one
	 * collapsed tree row per repository, each a div with id "R" plus the repository id. The area
	 * id is saved in the session for later calls.
	 */
	private void getRepoItems(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try{
			OutputStream outputStream = response.getOutputStream();
			List<RepositoryDetailsBean> repoBeanList = null;
			RepositoryDetailsBean repoBean = null;
			AMCatalogEngine catalogDAO = (AMCatalogEngine) AMBeanFactory.get("catalogEngine");
			areaID =request.getParameter("areaID");
			request.getSession().setAttribute("catalog_areaID", areaID);
			StringBuffer repoList = null;
			repoList = new StringBuffer();
			try {
				if (catalogDAO != null) {
					// Throws if the engine bean is missing; a null catalogDAO skips the loop,
					// writes an empty body and still clears the entity maps below.
					repoBeanList = catalogDAO.getRepoDetails(areaID,	props);
					request.getSession().setAttribute("repoBeanList", repoBeanList);
					Iterator<RepositoryDetailsBean> iterator = repoBeanList.iterator();
					repoFilterMap.clear();
					while (iterator.hasNext()) {
						RepositoryDetailsBean next = iterator.next();
						String repID = next.getRepID();
						String repName = next.getRepName();	
						repoMap.put(repID, next);
						repoFilterMap.put(repName, next);
						// repID is written into the JavaScript call as a bare literal, while the
						// name and area id are escaped for a JavaScript string inside an HTML
						// attribute inside a javascript: URL.
						repoList.append("<div id='R" + repID + "'><table><tr><td>"
								+ "<a href=\"javascript:showEntity(" + repID + ",'" + escapeJsUrlString(repName) + "','" + escapeJsUrlString(areaID) +"')\">"
								+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">+</span> </a> " 
								+ "<strong><a href=\"javascript:displayRepoDetails(" + repID + ",'" + escapeJsUrlString(repName) + "','" + escapeJsUrlString(areaID) + "')\">" + escapeHtml(repName)
								+ "</a></strong></td></tr></table></div>" + "\n");
					}
				}
				outputStream.write(repoList.toString().getBytes());
				logger.debug("##RepositoryDetailsBean map size: " + repoMap.size());
				// Entities belong to the previously expanded repositories, so both entity maps are
				// emptied once a new area list has been written.
				entityMap.clear();
				entityfilterMap.clear();
			} catch (Exception e) {
				e.printStackTrace();
				if (outputStream != null) {
					outputStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}		
			if (outputStream != null) {
				outputStream.flush();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites a repository's div as a single row with a "+" expand link, replacing its expanded
	 * entity rows. Unlike the rows built by getRepoItems, its showEntity link passes only the id
	 * and name, not the area id.
	 */
	private void collapseEntityItems(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			OutputStream outStream = response.getOutputStream();
			StringBuffer repoList = null;
			repoList = new StringBuffer();
			try {
				// checkNumber throws NumberFormatException for a non-numeric repID; the inner
				// catch turns that into the "Error : " text.
				String repID = checkNumber(request.getParameter("repID"));
				String repName = request.getParameter("repName");
				repoList.append(	"<div id='R" + repID + "'><table><tr><td>"
						+ "<a href=\"javascript:showEntity(" + repID + ",'" + escapeJsUrlString(repName) + "')\">"
						+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">+</span></a> " 
						+ "<strong><a href=\"javascript:displayRepoDetails(" + repID + ",'" + escapeJsUrlString(repName) + "','" + escapeJsUrlString(areaID) + "')\">" + escapeHtml(repName)
						+ "</a></strong></td></tr></table></div>"					
						+ "\n");
				outStream.write(repoList.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Writes the expanded repository: a header row with a "-" collapse link, then one row per
	 * entity of that repository. Entities are added to entityMap and replace the contents of
	 * entityfilterMap.
	 */
	private void getEntityItems(HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			OutputStream outStream = response.getOutputStream();
			// The raw repID goes to session attribute "repoID"; displayCycleDetails reads it only
			// for a debug log line.
			request.getSession().setAttribute("repoID", request.getParameter("repID"));
			// Puts the user id into the shared properties so the entity query can use it; it stays
			// there for later calls from any user until overwritten.
			props.setProperty("userId", Integer.toString(userID));
			List<EntityDetailsBean> entityBeanList = null;
			EntityDetailsBean entityBean = null;
			AMCatalogEngine catalogDAO = (AMCatalogEngine) AMBeanFactory.get("catalogEngine");
			StringBuffer entityList = null;
			entityList = new StringBuffer();
			// This check runs outside the inner try, so a non-numeric repID reaches the outer
			// catch, is logged and rethrown out of handle instead of being written as error text.
			checkNumber(request.getParameter("repID"));
			entityList.append("<div id='R" + request.getParameter("repID") + "'><table><tr><td>"
					+ "<a href=\"javascript:collapseEntity(" + request.getParameter("repID") + ",'" 
					+ escapeJsUrlString(request.getParameter("repName")) + "')\">"
					+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">- </span></a> "
					+ "<strong><a href=\"javascript:displayRepoDetails(" + request.getParameter("repID") + ",'" 
					+ escapeJsUrlString(request.getParameter("repName")) + "','" + escapeJsUrlString(areaID) + "')\">" + escapeHtml(request.getParameter("repName")) 
					+ "</a></strong></td></tr></table></div>"					
					+ "\n");
			try {
				if (catalogDAO != null) {
					entityBeanList = catalogDAO.getEntityDetails(request.getParameter("repID"), areaID, props);
					request.getSession().setAttribute("entityBeanList", entityBeanList);
					Iterator<EntityDetailsBean> iterator = entityBeanList.iterator();
					entityfilterMap.clear();
					while (iterator.hasNext()) {
						EntityDetailsBean next = iterator.next();
						String repID = request.getParameter("repID");
						String entityID = next.getEntityID();							
						// The DOM id uses the absolute value of the entity id: entity "-42" gets
						// div "E42", while showTables receives both the signed "-42" and 42. A
						// non-integer id throws NumberFormatException, which the inner catch
						// writes as error text.
						int eid = Integer.parseInt(entityID);
						eid = eid < 0 ? -eid : eid;
						String entityName = next.getEntityName();
						entityMap.put(entityID, next);
						entityfilterMap.put(entityName, next);
						entityList.append( "<div id='E" + eid + "'><table><tr><td>"
								+ "&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:showTables(" + repID + ",'" + entityID + "','" + escapeJsUrlString(entityName)
								+ "'," + eid + ")\">"
								+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">+</span></a> "
								+ "<strong><a href=\"javascript:displayEntityDetails(" + repID + "," + entityID + ",'" + escapeJsUrlString(entityName) 
								+ "')\">"+ escapeHtml(entityName) 
								+ "</a></strong></td></tr></table></div>"					
								+ "\n");
					}
				}
				outStream.write(entityList.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Writes the expanded entity: its row with a "-" collapse link, then one row per table with id
	 * "T" plus the table id, all in one HTML table.
	 */
	private void getTableItems(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			OutputStream outStream = response.getOutputStream();
			List<TableDetailsBean> tableBeanList = null;
			TableDetailsBean tableBean = null;
			AMCatalogEngine catalogDAO = (AMCatalogEngine) AMBeanFactory
			.get("catalogEngine");
			StringBuffer tableList = null;
			String repID = request.getParameter("repID");
			String entityID = request.getParameter("entityID");
			String entityName = request.getParameter("entityName");
			// Parsed outside the inner try, so a missing or non-integer entityID is logged and
			// rethrown out of handle. Its absolute value forms the collapse target, matching the
			// "E" div ids from getEntityItems.
			int eid = Integer.parseInt(entityID);
			eid = eid < 0 ? -eid : eid;
			checkNumber(repID);
			tableList = new StringBuffer();
			tableList.append(	"<table><tr><td>&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<a href=\"javascript:collapseTables(" + repID + "," + entityID + ",'" + escapeJsUrlString(entityName) + "'," + eid + ")\">"
					+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">- </span></a>"
					+ "<strong><a href=\"javascript:displayEntityDetails(" + repID + "," + entityID + ",'" + escapeJsUrlString(entityName) + "')\">" + escapeHtml(entityName)
					+ "</a></strong></td></tr>"					
					+ "\n");
			try {
				if (catalogDAO != null) {
					// Area id comes from the session-restored field, so a getrepo call must have
					// set it earlier in this session.
					tableBeanList = catalogDAO.getTableDetails(request.getParameter("entityID"), request.getParameter("repID"), areaID, props);
					request.getSession().setAttribute("tableBeanList", tableBeanList);
					Iterator<TableDetailsBean> iterator = tableBeanList.iterator();
					while (iterator.hasNext()) {
						TableDetailsBean next = iterator.next();
						String tableID = next.getMetaTableId();
						String tableName = next.getMetaTableName();
						tableList.append("<tr id='T" + tableID + "'><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
								+ "<strong><a href=\"javascript:displayColumnDetails(" + repID + "," + entityID + "," + tableID + ",'" + escapeJsUrlString(tableName) 
								+ "')\"> " + escapeHtml(tableName) + "</a></strong></td></tr>"					
								+ "\n");
					}
					tableList.append("</table>");
				}
				outStream.write(tableList.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Rewrites an entity's div with a "+" expand link, replacing its table rows. Here the parsing
	 * and the number check sit inside the inner try, so bad ids come back as escaped "Error : "
	 * text instead of propagating.
	 */
	private void collapseTables(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			OutputStream outStream = response.getOutputStream();
			StringBuffer entityList = null;
			entityList = new StringBuffer();
			try {
				String repID = request.getParameter("repID");
				String entityID = request.getParameter("entityID");	
				String entityName = request.getParameter("entityName");
				int eid = Integer.parseInt(entityID);
				eid = eid < 0 ? -eid : eid;
				checkNumber(repID);
				entityList.append("<div id='E" + eid + "'><table><tr><td>&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "<a href=\"javascript:showTables(" + repID + ",'" + entityID + "','" + escapeJsUrlString(entityName) + "'," + eid + ")\">"
						+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">+ </span></a>"
						+ "<strong><a href=\"javascript:displayEntityDetails(" + repID + "," + entityID + ",'" + escapeJsUrlString(entityName) + "')\">" + escapeHtml(entityName)
						+ "</a></strong></td></tr></table></div>"					
						+ "\n");
				outStream.write(entityList.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + escapeHtml(e.getMessage())).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Writes a one-row grid for the repository named by the repID parameter, with column headings
	 * taken from the message source in the request's locale. It also records REPID and AREAID in
	 * the session for other pages.
	 */
	private void displayRepoDetails(HttpServletRequest request,HttpServletResponse response) throws Exception {
		try {
			Locale userLocale = request.getLocale();
			ReloadableResourceBundleMessageSource discoverySource = (ReloadableResourceBundleMessageSource) AMBeanFactory.get("messageSource");
			String col1 = discoverySource.getMessage("catalog.repositoryname.label", new Object[] {}, userLocale);
			String col2 = discoverySource.getMessage("catalog.repositorydesc.label", new Object[] {}, userLocale);
			String col3 = discoverySource.getMessage("catalog.appfamilyname.label", new Object[] {}, userLocale);
			String col4 = discoverySource.getMessage("catalog.appversion.label", new Object[] {}, userLocale);
			String col5 = discoverySource.getMessage("catalog.showdetail.label", new Object[] {}, userLocale);
			OutputStream outStream = response.getOutputStream();
			HttpSession session = request.getSession();
			StringBuffer repoDetails = null;
			repoDetails = new StringBuffer();
			repoDetails.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"grid\">");
			repoDetails.append("<tr class=\"gridheader\">");
			repoDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col1 + "</td>");
			repoDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col2 + "</td>");
			repoDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col3 + "</td>");
			repoDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col4 + "</td>");
			repoDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col5 + "</td>");
			repoDetails.append("</tr>");
			try {
				// The field is a session map and never null here. An id that is not in the map
				// gives a null bean, and the NullPointerException at the first getter is caught,
				// so only "Error : null" is written.
				if (repoMap != null) {
					RepositoryDetailsBean repositoryDetailsBean = null;
					repositoryDetailsBean = repoMap.get(request
							.getParameter("repID"));
					// Each field falls back to "" when null, so no literal "null" text appears in
					// the grid.
					String repName = "";
					if(repositoryDetailsBean.getRepName() == null){
						repName = "";
					}else{
						repName = repositoryDetailsBean.getRepName();
					}
					String repDesc = "";
					if(repositoryDetailsBean.getRepDesc() == null){
						repDesc = "";
					}else{
						repDesc = repositoryDetailsBean.getRepDesc();
					}
					String familyName = "";
					if(repositoryDetailsBean.getProductFamilyversionName() == null){
						familyName = "";
					}else{
						familyName = repositoryDetailsBean.getProductFamilyversionName();
					}
					String familyVersion = "";
					if(repositoryDetailsBean.getProductFamilyversion() == null){
						familyVersion = "";
					}else{
						familyVersion = repositoryDetailsBean.getProductFamilyversion(); 
					}
					repoDetails.append("<tr><td align=\"left\" class=\"griditem\">" + escapeHtml(repName) + "</td>");
					repoDetails.append("<td align=\"left\" class=\"griditem\">" + repDesc + "</td>");
					repoDetails.append("<td align=\"left\" class=\"griditem\">" + familyName + "</td>");
					repoDetails.append("<td align=\"left\" class=\"griditem\">" + familyVersion + "</td>");
					// The fullscreen icon passes the request's own areaID parameter, while AREAID
					// in the session below is taken from the field set by getRepoItems.
					repoDetails.append("<td align=\"left\" class=\"griditem\">"
							+ "<span class='vgriditem'><img src='images/icon_fullscreen.gif' onclick=\"viewRetireInfo('"
							+ escapeJsString(request.getParameter("repID")) + "','"
							+ escapeJsString(request.getParameter("areaID")) + "')\" /></span></td></tr>");
					session.setAttribute("REPID", request.getParameter("repID"));
					session.setAttribute("AREAID", areaID);
				}
				repoDetails.append("</table>");
				outStream.write(repoDetails.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."	+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Writes a one-row grid for the entity named by the entityID parameter, taken from entityMap,
	 * then "$$$$". On success it records the repository and entity ids as the current selection
	 * that the cycle, forward and browse calls read later.
	 */
	private void displayEntityDetails(HttpServletRequest request,HttpServletResponse response) throws Exception {
		try {
			Locale userLocale = request.getLocale();
			ReloadableResourceBundleMessageSource discoverySource = (ReloadableResourceBundleMessageSource) AMBeanFactory.get("messageSource");
			String col1 = discoverySource.getMessage("catalog.entityname.label", new Object[] {}, userLocale);
			String col2 = discoverySource.getMessage("catalog.entitydesc.label", new Object[] {}, userLocale);
			String col3 = discoverySource.getMessage("catalog.modulename.label", new Object[] {}, userLocale);
			String col4 = discoverySource.getMessage("catalog.drivingtablename.label", new Object[] {}, userLocale);
			OutputStream outStream = response.getOutputStream();
			AMCatalogEngine catalogDAO = (AMCatalogEngine) AMBeanFactory.get("catalogEngine");
			StringBuffer entityDetails = null;
			entityDetails = new StringBuffer();
			entityDetails.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"grid\"><tr class=\"gridheader\">");
			entityDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col1 + "</td>");
			entityDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col2 + "</td>");
			entityDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col3 + "</td>");
			entityDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col4 + "</td></tr>");
			EntityDetailsBean entityDetailsBean = null;
			try {
				if (catalogDAO != null) {
					// An id absent from entityMap gives a null bean; the NullPointerException
					// skips both the output and the selection updates, and only the "Error : "
					// text is written.
					entityDetailsBean = entityMap.get(request.getParameter("entityID"));
					String eName = "";
					String eDesc = "";
					String appName = "";
					String tabName = "";
					if(entityDetailsBean.getEntityName() == null){
						eName = "";
					}else{
						eName = entityDetailsBean.getEntityName();
					}
					if(entityDetailsBean.getEntityDesc() == null){
						eDesc = "";
					}else{
						eDesc = entityDetailsBean.getEntityDesc();
					}
					if(entityDetailsBean.getMetaApplicationName() == null){
						appName = "";
					}else{
						appName = entityDetailsBean.getMetaApplicationName();
					}
					if(entityDetailsBean.getMetaTableName() == null){
						tabName = "";
					}else{
						tabName = entityDetailsBean.getMetaTableName();
					}
					entityDetails.append("<tr><td align=\"left\" class=\"griditem\">" + escapeHtml(eName) + "</td>");
					entityDetails.append("<td align=\"left\" class=\"griditem\">" + eDesc + "</td>");
					entityDetails.append("<td align=\"left\" class=\"griditem\">" + appName + "</td>");
					entityDetails.append("<td align=\"left\" class=\"griditem\">" + escapeHtml(tabName) + "</td></tr>");
					cycEntityName = eName;
					request.getSession().setAttribute("catalog_cycEntityName", cycEntityName);
				}
				entityDetails.append("</table>");
				// "$$$$" separates this grid from the repository grid that handleAjaxData writes
				// next for the same request.
				entityDetails.append("$$$$");
				// Recorded even when catalogDAO is null, in which case only the heading row was
				// built.
				cycRepID = request.getParameter("repID");
				cycEntityID = request.getParameter("entityID");	
				request.getSession().setAttribute("catalog_cycRepID", cycRepID);
				request.getSession().setAttribute("catalog_cycEntityID", cycEntityID);
				outStream.write(entityDetails.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Lists the cycles of the current selection in a grid with id "cycleItem", one row per cycle
	 * with an export button that calls fwdExpMetaData with the entity id and job id, and ends the
	 * output with "$$$$".
	 */
	private void displayCycleDetails(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Locale userLocale = request.getLocale();
			ReloadableResourceBundleMessageSource discoverySource = (ReloadableResourceBundleMessageSource) AMBeanFactory
			.get("messageSource");
			String col1 = discoverySource.getMessage("catalog.jobid.label", new Object[] {}, userLocale);
			String col2 = discoverySource.getMessage("catalog.jobname.label", new Object[] {}, userLocale);
			String col3 = discoverySource.getMessage("catalog.startdate.label", new Object[] {}, userLocale);
			String col4 = discoverySource.getMessage("catalog.completiondate.label",new Object[] {}, userLocale);
			String col5 = discoverySource.getMessage("catalog.exportdata.label",new Object[] {}, userLocale);
			String exportMetaData = discoverySource.getMessage("catalog.exportmetadata.button",new Object[] {}, userLocale);
			OutputStream outStream = response.getOutputStream();
			AMCatalogEngine catalogDAO = (AMCatalogEngine) AMBeanFactory
			.get("catalogEngine");
			StringBuffer cycleDetails = null;
			cycleDetails = new StringBuffer();
			try {
				String repoID=(String)request.getSession().getAttribute("repoID");
				logger.debug("## repo id... " +request.getSession().getAttribute("repoID"));
				// Uses the session-restored cycEntityID, cycRepID and areaID, not request
				// parameters, so displayEntityDetails and getrepo must have run first. A missing
				// engine bean makes this line throw, and the inner catch writes the error text.
				List<CycleDetailsBean> getcycleDetails = catalogDAO.getCycleDetails(cycEntityID, cycRepID, areaID, props);
				Iterator<CycleDetailsBean> iterator = getcycleDetails.iterator();
				cycleDetails.append("<table width=\"100%\" border=\"0\" cellpadding=\"10\" cellspacing=\"0\">");
				cycleDetails.append("<tr><td><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				cycleDetails.append("<tr><td><table id=\"cycleItem\" width=\"100%\" border=\"0\" "
						+ "cellpadding=\"0\" cellspacing=\"0\" class=\"grid\">");
				
				cycleDetails.append("<tr class=\"gridheader\">");
				cycleDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col1 + "</td>");
				cycleDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col2 + "</td>");
				cycleDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col3 + "</td>");
				cycleDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col4 + "</td>");
				cycleDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + col5 + "</td>");
				cycleDetails.append("</tr>");
				
				int cycleRows = 0;
				while (iterator.hasNext()) {
					CycleDetailsBean next = iterator.next();
					cycleRows = 1;
					String jobId = "";
					String jobName = "";
					String stDate = "";
					String cmpDate ="";
					// Null job fields become "" so the grid never shows "null".
					if(next.getJobId() == null){
						jobId = "";
					}else{
						jobId = next.getJobId();
					}
					if(next.getJobName() == null){
						jobName = "";
					}else{
						jobName = next.getJobName();
					}
					if(next.getStartDate() == null){
						stDate = "";
					}else{
						stDate = next.getStartDate();
					}
					if(next.getCompletionDate() == null){
						cmpDate = "";
					}else{
						cmpDate = next.getCompletionDate();
					}
					cycleDetails.append("<tr><td align=\"left\" class=\"griditem\">" + jobId
							+ "</td>");
					cycleDetails.append("<td align=\"left\" class=\"griditem\">" + jobName
							+ "</td>");
					cycleDetails.append("<td align=\"left\" class=\"griditem\">" + stDate
							+ "</td>");
					cycleDetails.append("<td align=\"left\" class=\"griditem\">" + cmpDate
							+ "</td>");
					
					// jobId and cycEntityID are written as bare JavaScript literals in the onclick
					// call.
					cycleDetails.append("<td align=\"left\" class=\"griditem\">" + "<input name=\"button2\" type=\"button\" class=\"frmbutton\" id=\"button3\" value='" + exportMetaData + "' onclick=\"fwdExpMetaData(" + cycEntityID + "," + jobId + ")\" /></td></tr>");
				}
				cycleDetails.append("</table></td></tr></table></td></tr></table>");
				cycleDetails.append("$$$$");
				outStream.write(cycleDetails.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Lists the columns of the requested table and records COLBEANLIST, TABLENAME and the current
	 * table id in the session. The output is a heading table, "$$$$", the column grid, then
	 * "$$$$".
	 */
	private void displayColumnDetails(HttpServletRequest request,HttpServletResponse response) throws Exception {
		try {
			Locale userLocale = request.getLocale();
			ReloadableResourceBundleMessageSource discoverySource = (ReloadableResourceBundleMessageSource) AMBeanFactory.get("messageSource");
			String columnName = discoverySource.getMessage("catalog.columnname.label", new Object[] {}, userLocale);
			String dataType = discoverySource.getMessage("catalog.datatype.label", new Object[] {}, userLocale);
			String length = discoverySource.getMessage("catalog.length.label", new Object[] {}, userLocale);
			String precision = discoverySource.getMessage("catalog.precision.label", new Object[] {}, userLocale);
			String tableHead = discoverySource.getMessage	("catalog.tabledet.label", new Object[] {}, userLocale);
			OutputStream outStream = response.getOutputStream();
			ColumnDetailsBean columnBean = null;
			AMCatalogEngine catalogDAO = (AMCatalogEngine) AMBeanFactory
			.get("catalogEngine");
			// Called outside the inner try, so an engine failure here is logged and rethrown out
			// of handle rather than written as error text.
			List<ColumnDetailsBean> columnDetailsList = catalogDAO
			.getColumnDetails(request.getParameter("tableID"), request.getParameter("repID"), areaID, props);
			request.getSession().setAttribute("COLBEANLIST", columnDetailsList);
			cycTableID = request.getParameter("tableID");
			request.getSession().setAttribute("catalog_cycTableID", cycTableID);
			String tableName = request.getParameter("tableName");
			request.getSession().setAttribute("TABLENAME", tableName);
			Iterator<ColumnDetailsBean> iterator = columnDetailsList
					.iterator();
			StringBuffer columnDetails = null;
			columnDetails = new StringBuffer();		
			try {
				columnDetails.append("<table><tr><td>" + tableHead
						+ " - </td><td> " + escapeHtml(tableName) + "</td></tr></table>");
				columnDetails.append("$$$$");
				columnDetails.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"grid\">");
				columnDetails.append("<tr class=\"gridheader\">");
				columnDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + columnName + "</td>");
				columnDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + dataType + "</td>");
				columnDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + length + "</td>");
				columnDetails.append("<td width=\"17%\" nowrap=\"nowrap\">" + precision + "</td>");
				columnDetails.append("</tr>");
				while (iterator.hasNext()) {
					columnBean = iterator.next();
					String cName = "";
					String dType = "";
					String dLength = "";
					String dPrecision = "";
					if(columnBean.getMetaColumnName() == null){
						cName = "";
					}else{
						cName = columnBean.getMetaColumnName();
					}
					if(columnBean.getDataType() == null){
						dType = "";
					}else{
						dType = columnBean.getDataType();
					}
					// A null length becomes "", which getNumericValue returns as "", and a null
					// precision becomes "0", which it returns as "0".
					if(columnBean.getDataLength() == null){
						dLength = "";
					}else{
						dLength = columnBean.getDataLength();
					}
					if(columnBean.getDataPrecision() == null){
						dPrecision = "0";
					}else{
						dPrecision = columnBean.getDataPrecision();
					}
					columnDetails.append("<tr><td align=\"left\" class=\"griditem\">" + cName + "</td>");
					columnDetails.append("<td align=\"left\" class=\"griditem\">" + dType + "</td>");
					// Trims the stored numbers for display: length "10.00" shows as "10". A
					// non-numeric value throws NumberFormatException, and the inner catch writes
					// only the error text, dropping the grid built so far.
					columnDetails.append("<td align=\"left\" class=\"griditem\">" + getNumericValue(dLength) + "</td>");
					columnDetails.append("<td align=\"left\" class=\"griditem\">" + getNumericValue(dPrecision) + "</td></tr>");
				}
				columnDetails.append("</table>");
				columnDetails.append("$$$$");
				outStream.write(columnDetails.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				if (outStream != null) {
					outStream.write(("Error : " + e.getMessage()).getBytes());
				}
			}
			if (outStream != null) {
				outStream.flush();
			}
		} catch (Exception e) {
			logger.error("Error got while processing handleAjaxData.."
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Finds a repository whose name exactly equals fText, case-sensitively, among those of the
	 * area loaded last. It writes the same collapsed row that getRepoItems builds, or the text "No
	 * Match for the Filter" when fText is null, empty or unmatched. The caller does not flush the
	 * stream.
	 */
	private void filterRepoItems(String fType,String fText,OutputStream outStream) throws IOException{
		RepositoryDetailsBean repDetBean =null;
		if( fText != null && ! fText.equals("")){
			repDetBean=repoFilterMap.get(fText);
		}

		StringBuffer repoList = null;
		repoList = new StringBuffer();
		if(repDetBean != null){
			String repID = repDetBean.getRepID(); 
			String repName = repDetBean.getRepName();	  		 			    
			repoList.append("<div id='R" + repID + "'><table><tr><td>"
					+ "<a href=\"javascript:showEntity(" + repID + ",'" + escapeJsUrlString(repName) + "','" + escapeJsUrlString(areaID) +"')\">"
					+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">+</span> </a> " 
					+ "<strong><a href=\"javascript:displayRepoDetails(" + repID + ",'" + escapeJsUrlString(repName) + "','" + escapeJsUrlString(areaID) + "')\">" + escapeHtml(repName)
					+ "</a></strong></td></tr></table></div>" + "\n");
		}else{
			repoList.append("No Match for the Filter");
		}
		outStream.write(repoList.toString().getBytes());	
	}

	/**
	 * Finds an entity whose name exactly equals fText among the entities of the repository
	 * expanded last, and writes its repository's header row followed by the entity's collapsed
	 * row. Otherwise it writes "No Match for the Filter".
	 */
	private void filterEntityItems(String fType,String fText,OutputStream outStream) throws IOException{

		EntityDetailsBean entDetBean =null;
		if( fText != null && ! fText.equals("")){
			entDetBean=entityfilterMap.get(fText);
		}

		StringBuffer entityList = null;
		entityList = new StringBuffer();
		if(entDetBean !=null){
			String repID = entDetBean.getSrcRepID();
			// The entity's source repository must be in repoMap; if it is not, getRepName throws a
			// NullPointerException that nothing here catches, so it leaves handle.
			String repName=repoMap.get(repID).getRepName();
			
			String entityID = entDetBean.getEntityID();							
			String entityName = entDetBean.getEntityName();
			
			// Same absolute-value DOM id as getEntityItems: entity "-42" is written as div "E42".
			int eid = Integer.parseInt(entityID);
			eid = eid < 0 ? -eid : eid;
			entityList.append("<div id='R" + repID + "'><table><tr><td>"
					+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">- </span> " 
					+ "<strong><a href=\"javascript:displayRepoDetails(" + repID + ",'" + escapeJsUrlString(repName) + "','" + escapeJsUrlString(areaID) + "')\">" + escapeHtml(repName)
					+ "</a></strong></td></tr></table></div>"					
					+ "\n");
			entityList.append( "<div id='E" + eid + "'><table><tr><td>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:showTables(" + repID + ",'" + entityID + "','" + escapeJsUrlString(entityName)
					+ "'," + eid + ")\">"
					+ "<span style=\"font-size: 14px; color: '#58ACFA'; font-weight: bold;\">+</span></a> "
					+ "<strong><a href=\"javascript:displayEntityDetails(" + repID + "," + entityID + ",'" + escapeJsUrlString(entityName) 
					+ "')\">"+ escapeHtml(entityName) 
					+ "</a></strong></td></tr></table></div>"					
					+ "\n");
		}
		else{
			entityList.append("No Match for the Filter");
		}

		outStream.write(entityList.toString().getBytes());
	}

	/**
	 * Clears three session flags, then writes the current selection as "##"-separated text in the
	 * order entity id, entity name, repository id, area id. For example, entity "7" named "Orders"
	 * in repository "3" of area "2" gives "7##Orders##3##2".
	 */
	private void getEntityIdForDD(HttpServletRequest request, HttpServletResponse response) {
		try{
			OutputStream outStream=null;
			try{
				// getSession(false) returns the existing session, which handle has already
				// obtained, so it is not null here.
				request.getSession(false).removeAttribute("fromTagging");
				request.getSession(false).removeAttribute("fromRestore");
				request.getSession(false).removeAttribute("fromLegalHold");
				outStream = response.getOutputStream();
				// Unset selection fields are concatenated as the text "null".
				String  entityId_entityName_repId_areaId = cycEntityID + "##" + cycEntityName +  "##" + cycRepID + "##" + areaID;
				outStream.write(entityId_entityName_repId_areaId.getBytes());
			}catch(IOException e){
				e.printStackTrace();
			}
			if (outStream != null) {
				outStream.flush();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * Stores the current entity in the session with BROWSEDATA set to "entity", then writes the
	 * relative URL "databrowsenew.htm?fromMenu=Yes" as the response body.
	 */
	private void getEntityIdForDB(HttpServletRequest request, HttpServletResponse response) {
		try{
			OutputStream outStream=null;
			try{
				request.getSession().setAttribute("BROWSEDATA","entity");
				request.getSession().setAttribute("ENTITYID",cycEntityID);
				request.getSession().setAttribute("ENTITYNAME",cycEntityName);
				outStream = response.getOutputStream();
				String fwdURL =  "databrowsenew.htm?fromMenu=Yes";
				outStream.write(fwdURL.getBytes());
			}catch(IOException e){
				e.printStackTrace();
			}
			if (outStream != null) {
				outStream.flush();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current entity and the jobId request parameter in the session with METADATA set
	 * to "export", then writes the relative URL "exportMetadataPage.htm" as the body.
	 */
	private void fwdExpMetaData(HttpServletRequest request, HttpServletResponse response) {
		try{
			OutputStream outStream=null;
			try{
				String jobId = request.getParameter("jobId");
				request.getSession().setAttribute("METADATA","export");
				request.getSession().setAttribute("ENTITYID",cycEntityID);
				request.getSession().setAttribute("ENTITYNAME",cycEntityName);
				request.getSession().setAttribute("JOBID",jobId);
				outStream = response.getOutputStream();
				String fwdURL =  "exportMetadataPage.htm";
				outStream.write(fwdURL.getBytes());
			}catch(IOException e){
				e.printStackTrace();
			}
			if (outStream != null) {
				outStream.flush();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current entity and table ids in the session with BROWSEDATA set to "table", then
	 * writes the same data-browse URL as getEntityIdForDB. The table id comes from the last
	 * displayColumns call, not from this request.
	 */
	private void getTableDataForDB(HttpServletRequest request, HttpServletResponse response) {
		try{
			OutputStream outStream=null;
			try{
				String tableName = request.getParameter("tableName");
				request.getSession().setAttribute("ENTITYID",cycEntityID);
				request.getSession().setAttribute("ENTITYNAME",cycEntityName);
				request.getSession().setAttribute("TABLEID",cycTableID);
				request.getSession().setAttribute("BROWSEDATA","table");
				outStream = response.getOutputStream();
				String fwdURL =  "databrowsenew.htm?fromMenu=Yes";
				outStream.write(fwdURL.getBytes());
			}catch(IOException e){
				e.printStackTrace();
			}
			if (outStream != null) {
				outStream.flush();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the map stored under name, creating and storing an empty HashMap on first use so
	 * that later calls get the same object. The cast is unchecked: an attribute of another type
	 * under that name would fail only where it is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> sessionMap(HttpSession session, String name) {
		if (session.getAttribute(name) == null) {
			session.setAttribute(name, new HashMap<String, T>());
		}
		return (Map<String, T>) session.getAttribute(name);
	}

	/**
	 * String.valueOf turns null into the text "null", so a null name renders as "null" instead of
	 * throwing.
	 */
	private static String escapeHtml(String value) {
		return HtmlUtils.htmlEscape(String.valueOf(value));
	}

	/**
	 * JavaScript-escapes first and HTML-escapes second, because the value lands in JavaScript
	 * inside an HTML attribute: O'Neil becomes O\'Neil, then O\&#39;Neil, which the browser reads
	 * back as O\'Neil.
	 */
	private static String escapeJsString(String value) {
		return HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(String.valueOf(value)));
	}

	/**
	 * The value also sits in a javascript: URL, where percent sequences are decoded before the
	 * script runs, so "%" becomes "%25": "50%" is written as "50%25" and reaches the script as
	 * "50%".
	 */
	private static String escapeJsUrlString(String value) {
		return escapeJsString(value).replace("%", "%25");
	}

	/**
	 * Checks only that the value parses as a BigDecimal and returns it unchanged. Null passes
	 * through, decimals and exponent forms such as "1e3" are accepted, and anything else throws
	 * NumberFormatException.
	 */
	private static String checkNumber(String value) {
		if (value != null) {
			new BigDecimal(value);
		}
		return value;
	}

	/**
	 * Removes trailing zeros from a string holding a numeric value; a value
	 * whose decimal part is all zeros becomes "0".
	 * @param numericString the numeric string
	 * @return the formatted value
	 */
	public String getNumericValue(String numericString){
		String finalResult="";
		String decimalPart="";
		String result = "";
		
		// Null or empty input yields "", so missing lengths print as blank cells.
		if(numericString == null || numericString.isEmpty()){
			return "";
		}
		// A non-numeric string throws NumberFormatException out of this method to the caller.
		BigDecimal bd = new BigDecimal(numericString);
		if(bd != null){
			// stripTrailingZeros can produce exponent form, for example "100" becomes 1E+2, and
			// toPlainString turns it back into "100".
			bd=bd.stripTrailingZeros();
			result = bd.toPlainString(); 
		}
		// Worked case: "12.500" strips to 12.5, the plain string is "12.5", the part after the
		// point is "5", which is not all zeros, so "12.5" is returned; "7" has no point and is
		// returned as "7".
		if(result.indexOf(".") > -1){
			decimalPart=result.substring(result.indexOf(".")+1);
			if(decimalPart.matches("[0]*")){
				finalResult="0";
			}else {
				finalResult=result;
			}
		}else{
			finalResult=result;
		}
		return finalResult;
		}

}
