/*
 * Obtains the ForeignCheckCacheManager instance when this servlet initializes, so whatever setup
 * getInstance performs runs at startup; any exception is logged and the servlet still starts.
 */
package com.garlator.webutil;

import com.garlator.common.foreigncheck.ForeignCheckCacheManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public class ForeignCheckTaskInit extends HttpServlet {

	private Logger logger = Logger.getLogger(ForeignCheckTaskInit.class);

	@Override
	public void init() throws ServletException {
		super.init();

		logger.info("--------从数据库中读取数据-------");
		try {
			ForeignCheckCacheManager.getInstance();

		} catch (Exception e) {
			logger.error("从数据库读取数据错误", e);
		}
	}
}
