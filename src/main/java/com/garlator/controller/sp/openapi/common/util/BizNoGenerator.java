/*
 * Builds a business number from "SH", the current time as yyyyMMddHHmmssSSS, and a 16-length
 * numeric suffix from RandomTool.
 */
package com.garlator.controller.sp.openapi.common.util;

import com.garlator.common.util.DateFormater;
import com.garlator.security.common.util.RandomTool;

import java.util.Date;

public class BizNoGenerator {
	
	public static String createBizNo(){
		return "SH"+DateFormater.dateToString("yyyyMMddHHmmssSSS", new Date())+ RandomTool.generateRandomNumeric(16);
	}

}
