/*
 * Provides the application's certificate and key operations: PKCS#7 digital envelopes sealed for a
 * recipient certificate and opened with the server key, signature checks against a certificate,
 * signing and private-key decryption with the server key, public-key encryption from a
 * certificate, an MD5 hex digest, and SM2/SM4 envelope decryption. Server key details come from
 * the "serverCertService" bean, looked up through ServiceBeanUtil, so the Spring bean factory must
 * be set before any server-key method runs. serverCertConfig stores the first non-null query
 * result in a static field, which signWithServerCert, verifyWithServerCert and decryptDataWithKey
 * share. openEnvelopWithServerCert queries the service on every call instead. Most methods log
 * failures and return null or false rather than throwing.
 */
package com.garlator.webutil;

import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.IHashFactory;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.common.util.SecurityHelper;
import com.garlator.security.pkcs7.PKCS7Helper;
import com.garlator.security.x509.cert.X509CertificateGenerator;
import com.garlator.service.interfaces.IServerCertService;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.trimps.certman.sm2.cipher.SM2Cipher;

public class SecurityUtil {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static SecurityUtil instance;
	private static final Logger logger = Logger.getLogger(SecurityUtil.class);
	/**
	 * Content and key encryption algorithm names passed to PKCS7Helper when sealing an envelope.
	 */
	private static String contentEncryptionAlgorithm = "DESede_CBC";
	private static String keyEncryptionAlgorithm = "RSA";
	private static String digestAlgorithm = "SHA1";
	private static String digestEncryptionAlgorithm = "RSA";
	/**
	 * Charset used to read the Base64 text and to build the plaintext in decrptyDataByEnvelope and
	 * decrptyData.
	 */
	private static String charset = "UTF-8";
	/**
	 * Reassigned from the bean lookup each time the server configuration has to be queried.
	 */
	private IServerCertService serverCertService;
	/**
	 * Cache filled by serverCertConfig and shared by every caller; once set, nothing in this class
	 * clears or refreshes it.
	 */
	private static  ServerCertConfigVO serverCertConfigVO;
	

	public static SecurityUtil getInstance() {
		if (instance == null) {
			instance = new SecurityUtil();
		}
		return instance;
	}

	private SecurityUtil() {

	}

	/* 数字信封生成
	 *封装数字信封 
	 *@param cert 证书 
	 *@param inData 要加密的数据 
	 *@return 信封
	 */
	public String sealEnvelopWithCert(String cert, String inData) {
		// A null or empty certificate or input gives null before any parsing is done.
		if (cert == null || "".equals(cert)) {
			logger.error("SealEnvelop failed! The cert cann't be null!");
			return null;
		}
		if (inData == null || "".equals(inData)) {
			logger.error("SealEnvelop failed! The inData cann't be null!");
			return null;
		}
		try {
			X509CertificateGenerator certGenerator = new X509CertificateGenerator();
			certGenerator.decode(cert);
			X509Certificate recipientCert = certGenerator.getX509Certificate();
			// The helper receives the parsed recipient certificate, the two algorithm names and
			// the bytes of inData in the platform default charset; the other arguments are passed
			// as null or zero.
			PKCS7Helper encode = new PKCS7Helper(null, 0, 0, null, null,recipientCert, contentEncryptionAlgorithm,
							keyEncryptionAlgorithm, inData.getBytes());

			EnvelopedData envelopedData = encode.createEnvelopedData();
			// Wraps the enveloped data in a ContentInfo tagged with the envelopedData OID; the DER
			// bytes are then Base64-encoded for the caller.
			byte[] contentInfo = encode.createContentInfo(PKCSObjectIdentifiers.envelopedData, envelopedData);
			if (contentInfo == null) {
				return null;
			}
			return new String(Base64.encode(contentInfo));
		} catch (Exception e) {
			logger.error("封装数字信封失败：", e);
			return null;
		}
	}

