// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
package com.eidlink.sdk.constants;

/** 签名算法 */
public enum EidSign {
	RSA_WITH_SHA1
}
