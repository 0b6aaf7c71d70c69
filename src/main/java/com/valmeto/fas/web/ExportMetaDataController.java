/*
 * Builds the export metadata search page. The handler stores a help page name in the session, uses
 * two system properties to decide whether metadata queries use the home location, and turns blank
 * entity and job ids into null. When the session flags a pending export, it copies the area,
 * entity and job from session attributes into the command bean and then clears them. Finally it
 * loads the archive areas of the logged-in user through the injected metadata DAO and renders the
 * exportMetadata view with the bean.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.jdbc.AMJdbcTemplate;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.ExportMetaDataBean;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractCommandController;

public class ExportMetaDataController extends AbstractCommandController{
	private final static Log logger = LogFactory.getLog(ExportMetaDataController.class);
	/**
	 * Injected through the setter; handle uses it to load the user's archive area list.
	 */
	private ILMMetadataDAOImpl ilmMetaDAO;
	
	public ExportMetaDataController(){		
		setCommandClass(ExportMetaDataBean.class);	
	
	}		
	
	public ILMMetadataDAOImpl getIlmMetaDAO() {
		return ilmMetaDAO;
	}

	public void setIlmMetaDAO(ILMMetadataDAOImpl ilmMetaDAO) {
		this.ilmMetaDAO = ilmMetaDAO;
	}

	@Override
	protected ModelAndView handle(HttpServletRequest request, HttpServletResponse response,
			Object command, BindException exception) throws Exception {
		ExportMetaDataBean exportMetaDataBean=(ExportMetaDataBean)command;	
		// help link
		String helpPage="";
		helpPage = exportMetaDataBean.getHelpRecord("Archive Search");
		// getSession(false) stores the help page only in a session that already exists, without
		// creating one.
		if(request.getSession(false) != null)
			 request.getSession(false).setAttribute("HelpPage",helpPage);
		
		String META_SOURCE_PARAM = "informia.dataDiscoveryMetadataQuery";
		String IGNORE_JOB_ID_PARAM = "informia.dataDiscoveryIgnoreJobIdQuery";
		String AMHOME = "AMHOME";
		String NPAHOME = "NPAHOME";
		boolean useMaxJobId = false;
		AMJdbcTemplate  amJdbcTemplate = null;
			// Both properties must be set for any location to count: AMHOME turns home queries on,
			// and NPAHOME turns them off. Any other location leaves the bean's flag as it was, and
			// a missing property turns home queries off.
			exportMetaDataBean.setMetaDataLocation(System.getProperty(META_SOURCE_PARAM));
			exportMetaDataBean.setIgnoreJobIdParam(System.getProperty(IGNORE_JOB_ID_PARAM));
			boolean ignoreJobId = false;
			
			// Only Y, in any letter case, counts as true; any other value, including an empty one,
			// leaves it false.
			if( exportMetaDataBean.getIgnoreJobIdParam() != null)
			ignoreJobId = exportMetaDataBean.getIgnoreJobIdParam().equalsIgnoreCase("Y") ? true : false;
			if(exportMetaDataBean.getMetaDataLocation() != null && exportMetaDataBean.getIgnoreJobIdParam() != null)
			{
				if(exportMetaDataBean.getMetaDataLocation().trim().equalsIgnoreCase(AMHOME))
				{
						exportMetaDataBean.setUseHomeForMetaQueries(true);
				}
				else if(exportMetaDataBean.getMetaDataLocation().trim().equalsIgnoreCase(NPAHOME))
				{
					if(exportMetaDataBean.getIgnoreJobIdParam() != null && ignoreJobId)
					{						
							 if(exportMetaDataBean.getIgnoreJobIdParam() != null && ignoreJobId)
							 {
								 exportMetaDataBean.setUseHomeForMetaQueries(false);
								  useMaxJobId = true;
							 }
					}
					else
					{
						 exportMetaDataBean.setUseHomeForMetaQueries(false);
					}
				}
			}
			else
			 exportMetaDataBean.setUseHomeForMetaQueries(false);
			
		
		// The index is parsed only when non-blank, so a non-numeric value throws
		// NumberFormatException.
		int selectedIndex = 0;
		if(exportMetaDataBean.getSelIndex() != null 
				&& exportMetaDataBean.getSelIndex().trim().length() > 0)
				selectedIndex = Integer.parseInt(exportMetaDataBean.getSelIndex());
		// Blank or whitespace-only entity and job ids are stored as null.
		if( exportMetaDataBean.getEntityId() == null
				|| exportMetaDataBean.getEntityId().trim().length() == 0)
			exportMetaDataBean.setEntityId( null );
		String jobId=exportMetaDataBean.getJobId();
		if( jobId == null
				|| jobId.trim().length() == 0)
			exportMetaDataBean.setJobId(null);
		
		// When METADATA equals "export", AREAID, ENTITYNAME, ENTITYID and JOBID must all be
		// present, since toString is called on each. They override the bound values, and the
		// resets to empty strings make the carry-over apply only once.
		if("export".equals(request.getSession().getAttribute("METADATA"))){
		String areaID=request.getSession().getAttribute("AREAID").toString();
		exportMetaDataBean.setSelectedRepID(areaID);
		String entityname=request.getSession().getAttribute("ENTITYNAME").toString();
		exportMetaDataBean.setEdtext(entityname);
		String entityid=request.getSession().getAttribute("ENTITYID").toString();
		exportMetaDataBean.setEntityId(entityid);
		String jobid=request.getSession().getAttribute("JOBID").toString();
		exportMetaDataBean.setUtext(jobid);
		exportMetaDataBean.setJobId(jobid);
		request.getSession().setAttribute("METADATA","");
		request.getSession().setAttribute("AREAID","");
		request.getSession().setAttribute("ENTITYNAME","");
		request.getSession().setAttribute("ENTITYID","");
		request.getSession().setAttribute("JOBID","");
		}
		
		// A user bean is required in the session at this point; its id selects which archive areas
		// are listed.
		UserLoginBean userBeanObj = (UserLoginBean)request.getSession().getAttribute("userBeanObj");		
		int am_userId = userBeanObj.getUserID();
		
		List<ApplicationAttrDataBean> archiveAreaList = ilmMetaDAO.getArchiveAreaList(am_userId);
		exportMetaDataBean.setAreaList(archiveAreaList);
		logger.debug("archiveAreaList size: "+archiveAreaList.size());
	
		return new ModelAndView( "exportMetadata", "ExportMetaDataBean",exportMetaDataBean) ;

	}

}
