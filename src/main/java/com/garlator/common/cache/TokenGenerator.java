/*
 * Produces tokens as random version-4 UUID strings, 36 characters including hyphens.
 */
package com.garlator.common.cache;

import java.util.UUID;

/**
 * token
 *
 */
public class TokenGenerator {

	public TokenGenerator() {
	}

	/**
	 * 生成随机UUID作为token
	 */

	public static String createToken() {
		String token = UUID.randomUUID().toString();

		return token;
	}
}
