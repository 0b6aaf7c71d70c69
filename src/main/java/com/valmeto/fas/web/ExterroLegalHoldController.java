package com.valmeto.fas.web;

import com.applimation.domain.impl.UserBean;
import com.applimation.util.RunDefinition;
import com.valmeto.fas.exterro.bean.ErrorResponseObject;
import com.valmeto.fas.exterro.bean.RequestObject;
import com.valmeto.fas.exterro.bean.RequestObjectParam;
import com.valmeto.fas.exterro.enums.ErrorCode;
import com.valmeto.fas.exterro.enums.RequestParamEnum;
import com.valmeto.fas.exterro.enums.RequestTypeEnum;
import com.valmeto.fas.exterro.exception.DatabaseOperationException;
import com.valmeto.fas.exterro.exception.ExterroRuntimeException;
import com.valmeto.fas.exterro.exception.FASOperationException;
import com.valmeto.fas.exterro.exception.IllegalDataFormatException;
import com.valmeto.fas.exterro.exception.IllegalObjectAccessException;
import com.valmeto.fas.exterro.exception.InvalidParameterException;
import com.valmeto.fas.exterro.exception.LegalHoldNotFoundException;
import com.valmeto.fas.exterro.exception.MissingParameterException;
import com.valmeto.fas.exterro.exception.UnhandledException;
import com.valmeto.fas.exterro.exception.UntrustedIPAddressException;
import com.valmeto.fas.exterro.exception.UserNotFoundException;
import com.valmeto.fas.exterro.exception.ValidationException;
import com.valmeto.fas.exterro.exception.XMLParseException;
import com.valmeto.fas.exterro.service.ExterroLegalHoldServiceManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * ExterroLegalHoldController is Controller class which control 6 Web Services.
 * <ol>
 * <li>GetNcdsDetails</li>
 * <li>CreateLegalHold</li>
 * <li>ApplyHold</li>
 * <li>RemoveHold</li>
 * <li>GetHoldScope</li>
 * <li>MonitorJob</li>
 * </ol>
 */
public class ExterroLegalHoldController extends MultiActionController
{

	private static Log logger = LogFactory
			.getLog(ExterroLegalHoldController.class);

	private ExterroLegalHoldServiceManager exterroLegalHoldServiceManager;

