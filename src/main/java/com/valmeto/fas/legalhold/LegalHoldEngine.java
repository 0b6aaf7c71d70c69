/*
 * Runs as the scheduled program that writes legal hold names into, or strips them from, the hold
 * column of archived rows, and keeps the hold's records in step. run reads the job parameters: a
 * removal walks every recorded place of the named hold and clears the name there before deleting
 * those records, while an apply marks one archive area or entity, optionally narrowed by stored
 * search criteria, and then records the place with a timestamped comment line. Both paths go
 * through hold, which opens a connection to the area's repository and issues one UPDATE per held
 * entity on its driving table. A PDF report of held rows is built from search results.
 */
package com.valmeto.fas.legalhold;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.RunDefinition;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;
import com.valmeto.fas.util.QueryConstructUtil;

/**
 * LegalHoldEngine puts archived rows on legal hold and takes them off: it is
 * the program of the legal hold jobs (processes 2270 and 2287). A row's hold
 * column holds the names of the holds on it, separated by commas. It also
 * reads back a hold's case comments and writes the report of the rows under a
 * hold.
 */
public class LegalHoldEngine implements RunDefinition.Program
{
	private LegalHoldMetaDAO legalHoldMetaDAO;

	private ILMMetadataDAO ilmMetadataDAO;

	private DataRepositoryDAO dataRepositoryDAO;

	public void setLegalHoldMetaDAO(LegalHoldMetaDAO legalHoldMetaDAO)
	{
		this.legalHoldMetaDAO = legalHoldMetaDAO;
	}

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setDataRepositoryDAO(DataRepositoryDAO dataRepositoryDAO)
	{
		this.dataRepositoryDAO = dataRepositoryDAO;
	}

	/** The comment lines ("date time event [comment]") of the hold where applied at app level, or to the entity. */
	public List<String> getLegalHoldCaseComments(String caseName, Integer repId, Integer entityId, boolean appLevel)
	{
		// Passing null for the entity when appLevel is set makes the DAO look up the comments
		// recorded for the area as a whole, whatever entityId holds.
		return legalHoldMetaDAO.getLegalHoldComments(caseName, repId, appLevel ? null : entityId);
	}

