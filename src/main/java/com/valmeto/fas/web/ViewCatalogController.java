/*
 * Serves the catalog page and its AJAX requests for the archive area stored in the session. Each
 * call to handle loads the query properties file and reads the session's AREAID and REPID, plus
 * the archive name, into instance fields. A request with caller=catalog then gets the
 * CatalogViewRetrDetails view; any other request goes to handleAjaxData, which writes an HTML
 * fragment straight to the response. The three fragment builders read those fields, the catalog
 * engine and the localized labels, so they depend on handle having set them first. handle is
 * synchronized, so one request cannot replace these fields while another is writing.
 */
package com.valmeto.fas.web;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.RepositoryAttributeBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.DefnDetailsBean;
import com.valmeto.fas.bean.IdentifyCatalogBean;
import com.valmeto.fas.bean.RetrAttributeBean;
import com.valmeto.fas.catalog.AMCatalogEngine;
import com.valmeto.fas.command.CatalogCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ViewCatalogController extends AbstractCommandController{
	
	/**
	 * Queries loaded from fas-sql_queries.properties on every handle call and passed to each
	 * catalog engine lookup.
	 */
	public Properties props;
	/**
	 * Kept as strings from the session; areaID is parsed with Integer.parseInt in handle and repID
	 * in displayRepositoryDetails, so both must hold decimal integers.
	 */
	String areaID;
	String repID;
	/**
	 * Archive name read from the SM_ARCHIVE_NAME repository attribute of the current area and
	 * passed to the definition and repository lookups.
	 */
	String areaName;
	/**
	 * Fetched from the bean factory at the start of each handle call; while it is null, the
	 * fragment builders write an empty body.
	 */
	private AMCatalogEngine catalogDAO = null;
	/**
	 * Localized labels set by handleAjaxData for the request's locale and inserted as they are
	 * into the generated HTML.
	 */
	String app_info;
	String src_dest;
	String src_details;
	String dest_details;
	String catalog_expand;
	//Source and Destination repository type ids
	private static final int SRC_REP_TYPE_ID=1; //Source Repository ID
	private static final int DEST_REP_TYPE_ID=2; //Destination Repository ID
	
	
	public ViewCatalogController() {
		super();
		// Spring binds request parameters to a CatalogCommand under this name before handle runs.
		setCommandName("CatalogCommand");
		setCommandClass(CatalogCommand.class);
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.mvc.AbstractCommandController#handle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, org.springframework.validation.BindException)
	 */
	@Override
	protected synchronized ModelAndView handle(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		ModelAndView mvc = null;
		// A fresh command is built here; it reaches a view only on the caller=catalog path,
		// carrying the empty IdentifyCatalogBean set below.
		CatalogCommand catalogCommand = new CatalogCommand();
		catalogDAO = (AMCatalogEngine) AMBeanFactory.get("catalogEngine");
		
		logger.info("ViewCatalogController.handle::"+ request.getParameter("ajaxCall"));
		// Reloaded on every request, so edits to the file apply to the next call; an IOException
		// from the load propagates out of handle before the session is read.
		loadProperties();	

		// Both ids must already be in the session; a missing AREAID makes Integer.parseInt below
		// throw NumberFormatException, which is printed and rethrown.
		areaID = (String)request.getSession().getAttribute("AREAID"); 
		repID = (String)request.getSession().getAttribute("REPID");
		/*
		 * 	Get Archive Name, using areaId 
		 */
		try{		
			DataRepositoryDAO dataRepositoryDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
			RepositoryAttributeBean repositoryAttributeBean = dataRepositoryDAO.getRepositoryAttributeValue("SM_ARCHIVE_NAME", Integer.parseInt(areaID));
			areaName=repositoryAttributeBean.getAttributeValue();
			}catch(Exception e){
					e.printStackTrace();
					throw e;
			 }	
		// Only the exact value catalog selects the page view. Any other value, or no caller
		// parameter, takes the AJAX path, which writes its own output; handle then returns null,
		// so Spring renders no view.
		if(request.getParameter("caller") != null && request.getParameter("caller").equals("catalog")){
			try{
				IdentifyCatalogBean identifyCatalogBean = new IdentifyCatalogBean();
				
				//set the IdentifyCatalogBean in the command object 
				catalogCommand.setIdentifyCatalogBean(identifyCatalogBean);
				mvc = new ModelAndView("CatalogViewRetrDetails" , "CatalogCommand" , catalogCommand);
			} catch(Exception e){
				e.printStackTrace();
			}
			return mvc;
		} else	
			handleAjaxData(request, response, command) ;
		return null;
	}

	/**
	 * Load the properties file into a Variable.
	 * Properties file fas-sql_queries.properties has all
	 * the Freq sql queries 
	 * 
	 */
	private void loadProperties() throws IOException {
		String configFilePath = "";
		try {
			props = new Properties();
			// The real path of /WEB has its last three characters, WEB, cut off, which leaves the
			// webapp root with its trailing separator. That last character is reused as the
			// delimiter before WEB-INF, so the path keeps the separator style the container
			// returned.
			String strWebPath = AMBeanFactory.getContext().getRealPath("/WEB");
			String strContextPath=strWebPath.substring(0, strWebPath.length()-3);
			String strDelimiter=strContextPath.substring(strContextPath.length()-1,strContextPath.length());
			
			configFilePath =  strContextPath + strDelimiter+"WEB-INF"+File.separator+"fas-sql_queries.properties";
			
			logger.info("configFilePath in load properties"+configFilePath);
			try (FileInputStream fs = new FileInputStream(configFilePath)) {
				props.load(fs);
			}
		} catch (IOException ie){
			logger.error("IOException in FAS-SQL-Queries loadProperties "+ie);
			ie.printStackTrace();
			throw ie;
		}catch (IllegalArgumentException ae){
			logger.error("IllegalArgumentException in FAS-SQL-Queries loadProperties "+ae);
			ae.printStackTrace();
			throw ae;
		}
	}

	/**
	 * Public, but it uses catalogDAO, props, areaID, repID and areaName as set by handle, so it is
	 * meant to run inside a handle call.
	 */
	public void handleAjaxData(HttpServletRequest request,
			HttpServletResponse response, Object command)
			throws Exception {

		String defID,defName;
		logger.debug("####in else");
		logger.info("ViewCatalogController.handleAjaxData::"+ request.getParameter("ajaxCall"));
		
		// Labels are looked up again for the request's locale on each AJAX call and stored in
		// fields that the fragment builders read.
		Locale userLocale = request.getLocale();
		ReloadableResourceBundleMessageSource discoverySource = (ReloadableResourceBundleMessageSource) AMBeanFactory
				.get("messageSource");
		app_info=discoverySource.getMessage("app_info",new Object[] {}, userLocale);
		src_dest=discoverySource.getMessage("src_dest",new Object[] {}, userLocale);
		src_details=discoverySource.getMessage("src_details",new Object[] {}, userLocale);
		dest_details=discoverySource.getMessage("dest_details",new Object[] {}, userLocale);
		catalog_expand=discoverySource.getMessage("catalog_expand",new Object[] {}, userLocale);
		// ajaxCall must be present or equals throws NullPointerException; getapps, getappattr and
		// displayrepos each select one builder, and any other value leaves the response body
		// empty.
		if (request.getParameter("ajaxCall").equals("getapps")){
			getAppItems(request, response) ;	
			
			
		}
		if (request.getParameter("ajaxCall").equals("getappattr")){
			// These parameters come from the showAppAttr call that getAppItems emits for each
			// definition.
			defID = request.getParameter("defID") ;
			defName = request.getParameter("defName") ;
			getAppAttributes(request, response, defID, defName) ;
		}
		if (request.getParameter("ajaxCall").equals("displayrepos")){
			// Passes the session ids stored by handle, not request parameters.
			displayRepositoryDetails(request, response, areaID, repID) ;
		}
	}
	
	/**
	 * Get the application details
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void getAppItems(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Writes the list of application definitions as HTML straight to the response stream.
		try{
		
			OutputStream outStream = response.getOutputStream();
			
			List<DefnDetailsBean> defnBeanList = null;
			logger.info("ViewCatalogController.getAppItems::"+ areaID + " ; " + repID);
			
			StringBuffer appDet = null;			
			appDet = new StringBuffer();			
			
			try{
				if(catalogDAO != null){
					defnBeanList = catalogDAO.getDefnList(repID, areaID, props,areaName);
					
					
					
					Iterator<DefnDetailsBean> iterator = defnBeanList.iterator();
					// An empty list still yields one placeholder block, with no click handler,
					// that reads No Application Details.
					if(!iterator.hasNext()){
						appDet.append("<div id='APPL'>");
						appDet.append("<div id='APPBLOCK' class=\"spanelheader\" " 
									+ "><table id='DDummy' width='100%'"
									+ " border='0' cellpadding='0' cellspacing='0'><tr>"
									+ "<td width='20'><img id='imgiCONTENT1' "
									+ "src='images/icon_expand1.gif'"
									+ " alt='"+catalog_expand+"' width='8' "
									+ "height='8' /></td>"
									+ "<td>"+app_info+" : <span style=\"font-size: 12px; color: #666600; " +
											"font-weight: bold;\">No Application Details</span></td></tr>" 
									+ "</table></div>"
									+ "\n");
							appDet.append("</div>");
					}
					while(iterator.hasNext()){
						DefnDetailsBean defnBean = iterator.next(); 
						String defID = defnBean.getDefnID();
						String defName = defnBean.getDefnName();
						
						// Each definition gets an APPL<defID> wrapper and an APPBLOCK<defID>
						// header whose click calls showAppAttr with the id and name;
						// getAppAttributes later emits a header with the same APPBLOCK id.
						appDet.append("<div id='APPL"+defID+"'>");
						// The name is JavaScript-escaped so it stays a valid string literal inside
						// showAppAttr, then HTML-escaped because that literal sits in an onclick
						// attribute; the visible text gets HTML escaping only.
						appDet.append("<div id='APPBLOCK"+defID+"' class=\"spanelheader\" " 
										+ "onclick=\"showAppAttr('"+defID+"','"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(defName))+"');\"" 
									+ "><table id='D"+defID+"' width='100%'"
									+ " border='0' cellpadding='0' cellspacing='0'><tr>"
									+ "<td width='20'><img id='imgiCONTENT1' "
									+ "src='images/icon_expand1.gif'"
									+ " alt='"+catalog_expand+"' width='8' "
									+ "height='8' /></td>"
									+ "<td>"+app_info+" : <span style=\"font-size: 12px; color: #666600; " +
											"font-weight: bold;\">"+StringEscapeUtils.escapeHtml(defName)+"</span></td></tr>" 
									+ "</table></div>"
									+ "\n");
							appDet.append("</div>");						
						}											
				}
			    
				// getBytes uses the platform default charset.
				outStream.write( appDet.toString().getBytes() ) ;	
			}catch(Exception e){
				// A failure while building is not rethrown: its message is written into the body
				// as "Error : ..." so the page shows it, and the outer catch only sees failures
				// from the stream itself.
				System.out.println( e.getMessage() );
				e.printStackTrace(System.out);
				if(outStream != null){
					outStream.write( ("Error : " + e.getMessage()).getBytes() ) ;
				}			
			}
			if(outStream != null){
				outStream.flush();
			}
		
		}catch(Exception e){
			// Logged and rethrown, so stream failures reach handle and Spring.
			logger.error("Error got while processing handleAjaxData.."+e.getMessage());
			throw e;
		}
	}
	
	
	/**
	 * Get the Attributes details
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void getAppAttributes(HttpServletRequest request,HttpServletResponse response,String defID, String defName) throws Exception {
		
		try{
		
			OutputStream outStream = response.getOutputStream();
		
			List<RetrAttributeBean> defnAttrList = null;
			logger.info("ViewCatalogController.getAppAttributes::"+ "areaID:"+areaID+" ; defID:"+defID);
			
			StringBuffer appAttr = null;			
			appAttr = new StringBuffer();			
			
			try{
				if(catalogDAO != null){
					// Fetches the attribute rows of one definition using the area id, definition
					// id and repository id.
					defnAttrList = catalogDAO.getDefnAttributes(areaID, defID, props,repID);
					
					Iterator<RetrAttributeBean> iterator = defnAttrList.iterator();
					// The header's click toggles the APPCONTENT<defID> block written right after
					// it.
					appAttr.append("<div id='APPBLOCK"+defID+"' class=\"spanelheader\" " 
									+ "onclick=\"showHide('APPCONTENT"+defID+"');\"" 
								+ "><table id='D"+defID+"' width='100%'"
								+ " border='0' cellpadding='0' cellspacing='0'><tr>"
								+ "<td width='20'><img id='imgAPPCONTENT"+defID+"' "
								+ "src='images/icon_expand1.gif'"
								+ " alt='"+catalog_expand+"' width='8' "
								+ "height='8' /></td>"
								+ "<td>"+app_info+" : <span style=\"font-size: 12px; color: #666600; " +
										"font-weight: bold;\">"+StringEscapeUtils.escapeHtml(defName)+"</span></td></tr>" 
								+ "</table></div>"
								+ "\n");
							
					appAttr.append("<div id='APPCONTENT"+defID+"' class=\"spanelcontent\">");
						
					
					// Attribute rows sit in an inner bordered table inside one full-width row of
					// an outer table.
					appAttr.append("<table width=\"100%\" border=\"0\" cellpadding=\"1\" " 
						+ "cellspacing=\"0\"><tr>"
						+ "<td width=\"100%\" colspan=\"2\" "
						+ "valign=\"top\"><table width=\"100%\" border=\"1\" cellpadding=\"0\" "
						+ "cellspacing=\"0\" class=\"vgrid\">"
						+ "\n");
					
					while(iterator.hasNext()){
						RetrAttributeBean defnAttrBean = iterator.next(); 
						 
						defnAttrBean.getDefnId();
						String attrPrompt = defnAttrBean.getAttributeName();
						attrPrompt=defnAttrBean.getAttributePrompt();
						String attrValue = defnAttrBean.getAttributeValue();
						// Null values show as empty cells; prompts and values are inserted as they
						// are.
						if(attrValue == null)
							attrValue = "";
						appAttr.append("<tr><td class=\"vgriddef\" width=\"25%\">" + attrPrompt 
										+ "</td><td class=\"vgriditem\" width=\"75%\">" 
										+ attrValue + "</td></tr>"
								+ "\n");											
					}
					// Closes the inner table, then the outer table and the APPCONTENT block,
					// mirroring the order they were opened.
					appAttr.append("</table></td></tr>");
					appAttr.append("</table></div>");

				}
			    
				outStream.write( appAttr.toString().getBytes() ) ;	
			}catch(Exception e){
				// Same handling as in getAppItems: the error text goes into the response body
				// instead of being thrown.
				System.out.println( e.getMessage() );
				e.printStackTrace(System.out);
				if(outStream != null){
					outStream.write( ("Error : " + e.getMessage()).getBytes() ) ;
				}			
			}
			if(outStream != null){
				outStream.flush();
			}
		
		}catch(Exception e){
			logger.error("Error got while processing handleAjaxData.."+e.getMessage());
			throw e;
		}
	}
	
	
	private void displayRepositoryDetails(HttpServletRequest request,
			HttpServletResponse response, String areaID,String repID) throws Exception {
		
try{
	
			OutputStream outStream = response.getOutputStream();
			
			List<RepositoryAttributeBean> repAttrBeanList = null;
			logger.info("ViewCatalogController.displayRepositoryDetails::"+ "areaID:"+areaID+" ; repID:"+repID);
			
			StringBuffer strBuff = null;			
			strBuff = new StringBuffer();			
			
			try{
				if(catalogDAO != null){
					// Returns the attributes of both repositories in one list; the loop below
					// splits them by repository map id.
					repAttrBeanList = catalogDAO.getRepAttributes(repID, areaID, props, areaName);
					
					List<RepositoryAttributeBean> srcRepAttrBeanList = new ArrayList<RepositoryAttributeBean>();
					List<RepositoryAttributeBean> destRepAttrBeanList = new ArrayList<RepositoryAttributeBean>();
					
					//Need to loop through the list and seperate the source and dest rep attributes
					Iterator<RepositoryAttributeBean> repIterator = repAttrBeanList.iterator();
					//Run the loop and add values accordingly to the source list and destination list
					while(repIterator.hasNext()){
						RepositoryAttributeBean repAttrBean = repIterator.next();
						// An attribute whose repMapId equals the session repID goes to the source
						// column, and every other one to the destination column; with repID "5",
						// rows with repMapId 5 and 7 land in source and destination. A non-numeric
						// repID throws here, and the inner catch writes it out.
						if(repAttrBean.getRepMapId() == Integer.parseInt(repID)){
							srcRepAttrBeanList.add(repAttrBean);
						}else {
							destRepAttrBeanList.add(repAttrBean);
						}
					}
					//Source and Destination Object
					strBuff.append("<div id=\"PANEL2\" class=\"spanel\">"
							+"<div class=\"spanelheader\" " 
							+ "onclick=\"showHide('iCONTENT2');\"><table width=\"100%\"" 
							+ " border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>"
							+ "<td width=\"20\"><img id=\"" 
							+ "imgiCONTENT2\" " 
							+ "src=\"images/icon_expand1.gif\" alt='"+catalog_expand+"'" 
							+ " width=\"8\" height=\"8\" /></td>" 
							+ "<td><span class=\"vgriditem\">"+src_dest+"</span></td>"
							+ "</tr></table></div>");
					

					strBuff.append("<div id=\"iCONTENT2\" class=\"spanelcontent\">" +
							"<table width=\"100%\" border=\"0\" cellpadding=\"1\" " +
							"cellspacing=\"0\"><tr>" +
							"");
					

				 
					//Print the Source Details
					strBuff.append("<td width=\"50%\" valign=\"top\">" +
							"<fieldset class=\"frmfieldset\">" + 
							"<legend class=\"frmlegend\">"+src_details+"</legend>" +
							"<table width=\"100%\" border=\"0\" cellpadding=\"0\" " +
							"cellspacing=\"0\"\tclass=\"vgrid\">");
					
					
				
					Iterator<RepositoryAttributeBean> srcIterator = srcRepAttrBeanList.iterator();
					while(srcIterator.hasNext()){
						RepositoryAttributeBean srcAttrBean = srcIterator.next();
						String attrPrompt = srcAttrBean.getAttributePrompt();
						String attrValue = srcAttrBean.getAttributeValue();
						String attrDispElmnt = srcAttrBean.getAttributeDisplayElement();
						// A display element of PASSWORD replaces the value with six asterisks
						// before the null check, so even a null password shows masked; a null
						// display element throws NullPointerException, which the inner catch
						// reports.
						if(attrDispElmnt.equals("PASSWORD"))
						{
							attrValue = "******";
						}
						if(attrValue == null)
							attrValue = "";
						strBuff.append("<tr><td class=\"vgriddef\">" + attrPrompt + "</td>" +
								"<td class=\"vgriditem\">" 
								+ attrValue + "</td></tr>" +
										"");											
					}

					strBuff.append("</table></fieldset></td>");

					//Print the Destination Details
					strBuff.append("<td width=\"50%\" valign=\"top\">" +
							"<fieldset class=\"frmfieldset\">" + 
							"<legend class=\"frmlegend\">"+dest_details+"</legend>" +
							"<table width=\"100%\" border=\"0\" cellpadding=\"0\" " +
							"cellspacing=\"0\"\tclass=\"vgrid\">");
					Iterator<RepositoryAttributeBean> destIterator = destRepAttrBeanList.iterator();
					while(destIterator.hasNext()){
						RepositoryAttributeBean destAttrBean = destIterator.next();
						String attrPrompt = destAttrBean.getAttributePrompt();
						String attrValue = destAttrBean.getAttributeValue();
						String attrDispElmnt = destAttrBean.getAttributeDisplayElement();
						// Same masking and null handling as in the source column.
						if(attrDispElmnt.equals("PASSWORD"))
						{
							attrValue = "******";
						}
						if(attrValue == null)
							attrValue = "";
						strBuff.append("<tr><td class=\"vgriddef\">" + attrPrompt + "</td>" +
								"<td class=\"vgriditem\">" 
								+ attrValue + "</td></tr>" +
										"");											
					}
					
				
					strBuff.append("</table></fieldset></td>");

					//End
					strBuff.append("</tr></table></div></div>");
				}
			   
				outStream.write( strBuff.toString().getBytes() ) ;	
			}catch(Exception e){
				System.out.println( e.getMessage() );
				e.printStackTrace(System.out);
				if(outStream != null){
					outStream.write( ("Error : " + e.getMessage()).getBytes() ) ;
				}			
			}
			if(outStream != null){
				outStream.flush();
			}
		
		 } catch(Exception e){
			// Logged and rethrown to handle.
			logger.error("Error got while processing handleAjaxData.."+e.getMessage());
			throw e;
		 }
}
}
