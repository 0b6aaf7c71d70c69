package com.valmeto.fas.connection;

/**
 * SandConnectionFactory opens connections to the archive stores of the SAND
 * platform, whose repository lives on the home platform.
 */
public class SandConnectionFactory extends FASConnectionFactory
{
	private int homePlatformId;

	public int getHomePlatformId()
	{
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId)
	{
		this.homePlatformId = homePlatformId;
	}

	/**
	 * Its connections are plain FASConnection proxies, not RainConnections, so a cast to
	 * RainConnection fails.
	 */
	protected Class<? extends FASConnection> getConnectionType()
	{
		return FASConnection.class;
	}
}
