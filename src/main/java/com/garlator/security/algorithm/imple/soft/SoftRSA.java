/*
 * Performs RSA signing, verification and encryption with Bouncy Castle, keeping internal key pairs
 * in SoftKeyStore under rsa_ plus the key number. Each internal operation reads the pair from the
 * store on every call, so a regenerated or imported key takes effect on the next call. keyLength
 * matters only when generating; the other methods ignore it. getPublicKey and a failed generate
 * report trouble with null, while sign and decrypt throw SecurityException through keyPair when
 * the key is missing.
 */
package com.garlator.security.algorithm.imple.soft;

import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.common.util.KeyFromDER;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA软件实现，内部密钥保存在 SoftKeyStore（别名 rsa_密钥编号）。
 * 签名算法取JCA名称（SHA1withRSA、SHA256withRSA），加解密为 RSA/ECB/PKCS1Padding。
 */
public class SoftRSA implements IAsymmAlgorithms {
	private static final Logger logger = Logger.getLogger(SoftRSA.class);
	private static final String CIPHER = "RSA/ECB/PKCS1Padding";

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private String alias(int keyNum) {
		return "rsa_" + keyNum;
	}

	/**
	 * Throws instead of returning null, so sign and decrypt fail with a message naming the key
	 * number.
	 */
	private KeyPair keyPair(int keyNum) {
		KeyPair keyPair;
		try {
			keyPair = SoftKeyStore.get(alias(keyNum));
		} catch (Exception e) {
			throw new SecurityException("read internal RSA key " + keyNum + " failed", e);
		}
		if (keyPair == null) {
			throw new SecurityException("internal RSA key " + keyNum + " does not exist");
		}
		return keyPair;
	}

	/**
	 * Overwrites any pair already under this number, so data encrypted to the old public key can
	 * no longer be decrypted here and new signatures no longer match the old public key.
	 */
	public PublicKey generateInternalKeyPairs(int keyNum, int keyLength) {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
			// keyLength is the modulus size in bits, for example 2048.
			kpg.initialize(keyLength);
			KeyPair keyPair = kpg.generateKeyPair();
			SoftKeyStore.put(alias(keyNum), keyPair, "SHA256withRSA");
			return keyPair.getPublic();
		} catch (Exception e) {
			logger.error("generate internal RSA key " + keyNum + " failed", e);
			return null;
		}
	}

	public PublicKey getPublicKey(int keyNum, int keyLength) {
		try {
			KeyPair keyPair = SoftKeyStore.get(alias(keyNum));
			return keyPair == null ? null : keyPair.getPublic();
		} catch (Exception e) {
			logger.error("read internal RSA key " + keyNum + " failed", e);
			return null;
		}
	}

	public byte[] internalSign(String signAlg, int keyNum, int keyLength, byte[] inData) {
		KeyPair keyPair = keyPair(keyNum);
		try {
			Signature signature = Signature.getInstance(signAlg, "BC");
			signature.initSign(keyPair.getPrivate());
			signature.update(inData);
			return signature.sign();
		} catch (Exception e) {
			throw new SecurityException("RSA sign with internal key " + keyNum + " failed", e);
		}
	}

	public boolean verifyInternalCert(String cert, int keyNum, int keyLength) {
		PublicKey internal = getPublicKey(keyNum, keyLength);
		if (internal == null) {
			return false;
		}
		try {
			PublicKey certKey = KeyFromDER.getPublicKeyFromCert(cert);
			// Compares only the raw key bits inside each SubjectPublicKeyInfo, so differences in
			// how the algorithm identifier is encoded do not change the result.
			return Arrays.equals(
					SubjectPublicKeyInfo.getInstance(certKey.getEncoded()).getPublicKeyData().getBytes(),
					SubjectPublicKeyInfo.getInstance(internal.getEncoded()).getPublicKeyData().getBytes());
		} catch (Exception e) {
			logger.error("parse cert failed", e);
			return false;
		}
	}

	public byte[] internalPrivateKeyDec(int keyNum, int keyLength, byte[] encData) {
		KeyPair keyPair = keyPair(keyNum);
		try {
			Cipher cipher = Cipher.getInstance(CIPHER, "BC");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			return cipher.doFinal(encData);
		} catch (Exception e) {
			throw new SecurityException("RSA decrypt with internal key " + keyNum + " failed", e);
		}
	}

	/**
	 * 签名值不符（含格式错误）时返回false
	 */
	public boolean externalVerify(String signAlg, PublicKey publicKey, byte[] signData, byte[] inData) {
		// Setup problems, such as an unknown signAlg or an unusable key, throw SecurityException
		// instead of returning false.
		Signature signature;
		try {
			signature = Signature.getInstance(signAlg, "BC");
			signature.initVerify(publicKey);
			signature.update(inData);
		} catch (Exception e) {
			throw new SecurityException("RSA verify failed: " + signAlg, e);
		}
		try {
			return signature.verify(signData);
		} catch (SignatureException e) {
			logger.error("RSA verify failed", e);
			return false;
		}
	}

	public byte[] externalPublicKeyEnc(PublicKey publicKey, byte[] inData) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER, "BC");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts at most 256 - 11 =
			// 245 bytes; longer input throws SecurityException.
			return cipher.doFinal(inData);
		} catch (Exception e) {
			throw new SecurityException("RSA encrypt failed", e);
		}
	}
}
