/*
 * Returns a string of the requested length made only of digits, each picked with one shared
 * SecureRandom.
 */
package com.garlator.entity.sheca.sms;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

public class SmsCodeGenerator {
	
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();
	
	/**
	 * 生成短信验证码（纯数字）
	 */
	public static String createSmsCode(int length) {
		return RandomStringUtils.random(length, 0, 0, false, true, null, SECURE_RANDOM);
	}
}
