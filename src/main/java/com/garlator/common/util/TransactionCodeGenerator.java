/*
 * Builds a transaction number from an optional prefix, the current time to the millisecond in 17
 * digits, and a zero-padded 6-digit number from one shared SecureRandom. A null prefix becomes
 * empty.
 */
package com.garlator.common.util;

import java.security.SecureRandom;
import java.util.Date;

/**
 * 交易流水号生成：前缀 + 17位时间 + 6位随机数
 */
public class TransactionCodeGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String createTransactionCode(String prefix) {
		StringBuilder code = new StringBuilder(prefix == null ? "" : prefix);
		code.append(DateFormater.dateToString("yyyyMMddHHmmssSSS", new Date()));
		// nextInt(1000000) gives 0 to 999999, and %06d pads it, so 42 becomes 000042.
		code.append(String.format("%06d", RANDOM.nextInt(1000000)));
		return code.toString();
	}
}
