/*
 * Deletes per-session pagination files when an HTTP session ends. On destruction it works out a
 * tmp folder beside the web folder and deletes files named with the Pagination prefix plus the
 * session id. While scanning that folder it also deletes any other Pagination file last modified
 * at least one whole day ago. Session creation does nothing beyond fetching the session.
 */
package com.valmeto.fas.web;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FASHttpSessionListener implements HttpSessionListener{
	private static final Log logger = LogFactory.getLog(FASHttpSessionListener.class);
	private static String PAGINATION="Pagination";
	
	@Override
	public void sessionCreated(HttpSessionEvent se) {
		se.getSession();
		
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		ServletContext context = session.getServletContext();
		String strWebPath = context.getRealPath("/web");
		// Dropping the last three characters strips the trailing web from the real path, so
		// /srv/app/web becomes /srv/app/ before the tmp folder is appended.
		String strContextPath = strWebPath.substring(0,(strWebPath.length()-3));
		String folderName = strContextPath+File.separator+"tmp";
		String fileIdentifier = PAGINATION+"_"+session.getId();
		try{
			remove(folderName,new String[]{fileIdentifier});
		}catch(Exception e){
			logger.error("Error while removing the files..."+e.getMessage());
		}
	}
	
	private String getTime(){
		String time = "";
		Date date = new Date(System.currentTimeMillis());
		time = date.toString();
		return time;
	}
	
	private void remove(String directory,String[] fileNames){
		 int daysDiff = 0;
		try{
			File dir = new File(directory);
			boolean fileStatus = false;
			if(dir.isDirectory()){
				File[] listFiles = dir.listFiles();
				for(File file : listFiles){
					for(String str : fileNames){
						if(!file.isDirectory()){
							// Matching is by prefix, so any file whose name starts with
							// Pagination_ and this session id is deleted, and the delete result is
							// only logged at debug level.
							if(file.getName().startsWith(str)){
								fileStatus = false;
								try{
								 fileStatus = file.delete();
								}catch(Exception e){
								}
							logger.debug("File status:"+str+":"+fileStatus);
							}else if(file.getName().startsWith(PAGINATION)){
								daysDiff = getDays(file);
								if(daysDiff>=1){
									file.delete();
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			logger.debug("Exception occured in removing the files"+e.getMessage());
		}
	}
	
	private  int getDays(File file){
		int daysDifference =0;
		try{
		 Calendar calendar1 = Calendar.getInstance();
         Calendar calendar2 = Calendar.getInstance();
         Date d = new Date(file.lastModified());
         calendar1.setTime(d);
         d = new Date();
         calendar2.setTime(d);
         long milliseconds1 = calendar1.getTimeInMillis();
         long milliseconds2 = calendar2.getTimeInMillis();
         long diff = milliseconds2 - milliseconds1;
         // Integer division gives whole days, so a file modified 36 hours ago counts as 1 and is
         // deleted above, while one modified 23 hours ago counts as 0 and is kept.
         long diffDays = diff / (24 * 60 * 60 * 1000); 
         daysDifference = (int)diffDays;
		}catch(Exception e){            
		}
		
		return daysDifference;
		}
}
