/*
 * Serves the DataTypeConfig view, where data type mappings held through DataTypeMappingEngine are
 * listed, added, deleted, filtered and edited. Most handlers reload platform names and ids with
 * getPlatformsAndIds. They then fetch a mapping list, either by platform and mapping type or by
 * filter criteria, and run processMapList to turn each stored comparator string into display
 * fields. Each puts the list in the model with page-size and page-count entries. saveNewDatatype,
 * delMapId and filterAndReturn call getMappings for the base model, then add or replace entries.
 * While filterAndReturn or editDataType runs, filterSearch is true, which makes getMappings return
 * before loading its own list.
 */
package com.valmeto.fas.web;

import com.valmeto.fas.loader.DataTypeMappingEngine;
import com.valmeto.fas.loader.util.FasDataTypeMapper;
import com.valmeto.fas.util.SandConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Spring MultiActionController for the DataTypeConfig view. Handlers keep platforms,
 * PlatformNameIdMap, dataTypeMapList, filterSearch and duplicateRowid in instance fields, so the
 * handlers that use them are synchronized: one request at a time sets and reads them.
 */
public class DataTypeConfigController extends MultiActionController implements
		SandConstants {
	/**
	 * Platform names from the engine; every getPlatformsAndIds call replaces this list, and it
	 * goes to the view as platformList.
	 */
	List<String> platforms;
	/**
	 * Maps platform name to numeric id. processMapList searches it by value to name a row's
	 * platform, and insertIntoDatabase looks up the selected platform's id in it.
	 */
	Map<String, Integer> PlatformNameIdMap;
	/**
	 * The list last loaded, by platform and type or by a filter query; processMapList changes its
	 * elements in place before they go into the model.
	 */
	List<FasDataTypeMapper> dataTypeMapList;
	/**
	 * True only while filterAndReturn or editDataType runs; it makes getMappings stop after the
	 * platform and selection entries.
	 */
	boolean filterSearch;
	/**
	 * Set to 0 at the start of saveNewDatatype and to a nonzero value by insertIntoDatabase when
	 * the engine reports a duplicate; saveNewDatatype only tests it against 0.
	 */
	int duplicateRowid;
	protected transient Log logger = LogFactory.getLog(getClass());
	/**
	 * Passed to the engine before filter queries and to editRow.
	 */
	private int homePlatformId;

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}

	/**
	 * Shows the platform list and echoes the chosen platform and mapping type back, without
	 * loading any mappings.
	 */
	public synchronized ModelAndView getPlatforms(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		String platformName = request.getParameter("selectPlatform");
		String mappingType = request.getParameter("selectmappingType");
		try {
			getPlatformsAndIds();
			// Instantiation of ModelAndView
			modelAndView = new ModelAndView("DataTypeConfig");
			modelAndView.addObject("platformList", platforms);
			modelAndView.addObject("selectedplatform", platformName);
			modelAndView.addObject("mappingType", mappingType);
			modelAndView.addObject("idmap", PlatformNameIdMap);
		} catch (Exception e) {
			// The exception is logged and dropped, so a failure returns a null ModelAndView.
			logger.info(e);
		}
		return modelAndView;

	}

	/**
	 * Returns the DataTypeConfig view with an empty model.
	 */
	public ModelAndView newtype(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;
		modelAndView = new ModelAndView("DataTypeConfig");
		return modelAndView;

	}

	/**
	 * Returns the DataTypeConfig view with an empty model.
	 */
	public ModelAndView oldtype(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;

		modelAndView = new ModelAndView("DataTypeConfig");
		return modelAndView;

	}

	// Gets the mapping from the database
	public synchronized ModelAndView getMappings(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = null;

		try {
			getPlatformsAndIds();
			// Instantiation of ModelAndView
			modelAndView = new ModelAndView("DataTypeConfig");
			modelAndView.addObject("platformList", platforms);
			modelAndView.addObject("idmap", PlatformNameIdMap);

			// to restore selected page size
			String pageSize = request.getParameter("pagesize");
			// A missing pagesize means 10. A non-numeric one throws NumberFormatException, and the
			// view then gets only platformList and idmap.
			int pagesizeint = 0;
			if (pageSize == null) {
				pagesizeint = 10;
			} else
				pagesizeint = Integer.parseInt(pageSize);

			String platformName = "";
			// Whenever selectPlatform is absent, filterplatform is used, whether or not
			// filterSearch is set; otherwise selectPlatform is used.
			if (filterSearch && request.getParameter("selectPlatform") == null) {
				platformName = request.getParameter("filterplatform");
			} else if (request.getParameter("selectPlatform") == null)
				platformName = request.getParameter("filterplatform");
			else
				platformName = request.getParameter("selectPlatform");

			String mappingType = request.getParameter("selectmappingType");
			logger.debug("platform is " + platformName);
			modelAndView.addObject("selectedplatform", platformName);

			modelAndView.addObject("mappingType", mappingType);

			// Called from filterAndReturn, this stops here; that caller adds the filtered list,
			// page count and page size itself.
			if (filterSearch)
				return modelAndView;

			// Loads rows for the chosen platform and mapping type into the shared field.
			// processMapList then rewrites those same objects before they are added to the model.
			getMappingsFromEngine(platformName, mappingType);
			processMapList();
			// Add the data type mapping list to the modelAndView

			modelAndView.addObject("mapperList", dataTypeMapList);

			// This rounds up: 20 rows with page size 10 give 2 pages, and 25 rows give 3. A page
			// size of 0 with a non-empty list throws ArithmeticException, which the catch only prints.
			if (dataTypeMapList.size() > pagesizeint)

				modelAndView.addObject("totalPages", (dataTypeMapList.size() + pagesizeint - 1)
						/ pagesizeint);
			else

				modelAndView.addObject("totalPages", 1);

			// Sent back so the view keeps the page size the user picked.
			modelAndView.addObject("previouspagesize", pagesizeint);

		} catch (Exception e) {

			// Failures are only printed, and the partly filled model is still returned.
			e.printStackTrace();
		}

		return modelAndView;
	}

	/**
	 * Sets each row's connection name and splits its stored comparator into a display comparator
	 * and a multiplier. For example, "COMPARE:GREATER THAN;RELATIVE:2" gives multiplier "2" and
	 * comparator "GREATER THAN". "RELATIVE:2" gives multiplier "2" and comparator "-".
	 * "COMPARE:EQUALS" gives "" and "EQUALS". A null comparator gives "" and "-".
	 */
	private void processMapList() {
		for (FasDataTypeMapper mapper : dataTypeMapList) {
			try {
				int platformId = mapper.getPlatformId();
				// Id 0 is the value insertIntoDatabase stores for "All Connections".
				if (platformId == 0) {
					mapper.setConnectionName("All Connections");
				} else {
					Set<String> platformnames = PlatformNameIdMap.keySet();
					for (String platformname : platformnames) {
						// The Integer from the map is unboxed, so ids are compared by value. If
						// several names share the id, the last one met in key iteration wins. If
						// none matches, the connection name is left as loaded.
						if (PlatformNameIdMap.get(platformname) == platformId) {
							mapper.setConnectionName(platformname);
						}
					}
				}
				if (mapper.getComparator() == null) {
					mapper.setMultiplier("");
					mapper.setComparator("");
				} else {
					logger.debug("comparator is " + mapper.getComparator());
					if (mapper.getComparator().contains("RELATIVE")) {
						// The multiplier is the text after the last colon, which is the RELATIVE
						// part whether or not a COMPARE part comes first.
						mapper.setMultiplier(mapper.getComparator().substring(
								mapper.getComparator().lastIndexOf(":") + 1));
						if (!mapper.getComparator().contains("COMPARE")) {
							mapper.setComparator("");
						}
					} else
						mapper.setMultiplier("");

					// With a ";" the operator is the text between the first colon and the
					// semicolon; without one it is everything after the first colon.
					if (mapper.getComparator().contains("COMPARE")) {
						if (mapper.getComparator().contains(";")) {
							String compareis = mapper.getComparator();
							compareis = compareis.substring(
									compareis.indexOf(":") + 1, compareis
											.indexOf(";"));
							mapper.setComparator(compareis);
						} else {
							String compareis = mapper.getComparator();
							compareis = compareis.substring(compareis
									.indexOf(":") + 1);

							mapper.setComparator(compareis);
						}

					} else
						mapper.setComparator("");

				}

				// An empty comparator is replaced by "-"; any non-empty value is kept.
				if (((mapper != null && mapper.getComparator() != null && mapper
						.getComparator().contains(":")) || (mapper
						.getComparator() != null && !"".equalsIgnoreCase(mapper
						.getComparator())))) {

				} else {
					mapper.setComparator("-");

				}
			} catch (Exception e) {
				// An error in one row is logged and printed, and the loop goes on, so the other
				// rows are still processed.
				logger.debug(e.getMessage() + " for mapid "
						+ mapper.getMapId());
				e.printStackTrace();
			}
		}
	}

	// For saving new data type
	public synchronized ModelAndView saveNewDatatype(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Cleared so a duplicate seen on an earlier save is not reported for this one.
		duplicateRowid = 0;
		ModelAndView modelAndView = new ModelAndView("DataTypeConfig");
		StringBuffer output = new StringBuffer();
		try {
			// Instantiation of ModelAndView
			modelAndView = new ModelAndView("DataTypeConfig");
			getPlatformsAndIds();

			// Instantiation of ModelAndView
			modelAndView = new ModelAndView("DataTypeConfig");
			modelAndView.addObject("platformList", platforms);
			modelAndView.addObject("idmap", PlatformNameIdMap);
			// Builds one log line listing every submitted field, for tracing the insert.
			output.append("data inserted is ");
			String platformName = "";
			if (filterSearch && request.getParameter("selectPlatform") == null) {
				platformName = request.getParameter("filterplatform");
			} else if (request.getParameter("selectPlatform") == null)
				platformName = request.getParameter("filterplatform");
			else
				platformName = request.getParameter("selectPlatform");

			String mappingType = request.getParameter("selectmappingType");

			output.append(" platform is " + platformName);

			modelAndView.addObject("mappingType", mappingType);
			output.append(" mapping type is " + mappingType);

			output.append(" src type *"
					+ request.getParameter("sourcedatatype1"));
			output.append("* optr " + request.getParameter("operator1"));
			output.append(" src length"
					+ request.getParameter("sourcelength1"));
			output.append(" src prec,scl "
					+ request.getParameter("precisionscale1"));
			output.append(" fas type "
					+ request.getParameter("fasdatatype1"));
			output.append(" len mulplr "
					+ request.getParameter("lengthmultiplier1"));
			output.append(" fas len " + request.getParameter("faslength1"));
			output.append(" fas prec,scal "
					+ request.getParameter("fasprecisionscale1"));

			logger.info(output);
			// getMappings fills the model with the list as it stood before the insert. The list,
			// page count and page size are replaced after the insert further down, since addObject
			// with an existing name overwrites the entry.
			modelAndView = getMappings(request, response);

			// Clears the selectedplatform value that getMappings set.
			modelAndView.addObject("selectedplatform", "");

			// rowadded is false both for a duplicate and for a failed insert; duprowid is added
			// only in the duplicate case.
			if (insertIntoDatabase(request)) {
				modelAndView.addObject("rowadded", "true");

			} else {
				modelAndView.addObject("rowadded", "false");

				if (duplicateRowid != 0)
					modelAndView.addObject("duprowid", "true");
			}

			// Reloaded after the insert so the new row is in the list shown.
			getMappingsFromEngine(platformName, mappingType);
			processMapList();
			// Add the data type mapping list to the modelAndView
			modelAndView.addObject("mapperList", dataTypeMapList);

			// to restore selected page size
			String pageSize = request.getParameter("pagesize");
			int pagesizeint = 0;
			if (pageSize == null) {

				pagesizeint = 10;
			} else
				pagesizeint = Integer.parseInt(pageSize);

			if (dataTypeMapList.size() > pagesizeint)

				modelAndView.addObject("totalPages", (dataTypeMapList.size() + pagesizeint - 1)
						/ pagesizeint);
			else

				modelAndView.addObject("totalPages", 1);

			modelAndView.addObject("previouspagesize", pagesizeint);

			// for alert
			modelAndView.addObject("sourcetype", request.getParameter(
					"sourcedatatype1").toUpperCase());
			modelAndView.addObject("fastype", request.getParameter(
					"fasdatatype1").toUpperCase());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return modelAndView;
	}

	/**
	 * Creates a new engine on each call and replaces both platform fields.
	 */
	private void getPlatformsAndIds() {
		// get the platforms and their id map
		DataTypeMappingEngine dtmapengine = new DataTypeMappingEngine();

		platforms = dtmapengine.getPlatforms();

		logger.debug("controllers get the platforms ...");
		PlatformNameIdMap = dtmapengine.getPlatformtoid();

	}

	// Gets the mappings from datatype mapping engine
	private void getMappingsFromEngine(String platformName, String mappingType) {
		// Replaces the shared list with the engine's result. platformName is null when neither
		// selectPlatform nor filterplatform was sent.
		DataTypeMappingEngine dtmapengine = new DataTypeMappingEngine();
		dataTypeMapList = dtmapengine.getMappingFromDatabase(platformName,
				mappingType);
	}

	// Inserts a new mapping into the database
	private boolean insertIntoDatabase(HttpServletRequest request) {
		// Builds one FasDataTypeMapper from the form fields ending in "1", checks it for a
		// duplicate and inserts it. The result is false on a duplicate, a failed insert or any
		// exception, which is caught here.
		boolean inserted = false;
		try {
			DataTypeMappingEngine dtmapengine = new DataTypeMappingEngine();
			FasDataTypeMapper mapper = new FasDataTypeMapper();
			String platformname = request.getParameter("selectPlatform");
			int platformid = 0;
			// "All Connections", in any case, stores id 0. Any other name is looked up, and a name
			// missing from the map unboxes null and throws, so false is returned.
			if (!"All Connections".equalsIgnoreCase(platformname)) {
				getPlatformsAndIds();
				platformid = PlatformNameIdMap.get(platformname);
			}
			mapper.setPlatformId(platformid);
			mapper.setMappingType(request.getParameter("selectmappingType"));

			mapper.setSourceDataType(request.getParameter("sourcedatatype1")
					.toUpperCase());
			// An empty length stores 0; an absent parameter reaches parseInt and throws.
			if (!"".equalsIgnoreCase(request.getParameter("sourcelength1")))
				mapper.setSourceLength(Integer.parseInt(request
						.getParameter("sourcelength1")));
			else
				mapper.setSourceLength(0);
			// precisionscale1 is read as "precision,scale": "10,2" gives precision 10 and scale 2;
			// "10" gives 10 and 0; ",2" gives 0 and 2. "10," splits into one element, so reading
			// the scale throws.
			if ("".equals(request.getParameter("precisionscale1"))) {
				mapper.setSourceScale(0);
				mapper.setSourcePrecision(0);
			} else if (request.getParameter("precisionscale1").contains(",")) {
				String scaleandprecision[] = request.getParameter(
						"precisionscale1").split(",");
				if (!"".equalsIgnoreCase(scaleandprecision[0]))
					mapper.setSourcePrecision(Integer
							.parseInt(scaleandprecision[0]));
				else
					mapper.setSourcePrecision(0);

				if (!(scaleandprecision[1].equalsIgnoreCase("")))
					mapper.setSourceScale(Integer
							.parseInt(scaleandprecision[1]));
				else
					mapper.setSourceScale(0);
			} else {

				mapper.setSourceScale(0);
				mapper.setSourcePrecision(Integer.parseInt(request
						.getParameter("precisionscale1")));
			}
			mapper.setFasDatatype(request.getParameter("fasdatatype1")
					.toUpperCase());

			// for having comparator as empty at the start
			String operator = "";
			// Only these three operators, in any case, produce a compare part; "greater than"
			// becomes "COMPARE:GREATER THAN". Any other value leaves it empty, and a missing
			// operator1 throws.
			if (request.getParameter("operator1").equalsIgnoreCase(
					"greater than")
					|| request.getParameter("operator1").equalsIgnoreCase(
							"less than")
					|| request.getParameter("operator1").equalsIgnoreCase(
							"equals")) {

				operator = "COMPARE:"
						+ request.getParameter("operator1").toUpperCase();

			}

			String relative = "";

			// A multiplier containing "custom" in any case is skipped. Any other non-empty value
			// becomes a RELATIVE part, joined with ";" after a compare part: "equals" with "2"
			// gives "COMPARE:EQUALS;RELATIVE:2", which processMapList splits apart again.
			if ((request.getParameter("lengthmultiplier1") != null)
					&& !request.getParameter("lengthmultiplier1")
							.toUpperCase().contains("CUSTOM")) {
				String relativeop = request.getParameter("lengthmultiplier1");
				if (!(relativeop.equalsIgnoreCase(""))
						|| request.getParameter("lengthmultiplier1")
								.equalsIgnoreCase("custom")) {

					if (operator.contains("COMPARE:"))
						relative = ";RELATIVE:" + relativeop.toUpperCase();
					else
						relative = "RELATIVE:" + relativeop.toUpperCase();
				}// if for not equal to ""
			}
			mapper.setComparator(operator.toUpperCase()
					+ relative.toUpperCase());
			// CLOB and BLOB rows get no fas length here. For other types, an empty or null length,
			// or one containing x or X, stores 0; anything else is parsed.
			if (!"CLOB".equalsIgnoreCase(request.getParameter("fasdatatype1"))
					&& !"BLOB".equalsIgnoreCase(request
							.getParameter("fasdatatype1"))) {

				if (!"".equalsIgnoreCase(request.getParameter("faslength1"))) {
					int faslength = 0;
					String faslengtha = request.getParameter("faslength1");
					if ((faslengtha == null)
							|| faslengtha.contains("X")
							|| faslengtha.contains("x")) {
						mapper.setFasLength(0);
					} else {
						faslength = Integer.parseInt(faslengtha);
						mapper.setFasLength(faslength);
					}

				} else
					mapper.setFasLength(0);

			}// if for not clob or blob type mappings
			// VARCHAR and CHAR get precision and scale 0. The listed types get length, precision
			// and scale 0, which overwrites any length set above. Every other type reads
			// "precision,scale": "12,4" gives 12 and 4, and input without a comma gives 0 and 0.
			if (!"VARCHAR".equalsIgnoreCase(request
					.getParameter("fasdatatype1"))
					&& !"CHAR".equalsIgnoreCase(request
							.getParameter("fasdatatype1"))) {

				if ((!("CLOB".equalsIgnoreCase(request
						.getParameter("fasdatatype1"))
						|| "BLOB".equalsIgnoreCase(request
								.getParameter("fasdatatype1"))
						|| "INTEGER".equalsIgnoreCase(request
								.getParameter("fasdatatype1"))
						|| "SMALLINT".equalsIgnoreCase(request
								.getParameter("fasdatatype1"))
						|| "REAL".equalsIgnoreCase(request
								.getParameter("fasdatatype1"))
						|| "DOUBLE PRECISION".equalsIgnoreCase(request
								.getParameter("fasdatatype1"))
						|| "TIMESTAMP".equalsIgnoreCase(request
								.getParameter("fasdatatype1"))
						|| "DATE".equalsIgnoreCase(request
								.getParameter("fasdatatype1")) || "TIME"
						.equalsIgnoreCase(request
								.getParameter("fasdatatype1"))))) {

					if ((request.getParameter("fasprecisionscale1") != null)
							&& request.getParameter("fasprecisionscale1")
									.contains(",")
							&& !"".equalsIgnoreCase(request
									.getParameter("fasprecisionscale1"))
							&& !",".equalsIgnoreCase(request
									.getParameter("fasprecisionscale1"))) {
						String fasscaleprecision[] = request.getParameter(
								"fasprecisionscale1").split(",");
						mapper.setFasScale(Integer
								.parseInt(fasscaleprecision[1]));
						mapper.setFasPrecision(Integer
								.parseInt(fasscaleprecision[0]));

					} else {// no comma in fasprecisionscale

						mapper.setFasScale(0);
						mapper.setFasPrecision(0);

					}
				} else {
					mapper.setFasLength(0);
					mapper.setFasPrecision(0);
					mapper.setFasScale(0);
				}
			}// if for not varchar or char
			else {
				mapper.setFasScale(0);
				mapper.setFasPrecision(0);

			}

			// Rows added from this form always carry rep id and meta table id 0.
			mapper.setRepId(0);
			mapper.setMetaTableId(0);
			List<FasDataTypeMapper> mapperList = new ArrayList<FasDataTypeMapper>();
			mapperList.add(mapper);
			// The duplicate check runs before insertRows; a duplicate sets the flag and skips the
			// insert.
			if (!dtmapengine.isDuplicate(mapper))
				inserted = dtmapengine.insertRows(mapperList);
			else {
				duplicateRowid = 99999;
				inserted = false;
			}

		} catch (Exception e) {
			logger.info(e);
			e.printStackTrace();
		}
		return inserted;
	}

	public synchronized ModelAndView delMapId(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView("");
		String sourcetype = null;
		String fastype = null;
		boolean deleted = false;
		try {
			logger.info("mapid to delete is "
					+ request.getParameter("mapidtext"));
			// mapidtext must parse as an int; otherwise nothing is deleted and deleted stays
			// false.
			int mapId = Integer.parseInt(request.getParameter("mapidtext"));
			DataTypeMappingEngine dtmapengine = new DataTypeMappingEngine();

			String selectClause = "SELECT MAP_ID,SOURCE_DATATYPE,SOURCE_DATATYPE_LENGTH,SOURCE_DATATYPE_SCALE,SOURCE_DATATYPE_PRECISION,COMP_OPERATOR,FAS_DATATYPE,FAS_DATATYPE_LENGTH,FAS_DATATYPE_SCALE,FAS_DATATYPE_PRECISION,PLATFORM_ID,REP_ID,META_TABLE_ID,FAS_DATATYPE_CATEGORY FROM AM_FAS_DATATYPE_MAPPINGS WHERE MAP_ID = "
					+ mapId;
			// The row is read before deleting so its types can go in the alert. An id with no row
			// makes get(0) throw before deleteRows runs, which leaves both types null.
			List<FasDataTypeMapper> mapp = dtmapengine.getMap(selectClause);
			FasDataTypeMapper map = mapp.get(0);
			sourcetype = map.getSourceDataType();
			fastype = map.getFasDatatype();

			dtmapengine.deleteRows(mapId);
			// Set as soon as deleteRows returns without throwing.
			deleted = true;

		} catch (Exception e) {
			logger.info(e);
			e.printStackTrace();
		}

		// The list is reloaded even when the delete failed; "deletesucess" tells which.
		modelAndView = getMappings(request, response);
		// for alert
		modelAndView.addObject("delsourcetype", sourcetype);
		// The alert entries are added after getMappings so they land in the model it returns.
		modelAndView.addObject("delfastype", fastype);
		modelAndView.addObject("deletesucess", String.valueOf(deleted));

		return modelAndView;
	}

	public synchronized ModelAndView filterAndReturn(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Set before getMappings so that call returns without loading the unfiltered list. It is
		// cleared at the end, which is always reached because the body catches its exceptions.
		filterSearch = true;
		logger.info("in the method getfilters...");
		ModelAndView modelAndView = null;
		try {

			// Copies filterplatform into a request attribute. getMappings reads parameters, and
			// with selectPlatform absent it already falls back to filterplatform.
			request.setAttribute("selectPlatform", request
					.getParameter("filterplatform"));
			logger.info("platformselected is "
					+ request.getAttribute("selectPlatform"));
			modelAndView = getMappings(request, response);
			DataTypeMappingEngine dtmapengine = new DataTypeMappingEngine();
			dtmapengine.setHomePlatformId(homePlatformId);
			// The engine builds the filter query from the request itself, after the home platform
			// id is set on it.
			dataTypeMapList = dtmapengine.getFilterMappings(request);
			processMapList();
			// restore all selections
			modelAndView.addObject("restoresourcetype", request
					.getParameter("filtersourcetype"));
			// These restore entries echo the filter inputs so the form shows them again.
			modelAndView.addObject("restoreoperator", request
					.getParameter("filteroperator"));
			modelAndView.addObject("restoremultiplier", request
					.getParameter("filtermultiplier"));
			modelAndView.addObject("restoresourcelength", request
					.getParameter("filtersourcelength"));
			modelAndView.addObject("restoresourcescaleprecision", request
					.getParameter("filtersourcescaleprecision"));
			modelAndView.addObject("restorefastype", request
					.getParameter("filterfastype"));
			modelAndView.addObject("restoremappingtype", request
					.getParameter("filtermappingtype"));
			modelAndView.addObject("restorefaslength", request
					.getParameter("filterfaslength"));
			modelAndView.addObject("restorefasscaleprecision", request
					.getParameter("filterfasscaleprecision"));
			if (dataTypeMapList != null && dataTypeMapList.size() == 0) {

			}
			modelAndView.addObject("mapperList", dataTypeMapList);

			// This handler takes its page size from filterpagesize, not pagesize.
			String pageSize = request.getParameter("filterpagesize");
			int pagesizeint = 0;
			if (pageSize == null) {
				pagesizeint = 10;
			} else
				pagesizeint = Integer.parseInt(pageSize);

			// The same page count as getMappings: 20 rows at size 10 give 2 pages.
			if (dataTypeMapList.size() <= pagesizeint)
				modelAndView.addObject("totalPages", 1);
			else
				modelAndView.addObject("totalPages", (dataTypeMapList.size() + pagesizeint - 1)
						/ pagesizeint);

			modelAndView.addObject("previouspagesize", pagesizeint);

		} catch (Exception e) {

			e.printStackTrace();

		}
		filterSearch = false;
		return modelAndView;
	}

	public synchronized ModelAndView editDataType(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Held true for the whole edit and cleared in finally, so it is reset even when the
		// exception is rethrown.
		filterSearch = true;
		ModelAndView modelAndView = null;
		try {
			DataTypeMappingEngine dtmapeng = new DataTypeMappingEngine();
			logger
					.info("filter values for edit datatype :: "
							+ request.getParameter("filtervalues"));
			// filtervalues must hold at least ten "#@#@"-separated fields, in this order:
			// platform, source type, operator, source length, scale/precision, mapping type,
			// multiplier, fas type, fas length, fas scale/precision; empty trailing fields count.
			// Fewer fields throw after the row has already been edited, and the request fails.
			String args[] = request.getParameter("filtervalues").split("#@#@", -1);
			// The platform is the first filtervalues field; it goes to the view as
			// selectedplatform and into the filter query.
			String platformname = args[0].trim();

			dtmapeng.getPlatforms();
			// editRow receives the raw editformvalue string; its row count decides
			// editsuccessfull.
			int rowsUpdated = dtmapeng.editRow(request.getParameter("editformvalue"),
					homePlatformId);
			logger.info("no of rows updated are " + rowsUpdated);

			String sourcetype = args[1].trim();
			String operator = args[2].trim();
			String sourceLength = args[3].trim();
			String scaleAndPrecision = args[4].trim();
			String mappingType = args[5].trim();
			String multiplier = args[6].trim();
			String fastype = args[7].trim();
			String fasLength = args[8].trim();
			String fasscaleAndPrecision = args[9].trim();

			// Instantiation of ModelAndView
			getPlatformsAndIds();

			modelAndView = new ModelAndView("DataTypeConfig");
			modelAndView.addObject("platformList", this.platforms);
			modelAndView.addObject("idmap", PlatformNameIdMap);
			modelAndView.addObject("selectedplatform", platformname);

			modelAndView.addObject("mappingType", mappingType);

			dtmapeng.setHomePlatformId(homePlatformId);
			// Reruns the filter with the ten restored fields so the view shows the filtered list
			// after the edit.
			dataTypeMapList = dtmapeng.constructQueryAndGetResultsForFilters(
					sourcetype, platformname, operator, multiplier,
					sourceLength, scaleAndPrecision, fastype, mappingType,
					fasLength, fasscaleAndPrecision);
			processMapList();
			modelAndView.addObject("mapperList", dataTypeMapList);

			modelAndView.addObject("restoresourcetype", sourcetype);
			modelAndView.addObject("restoreoperator", operator);
			modelAndView.addObject("restoremultiplier", multiplier);
			modelAndView.addObject("restoresourcelength", sourceLength);
			modelAndView
					.addObject("restoresourcescaleprecision", scaleAndPrecision);
			modelAndView.addObject("restorefastype", fastype);
			modelAndView.addObject("restoremappingtype", mappingType);
			modelAndView.addObject("restorefaslength", fasLength);
			modelAndView.addObject("restorefasscaleprecision", fasscaleAndPrecision);
			// to restore selected page size
			String pageSize = request.getParameter("pagesize");
			int pagesizeint = 0;
			if (pageSize == null) {
				pagesizeint = 10;
			} else
				pagesizeint = Integer.parseInt(pageSize);

			if (dataTypeMapList.size() > pagesizeint)
				modelAndView.addObject("totalPages", (dataTypeMapList.size() + pagesizeint - 1)
						/ pagesizeint);
			else
				modelAndView.addObject("totalPages", 1);

			modelAndView.addObject("previouspagesize", pagesizeint);
			// editformvalue uses the same separator; field 1 is the source type and field 5 the
			// fas type shown in the alert. Fewer than six fields throws after the row was updated.
			String arguments[] = request.getParameter("editformvalue").split(
					"#@#@", -1);
			String srcdatatype = arguments[1];
			String fasdatatype = arguments[5];
			// Any count of one or more counts as success.
			if (rowsUpdated >= 1)
				modelAndView.addObject("editsuccessfull", "true");
			else
				modelAndView.addObject("editsuccessfull", "false");

			modelAndView.addObject("editedsourcetype", srcdatatype);
			modelAndView.addObject("editedfastype", fasdatatype);

		} catch (Exception e) {

			e.printStackTrace();
			// Unlike the other handlers, this one rethrows, so the failure reaches the framework
			// instead of returning a partly filled model.
			throw e;
		} finally {
			filterSearch = false;
		}
		return modelAndView;

	}
}
