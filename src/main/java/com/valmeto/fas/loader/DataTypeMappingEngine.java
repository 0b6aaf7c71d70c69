/*
 * Reads, filters, inserts, edits and deletes rows of AM_FAS_DATATYPE_MAPPINGS, each mapping a
 * source data type with its length, precision, scale and comparator to a FAS data type. Every
 * query runs through a fresh JdbcTemplate on the dataSource bean of the platform held in
 * homePlatformId, so that id must be set before use; editRow also resets it. Filters are built as
 * AND conditions with bound values, and platform names become ids through AM_PLATFORMS. Form
 * strings carrying "precision,scale" are split by shared helpers.
 */
package com.valmeto.fas.loader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.loader.util.FasDataTypeMapper;

/**
 * DataTypeMappingEngine reads and writes the mappings of source data types to
 * FAS data types (AM_FAS_DATATYPE_MAPPINGS) of each platform; platform id 0,
 * "All Connections", holds the mappings of every platform. It works on the
 * repository of the home platform.
 */
public class DataTypeMappingEngine
{
	/**
	 * Matched ignoring case after trimming; a filter on this name selects platform id 0 instead of
	 * looking the name up.
	 */
	private static final String ALL_CONNECTIONS = "All Connections";

	/**
	 * MAPPER reads these columns by name, so a SELECT handed to getMap needs the same columns.
	 */
	private static final String SELECT = "SELECT MAP_ID, SOURCE_DATATYPE, SOURCE_DATATYPE_LENGTH, SOURCE_DATATYPE_SCALE,"
			+ " SOURCE_DATATYPE_PRECISION, COMP_OPERATOR, FAS_DATATYPE, FAS_DATATYPE_LENGTH, FAS_DATATYPE_SCALE,"
			+ " FAS_DATATYPE_PRECISION, PLATFORM_ID, REP_ID, META_TABLE_ID, FAS_DATATYPE_CATEGORY FROM AM_FAS_DATATYPE_MAPPINGS";

