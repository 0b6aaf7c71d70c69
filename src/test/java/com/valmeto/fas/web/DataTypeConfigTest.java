/*
 * Drives the data-type mapping page, where each POST's action parameter picks the operation and
 * every answer forwards to the same JSP with its model as request attributes. Every test starts
 * from an empty mapping table and seeds rows through direct SQL, then reads back the mapper list,
 * page counts and outcome flags such as rowadded or deletesucess. Flags are the strings "true" and
 * "false", not booleans. Edit requests carry their fields as one string split by "#@#@", and the
 * filter that was in use comes back as restore attributes.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.valmeto.fas.loader.util.FasDataTypeMapper;

public class DataTypeConfigTest extends FasWebTestSupport
{
	@Before
	public void noMappings() throws Exception
	{
		// Clearing the table before each test gives fixed row counts and makes the first mapping
		// listed one that the test inserted itself.
		repository("DELETE FROM AM_FAS_DATATYPE_MAPPINGS");
	}

	/** The DataTypeConfig page that the action shows for the parameters; its model as request attributes. */
	private static MockHttpServletRequest page(String action, String... params) throws Exception
	{
		// No session is passed, so these actions are expected to work without a signed-in user.
		MockHttpServletRequest request = request("POST", "/dataTypeConfig.htm", null);
		request.addParameter("action", action);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		// Every helper call asserts the forward, so an action that failed or redirected stops the
		// test right here.
		assertEquals("/WEB-INF/jsp/DataTypeConfig.jsp", call(request).getForwardedUrl());
		return request;
	}

	@SuppressWarnings("unchecked")
	private static List<FasDataTypeMapper> mappings(MockHttpServletRequest page)
	{
		return (List<FasDataTypeMapper>) page.getAttribute("mapperList");
	}

	private static void insert(String sourceType, String comparator, int sourceLength, int platformId) throws Exception
	{
		// The values are joined into the SQL text, so the arguments must not contain quotes;
		// FAS_DATATYPE is always VARCHAR.
		repository("INSERT INTO AM_FAS_DATATYPE_MAPPINGS (SOURCE_DATATYPE, SOURCE_DATATYPE_LENGTH, COMP_OPERATOR,"
				+ " FAS_DATATYPE, PLATFORM_ID) VALUES ('" + sourceType + "', " + sourceLength + ", '" + comparator
				+ "', 'VARCHAR', " + platformId + ")");
	}

	@Test
	public void thePlatformsAreListedAndTheEmptyPagesShown() throws Exception
	{
		MockHttpServletRequest platforms = page("getPlatforms");
		assertEquals("[FAS, H2]", platforms.getAttribute("platformList").toString());
		// The id map gives the platform id for each name; FAS is 21, the PLATFORM_ID the seeded
		// rows use.
		assertEquals(21, ((Map<?, ?>) platforms.getAttribute("idmap")).get("FAS"));
		// The newtype and oldtype pages forward without loading the platform list.
		assertNull(page("newtype").getAttribute("platformList"));
		assertNull(page("oldtype").getAttribute("platformList"));
	}

	@Test
	public void aNewMappingIsStoredByTheFieldRulesAndOnlyOnce() throws Exception
	{
		String[] mapping = { "selectPlatform", "FAS", "sourcedatatype1", "number", "operator1", "greater than",
				"sourcelength1", "", "precisionscale1", "10,2", "fasdatatype1", "decimal", "lengthmultiplier1", "2",
				"faslength1", "2x", "fasprecisionscale1", "12,4" };
		MockHttpServletRequest added = page("saveNewDatatype", mapping);
		assertEquals("true", added.getAttribute("rowadded"));
		FasDataTypeMapper mapper = mappings(added).get(0);
		// The fields are normalised as follows: "number" and "greater than" become upper case, the
		// empty source length becomes 0, "10,2" splits into precision 10 and scale 2, the
		// non-numeric "2x" length becomes 0, and "12,4" gives 12 and 4.
		assertEquals("FAS NUMBER 0 10 2 GREATER THAN 2 DECIMAL 0 12 4", mapper.getConnectionName() + " "
				+ mapper.getSourceDataType() + " " + mapper.getSourceLength() + " " + mapper.getSourcePrecision() + " "
				+ mapper.getSourceScale() + " " + mapper.getComparator() + " " + mapper.getMultiplier() + " "
				+ mapper.getFasDatatype() + " " + mapper.getFasLength() + " " + mapper.getFasPrecision() + " "
				+ mapper.getFasScale());
		MockHttpServletRequest again = page("saveNewDatatype", mapping);
		// Saving the same fields again adds no row and sets duprowid, so the list still holds one
		// mapping.
		assertEquals("false", again.getAttribute("rowadded"));
		assertEquals("true", again.getAttribute("duprowid"));
		assertEquals(1, mappings(again).size());
	}

	@Test
	public void thePagesOfAPlatformsMappingsAreCountedUp() throws Exception
	{
		// SYSTEM_RANGE is H2's row generator; this adds TYPE1 to TYPE20 under platform id 0.
		repository("INSERT INTO AM_FAS_DATATYPE_MAPPINGS (SOURCE_DATATYPE, FAS_DATATYPE, PLATFORM_ID)"
				+ " SELECT 'TYPE' || X, 'VARCHAR', 0 FROM SYSTEM_RANGE(1, 20)");
		insert("OTHER", "", 0, 21);
		MockHttpServletRequest twenty = page("getMappings", "selectPlatform", "All Connections", "pagesize", "10");
		// "All Connections" lists the 20 rows of platform 0 but not the FAS row, and gives each
		// row that connection name.
		assertEquals(20, mappings(twenty).size());
		assertEquals("All Connections", mappings(twenty).get(0).getConnectionName());
		assertEquals(2, twenty.getAttribute("totalPages"));
		insert("TYPE21", "", 0, 0);
		// One more row moves the count from 2 to 3, so a part-filled last page is still counted.
		assertEquals(3, page("getMappings", "selectPlatform", "All Connections").getAttribute("totalPages"));
	}

	@Test
	public void aDeletedMappingIsNamedAndAFailedDeleteSaysSo() throws Exception
	{
		insert("NUMBER", "", 0, 21);
		String mapId = String.valueOf(mappings(page("getMappings")).get(0).getMapId());
		MockHttpServletRequest deleted = page("delMapId", "mapidtext", mapId, "selectPlatform", "FAS");
		assertEquals("true", deleted.getAttribute("deletesucess"));
		assertEquals("NUMBER", deleted.getAttribute("delsourcetype"));
		assertEquals("VARCHAR", deleted.getAttribute("delfastype"));
		assertEquals(0, mappings(deleted).size());
		// Deleting a map id that no longer exists reports "false" rather than failing the request.
		assertEquals("false", page("delMapId", "mapidtext", mapId).getAttribute("deletesucess"));
	}

	@Test
	public void theFilterKeepsTheMappingsMatchingEveryValue() throws Exception
	{
		// Of the four rows only the first matches all filter values: the second has no relative
		// part, the third is on platform 0 and the fourth compares greater than.
		insert("NUMBER", "COMPARE:LESS THAN;RELATIVE:2", 5, 21);
		insert("NUMBER", "COMPARE:LESS THAN", 5, 21);
		insert("NUMERIC", "COMPARE:LESS THAN;RELATIVE:2", 5, 0);
		insert("NUMBER", "COMPARE:GREATER THAN;RELATIVE:2", 5, 21);
		// The source-type value contains %, which matches both NUMBER and NUMERIC; the empty
		// FAS-type value does not narrow the result.
		MockHttpServletRequest filtered = page("filterAndReturn", "filterplatform", "FAS", "filtersourcetype", "num%",
				"filteroperator", "less than", "filtermultiplier", "2", "filtersourcelength", "5", "filterfastype", "",
				"filterpagesize", "1");
		assertEquals(1, mappings(filtered).size());
		// The stored comparator carries COMPARE and RELATIVE parts, yet the mapper reports only
		// the compare operator.
		assertEquals("LESS THAN", mappings(filtered).get(0).getComparator());
		// The filter values come back as restore attributes so that the page can show the filter
		// again.
		assertEquals("num%", filtered.getAttribute("restoresourcetype"));
		assertEquals(1, filtered.getAttribute("totalPages"));
	}

	@Test
	public void anEditedMappingIsSavedAndTheFilterShownAgain() throws Exception
	{
		insert("VARCHAR2", "", 0, 21);
		insert("NUMBER", "", 0, 21);
		String mapId = String.valueOf(mappings(page("getMappings")).get(0).getMapId());
		// editformvalue is the map id followed by nine fields split by "#@#@"; blank fields come
		// back as "-" for the comparator, and "varchar2 " is trimmed and upper-cased.
		MockHttpServletRequest edited = page("editDataType", "editformvalue", mapId
				+ "#@#@varchar2 #@#@ #@#@ #@#@ #@#@varchar#@#@2#@#@400#@#@ ", "filtervalues",
				"FAS #@#@ #@#@ #@#@ #@#@ #@#@ #@#@ #@#@ #@#@400#@#@ ");
		assertEquals("true", edited.getAttribute("editsuccessfull"));
		assertEquals("400", edited.getAttribute("restorefaslength"));
		FasDataTypeMapper mapper = mappings(edited).get(0);
		assertEquals(1, mappings(edited).size());
		assertEquals("VARCHAR2 - 2 VARCHAR 400", mapper.getSourceDataType() + " " + mapper.getComparator() + " "
				+ mapper.getMultiplier() + " " + mapper.getFasDatatype() + " " + mapper.getFasLength());
		// A filter of the platform alone: its empty fields are still ten, and the outcome is shown.
		MockHttpServletRequest platformOnly = page("editDataType", "editformvalue", mapId
				+ "#@#@varchar2#@#@#@#@#@#@#@#@varchar#@#@#@#@200#@#@", "filtervalues", "FAS#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@");
		assertEquals("true", platformOnly.getAttribute("editsuccessfull"));
		assertEquals(2, mappings(platformOnly).size());
	}
}
