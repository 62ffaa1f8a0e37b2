package com.garlator.security.algorithm;

import com.garlator.security.algorithm.imple.IAsymmAlgorithms;

/**
 * 非对称算法工厂
 */
public interface IAsymmFactory {

	/** RSA算法 */
	IAsymmAlgorithms getRsaAlgorithms();

	/** SM2算法 */
	IAsymmAlgorithms getSM2Algorithms();
}
