/*
 * Turns certificate text into a JCA public key: checkPEM yields DER bytes, Bouncy Castle parses
 * the certificate, and the key's algorithm identifier chooses an RSA or EC key factory. EC keys on
 * the named curve sm2p256v1 are rewrapped with the algorithm name SM2, the same form SoftSM2
 * returns, so keys from either source can be compared or passed to SM2 code alike.
 */
package com.garlator.security.common.util;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 从DER编码的证书取公钥
 */
public class KeyFromDER {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * 取证书中的公钥。RSA公钥的算法名为 "RSA"，SM2曲线（sm2p256v1）公钥的算法名为 "SM2"，其他EC公钥为 "EC"。
	 * @param cert 证书：Base64或PEM文本
	 * @return 公钥
	 */
	public static PublicKey getPublicKeyFromCert(String cert)
			throws CertificateException, IOException, NoSuchAlgorithmException, NoSuchProviderException {
		// ISO-8859-1 maps each char below 256 to one byte, so ASCII Base64 or PEM text reaches
		// checkPEM unchanged; a null cert fails here with NullPointerException.
		byte[] der = SecurityHelper.checkPEM(cert.getBytes("ISO-8859-1"));
		if (der == null) {
			throw new CertificateException("certificate is not Base64 or PEM text");
		}
		SubjectPublicKeyInfo keyInfo;
		try {
			keyInfo = Certificate.getInstance(der).getSubjectPublicKeyInfo();
		} catch (IllegalArgumentException e) {
			throw new CertificateException("parse certificate failed", e);
		}
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyInfo.getEncoded());
		try {
			if (PKCSObjectIdentifiers.rsaEncryption.equals(keyInfo.getAlgorithm().getAlgorithm())) {
				return KeyFactory.getInstance("RSA", "BC").generatePublic(spec);
			} else if (X9ObjectIdentifiers.id_ecPublicKey.equals(keyInfo.getAlgorithm().getAlgorithm())) {
				PublicKey key = KeyFactory.getInstance("EC", "BC").generatePublic(spec);
				ASN1Encodable params = keyInfo.getAlgorithm().getParameters();
				// Only a named-curve parameter equal to the sm2p256v1 identifier matches; explicit
				// curve parameters leave the key named EC.
				if (GMObjectIdentifiers.sm2p256v1.equals(params)) {
					return new BCECPublicKey("SM2", (BCECPublicKey) key);
				}
				return key;
			}
		} catch (InvalidKeySpecException e) {
			throw new CertificateException("invalid public key in certificate", e);
		}
		// Reached for any other algorithm, such as DSA, with the dotted identifier in the message.
		throw new NoSuchAlgorithmException("unsupported public key algorithm: "
				+ keyInfo.getAlgorithm().getAlgorithm().getId());
	}
}
