/*
 * Stand-in for the report server's HTTP helpers: the server's pages keep the user's report session in the HTTP
 * session under the attribute named after the class UserSession.
 */
package jet.server.api.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.server.api.UserSession;

public class HttpUtil
{
	/** Ends the report session the request's HTTP session carries, and takes it out of the HTTP session. */
	public static void logout(HttpServletRequest request)
	{
		HttpSession httpSession = request.getSession(false);
		Object session = httpSession == null ? null : httpSession.getAttribute(UserSession.class.getName());
		if (session != null)
		{
			((UserSession) session).invalidate();
			httpSession.removeAttribute(UserSession.class.getName());
		}
	}
}
