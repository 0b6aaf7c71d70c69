package com.applimation.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.JobStepParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;

/**
 * RunDefinition runs job definitions: it records a job, then runs the
 * definition's steps in order on one background thread, each with the program
 * of that name between the step's pre-process and post-process commands, and
 * records the status and log of each step and of the job. A step that fails
 * ends the job as FAILED.
 */
public class RunDefinition
{
	private static final Log logger = LogFactory.getLog(RunDefinition.class);

	/** The parameter that gives a program the id of its job step. */
	public static final String JOB_STEP_ID = "JOB_STEP_ID";

	/** The work one step of a job does. */
	public interface Program
	{
		/** Runs with the step's parameter values (by name) and JOB_STEP_ID; what it adds to log is the step's log. */
		void run(Map<String, String> params, List<String> log) throws Exception;
	}

	/**
	 * One thread, so jobs run one at a time in the order they were queued; a second run waits
	 * until the first ends.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private Map<String, Program> programs;

	private JobDAO jobDAO;

	private SchedulerDAO schedulerDAO;

	public void setPrograms(Map<String, Program> programs)
	{
		this.programs = programs;
	}

	public void setJobDAO(JobDAO jobDAO)
	{
		this.jobDAO = jobDAO;
	}

	public void setSchedulerDAO(SchedulerDAO schedulerDAO)
	{
		this.schedulerDAO = schedulerDAO;
	}

	/** Records a job of the definition and queues it; returns the job id. */
	public int run(final int defnId, String jobName)
	{
		// The job is recorded before it is queued, so the caller gets its id at once. It keeps the
		// status createJob gave it until the thread reaches it.
		final int jobId = jobDAO.createJob(defnId, jobName);
		executor.execute(new Runnable()
		{
			public void run()
			{
				runJob(jobId, defnId);
			}
		});
		return jobId;
	}

	private void runJob(int jobId, int defnId)
	{
		jobDAO.updateJob(jobId, "RUNNING", null);
		for (ProgramDefinitionStepsBean step : schedulerDAO.getDefinitionSteps(defnId))
		{
			// A skipped step gets no job step record.
			if ("Y".equals(step.getSkipFlag()))
			{
				continue;
			}
			// The step is recorded before the program is looked up, so even a missing program
			// leaves a FAILED step to see.
			int jobStepId = jobDAO.createJobStep(jobId, step.getProcessStepId(), step.getProgramName());
			List<String> log = new ArrayList<String>();
			try
			{
				Program program = programs.get(step.getProgramName());
				if (program == null)
				{
					throw new IllegalStateException("No program is named " + step.getProgramName() + ".");
				}
				Map<String, String> params = new HashMap<String, String>();
				// Put first, so a stored parameter also named JOB_STEP_ID replaces it.
				params.put(JOB_STEP_ID, String.valueOf(jobStepId));
				for (JobStepParamsBean param : jobDAO.getJobStepParams(jobStepId))
				{
					params.put(param.getName(), param.getValue());
				}
				// Order is pre-process command, program, post-process command. If any of them
				// throws, the rest are not run and the step fails.
				runCommand(step.getPreProcessCmd(), log);
				program.run(params, log);
				runCommand(step.getPostProcessCmd(), log);
				jobDAO.updateJobStep(jobStepId, "COMPLETED", join(log));
			}
			catch (Exception e)
			{
				// The step's log gets the output so far, the message and the stack trace. The job
				// log gets only the program name and message. Steps after this one do not run. A
				// null message is written as "null".
				logger.error("Job " + jobId + " failed in step " + step.getProgramName(), e);
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				log.add(String.valueOf(e.getMessage()));
				jobDAO.updateJobStep(jobStepId, "FAILED", join(log) + "\n" + trace);
				jobDAO.updateJob(jobId, "FAILED", step.getProgramName() + ": " + e.getMessage() + "\n");
				return;
			}
		}
		// Reached only when every step that was not skipped completed, including a definition with
		// no steps.
		jobDAO.updateJob(jobId, "COMPLETED", null);
	}

	/**
	 * Runs a step's command, if it has one, through the system shell; its output
	 * is added to log. A command that ends with another exit code than 0 throws.
	 */
	private static void runCommand(String command, List<String> log) throws Exception
	{
		if (command == null || command.trim().isEmpty())
		{
			return;
		}
		// Run through sh -c, so the command may use shell syntax. stderr is merged into stdout, so
		// reading one stream cannot stall on the other's full pipe.
		Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
		// Closing stdin means a command that reads input gets end-of-file instead of waiting.
		process.getOutputStream().close();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// All output is read before waitFor; waiting first could block once the output pipe fills.
		for (String line = output.readLine(); line != null; line = output.readLine())
		{
			log.add(line);
		}
		output.close();
		int exitCode = process.waitFor();
		if (exitCode != 0)
		{
			throw new IllegalStateException("The command " + command + " ended with exit code " + exitCode + ".");
		}
	}

	private static String join(List<String> lines)
	{
		// Each line ends with a newline. Example: ["a", "b"] gives "a\nb\n".
		StringBuilder text = new StringBuilder();
		for (String line : lines)
		{
			text.append(line).append('\n');
		}
		return text.toString();
	}

	/**
	 * Whether a caller at this address may use the outside-caller entry points:
	 * its address or host name matches one of the trusted hosts, the setting
	 * validHosts (comma-separated regular expressions).
	 */
	public static boolean testHost(String ip)
	{
		String[] patterns = System.getProperty("validHosts").split(",");
		for (String pattern : patterns)
		{
			if (ip.matches(pattern.trim()))
			{
				return true;
			}
		}
		try
		{
			// Reverse lookup. Where no name is found, getHostName returns the address text, which
			// the first loop already tested.
			String hostName = InetAddress.getByName(ip).getHostName();
			for (String pattern : patterns)
			{
				if (hostName.matches(pattern.trim()))
				{
					return true;
				}
			}
		}
		catch (UnknownHostException e)
		{
			logger.warn("Unknown caller host " + ip);
		}
		return false;
	}

	/** Stops the background thread when the program stops. */
	public void shutdown()
	{
		// Interrupts the job that is running and drops queued ones; they keep whatever status was
		// last recorded.
		executor.shutdownNow();
	}
}
