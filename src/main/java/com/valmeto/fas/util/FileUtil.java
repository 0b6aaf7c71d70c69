package com.valmeto.fas.util;

import java.io.File;

/**
 * FileUtil finds the program's folders on disk.
 */
public class FileUtil
{
	/** The temp folder (tmp) under the web application's root folder, made if missing. */
	public static String getTempDirectory(String webRootPath)
	{
		File tempDirectory = new File(webRootPath, "tmp");
		// mkdirs also makes missing parent folders; an existing folder is left as it is.
		tempDirectory.mkdirs();
		return tempDirectory.getPath();
	}
}
