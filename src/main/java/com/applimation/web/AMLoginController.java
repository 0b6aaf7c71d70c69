/*
 * Signs users in. On a POST, the password sent is compared with the user's stored password after
 * Encryptor decrypts it. On a match, the user, their roles and their id go into the session, and
 * the browser is redirected home.
 */
package com.applimation.web;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;
import com.applimation.encrypt.Encryptor;

/**
 * AMLoginController shows the sign-in form and, on POST, checks the user name
 * and password against the repository's users. A signed-in user has
 * userBeanObj, UserRoleBean and APPLIMATION_USERID in the session.
 */
public class AMLoginController extends AbstractController
{
	private UserDAO userDAO;

	private Encryptor encryptor;

	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		// Any other method, GET included, only shows the form.
		if (!"POST".equals(request.getMethod()))
		{
			return new ModelAndView("AMLogin");
		}
		String userName = request.getParameter("userName");
		String password = request.getParameter("password");
		// The user name is trimmed before lookup, but the password is compared exactly as sent.
		UserLoginBean userBeanObj = userName == null ? null : userDAO.getUserDetails(userName.trim());
		// The null checks come first, so decrypt runs only for a found user with a password, and
		// an unknown user and a wrong password both get the same login.failed message.
		if (userBeanObj == null || password == null || !password.equals(encryptor.decrypt(userBeanObj.getEncryptedPassword())))
		{
			logger.info("Sign-in refused for user " + userName);
			return new ModelAndView("AMLogin", "message", "login.failed");
		}
		// getSession creates a session when the request has none.
		HttpSession session = request.getSession();
		session.setAttribute("userBeanObj", userBeanObj);
		session.setAttribute("UserRoleBean", new ArrayList<UserRoleBean>(userDAO.getUserRoles(userBeanObj.getUserID())));
		session.setAttribute("APPLIMATION_USERID", userBeanObj.getUserID());
		// Redirecting after the POST means a browser refresh reloads home instead of resubmitting
		// the password.
		return new ModelAndView("redirect:/home.htm");
	}

	public void setUserDAO(UserDAO userDAO)
	{
		this.userDAO = userDAO;
	}

	public void setEncryptor(Encryptor encryptor)
	{
		this.encryptor = encryptor;
	}
}
