/*
 * Computes SHA-1 and MD5 digests with Bouncy Castle and returns the raw bytes; each call uses a
 * new digest object, so calls share no state.
 */
package com.garlator.security.algorithm.imple.soft;

import com.garlator.security.algorithm.imple.IHash;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * 软件摘要算法
 */
public class SoftHash implements IHash {

	/**
	 * SHA1摘要（20字节）
	 */
	public byte[] sha1Digest(byte[] inData) {
		return digest(new SHA1Digest(), inData);
	}

	/**
	 * MD5摘要（16字节）
	 */
	public byte[] md5Digest(byte[] inData) {
		return digest(new MD5Digest(), inData);
	}

	private byte[] digest(Digest digest, byte[] inData) {
		// A null inData fails here with NullPointerException.
		digest.update(inData, 0, inData.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}
