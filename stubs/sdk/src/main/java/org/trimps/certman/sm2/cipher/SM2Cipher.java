/*
 * Stand-in for the outside SM2 library (org.trimps.certman, SM2Cipher), which no registry serves.
 * Only the members the project calls; the work is handed to BouncyCastle's SM2 (curve sm2p256v1,
 * ciphertext C1C2C3 with C1 as an uncompressed point).
 */
package org.trimps.certman.sm2.cipher;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

public class SM2Cipher {

	private static final SM2Cipher instance = new SM2Cipher();

	private final ECDomainParameters domain;

	private SM2Cipher() {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
	}

	public static SM2Cipher getInstance() {
		return instance;
	}

	/**
	 * SM2 decryption.
	 * @param encryptData ciphertext C1C2C3
	 * @param privateKey private key d, big-endian bytes
	 * @return plaintext
	 */
	public byte[] decrypt(byte[] encryptData, byte[] privateKey) throws InvalidCipherTextException {
		SM2Engine engine = new SM2Engine();
		engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, privateKey), domain));
		return engine.processBlock(encryptData, 0, encryptData.length);
	}
}
