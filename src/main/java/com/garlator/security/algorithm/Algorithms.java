/*
 * Hands out the asymmetric and digest implementations for a provider name; only the name held in
 * provider is accepted, and any other name, null included, raises SecurityException. Callers get
 * the same SoftRSA and SoftSM2 objects on every call, while key material lives in SoftKeyStore, so
 * these shared instances hold no per-key state.
 */
package com.garlator.security.algorithm;

import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.algorithm.imple.IHash;
import com.garlator.security.algorithm.imple.soft.SoftHash;
import com.garlator.security.algorithm.imple.soft.SoftRSA;
import com.garlator.security.algorithm.imple.soft.SoftSM2;

/**
 * 算法入口：按算法提供者取非对称算法与摘要算法。
 * 只有软件实现 "SOFT"：内部密钥保存在密钥库文件中（见 SoftKeyStore），代替密码机。
 */
public class Algorithms {

	/**
	 * 当前使用的算法提供者，同时作为 KEY_INFO 的 KEY_STORE_TYPE 保存
	 */
	public static final String provider = "SOFT";

	private static final IAsymmFactory softAsymm = new IAsymmFactory() {
		private final IAsymmAlgorithms rsa = new SoftRSA();
		private final IAsymmAlgorithms sm2 = new SoftSM2();

		public IAsymmAlgorithms getRsaAlgorithms() {
			return rsa;
		}

		public IAsymmAlgorithms getSM2Algorithms() {
			return sm2;
		}
	};

	/**
	 * Each call to getIHash builds a new SoftHash.
	 */
	private static final IHashFactory softHash = new IHashFactory() {
		public IHash getIHash() {
			return new SoftHash();
		}
	};

	/**
	 * 非对称算法
	 * @param provider 算法提供者
	 * @return
	 */
	public static IAsymmFactory getAsymmAlgorithms(String provider) {
		// The match ignores case, so "soft" is accepted too; a null argument makes
		// equalsIgnoreCase return false and falls through to the exception.
		if (Algorithms.provider.equalsIgnoreCase(provider)) {
			return softAsymm;
		}
		throw new SecurityException("unsupported algorithm provider: " + provider);
	}

	/**
	 * 摘要算法
	 * @param provider 算法提供者
	 * @return
	 */
	public static IHashFactory getDigestAlgotithms(String provider) {
		if (Algorithms.provider.equalsIgnoreCase(provider)) {
			return softHash;
		}
		throw new SecurityException("unsupported algorithm provider: " + provider);
	}
}
