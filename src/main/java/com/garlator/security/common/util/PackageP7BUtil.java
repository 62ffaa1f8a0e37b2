/*
 * Builds a certs-only PKCS#7 bundle. Each input text is reduced to DER by SecurityHelper.checkPEM,
 * parsed as a certificate and collected in input order. The certificates are then wrapped in a
 * SignedData with no digest algorithms, no content and no signers, which is encoded and returned
 * as Base64.
 */
package com.garlator.security.common.util;

import java.io.IOException;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.util.encoders.Base64;

/**
 * 打包证书链（p7b）
 */
public class PackageP7BUtil {

	/**
	 * 把证书打包为不含签名者的PKCS#7 SignedData（p7b），证书按给出的次序存放
	 * @param certs 证书（Base64或PEM）
	 * @return p7b的Base64文本
	 */
	public static String packageP7B(List<String> certs) throws IOException {
		ASN1EncodableVector certVector = new ASN1EncodableVector();
		for (String cert : certs) {
			// ISO-8859-1 maps each char to one byte, so ASCII certificate text reaches checkPEM
			// unchanged; a null result means the text was neither Base64 nor PEM.
			byte[] der = SecurityHelper.checkPEM(cert.getBytes("ISO-8859-1"));
			if (der == null) {
				throw new IOException("certificate is not Base64 or PEM text");
			}
			certVector.add(Certificate.getInstance(der));
		}
		// The empty digest-algorithm set, the absent data content and the empty signer set leave a
		// SignedData that only carries certificates.
		SignedData signedData = new SignedData(new DERSet(),
				new ContentInfo(CMSObjectIdentifiers.data, null),
				new BERSet(certVector), null, new DERSet());
		ContentInfo contentInfo = new ContentInfo(CMSObjectIdentifiers.signedData, signedData);
		// DL rather than DER encoding keeps the certificates in the given order, because DER would
		// sort set members by their encoding.
		return new String(Base64.encode(contentInfo.getEncoded(ASN1Encoding.DL)));
	}
}
