/*
 * run reads the archive area, export folder and export type, creates the folder, and takes one of
 * three paths. With TABLE_ID it runs the browse query through DataBrowseCommand and hands the rows
 * to exportTable. Otherwise it decodes the JSON search criteria. For XML, it passes them to the
 * export engine. For delimited text, it fetches each entity table's matching rows through the
 * search engine and writes them with writeDelimited. The csv path and the delimited text path
 * share writeDelimited and its delimiter and quoting parameters. Each written file adds one line
 * to the job log.
 */
package com.valmeto.fas.services.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.applimation.factory.AMBeanFactory;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.applimation.util.RunDefinition;
import com.google.gson.Gson;
import com.valmeto.fas.bean.DataBrowseCommand;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.export.ExportEngine;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;

/**
 * ExportBrowseDataServiceImpl is the program of export jobs: it writes the
 * rows of an entity that match search criteria into the export folder, as one
 * XML file (export type XML) or one delimited text file per table (Delimited
 * Text); or, given a table (TABLE_ID), the rows its browse query
 * (SEARCH_CRITERIA) finds, as one CSV or PDF file (export type csv or pdf).
 */
public class ExportBrowseDataServiceImpl implements RunDefinition.Program
{
	/** The process of export jobs. */
	public static final String EXPORT_PROCESS = "EXPORT_SEARCH_RESULTS";

	/**
	 * These keys are public and not final. The metadata export reads REP_ID, ENTITY_ID and USER_ID
	 * through them, so both programs share the same parameter names.
	 */
	public static String PARAM_REP_ID = "REP_ID";

	public static String PARAM_ENTITY_ID = "ENTITY_ID";

	public static String PARAM_TABLE_ID = "TABLE_ID";

	public static String PARAM_EXPORT_TYPE = "EXPORT_TYPE";

	public static String PARAM_EXPORT_PATH = "EXPORT_PATH";

	public static String PARAM_SEARCH_CRITERIA = "SEARCH_CRITERIA";

	public static String PARAM_COL_DELIMITER = "COL_DELIMITER";

	public static String PARAM_ROW_DELIMITER = "ROW_DELIMITER";

	public static String PARAM_VALUES_IN_QUOTES = "VALUES_IN_QUOTES";

	public static String PARAM_USER_ID = "USER_ID";

	private ILMMetadataDAO ilmMetadataDAO;

