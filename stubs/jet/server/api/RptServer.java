/*
 * Stand-in for the report server's remote API (the report server itself cannot be had here). Its folders are
 * folders under a root folder; each holds at most one catalog (a resource named <archive area id>-<name>.cat,
 * which binds the folder to that archive area) and its other resources (business views and reports), each a
 * properties file. User sessions are kept in memory by the UserSessionManager.
 */
package jet.server.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class RptServer
{
	private final File root;

	private final UserSessionManager userSessionManager = new UserSessionManager();

	public RptServer(String rootPath)
	{
		root = new File(rootPath);
	}

	public UserSessionManager getUserSessionManager() throws RemoteException
	{
		return userSessionManager;
	}

	/** The names of the folders, sorted. */
	public List<String> getFolders()
	{
		String[] names = root.list();
		List<String> folders = new ArrayList<String>();
		for (String name : names == null ? new String[0] : names)
		{
			if (new File(root, name).isDirectory())
			{
				folders.add(name);
			}
		}
		Collections.sort(folders);
		return folders;
	}

	/** The names of the folder's resources, its catalog among them, sorted; empty when there is no such folder. */
	public List<String> getResources(String folder)
	{
		String[] names = file(folder, null).list();
		List<String> resources = new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
		Collections.sort(resources);
		return resources;
	}

	/** The name of the folder's catalog, or null when it has none. */
	public String getCatalog(String folder)
	{
		for (String name : getResources(folder))
		{
			if (name.endsWith(".cat"))
			{
				return name;
			}
		}
		return null;
	}

	/** The resource's properties, or null when there is no such resource. */
	public Properties getResource(String folder, String name) throws IOException
	{
		File file = file(folder, name);
		if (!file.isFile())
		{
			return null;
		}
		Properties resource = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			resource.load(in);
		}
		return resource;
	}

	/**
	 * Writes the resource, creating the folder when needed. The server records who created the resource and when
	 * (kept from the properties given, if they hold them) and who updated it last: the session's user.
	 */
	public void putResource(UserSession session, String folder, String name, Properties resource) throws IOException
	{
		File file = file(folder, name);
		file.getParentFile().mkdirs();
		if (resource.getProperty("createdBy") == null)
		{
			resource.setProperty("createdBy", session.getUserID());
			resource.setProperty("created", String.valueOf(System.currentTimeMillis()));
		}
		resource.setProperty("updatedBy", session.getUserID());
		try (OutputStream out = new FileOutputStream(file))
		{
			resource.store(out, null);
		}
	}

	/** Deletes the resource; false when there was none. */
	public boolean removeResource(String folder, String name)
	{
		return file(folder, name).delete();
	}

	/** The file of a folder (name null) or of a resource in it. Names are plain names, never paths. */
	private File file(String folder, String name)
	{
		for (String part : new String[] { folder, name == null ? "x" : name })
		{
			if (part == null || part.isEmpty() || part.matches(".*[/\\\\].*|\\.\\.?"))
			{
				throw new IllegalArgumentException("Not a folder or resource name: " + part);
			}
		}
		File folderFile = new File(root, folder);
		return name == null ? folderFile : new File(folderFile, name);
	}
}
