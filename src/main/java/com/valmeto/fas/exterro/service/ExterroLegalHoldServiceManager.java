package com.valmeto.fas.exterro.service;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.command.SchedulerCommand;
import com.applimation.dao.JobDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.UserBean;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.bean.LegalHoldGroupDetailsBean;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.exterro.bean.RequestObject;
import com.valmeto.fas.exterro.bean.ResponseObject;
import com.valmeto.fas.exterro.enums.ErrorCode;
import com.valmeto.fas.exterro.enums.RequestParamEnum;
import com.valmeto.fas.exterro.exception.IllegalDataFormatException;
import com.valmeto.fas.exterro.exception.IllegalObjectAccessException;
import com.valmeto.fas.exterro.exception.InvalidParameterException;
import com.valmeto.fas.exterro.exception.LegalHoldNotFoundException;
import com.valmeto.fas.exterro.exception.MissingParameterException;
import com.valmeto.fas.exterro.exception.ValidationException;
import com.valmeto.fas.exterro.exception.XMLParseException;

/**
 * ExterroLegalHoldServiceManager does the work of the legal hold services that
 * the outside legal-hold system calls: it lists the data sources (archive
 * areas as a whole, and the entities archived in them) a user may put on hold,
 * creates legal holds, applies and removes them with the jobs of the legal
 * hold screens (processes APPLY_LEGAL_HOLD 2270 and REMOVE_LEGAL_HOLD 2287),
 * tells where a hold is applied and how jobs went. Each answer is XML.
 */
public class ExterroLegalHoldServiceManager
{
	private static final String ALL_TABLES = "All Tables.";

	private UserDAO userDAO;

	private ILMMetadataDAOImpl ilmMetadataDAO;

	private ArchiveMetadataDAO archiveMetadataDAO;

	private LegalHoldMetaDAO legalHoldMetaDAO;

	private SchedulerDAO schedulerDAO;

	private JobDAO jobDAO;

	/** The application's users: the callers may name any of them. */
	public List<UserBean> getUsers()
	{
		return userDAO.getUsers();
	}

	/** The data sources the user may put on hold. */
	public String getNCDSDetails(RequestObject requestObject, String userName)
	{
		return answer(requestObject, null, getDataSources(getUserId(userName)), null);
	}

	/** Creates a legal hold that is applied nowhere yet. */
	public String createLegalHold(RequestObject requestObject)
	{
		String name = getRequired(requestObject, RequestParamEnum.LH_NAME);
		// This check comes before the create, so a name is never created twice. The error carries
		// the name.
		if (legalHoldMetaDAO.isLegalHoldGroupExists(name))
		{
			throw new ValidationException(ErrorCode.LEGAL_HOLD_EXISTS, name);
		}
		// The description is "" when the request gives none.
		legalHoldMetaDAO.createLegalHoldGrp(name, getText(requestObject, RequestParamEnum.LH_DESCRIPTION));
		return answer(requestObject, "Legal hold " + name + " is created.", null, null);
	}

