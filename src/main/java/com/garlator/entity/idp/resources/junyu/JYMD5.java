/*
 * Computes the MD5 digest of a string encoded in the given charset and returns it as lowercase
 * hex, used to sign requests.
 */
package com.garlator.entity.idp.resources.junyu;

import java.security.MessageDigest;

/**
 * 骏誉请求签名用的MD5（小写十六进制）
 */
public class JYMD5 {

	public static String MD5Encoder(String s, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0-255 so %02x gives two digits, e.g. byte -1
				// becomes ff and byte 10 becomes 0a; 16 bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException("md5 failed", e);
		}
	}
}
