/*
 * Streams one large-object cell from an archived repository back to the browser as a file
 * download. The request's lobCriteriaText is decoded from its x00NN placeholders and parsed by
 * Gson into LobColumnCriteriaBean entries. Those entries fill a SELECT template whose key value is
 * bound as a parameter. On the FAS platform the column is read from the first result row as a
 * CLOB, BLOB or raw binary stream; on LEGACY_FAS it is read as a string, Base64-decoded for binary
 * types. Tika then detects the MIME type, a static properties table maps it to a file extension,
 * and the bytes are copied to the response, with errors written as an HTML fragment instead.
 */
package com.valmeto.fas.web;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeto.fas.bean.LobColumnCriteriaBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.connection.SandConnectionFactory;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.util.SandColumnBeanConstructor;
import com.valmeto.fas.util.SandConstants;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import org.apache.commons.codec.binary.Base64;

public class ShowLargeObjectsController extends AbstractController
{
	protected transient Log log = LogFactory.getLog(getClass());
	private static final String SPACE = " ";
	private static final String DOT = ".";
	private static final String PROPERTIES_FILE_NAME = "WEB-INF/mimetypeExt.properties";
	/**
	 * Loaded once when the class loads, from the web application's main path; if the file is
	 * missing or unreadable the error is printed and props stays empty, so every getExtension
	 * lookup returns null.
	 */
	private static Properties props = null;
	
