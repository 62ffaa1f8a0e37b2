package com.ccsa.cryptosdk.utils;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Base64;

/**
 * 替身（stand-in）：易所SDK的SM2签名，交给 BouncyCastle。
 * 对请求JSON的文本做 SM3withSM2 签名（私钥为十六进制的d），返回Base64的DER签名值。
 */
public class SMUtil {

	public static String sign(String privateKey, String publicKey, JSONObject json) throws Exception {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
		SM2Signer signer = new SM2Signer();
		signer.init(true, new ECPrivateKeyParameters(new BigInteger(privateKey, 16), domain));
		byte[] data = json.toJSONString().getBytes(StandardCharsets.UTF_8);
		signer.update(data, 0, data.length);
		return new String(Base64.encode(signer.generateSignature()));
	}
}
