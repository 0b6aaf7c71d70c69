/*
 * Checks whether a formatting pattern from a request suits a column data type by building a
 * DecimalFormat or SimpleDateFormat from it and formatting a sample value. The request handler
 * reads the dataType and dataFormat parameters and passes them to the validator. On failure it
 * writes an escaped message and sends status 201; otherwise it sets status 200. The type names are
 * looked up in two static lists that are filled once, when the class loads.
 */
package com.valmeto.fas.web;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.util.HtmlUtils;

public class DataFormatController extends AbstractController {

    /**
     * Type names whose patterns are checked as number formats. Lookup upper-cases dataType first,
     * so "integer" matches INTEGER.
     */
    private static List<String> numberFormatColumnTypeList = new ArrayList<String>();
    /**
     * Date and time types. Each TIMESTAMP(n) precision is listed on its own because lookup is an
     * exact string match, so "TIMESTAMP(10)" matches neither list.
     */
    private static List<String> dateFormatColumnTypeList = new ArrayList<String>();
    static {
        numberFormatColumnTypeList.add("TINYINT");
        numberFormatColumnTypeList.add("SMALLINT");
        numberFormatColumnTypeList.add("INTEGER");
        numberFormatColumnTypeList.add("BIGINT");
        numberFormatColumnTypeList.add("TINYINT");
        numberFormatColumnTypeList.add("FLOAT");
        numberFormatColumnTypeList.add("REAL");
        numberFormatColumnTypeList.add("DOUBLE");
        numberFormatColumnTypeList.add("NUMERIC");
        numberFormatColumnTypeList.add("DECIMAL");
        numberFormatColumnTypeList.add("NUMBER");
        numberFormatColumnTypeList.add("MONEY");
        numberFormatColumnTypeList.add("SMALLMONEY");

        dateFormatColumnTypeList.add("DATE");
        dateFormatColumnTypeList.add("TIME");
        dateFormatColumnTypeList.add("TIMESTAMP");
        dateFormatColumnTypeList.add("DATETIME");
        dateFormatColumnTypeList.add("TIMESTAMP(0)");
        dateFormatColumnTypeList.add("TIMESTAMP(1)");
        dateFormatColumnTypeList.add("TIMESTAMP(2)");
        dateFormatColumnTypeList.add("TIMESTAMP(3)");
        dateFormatColumnTypeList.add("TIMESTAMP(4)");
        dateFormatColumnTypeList.add("TIMESTAMP(5)");
        dateFormatColumnTypeList.add("TIMESTAMP(6)");
        dateFormatColumnTypeList.add("TIMESTAMP(7)");
        dateFormatColumnTypeList.add("TIMESTAMP(8)");
        dateFormatColumnTypeList.add("TIMESTAMP(9)");

    }

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String dataType = request.getParameter("dataType");
        String dataFormat = request.getParameter("dataFormat");
        if(!isValidDataFormat(dataType, dataFormat)) {
            // Escaping keeps the echoed request values from being read as HTML, both in the body
            // and in the sendError message.
            String message = HtmlUtils.htmlEscape(dataFormat + " is not a valid format for " + dataType);
            response.getOutputStream().println(message);
            response.sendError(201, message);
            response.flushBuffer();
        } else {
            response.setStatus(HttpServletResponse.SC_OK);
            response.flushBuffer();
        }
        // Returning null tells Spring MVC that the response was written directly and no view is
        // rendered.
        return null;
    }

    // A pattern is considered valid if formatting a sample value with it does not fail.
    private boolean isValidDataFormat(String dataType, String dataFormat) {
        // A null parameter, or a type in neither list, falls through to true. For example,
        // dataType "VARCHAR" accepts any pattern.
        if(dataType != null && dataFormat != null) {
            if(numberFormatColumnTypeList.contains(dataType.toUpperCase())) {
                try {
                    // A malformed pattern such as "#.#.#" makes the constructor throw, and
                    // formatting zero exercises the pattern further.
                    DecimalFormat numberFormatter = new DecimalFormat(dataFormat);
                    String sampleFormatOutput = numberFormatter.format(0);
                } catch (Throwable t) {
                    return false;
                }
            } else if(dateFormatColumnTypeList.contains(dataType.toUpperCase())) {
                try {
                    // An unknown pattern letter such as "q" makes the constructor throw.
                    // Formatting the current time is the sample check.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat(dataFormat);
                    String sampleFormatOutput = dateFormatter.format(Calendar.getInstance().getTime());
                } catch (Throwable t) {
                    return false;
                }
            }
        }
        return true;
    }
    
}
