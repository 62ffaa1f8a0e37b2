/*
 * Servlet whose init configures log4j from the properties file named by the "log4j" init
 * parameter, found under the web application's real root path. Without that parameter log4j is
 * left as it was, and any exception is printed while init still completes.
 */
package com.garlator.common.util;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.PropertyConfigurator;

/**
 * 初始化log4j
 */
public class LogIniter extends HttpServlet implements Servlet {

	private static final long serialVersionUID = 9122207154374072316L;

	@Override
	public void init() throws ServletException {
		super.init();
		try {
			System.out.println("--------------初始化log4j--------------");
			String prefix = getServletContext().getRealPath("/");
			String file = getInitParameter("log4j");
			if (file != null) {
				// The parameter is appended directly to the real root path, so it must be given
				// relative to the web root.
				PropertyConfigurator.configure(prefix + file);
			}
			System.out.println("------------初始化log4j成功------------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
