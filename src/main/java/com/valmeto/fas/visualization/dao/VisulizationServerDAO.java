package com.valmeto.fas.visualization.dao;

import jet.server.api.RptServer;

/**
 * VisulizationServerDAO reaches the report server (the visualization server) that keeps the folders, catalogs,
 * business views and reports of the reports pages. The server's place is a setting (bean visualizationServerDAO).
 */
public class VisulizationServerDAO
{
	private final RptServer server;

	public VisulizationServerDAO(String serverRoot)
	{
		// One server object per instance, made once and shared by every caller.
		server = new RptServer(serverRoot);
	}

	public RptServer getVisualizationServerInstance()
	{
		return server;
	}
}