	/**
	 * Starts a job per data source that puts it on hold: each archive area
	 * named, as a whole or, when entities are named, those entities in it.
	 */
	public String applyLegalHold(RequestObject requestObject, String userName)
	{
		int userId = getUserId(userName);
		String name = getLegalHoldName(requestObject);
		// Entity ids are optional, but a value that is not a number fails the request.
		List<Integer> entityIds = getNumbers(requestObject, RequestParamEnum.ENTITY_ID, false);
		if (entityIds.isEmpty())
		{
			// No entity ids means whole areas. The single null runs the inner loop once per area,
			// and find then matches only the area-as-a-whole data source.
			entityIds.add(null);
		}
		List<LegalHoldGroupDetailsBean> accessible = getDataSources(userId);
		List<LegalHoldGroupDetailsBean> held = new ArrayList<LegalHoldGroupDetailsBean>();
		// Every area and entity pair must be accessible before any job is scheduled, so one
		// refused pair starts nothing. NCDS_ID 3,5 with ENTITY_ID 7 checks 3/7 and 5/7.
		for (Integer repId : getNumbers(requestObject, RequestParamEnum.NCDS_ID, true))
		{
			for (Integer entityId : entityIds)
			{
				LegalHoldGroupDetailsBean dataSource = find(accessible, repId, entityId);
				if (dataSource == null)
				{
					throw new IllegalObjectAccessException(ErrorCode.DATA_SOURCE_NOT_ACCESSIBLE, userName,
							entityId == null ? String.valueOf(repId) : repId + "/" + entityId);
				}
				held.add(dataSource);
			}
		}
		// CREATE_LEGAL_HOLD goes only to the first job of a hold that is applied nowhere yet.
		// Every later job, in this request or a later one, gets ADD_LEGAL_HOLD.
		boolean applied = !getAppliedPlaces(name).isEmpty();
		SchedulerCommand schedulerCommand = newSchedulerCommand();
		for (LegalHoldGroupDetailsBean dataSource : held)
		{
			// Each job gets a new map, because the values put below differ per data source.
			Map<String, String[]> values = getJobValues(requestObject, name, applied ? "ADD_LEGAL_HOLD" : "CREATE_LEGAL_HOLD");
			// The area id comes first, then its folder name.
			values.put("TARGET_REP_ID", new String[] { String.valueOf(dataSource.getRepId()), dataSource.getArchiveFolderName() });
			if (dataSource.getEntityId() != null)
			{
				values.put("ENTITY_ID", new String[] { String.valueOf(dataSource.getEntityId()), dataSource.getEntityName() });
			}
			// Y marks a hold on the whole area; N marks a hold on a single entity.
			values.put("LEGALHOLD_APP_LEVEL", new String[] { dataSource.getEntityId() == null ? "Y" : "N" });
			// With Y, LegalHoldEngine.run leaves the search criteria null.
			values.put("SELECT_ALL_DATA", new String[] { "Y" });
			schedulerCommand.addScheduleBean(schedulerCommand.createDefinition("APPLY_LEGAL_HOLD", values, userId));
			applied = true;
		}
		// All jobs are scheduled in one call. The answer lists the held data sources and the jobs.
		return answer(requestObject, null, held, getJobs(schedulerCommand.createSchedule()));
	}

	/** Starts a job that takes the legal hold off everything it holds; a hold applied nowhere is deleted. */
	public String removeLegalHold(RequestObject requestObject, String userName)
	{
		String name = getLegalHoldName(requestObject);
		// With no places there are no rows to release, so the hold is deleted at once and no job
		// runs.
		if (getAppliedPlaces(name).isEmpty())
		{
			legalHoldMetaDAO.removeLegalHoldGrp(name);
			return answer(requestObject, "Legal hold " + name + " was applied nowhere and is deleted.", null, null);
		}
		SchedulerCommand schedulerCommand = newSchedulerCommand();
		// One job serves every place; LegalHoldEngine.run looks up the places itself.
		schedulerCommand.addScheduleBean(schedulerCommand.createDefinition("REMOVE_LEGAL_HOLD",
				getJobValues(requestObject, name, "REMOVE_LEGAL_HOLD"), getUserId(userName)));
		return answer(requestObject, null, null, getJobs(schedulerCommand.createSchedule()));
	}

	/** Where the legal hold is applied, and whether the user may access each place. */
	public String getLegalHoldScope(RequestObject requestObject, String userName)
	{
		String name = getLegalHoldName(requestObject);
		List<LegalHoldGroupDetailsBean> accessible = getDataSources(getUserId(userName));
		List<LegalHoldGroupDetailsBean> scope = new ArrayList<LegalHoldGroupDetailsBean>();
		for (LegalHoldDetailsBean place : getAppliedPlaces(name))
		{
			Integer entityId = place.getEntityId();
			LegalHoldGroupDetailsBean dataSource = getDataSource(place.getRepositoryId(), entityId,
					entityId == null ? ALL_TABLES : archiveMetadataDAO.getEntityDetails(entityId).getEntityName());
			// getDataSource marks every source accessible. This clears the flag for places outside
			// the user's data sources, and those places still count in the message.
			dataSource.setEntityAccesibleToUser(find(accessible, place.getRepositoryId(), entityId) != null);
			scope.add(dataSource);
		}
		return answer(requestObject, "Legal hold " + name + " is applied to " + scope.size() + " data sources.", scope, null);
	}

