/*
 * Serves the keyword-search screens over archived data as a Spring MultiActionController whose
 * handlers mostly write JSON straight to the response and return null. The home and archive-area
 * handlers run first: they reset cached per-user security data and fill repNameFolderNameMap,
 * which createResultsMapForJson later uses to give each application facet its full area name.
 * Search, facet-change and paging handlers all parse the same repIdList and facet JSON parameters,
 * call QuickSearchEngine and flatten the result through createResultsMapForJson. That result
 * includes a scoreDoc cursor that the client sends back on the next paging or export call. Exports
 * either stream one page as a PDF or record a scheduled job through insertJobDetails, while tech
 * view, record details and auditing handle single rows and log actions; every data handler starts
 * with isSessionExpired.
 */
package com.valmeto.fas.web;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;
import com.applimation.command.SchedulerCommand;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.quicksearch.QuickSearchEngine;
import com.valmeto.fas.quicksearch.bean.QuickSearchExportBean;
import com.valmeto.fas.quicksearch.dao.QuickSearchDAO;
import com.valmeto.fas.quicksearch.dao.QuickSearchSecurityDAO;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchFacet;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchResult;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchResultWithFacets;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchSelectedRow;
import com.valmeto.fas.quicksearch.export.QuickSearchPdfUtil;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;
import com.valmeto.fas.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class QuickSearchController extends MultiActionController
{

	private int homePlatformId;
	private String defaultServerFolder = AMBeanFactory.mainPath+"tmp"+File.separator;

	/**
	 * Injected through setIlmMetadataDAO; showTechView gets its metadata DAO from AMBeanFactory
	 * under the key ILMMetadataDAO instead of reading this field.
	 */
	public ILMMetadataDAO ilmMetadataDAO;
	
	/**
	 * Shared by every request this controller instance serves, hence the synchronized wrapper. It
	 * maps the short area name (the text after "- ") to the full archive area name. Entries are
	 * only added or overwritten by displayFileArchiveAreas and are never removed, so facetArchive
	 * stays null for a facet whose short name has not yet been listed by any user.
	 */
	private Map<String,String> repNameFolderNameMap = Collections.synchronizedMap(new HashMap<String, String>());

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public ILMMetadataDAO getIlmMetadataDAO()
	{
		return ilmMetadataDAO;
	}

	public void setHomePlatformId(int homePlatformId)
	{
		this.homePlatformId = homePlatformId;
	}

	/**
	 * Renders the QuickSearch view after preparing the security cache for the logged-in user; it
	 * writes no JSON itself.
	 */
	public ModelAndView getQuickSearchHome(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		ModelAndView modelAndView = new ModelAndView("QuickSearch");

		QuickSearchSecurityDAO quickSearchSecurityDAO = (QuickSearchSecurityDAO)AMBeanFactory.get("quickSearchSecurityDAO");

		// The session may carry a set of user ids whose cached security entries are stale. Each
		// one is destroyed, and then the attribute is removed so the next visit to the home page
		// does not repeat the work.
		if(request.getSession().getAttribute("DirtyUserIdForKSCache") != null)
		{
			Set<String> dirtyUserSet = (Set<String>)request.getSession().getAttribute("DirtyUserIdForKSCache");
			for (String dirtyUserId : dirtyUserSet)
			{
				logger.info("dirty user id ---> "+dirtyUserId);
				quickSearchSecurityDAO.destroyCacheEntry(dirtyUserId);    
			}
			request.getSession().removeAttribute("DirtyUserIdForKSCache");
			logger.info(" dirty user id after removal ----> " + request.getSession().getAttribute("DirtyUserIdForKSCache"));
		}

		// This handler does not call isSessionExpired, so it relies on the session already holding
		// userBeanObj; the user id is passed to initValues as a decimal string.
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		int userId = userBeanObj.getUserID();
		quickSearchSecurityDAO.initValues(""+userId);

		return modelAndView;
	}
	

	/**
	 * Writes a JSON array of {label, value} objects, one for each indexed archive area the user
	 * may access, with the area name as label and the repository id as value. As a side effect it
	 * records each area in repNameFolderNameMap.
	 */
	public ModelAndView displayFileArchiveAreas(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		int userId = userBeanObj.getUserID();
		QuickSearchDAO qsDAO = (QuickSearchDAO)AMBeanFactory.get("quickSearchDAO");
		Map<String,String> archiveAreaMap = null;
		List<Map<String,String>> archiveAreas = new ArrayList<Map<String,String>>();

		//Fetching the list of archive areas user has access to
		List<ApplicationAttrDataBean> archiveAreaList = qsDAO.getIndexedArchiveAreaList(userId);


		for(ApplicationAttrDataBean archiveArea : archiveAreaList)
		{
			archiveAreaMap = new HashMap<String,String>();
			archiveAreaMap.put("label", archiveArea.getAreaName());
			archiveAreaMap.put("value", archiveArea.getRepID());
			archiveAreas.add(archiveAreaMap);

			String arcArea = archiveArea.getAreaName();
			//mapping the name after "- " to the full archive area name
			repNameFolderNameMap.put(arcArea.substring((arcArea.indexOf('-')+2)), arcArea);
		}

		response.setContentType("application/json");
		Gson gson = new Gson();
		PrintWriter out = response.getWriter();		
		String columns = gson.toJson(archiveAreas);
		out.write(columns);

		// Returning null tells Spring not to render a view, because the JSON body has already been
		// written to the response.
		return null;
	}
	


	public ModelAndView fetchResults(HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		// When the session has expired, isSessionExpired has already written the SESSION_EXPIRED
		// JSON body, so the handler must return without writing anything else.
		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			return null;
		}

		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		PrintWriter out = response.getWriter();
		Gson gson = new Gson();
		logger.info("Start searching for the keyword :"+request.getParameter("searchText"));
		int userId = userBeanObj.getUserID();

		// repIdList arrives as a JSON array of strings, for example ["3","7"], which becomes the
		// integer list [3, 7]. A missing parameter makes Gson return null, and the engine then
		// gets an empty list. A non-numeric entry throws NumberFormatException here, before the
		// try block.
		Type type = new TypeToken<String[]>(){}.getType();
		String[] repIdList = gson.fromJson(request.getParameter("repIdList"), type);
		QuickSearchEngine quickSearchEngine = new QuickSearchEngine();
		ArrayList<Integer> repIds = new ArrayList<Integer>();

		if (repIdList != null) 
		{
			for (String rep : repIdList) 
			{
				repIds.add(Integer.parseInt(rep));
			}
		}

		// colMap starts empty so that the finally block always has something to serialise; if the
		// search throws, the client receives "{}".
		Map<String,Object> colMap = new HashMap<String,Object>();
		try
		{
			// A fresh search needs no scoreDoc; the scoreDoc the engine returns is put into the
			// JSON and becomes the cursor for the paging handlers.
			QuickSearchResultWithFacets rwf = quickSearchEngine.search(userId, request.getParameter("searchText"), repIds);
			colMap = createResultsMapForJson(rwf);
		}
		catch(Exception e)
		{
			logger.info("Encountered error while searching for the keyword :"+request.getParameter("searchText"));
			e.printStackTrace();
		}
		finally
		{
			if(colMap.isEmpty())
			{
				gson.toJson("NULL");
			}
			
			response.setContentType("application/json");
			String res = gson.toJson(colMap);
			out.write(res);
		}

		logger.info("Start showing Results for keyword :"+request.getParameter("searchText"));

		return null;
	}


	/**
	 * Re-runs the search after the user checks or unchecks a facet, passing the three current
	 * facet lists and the scoreDoc cursor back to the engine and returning the same JSON shape as
	 * fetchResults.
	 */
	public ModelAndView updateResultsOnApplicationFacetChange(HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			return null;
		}
		
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		PrintWriter out = response.getWriter();

		logger.info("Updating the Search Results based on Facet Change");
		

		int userId = userBeanObj.getUserID();
		String searchText = request.getParameter("searchText");
		String scoreDoc = request.getParameter("scoreDoc");

		String updateCode = request.getParameter("changeFacetCode");
		// changeFacetCode holds colon-separated action codes, so "a:b" becomes the list ["a",
		// "b"]. The parameter must be present, because split is called on it directly.
		// Arrays.asList gives a fixed-size view, so the engine cannot add to or remove from it.
		String[] updateCodeArray = updateCode.split(":");
		
		List<String> userActions = Arrays.asList(updateCodeArray);
		List<Integer> repIds = new ArrayList<Integer>();

		Gson gson = new Gson();
		
		Type type = new TypeToken<Map<Integer,String>>(){}.getType();
		type = new TypeToken<String[]>(){}.getType();
		String[] repIdList = gson.fromJson(request.getParameter("repIdList"), type);
		
		if (repIdList != null) 
		{
			for (String rep : repIdList) 
			{
				repIds.add(Integer.parseInt(rep));
			}
		}

		// Each facet parameter is a JSON array of QuickSearchFacet objects. A missing parameter
		// reaches the engine as null, not as an empty list.
		type = new TypeToken<List<QuickSearchFacet>>(){}.getType();
		List<QuickSearchFacet> updatedAppFacetList = gson.fromJson(request.getParameter("appFacet"), type);
		List<QuickSearchFacet> updatedTableFacetList = gson.fromJson(request.getParameter("tableFacet"), type);
		List<QuickSearchFacet> updatedEntityFacetList = gson.fromJson(request.getParameter("entityFacet"), type);
		
		Map<String,Object> colMap = new HashMap<String,Object>();
		try
		{
			QuickSearchEngine qse = new QuickSearchEngine();
			QuickSearchResultWithFacets rwf = new QuickSearchResultWithFacets();
			rwf = qse.updateResultsBasedOnApplicationFilter(userId,searchText,userActions,repIds,scoreDoc, 
					updatedAppFacetList,updatedTableFacetList,updatedEntityFacetList);
			// A null result from the engine leaves colMap empty, and the response is then "{}".
			if(rwf != null)
			{
				colMap = createResultsMapForJson(rwf);
			}
		}
		catch(Exception e)
		{
			logger.info("Error while updating the Quick Search Results");
			e.printStackTrace();
		}
		finally
		{
			if(colMap.isEmpty())
			{
				gson.toJson("NULL");
			}
			String res = gson.toJson(colMap);
			out.write(res);
		}

		logger.info("Updated Quick Result Successfully....");
		return null;
	}
	


	/**
	 * Fetches the page that follows the scoreDoc cursor, with the same parameters as the
	 * facet-change handler. There is no try/catch here, so an engine exception reaches Spring
	 * instead of producing "{}".
	 */
	public ModelAndView getNextPage(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			return null;
		}

		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		
		PrintWriter out = response.getWriter();
		logger.info("Getting next page ..............");

		QuickSearchEngine qse = new QuickSearchEngine();
		QuickSearchResultWithFacets rwf = new QuickSearchResultWithFacets();
		int userId = userBeanObj.getUserID();
		String text = request.getParameter("searchText");
		String scoreDoc = request.getParameter("scoreDoc");

		ArrayList<Integer> repIds = new ArrayList<Integer>();

		Gson gson = new Gson();

		Type type = new TypeToken<Map<Integer,String>>(){}.getType();
		//Rep Id List
		type = new TypeToken<String[]>(){}.getType();
		String[] repIdList = gson.fromJson(request.getParameter("repIdList"), type);
		
		if (repIdList != null) 
		{
			for (String rep : repIdList) 
			{
				repIds.add(Integer.parseInt(rep));
			}
		}

		type = new TypeToken<List<QuickSearchFacet>>(){}.getType();
		List<QuickSearchFacet> updatedAppFacetList = gson.fromJson(request.getParameter("appFacet"), type);
		List<QuickSearchFacet> updatedTableFacetList =gson.fromJson(request.getParameter("tableFacet"), type);
		List<QuickSearchFacet> updatedEntityFacetList = gson.fromJson(request.getParameter("entityFacet"), type);
		
		logger.info("Calling quickseachengine next() function");
		Map<String,Object> colMap = new HashMap<String,Object>();
		// The second argument, which carries the user actions in updateResultsOnApplicationFilter,
		// is always null when paging.
		rwf = qse.next(userId,text, null, repIds,scoreDoc, 
				updatedAppFacetList,updatedTableFacetList,updatedEntityFacetList);
		if(rwf != null)
		{
			colMap = createResultsMapForJson(rwf);
			logger.info("scoreDoc After Next -- "+rwf.getDocScoreForLastItem());
			
		}
		
		response.setContentType("application/json");
		String columns = gson.toJson(colMap);
		out.write(columns);


		return null;
	}
	

	/**
	 * Mirror of getNextPage that asks the engine for the page before the scoreDoc cursor; it also
	 * lets exceptions propagate.
	 */
	public ModelAndView getPreviousPage(HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			return null;
		}
		
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		
		PrintWriter out = response.getWriter();
		logger.info("Getting previous page ..............");
		


		QuickSearchEngine qse = new QuickSearchEngine();
		QuickSearchResultWithFacets rwf = new QuickSearchResultWithFacets();

		int userId = userBeanObj.getUserID();
		String text = request.getParameter("searchText");

		String scoreDoc = request.getParameter("scoreDoc");

		ArrayList<Integer> repIds = new ArrayList<Integer>();
		Gson gson = new Gson();
		Type type = new TypeToken<Map<Integer,String>>(){}.getType();

		//Rep Id List
		type = new TypeToken<String[]>(){}.getType();
		String[] repIdList = gson.fromJson(request.getParameter("repIdList"), type);
		
		if (repIdList != null) 
		{
			for (String rep : repIdList) 
			{
				repIds.add(Integer.parseInt(rep));
			}
		}
		
		type = new TypeToken<List<QuickSearchFacet>>(){}.getType();
		List<QuickSearchFacet> updatedAppFacetList = gson.fromJson(request.getParameter("appFacet"), type);
		List<QuickSearchFacet> updatedTableFacetList =gson.fromJson(request.getParameter("tableFacet"), type);
		List<QuickSearchFacet> updatedEntityFacetList = gson.fromJson(request.getParameter("entityFacet"), type);
		
		logger.info("Calling quickseachengine previous() function");
		
		rwf = qse.previous(userId,text, null, repIds,scoreDoc, 
				updatedAppFacetList,updatedTableFacetList,updatedEntityFacetList);
		
		Map<String,Object> colMap = new HashMap<String,Object>();
		if(rwf != null)
		{
			colMap = createResultsMapForJson(rwf);
			logger.info("scoreDoc After Next -- "+rwf.getDocScoreForLastItem());
			
		}
		
		response.setContentType("application/json");
		String columns = gson.toJson(colMap);
		out.write(columns);

		return null;
	}

	
	/**
	 * Builds a PDF of one page of results in memory and streams it as the response body. Because
	 * this is a download rather than an AJAX call, an expired session returns a redirect to the
	 * login page.
	 */
	public ModelAndView exportCurrentPageAsPDF(HttpServletRequest request, HttpServletResponse response) throws Exception
	{

		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			ModelAndView modelAndView = new ModelAndView("redirect:/AMLogin.htm");
			return modelAndView;
		}

		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		
		int userId = userBeanObj.getUserID();
		String userName = userBeanObj.getFullName();
		logger.info("Exporting the Current Page Results as PDF by user : "+userId);
		
		String searchText = request.getParameter("searchText");
		String repIdsString = request.getParameter("repIdList");
		
		String folders = request.getParameter("folders");
		
		String scoreDoc = request.getParameter("scoreDoc");
	
		//Rep Id List
		Type type = new TypeToken<String[]>(){}.getType();
		Gson gson = new Gson();

		String[] repIdList = gson.fromJson(repIdsString, type);
		
		// folders is a JSON string array that is joined with commas, so ["A","B"] becomes "A,B,"
		// and then "A,B" once the last comma is deleted. The parameter is required: null fails in
		// the loop, and an empty array makes lastIndexOf return -1, which deleteCharAt rejects.
		String[] searchFolder = gson.fromJson(folders, type);
		StringBuffer folderString = new StringBuffer();
		for(String f : searchFolder)
		{
			folderString.append(f+",");		
		}
		folderString = folderString.deleteCharAt(folderString.lastIndexOf(","));
		
		List<Integer> repIds = new ArrayList<Integer>();

		if (repIdList != null) 
		{
			for (String rep : repIdList) 
			{
				repIds.add(Integer.parseInt(rep));
			}
		}
		
		String appFacet = request.getParameter("appFacet");
		// Unlike the paging handlers, the facets are parsed as arrays and copied into lists, so a
		// missing parameter gives an empty list rather than null.
		type = new TypeToken<QuickSearchFacet[]>(){}.getType();
		QuickSearchFacet[] appFacetList = gson.fromJson(appFacet, type);
		
		List<QuickSearchFacet> updatedAppFacetList = new ArrayList<QuickSearchFacet>();
		
		if (appFacetList != null) 
		{
			for (QuickSearchFacet qsf : appFacetList) 
			{
				updatedAppFacetList.add(qsf);
			}
		}
		
		String tableFacet = request.getParameter("tableFacet");
		QuickSearchFacet[] tableFacetList = gson.fromJson(tableFacet, type);
		
		List<QuickSearchFacet> updatedTableFacetList = new ArrayList<QuickSearchFacet>();
		
		if (tableFacetList != null) 
		{
			for (QuickSearchFacet qsf : tableFacetList) 
			{
				updatedTableFacetList.add(qsf);
			}
		}
		
		String entityFacet = request.getParameter("entityFacet");
		QuickSearchFacet[] entityFacetList = gson.fromJson(entityFacet, type);
		
		List<QuickSearchFacet> updatedEntityFacetList = new ArrayList<QuickSearchFacet>();
		
		if (entityFacetList != null) 
		{
			for (QuickSearchFacet qsf : entityFacetList) 
			{
				updatedEntityFacetList.add(qsf);
			}
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		QuickSearchResultWithFacets rwf = null;
		QuickSearchEngine qse = new QuickSearchEngine();
		// The output stream is taken before the try so that finally can flush and close it
		// whatever happens.
		OutputStream os = response.getOutputStream();
		
		try
		{	
			
			// The browser may send the literal text "undefined" or "null" when it has no cursor
			// yet. Only a real cursor goes through next(); otherwise the export repeats a fresh
			// search with no facet filters.
			if (scoreDoc != null && !("undefined".equalsIgnoreCase(scoreDoc)) && !("null".equalsIgnoreCase(scoreDoc)))
			{
				rwf = qse.next(userId, searchText, null, repIds, scoreDoc, 
						updatedAppFacetList,updatedTableFacetList,updatedEntityFacetList);
			}
			else
			{
				rwf = qse.search(userId, searchText, repIds);
			}
		
			ServletContext context = request.getSession().getServletContext();		
			// getRealPath("/web") returns something like "/srv/ctx/web". Removing the last three
			// characters leaves "/srv/ctx/", and its last character is the separator the container
			// used, which is then used to build the image paths.
			String strWebPath =  context.getRealPath("/web");
			String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
			
			String strDelimiter = strContextPath.substring((strContextPath.length()-1), strContextPath.length());
			String amLogo = strContextPath + "images" + strDelimiter+ "infa_logo_white.png";
			String separator = strContextPath + "images" + strDelimiter + "bannerbg.gif";
			QuickSearchPdfUtil.export(rwf, baos,searchText, repIdsString, userId,userName, amLogo, separator, folderString.toString());
		
			// Expires 0 and must-revalidate keep browsers and proxies from reusing an old export.
			response.setHeader("Expires", "0");
			response.setHeader("Cache-Control","must-revalidate, post-check=0, pre-check=0");

			response.setContentType("application/pdf");
			// The content length is known only because the whole PDF was first written to baos;
			// writeTo then copies it in one step.
			response.setContentLength(baos.size());
			baos.writeTo(os);	
		}
		catch(Exception e)
		{
			// On failure the error is only logged, and finally still closes the stream, so the
			// client receives whatever bytes had been sent before the failure.
			e.printStackTrace();
			logger.info("Error in exporting Quick Search Results");
		}
		finally
		{
			os.flush();
			os.close();
		
		}
		
		return null;
		
	}
	
	
	/**
	 * Does not build the PDF in this request. It turns the export request into a scheduled job
	 * through insertJobDetails and answers with the JSON string "success". An expired session
	 * gives the login redirect, and any other exception is printed and rethrown.
	 */
	public ModelAndView exportAllResultsAsPDF(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			ModelAndView modelAndView = new ModelAndView("redirect:/AMLogin.htm");
			return modelAndView;
		}


		
		try
		{	
			logger.info("***Starting job to Export the keyword search Results as PDF ***");
			
			ServletContext context = request.getSession().getServletContext();		
			String strWebPath =  context.getRealPath("/web");
			
			String strContextPath = strWebPath.substring(0, strWebPath.length()-3);
			
			// export_path is the temp directory plus "export" and ends with the prefix
			// keywordSearchExport_. It is handed to the job as the EXPORT_PATH parameter.
			String export_path = FileUtil.getTempDirectory(strContextPath);
			export_path = export_path+File.separatorChar+"export"+File.separatorChar+ "keywordSearchExport_";
			
			String strDelimiter = strContextPath.substring((strContextPath.length()-1), strContextPath.length());
			// Here the logo path is only the images directory, ending in the separator, whereas
			// the current-page export passes full image file paths.
			String amLogo = strContextPath + "images" + strDelimiter;
			
			UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			
			int userId = userBeanObj.getUserID();
			String userName = userBeanObj.getUserName();
			String userFullName = userBeanObj.getFullName();

			String searchText = request.getParameter("searchText");
			PrintWriter out = response.getWriter();

			//Rep Id List
			Type type = new TypeToken<String[]>(){}.getType();
			Gson gson = new Gson();

			String rep = request.getParameter("repIdList");
			String[] repIdList = gson.fromJson(rep, type);
			
			StringBuffer repIdsString = new StringBuffer();
			// repIdList is required here, unlike in the search handlers: a null array fails in
			// this loop, and an empty one fails in deleteCharAt. ["3","7"] becomes "3,7".
			for(String r : repIdList)
			{
				repIdsString.append(r+",");			
			}
			repIdsString = repIdsString.deleteCharAt(repIdsString.lastIndexOf(","));
			
			String folders = request.getParameter("folders");
			String[] searchFolder = gson.fromJson(folders, type);
			StringBuffer folderString = new StringBuffer();
			for(String f : searchFolder)
			{
				folderString.append(f+",");		
			}
			folderString = folderString.deleteCharAt(folderString.lastIndexOf(","));
			
			QuickSearchExportBean exportDetailBean = new QuickSearchExportBean();
			exportDetailBean.setKeyword(searchText);
			exportDetailBean.setArchiveAreas(folderString.toString());
			exportDetailBean.setRepIdList(repIdsString.toString());
			exportDetailBean.setArchiveAreas(folderString.toString());
			exportDetailBean.setUserId(userId);
			exportDetailBean.setUserName(userName);
			exportDetailBean.setUserFullName(userFullName);
			exportDetailBean.setLogoPath(amLogo);
			exportDetailBean.setReportRequired("No");
			exportDetailBean.setPauseRequiredAfterReportGeneration("No");
			exportDetailBean.setExportPath(export_path);
					
			// Creates the definition, its parameters and its steps, and then the schedule; any
			// failure there propagates out through the catch below.
			ScheduleJobBean scheduleJobBean = insertJobDetails(exportDetailBean,userBeanObj);
			
			//Setting the scheduleJobBean in the session
			logger.debug("scheduleJobBean="+scheduleJobBean);
			// Storing the job bean in the session lets later requests in the same session find the
			// job that was just scheduled. getSession(false) does not create a session, and
			// isSessionExpired has already confirmed that one exists.
			request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN", scheduleJobBean);
			
			String status = "success";
			response.setContentType("application/json");
			// Gson serialises a bare String as a JSON string literal, so the body is "success"
			// including the quotes.
			String columns = gson.toJson(status);
			out.write(columns);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		
		return null;
	}
	


	/**
	 * Turns the export request into scheduler records in a fixed order. The definition is created
	 * first because its id is needed by every parameter row and step row. Next come one parameter
	 * row for each program parameter of the process, then one step row for each program, and
	 * finally a ScheduleJobBean that carries the same parameter objects is handed to
	 * SchedulerCommand.createSchedule.
	 */
	private ScheduleJobBean insertJobDetails(QuickSearchExportBean jobDetailBean, UserLoginBean userLoginBean) throws Exception
	{
		logger.info("Inserting the job details for Export All");
		
		ScheduleJobBean scheduleJobBean = null;
		SchedulerCommand schedulerCommandObj = null;
		int userId = userLoginBean.getUserID();
		int defnID = 0;
		try
		{
			
			ArchiveWebDefnDAO archiveWebDefnDAO =  (ArchiveWebDefnDAO)AMBeanFactory.get("archiveWebDefnDAO");
			
			// The process is found by this fixed name; its id drives both the program lookup and
			// the definition row.
			ProcessBean processBean = archiveWebDefnDAO.getProcessDetailsForProcessName("EXPORT_KEYWORD_SEARCH_RESULTS");
			
			DefinitionBean definitionBean = new DefinitionBean();
			
			definitionBean.setProcessId(processBean.getProcessId()); 
			definitionBean.setDestinationRepositoryId(1); //dummy values
			definitionBean.setSourceRepositoryId(1);
			definitionBean.setName(processBean.getProcessName());
			definitionBean.setDescription(processBean.getProcessDesc());
			
			SchedulerDAO schedulerDAO = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
			defnID = schedulerDAO.createDefinition(definitionBean, userLoginBean.getUserID());
			logger.debug("Definition id for Export All is :"+defnID);

			// fetching program details and program params details
			List<ProgramDetailsBean> programDetailsBeanList = schedulerDAO.getProgramDetails(processBean.getProcessId());
			
			List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
			// Parameters from all programs of the process are merged into one list, in the order
			// the programs were returned.
			for(ProgramDetailsBean programBean: programDetailsBeanList)
			{
				params.addAll(schedulerDAO.getProgramParamDetails(programBean.getProgramId()));
			}

			
			ProgramDefinitionParamsBean programDefinitionParamsBean = null;
			String paramName = null;
			
			// Every parameter gets a definition-parameter row, matched to its value by
			// case-insensitive name. A name not listed here still gets a row, with no display text
			// or value set.
			for(ProgramParamBean p : params)
			{
				programDefinitionParamsBean = new ProgramDefinitionParamsBean();
				programDefinitionParamsBean.setDefnId(defnID);
				programDefinitionParamsBean.setPgmDefnParamId(p.getProgramParamId());
				
				paramName = p.getParamName();
				
				if("SEARCH_TEXT".equalsIgnoreCase(paramName))
				{	
					programDefinitionParamsBean.setPgmDefnParamDisplay(jobDetailBean.getKeyword());
					programDefinitionParamsBean.setPgmDefnParamValue(jobDetailBean.getKeyword());

					// The ProgramParamBean is updated as well because the same params list is
					// later attached to the ScheduleJobBean, so the job sees the filled-in values.
					p.setParamDisplayValue(jobDetailBean.getKeyword());
					p.setParamValue(jobDetailBean.getKeyword());
					
				}
				else if("EXPORT_PATH".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamDisplay(jobDetailBean.getExportPath());
					programDefinitionParamsBean.setPgmDefnParamValue(jobDetailBean.getExportPath());

					p.setParamDisplayValue(jobDetailBean.getExportPath());
					p.setParamValue(jobDetailBean.getExportPath());
					
				}
				else if("REPID_LIST".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamDisplay(jobDetailBean.getRepIdList());
					programDefinitionParamsBean.setPgmDefnParamValue(jobDetailBean.getRepIdList());

					p.setParamDisplayValue(jobDetailBean.getRepIdList());
					p.setParamValue(jobDetailBean.getRepIdList());
				}
				else if("FOLDER_LIST".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamDisplay(jobDetailBean.getArchiveAreas());
					programDefinitionParamsBean.setPgmDefnParamValue(jobDetailBean.getArchiveAreas());
					
					// For FOLDER_LIST and the branches after it, only the value is copied onto the
					// ProgramParamBean, not the display value, although the definition row gets
					// both.
					p.setParamValue(jobDetailBean.getArchiveAreas());
				}
				else if("USER_ID".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamDisplay(Integer.toString(jobDetailBean.getUserId()));
					programDefinitionParamsBean.setPgmDefnParamValue(Integer.toString(jobDetailBean.getUserId()));
					
					p.setParamValue(Integer.toString(jobDetailBean.getUserId()));
				}
				else if("USER_FULL_NAME".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamDisplay(jobDetailBean.getUserFullName());
					programDefinitionParamsBean.setPgmDefnParamValue(jobDetailBean.getUserFullName());
					
					p.setParamValue(jobDetailBean.getUserFullName());
				}
				else if("LOGO_PATH".equalsIgnoreCase(paramName))
				{
					programDefinitionParamsBean.setPgmDefnParamDisplay(jobDetailBean.getLogoPath());
					programDefinitionParamsBean.setPgmDefnParamValue(jobDetailBean.getLogoPath());
					
					p.setParamValue(jobDetailBean.getLogoPath());
				}
			
				schedulerDAO.createProgramDefinitionParams(programDefinitionParamsBean, userId);
			}
			
			
			
			logger.debug("Inserting ProgramDefinitionBean for Export All");
			
			ProgramDefinitionStepsBean pgmDefnStepsBean = null;
			// Each program becomes one definition step with the process's step sequence. Its
			// pause, skip, notify and row-count flags are all "N", and it has no pre- or
			// post-process commands.
			for(ProgramDetailsBean pdb: programDetailsBeanList){
				pgmDefnStepsBean = new ProgramDefinitionStepsBean();
				
				pgmDefnStepsBean.setDefnId(defnID);
				pgmDefnStepsBean.setProcessStepId(pdb.getProcessStepId());
				pgmDefnStepsBean.setProgramName(pdb.getProgramName());
				pgmDefnStepsBean.setDefnStepSeq(pdb.getProcessStepSequence());
				pgmDefnStepsBean.setDefnStepName(pdb.getProgramName());
				pgmDefnStepsBean.setPauseFlag("N");
				pgmDefnStepsBean.setSkipFlag("N");
				pgmDefnStepsBean.setNotifyFlag("N");
				pgmDefnStepsBean.setPreProcessCmd(null);
				pgmDefnStepsBean.setPostProcessCmd(null);
				pgmDefnStepsBean.setRowcountReportFlag("N");
				schedulerDAO.createDefinitionSteps(pgmDefnStepsBean, userLoginBean.getUserID());
			}
			logger.info("Am_Defn_Steps insertion successfull");
			logger.debug("All tables inserted successfully..");
			
			scheduleJobBean = new ScheduleJobBean();
			scheduleJobBean.setDefId(defnID);
			// The dated id joins the definition id and the current epoch milliseconds with a
			// comma; for example, id 42 at 123456789 ms gives "42,123456789".
			scheduleJobBean.setDatedDefnId(""+defnID+","+ (System.currentTimeMillis()));
			scheduleJobBean.setDefName(processBean.getProcessName());
			scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
			scheduleJobBean.setType("D");
			scheduleJobBean.setParams(params);
			
			schedulerCommandObj = new SchedulerCommand();

			// setting the scheduler DAO in schedulerCommand : 
			schedulerCommandObj.setSchedulerDAO(schedulerDAO);
			// setting the scheduleBean in schedulerCommand
			schedulerCommandObj.addScheduleBean(scheduleJobBean);
			// creating schedule using schedulerCommand
			schedulerCommandObj.createSchedule();
		}
		catch(Exception e)
		{
			// Only the message is logged here; the exception is rethrown so that
			// exportAllResultsAsPDF prints it and fails the request.
			logger.error("Exception occured in insertjobdetails method "+e.getMessage());
			throw e;
		}
		return scheduleJobBean;
	}
	

	/**
	 * Shows all columns of one archived row, chosen by URowID, table, schema and archive area, in
	 * the QuickSearchTechView view. Users without the required role, and any exception, get the
	 * same view with an "error" model entry instead of "map".
	 */
	public ModelAndView showTechView(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			ModelAndView modelAndView = new ModelAndView("redirect:/AMLogin.htm");
			return modelAndView;
		}
		
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		ModelAndView modelAndView = null;

		try
		{
			logger.info("Start Showing QuickSearch TechView .................................");
			String UROWID = request.getParameter("URowID");
			String archiveArea = request.getParameter("archiveArea");
			String tableName = request.getParameter("tableName");
			String schemaName = request.getParameter("schemaName");
			
			int userId = userBeanObj.getUserID();
			//User variable is checking if the user is a part of TechView User Role 
			boolean isTechViewUser = false;
			
			// The role list comes from the session. A missing list fails in the loop below and
			// ends in the error view through the catch.
			List<UserRoleBean> userRoleBeanList = (ArrayList<UserRoleBean>)request.getSession().getAttribute("UserRoleBean");
			
			ArrayList<String> userRoles = new ArrayList<String>();
			
			for(UserRoleBean urb : userRoleBeanList)
			{
				logger.debug(urb.getRoleName());
				int roleId = urb.getRoleId();
				// Only this role id sets the flag, but every role name is collected, because
				// validateEntity and getFASSearchResults filter by role names.
				if(roleId == 11)
				{
					isTechViewUser = true;
				}

				userRoles.add(urb.getRoleName());
			}
			logger.info("IsTechViewUser-------> "+isTechViewUser);

			if(!isTechViewUser)
			{
				String error = "User does not have privilleges to see the tech view";
				modelAndView = new ModelAndView("QuickSearchTechView","error",error);
				
				return modelAndView;
				
			}
			
			SearchCriteriaBean searchCriteriaBean = new SearchCriteriaBean();
			
			// The single criterion matches the urowid() pseudo-column of the requested table
			// against the request's row id.
			searchCriteriaBean.addCriteria(tableName,"urowid()","findit","=",UROWID,null,null,null,null);
			
			QuickSearchEngine qse = new QuickSearchEngine();
			QuickSearchDAO quickSearchDAO = (QuickSearchDAO)AMBeanFactory.get("quickSearchDAO");
			ILMMetadataDAO iLMMetadataDAO = (ILMMetadataDAO)AMBeanFactory.get("ILMMetadataDAO");

			int repId = quickSearchDAO.getDestinationRepId(archiveArea);
			SearchEngine searchEngine = (SearchEngine)AMBeanFactory.get("fasSearchEngine");
			
			List<Map<String,Integer>> entityTableListMap = new ArrayList<Map<String,Integer>>();
			//entity table map list
			entityTableListMap = qse.getEntityIdAndTableId(userId,repId,tableName);
			
			DataRepositoryDAO dataRepoDAO = (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
			DataRepositoryDefBean repositoryBean = new DataRepositoryDefBean();
			repositoryBean = dataRepoDAO.getRepositoryDetails(repId);

			TableBean tableBean= null;
			int selectedEntityId = 0;
			int selectedTableId = 0;
			boolean isChildTable = false;
			boolean isSelectedEntityValid =false;
			// The first entity and its table are the default choice. An entity that validateEntity
			// rejects (null result) is skipped. A valid entity whose driving table has the
			// requested name is chosen, and the loop stops with tableBean set. Otherwise the first
			// valid entity seen is kept as the child-table case, with its table id. For example,
			// if E1 is valid and drives ORDERS while the request is for ORDER_LINES, E1 is
			// recorded with isChildTable true.
			for(Map<String,Integer> entityMap : entityTableListMap)
			{
				int entityId = entityMap.get("ENTITY_ID");
				
				//Setting the initial value of the entity id and table id which happens to be the child table
				if(selectedEntityId == 0)
				{
					selectedEntityId = entityId;
					selectedTableId = entityMap.get("META_TABLE_ID");
				}
				
				//validate entity rules and get the entity driving table name
				TableBean entityDrivingTableBean = quickSearchDAO.validateEntity(entityId,repositoryBean,userRoles,userId);

				if(entityDrivingTableBean != null)
				{
					if(entityDrivingTableBean.getName().trim().equalsIgnoreCase(tableName.trim()))
					{
						selectedEntityId = entityId;
						tableBean = entityDrivingTableBean ;
						isSelectedEntityValid = true;
						// The break leaves isChildTable as it was. If an earlier valid entity
						// already set it, the child-table query path below is still taken, even
						// though this entity matched.
						break;
					}

					if(!isChildTable)
					{
						selectedEntityId = entityId;
						isChildTable = true;
						isSelectedEntityValid = true;
						selectedTableId = entityMap.get("META_TABLE_ID");

					}
				}
			}
			// When no driving-table match supplied a bean, the table metadata is loaded for the
			// chosen entity and table id. If the entity list was empty, selectedEntityId stays 0
			// and tableBean stays null.
			if((selectedEntityId != 0) && (tableBean == null))
			{
				tableBean = iLMMetadataDAO.getEntityTableBean(repId, selectedEntityId,selectedTableId,userId,true,true);
			}
			logger.info("Entity Id :"+selectedEntityId);
			logger.info("Table Id :"+selectedTableId);
			//entity Id is for the entity id for the driving table or selected table
			FASResultSetDataBean fasResultSetDataBean = new FASResultSetDataBean();
			// Only a table that is the driving table of the first valid entity goes through the
			// entity-aware search with the urowid criterion. Every other case runs a raw tech-view
			// query for the table.
			if(isSelectedEntityValid && (!isChildTable))
			{	
				logger.info("Selected table is driving table");
				
				fasResultSetDataBean = searchEngine.getFASSearchResults(repId,selectedEntityId,userId,searchCriteriaBean,false,fasResultSetDataBean,null,"TECH_VIEW",userRoles);
			}
			else
			{
				String qry = qse.getTechViewQuery(selectedTableId, tableName, schemaName,true);
				// escape quotes so the request value stays inside the literal
				String escapedRowId = (UROWID == null) ? null : UROWID.replace("'", "''");
				// The urowid condition is appended directly after the text returned by
				// getTechViewQuery, so that text has to end where a condition can follow.
				qry = qry+" urowid()='"+escapedRowId+"'";
				logger.info("Selected table is not a driving table");
				logger.debug("Tech View Select Query is : "+qry);
				fasResultSetDataBean = searchEngine.getSearchResults(repositoryBean,tableBean,qry,fasResultSetDataBean,null,true);
			}
			
			
			List<RowBean> rowbeanList = fasResultSetDataBean.getRowBeanList();
			
			// This loop only builds debug log text for each row; it does not change the result
			// bean.
			for(RowBean rb : rowbeanList)
			{
				List<ColumnBean> cbList = rb.getColumnBeanList();
				String columnvalues = null;
				for(ColumnBean cb : cbList)
				{
					columnvalues += "\n"+cb.getTableName()+"."+cb.getColumnName()+":"+cb.getColumnValue()+ " display name "+cb.getDisplayName()+" is displayable..."+cb.isDisplay();
				}
				logger.debug("row output is : "+columnvalues);
			}
			
			// entityId and repId are passed to the view as strings, next to the result data under
			// "fasData".
			Map<String,String> entityRepIDMap = new HashMap<String,String>();
			entityRepIDMap.put("entityId", Integer.toString(selectedEntityId));
			entityRepIDMap.put("repId", Integer.toString(repId));
			
			Map<String,Object> map = new HashMap<String,Object>();
			
			map.put("fasData", fasResultSetDataBean);
			map.put("details",entityRepIDMap);
			
			modelAndView = new ModelAndView("QuickSearchTechView","map",map);
			logger.info("QuickSearch TechView Shown Successfully...................................");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			modelAndView = new ModelAndView("QuickSearchTechView","error",e.getMessage());
		}
		
		
		
		return modelAndView;
	}
	
	/**
	 *This method is used to show detailed information of the selected record from
	 *file archive area 
	 */
	
	public ModelAndView showResultDetails(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		
		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			return null;
		}
		
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
		PrintWriter out = response.getWriter();
	
		int userId = userBeanObj.getUserID();
		QuickSearchEngine qse = new QuickSearchEngine();
		String uRowId = request.getParameter("uRowId");
		String archiveArea = request.getParameter("archiveArea");
		String schemaName = request.getParameter("schemaName");
		String tableName = request.getParameter("tableName");
		
		logger.info("Showing Record Details for the urowid="+uRowId);
		try
		{
			QuickSearchSelectedRow rowBean = qse.getSelectedRowFromDb(userId,uRowId,archiveArea,schemaName,tableName);
			Map<String,String> rowDetailsFromDB = rowBean.getRowDetails();
			Map<String,String> legalHoldDetails = rowBean.getLegalHoldDetails();
			Map<String,String> tagDetails = rowBean.getTagDetails();
			Map<String,Object> detailsMap = new HashMap<String,Object>();
			detailsMap.put("rowDetails",rowDetailsFromDB);
			detailsMap.put("legalHold",legalHoldDetails);
			detailsMap.put("tagDetails",tagDetails);
			
			response.setContentType("application/json");
			Gson gson = new Gson();
			String columns = gson.toJson(detailsMap);
			out.write(columns);
		}
		catch(Exception e)
		{
			logger.info("Error occured while fetching the record details");
			e.printStackTrace();
		}
		
		return null;
		
	}
	

	/**
	 * Writes one audit entry for the search action named by the type parameter: PERFORM,
	 * VIEW_DETAILS, EXPORT or EXPORT_ALL, compared without regard to case. All exceptions are
	 * caught, so only the session check can throw IOException. For any other type, addAuditLog
	 * still runs, with no action or level set and an empty message list.
	 */
	public ModelAndView auditQuickSearch(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		if(isSessionExpired(request,response).equalsIgnoreCase("Y"))
		{
			return null;
		}
		
		logger.info("QuickSearch Auditing started ...............");
		
		try 
		{
			UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
			String userName = userBeanObj.getUserName();
			int userId = userBeanObj.getUserID();
			
			String app = null;
			AuditDAO auditDAO = (AuditDAO) AMBeanFactory.get("auditDAO");
			AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
			auditHeaderBean.setUserName(userName);
			auditHeaderBean.setUserID(userId);
			auditHeaderBean.setComponent("Data Discovery");
			auditHeaderBean.setSrcRepID(null);
			auditHeaderBean.setSrcRepName(null);
			
			List<String> message = new ArrayList<String>();
			
			Date dateNow = new Date();
			SimpleDateFormat ft =  new SimpleDateFormat ("E dd-MM-yyyy 'at' hh:mm:ss a zzz");
			
			if("PERFORM".equalsIgnoreCase(request.getParameter("type")))
			{
				
				Type type = new TypeToken<String[]>(){}.getType();
				Gson gson = new Gson();
				
				String[] folderList = gson.fromJson(request.getParameter("folders"), type);
				// folderCount is the full number of folders, but only the first ten names are
				// listed. With 12 folders, the message says "12 applications" and names ten of
				// them.
				int folderCount = folderList.length;
				StringBuffer folder = new StringBuffer();
				int i =0 ;
	
				for(String f : folderList)
				{
					//limiting the folder appeared in table to 10.
					if(i == 10)
						break;

					folder.append(f+",");
					i++;
				}
				
				folder = folder.deleteCharAt(folder.lastIndexOf(","));
				
				// In this branch the word has no trailing space because the message puts "-"
				// between it and the folder list; the export branches use a trailing space
				// instead.
				if(folderCount == 1)
				{
					app = "application";
				}
				else
				{
					app = "applications";
				}

				// The client sends the literal text NULL when there is no repository list.
				// Otherwise only the first repository id becomes the destination id. An empty JSON
				// array throws on index 0, which the outer catch swallows, so no audit entry is
				// written.
				if("NULL".equalsIgnoreCase(request.getParameter("repIdList")))
				{
					logger.info("RepId list is null, cannot set the destination Rep Id for audit, hence HEADER_ID will be zero in am_audit_details");
					auditHeaderBean.setDestRepID(null);
				}
				else
				{
					String[] repIdList =gson.fromJson(request.getParameter("repIdList"), type);
					auditHeaderBean.setDestRepID(repIdList[0]);
				}
				
				auditHeaderBean.setAction("action_quick_search_perform");
				auditHeaderBean.setAuditLevel("level_perform_quick_search");
				message.add("The user "+userName+
						" has performed Keyword Search for the keyword \""+
						request.getParameter("searchText")+"\" in "+
						folderCount+" "+app+"-"+folder+" on "+ft.format(dateNow));
			}
			else if("VIEW_DETAILS".equalsIgnoreCase(request.getParameter("type")))
			{
				String archiveArea = request.getParameter("archiveArea");
				String URowId = request.getParameter("URowID");
				String tableName = request.getParameter("tableName");
				String schemaName = request.getParameter("schemaName");
				auditHeaderBean.setAction("action_quick_search_view_details");
				auditHeaderBean.setAuditLevel("level_view_quick_search_details");
				// For record views the destination is recorded by archive area name rather than by
				// repository id.
				auditHeaderBean.setDestRepName(archiveArea);
				message.add("The user "+userName+" has SEEN the details of record with UROWID:"+URowId+",schema name:"+schemaName+",table name:"+tableName+
						",archive area:"+archiveArea+" on "+ft.format(dateNow));
			}
			else if("EXPORT".equalsIgnoreCase(request.getParameter("type")))
			{

				Type type = new TypeToken<String[]>(){}.getType();
				Gson gson = new Gson();
				
				String[] folderList = gson.fromJson(request.getParameter("folders"), type);
				int folderCount = folderList.length;
				StringBuffer folder = new StringBuffer();
				int i =0 ;
	
				for(String f : folderList)
				{
					//limiting the folder appeared in table to 10.
					if(i == 10)
					{	
						break;
					}

					folder.append(f+",");
					i++;
				}
				
				folder = folder.deleteCharAt(folder.lastIndexOf(","));
				
				if(folderCount == 1)
				{
					app = "application ";
				}
				else
				{
					app = "applications ";
				}

				if("NULL".equalsIgnoreCase(request.getParameter("repIdList")))
				{
					logger.info("RepId list is null, cannot set the destination Rep Id for audit, hence HEADER_ID will be zero in am_audit_details");
					auditHeaderBean.setDestRepID(null);
				}
				else
				{
					String[] repIdList =gson.fromJson(request.getParameter("repIdList"), type);
					auditHeaderBean.setDestRepID(repIdList[0]);
				}
				
				auditHeaderBean.setAction("action_quick_search_export");
				auditHeaderBean.setAuditLevel("level_perform_quick_search_export");
				
				message.add("The user "+userName+" has exported the results for the keyword \""+request.getParameter("searchText")+"\" in "+
						folderCount+" "+app+folder+" on "+ft.format(dateNow));
			}
			else if("EXPORT_ALL".equalsIgnoreCase(request.getParameter("type")))
			{
				// Unlike PERFORM and EXPORT, EXPORT_ALL lists every folder name, with no limit of
				// ten.
				Type type = new TypeToken<String[]>(){}.getType();
				Gson gson = new Gson();
				String[] folderList = gson.fromJson(request.getParameter("folders"), type);
				int folderCount = folderList.length;
				StringBuffer folder = new StringBuffer();

				for(String f : folderList)
				{
					folder.append(f+",");
				}
				
				folder = folder.deleteCharAt(folder.lastIndexOf(","));
				
				if(folderCount == 1)
				{
					app = "application ";
				}
				else
				{
					app = "applications ";
				}

				if("NULL".equalsIgnoreCase(request.getParameter("repIdList")))
				{
					logger.info("RepId list is null, cannot set the destination Rep Id for audit, hence HEADER_ID will be zero in am_audit_details");
					auditHeaderBean.setDestRepID(null);
				}
				else
				{
					String[] repIdList =gson.fromJson(request.getParameter("repIdList"), type);
					auditHeaderBean.setDestRepID(repIdList[0]);
				}
				
				auditHeaderBean.setAction("action_quick_search_export_all");
				auditHeaderBean.setAuditLevel("level_perform_quick_search_export_all");
				
				message.add("The user "+userName+" has exported all the results for the keyword \""+request.getParameter("searchText")+"\" in "+
						folderCount+" "+app+folder+" on "+ft.format(dateNow));
			}
			
			// The client address from the request is stored with the entry.
			auditDAO.addAuditLog(auditHeaderBean, message,request.getRemoteAddr());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		logger.info("QuickSearch Auditing completed ...............");
		return null;

	}
	
	
	/**
	 * This method is used to set result in an map which can be sent to browser as JSON object
	 */
	
	public Map<String,Object> createResultsMapForJson(QuickSearchResultWithFacets rwf)
	{

		Map<String,String> searchResultsMap = null;
		List<Map<String,String>> searchResults = new ArrayList<Map<String,String>>();
		List<QuickSearchResult> searchResultsList = rwf.getResults();

		for (QuickSearchResult quickSearchResult : searchResultsList) 
		{
			searchResultsMap = new HashMap<String,String>();
			searchResultsMap.put("title", quickSearchResult.getTitle());
			searchResultsMap.put("content", quickSearchResult.getContent());
			searchResultsMap.put("archiveArea", quickSearchResult.getArchiveArea());
			searchResultsMap.put("schemaName", quickSearchResult.getSchemaName());
			searchResultsMap.put("tableName", quickSearchResult.getTableName());
			searchResultsMap.put("URowID", quickSearchResult.getUrowId());
			searchResults.add(searchResultsMap);
		}

		//facet
		Map<String,String> applicationFacetMap = null;
		List<Map<String,String>> applicationFacetReultList = new ArrayList<Map<String,String>>();
		List<QuickSearchFacet> applicationfacetList = rwf.getArchiveAreas();

		//For Application facet
		for(QuickSearchFacet appFacet : applicationfacetList)
		{
			applicationFacetMap = new  HashMap<String,String>();
			applicationFacetMap.put("facetCode", appFacet.getFacetCode());
			applicationFacetMap.put("facetDisplay",appFacet.getFacetDisplay());
			// Only application facets get facetArchive, found by facet display name in
			// repNameFolderNameMap. For example, a display "Ledger" gives "Finance - Ledger" if
			// that area has been listed; otherwise the value is null.
			applicationFacetMap.put("facetArchive",repNameFolderNameMap.get(appFacet.getFacetDisplay()));
			applicationFacetMap.put("facetStatus", appFacet.getFacetStatus());
			applicationFacetMap.put("facetCount", Long.toString(appFacet.getFacetCount()));
			applicationFacetReultList.add(applicationFacetMap);
		}

		//For entity facet
		Map<String,String> entityFacetMap = null;
		List<Map<String,String>> entityFacetReultList = new ArrayList<Map<String,String>>();
		List<QuickSearchFacet> entityfacetList = rwf.getEntities();

		for(QuickSearchFacet entityfacet : entityfacetList)
		{
			entityFacetMap = new  HashMap<String,String>();
			entityFacetMap.put("facetCode", entityfacet.getFacetCode());
			entityFacetMap.put("facetDisplay",entityfacet.getFacetDisplay());
			entityFacetMap.put("facetStatus", entityfacet.getFacetStatus());
			entityFacetMap.put("facetCount", Long.toString(entityfacet.getFacetCount()));
			entityFacetReultList.add(entityFacetMap);
		}

		//for table facet
		Map<String,String> tableFacetMap = null;
		List<Map<String,String>> tableFacetResultList = new ArrayList<Map<String,String>>();
		List<QuickSearchFacet> tablefacetList = rwf.getTables();

		for(QuickSearchFacet tablefacet : tablefacetList)
		{
			tableFacetMap = new  HashMap<String,String>();
			tableFacetMap.put("facetCode", tablefacet.getFacetCode());
			tableFacetMap.put("facetDisplay",tablefacet.getFacetDisplay());
			tableFacetMap.put("facetStatus", tablefacet.getFacetStatus());
			tableFacetMap.put("facetCount", Long.toString(tablefacet.getFacetCount()));
			tableFacetResultList.add(tableFacetMap);
		}

		Map<String,Object> colMap = new HashMap<String,Object>();
		colMap.put("quickSearchResults", searchResults);
		colMap.put("appFacet", applicationFacetReultList);
		colMap.put("entityFacet", entityFacetReultList);
		colMap.put("tableFacet", tableFacetResultList);
		//Score doc for new search
		colMap.put("scoreDoc", rwf.getDocScoreForLastItem());
		
		return colMap;

	}

	/**
	 * Checks for a missing session or a session without userBeanObj; getSession(false) never
	 * creates a session. When either is missing, it writes a JSON error with code SESSION_EXPIRED
	 * and returns "Y", otherwise "N". Callers compare the result without regard to case and must
	 * stop as soon as the body has been written.
	 */
	String isSessionExpired(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		if (request.getSession(false) == null || request.getSession(false).getAttribute("userBeanObj") == null)
		{
			logger.info("User session has been expired");
			response.setContentType("application/json");

			response.getWriter().write("{\"success\": false, \"error\": {\"code\": \"SESSION_EXPIRED\", \"msg\": \"Your session has expired. Please Login.\"}}");
			return "Y";
		}

		return "N";						
	}
	
}
