package com.valmeto.fas.quicksearch.export;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchResult;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchResultWithFacets;

/**
 * QuickSearchPdfUtil writes the hits of a keyword search as a PDF: the logo
 * and a separator band, the keyword, the archive areas, who exported them and
 * when, then one line per hit.
 */
public class QuickSearchPdfUtil
{
	/** Writes the hits to out; the images are files, the areas their names separated by commas. The ids are not shown. */
	public static void export(QuickSearchResultWithFacets rwf, OutputStream out, String searchText, String repIdsJson,
			int userId, String userFullName, String logoFile, String separatorImageFile, String foldersCsv) throws Exception
	{
		// Landscape A4 makes room for the five-column table of hits.
		Document document = new Document(PageSize.A4.rotate());
		PdfWriter.getInstance(document, out);
		// The document must be open before anything is added. The writer must be set up before
		// open so it receives the pages.
		document.open();
		document.add(Image.getInstance(logoFile));
		Image separator = Image.getInstance(separatorImageFile);
		// Stretched to the full width between the margins and 4 points high, whatever the size of
		// the image itself.
		separator.scaleAbsolute(document.right() - document.left(), 4);
		document.add(separator);
		// The count is the size of the page of results passed in, not the total hits of the
		// search.
		document.add(new Paragraph("Keyword Search Results: " + rwf.getResults().size() + " hits of \"" + searchText + "\""));
		document.add(new Paragraph("Archive areas: " + foldersCsv));
		// Uses the server's default time zone.
		document.add(new Paragraph("Exported by " + userFullName + " (user " + userId + ") on "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n\n"));
		// Relative widths 3:5:2:3:1. Content gets the widest column and the row id the narrowest.
		PdfPTable table = new PdfPTable(new float[] { 3, 5, 2, 3, 1 });
		table.setWidthPercentage(100);
		// Repeats the heading row at the top of every page.
		table.setHeaderRows(1);
		for (String heading : new String[] { "Title", "Content", "Archive area", "Table", "Row" })
		{
			table.addCell(heading);
		}
		for (QuickSearchResult result : rwf.getResults())
		{
			table.addCell(result.getTitle());
			table.addCell(result.getContent());
			table.addCell(result.getArchiveArea());
			table.addCell(result.getSchemaName() + "." + result.getTableName());
			table.addCell(result.getUrowId());
		}
		document.add(table);
		// Closing finishes the PDF. With iText's default settings it also closes out.
		document.close();
	}
}