	/** Applies (events CREATE_LEGAL_HOLD, ADD_LEGAL_HOLD) or removes (REMOVE_LEGAL_HOLD) a legal hold. */
	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		String event = params.get("EVENT_TYPE");
		String name = params.get("LEGAL_HOLD_GROUP");
		// Removal needs only the hold name; the area and entity come from each place recorded for
		// the hold, and records without a repository are skipped.
		if ("REMOVE_LEGAL_HOLD".equals(event))
		{
			for (LegalHoldDetailsBean applied : legalHoldMetaDAO.getAllLegalHoldDetails())
			{
				if (name.equals(applied.getLegalHoldName()) && applied.getRepositoryId() != null)
				{
					hold(applied.getRepositoryId(), applied.getEntityId(), name, null, false, log);
				}
			}
			// The hold's records are removed only after every place is cleared, because the loop
			// above finds the places through those very records; if a hold call throws, the
			// records stay.
			legalHoldMetaDAO.removeLegalHold(name);
			return;
		}
		// TARGET_REP_ID must be a number; a missing or non-numeric value throws
		// NumberFormatException before any row is changed.
		int repId = Integer.parseInt(params.get("TARGET_REP_ID"));
		String entityId = params.get("ENTITY_ID");
		String criteriaKey = params.get("SEARCH_CRITERIA_BEAN");
		// Criteria are loaded from the stored blob only when a key is given and SELECT_ALL_DATA is
		// not Y; otherwise they stay null and are passed to buildWhere as such.
		SearchCriteriaBean criteria = criteriaKey == null || "Y".equals(params.get("SELECT_ALL_DATA")) ? null
				: (SearchCriteriaBean) ilmMetadataDAO.getBlobObject(Integer.parseInt(criteriaKey));
		// No ENTITY_ID means the hold applies to the area as a whole, passed on as a null entity
		// id.
		Integer heldEntityId = entityId == null ? null : Integer.valueOf(entityId);
		hold(repId, heldEntityId, name, criteria, true, log);
		// The place is recorded after its rows are marked, with a line shaped "yyyy-MM-dd HH:mm:ss
		// CREATE_LEGAL_HOLD [comments]"; a missing COMMENTS value is written as [null].
		legalHoldMetaDAO.addLegalHold(name, repId, heldEntityId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()) + " " + event + " [" + params.get("COMMENTS") + "]");
	}

	/** Adds the hold name to, or removes it from, the hold column of the driving rows of the entities the hold covers. */
	private void hold(int repId, Integer entityId, String name, SearchCriteriaBean criteria, boolean apply,
			List<String> log) throws Exception
	{
		// The repository's platform picks the platform-specific connection bean, hold column name,
		// query builder and connection factory used below.
		DataRepositoryDefBean repository = dataRepositoryDAO.getRepositoryDetails(repId);
		int platformId = repository.getPlatformId();
		String holdColumn = ((FASConnection) AMBeanFactory.get("FASConnection", platformId)).getHoldColumnBean().getColumnName();
		QueryConstructUtil queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil", platformId);
		Connection connection = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", platformId))
				.getConnection(repository, false, null, null);
		// The finally block closes the connection whether the updates succeed or throw.
		try
		{
			// Each entity id the DAO returns for the area and entity is updated in turn, each with
			// its own statement.
			for (int heldEntityId : legalHoldMetaDAO.getHeldEntityIds(repId, entityId))
			{
				List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, heldEntityId, 0, true, true);
				// An entity with no tables has nothing to mark and is skipped.
				if (tables.isEmpty())
				{
					continue;
				}
				// Only the first table, the driving table, has its hold column changed; the whole
				// table list goes to buildWhere.
				TableBean drivingTable = tables.get(0);
				String column = QueryConstructUtil.columnReference(drivingTable.getName(), holdColumn);
				// Wrapping the column in commas matches whole names only: the column "AB,C"
				// becomes ",AB,C,", which "%,B,%" does not match, so hold B never touches AB.
				String names = "',' || " + column + " || ','";
				List<Object> params = new ArrayList<Object>();
				String sql = "UPDATE " + QueryConstructUtil.tableReference(drivingTable) + " SET \"" + holdColumn + "\" = ";
				if (apply)
				{
					// Apply sets a NULL column to the name and appends ",name" otherwise, so "A"
					// becomes "A,B"; NOT LIKE skips rows already carrying the name, and the IS
					// NULL test keeps rows with no hold.
					sql += "CASE WHEN " + column + " IS NULL THEN ? ELSE " + column + " || ',' || ? END WHERE "
							+ queryConstructUtil.buildWhere(drivingTable, tables, criteria, params.subList(0, 0))
							+ " AND (" + column + " IS NULL OR " + names + " NOT LIKE ?)";
					// buildWhere adds its values through an empty view at the front of the list;
					// inserting both names at indexes 0 and 1 afterwards puts them before those
					// values, matching the THEN and ELSE placeholders that come first in the SQL.
					params.add(0, name);
					params.add(1, name);
				}
				else
				{
					// Removal replaces ",name," with one comma and trims the outer commas:
					// removing B from "A,B" goes ",A,B," to ",A," to "A"; removing the only name
					// leaves "", which NULLIF turns into NULL.
					sql += "NULLIF(TRIM(BOTH ',' FROM REPLACE(" + names + ", ?, ',')), '') WHERE " + names + " LIKE ?";
					params.add("," + name + ",");
				}
				// The pattern binds to the last placeholder in both statements: NOT LIKE when
				// applying, LIKE when removing.
				params.add("%," + name + ",%");
				PreparedStatement statement = connection.prepareStatement(sql);
				for (int i = 0; i < params.size(); i++)
				{
					statement.setObject(i + 1, params.get(i));
				}
				// The log gets one line per driving table with the number of rows the update
				// changed.
				log.add(statement.executeUpdate() + " rows of " + drivingTable.getName() + (apply ? " put on" : " taken off")
						+ " legal hold " + name);
			}
		}
		finally
		{
			connection.close();
		}
	}

	/** Writes, as a PDF, the driving-table rows of the entity that the criteria find under the legal hold. */
	public void generateEntityRecordsReport(int repId, int entityId, String entityName, int userId,
			SearchCriteriaBean searchCriteriaBean, String legalHoldName, OutputStream outputStream) throws Exception
	{
		// The search engine fills rows with what the criteria find for the entity under the
		// LEGAL_HOLD purpose.
		FASResultSetDataBean rows = new FASResultSetDataBean();
		((SearchEngine) AMBeanFactory.get("fasSearchEngine")).getFASSearchResults(repId, entityId, userId,
				searchCriteriaBean, false, rows, null, "LEGAL_HOLD", null);
		Document document = new Document(PageSize.A4.rotate());
		PdfWriter.getInstance(document, outputStream);
		document.open();
		document.add(new Paragraph("Records of " + entityName + " under legal hold " + legalHoldName + ": " + rows.getRowCount()));
		// Index -1 writes a header of column names taken from the first row, then each index
		// writes that row's values; the isEmpty test stops an empty result after the title, since
		// get(0) would fail.
		for (int i = -1; i < rows.getRowBeanList().size() && !rows.getRowBeanList().isEmpty(); i++)
		{
			RowBean row = rows.getRowBeanList().get(Math.max(i, 0));
			List<String> cells = new ArrayList<String>();
			for (ColumnBean column : row.getColumnBeanList())
			{
				// Header and values use the same filter, so columns line up when rows share the
				// first row's column list.
				if (column.isDisplay() && !column.isExotic())
				{
					// Null values print as empty cells.
					cells.add(i < 0 ? column.getColumnName() : String.valueOf(column.getColumnValue() == null ? "" : column.getColumnValue()));
				}
			}
			// Each row is its own full-width table sized to its cell count.
			PdfPTable table = new PdfPTable(cells.size());
			table.setWidthPercentage(100);
			for (String cell : cells)
			{
				table.addCell(cell);
			}
			document.add(table);
		}
		document.close();
	}
}
