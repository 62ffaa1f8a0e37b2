/*
 * Performs SM2 signing, verification and encryption with Bouncy Castle's SM2Signer and SM2Engine,
 * keeping internal pairs in SoftKeyStore under sm2_ plus the key number. Keys are generated
 * through the JCA as EC keys on sm2p256v1 and converted to engine parameters with ECUtil for each
 * operation. Public keys handed out are rewrapped by sm2Key so their algorithm name is SM2,
 * matching what KeyFromDER returns for SM2 certificates. keyLength is ignored throughout, as the
 * curve fixes the size at 256 bits.
 */
package com.garlator.security.algorithm.imple.soft;

import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.common.util.KeyFromDER;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SM2软件实现（曲线 sm2p256v1），内部密钥保存在 SoftKeyStore（别名 sm2_密钥编号）。
 * 签名：SM3withSM2、SHA1withSM2、SHA256withSM2，默认用户标识，签名值为DER编码的(r,s)。
 * 加解密：密文为 C1C2C3（C1为非压缩点）。
 * 返回的公钥算法名为 "SM2"。
 */
public class SoftSM2 implements IAsymmAlgorithms {
	private static final Logger logger = Logger.getLogger(SoftSM2.class);

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private String alias(int keyNum) {
		return "sm2_" + keyNum;
	}

	/**
	 * Throws rather than returning null, so sign and decrypt stop before building any engine.
	 */
	private KeyPair keyPair(int keyNum) {
		KeyPair keyPair;
		try {
			keyPair = SoftKeyStore.get(alias(keyNum));
		} catch (Exception e) {
			throw new SecurityException("read internal SM2 key " + keyNum + " failed", e);
		}
		if (keyPair == null) {
			throw new SecurityException("internal SM2 key " + keyNum + " does not exist");
		}
		return keyPair;
	}

	/**
	 * Keeps the key value and only changes the reported algorithm name; the cast requires a Bouncy
	 * Castle EC public key.
	 */
	private PublicKey sm2Key(PublicKey key) {
		return new BCECPublicKey("SM2", (BCECPublicKey) key);
	}

	/**
	 * Case is ignored, so sm3withsm2 also selects SM3; null or any other name throws
	 * SecurityException.
	 */
	private Digest digest(String signAlg) {
		String alg = signAlg == null ? "" : signAlg.toUpperCase();
		if ("SM3WITHSM2".equals(alg)) {
			return new SM3Digest();
		} else if ("SHA1WITHSM2".equals(alg)) {
			return new SHA1Digest();
		} else if ("SHA256WITHSM2".equals(alg)) {
			return new SHA256Digest();
		}
		throw new SecurityException("unsupported SM2 signature algorithm: " + signAlg);
	}

	public PublicKey generateInternalKeyPairs(int keyNum, int keyLength) {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "BC");
			// The curve is fixed, so every SM2 key is 256 bits whatever keyLength says; the
			// carrier certificate is self-signed with SM3withSM2.
			kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
			KeyPair keyPair = kpg.generateKeyPair();
			SoftKeyStore.put(alias(keyNum), keyPair, "SM3withSM2");
			return sm2Key(keyPair.getPublic());
		} catch (Exception e) {
			logger.error("generate internal SM2 key " + keyNum + " failed", e);
			return null;
		}
	}

	public PublicKey getPublicKey(int keyNum, int keyLength) {
		try {
			KeyPair keyPair = SoftKeyStore.get(alias(keyNum));
			return keyPair == null ? null : sm2Key(keyPair.getPublic());
		} catch (Exception e) {
			logger.error("read internal SM2 key " + keyNum + " failed", e);
			return null;
		}
	}

	public byte[] internalSign(String signAlg, int keyNum, int keyLength, byte[] inData) {
		KeyPair keyPair = keyPair(keyNum);
		try {
			SM2Signer signer = new SM2Signer(digest(signAlg));
			signer.init(true, new ParametersWithRandom(
					ECUtil.generatePrivateKeyParameter(keyPair.getPrivate()), new SecureRandom()));
			signer.update(inData, 0, inData.length);
			return signer.generateSignature();
		} catch (SecurityException e) {
			throw e;
		} catch (Exception e) {
			throw new SecurityException("SM2 sign with internal key " + keyNum + " failed", e);
		}
	}

	public boolean verifyInternalCert(String cert, int keyNum, int keyLength) {
		PublicKey internal = getPublicKey(keyNum, keyLength);
		if (internal == null) {
			return false;
		}
		try {
			PublicKey certKey = KeyFromDER.getPublicKeyFromCert(cert);
			// Compares only the raw public point bytes inside each SubjectPublicKeyInfo, ignoring
			// the algorithm identifier.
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
			SM2Engine engine = new SM2Engine();
			engine.init(false, ECUtil.generatePrivateKeyParameter(keyPair.getPrivate()));
			// encData must be C1C2C3 as produced by externalPublicKeyEnc; a wrong key or damaged
			// data fails the C3 check and throws SecurityException.
			return engine.processBlock(encData, 0, encData.length);
		} catch (Exception e) {
			throw new SecurityException("SM2 decrypt with internal key " + keyNum + " failed", e);
		}
	}

	/**
	 * 签名值不符（含格式错误）或公钥不是EC公钥时返回false
	 */
	public boolean externalVerify(String signAlg, PublicKey publicKey, byte[] signData, byte[] inData) {
		// An unsupported signAlg throws here, before the try, rather than returning false.
		SM2Signer signer = new SM2Signer(digest(signAlg));
		try {
			signer.init(false, ECUtil.generatePublicKeyParameter(publicKey));
		} catch (Exception e) {
			logger.error("SM2 verify failed, not an SM2 public key", e);
			return false;
		}
		signer.update(inData, 0, inData.length);
		return signer.verifySignature(signData);
	}

	public byte[] externalPublicKeyEnc(PublicKey publicKey, byte[] inData) {
		try {
			SM2Engine engine = new SM2Engine();
			engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(publicKey), new SecureRandom()));
			// Output is the input length plus 97 bytes: a 65-byte uncompressed C1 point and a
			// 32-byte SM3 C3, so 16 bytes in give 113 out. A fresh SecureRandom supplies the
			// ephemeral key, so equal inputs give different ciphertexts.
			return engine.processBlock(inData, 0, inData.length);
		} catch (Exception e) {
			throw new SecurityException("SM2 encrypt failed", e);
		}
	}
}
