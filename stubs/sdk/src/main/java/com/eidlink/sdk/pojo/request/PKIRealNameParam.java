// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
package com.eidlink.sdk.pojo.request;

import com.eidlink.sdk.pojo.request.base.PKIParameters;
import com.eidlink.sdk.pojo.request.base.RealName;

/** eID 实名认证请求 */
public class PKIRealNameParam {
	private final PKIParameters pkiParameters;
	private final RealName realName;

	public PKIRealNameParam(PKIParameters pkiParameters, RealName realName) {
		this.pkiParameters = pkiParameters;
		this.realName = realName;
	}

	public PKIParameters getPkiParameters() {
		return pkiParameters;
	}

	public RealName getRealName() {
		return realName;
	}
}
