/*
 * Parses an X.509 certificate into decoded fields and can check it against an issuer certificate
 * from configuration. The certificate may arrive as PEM text, bare Base64 or raw DER bytes. Each
 * constructor turns the input into Base64 text and then calls decode(), which must run first
 * because verify() reads the issuer, validity dates, signature algorithm and signature that
 * decode() sets. Issuer certificates are looked up through a static map that every instance shares
 * and that is filled lazily from the cert-chain service. The other accessors read subject
 * attributes through X509NameUtil or read extensions by OID, and getIdNo chains several of those
 * reads to produce one ID number.
 */
package com.garlator.webutil;

import com.garlator.common.exception.CertChainException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.common.util.KeyFromDER;
import com.garlator.security.common.util.PackageP7BUtil;
import com.garlator.security.common.util.SecurityHelper;
import com.garlator.security.common.util.SignatureAlgorithmConvert;
import com.garlator.security.common.util.X509NameUtil;
import com.garlator.security.x509.cert.X509CertificateGenerator;
import com.garlator.service.interfaces.ICertChainService;
import com.garlator.vo.infovo.TrustCertChainVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class CertificateInfo {
	/**
	 * Shared by all instances and synchronized for concurrent access. It maps an issuer DN string,
	 * in the form stored as the chain entry's end-cert DN, to that issuer's certificate text. Only
	 * verify() writes to it.
	 */
	private static Map<String, String> certChainMap = Collections.synchronizedMap(new HashMap<String, String>());

	private String issuer; // 颁发者DN，即证书链的上一级证书对应的subject

	private String subject; // 主体DN；

	private PublicKey publicKey; // 用户公钥
	private byte[] signData; // 签名

	private String signAlg; // 签名算法

	private String serialNumber; // 证书序列号
	private Certificate certificate; // 原始证书结构对象
	private X509Certificate x509Certificate;// 原始证书结构对象
	private String base64CertString;
	private Extensions extensions;
	private int version;
	private Date notBefore;
	private Date notAfter;

	private String commonName;// 用户真实姓名

	private X509NameUtil x509;

	private String keyAlg;
	private String keyLength;
	/**
	 * A null result from checkPEM leads to Base64-encoding the bytes, so decode() always receives
	 * text. With isVerify true, the validity period and the issuer signature are checked, and any
	 * failure is thrown to the caller.
	 */
	public CertificateInfo(byte[] cert, boolean isVerify)
			throws CertificateNotYetValidException,
			CertificateExpiredException, CertificateException, IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, CertChainException {

		byte[] cc = SecurityHelper.checkPEM(cert);
		if (cc == null)
			cert = Base64.encode(cert);
		// This local variable shadows the field; decode() stores the stripped Base64 form into the
		// field itself.
		String base64CertString = new String(cert);
		decode(base64CertString);
		if (isVerify) {
			verify();
		}
	}

	/**
	 * Removes PEM armour and line breaks, Base64-decodes the rest and reads only the first ASN.1
	 * object as the certificate, so any bytes after it are ignored.
	 */
	private void decode(String cert) throws CertificateException, IOException,
			NoSuchProviderException, NoSuchAlgorithmException {
		cert = cert.replaceAll("-----BEGIN NEW CERTIFICATE REQUEST-----", "");
		cert = cert.replaceAll("-----END NEW CERTIFICATE REQUEST-----", "");
		cert = cert.replaceAll("(\r\n|\r|\n|\n\r)", "");
		cert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
		cert = cert.replaceAll("-----END CERTIFICATE-----", "");
		cert = cert.replaceAll("-----BEGIN CERTIFICATE REQUEST-----", "");
		cert = cert.replaceAll("-----END CERTIFICATE REQUEST-----", "");
		cert = cert.replaceAll("-----BEGINCERTIFICATE-----", "");
		cert = cert.replaceAll("-----ENDCERTIFICATE-----", "");

		ByteArrayInputStream bais = new ByteArrayInputStream(
				Base64.decode(cert));
		ASN1InputStream is = new ASN1InputStream(bais);
		ASN1Sequence seq = ASN1Sequence.getInstance(is.readObject());
		certificate = Certificate.getInstance(seq);
		issuer = certificate.getIssuer().toString();
		subject = certificate.getSubject().toString();
		// The key is parsed a second time from the stripped Base64 string by KeyFromDER rather
		// than taken from the certificate object already built.
		publicKey = KeyFromDER.getPublicKeyFromCert(cert);

		signAlg = SignatureAlgorithmConvert
				.getAlgByIdentify(certificate.getSignatureAlgorithm());
		keyAlg = publicKey.getAlgorithm();
		signData = certificate.getSignature().getBytes();

		// BigInteger.toByteArray is two's complement, so a serial whose top bit is set gains a
		// leading zero byte; for example, serial 0x80 becomes "0080".
		serialNumber = Hex.toHexString(
				certificate.getSerialNumber().getValue().toByteArray())
				.toUpperCase();
		// This is null for a certificate with no extensions block, and getX509CertificateExtension
		// handles that case.
		extensions = certificate.getTBSCertificate().getExtensions();
		// BouncyCastle reports the version one-based, so a v3 certificate gives 3.
		version = certificate.getVersionNumber();
		// 获取到证书的年月日时分秒
		notBefore = certificate.getStartDate().getDate();
		notAfter = certificate.getEndDate().getDate();
		base64CertString = cert;
		// Wraps the same parsed structure so that callers needing the JCA X509Certificate type can
		// use it.
		x509Certificate = new X509CertificateObject(certificate);
		
		// For an empty subject x509 stays null; the attribute getters then return "" and
		// getCommonName returns null.
		if(subject!=null && !"".equals(subject)){
			x509 = new X509NameUtil(subject);
		}
	}

	/**
	 * 证书扩展信息
	 * 
	 * @param oid
	 * @return
	 * @throws IOException
	 */
	public String getX509CertificateExtension(String oid) throws IOException {

		// Returns null when the certificate has no extensions or lacks this OID. Otherwise it
		// returns the toString of the parsed ASN.1 value, which is the text for string types and a
		// bracketed form for sequences. A malformed OID string makes the ASN1ObjectIdentifier
		// constructor throw.
		String value = null;
		if (extensions != null) {
			ASN1Encodable obj = extensions
					.getExtensionParsedValue(new ASN1ObjectIdentifier(oid));
			if (obj != null) {
				value = obj.toString();
			}
		}
		return value;

	}

	/**
	 * Checks run in a fixed order: validity dates, then issuer lookup, then signature. The first
	 * failure throws. Only the direct issuer's signature is checked.
	 */
	private void verify() throws CertificateNotYetValidException,
			CertificateExpiredException, InvalidKeyException,
			CertificateException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, CertChainException,
			IOException {

		// Uses the current clock; a time exactly equal to notAfter or notBefore passes.
		if (new Date().after(notAfter)) {
			throw new CertificateExpiredException();
		}
		if (new Date().before(notBefore)) {
			throw new CertificateNotYetValidException();
		}
		// A cache hit needs this certificate's issuer string to equal the stored end-cert DN
		// exactly; otherwise the service is queried again.
		String issuerCert = certChainMap.get(issuer);

		if (issuerCert == null || "".equals(issuerCert)) {
			// 从业务证书链表中选择正确的证书
			ICertChainService certChainService = (ICertChainService) ServiceBeanUtil
					.getBean("certChainService");
			List<TrustCertChainVO> list = null;
			try {
				list = certChainService.qryCertChainList();
			} catch (ServiceException e) {
				throw new CertChainException("query cert chain config error !");
			}
			if (list == null || list.size() == 0) {
				throw new CertChainException("No cert chain config info !");
			}
			// The loop does not stop at a match, so when several entries match, each is cached and
			// the last one is used.
			for (TrustCertChainVO item : list) {
				// Both DNs pass through X509NameUtil before the string comparison, not compared
				// raw.
				if (isEquals(item.getEndCertDn(), issuer)) {
					issuerCert = item.getEndCert();
					certChainMap.put(item.getEndCertDn(), issuerCert);
				}
			}
		}

		// Reached also when the service returned entries but none matched the issuer.
		if (issuerCert == null || "".equals(issuerCert)) {
			throw new CertChainException("No cert chain config info !");
		}

		IAsymmAlgorithms asymm_alg = null;
		// The verifier is picked by a substring of the algorithm name, with RSA tested first; for
		// example, "SHA256WithRSA" selects RSA and "SM3WithSM2" selects SM2.
		if (signAlg.toUpperCase().indexOf("RSA") != -1) {
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider)
					.getRsaAlgorithms();
		} else if (signAlg.toUpperCase().indexOf("SM2") != -1) {
			asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider)
					.getSM2Algorithms();
		} else {
			throw new NoSuchAlgorithmException("no such algorithm :" + signAlg);
		}

		// The signature covers the DER encoding of the TBSCertificate part only.
		byte[] inData = certificate.getTBSCertificate().getEncoded();
		PublicKey pubkey = KeyFromDER.getPublicKeyFromCert(issuerCert);
		boolean ret = asymm_alg.externalVerify(signAlg, pubkey, signData,
				inData);
		if (!ret) {
			throw new SignatureException("verify issuer signature is false !");
		}
	}

	private boolean isEquals(String a, String b) {
		boolean ret = false;
		String a_dn = new X509NameUtil(a).getX509Name().toString();
		String b_dn = new X509NameUtil(b).getX509Name().toString();
		if (a_dn.equals(b_dn)) {
			ret = true;
		}
		return ret;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getSubject() {
		return subject;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public String getBase64CertString() {
		return base64CertString;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public String getFormatCertString() {
		return X509CertificateGenerator.format(base64CertString);
	}

	public byte[] getSignData() {
		return signData;
	}

	public String getSignAlg() {
		return signAlg;
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public int getVersion() {
		return version;
	}

	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}

	/**
	 * 用户真实姓名
	 * 
	 * @return
	 */
	public String getCommonName() {
		// Reads the CN again on each call; the result stays null when no subject was parsed.
		if(x509!=null){
			commonName = x509.getCn();
		}

		return commonName;
	}

	/**
	 * 用户通用码
	 * 
	 * @return
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	public String getCommonCode() throws IOException,
			CertificateEncodingException {
		// Tries the first extension OID; if it is missing or empty, the other OID is read through
		// the helper class from the raw certificate.
		String commonCode = getX509CertificateExtension("1.2.156.112570.11.205");

		if (commonCode == null || "".equals(commonCode)) {
			String oid = "1.2.156.1.8888.148"; // 通用码oid
			// 通过SheCACertUtil读取证书扩展
			commonCode = SheCACertUtil.getCertExtInfo(oid, certificate);

		}

		return commonCode;
	}

	/**
	 * 社会保险号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getSocialSecurity() throws IOException {

		return getX509CertificateExtension("1.2.156.10260.4.1.2");

	}

	/**
	 * 工商注册号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getBusinessCode() throws IOException {
		return getX509CertificateExtension("1.2.156.10260.4.1.3");
	}

	/**
	 * 组织代码证代码
	 * 
	 * @return
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	public String getOrganizationCode() throws IOException,
			CertificateEncodingException {
		String organizationCode = getX509CertificateExtension("1.2.156.10260.4.1.4");

		if (organizationCode == null || "".equals(organizationCode)) {
			String oid = "1.2.156.1.8888.148"; // 通用码oid
			String temp = SheCACertUtil.getCertExtInfo(oid, certificate);
			// Takes the part after the first "JJ"; for example, "ABJJ123" gives "123" and
			// "AJJBJJC" gives "B". With no "JJ" the split has one element and the result stays
			// null.
			if (temp != null && !"".equals(temp) && temp.split("JJ").length > 1) {
				organizationCode = temp.split("JJ")[1];
			}
		}

		return organizationCode;
	}

	/**
	 * 税务登记号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getTaxCode() throws IOException {
		return getX509CertificateExtension("1.2.156.10260.4.1.5");
	}

	/**
	 * 住房公积金账户
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getHousingFundAccount() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.11.201");
	}

	/**
	 * 事业单位法人证书号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getInstitutionLegalCode() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.11.202");
	}

	/**
	 * 机关法人证书号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getOrganizationLegalCode() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.11.203");
	}

	/**
	 * 社会组织法人证书号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getGovernmentLegalCode() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.11.204");
	}

	/**
	 * 证书类型
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getCertType() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.11.206");
	}

	/**
	 * 特批号
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getSpecialCode() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.11.300");
	}

	/**
	 * 融宝签名唯一标识UUID
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getRbUUID() throws IOException {
		return getX509CertificateExtension("1.2.156.2316");
	}

	/**
	 * 网上办事平台唯一标识UUID
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getWsbUUID() throws IOException {
		return getX509CertificateExtension("1.2.156.112570.148");
	}

	/**
	 * This getter and the ones below return "" rather than null when no subject was parsed.
	 */
	public String getCountry() {
		
		if(x509!=null){
			return x509.getC();
		}
		
		return "";
	}

	public String getProvince() {
		if(x509!=null){
			return x509.getSt();
		}
		
		return "";
	}

	public String getCity() {
		if(x509!=null){
			return x509.getL();
		}
		
		return "";
	}

	public String getUnit() {
		if(x509!=null){
			return x509.getO();
		}
		
		return "";
	}

	public String getDepartment() {
		if(x509!=null){
			return x509.getOu();
		}
		
		return "";
	}

	public String getEmail() {
		if(x509!=null){
			return x509.getEmail();
		}
		
		return "";
	}


	/**
	 * Same steps as the two-argument constructor, but verification runs only when the
	 * "is_verify_cert" entry in "config" is exactly "true"; a missing entry or any other text
	 * skips it.
	 */
	public CertificateInfo(byte[] cert) throws CertificateNotYetValidException,
			CertificateExpiredException, CertificateException, IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException, CertChainException,
			CRLException {
		byte[] cc = SecurityHelper.checkPEM(cert);
		if (cc == null)
			cert = Base64.encode(cert);
		String base64CertString = new String(cert);
		decode(base64CertString);

		String isVerify = ReadPropertiesUtil.getInstance().getValueFromFile(
				"config", "is_verify_cert");
		if (isVerify != null && isVerify.equals("true")) {
			verify();
		}
	}
	
	/**
	 * 获取用户的证件号码，用于黑名单
	 * @return
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	public String getIdNo() throws CertificateEncodingException, IOException{

		
		// Tries three sources in turn, and each later one runs only while the result is still null
		// or empty: the common code, then the online-service UUID, then the other UUID.
		String userID = null;
		// 通用码中SF或QT之后的部分为证件号码
		if(userID==null || "".equals(userID)){
			
			String commonCode = getCommonCode();
			if(commonCode!=null && !"".equals(commonCode)){
				//SF
				if(commonCode.contains("SF") && commonCode.split("SF").length>1){
					userID = commonCode.split("SF")[1];
				}else if(commonCode.contains("QT") && commonCode.split("QT").length>1 && commonCode.split("QT")[1].length()==18 ){
					userID = commonCode.split("QT")[1];
				}
			}
		}
//		网上办事平台唯一标识UUID，内容格式为：
//		TY+YYMMDDhhmmssxxxx@证件号码
		if(userID==null || "".equals(userID)){
			
			String temp = getWsbUUID();
			// Takes the text after the first "@". A value with no "@" is used whole; an empty
			// value yields "", which lets the next source run.
			if(temp!=null && !"".equals(temp) && temp.contains("@") && temp.split("@").length>1){
				userID = temp.split("@")[1];
			}else if(temp!=null && !temp.contains("@") ){
				userID = temp;
			}
		}
		
//		融宝签名唯一标识UUID，内容格式为：
//		TY+YYMMDDhhmmssxxxx@证件号码
		if(userID==null || "".equals(userID)){
			String temp = getRbUUID();
			if(temp!=null && !"".equals(temp) && temp.contains("@") && temp.split("@").length>1){
				userID = temp.split("@")[1];
			}else if(temp!=null && !temp.contains("@") ){
				userID = temp;
			}
		}
		
		// Upper-casing makes letters match regardless of case, so a trailing "x" becomes "X".
		if(userID!=null){
			userID = userID.toUpperCase();
		}
		return userID;
	}
	/**
	 * Packs the two embedded Base64 certificates into one bundle with PackageP7BUtil and prints
	 * it; it does not use CertificateInfo.
	 */
	public static void main(String[] args) throws IOException {

		String cert1 = "MIIB4zCCAYagAwIBAgINE7w69WDWmibLkMcqMjAMBggqgRzPVQGDdQUAMEAxCzAJBgNVBAYTAkNOMRQwEgYDVQQDDAtTTTIgUk9PVCBDQTELMAkGA1UECAwCU0gxDjAMBgNVBAoMBVNIRUNBMB4XDTE3MDQzMDE2MDAwMFoXDTI3MDQzMDE2MDAwMFowQDELMAkGA1UEBhMCQ04xFDASBgNVBAMMC1NNMiBST09UIENBMQswCQYDVQQIDAJTSDEOMAwGA1UECgwFU0hFQ0EwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAATO5dV5J29YI72jrMpiuVbeGAsQJNVzgABI8PkSjhoCmqXhhfMBavUYkPOyCJxU4CKPg4g0Ggk2Y8T+5wLAgLbFo2MwYTAMBgNVHRMEBTADAQH/MCIGA1UdIwEB/wQYMBaAFF6RN/G2opbIQiPXONzeVHUJMrMqMCAGA1UdDgEB/wQWBBRekTfxtqKWyEIj1zjc3lR1CTKzKjALBgNVHQ8EBAMCAQYwDAYIKoEcz1UBg3UFAANJADBGAiEAxPL3HhT/3tkZkCAjEPh1MxjHcv/dhwbCXRLAKavV3NkCIQCOF5wOXvWxBhDxEUzk0Q9lSLls/jvKb9jIldKVi8UkUQ==";

		String cert2 = "MIIB0jCCAXagAwIBAgIOAUht9OEpAmjwRn8TWsowDAYIKoEcz1UBg3UFADBAMQswCQYDVQQGEwJDTjEUMBIGA1UEAwwLU00yIFJPT1QgQ0ExCzAJBgNVBAgMAlNIMQ4wDAYDVQQKDAVTSEVDQTAeFw0xOTAzMTUwNjEyMDVaFw0yMTAzMTUwNjEyMDVaMC8xEzARBgNVBAMMClJCIFVTRVIgQ0ExCzAJBgNVBAoMAlJCMQswCQYDVQQGEwJDTjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABCoI7h/uHUORGh24/D+7ZNJP8Cxb4QhF0MEYboshBfUzEGW/Kci8vBnRaDl/HdLfU8/dFtK6gCxPOgrmwT2erbCjYzBhMAwGA1UdEwQFMAMBAf8wIgYDVR0jAQH/BBgwFoAUXpE38bailshCI9c43N5UdQkysyowIAYDVR0OAQH/BBYEFOZgQTdorCjxfhtDPRFVlc2DY9QuMAsGA1UdDwQEAwIBBjAMBggqgRzPVQGDdQUAA0gAMEUCIQCYMk2EH6xgtii6ejbDaBla8h27Hn8OhvjWNop4iqrmGAIgdNYAwKyuGof0seFWXRgf9epYY/mB0PqeNzzldN0oNy4=";
		List<String> certs = new ArrayList<String>();
		certs.add(cert1);
		certs.add(cert2);
		
		String chain = PackageP7BUtil.packageP7B(certs);
		
		System.out.println(chain);

	}
}
