/*
 * Stand-in for the report server's manager of user sessions: the live sessions, one per user, kept in memory.
 */
package jet.server.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserSessionManager
{
	private final Map<String, UserSession> sessions = new ConcurrentHashMap<String, UserSession>();

	/** The user's live session, or null. */
	public UserSession getUserSession(String userID)
	{
		return sessions.get(userID);
	}

	/** Signs the user in: the user's live session, or a new one. */
	public UserSession login(String userID)
	{
		UserSession session = new UserSession(userID, this);
		UserSession live = sessions.putIfAbsent(userID, session);
		return live == null ? session : live;
	}

	void end(UserSession session)
	{
		sessions.remove(session.getUserID(), session);
	}
}
