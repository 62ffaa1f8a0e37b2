package com.datech.jce.util.encoder;

/**
 * 替身（stand-in）：密码设备SDK的Base64编解码，交给 BouncyCastle。
 */
public class Base64 {

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}
}