	private ExportEngine exportEngine;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setExportEngine(ExportEngine exportEngine)
	{
		this.exportEngine = exportEngine;
	}

	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		int repId = Integer.parseInt(params.get(PARAM_REP_ID));
		File folder = new File(params.get(PARAM_EXPORT_PATH));
		// Creates missing parent folders too. An existing folder is left as it is.
		folder.mkdirs();
		String exportType = params.get(PARAM_EXPORT_TYPE);
		// Only the presence of TABLE_ID is tested; its value is not read here. On this path
		// ENTITY_ID and USER_ID are not needed.
		if (params.containsKey(PARAM_TABLE_ID))
		{
			exportTable(DataBrowseCommand.runQuery(repId, params.get(PARAM_SEARCH_CRITERIA), null), exportType, folder, params, log);
			return;
		}
		// Parsed only on the entity path, so a table browse job may leave them out.
		int entityId = Integer.parseInt(params.get(PARAM_ENTITY_ID));
		int userId = Integer.parseInt(params.get(PARAM_USER_ID));
		SearchCriteriaBean criteria = new Gson().fromJson(params.get(PARAM_SEARCH_CRITERIA), SearchCriteriaBean.class);
		if ("XML".equalsIgnoreCase(exportType))
		{
			Map<String, Integer> ids = new HashMap<String, Integer>();
			ids.put("repId", repId);
			ids.put("entityId", entityId);
			ids.put("userId", userId);
			File file = new File(folder, "export.xml");
			exportEngine.export(entityId, repId, criteria, file, userId, "XML", ids);
			log.add("Exported to " + file.getName());
		}
		else if ("Delimited Text".equalsIgnoreCase(exportType))
		{
			// The first table of the list is passed as the driving table for every table's search,
			// including its own.
			List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, entityId, userId, true, true);
			for (TableBean table : tables)
			{
				FASResultSetDataBean rows = new FASResultSetDataBean();
				((SearchEngine) AMBeanFactory.get("fasSearchEngine")).getFASSearchResults(table, tables.get(0), tables,
						criteria, repId, entityId, userId, rows, null, "C", null);
				// Each table gets a file named after it with a .csv suffix, whatever column
				// delimiter is chosen.
				File file = new File(folder, table.getName() + ".csv");
				writeDelimited(rows, file, params);
				log.add(rows.getRowCount() + " rows of " + table.getName() + " written to " + file.getName());
			}
		}
		else
		{
			throw new IllegalArgumentException("Export type " + exportType + " is not supported.");
		}
	}

	/** Writes the rows of a browsed table into export.csv or export.pdf (one table, a header row first). */
	private static void exportTable(FASResultSetDataBean rows, String exportType, File folder, Map<String, String> params,
			List<String> log) throws Exception
	{
		// Export type csv gives export.csv and pdf gives export.pdf. The name is built before the
		// type is checked, but nothing is written for any other type.
		File file = new File(folder, "export." + exportType.toLowerCase());
		if ("csv".equalsIgnoreCase(exportType))
		{
			writeDelimited(rows, file, params);
		}
		else if ("pdf".equalsIgnoreCase(exportType))
		{
			// A4 turned to landscape, giving wide tables more room.
			Document document = new Document(PageSize.A4.rotate());
			PdfWriter.getInstance(document, new FileOutputStream(file));
			document.open();
			// The raw SEARCH_CRITERIA text is printed above the table.
			document.add(new Paragraph(params.get(PARAM_SEARCH_CRITERIA)));
			List<RowBean> rowList = rows.getRowBeanList();
			// With no rows, the PDF holds only the criteria paragraph.
			if (!rowList.isEmpty())
			{
				// The table has as many columns as the first row. setHeaderRows(1) repeats the
				// name row on every new page.
				PdfPTable table = new PdfPTable(rowList.get(0).getColumnBeanList().size());
				table.setHeaderRows(1);
				for (ColumnBean column : rowList.get(0).getColumnBeanList())
				{
					table.addCell(column.getColumnName());
				}
				for (RowBean row : rowList)
				{
					for (ColumnBean column : row.getColumnBeanList())
					{
						// A null value becomes an empty cell, so cells stay aligned with the
						// header.
						table.addCell(column.getColumnValue() == null ? "" : column.getColumnValue().toString());
					}
				}
				document.add(table);
			}
			document.close();
		}
		else
		{
			throw new IllegalArgumentException("Export type " + exportType + " is not supported.");
		}
		log.add(rows.getRowCount() + " rows written to " + file.getName());
	}

	/** Writes the rows, a header line first, with the delimiters the parameters give ("," and a new line by default). */
	private static void writeDelimited(FASResultSetDataBean rows, File file, Map<String, String> params) throws Exception
	{
		// Defaults apply when a delimiter is missing or empty. For example, COL_DELIMITER "|"
		// gives a|b, and nothing given gives a,b.
		String columnDelimiter = delimiter(params.get(PARAM_COL_DELIMITER), ",");
		String rowDelimiter = delimiter(params.get(PARAM_ROW_DELIMITER), "\n");
		String quotes = params.get(PARAM_VALUES_IN_QUOTES);
		// Quoting is on for any non-empty value other than N or false, ignoring case. For example,
		// Y or yes turns it on.
		boolean quoted = quotes != null && !quotes.isEmpty() && !"N".equalsIgnoreCase(quotes) && !"false".equalsIgnoreCase(quotes);
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try
		{
			// i starts at -1 for the header. That pass reads the first row through Math.max(i, 0)
			// but writes column names. The isEmpty test stops the loop at once when there are no
			// rows, so no header is written then. For example, 3 rows give passes -1, 0, 1, 2,
			// which is 4 lines.
			for (int i = -1; i < rows.getRowBeanList().size() && !rows.getRowBeanList().isEmpty(); i++)
			{
				RowBean row = rows.getRowBeanList().get(Math.max(i, 0));
				String separator = "";
				for (ColumnBean column : row.getColumnBeanList())
				{
					// Exotic columns and the urowid() column are skipped in the header and in
					// values alike, so names and values stay aligned.
					if (column.isExotic() || "urowid()".equals(column.getColumnName()))
					{
						continue;
					}
					Object value = i < 0 ? column.getColumnName() : column.getColumnValue();
					String text = value == null ? "" : value.toString();
					// Quotes inside a value are doubled. For example, a"b becomes "a""b".
					writer.write(separator + (quoted ? "\"" + text.replace("\"", "\"\"") + "\"" : text));
					separator = columnDelimiter;
				}
				writer.write(rowDelimiter);
			}
		}
		finally
		{
			writer.close();
		}
	}

	private static String delimiter(String typed, String byDefault)
	{
		// The typed two-character sequences backslash-n and backslash-t become a real new line and
		// tab. Any other text is used as given.
		return typed == null || typed.isEmpty() ? byDefault : typed.replace("\\n", "\n").replace("\\t", "\t");
	}
}