	/** The status, times and log of each job named, and of its steps. */
	public String monitorlegalHoldJobStatus(RequestObject requestObject, String userName)
	{
		// Every job id must exist, or the request fails.
		return answer(requestObject, null, null, getJobs(getNumbers(requestObject, RequestParamEnum.JOB_ID, true)));
	}

	/** The object as XML. */
	public <T> String tranformToXML(T object, Class<T> objectClass)
	{
		try
		{
			Marshaller marshaller = JAXBContext.newInstance(objectClass).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			StringWriter xml = new StringWriter();
			marshaller.marshal(object, xml);
			return xml.toString();
		}
		catch (JAXBException e)
		{
			// Any JAXB failure becomes XML_FAILED, carrying the exception's text.
			throw new XMLParseException(ErrorCode.XML_FAILED, e.toString());
		}
	}

	private String answer(RequestObject requestObject, String message, List<LegalHoldGroupDetailsBean> dataSources,
			List<JobBean> jobs)
	{
		return tranformToXML(new ResponseObject(requestObject, message, dataSources, jobs), ResponseObject.class);
	}

	/** The archive areas the user may access, each as a whole and each entity archived in it. */
	private List<LegalHoldGroupDetailsBean> getDataSources(int userId)
	{
		List<LegalHoldGroupDetailsBean> dataSources = new ArrayList<LegalHoldGroupDetailsBean>();
		for (ApplicationAttrDataBean area : ilmMetadataDAO.getArchiveAreaList(userId))
		{
			// The area id comes as text; a non-numeric id throws NumberFormatException.
			int repId = Integer.parseInt(area.getRepID());
			dataSources.add(getDataSource(repId, null, ALL_TABLES));
			// Entities are sorted by id as text, so "10" comes before "9".
			for (Map.Entry<String, String> entity : new TreeMap<String, String>(ilmMetadataDAO.getArchivedEntities(userId,
					repId)).entrySet())
			{
				dataSources.add(getDataSource(repId, Integer.valueOf(entity.getKey()), entity.getValue()));
			}
		}
		return dataSources;
	}

	private LegalHoldGroupDetailsBean getDataSource(int repId, Integer entityId, String entityName)
	{
		LegalHoldGroupDetailsBean dataSource = new LegalHoldGroupDetailsBean();
		dataSource.setRepId(repId);
		dataSource.setArchiveFolderName(ilmMetadataDAO.getArchiveFolderName(repId));
		dataSource.setEntityId(entityId);
		dataSource.setEntityName(entityName);
		// The source is accessible by default; getLegalHoldScope clears the flag where needed.
		dataSource.setEntityAccesibleToUser(true);
		return dataSource;
	}

	/** The data source of the area and entity (null: the area as a whole) among those given, or null. */
	private static LegalHoldGroupDetailsBean find(List<LegalHoldGroupDetailsBean> dataSources, int repId, Integer entityId)
	{
		for (LegalHoldGroupDetailsBean dataSource : dataSources)
		{
			// A null entity id matches only the area as a whole, never one of its entities.
			if (dataSource.getRepId() == repId
					&& (entityId == null ? dataSource.getEntityId() == null : entityId.equals(dataSource.getEntityId())))
			{
				return dataSource;
			}
		}
		return null;
	}

	/** The places (archive area, and entity or none) the existing legal hold is applied to. */
	private List<LegalHoldDetailsBean> getAppliedPlaces(String name)
	{
		List<LegalHoldDetailsBean> places = new ArrayList<LegalHoldDetailsBean>();
		for (LegalHoldDetailsBean place : legalHoldMetaDAO.getAllLegalHoldDetails())
		{
			// Rows without a repository id are not places and are skipped, as LegalHoldEngine.run
			// also skips them.
			if (place.getLegalHoldName().equals(name) && place.getRepositoryId() != null)
			{
				places.add(place);
			}
		}
		return places;
	}