	/**
	 * rs.getInt returns 0 for SQL NULL, so empty length, precision, scale or id columns come back
	 * as 0.
	 */
	private static final RowMapper<FasDataTypeMapper> MAPPER = new RowMapper<FasDataTypeMapper>()
	{
		public FasDataTypeMapper mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			FasDataTypeMapper mapper = new FasDataTypeMapper();
			mapper.setMapId(rs.getInt("MAP_ID"));
			mapper.setSourceDataType(rs.getString("SOURCE_DATATYPE"));
			mapper.setSourceLength(rs.getInt("SOURCE_DATATYPE_LENGTH"));
			mapper.setSourceScale(rs.getInt("SOURCE_DATATYPE_SCALE"));
			mapper.setSourcePrecision(rs.getInt("SOURCE_DATATYPE_PRECISION"));
			mapper.setComparator(rs.getString("COMP_OPERATOR"));
			mapper.setFasDatatype(rs.getString("FAS_DATATYPE"));
			mapper.setFasLength(rs.getInt("FAS_DATATYPE_LENGTH"));
			mapper.setFasScale(rs.getInt("FAS_DATATYPE_SCALE"));
			mapper.setFasPrecision(rs.getInt("FAS_DATATYPE_PRECISION"));
			mapper.setPlatformId(rs.getInt("PLATFORM_ID"));
			mapper.setRepId(rs.getInt("REP_ID"));
			mapper.setMetaTableId(rs.getInt("META_TABLE_ID"));
			mapper.setMappingType(rs.getString("FAS_DATATYPE_CATEGORY"));
			return mapper;
		}
	};

	/**
	 * Picks the dataSource bean every query uses; it stays 0 until set.
	 */
	private int homePlatformId;

	public void setHomePlatformId(int homePlatformId)
	{
		this.homePlatformId = homePlatformId;
	}

	/**
	 * A new template per call looks the dataSource up at that moment, so a changed homePlatformId
	 * takes effect on the next query.
	 */
	private JdbcTemplate jdbc()
	{
		return new JdbcTemplate((DataSource) AMBeanFactory.get("dataSource", homePlatformId));
	}

	/** The names of the platforms. */
	public List<String> getPlatforms()
	{
		return new ArrayList<String>(getPlatformtoid().keySet());
	}

	/** The id of each platform by its name. */
	public Map<String, Integer> getPlatformtoid()
	{
		final Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
		// Grouping by name keeps one id per platform name, the smallest; ordering by name into a
		// LinkedHashMap keeps names sorted for getPlatforms.
		jdbc().query("SELECT PLATFORM_NAME, MIN(PLATFORM_ID) FROM AM_PLATFORMS GROUP BY PLATFORM_NAME ORDER BY 1",
				new RowCallbackHandler()
				{
					public void processRow(ResultSet rs) throws SQLException
					{
						ids.put(rs.getString(1), rs.getInt(2));
					}
				});
		return ids;
	}

	/** The mappings of the platform (all of them when none is named), of the mapping type when one is given. */
	public List<FasDataTypeMapper> getMappingFromDatabase(String platformName, String mappingType)
	{
		// Only the platform and mapping type filters are used; each null leaves its filter out.
		return constructQueryAndGetResultsForFilters(null, platformName, null, null, null, null, null, mappingType, null,
				null);
	}

	/** Whether the platform already maps this source type, length, precision, scale and comparator. */
	public boolean isDuplicate(FasDataTypeMapper mapper)
	{
		// COALESCE makes a NULL stored comparator equal the empty string, and a null comparator is
		// sent as "", so both count as the same comparator.
		return jdbc().queryForObject(
				"SELECT COUNT(*) FROM AM_FAS_DATATYPE_MAPPINGS WHERE PLATFORM_ID = ? AND SOURCE_DATATYPE = ?"
						+ " AND SOURCE_DATATYPE_LENGTH = ? AND SOURCE_DATATYPE_PRECISION = ? AND SOURCE_DATATYPE_SCALE = ?"
						+ " AND COALESCE(COMP_OPERATOR, '') = ?", Integer.class, mapper.getPlatformId(),
				mapper.getSourceDataType(), mapper.getSourceLength(), mapper.getSourcePrecision(), mapper.getSourceScale(),
				mapper.getComparator() == null ? "" : mapper.getComparator()) > 0;
	}

	/** Inserts the mappings, each with a new map id and its mapping type. */
	public boolean insertRows(List<FasDataTypeMapper> mappers)
	{
		for (FasDataTypeMapper mapper : mappers)
		{
			// Mappings are inserted in list order, one statement each; an empty list inserts
			// nothing.
			jdbc().update("INSERT INTO AM_FAS_DATATYPE_MAPPINGS (SOURCE_DATATYPE, SOURCE_DATATYPE_LENGTH,"
					+ " SOURCE_DATATYPE_SCALE, SOURCE_DATATYPE_PRECISION, COMP_OPERATOR, FAS_DATATYPE, FAS_DATATYPE_LENGTH,"
					+ " FAS_DATATYPE_SCALE, FAS_DATATYPE_PRECISION, PLATFORM_ID, REP_ID, META_TABLE_ID, FAS_DATATYPE_CATEGORY)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", mapper.getSourceDataType(), mapper.getSourceLength(),
					mapper.getSourceScale(), mapper.getSourcePrecision(), mapper.getComparator(), mapper.getFasDatatype(),
					mapper.getFasLength(), mapper.getFasScale(), mapper.getFasPrecision(), mapper.getPlatformId(),
					mapper.getRepId(), mapper.getMetaTableId(), mapper.getMappingType());
		}
		// True is returned whatever happened; failures reach the caller as exceptions thrown by
		// JdbcTemplate.
		return true;
	}

	/** The mappings that the SELECT of the mapping columns returns. */
	public List<FasDataTypeMapper> getMap(String selectSql)
	{
		return jdbc().query(selectSql, MAPPER);
	}

	public int deleteRows(int mapId)
	{
		// Returns the rows deleted, 0 when no mapping has that id.
		return jdbc().update("DELETE FROM AM_FAS_DATATYPE_MAPPINGS WHERE MAP_ID = ?", mapId);
	}

	/** The mappings that match the filter* request parameters. */
	public List<FasDataTypeMapper> getFilterMappings(HttpServletRequest request)
	{
		// Missing or blank parameters leave their filter out.
		return constructQueryAndGetResultsForFilters(request.getParameter("filtersourcetype"),
				request.getParameter("filterplatform"), request.getParameter("filteroperator"),
				request.getParameter("filtermultiplier"), request.getParameter("filtersourcelength"),
				request.getParameter("filtersourcescaleprecision"), request.getParameter("filterfastype"),
				request.getParameter("filtermappingtype"), request.getParameter("filterfaslength"),
				request.getParameter("filterfasscaleprecision"));
	}

	/**
	 * Updates a mapping from the form value "map id#@#@source type#@#@source
	 * length#@#@source precision,scale#@#@operator#@#@FAS type#@#@length
	 * multiplier#@#@FAS length#@#@FAS precision,scale"; returns the rows updated.
	 */
	public int editRow(String editformvalue, int homePlatformId)
	{
		// The given platform replaces the field, so later calls on this object also use it.
		this.homePlatformId = homePlatformId;
		// The -1 limit keeps trailing empty fields, so a value ending in empty fields still yields
		// all nine; fewer separators cause an ArrayIndexOutOfBoundsException below.
		String[] values = editformvalue.split("#@#@", -1);
		for (int i = 0; i < values.length; i++)
		{
			values[i] = values[i].trim();
		}
		// Operator gt with multiplier 2 gives "COMPARE:GT;RELATIVE:2"; a multiplier alone gives
		// "RELATIVE:2"; neither gives "", stored as such.
		String comparator = given(values[4]) ? "COMPARE:" + values[4].toUpperCase() : "";
		if (given(values[6]))
		{
			comparator += (given(comparator) ? ";" : "") + "RELATIVE:" + values[6].toUpperCase();
		}
		// "10,2" gives precision 10 and scale 2; blank parts become 0 through number.
		String[] source = precisionAndScale(values[3]);
		String[] fas = precisionAndScale(values[8]);
		// The map id must be numeric; platform, category, rep and table ids are left unchanged.
		return jdbc().update("UPDATE AM_FAS_DATATYPE_MAPPINGS SET SOURCE_DATATYPE = ?, SOURCE_DATATYPE_LENGTH = ?,"
				+ " SOURCE_DATATYPE_PRECISION = ?, SOURCE_DATATYPE_SCALE = ?, COMP_OPERATOR = ?, FAS_DATATYPE = ?,"
				+ " FAS_DATATYPE_LENGTH = ?, FAS_DATATYPE_PRECISION = ?, FAS_DATATYPE_SCALE = ? WHERE MAP_ID = ?",
				values[1].toUpperCase(), number(values[2]), number(source[0]), number(source[1]), comparator,
				values[5].toUpperCase(), number(values[7]), number(fas[0]), number(fas[1]), Integer.parseInt(values[0]));
	}

	/** The mappings that match every value given (source and FAS types as LIKE patterns, ignoring case). */
	public List<FasDataTypeMapper> constructQueryAndGetResultsForFilters(String sourcetype, String platformname,
			String operator, String multiplier, String sourceLength, String scaleAndPrecision, String fastype,
			String mappingType, String fasLength, String fasscaleAndPrecision)
	{
		// 1 = 1 lets every later condition start with AND.
		StringBuilder sql = new StringBuilder(SELECT + " WHERE 1 = 1");
		List<Object> args = new ArrayList<Object>();
		if (given(platformname))
		{
			// An unknown platform name filters on -1 instead of being dropped, so it does not
			// widen the result to every platform.
			Integer platformId = ALL_CONNECTIONS.equalsIgnoreCase(platformname.trim()) ? Integer.valueOf(0)
					: getPlatformtoid().get(platformname.trim());
			condition(sql, args, "PLATFORM_ID = ?", platformId == null ? Integer.valueOf(-1) : platformId);
		}
		if (given(sourcetype))
		{
			// The value is a LIKE pattern, so % and _ act as wildcards; both sides are
			// upper-cased.
			condition(sql, args, "UPPER(SOURCE_DATATYPE) LIKE ?", sourcetype.trim().toUpperCase());
		}
		if (given(operator))
		{
			// The operator matches the start of the comparator, as gt against
			// "COMPARE:GT;RELATIVE:2".
			condition(sql, args, "COMP_OPERATOR LIKE ?", "COMPARE:" + operator.trim().toUpperCase() + "%");
		}
		if (given(multiplier))
		{
			// The multiplier matches the end, where editRow puts the RELATIVE part.
			condition(sql, args, "COMP_OPERATOR LIKE ?", "%RELATIVE:" + multiplier.trim().toUpperCase());
		}
		if (given(fastype))
		{
			condition(sql, args, "UPPER(FAS_DATATYPE) LIKE ?", fastype.trim().toUpperCase());
		}
		if (given(mappingType))
		{
			// The mapping type compares exactly, case included.
			condition(sql, args, "FAS_DATATYPE_CATEGORY = ?", mappingType.trim());
		}
		// Each condition appends its SQL and its value together, so args stay in placeholder
		// order.
		lengthPrecisionAndScale(sql, args, "SOURCE_DATATYPE", sourceLength, scaleAndPrecision);
		lengthPrecisionAndScale(sql, args, "FAS_DATATYPE", fasLength, fasscaleAndPrecision);
		return jdbc().query(sql.append(" ORDER BY MAP_ID").toString(), MAPPER, args.toArray());
	}

	/** Adds the conditions on the length, precision and scale ("precision,scale") columns of the prefix that are given. */
	private static void lengthPrecisionAndScale(StringBuilder sql, List<Object> args, String prefix, String length,
			String precisionScale)
	{
		// Precision and scale come from one "precision,scale" value; "10" filters on precision
		// only.
		String[] values = { length, precisionAndScale(precisionScale)[0], precisionAndScale(precisionScale)[1] };
		String[] columns = { "_LENGTH", "_PRECISION", "_SCALE" };
		for (int i = 0; i < values.length; i++)
		{
			if (given(values[i]))
			{
				// A non-numeric value throws NumberFormatException.
				condition(sql, args, prefix + columns[i] + " = ?", number(values[i]));
			}
		}
	}

	private static void condition(StringBuilder sql, List<Object> args, String condition, Object value)
	{
		sql.append(" AND ").append(condition);
		args.add(value);
	}

	/** "precision,scale" (or "precision") as {precision, scale}, "" where missing. */
	private static String[] precisionAndScale(String value)
	{
		// null becomes "", giving {"", ""}; "10," gives {"10", ""}; parts after the second are
		// ignored.
		String[] parts = (value == null ? "" : value).split(",", -1);
		return new String[] { parts[0].trim(), parts.length > 1 ? parts[1].trim() : "" };
	}

	private static boolean given(String value)
	{
		// A whitespace-only value counts as not given.
		return value != null && value.trim().length() > 0;
	}

	private static int number(String value)
	{
		// Blank yields 0, which editRow stores for empty fields.
		return given(value) ? Integer.parseInt(value.trim()) : 0;
	}
}
