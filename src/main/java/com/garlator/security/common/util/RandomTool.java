/*
 * Produces random strings by drawing each character independently and uniformly from a fixed
 * alphabet (ten digits, or digits plus upper- and lower-case letters) with one shared
 * SecureRandom.
 */
package com.garlator.security.common.util;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomTool {
	private static final String NUMERIC = "0123456789";
	private static final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * 随机数字串
	 * @param length 长度
	 */
	public static String generateRandomNumeric(int length) {
		return generate(NUMERIC, length);
	}

	/**
	 * 随机字母数字串（大小写字母与数字）
	 * @param length 长度
	 */
	public static String generateRandomAlphanumeric(int length) {
		return generate(ALPHANUMERIC, length);
	}

	private static String generate(String chars, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// nextInt(62) yields 0..61, so each alphanumeric position has 62 equally likely
			// characters; length 0 gives an empty string and a negative length fails in the
			// StringBuilder constructor.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