	/* 数字信封解密方法
	 * 使用服务器证书对应的密钥解析数字信封(取数字信封中的原文)
	 *@param envelop 信封 
	 *@return 原文
	 */
	public String openEnvelopWithServerCert(String envelop) {
		if (envelop == null || "".equals(envelop)) {
			logger.error("OpenEnvelop failed! The envelop cann't be null!");
			return null;
		}
		
		// Uses its own lookup and a local variable that hides the static field, so this method
		// neither reads nor fills the shared cache.
		serverCertService = (IServerCertService)ServiceBeanUtil.getBean("serverCertService");
		ServerCertConfigVO serverCertConfigVO = null;
		try {
			serverCertConfigVO = serverCertService.qryServerCertInfoJdbc();
			if(serverCertConfigVO == null){
				logger.error("解析数字信封失败，获取服务器证书为空");	
				return null;
			}
		} catch (Exception e) {
			logger.error("解析数字信封失败，获取服务器证书失败",e);	
			return null;
		}

		KeyInfoVO keyInfoVO = serverCertConfigVO.getKeyInfoVO();
		try {

			// Key index and length are stored as strings; a non-numeric value throws
			// NumberFormatException, which the catch below turns into null.
			PKCS7Helper decode = new PKCS7Helper(Integer.parseInt(keyInfoVO.getKeyNum()), Integer.parseInt(keyInfoVO.getKeyLength()));
			// Reverses sealEnvelopWithCert: Base64-decode, unwrap the ContentInfo, then decrypt
			// the enveloped data.
			byte[] contentInfo = Base64.decode(envelop);
			byte[] data = decode.decodeContentInfo(contentInfo);
			byte[] content = decode.decodeEnvelopedData(data);
			if (content == null) {
				return null;
			}
			return new String(content);
		} catch (Exception e) {
			logger.error("解析数字信封失败：", e);
			return null;
		}
	}

	/*
	 * 验签
	 * @param cert 证书
	 *@param inData 原文
	 *@param signData 签名值
	 *@param signAlg 签名算法(优先使用) 
	 *@return 验签结果
	*/
	public boolean verifyWithCert(String cert, byte[] inData, byte[] signData,String signAlg) {
		boolean ret = false;
		// The algorithm is checked first, then the certificate, data and signature; the first
		// missing value returns false.
		if (signAlg == null || "".equals(signAlg)) {
			logger.error("Verify failed! The signAlg cann't be null!");
			return ret;
		}
		
		if (cert == null || "".equals(cert)) {
			logger.error("Verify failed! The cert cann't be null!");
			return ret;
		}
		if (inData == null || inData.length == 0) {
			logger.error("Verify failed! The inData cann't be null!");
			return ret;
		}
		if (signData == null || signData.length == 0) {
			logger.error("Verify failed! The signData cann't be null!");
			return ret;
		}
		try {
			// The certificate text goes in as bytes. Each listed checked exception is logged and
			// leaves ret false. A SecurityException, which is unchecked, is also logged and gives
			// false.
			ret = SecurityHelper.verifyWithCert(signAlg, cert.getBytes(), inData, signData);
		} catch (SecurityException e) {
			logger.error("签名失败:", e);
		} catch (CertificateException e) {
			logger.error("证书错误：", e);
		} catch (NoSuchProviderException e) {
			logger.error("算法提供者错误：", e);
		} catch (IOException e) {
			logger.error("验证签名失败：", e);
		} catch (NoSuchAlgorithmException e) {
			logger.error("算法错误：", e);
		}
		return ret;
	}

	/*
	 * 服务器验签
	 *@param signAlg 签名算法
	 *@param inData 原文
	 *@param signData 签名值
	 *@return 验签结果
	 */
	public boolean verifyWithServerCert(String signAlg, String inData,String signData) {
		logger.info("enter into SecurityUtil.verifyWithServerCert()...");
		boolean b=false;
		// Gets the server configuration, usually from the cache; on failure the log messages start
		// with the given prefix.
		ServerCertConfigVO configVO = serverCertConfig("验签失败");
		if(configVO == null){
			return b;
		}
		 KeyInfoVO keyInfoVO = configVO.getKeyInfoVO();
		 // signData is expected in Base64, the form that signWithServerCert returns.
		 b=verifyWithCert(
				 keyInfoVO.getCert(),
				 inData.getBytes(),
				 Base64.decode(signData),signAlg);
		return b;
	}
	
