// 替身（stand-in）：QQ互联SDK（com.qq.connect），只含程序调用的成员；以 GET 访问替身服务器（系统属性 qqconnect.url，默认 http://127.0.0.1:8090/qq）。
package com.qq.connect.api;

import com.qq.connect.QQConnectException;

/** 以 access token 取 openid（/oauth2.0/me） */
public class OpenID {
	private final String accessToken;

	public OpenID(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserOpenID() throws QQConnectException {
		return QQConnectException.request("/oauth2.0/me?access_token=" + accessToken).getString("openid");
	}
}
