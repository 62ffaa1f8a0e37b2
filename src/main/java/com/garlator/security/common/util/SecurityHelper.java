/*
 * Verifies a signature with the public key of a certificate and recognises Base64 or PEM text.
 * checkPEM is the shared decoder: verifyWithCert runs both the certificate and the signature
 * through it, using the decoded bytes when the input is text and the raw bytes otherwise. It then
 * picks the RSA or SM2 algorithm set from the signature name and delegates the check.
 */
package com.garlator.security.common.util;

import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import org.bouncycastle.util.encoders.Base64;

/**
 * 证书验签与PEM识别
 */
public class SecurityHelper {

	/**
	 * 用证书验证签名
	 * @param signAlg 签名算法，如 SHA1withRSA、SM3withSM2
	 * @param cert 证书：DER、Base64或PEM
	 * @param inData 原文
	 * @param signData 签名值：原始签名值或其Base64文本
	 * @return 签名是否正确
	 */
	public static boolean verifyWithCert(String signAlg, byte[] cert, byte[] inData, byte[] signData)
			throws CertificateException, NoSuchProviderException, IOException, NoSuchAlgorithmException {
		// A null from checkPEM means binary input, so the bytes are used as DER unchanged.
		byte[] der = checkPEM(cert);
		if (der == null) {
			der = cert;
		}
		// KeyFromDER takes the certificate as a Base64 string, so the DER is re-encoded before the
		// key is extracted.
		PublicKey publicKey = KeyFromDER.getPublicKeyFromCert(new String(Base64.encode(der)));

		IAsymmAlgorithms asymm_alg = null;
		// The test is a case-insensitive substring match, so SHA256withRSA and sm3withsm2 both
		// match; a name containing both RSA and SM2 takes the RSA branch.
		if (signAlg.toUpperCase().indexOf("RSA") != -1) {
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
		} else if (signAlg.toUpperCase().indexOf("SM2") != -1) {
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
		} else {
			throw new NoSuchAlgorithmException("no such algorithm :" + signAlg);
		}

		// 签名值为Base64文本时（如浏览器登录上送的签名）先解码
		byte[] sign = checkPEM(signData);
		if (sign == null) {
			sign = signData;
		}
		return asymm_alg.externalVerify(signAlg, publicKey, sign, inData);
	}

	/**
	 * 判断数据是否为PEM或Base64文本。
	 * 去掉 "-----BEGIN ...-----"/"-----END ...-----" 标记和空白后若为合法Base64，返回解码后的DER数据；
	 * 否则（二进制数据）返回null。
	 */
	public static byte[] checkPEM(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		String text;
		try {
			text = new String(data, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
		// Armour lines such as -----BEGIN CERTIFICATE----- are removed wherever they appear, then
		// every whitespace character, so wrapped PEM collapses to one Base64 run.
		text = text.replaceAll("-----(BEGIN|END)[^-\r\n]*-----", "");
		text = text.replaceAll("\\s", "");
		// The remainder must be a multiple of 4 characters from the Base64 alphabet with at most
		// two trailing '=', e.g. 8 characters pass and 7 are rejected; text that was only armour
		// or whitespace is empty here and also returns null.
		if (text.length() == 0 || text.length() % 4 != 0 || !text.matches("[A-Za-z0-9+/]+={0,2}")) {
			return null;
		}
		try {
			return Base64.decode(text);
		} catch (Exception e) {
			return null;
		}
	}
}
