package com.garlator.security.algorithm.imple;

import java.security.PublicKey;

/**
 * 非对称算法（RSA或SM2）。
 * 内部密钥：按密钥编号保存在服务端的密钥对（KEY_INFO的KEY_NUM），由密码机（此处为密钥库文件）保管，私钥不出库。
 * 外部密钥：调用者给出的公钥。
 * 出错时抛出 java.lang.SecurityException。
 */
public interface IAsymmAlgorithms {

	/**
	 * 生成（或重新生成）内部密钥对
	 * @param keyNum 密钥编号
	 * @param keyLength 密钥长度
	 * @return 公钥，失败时为null
	 */
	PublicKey generateInternalKeyPairs(int keyNum, int keyLength);

	/**
	 * 取内部密钥对的公钥
	 * @return 公钥，密钥不存在时为null
	 */
	PublicKey getPublicKey(int keyNum, int keyLength);

	/**
	 * 用内部私钥签名
	 * @param signAlg 签名算法，如 SHA1withRSA、SM3withSM2
	 * @return 签名值
	 */
	byte[] internalSign(String signAlg, int keyNum, int keyLength, byte[] inData);

	/**
	 * 证书中的公钥是否就是内部密钥对的公钥
	 * @param cert 证书（Base64或PEM）
	 */
	boolean verifyInternalCert(String cert, int keyNum, int keyLength);

	/**
	 * 用内部私钥解密
	 */
	byte[] internalPrivateKeyDec(int keyNum, int keyLength, byte[] encData);

	/**
	 * 用外部公钥验证签名
	 * @return 签名是否正确
	 */
	boolean externalVerify(String signAlg, PublicKey publicKey, byte[] signData, byte[] inData);

	/**
	 * 用外部公钥加密
	 */
	byte[] externalPublicKeyEnc(PublicKey publicKey, byte[] inData);
}
