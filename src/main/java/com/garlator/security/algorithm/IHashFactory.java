package com.garlator.security.algorithm;

import com.garlator.security.algorithm.imple.IHash;

/**
 * 摘要算法工厂
 */
public interface IHashFactory {

	/** 摘要算法 */
	IHash getIHash();
}