	private int getUserId(String userName)
	{
		return userDAO.getUserDetails(userName).getUserID();
	}

	private String getLegalHoldName(RequestObject requestObject)
	{
		String name = getRequired(requestObject, RequestParamEnum.LH_NAME);
		if (!legalHoldMetaDAO.isLegalHoldGroupExists(name))
		{
			throw new LegalHoldNotFoundException(ErrorCode.LEGAL_HOLD_NOT_FOUND, name);
		}
		return name;
	}

	/** The parameter values of a legal hold job of the named hold. */
	private Map<String, String[]> getJobValues(RequestObject requestObject, String name, String eventType)
	{
		Map<String, String[]> values = new HashMap<String, String[]>();
		values.put("LEGAL_HOLD_GROUP", new String[] { name });
		values.put("COMMENTS", new String[] { getText(requestObject, RequestParamEnum.COMMENTS) });
		values.put("EVENT_TYPE", new String[] { eventType });
		return values;
	}

	private SchedulerCommand newSchedulerCommand()
	{
		SchedulerCommand schedulerCommand = new SchedulerCommand();
		schedulerCommand.setSchedulerDAO(schedulerDAO);
		return schedulerCommand;
	}

	private List<JobBean> getJobs(List<Integer> jobIds)
	{
		List<JobBean> jobs = new ArrayList<JobBean>();
		for (Integer jobId : jobIds)
		{
			JobBean job = jobDAO.getJob(jobId);
			if (job == null)
			{
				// One unknown job id fails the whole request with that id.
				throw new InvalidParameterException(ErrorCode.JOB_NOT_FOUND, String.valueOf(jobId));
			}
			jobs.add(job);
		}
		return jobs;
	}

	/** The parameter's values, split on commas by the controller, joined again; "" when it is not given. */
	private static String getText(RequestObject requestObject, RequestParamEnum param)
	{
		StringBuilder text = new StringBuilder();
		for (String value : requestObject.getValues(param))
		{
			// Values are joined unchanged, so "a" and " b" give "a, b".
			text.append(text.length() > 0 ? "," : "").append(value);
		}
		return text.toString();
	}

	private static String getRequired(RequestObject requestObject, RequestParamEnum param)
	{
		String text = getText(requestObject, param);
		// No values, or only empty ones, count as missing.
		if (text.isEmpty())
		{
			throw new MissingParameterException(ErrorCode.PARAMETER_MISSING, param.getParamName());
		}
		return text;
	}

	private static List<Integer> getNumbers(RequestObject requestObject, RequestParamEnum param, boolean required)
	{
		if (required)
		{
			// This call only checks that the parameter is given; the values are read below.
			getRequired(requestObject, param);
		}
		List<Integer> numbers = new ArrayList<Integer>();
		for (String value : requestObject.getValues(param))
		{
			try
			{
				// Values are trimmed, so " 12" gives 12. An empty or non-numeric value fails with
				// NOT_A_NUMBER.
				numbers.add(Integer.valueOf(value.trim()));
			}
			catch (NumberFormatException e)
			{
				throw new IllegalDataFormatException(ErrorCode.NOT_A_NUMBER, param.getParamName(), value);
			}
		}
		return numbers;
	}

	public void setUserDAO(UserDAO userDAO)
	{
		this.userDAO = userDAO;
	}

	public void setIlmMetadataDAO(ILMMetadataDAOImpl ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setArchiveMetadataDAO(ArchiveMetadataDAO archiveMetadataDAO)
	{
		this.archiveMetadataDAO = archiveMetadataDAO;
	}

	public void setLegalHoldMetaDAO(LegalHoldMetaDAO legalHoldMetaDAO)
	{
		this.legalHoldMetaDAO = legalHoldMetaDAO;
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
