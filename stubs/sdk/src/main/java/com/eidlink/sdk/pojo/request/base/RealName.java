// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
package com.eidlink.sdk.pojo.request.base;

/** 姓名与身份证号 */
public class RealName {
	private final String name;
	private final String idNum;

	public RealName(String name, String idNum) {
		this.name = name;
		this.idNum = idNum;
	}

	public String getName() {
		return name;
	}

	public String getIdNum() {
		return idNum;
	}
}
