package com.valmeto.fas.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;

/**
 * ExportEngine writes the transactions of an entity that match search
 * criteria to a file: every table of the entity with its matching rows.
 */
public class ExportEngine
{
	private ILMMetadataDAO ilmMetadataDAO;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	/**
	 * Writes the export as XML: a transactions element with the ids as attributes,
	 * holding a table element (name) per table, with row elements of column
	 * elements (name, the value as text; a large object's also the
	 * lobCriteriaText of its download).
	 */
	public void export(int entityId, int repId, SearchCriteriaBean searchCriteriaBean, File file, int userId,
			String format, Map<String, Integer> ids) throws Exception
	{
		// The format is checked before the file is opened, so an unsupported format creates no
		// file.
		if (!"XML".equalsIgnoreCase(format))
		{
			throw new IllegalArgumentException("Export format " + format + " is not supported.");
		}
		// The first table is passed to every search as its second argument. With no tables the
		// loop never runs, and tables.get(0) is not reached.
		List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, entityId, userId, true, true);
		OutputStream out = new FileOutputStream(file);
		try
		{
			// The writer's encoding and the declared encoding must agree, or the file says one
			// thing and holds another.
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeStartElement("transactions");
			// Attributes must be written before any child element, so the ids come right after the
			// root start tag.
			for (Map.Entry<String, Integer> id : ids.entrySet())
			{
				xml.writeAttribute(id.getKey(), String.valueOf(id.getValue()));
			}
			for (TableBean table : tables)
			{
				// Each table gets a fresh result bean so rows of one table never carry into the
				// next.
				FASResultSetDataBean rows = new FASResultSetDataBean();
				((SearchEngine) AMBeanFactory.get("fasSearchEngine")).getFASSearchResults(table, tables.get(0), tables,
						searchCriteriaBean, repId, entityId, userId, rows, null, "C", null);
				xml.writeStartElement("table");
				xml.writeAttribute("name", table.getName());
				for (RowBean row : rows.getRowBeanList())
				{
					xml.writeStartElement("row");
					for (ColumnBean column : row.getColumnBeanList())
					{
						xml.writeStartElement("column");
						xml.writeAttribute("name", column.getColumnName());
						if (column.getLobCriteriaText() != null)
						{
							xml.writeAttribute("lobCriteriaText", column.getLobCriteriaText());
						}
						// A null value is written as empty text, so null and an empty string
						// export the same.
						xml.writeCharacters(column.getColumnValue() == null ? "" : column.getColumnValue().toString());
						xml.writeEndElement();
					}
					xml.writeEndElement();
				}
				xml.writeEndElement();
			}
			xml.writeEndDocument();
			// Closing the XML writer does not close the stream, so the finally block closes the
			// file. On failure a partial file is left.
			xml.close();
		}
		finally
		{
			out.close();
		}
	}
}
