// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
package com.eidlink.sdk.pojo.request.base;

import com.eidlink.sdk.constants.EidSign;

/** eID 签名数据：证书、待签原文、签名值、签名算法 */
public class PKIParameters {
	private final EidCert eidCert;
	private final String dataToSign;
	private final String eidSign;
	private final EidSign eidSignAlgorithm;

	public PKIParameters(EidCert eidCert, String dataToSign, String eidSign, EidSign eidSignAlgorithm) {
		this.eidCert = eidCert;
		this.dataToSign = dataToSign;
		this.eidSign = eidSign;
		this.eidSignAlgorithm = eidSignAlgorithm;
	}

	public EidCert getEidCert() {
		return eidCert;
	}

	public String getDataToSign() {
		return dataToSign;
	}

	public String getEidSign() {
		return eidSign;
	}

	public EidSign getEidSignAlgorithm() {
		return eidSignAlgorithm;
	}
}
