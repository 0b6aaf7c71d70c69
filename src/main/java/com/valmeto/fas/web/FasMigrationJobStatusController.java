/*
 * Supplies the form object for a migration job status page, filled from the DAO injected through
 * setDao.
 */
package com.valmeto.fas.web;

import com.valmeto.fas.command.JobStatusCommand;
import com.valmeto.fas.dao.ILMMetadataDAO;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class FasMigrationJobStatusController extends SimpleFormController {

	ILMMetadataDAO dao;
	
	 /**
	  * Both DAO calls use the same jobId request parameter, giving the per-table status list and
	  * the all-tables-migrated flag.
	  */
	 protected Object formBackingObject(HttpServletRequest request) throws Exception{
		 		
		 		JobStatusCommand jobsCommand = new JobStatusCommand();
		 		String jobId = request.getParameter("jobId");
		 		jobsCommand.setJobstatusbeanList(dao.getMigrationJobStatusBean(jobId));
		 		jobsCommand.setAllTablesMigrated(dao.isAllTablesMigrated(jobId));
		 		return jobsCommand;
	 }

	public ILMMetadataDAO getDao() {
		return dao;
	}

	public void setDao(ILMMetadataDAO dao) {
		this.dao = dao;
	}
	
}
