package com.applimation.factory;

import java.io.File;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ServletContextAware;

/**
 * AMBeanFactory is the static entry to the root application context. It is
 * declared as the first bean of applicationContext.xml, so the context, the
 * ServletContext and mainPath are set before any controller is created.
 */
public class AMBeanFactory implements ApplicationContextAware, ServletContextAware
{
	/** The real root path of the web application, ending with a separator. */
	public static String mainPath;

	/**
	 * Static, so every caller shares the one context; get() works only after Spring has called
	 * setApplicationContext.
	 */
	private static ApplicationContext applicationContext;

	private static ServletContext servletContext;

	public void setApplicationContext(ApplicationContext context)
	{
		applicationContext = context;
	}

	public void setServletContext(ServletContext context)
	{
		servletContext = context;
		String path = context.getRealPath("/");
		// getRealPath may or may not end with a separator; either way mainPath gets exactly one.
		// Example: "/srv/app" gives "/srv/app/".
		mainPath = path.endsWith(File.separator) ? path : path + File.separator;
	}

	public static Object get(String beanName)
	{
		return applicationContext.getBean(beanName);
	}

	/**
	 * Returns the bean of that name for that platform: the bean named
	 * beanName_platformId where one is declared, else the bean named beanName.
	 */
	public static Object get(String beanName, int platformId)
	{
		// For example, get("reportDAO", 3) returns "reportDAO_3" if that bean is declared, else
		// "reportDAO".
		String platformBeanName = beanName + "_" + platformId;
		return get(applicationContext.containsBean(platformBeanName) ? platformBeanName : beanName);
	}

	public static ServletContext getContext()
	{
		return servletContext;
	}
}