	/**
	 * This method is call when Client will call GetNcdsDetails Service.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView getNCDSDetails(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		logger.info("Request came to getNCDSDetails method");
		execute(request, response, RequestTypeEnum.GETNCDSDETAILS);
		// Returning null tells Spring the response has already been written here, so no view is
		// rendered. The other handlers follow the same pattern.
		return null;
	}

	/**
	 * This method is call when Client will call CreateLegalHold Service.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView createLegalHold(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		logger.info("Request came to createLegalHold method");
		execute(request, response, RequestTypeEnum.CREATELEGALHOLD);
		return null;
	}

	/**
	 * This method is call when Client will call applyLegalHold Service.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView applyLegalHold(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		logger.info("Request came to applyLegalHold method");
		execute(request, response, RequestTypeEnum.APPLYLEGALHOLD);
		return null;
	}

	/**
	 * This method is call when Client will call removeLegalHold Service.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView removeLegalHold(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		logger.info("Request came to removeLegalHold method");
		execute(request, response, RequestTypeEnum.REMOVELEGALHOLD);
		return null;
	}

	/**
	 * This method is call when Client will call getLegalHoldScope Service.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView getLegalHoldScope(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		logger.info("Request came to getLegalHoldScope method");
		execute(request, response, RequestTypeEnum.GETLEGALHOLDSCOPE);
		return null;
	}

	/**
	 * This method is call when Client will call monitorlegalHoldJobStatus
	 * Service.
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView monitorlegalHoldJobStatus(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		logger.info("Request came to monitorlegalHoldJobStatus method");
		execute(request, response, RequestTypeEnum.MONITORLEGALHOLDJOBSTATUS);
		return null;
	}

	/**
	 * Validates the caller's host and user, runs the requested service and
	 * writes its XML result, or an XML error response, to the response.
	 * 
	 * @param request
	 * @param response
	 * @param requestType
	 * @throws IOException
	 */
	private void execute(HttpServletRequest request, HttpServletResponse response,
			RequestTypeEnum requestType) throws IOException
	{
		logger.info("Request came to execute() method");
		logger.info("Request came for getting " + requestType.name());
		@SuppressWarnings("unchecked")
		Map<String, String[]> parameterMap = request.getParameterMap();
		String remoteIPAddress = request.getRemoteAddr();
		// The writer is taken before the try block so that both the service result and any error
		// response go through the same writer.
		PrintWriter out = response.getWriter();
		// This starts as an empty object so that a failure before the parameters are parsed, such
		// as an untrusted host, still has a request object to echo in the error response.
		RequestObject requestObject = new RequestObject();
		try
		{
			// The host is checked first, so an untrusted caller gets an error before any parameter
			// is read or any user is looked up. Failure is signalled by the exception, not by the
			// return value.
			isValidHost(remoteIPAddress);
			// The request is parsed before the user is checked, so a missing or unknown user error
			// still echoes the parsed request.
			requestObject = getRequestObject(requestType, parameterMap);
			String userName = validateAndReturnUserName(parameterMap);
			// Every request type needs a known user name, including CREATELEGALHOLD, even though
			// that call does not receive it.
			switch (requestType) {
				case GETNCDSDETAILS:
					out.write(exterroLegalHoldServiceManager.getNCDSDetails(
							requestObject, userName));
					break;
				case CREATELEGALHOLD:
					out.write(exterroLegalHoldServiceManager
							.createLegalHold(requestObject));
					break;
				case GETLEGALHOLDSCOPE:
					out.write(exterroLegalHoldServiceManager.getLegalHoldScope(
							requestObject, userName));
					break;
				case APPLYLEGALHOLD:
					out.write(exterroLegalHoldServiceManager.applyLegalHold(
							requestObject, userName));
					break;
				case REMOVELEGALHOLD:
					out.write(exterroLegalHoldServiceManager.removeLegalHold(
							requestObject, userName));
					break;
				case MONITORLEGALHOLDJOBSTATUS:
					out.write(exterroLegalHoldServiceManager
							.monitorlegalHoldJobStatus(requestObject, userName));
					break;
				// Any other type writes nothing, which leaves an empty response body.
				default:
					break;
			}
		}
		catch (MissingParameterException | InvalidParameterException
				| UntrustedIPAddressException
				| IllegalObjectAccessException | UserNotFoundException
				| ValidationException | LegalHoldNotFoundException
				| IllegalDataFormatException | XMLParseException
				| DatabaseOperationException | FASOperationException
				| UnhandledException e)
		{
			// Every failure, listed or not, is written back as an XML error that carries the
			// exception message. Neither branch sets an HTTP error status.
			e.printStackTrace();
			out.write(generateErrorResponse(requestObject, e.getMessage()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			out.write(generateErrorResponse(requestObject, e.getMessage()));
		}
	}

	/**
	 * To Valid Host Address
	 * 
	 * @param ip
	 * @return
	 */
	private static boolean isValidHost(String ip)
	{
		logger.info("*************** Validating Remote IP Address**************::"
				+ ip);
		// This never returns false. An unknown host throws instead, so the method always returns
		// true when it returns at all.
		if (!RunDefinition.testHost(ip))
		{
			throw new UntrustedIPAddressException(ErrorCode.INVALID_HOST,
					new Object[] { ip });
		}
		logger.info("*************** Remote IP Address Validated Successfully **************::"
				+ ip);
		return true;
	}

	/**
	 * Reads the user name from the request parameters and checks that it
	 * belongs to a known user.
	 */
	private String validateAndReturnUserName(Map<String, String[]> paramMap)
	{
		logger.info("*************** Validating User from Request param **************::");
		String userName = "";
		// -1 means not found. A user whose id is negative is treated as unknown.
		int userId = -1;
		// The exact parameter name is tried first, then its lower-case form. If both are absent,
		// the request fails with USER_NAME_MISSING.
		String[] values = paramMap.get(RequestParamEnum.USER_NAME
				.getParamName());
		if (values == null)
		{
			values = paramMap.get(RequestParamEnum.USER_NAME.getParamName()
					.toLowerCase());
		}
		if (values == null)
		{
			throw new MissingParameterException(ErrorCode.USER_NAME_MISSING);
		}
		// Only the first value is used when the parameter is repeated.
		userName = values[0];
		logger.debug("Request parameter contains  username " + userName);
		List<UserBean> users = exterroLegalHoldServiceManager.getUsers();
		for (UserBean bean : users)
		{
			// The match is case-sensitive, and the loop does not stop, so the last matching user's
			// id is kept.
			if (bean.getUserName().equals(userName))
			{
				userId = bean.getUserId();
			}
		}
		if (userId > -1)
		{
			logger.info("*************** User validation completed Successfully for "
					+ userName + " **************::");
		}
		else
		{
			throw new UserNotFoundException(ErrorCode.USER_NOT_FOUND,
					new Object[] { userName });
		}
		return userName;
	}

	/**
	 * Builds the request object from the parameters the request type expects.
	 * The legal hold name is kept whole; other values are split on commas.
	 * 
	 * @param requestType
	 * @param paramMap
	 * @return
	 */
	private RequestObject getRequestObject(final RequestTypeEnum requestType,
			final Map<String, String[]> paramMap)
	{
		String value = null;
		RequestObject requestObject = new RequestObject();
		requestObject.setRequestName(requestType.name());

		// Only the parameters declared for this request type are read, and others are ignored. A
		// declared parameter that is absent is not added at all.
		for (RequestParamEnum legalHoldRequestParam : requestType.getParams())
		{
			String paramName = legalHoldRequestParam.getParamName();
			String[] paramValues = paramMap.get(paramName);
			if (paramValues != null)
			{
				// When a parameter is repeated, only its last value, trimmed, survives the loop.
				for (String paramValue : paramValues)
				{
					value = StringUtils.trim(paramValue);
				}
				// The legal hold name is stored whole, so commas in it are kept.
				if (paramName.equals(RequestParamEnum.LH_NAME.getParamName()))
				{
					requestObject.addRequestParam(new RequestObjectParam(
							paramName, Arrays.asList(value)));
				}
				else
				{
					// Adjacent commas are collapsed and spaces after a comma are kept. For
					// example, "1,2,,3" gives [1, 2, 3] and "a, b" gives [a, " b"].
					requestObject.addRequestParam(new RequestObjectParam(
							paramName, Arrays.asList(StringUtils.split(value,
									","))));
				}
			}
		}
		return requestObject;
	}

	/**
	 * @param exterroLegalHoldServiceManager
	 *            the exterroLegalHoldServiceManager to set
	 */
	public void setExterroLegalHoldServiceManager(
			ExterroLegalHoldServiceManager exterroLegalHoldServiceManager)
	{
		this.exterroLegalHoldServiceManager = exterroLegalHoldServiceManager;
	}

	/**
	 * This Method generate ErrorResponse in XML format
	 * 
	 * @param requestObject
	 * @param erroMessage
	 * @return
	 */
	private final String generateErrorResponse(RequestObject requestObject,
			String erroMessage)
	{
		logger.info("Request came to getErrorResponse method ");
		// Errors are rendered with the same XML transform the service uses, as an
		// ErrorResponseObject wrapping the request.
		return exterroLegalHoldServiceManager.tranformToXML(
				new ErrorResponseObject(requestObject, erroMessage),
				ErrorResponseObject.class);
	}
}
