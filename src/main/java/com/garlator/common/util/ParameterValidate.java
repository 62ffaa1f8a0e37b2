/*
 * Checks the format of user input with precompiled patterns and a few hand-written rules,
 * returning booleans without throwing. The only arithmetic is the 18-digit id checksum, which
 * multiplies each of the first 17 digits by a fixed weight and looks up the expected last
 * character by the sum modulo 11.
 */
package com.garlator.common.util;

import java.util.regex.Pattern;

/**
 * 参数校验
 */
public class ParameterValidate {

	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER_OR_LETTER = Pattern.compile("^[0-9A-Za-z]+$");
	private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");
	private static final Pattern IP = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)$");
	/** 身份证号前17位的加权因子 */
	private static final int[] ID_CARD_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和对11取余后对应的校验码 */
	private static final char[] ID_CARD_CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** 非空（去除首尾空白后长度大于0）返回true */
	public static boolean validateNull(String value) {
		return value != null && value.trim().length() > 0;
	}

	/** 去除首尾空白，空值返回空串 */
	public static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	/** 长度不超过maxLength返回true */
	public static boolean validateStringLength(String value, int maxLength) {
		// A null value counts as within the limit and returns true.
		return value == null || value.length() <= maxLength;
	}

	/** 身份证号格式（15位数字，或17位数字加数字或X） */
	public static boolean validateIdCard(String idCard) {
		return idCard != null && ID_CARD.matcher(idCard).matches();
	}

	/** 身份证号形式的须为18位且校验码正确；其他证件号（如护照号）只含数字或字母 */
	public static boolean validateIdCardAndCheckNum(String idCard) {
		if (!validateIdCard(idCard)) {
			// Strings that are not in id-number form fall back to the letters-and-digits rule, so
			// "AB12" passes while an empty string or null fails.
			return isNumberOrLetter(idCard);
		}
		// A 15-digit value matches the pattern but returns false here, because only the
		// 18-character form has a check character.
		if (idCard.length() != 18) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHT[i];
		}
		// For example, the 17 digits 10000000000000000 give a sum of 1 × 7 = 7. Since 7 % 11 is 7,
		// the expected character is '5', so 100000000000000005 passes. A lowercase x is compared
		// as X.
		return ID_CARD_CHECK[sum % 11] == Character.toUpperCase(idCard.charAt(17));
	}

	/** 手机号格式 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** IPv4地址格式 */
	public static boolean validateIP(String ip) {
		return ip != null && IP.matcher(ip).matches();
	}

	/** 只含数字或字母 */
	public static boolean isNumberOrLetter(String value) {
		return value != null && NUMBER_OR_LETTER.matcher(value).matches();
	}

	/** 含特殊字符返回true */
	public static boolean filterCharacter(String value) {
		// find looks for any single listed character anywhere in the value, so one match is enough
		// to return true.
		return value != null && SPECIAL_CHARACTER.matcher(value).find();
	}

	/** 数值在[min, max]内 */
	public static boolean validateNumInVal(int value, int min, int max) {
		return value >= min && value <= max;
	}

	/** 仅含英文字母与空格（外国人护照姓名） */
	public static boolean validateAZ(String value) {
		// The first character must be a letter, so a leading space or an empty string fails.
		return value != null && value.matches("^[A-Za-z][A-Za-z ]*$");
	}

	/** 外国人永久居留身份证号：旧版3位字母加12位数字，新版以9开头的18位数字 */
	public static boolean validateLkhm(String value) {
		return value != null && value.matches("^([A-Za-z]{3}\\d{12}|9\\d{17})$");
	}

	/** 时间格式 yyyy-MM-dd HH:mm:ss（且为有效时间） */
	public static boolean isDate(String value) {
		// The regex fixes the exact layout first. Because it matches the full string, parse cannot
		// silently ignore trailing text.
		if (value == null || !value.matches("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}$")) {
			return false;
		}
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Non-lenient parsing rejects out-of-range values, such as month 13 or minute 61, that
		// would otherwise roll over.
		format.setLenient(false);
		try {
			format.parse(value);
			return true;
		} catch (java.text.ParseException e) {
			return false;
		}
	}
}
