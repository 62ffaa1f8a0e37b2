/*
 * Builds and opens PKCS#7 EnvelopedData with Triple-DES CBC content encryption. Sealing draws a
 * fresh key and IV, encrypts the content, encrypts the key with the recipient certificate's RSA or
 * SM2 public key through the project's asymmetric algorithm set, and names the recipient by issuer
 * and serial. Opening takes the first key-transport recipient, recovers the key with an internal
 * private key chosen by keyNum and keyLength, and decrypts with the IV kept in the algorithm
 * parameters. createContentInfo and decodeContentInfo add and strip the outer ContentInfo wrapper.
 */
package com.garlator.security.pkcs7;

import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * PKCS#7数字信封。
 * 封装：随机生成对称密钥加密原文，用接收者证书的公钥加密对称密钥。
 * 解封：用内部密钥（密钥编号）解密对称密钥，再解密原文。
 * 对称算法：DESede_CBC；密钥加密算法：RSA、SM2。
 */
public class PKCS7Helper {

	static {
		// Registers BouncyCastle so the "BC" lookups below resolve; adding it again when already
		// installed has no effect.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * The same OID labels SM2 key transport when sealing and is recognised when opening.
	 */
	private static final ASN1ObjectIdentifier SM2_ENCRYPT = GMObjectIdentifiers.sm2encrypt;

	/**
	 * keyNum and keyLength select the internal private key, and only decodeEnvelopedData reads
	 * them.
	 */
	private int keyNum;
	private int keyLength;
	/**
	 * Set only by the nine-argument constructor; after the two-argument constructor these are
	 * null, so that instance suits decodeEnvelopedData only.
	 */
	private X509Certificate recipientCert;
	private String contentEncryptionAlgorithm;
	private String keyEncryptionAlgorithm;
	private byte[] content;

	/**
	 * 封装数字信封用
	 * @param signerCert 签名者证书（签名数据用，数字信封不用）
	 * @param keyNum 签名者内部密钥编号（签名数据用）
	 * @param keyLength 签名者内部密钥长度（签名数据用）
	 * @param digestAlgorithm 摘要算法（签名数据用）
	 * @param digestEncryptionAlgorithm 签名算法（签名数据用）
	 * @param recipientCert 接收者证书
	 * @param contentEncryptionAlgorithm 对称算法，如 DESede_CBC
	 * @param keyEncryptionAlgorithm 密钥加密算法，RSA或SM2
	 * @param content 原文
	 */
	public PKCS7Helper(X509Certificate signerCert, int keyNum, int keyLength, String digestAlgorithm,
			String digestEncryptionAlgorithm, X509Certificate recipientCert, String contentEncryptionAlgorithm,
			String keyEncryptionAlgorithm, byte[] content) {
		this.keyNum = keyNum;
		this.keyLength = keyLength;
		this.recipientCert = recipientCert;
		this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.content = content;
	}

	/**
	 * 解封数字信封用
	 * @param keyNum 接收者内部密钥编号
	 * @param keyLength 接收者内部密钥长度
	 */
	public PKCS7Helper(int keyNum, int keyLength) {
		this.keyNum = keyNum;
		this.keyLength = keyLength;
	}

	/**
	 * 封装数字信封
	 */
	public EnvelopedData createEnvelopedData() throws IOException, GeneralSecurityException {
		// Only DESede_CBC, in any case, is accepted, and the check runs before any key is
		// generated; a null name also fails here.
		if (!"DESede_CBC".equalsIgnoreCase(contentEncryptionAlgorithm)) {
			throw new NoSuchAlgorithmException("unsupported content encryption algorithm: " + contentEncryptionAlgorithm);
		}
		KeyGenerator keyGenerator = KeyGenerator.getInstance("DESede", "BC");
		// 168 is the effective Triple-DES key size; the encoded key is 24 bytes.
		keyGenerator.init(168);
		byte[] key = keyGenerator.generateKey().getEncoded();
		// Triple-DES has an 8-byte block, so the CBC IV is 8 bytes, drawn fresh for each envelope.
		byte[] iv = new byte[8];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		// PKCS5 padding always adds 1 to 8 bytes, e.g. 20 bytes of content encrypt to 24 and 24
		// bytes to 32.
		byte[] encContent = cipher.doFinal(content);

		AlgorithmIdentifier keyEncAlg;
		IAsymmAlgorithms asymm_alg;
		if ("RSA".equalsIgnoreCase(keyEncryptionAlgorithm)) {
			// RSA key transport is labelled rsaEncryption with a NULL parameter, SM2 by its OID
			// without one; decodeEnvelopedData picks the algorithm set from these same labels.
			keyEncAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
		} else if ("SM2".equalsIgnoreCase(keyEncryptionAlgorithm)) {
			keyEncAlg = new AlgorithmIdentifier(SM2_ENCRYPT);
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
		} else {
			throw new NoSuchAlgorithmException("unsupported key encryption algorithm: " + keyEncryptionAlgorithm);
		}
		// Only the 24-byte content key is encrypted, and the certificate's key must be of the type
		// chosen above.
		byte[] encKey = asymm_alg.externalPublicKeyEnc(recipientCert.getPublicKey(), key);

		// Re-parsing the certificate's encoding yields the issuer name and serial number in ASN.1
		// form for the recipient identifier.
		Certificate cert = Certificate.getInstance(recipientCert.getEncoded());
		RecipientIdentifier rid = new RecipientIdentifier(
				new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue()));
		RecipientInfo recipientInfo = new RecipientInfo(
				new KeyTransRecipientInfo(rid, keyEncAlg, new DEROctetString(encKey)));
		EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(PKCSObjectIdentifiers.data,
				new AlgorithmIdentifier(PKCSObjectIdentifiers.des_EDE3_CBC, new DEROctetString(iv)),
				new BEROctetString(encContent));
		// No originator info and no unprotected attributes are included.
		return new EnvelopedData(null, new DERSet(recipientInfo), encryptedContentInfo, (ASN1Set) null);
	}

