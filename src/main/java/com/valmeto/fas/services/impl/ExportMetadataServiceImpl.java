/*
 * run loads the entity's tables and columns from ilmMetadataDAO and walks them once, writing each
 * table to two outputs in step. One is a StAX XML document with a metadata root, table elements
 * and empty column elements. The other is a text file of CREATE TABLE statements. JOB_ID is
 * optional and only adds an attribute and a header note. Both files are opened before any writing
 * and closed in the finally block, and the log line is added only after both are done.
 */
package com.valmeto.fas.services.impl;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import com.applimation.util.RunDefinition;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;

/**
 * ExportMetadataServiceImpl is the program of metadata export jobs: it writes
 * the tables of an entity with their columns, as the repository describes
 * them, to an XML file and to an SQL file of CREATE TABLE statements.
 */
public class ExportMetadataServiceImpl implements RunDefinition.Program
{
	/** The process of metadata export jobs. */
	public static final String EXPORT_METADATA_PROCESS = "EXPORT_METADATA";

	public static String PARAM_JOB_ID = "JOB_ID";

	public static String PARAM_XML_PATH = "XML_PATH";

	public static String PARAM_SQL_PATH = "SQL_PATH";

	private ILMMetadataDAO ilmMetadataDAO;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		int repId = Integer.parseInt(params.get(ExportBrowseDataServiceImpl.PARAM_REP_ID));
		int entityId = Integer.parseInt(params.get(ExportBrowseDataServiceImpl.PARAM_ENTITY_ID));
		int userId = Integer.parseInt(params.get(ExportBrowseDataServiceImpl.PARAM_USER_ID));
		String jobId = params.get(PARAM_JOB_ID);
		List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, entityId, userId, true, false);
		// Both paths must be given. An existing file at either path is overwritten.
		OutputStream out = new FileOutputStream(params.get(PARAM_XML_PATH));
		Writer sql = new OutputStreamWriter(new FileOutputStream(params.get(PARAM_SQL_PATH)), "UTF-8");
		try
		{
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeStartElement("metadata");
			xml.writeAttribute("areaId", String.valueOf(repId));
			xml.writeAttribute("entityId", String.valueOf(entityId));
			// The SQL file opens with a comment line naming the entity and archive area.
			sql.write("-- Tables of entity " + entityId + " in archive area " + repId);
			if (jobId != null)
			{
				xml.writeAttribute("jobId", jobId);
				sql.write(", archive job " + jobId);
			}
			sql.write("\n");
			for (TableBean table : tables)
			{
				// The schema prefixes the name when set. For example, schema S and table T give
				// S.T.
				String name = table.getFasSchema() == null ? table.getName() : table.getFasSchema() + "." + table.getName();
				xml.writeStartElement("table");
				xml.writeAttribute("name", name);
				xml.writeAttribute("drivingTable", table.isDrivingTable() ? "Y" : "N");
				sql.write("\nCREATE TABLE " + name + " (");
				// The separator starts as a new line and becomes a comma after the first column.
				// For example, columns A INT and B DATE give "(\n  A INT,\n  B DATE\n);".
				String separator = "\n  ";
				for (ColumnBean column : table.getColumnList())
				{
					xml.writeEmptyElement("column");
					xml.writeAttribute("name", column.getColumnName());
					xml.writeAttribute("type", column.getColumnType());
					sql.write(separator + column.getColumnName() + " " + column.getColumnType());
					separator = ",\n  ";
				}
				// Closes the table element. writeEndDocument then closes the still-open metadata
				// root.
				xml.writeEndElement();
				sql.write("\n);\n");
			}
			xml.writeEndDocument();
			// Closing the XMLStreamWriter does not close the underlying stream, so out is closed
			// in finally.
			xml.close();
		}
		finally
		{
			out.close();
			sql.close();
		}
		// Counts tables, not columns. The line is reached only when both files were written
		// without an exception.
		log.add(tables.size() + " tables written to " + params.get(PARAM_XML_PATH) + " and "
				+ params.get(PARAM_SQL_PATH));
	}
}
