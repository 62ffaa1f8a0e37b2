// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
package com.eidlink.sdk.pojo.result;

import com.google.gson.JsonObject;

/** eID 应答：result（00 成功，01 参数错误，02 请求错误，03 认证错误）、resultDetail、用户信息 */
public class CommonResult {
	private String result;
	private String resultDetail;
	private JsonObject userInfo;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(String resultDetail) {
		this.resultDetail = resultDetail;
	}

	public JsonObject getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(JsonObject userInfo) {
		this.userInfo = userInfo;
	}
}