	/*
	 * 服务器证书配置：首次读取后保存在静态字段中，读取失败时以 failure 开头记日志并返回 null
	 */
	private ServerCertConfigVO serverCertConfig(String failure) {
		// Reads the static cache once, so the rest of the method works on one consistent value.
		ServerCertConfigVO configVO = serverCertConfigVO;
		if(configVO == null){
			serverCertService = (IServerCertService)ServiceBeanUtil.getBean("serverCertService");
			try {
				configVO = serverCertService.qryServerCertInfoJdbc();
				if(configVO == null){
					logger.error(failure + "，获取服务器证书为空");
					return null;
				}
				// Only a non-null result is cached, so an empty or failed query is retried on the
				// next call.
				serverCertConfigVO = configVO;
				logger.debug("query qryServerCertInfoJdbc success !!!!!!!!!!!!");
			} catch (Exception e) {
				logger.error(failure + "，获取服务器证书失败",e);
				return null;
			}
		}
		return configVO;
	}
	
	/*
	 * 服务器签名
	 *@param signAlg 签名算法
	 *@param inData 原文
	 *@return 签名结果（base64编码）
	 */
	public String signWithServerCert(String signAlg, String inData) {
		logger.info("enter into SecurityUtil.signWithServerCert()...");
		ServerCertConfigVO configVO = serverCertConfig("签名失败");
		if(configVO == null){
			return null;
		}
		 KeyInfoVO keyInfoVO = configVO.getKeyInfoVO();
		IAsymmAlgorithms asymm_alg=null;
		// Exact, case-sensitive match: a stored algorithm of "sm2" is reported as unsupported
		// here, while decryptDataWithKey would accept it.
		if(keyInfoVO.getKeyAlg().equals("RSA")){
		   asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
		}else if(keyInfoVO.getKeyAlg().equals("SM2")){
		   asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
		}
		
		if(asymm_alg==null){
			
			logger.error("签名失败，不支持的算法"+keyInfoVO.getKeyAlg());
			return null;
		}
		// Signs the UTF-8 bytes of inData with the server key selected by keyNum and keyLength.
		byte[] signedData = asymm_alg.internalSign(
				signAlg,
				Integer.parseInt(keyInfoVO.getKeyNum()),
				Integer.parseInt(keyInfoVO.getKeyLength()),
				inData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		
		
		// A null or empty signature is returned as null, not as an empty string.
		if (signedData == null || signedData.length == 0)
			return null;
		return new String(Base64.encode(signedData));
	}
	
	
	/*
	 * 服务器私钥解密
	 *@param encData 密文
	 *@return 原文
	 */
	public String decryptDataWithKey(String encData){
		logger.info("enter into SecurityUtil.decryptDataWithKey()...");
		if(encData==null||"".equals(encData)){
			logger.error("DecryptDataWithKey failed! The encData cann't be null!");
            return null;
		}
		 try {
			 ServerCertConfigVO configVO = serverCertConfig("解密失败");
			 if(configVO == null){
				return null;
			 }
			KeyInfoVO keyInfoVO = configVO.getKeyInfoVO();
			// Form or URL decoding turns the Base64 '+' into a space; putting it back lets, for
			// example, "ab c=" decode as "ab+c=".
			encData = encData.replace(" ", "+");
			byte []encData_byte = Base64.decode(encData);
			String keyAlg =	keyInfoVO.getKeyAlg();
			int keyLength =	Integer.valueOf(keyInfoVO.getKeyLength());
			int keyIndex =Integer.valueOf(keyInfoVO.getKeyNum());
			IAsymmAlgorithms asymm_alg=null;
			// Case-insensitive substring match, so "rsa" selects RSA. When neither name matches,
			// asymm_alg stays null and the call below throws; the catch logs it and returns null.
			if(keyAlg.toUpperCase().indexOf("RSA")!=-1){
			   asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
			}else if(keyAlg.toUpperCase().indexOf("SM2")!=-1){
			   asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
			}
			byte []data=asymm_alg.internalPrivateKeyDec(keyIndex, keyLength, encData_byte);        
			if(data!=null){
				return new String(data);
			}else{
				return null;
			}			
		} catch (Exception e) {			
			logger.error("解密数据失败:",e);
			return null;
		}
		
	}

	/*
	 * 证书加密
	 *@param params 要加密的农原文
	 *@param cert 证书
	 *@return 加密结果
	 */
	public String encryptDataWithCert(String params, String cert) {
		if (params == null || "".equals(params)) {
			logger.error("EncryptDataWithCert failed! The params cann't be null!");
			return null;
		}
		if (cert == null || "".equals(cert)) {
			logger.error("EncryptDataWithCert failed! The cert cann't be null!");
			return null;
		}
		try {
			// Parses the certificate text to get its key algorithm and public key.
			CertificateInfo certInfo = new CertificateInfo(cert.getBytes(),false);
			String keyAlg =	certInfo.getKeyAlg();
			IAsymmAlgorithms asymm_alg=null;
			// Uses the same substring rule as decryptDataWithKey; an unmatched algorithm ends in
			// the catch and returns null.
			if(keyAlg.toUpperCase().indexOf("RSA")!=-1){
			   asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
			}else if(keyAlg.toUpperCase().indexOf("SM2")!=-1){
			   asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
			}
			byte[] encData = asymm_alg.externalPublicKeyEnc(
					certInfo.getPublicKey(), params.getBytes());
			if (encData == null)
				return null;
			return new String(Base64.encode(encData));
		} catch (Exception e) {
			logger.error("加密数据失败:", e);
			return null;
		}
	}
	/*
	 * md5加密
	 *@param password 要加密的原文
	 *@return 加密结果
	 */
	public String makeMD5(String password){
		//MD5加密
		IHashFactory hashFactory = Algorithms.getDigestAlgotithms("SOFT");
		byte[] hash = hashFactory.getIHash().md5Digest(password.getBytes());//计算MD5摘要
		try{
			// Signum 1 makes the 16-byte hash a non-negative number, which is then printed as
			// lowercase hex. If conversion fails, the original input is returned.
			password = new BigInteger(1, hash).toString(16);
		}catch(Exception e){
			e.printStackTrace();
		}
		return password;
	}
	
	
	/*
	 * 信封解密 
	 *@param skey key密文
	 *@param result 数据密文
	 *@param privateKeyID 服务器私钥编号
	 *@return 原文
	 * @throws Exception 
	 */
	public String decrptyDataByEnvelope(String skey, String result,int privateKeyID) throws Exception {
		try {
			SM2Cipher sm02 = SM2Cipher.getInstance();
			// skey is Base64 text of the SM2-encrypted session key.
			byte[] encryptData = Base64.decode(skey.getBytes(charset));
			// The server private key is stored as hex text and fetched by its number through
			// ConfigInfoUtil.
			String privateKeyHexStr=ConfigInfoUtil.getInstance().getValueFromData(privateKeyID);
			logger.info("privateKeyHexStr loaded for privateKeyID ==" + privateKeyID);
			// SM2 decryption of the session key gives the raw SM4 key bytes, which are wrapped as
			// an SM4 SecretKeySpec.
			byte[] keyData = sm02.decrypt(encryptData,Hex.decode(privateKeyHexStr.getBytes(charset)));
			Key key = new SecretKeySpec(keyData, "SM4");
			return decrptyData(result, key);
		} catch (Exception e) {
			logger.error("解密数字信封失败:", e);
			return null;
		}
	}
	
	/**
	 * Decrypts Base64 SM4 ciphertext with the given key and returns the text in the configured
	 * charset, or null on any failure.
	 */
	private String decrptyData(String data, Key key) throws Exception {
		try {
			// Runs on every call; Security.addProvider does nothing when a provider with the same
			// name is already installed.
			Security.addProvider(new BouncyCastleProvider());
			Cipher in = Cipher.getInstance("SM4/ECB/PKCS5Padding", "BC");
			in.init(Cipher.DECRYPT_MODE, key);
			byte[] input = Base64.decode(data.getBytes(charset));
			// getOutputSize is an upper bound. Removing padding can make the real output shorter:
			// for example, 32 bytes of ciphertext give len 32, but if update and doFinal yield 20
			// bytes in total, only those 20 are copied and decoded.
			int len = in.getOutputSize(input.length);
			byte[] out = new byte[len];
			int len1 = in.update(input, 0, input.length, out, 0);
			int len2 = in.doFinal(out, len1);
			int total = len1 + len2;
			if (total < len) {
				byte[] out2 = new byte[total];
				System.arraycopy(out, 0, out2, 0, total);
				return new String(out2, charset);
			} else {
				return new String(out, charset);
			}
		} catch (Exception e) {
			logger.error("解密数据失败:", e);
			return null;
		}

	}
	
	
}
