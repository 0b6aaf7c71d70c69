package com.applimation.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ScheduleJobBean;

/**
 * ScheduleController is the Schedule page: it shows the job definition that a
 * screen left in the session (SCHEDULE_JOB_BEAN) and, on POST, starts a job
 * of it. It lists the jobs with their status.
 */
public class ScheduleController extends AbstractController
{
	private SchedulerDAO schedulerDAO;

	private JobDAO jobDAO;

	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		ScheduleJobBean scheduleJobBean = (ScheduleJobBean) request.getSession().getAttribute("SCHEDULE_JOB_BEAN");
		ModelAndView modelAndView = new ModelAndView("Schedule");
		if ("POST".equals(request.getMethod()) && scheduleJobBean != null)
		{
			SchedulerCommand schedulerCommand = new SchedulerCommand();
			schedulerCommand.setSchedulerDAO(schedulerDAO);
			schedulerCommand.addScheduleBean(scheduleJobBean);
			modelAndView.addObject("jobIds", schedulerCommand.createSchedule());
			request.getSession().removeAttribute("SCHEDULE_JOB_BEAN");
		}
		else
		{
			modelAndView.addObject("scheduleJobBean", scheduleJobBean);
		}
		modelAndView.addObject("jobs", jobDAO.getJobs());
		return modelAndView;
	}

	public void setSchedulerDAO(SchedulerDAO schedulerDAO)
	{
		this.schedulerDAO = schedulerDAO;
	}

	public void setJobDAO(JobDAO jobDAO)
	{
		this.jobDAO = jobDAO;
	}
}
