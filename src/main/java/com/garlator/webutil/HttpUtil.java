/*
 * Reads the client address of a servlet request, preferring the first X-Forwarded-For entry over
 * the socket address.
 */
package com.garlator.webutil;

import javax.servlet.http.HttpServletRequest;

/**
 * HTTP请求工具
 */
public class HttpUtil {

	/**
	 * 客户端IP：经代理转发时取X-Forwarded-For的第一个地址，否则取连接的远端地址
	 */
	public static String getRemortIP(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (ip == null || ip.trim().length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		return ip.split(",")[0].trim();
	}
}
