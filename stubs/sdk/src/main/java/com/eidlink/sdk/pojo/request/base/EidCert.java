// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
package com.eidlink.sdk.pojo.request.base;

/** eID 证书：颁发者、颁发者序列号、证书序列号 */
public class EidCert {
	private final String issuer;
	private final String issuerSn;
	private final String sn;

	public EidCert(String issuer, String issuerSn, String sn) {
		this.issuer = issuer;
		this.issuerSn = issuerSn;
		this.sn = sn;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getIssuerSn() {
		return issuerSn;
	}

	public String getSn() {
		return sn;
	}
}
