/*
 * Stores an RSA key pair made outside the program under the same alias SoftRSA reads, rsa_ plus
 * the key number, and skips the write when that alias already holds an identical public key, so
 * the file and certificate stay untouched on repeat imports.
 */
package com.garlator.security.algorithm.imple.soft;

import java.security.KeyPair;
import java.util.Arrays;

/**
 * 把程序外生成的RSA密钥对（如随程序提供的服务器密钥）按密钥编号存入内部密钥库。
 */
public class SoftKeyImport {

	/**
	 * 该编号下已有同一密钥对时不变，否则存入（替换）
	 * @param keyNum 密钥编号（KEY_INFO.KEY_NUM）
	 * @param keyPair 密钥对
	 */
	public static void importRsa(int keyNum, KeyPair keyPair) throws Exception {
		String alias = "rsa_" + keyNum;
		KeyPair old = SoftKeyStore.get(alias);
		if (old == null || !Arrays.equals(old.getPublic().getEncoded(), keyPair.getPublic().getEncoded())) {
			SoftKeyStore.put(alias, keyPair, "SHA256withRSA");
		}
	}
}
