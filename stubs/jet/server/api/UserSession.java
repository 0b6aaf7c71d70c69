/*
 * Stand-in for a user's session on the report server: live from sign-in until it is invalidated.
 */
package jet.server.api;

public class UserSession
{
	private final String userID;

	private final UserSessionManager manager;

	UserSession(String userID, UserSessionManager manager)
	{
		this.userID = userID;
		this.manager = manager;
	}

	public String getUserID()
	{
		return userID;
	}

	/** Ends the session. */
	public void invalidate()
	{
		manager.end(this);
	}
}
