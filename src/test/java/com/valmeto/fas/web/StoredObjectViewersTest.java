/*
 * Tests the viewers of stored objects. A search-criteria bean stored as blob data must be shown as
 * readable criteria text by showBlob.htm. Large-object columns are streamed by
 * showLargeObjects.htm with a content type and a file name, and the logical-entity page lists
 * entities and deletes one on POST. The showBlob helper stores criteria through the ILMMetadataDAO
 * bean and passes the returned key as BLOB_PARAM_ID. The download helpers build the one-element
 * lobCriteriaText list that the viewer reads. Tests that change the repository or the in-memory H2
 * sales database undo the change in finally blocks.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.search.SearchCriteriaBean;

public class StoredObjectViewersTest extends FasWebTestSupport
{
	/** The message showBlob shows for the criteria, stored as a job's are. */
	private static String showBlob(MockHttpSession session, SearchCriteriaBean criteria) throws Exception
	{
		// The key returned by the DAO is what the page looks the blob up by, so it becomes the
		// BLOB_PARAM_ID parameter.
		String key = ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).insertSearchCriteriaBeanBlobData(criteria, 0, 1);
		MockHttpServletRequest request = request("GET", "/showBlob.htm", session);
		request.addParameter("BLOB_PARAM_ID", key);
		request.addParameter("entityId", "1001");
		request.addParameter("repId", "1");
		assertEquals("/WEB-INF/jsp/showBlob.jsp", call(request).getForwardedUrl());
		// Each call also checks that the signed-in user is marked as technical, with the attribute
		// holding the string true.
		assertEquals("true", request.getAttribute("isTechanicalUser"));
		return (String) request.getAttribute("message");
	}

	private static MockHttpServletResponse download(String schema, String table, String column, String type, String rowId)
			throws Exception
	{
		// With no key column given, the row is named by the store's row id: for schema SALES the
		// unique column becomes urowid(\'SALES\'), its quotes escaped for the single-quoted text.
		return download(schema, table, column, type, "urowid(\\'" + schema + "\\')", rowId);
	}

	private static MockHttpServletResponse download(String schema, String table, String column, String type,
			String uniqueColumn, String value) throws Exception
	{
		MockHttpServletRequest request = request("GET", "/showLargeObjects.htm", null);
		// Values are inserted as they are, without escaping, so a caller that needs a quote inside
		// a value passes it already escaped as \'.
		request.addParameter("lobCriteriaText", String.format("[{'repId':'1','schemaName':'%s','tableName':'%s','columnName':'%s',"
				+ "'columnType':'%s','uniqueColumnName':'%s','uniqueColumnValue':'%s'}]", schema, table, column, type, uniqueColumn, value));
		return call(request);
	}

	@Test
	public void aStoredCriteriaObjectShowsAsTextAndARowIdCriterionAsTheKeysOfTheRow() throws Exception
	{
		MockHttpSession session = signIn();
		SearchCriteriaBean closed = new SearchCriteriaBean();
		// A plain criterion is rendered as TABLE.COLUMN, then the operator, then the value.
		closed.addCriteria("ORDERS", "STATUS", "VARCHAR", "=", "'CLOSED'", null);
		assertEquals("ORDERS.STATUS = 'CLOSED'", showBlob(session, closed));
		SearchCriteriaBean row = new SearchCriteriaBean();
		// A criterion on urowid() with value 2 must be shown as the key columns of that row rather
		// than as a row id.
		row.addCriteria("ORDERS", "urowid()", "findit", "=", "2", null);
		// Adding CUSTOMER_ID at position 2 of constraint 1 gives the key two columns; the finally
		// block deletes just that row again.
		repository("INSERT INTO AM_META_CONSTRAINT_COLUMNS VALUES (1, 2, 'CUSTOMER_ID', NULL)");
		try
		{
			String keys = showBlob(session, row);
			// Each key column must appear as an IN list holding the row's value (2 for both here),
			// with the double space before the bracket as part of the expected text.
			assertTrue(keys, keys.contains("ORDERS.ORDER_ID IN  ( 2 ) ") && keys.contains("ORDERS.CUSTOMER_ID IN  ( 2 ) "));
		}
		finally
		{
			repository("DELETE FROM AM_META_CONSTRAINT_COLUMNS WHERE CONSTRAINT_ID = 1 AND POSITION = 2");
		}
		SearchCriteriaBean gone = new SearchCriteriaBean();
		gone.addCriteria("ORDERS", "urowid()", "findit", "=", "99", null);
		// With the extra key column gone and no row 99, only ORDER_ID is shown, with an empty IN
		// list.
		assertEquals("ORDERS.ORDER_ID IN  (  ) ", showBlob(session, gone));
	}

	@Test
	public void aLargeObjectDownloadsWithItsDetectedTypeAndAFileName() throws Exception
	{
		// CLOB row 1 of SALES.ORDERS, named by row id, must come back as text/plain, with the
		// column name plus .txt as its file name.
		MockHttpServletResponse note = download("SALES", "ORDERS", "NOTE", "CLOB", "1");
		assertEquals("text/plain", note.getContentType());
		assertEquals("attachment;fileName=\"NOTE.txt\"", note.getHeader("Content-Disposition"));
		assertEquals("Deliver before noon", note.getContentAsString());
		// For the first attachment the expected type is image/gif and the expected file name is
		// pixel.gif.
		MockHttpServletResponse attachment = download("dbo", "AM_ATTACHMENTS", "ATTACHMENT_DATA", "BLOB", "1");
		assertEquals("image/gif", attachment.getContentType());
		assertEquals("attachment;fileName=\"pixel.gif\"", attachment.getHeader("Content-Disposition"));
		// The in-memory H2 database named sales is opened directly so that a row can be added for
		// the next download.
		Connection store = DriverManager.getConnection("jdbc:h2:mem:sales", "sa", "");
		// A second attachment row named raw with four bytes of content; the download must fall
		// back to application/octet-stream and to the row's name.
		store.createStatement().execute("INSERT INTO \"dbo\".AM_ATTACHMENTS VALUES ('raw', X'00FF00FF')");
		store.close();
		MockHttpServletResponse unknown = download("dbo", "AM_ATTACHMENTS", "ATTACHMENT_DATA", "BLOB", "2");
		assertEquals("application/octet-stream", unknown.getContentType());
		assertEquals("attachment;fileName=\"raw\"", unknown.getHeader("Content-Disposition"));
		assertEquals(4, unknown.getContentAsByteArray().length);
	}

	@Test
	public void aLargeObjectOfARowNamedByItsKeyColumnDownloadsAndAFailureShowsItsMessageAsText() throws Exception
	{
		Connection store = DriverManager.getConnection("jdbc:h2:mem:sales", "sa", "");
		// The key column's name holds a space, so it is quoted; the row is then named by that
		// column and the value 7 instead of by a row id.
		store.createStatement().execute("CREATE TABLE \"dbo\".CASE_NOTES (\"Note No\" INT, NOTE CLOB)");
		store.createStatement().execute("INSERT INTO \"dbo\".CASE_NOTES VALUES (7, 'Call the customer')");
		try
		{
			assertEquals("Call the customer", download("dbo", "CASE_NOTES", "NOTE", "CLOB", "Note No", "7").getContentAsString());
			// A table that does not exist makes the download fail; its name holds an escaped quote
			// and an ampersand, and the error text must show the ampersand HTML-escaped.
			String error = download("SALES", "O\\'Brien & Sons", "NOTE", "CLOB", "1").getContentAsString();
			assertTrue(error, error.contains("O'Brien &amp; Sons"));
		}
		finally
		{
			// The table is dropped in finally so that the sales database is left as the other
			// tests expect it.
			store.createStatement().execute("DROP TABLE \"dbo\".CASE_NOTES");
			store.close();
		}
	}

	@Test
	public void aPublishedLogicalEntityIsListedUntilItIsDeleted() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest list = request("GET", "/showLogicalEntities.htm", session);
		assertEquals("/WEB-INF/jsp/ShowLogicalEntities.jsp", call(list).getForwardedUrl());
		// entityMap maps entity ids, as strings, to entity names; entity 1 is expected to be Open
		// orders.
		assertEquals("Open orders", ((Map<?, ?>) list.getAttribute("entityMap")).get("1"));
		// A POST with an entityId deletes that entity and lists again; the map on the delete
		// request must lack id 1 but still hold id 2.
		MockHttpServletRequest delete = request("POST", "/showLogicalEntities.htm", session);
		delete.addParameter("entityId", "1");
		call(delete);
		Map<?, ?> entities = (Map<?, ?>) delete.getAttribute("entityMap");
		assertFalse(entities.containsKey("1"));
		assertEquals("Orders by customer", entities.get("2"));
	}
}
