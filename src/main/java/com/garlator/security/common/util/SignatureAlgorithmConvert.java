/*
 * Translates between signature algorithm names and X.509 AlgorithmIdentifier OIDs through one
 * static table of eight RSA and SM2 entries. Both directions scan the table linearly.
 * CertificateRequestGenerator uses it to build a request's signature field and to read the name
 * back.
 */
package com.garlator.security.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * 签名算法名称（如 SHA1withRSA、SM3withSM2）与算法标识（OID）互转
 */
public class SignatureAlgorithmConvert {
	/**
	 * LinkedHashMap keeps insertion order so scans are deterministic; each OID appears once, so
	 * the reverse lookup is unambiguous.
	 */
	private static final Map<String, ASN1ObjectIdentifier> algs = new LinkedHashMap<String, ASN1ObjectIdentifier>();

	static {
		algs.put("MD5withRSA", PKCSObjectIdentifiers.md5WithRSAEncryption);
		algs.put("SHA1withRSA", PKCSObjectIdentifiers.sha1WithRSAEncryption);
		algs.put("SHA256withRSA", PKCSObjectIdentifiers.sha256WithRSAEncryption);
		algs.put("SHA384withRSA", PKCSObjectIdentifiers.sha384WithRSAEncryption);
		algs.put("SHA512withRSA", PKCSObjectIdentifiers.sha512WithRSAEncryption);
		algs.put("SM3withSM2", GMObjectIdentifiers.sm2sign_with_sm3);
		algs.put("SHA1withSM2", GMObjectIdentifiers.sm2sign_with_sha1);
		algs.put("SHA256withSM2", GMObjectIdentifiers.sm2sign_with_sha256);
	}

	/**
	 * 由算法标识取签名算法名称，未知的算法返回OID
	 */
	public static String getAlgByIdentify(AlgorithmIdentifier identify) {
		ASN1ObjectIdentifier oid = identify.getAlgorithm();
		for (Map.Entry<String, ASN1ObjectIdentifier> e : algs.entrySet()) {
			if (e.getValue().equals(oid)) {
				return e.getKey();
			}
		}
		// Unknown OIDs come back in dotted form, so callers may receive either a table name or a
		// dotted OID.
		return oid.getId();
	}

	/**
	 * 由签名算法名称（不分大小写）取算法标识，RSA算法带NULL参数
	 */
	public static AlgorithmIdentifier getIdentifyByAlg(String signAlg) {
		for (Map.Entry<String, ASN1ObjectIdentifier> e : algs.entrySet()) {
			if (e.getKey().equalsIgnoreCase(signAlg)) {
				// RSA identifiers carry an explicit NULL parameter and SM2 ones carry none; e.g.
				// "sha256withrsa" matches SHA256withRSA and yields its OID with NULL.
				if (e.getKey().endsWith("RSA")) {
					return new AlgorithmIdentifier(e.getValue(), DERNull.INSTANCE);
				}
				return new AlgorithmIdentifier(e.getValue());
			}
		}
		// Any name not in the table ends here, including null, since equalsIgnoreCase(null) is
		// false.
		throw new IllegalArgumentException("unsupported signature algorithm: " + signAlg);
	}
}
