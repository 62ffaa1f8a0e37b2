// 替身（stand-in）：QQ互联SDK（com.qq.connect），只含程序调用的成员；以 GET 访问替身服务器（系统属性 qqconnect.url，默认 http://127.0.0.1:8090/qq）。
package com.qq.connect.api.qzone;

import com.alibaba.fastjson.JSONObject;
import com.qq.connect.QQConnectException;
import com.qq.connect.javabeans.qzone.UserInfoBean;

/** 取 QQ 用户信息（/user/get_user_info） */
public class UserInfo {
	private final String accessToken;
	private final String openId;

	public UserInfo(String accessToken, String openId) {
		this.accessToken = accessToken;
		this.openId = openId;
	}

	public UserInfoBean getUserInfo() throws QQConnectException {
		JSONObject json = QQConnectException.request("/user/get_user_info?access_token=" + accessToken + "&openid=" + openId);
		return new UserInfoBean(json.getIntValue("ret"), json.getString("msg"), json.getString("nickname"));
	}
}
