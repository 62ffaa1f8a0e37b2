/*
 * Assembles and parses PKCS#10 certificate requests whose private key is held elsewhere. The
 * two-argument constructor builds the request info, getIndata hands its DER to the signer, and
 * generate wraps that same info with the returned signature and algorithm. decode instead loads an
 * existing request. Both generate and decode leave the Base64 request in csr and the algorithm
 * name in signAlg.
 */
package com.garlator.security.x509.csr;

import com.garlator.security.common.util.SecurityHelper;
import com.garlator.security.common.util.SignatureAlgorithmConvert;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Base64;

/**
 * PKCS#10证书请求：先取待签名数据（getIndata），由密钥所在处签名后，再用签名值组装请求（generate）。
 */
public class CertificateRequestGenerator {

	/**
	 * Shared by getIndata, generate and decode; null after the no-argument constructor until
	 * decode runs.
	 */
	private CertificationRequestInfo requestInfo;
	private String csr;
	private String signAlg;

	public CertificateRequestGenerator() {
	}

	/**
	 * @param subject 主题DN
	 * @param publicKey 请求的公钥
	 */
	public CertificateRequestGenerator(X500Name subject, PublicKey publicKey) {
		// The attribute set is empty, so no extensions are requested; the public key is taken from
		// its X.509 encoding.
		requestInfo = new CertificationRequestInfo(subject,
				SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()), new DERSet());
	}

	/**
	 * 待签名数据：CertificationRequestInfo的DER编码
	 */
	public byte[] getIndata() throws IOException {
		// The signature must be made over exactly these bytes; generate reuses the same
		// requestInfo, so it must not change between the two calls.
		return requestInfo.getEncoded(ASN1Encoding.DER);
	}

	/**
	 * 用签名值组装证书请求
	 * @param signData 对getIndata()的签名值
	 * @param signAlg 签名所用算法，如 SHA256withRSA、SM3withSM2
	 */
	public void generate(byte[] signData, String signAlg) throws IOException {
		CertificationRequest request = new CertificationRequest(requestInfo,
				SignatureAlgorithmConvert.getIdentifyByAlg(signAlg), new DERBitString(signData));
		// Reading the name back from the identifier normalises its spelling, e.g. "sha256withrsa"
		// is stored as SHA256withRSA.
		this.signAlg = SignatureAlgorithmConvert.getAlgByIdentify(request.getSignatureAlgorithm());
		csr = new String(Base64.encode(request.getEncoded(ASN1Encoding.DER)));
	}

	/**
	 * 解析证书请求
	 * @param csr 证书请求：Base64或PEM文本
	 */
	public void decode(String csr) throws IOException {
		byte[] der = SecurityHelper.checkPEM(csr.getBytes());
		if (der == null) {
			throw new IOException("certificate request is not Base64 or PEM text");
		}
		// Any DER that is not a certification request fails here, before the fields change.
		CertificationRequest request = CertificationRequest.getInstance(der);
		requestInfo = request.getCertificationRequestInfo();
		// An OID not in the conversion table leaves signAlg in dotted form.
		signAlg = SignatureAlgorithmConvert.getAlgByIdentify(request.getSignatureAlgorithm());
		// The DER is re-encoded so csr holds plain Base64 even when PEM was given.
		this.csr = new String(Base64.encode(der));
	}

	/**
	 * 证书请求的Base64文本
	 */
	public String getCsr() {
		return csr;
	}

	/**
	 * 证书请求的签名算法
	 */
	public String getSignAlg() {
		return signAlg;
	}

	/**
	 * 把Base64证书请求格式化为PEM：首尾标记，每行64个字符
	 * @param csr 证书请求：Base64或PEM文本
	 * @return PEM文本，csr为null时为null
	 */
	public static String format(String csr) {
		if (csr == null) {
			return null;
		}
		// Same stripping and 64-character wrapping as certificate formatting, with request armour.
		String base64 = csr.replaceAll("-----(BEGIN|END)[^-\r\n]*-----", "").replaceAll("\\s", "");
		StringBuilder sb = new StringBuilder("-----BEGIN CERTIFICATE REQUEST-----\n");
		for (int i = 0; i < base64.length(); i += 64) {
			sb.append(base64, i, Math.min(i + 64, base64.length())).append('\n');
		}
		sb.append("-----END CERTIFICATE REQUEST-----");
		return sb.toString();
	}
}
