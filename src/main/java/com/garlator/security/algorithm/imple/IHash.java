package com.garlator.security.algorithm.imple;

/**
 * 摘要算法，返回原始摘要值
 */
public interface IHash {

	/** SHA1摘要 */
	byte[] sha1Digest(byte[] inData);

	/** MD5摘要 */
	byte[] md5Digest(byte[] inData);
}
