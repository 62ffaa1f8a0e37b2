/*
 * Parses Base64 or PEM certificate text into an X509Certificate kept in the instance, and rewraps
 * Base64 certificate text as PEM. decode must run before getX509Certificate, which otherwise
 * returns null.
 */
package com.garlator.security.x509.cert;

import com.garlator.security.common.util.SecurityHelper;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * X.509证书解析与PEM格式化
 */
public class X509CertificateGenerator {

	static {
		// Registers BouncyCastle so the "BC" certificate factory below resolves.
		Security.addProvider(new BouncyCastleProvider());
	}

	private X509Certificate x509Certificate;

	/**
	 * 解析证书
	 * @param cert 证书：Base64或PEM文本
	 */
	public void decode(String cert) throws CertificateException, NoSuchProviderException {
		// Text that checkPEM cannot read as Base64 or PEM yields null and decode fails with a
		// CertificateException; the previous certificate, if any, is kept.
		byte[] der = SecurityHelper.checkPEM(cert.getBytes());
		if (der == null) {
			throw new CertificateException("certificate is not Base64 or PEM text");
		}
		CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
		x509Certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
	}

	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}

	/**
	 * 把Base64证书格式化为PEM：首尾标记，每行64个字符
	 * @param cert 证书：Base64或PEM文本
	 * @return PEM文本，cert为null时为null
	 */
	public static String format(String cert) {
		if (cert == null) {
			return null;
		}
		// Existing armour and whitespace are stripped first, so PEM input is rewrapped rather than
		// wrapped twice.
		String base64 = cert.replaceAll("-----(BEGIN|END)[^-\r\n]*-----", "").replaceAll("\\s", "");
		StringBuilder sb = new StringBuilder("-----BEGIN CERTIFICATE-----\n");
		// Splits into 64-character lines, e.g. 130 characters give lines of 64, 64 and 2; empty
		// input yields only the two armour lines.
		for (int i = 0; i < base64.length(); i += 64) {
			sb.append(base64, i, Math.min(i + 64, base64.length())).append('\n');
		}
		sb.append("-----END CERTIFICATE-----");
		return sb.toString();
	}
}