	static{
		props = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(AMBeanFactory.mainPath+PROPERTIES_FILE_NAME);
			props.load(in);		
		} catch (FileNotFoundException fileExp) {
			fileExp.printStackTrace();
		} catch (IOException ioExp) {
			ioExp.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}								
	}
	
	/**
	 * Returns the extension mapped to a MIME type key in mimetypeExt.properties, or null when the
	 * type is not listed.
	 */
	public String getExtension(String mimeType){
		return props.getProperty(mimeType);
	}
	
	/**
	 * Doubles each embedded double quote before passing the name to StringUtil.surroundWith with a
	 * quote character, so a"b becomes a""b before wrapping.
	 */
	private static String quoteIdentifier(String name) {
		return StringUtil.surroundWith(name.replace("\"", "\"\""), "\"");
	}
	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ParseContext context = new ParseContext();
	    Detector detector = new DefaultDetector();
	    AutoDetectParser parser = new AutoDetectParser(detector);
	    // Metadata object is used to detect the mime type
	    Metadata metadata  = new Metadata();
	    context.set(Parser.class, parser);
		TikaInputStream stream = null;
	    String mime = null;
	    OutputStream o = null;
		// Placeholders are replaced as plain text in the loop below; only the key value becomes a
		// ? parameter, bound later from the first criterion.
		String sqlStmt = "SELECT &columnName from &tableName where &uniqueColumnName= &uniqueColumnValue"; 
		Gson gson = new Gson();
		List<LobColumnCriteriaBean> lstCriteria = new ArrayList<LobColumnCriteriaBean>();
		Type collectionType = new TypeToken<List<LobColumnCriteriaBean>>(){}.getType();
		String columnName = "";
		String columnType = "";
		String schemaName = "";
		String tableName = "";
		String fileName = "";
		String ext = "";
		FASConnection connection = null;
		try
		{			
			String lobcriteriaText=request.getParameter("lobCriteriaText");
			log.debug("criteria...text beofore docode(converting unicode to sp char) is :"+ lobcriteriaText);
			// Maps the client's x00NN placeholders back to characters, e.g. 50x0025 becomes 50%
			// and ax0026b becomes a&b; a missing parameter makes the first replace throw, which
			// the catch below reports.
			lobcriteriaText = lobcriteriaText.replace("x0024", "#");
			lobcriteriaText = lobcriteriaText.replace("x0025", "%");
			lobcriteriaText = lobcriteriaText.replace("x002B", "+");
			lobcriteriaText = lobcriteriaText.replace("x003E", ">");
			lobcriteriaText = lobcriteriaText.replace("x0026", "&");
			log.debug("criteria...text after docode(converting unicode to sp char) is :" + lobcriteriaText);
			System.out.println("sql stmt " + sqlStmt);
			lstCriteria = gson.fromJson(lobcriteriaText, collectionType);
			DataRepositoryDAO repDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
			int repID = 0;
			// String.replace finds the placeholders only on the first pass, so later criteria
			// leave the SQL text unchanged but still overwrite repID, columnName, schemaName,
			// tableName and columnType; an empty list leaves repID at 0 and the template unfilled.
			for (LobColumnCriteriaBean criteria : lstCriteria) {
				repID= Integer.parseInt(criteria.getRepId());
				columnName = criteria.getColumnName();
				sqlStmt = sqlStmt.replace("&columnName", StringUtil.surroundWithQuotes(columnName.replace("\"", "\"\""))); 
				logger.info("criteria.getUniqueColumnValue().trim()" + criteria.getUniqueColumnValue().trim());
				// A key name starting with CHAR has every CHAR occurrence removed, e.g. CHARDOC_ID
				// becomes DOC_ID.
				if(criteria.getUniqueColumnName().trim().startsWith("CHAR"))
				{
					criteria.setUniqueColumnName(criteria.getUniqueColumnName().replace("CHAR", ""));
				}
				schemaName = criteria.getSchemaName();
				tableName = criteria.getTableName();
				// the program's own urowid('<name>') stays an expression; any other name is quoted as an identifier
				String uniqueColumnName = criteria.getUniqueColumnName().trim();
				sqlStmt = sqlStmt.replace("&uniqueColumnName", uniqueColumnName.matches("(?i)urowid\\('[^']*'\\)") ? uniqueColumnName : quoteIdentifier(uniqueColumnName)); 
				// The table is aliased by its schema name, e.g. schema dbo and table T give
				// "dbo"."T" "dbo".
				sqlStmt = sqlStmt.replace("&tableName",quoteIdentifier(schemaName)+"."+quoteIdentifier(tableName)+" "+quoteIdentifier(schemaName));
				sqlStmt = sqlStmt.replace("&uniqueColumnValue", "?"); 
				columnType = criteria.getColumnType().toUpperCase();
				if (columnName.trim().equalsIgnoreCase("ATTACHMENT_DATA")) {
					// For attachment rows the download name comes from AM_ATTACHMENTS, looked up
					// by the same key value through a separate connection.
					fileName = getAttachmentName(criteria.getUniqueColumnValue().trim(), repID);
				}
			}
			PlatformBean platformBean = repDAO.getPlatformDetailsOfRepository(repID);
			String platformName = platformBean.getPlatformName();
			// The factory bean is chosen by platform id, and its type decides below whether the
			// column type comes from the criteria or from repository metadata.
			FASConnectionFactory connectionFactory = (FASConnectionFactory)AMBeanFactory.get("FASConnectionFactory", platformBean.getId()); 
			connection = (FASConnection) connectionFactory.getConnection(repDAO.getRepositoryDetails(repID),true,new ArrayList<String>(),new TableBean());
			SandColumnBeanConstructor sandcolconstructor = null;
			//it proceeds only if the connectionfactory is an instance of sandconnectionfactory.
			if (connectionFactory instanceof SandConnectionFactory) {
				int homeplatformid = ((SandConnectionFactory) connectionFactory).getHomePlatformId();
				//Creation of SandColumnBeanConstructor
				sandcolconstructor = new SandColumnBeanConstructor(repDAO.getRepositoryDetails(repID), homeplatformid);
				//processing of constructing the columnbeans and its return.
				log.info("schemaName:" + schemaName + ":tableName:" + tableName);
				HashMap<String, ColumnBean> colBeanMap = sandcolconstructor.constructcolumns(sandcolconstructor.getcolumnDetails(tableName, schemaName, null));
				// Overrides the client-supplied type with the one from repository metadata; a
				// column absent from the map makes get return null, and the call throws into the
				// catch below.
				columnType = colBeanMap.get(columnName.toUpperCase()).getColumnType();
			} else {
				logger.info("not an instance of sandconnectionfactory");
			}
			PreparedStatement stmt = connection.prepareStatement(sqlStmt);
			// Only the first criterion's key value is bound, whichever criteria filled the
			// template.
			stmt.setString(1, lstCriteria.get(0).getUniqueColumnValue());
			log.info("show large objects -- sql statement is:  "+sqlStmt);
			log.debug("show large objects -- sql statement is:  "+sqlStmt);
			ResultSet rs = stmt.executeQuery();
			String binaryData="";
			byte[] dataBytes=null;
			// Only the first row is read; with no row, stream stays null and the response is left
			// empty.
			if(rs.next()){
				boolean isClob = false;
				boolean isBlob = false;
				// Any platform name other than FAS or LEGACY_FAS also leaves stream null, so
				// nothing is written.
				if("FAS".equals(platformName))
				{
					// With metadata-derived types, a short fixed list decides CLOB or BLOB.
					// Otherwise the upper-cased criteria type is checked against plain character
					// types, then against the SandConstants variant lists, with the CLOB and UDT
					// variants tested before the BLOB variants.
					if(sandcolconstructor!= null)
					{
						if( columnType.equals("CHAR")||columnType.equals("VARCHAR")||columnType.equals("CLOB") || columnType.equals("UDCLOB")){
							isClob = true;
						}
						if(!isClob && (columnType.equals("BLOB"))){
							isBlob = true;
						}
					}
					else
					{
						if(columnType.equals("CHAR")|| columnType.equals("VARCHAR")|| columnType.equals("VARCHAR(MAX)")|| columnType.equals("NVARCHAR")|| columnType.equals("NVARCHAR(MAX)")){
							isClob = true;
						}
						if(!isClob){
							for (String clobType : SandConstants.SAND_CLOB_VARIANTS) {
								if(clobType.equals(columnType)){
									isClob = true;
									break;
								}
							}
						}
						if(!isClob){
							for (String udtType : SandConstants.SAND_UDT_VARIANTS) {
								if(udtType.equals(columnType)){
									isClob = true;
									break;
								}
							}
						}					
						if(!isClob){
							for (String blobType : SandConstants.SAND_BLOB_VARIANTS) {
								if(blobType.equals(columnType)){
									isBlob = true;
									break;
								}
							}
						}
					}
					if (isClob) {
						java.sql.Clob clob;
						char[] buffer = new char[1024];					
						clob = rs.getClob(columnName);
						if(clob!=null){
							// CLOB content is read as the driver's ASCII stream rather than as
							// characters.
							stream = TikaInputStream.get(clob.getAsciiStream());
						}					
					} else if (isBlob) {
						Blob blobData = rs.getBlob(columnName);
						if(blobData!=null){
							stream = TikaInputStream.get(blobData.getBinaryStream());
						}					
					} else {
						// Types classified as neither CLOB nor BLOB fall back to a plain binary
						// stream of the column.
						stream = TikaInputStream.get(rs.getBinaryStream(columnName));					
					}			
				}
				else if("LEGACY_FAS".equals(platformName))
				{
					// LEGACY_FAS returns the cell as text: binary column types hold Base64, which
					// is decoded, and other types are encoded with the platform default charset; a
					// null or blank value leaves stream null.
					binaryData = rs.getString(columnName);
					if(binaryData!=null && binaryData.trim().length()>0){
						if("BLOB".equals(columnType) || "RAW".equalsIgnoreCase(columnType)|| "LONG RAW".equalsIgnoreCase(columnType) || "BFILE".equals(columnType) || columnType.contains("VARBINARY") || "IMAGE".equalsIgnoreCase(columnType)){
							dataBytes=Base64.decodeBase64(binaryData);
						}
						else{
							dataBytes=binaryData.getBytes();
						}
						stream = TikaInputStream.get(new ByteArrayInputStream(dataBytes));
					}
				}			
			}
			if(stream!=null){
			    // Tika's detector marks and resets the stream, so the copy loop below still sends
			    // the content from its first byte.
			    mime = detector.detect(stream, metadata).toString();
				o=response.getOutputStream();
				// Non-attachment downloads are named after the column, so a column SCAN whose MIME
				// type maps to pdf in the properties is sent as SCAN.pdf.
				if (!columnName.trim().equalsIgnoreCase("ATTACHMENT_DATA")) {
					fileName = columnName;
				}
				
				if(mime == null || mime.trim().length() ==0 ){
					response.setContentType("application/octet-stream");
					response.setHeader("Content-Disposition", "attachment;fileName=\""+fileName+"\"");
				}
				else{
					ext = getExtension(mime);
					if(ext != null && ext.trim().length() > 0 ){						
						fileName+= DOT+ext;
					}
					System.out.println("mime not null ");
					response.setContentType(mime);
					response.setHeader("Content-Disposition", "attachment;fileName=\""+fileName+"\"");
				}
				
				System.out.println("file name is -------------------->  "+fileName);
				System.out.println("tableName is -----> "+ tableName);
				int i =0;				
				// Copies one byte per read call until the end of the stream.
				while ((i = stream.read()) != -1) {
					o.write(i);
				}

			}
		}
		catch(Exception e)
        {
        	// Both Exception and Error end in these handlers, and the message is HTML-escaped
        	// before it is written into the response text.
        	e.printStackTrace(System.out);
        	log.error(e.getStackTrace().toString());
			response.getWriter().println("<br/> Large Object cannot be loaded due to error : "+StringEscapeUtils.escapeHtml(e.getMessage()) +"</DIV><br/></body></html>");
        }
        catch(Error er)
        {
        	er.printStackTrace(System.out);
        	log.error(er.getStackTrace().toString());
        	response.getWriter().println("<br/> Large Object cannot be loaded due to error : "+StringEscapeUtils.escapeHtml(er.getMessage()) +"</DIV><br/></body></html>");
        } finally{
        	// Output, stream and connection are closed in separate try blocks, so one failing
        	// close still lets the others run.
        	try{
    			if(o!=null){
    				o.flush();
    				o.close();
    			}
    		}
        	catch(Exception e){
        		log.error(e.getMessage());
        	}
        	try{
    			 if(stream!=null){
    				stream.close();
    			 }
        	}
	      	catch(Exception e){
        		log.error(e.getMessage());
        	}
        	try{
    			 if(connection!=null){
    				connection.close(); // closes its statement and result set too
    			 }
        	}
	      	catch(Exception e){
        		log.error(e.getMessage());
        	}
		}
		// Returning null tells Spring that no view is rendered; the response has already been
		// written directly.
		return null;
	}
	
	/**
	 * Opens its own connection to the repository and reads ATTACHMENT_NAME for the row whose
	 * urowid('AM_ATTACHMENTS') equals the given value. The connection is closed in finally whether
	 * or not the query succeeds.
	 */
	private String getAttachmentName(String urowId, int repID) throws Exception {
		DataRepositoryDAO repDAO = (DataRepositoryDAO) AMBeanFactory
		.get("dataRepositoryDAO");
		PlatformBean platformBean = repDAO.getPlatformDetailsOfRepository(repID);
		platformBean.getPlatformName();
		FASConnectionFactory connectionFactory = (FASConnectionFactory) AMBeanFactory
		.get("FASConnectionFactory", platformBean.getId());
		FASConnection connection = (FASConnection) connectionFactory
		.getConnection(repDAO.getRepositoryDetails(repID), true,
				new ArrayList<String>(), new TableBean());
		String sql =" SELECT "+" \"AM_ATTACHMENTS\".\"ATTACHMENT_NAME\" \"ATTACHMENT_NAME\"" 
		+"    FROM \"dbo\".\"AM_ATTACHMENTS\" \"AM_ATTACHMENTS\"" 
		+" " 
		+" WHERE  ( urowid('AM_ATTACHMENTS')=?" 
		+"  ) ";
	try {
	PreparedStatement stmt = connection.prepareStatement(sql);
	stmt.setString(1, urowId);
	ResultSet rs = stmt.executeQuery();
	String attachmentName=null;
	if(rs.next()){
		attachmentName = rs.getString("ATTACHMENT_NAME");
	}
	// Null when no row matches; the caller then concatenates that null into the file name header.
	return attachmentName;										
	} finally {
		connection.close(); // closes its statement and result set too
	}
	}
	
}
