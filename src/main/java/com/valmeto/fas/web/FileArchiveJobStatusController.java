/*
 * Serves a file archive loader job status report. For the jobId parameter it builds a new report
 * generator and adds the per-table status list and an all-loaded flag to the
 * viewFileArchiveLoaderJobStatusReport model. It then logs each table's counts.
 */
package com.valmeto.fas.web;

import com.valmeto.fas.domain.JobStatusBean;
import com.valmeto.fas.loader.util.FileArchiveReportGenerator;
import com.valmeto.fas.util.SandConstants;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

public class FileArchiveJobStatusController extends MultiActionController implements SandConstants {
	
	Log logger = LogFactory.getLog(getClass());
	
	FileArchiveReportGenerator reportGentr;	

	

	public ModelAndView getJobStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mov =  new ModelAndView("viewFileArchiveLoaderJobStatusReport");
		try{
		logger.info("in jobstatus method.");		
		reportGentr = new FileArchiveReportGenerator();		
		String loaderJobId = request.getParameter("jobId");
		request.getParameter("timeOut");
		
		// generateReport and isAllLoaded both take the same job id, so the list and the flag
		// describe the same loader job.
		List<JobStatusBean> jobstatuslist = reportGentr.generateReport(loaderJobId);
		mov.addObject("jobstatuslist", jobstatuslist);
		mov.addObject("allTablesLoaded",reportGentr.isAllLoaded(loaderJobId));
		
		for(JobStatusBean jb : jobstatuslist){
			logger.info(jb.getTableName()+" processed = "+jb.getCountProcessed()+" errored = "+jb.getCountErrored()+",   processing = "+jb.getCountProcessing()+" total = "+jb.getTotalPartitions());
		}
		}catch(Exception e){
			// Any failure is printed and rethrown, so no partial model is returned.
			e.printStackTrace();
			throw e;
		}
		return mov;
    }
}