	/**
	 * 组装ContentInfo
	 * @param contentType 内容类型，如 PKCSObjectIdentifiers.envelopedData
	 * @param content 内容
	 * @return DER编码
	 */
	public byte[] createContentInfo(ASN1ObjectIdentifier contentType, ASN1Encodable content) throws IOException {
		// Passing PKCSObjectIdentifiers.envelopedData and the result of createEnvelopedData gives
		// a complete DER envelope.
		return new ContentInfo(contentType, content).getEncoded(ASN1Encoding.DER);
	}

	/**
	 * 取ContentInfo中的内容
	 * @return 内容的DER编码
	 */
	public byte[] decodeContentInfo(byte[] contentInfo) throws IOException {
		// The inner content is re-encoded in DER, the form decodeEnvelopedData accepts.
		return ContentInfo.getInstance(contentInfo).getContent().toASN1Primitive().getEncoded(ASN1Encoding.DER);
	}

	/**
	 * 解封数字信封（第一个密钥传输型接收者信息）
	 * @param data EnvelopedData的DER编码
	 * @return 原文
	 */
	public byte[] decodeEnvelopedData(byte[] data) throws IOException, GeneralSecurityException {
		EnvelopedData envelopedData = EnvelopedData.getInstance(data);
		KeyTransRecipientInfo keyTrans = null;
		ASN1Set infos = envelopedData.getRecipientInfos();
		// Stops at the first key-transport entry; other recipient kinds are skipped, and an
		// envelope with none of them is rejected below.
		for (int i = 0; i < infos.size() && keyTrans == null; i++) {
			ASN1Encodable info = RecipientInfo.getInstance(infos.getObjectAt(i)).getInfo();
			if (info instanceof KeyTransRecipientInfo) {
				keyTrans = (KeyTransRecipientInfo) info;
			}
		}
		if (keyTrans == null) {
			throw new IOException("no key transport recipient info in enveloped data");
		}

		ASN1ObjectIdentifier keyEncOid = keyTrans.getKeyEncryptionAlgorithm().getAlgorithm();
		IAsymmAlgorithms asymm_alg;
		if (PKCSObjectIdentifiers.rsaEncryption.equals(keyEncOid)) {
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
		} else if (SM2_ENCRYPT.equals(keyEncOid) || GMObjectIdentifiers.sm2p256v1.equals(keyEncOid)) {
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
		} else {
			throw new NoSuchAlgorithmException("unsupported key encryption algorithm: " + keyEncOid.getId());
		}
		// The private key is selected inside the algorithm set by keyNum and keyLength, so these
		// must name the key matching the recipient certificate.
		byte[] key = asymm_alg.internalPrivateKeyDec(keyNum, keyLength, keyTrans.getEncryptedKey().getOctets());

		EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();
		AlgorithmIdentifier contentAlg = encryptedContentInfo.getContentEncryptionAlgorithm();
		// Only Triple-DES CBC content can be opened, matching what createEnvelopedData writes.
		if (!PKCSObjectIdentifiers.des_EDE3_CBC.equals(contentAlg.getAlgorithm())) {
			throw new NoSuchAlgorithmException("unsupported content encryption algorithm: "
					+ contentAlg.getAlgorithm().getId());
		}
		// The algorithm parameter must be an OCTET STRING holding the IV.
		byte[] iv = ASN1OctetString.getInstance(contentAlg.getParameters()).getOctets();
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		// Padding is checked and removed here, so a wrong content key usually surfaces as a
		// padding exception.
		return cipher.doFinal(encryptedContentInfo.getEncryptedContent().getOctets());
	}
}
