/*
 * Turns the restore wizard's step options into a scheduled restore job. formBackingObject takes
 * the process step list of a new RestoreDefineCommand and sets step flags and pre/post commands
 * from request parameters named after each step's program. onSubmit passes that command to
 * createrestoreJobSchedule. That method gathers source, target, type, entity, job, commit and
 * parallel settings from the session searchCommand left by RestoreDataController into a parameter
 * map and has the command build the ScheduleJobBean. onSubmit stores the bean in the session as
 * SCHEDULE_JOB_BEAN and redirects to the schedule page.
 */
package com.valmeto.fas.web;

import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.command.RestoreDefineCommand;
import com.valmeto.fas.command.SearchCommand;
import com.valmeto.fas.services.impl.DeleteDataServiceImpl;
import com.valmeto.fas.services.impl.RestoreDataServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Collects the restore process step options and builds the restore job
 * schedule. On submit it redirects to the schedule page.
 */
public class RestoreStepController extends SimpleFormController {

	protected Object formBackingObject(HttpServletRequest request) 
	throws Exception {
		RestoreDefineCommand restoreCommand = new RestoreDefineCommand();

		List<ProcessStepBean> processStepList = restoreCommand.getProcessStepList();

		for (ProcessStepBean processStep : processStepList) {
			// Parameter names are the option prefix plus the step's program name, e.g. pauseFlag_X
			// for program X, and "on" is what a checked HTML checkbox without a value attribute
			// sends. Flags are only ever set to true, so an unchecked box leaves the step's
			// existing value.
			if ("on".equalsIgnoreCase(request.getParameter("pauseFlag_"
					+ processStep.getProgramName()))) {
				processStep.setPauseFlag(true);
			}
			if ("on".equalsIgnoreCase(request
					.getParameter("rowCountReportFlag_"
							+ processStep.getProgramName()))) {
				processStep.setRowCountReportFlag(true);
			}
			if ("on".equalsIgnoreCase(request.getParameter("skipFlag_"
					+ processStep.getProgramName()))) {
				processStep.setSkipFlag(true);
			}
			// Commands are copied whenever the parameter is present, even when empty; the prefixes
			// differ in case (preProcessCMD_ and postprocessCMD_) and must match the form exactly.
			if (request.getParameter("preProcessCMD_"
					+ processStep.getProgramName()) != null) {
				processStep.setPreProcessCMD(request
						.getParameter("preProcessCMD_"
								+ processStep.getProgramName()));
			}
			if (request.getParameter("postprocessCMD_"
					+ processStep.getProgramName()) != null) {
				processStep.setPostProcessCMD(request
						.getParameter("postprocessCMD_"
								+ processStep.getProgramName()));
			}
			if ("on".equalsIgnoreCase(request.getParameter("notifyFlag_"
					+ processStep.getProgramName()))) {
				processStep.setNotifyFlag(true);
			}
		}
		return restoreCommand;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.web.servlet.mvc.SimpleFormController#onSubmit(javax
	 * .servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
	 * java.lang.Object, org.springframework.validation.BindException)
	 */
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RestoreDefineCommand restoreCommand = (RestoreDefineCommand) command;

		// command is the RestoreDefineCommand from formBackingObject after Spring has bound the
		// request onto it.
		ScheduleJobBean restoreJobSchedule = createrestoreJobSchedule(request,restoreCommand);

		// getSession(false) returns the existing session, which createrestoreJobSchedule has
		// already used to read searchCommand.
		request.getSession(false).setAttribute("SCHEDULE_JOB_BEAN",
				restoreJobSchedule);

		return new ModelAndView("redirect:/Schedule.htm");
	}

	/**
	 * This method prepares schedule bean for restore job.
	 * 
	 * @param request
	 *            Request object.
	 * @param restoreCommand 
	 *            Restore command building the schedule.
	 * 
	 * @return The restore schedule bean.
	 * @throws Exception
	 */
	private ScheduleJobBean createrestoreJobSchedule(
			HttpServletRequest request, RestoreDefineCommand restoreCommand) throws Exception {
		// searchCommand must already be in the session, put there by RestoreDataController; if it
		// is absent the first getter throws NullPointerException.
		SearchCommand searchCommand = (SearchCommand) request.getSession()
		.getAttribute("searchCommand");
		Map<String, Object> restoreParams = new HashMap<String, Object>();

		restoreParams.put(RestoreDataServiceImpl.PARAM_SRC_REPOSITORY_ID,
				searchCommand.getGetselectedareaid());
		restoreParams.put(RestoreDataServiceImpl.PARAM_DEST_REPOSITORY_ID,
				searchCommand.getRestoreRepositoryId());
		restoreParams.put(RestoreDataServiceImpl.PARAM_RESTORE_TYPE,
				searchCommand.getRestoreType());
		restoreParams.put(RestoreDataServiceImpl.PARAM_ENTITY_ID,
				searchCommand.getEntityId());
		restoreParams.put("ENTITY_NAME",searchCommand.getEntityName());
		restoreParams.put(RestoreDataServiceImpl.PARAM_JOB_ID,
				searchCommand.getJobId());
		restoreParams.put("JOB_NAME",searchCommand.getJdtext());
		restoreParams.put(RestoreDataServiceImpl.PARAM_PARALLEL_INSERT_DEGREE,
				searchCommand.getInsertParallelDegree());
		// Commit intervals apply only to CYCLE restores; any other type records "N/A" for both.
		if("CYCLE".equalsIgnoreCase(searchCommand.getRestoreType())){
			restoreParams.put(RestoreDataServiceImpl.PARAM_INSERT_COMMIT_INTERVAL,
					searchCommand.getInsertCommitInterval());
			restoreParams.put(DeleteDataServiceImpl.PARAM_DELETE_COMMIT_INTERVAL, 
					searchCommand.getDeleteCommitInterval());
		}else{
			restoreParams.put(RestoreDataServiceImpl.PARAM_INSERT_COMMIT_INTERVAL, "N/A");
			restoreParams.put(DeleteDataServiceImpl.PARAM_DELETE_COMMIT_INTERVAL, "N/A");
		}
		
		// For TRANSACTION restores this holds the criteria built from the selected transactions in
		// RestoreDataController.onSubmit.
		restoreParams.put(RestoreDataServiceImpl.PARAM_WHERE_CLAUSE, searchCommand
				.getSearchCriteriaBean());
		
		
		restoreParams.put(RestoreDataServiceImpl.PARAM_UNIQ_RECORD_IDEX_FILE_PATH, "N/A");
		restoreParams.put(RestoreDataServiceImpl.PARAM_TOTAL_TRANSACTION_COUNT, null);
		// The job's user is the session's userBeanObj, passed through as it is.
		ScheduleJobBean restoreJobSchedule = restoreCommand.cretaeFileArchiveRestoreJobSchedule(
				restoreParams, (UserLoginBean) request.getSession()
						.getAttribute("userBeanObj"));
		
		
		return restoreJobSchedule;

	}
}
