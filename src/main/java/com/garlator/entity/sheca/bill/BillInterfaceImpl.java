/*
 * Calls a remote billing service over HTTP POST: billAuth requests authorization and billPerform
 * records a charge for a person. Both build a JSON request with a fresh BizSN and sign the raw
 * JSON with the server certificate. The JSON is sent URL-encoded with the algorithm and signature,
 * and the reply's signature is verified against the configured billing certificate before a
 * BillResponse is built. Each returns null when the reply is empty, the certificate setting is
 * empty, or verification fails. The appId, base URL and certificate are read from ConfigInfoUtil
 * once per instance.
 */
package com.garlator.entity.sheca.bill;

import com.garlator.common.util.UrlConnect;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 计费通知接口
 */
public class BillInterfaceImpl implements IBillInterface{

	private Logger logger = Logger.getLogger(BillInterfaceImpl.class);
	
	/**
	 * Used for outgoing requests only; replies are verified with whatever algorithm they name.
	 */
	private String signAlg = "SHA256withRSA";

	private String appId = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BILL_APPID);
	private String url  = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BILL_URL);
	private String bill_cert  = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BILL_CERT);

	@Override
	public BillResponse billAuth(String productCode, String paidAppId, String exprise)throws UnsupportedEncodingException, SignatureException{
		
		// A random UUID without hyphens gives a 32-character hex BizSN, which is also part of the
		// reply text that gets verified.
		String bizSN=UUID.randomUUID().toString().replace("-", "");
		
		JSONObject billAuthJson = new JSONObject();
		billAuthJson.put("AppID", this.appId);
		billAuthJson.put("BizSN", bizSN);
		billAuthJson.put("ProductCode", productCode);
		billAuthJson.put("PaidAppID", paidAppId);
		billAuthJson.put("ExpandsProperties", exprise);

		String json = billAuthJson.toString();
		logger.debug("request == "+json);
		// The signature covers the unencoded JSON, while the value sent is URL-encoded; the
		// one-argument encode uses the platform default charset.
		NameValuePair[] params = { new NameValuePair("BillAuthRequest", URLEncoder.encode(json)),
				new NameValuePair("SignatureAlgorithm", signAlg),
				new NameValuePair("SignatureValue",sign(json)) };

		UrlConnect urlConnect = new UrlConnect();
		// 发送请求
		String resultString = urlConnect.connectPostMethod(params, this.url
				+ "/services/billAuth");
		logger.info("response == "+resultString);
		if(resultString!=null&&!"".equals(resultString)){
			// URLDecoder turns '+' into a space, so spaces are turned back into '+' to restore
			// Base64 signature characters before parsing.
			resultString = URLDecoder.decode(resultString);
			resultString = resultString.replaceAll(" ", "+");
			JSONObject responseJson = JSONObject.fromObject(resultString);
			String signatureValue=responseJson.getString("SignatureValue");
			String resultCode=responseJson.getString("Result");
			String signatureAlgorithm=responseJson.getString("SignatureAlgorithm");
			String resultDes=responseJson.getString("Return");
			// For Result "0" the verified text is "Result=0&BizSN=" plus the BizSN generated
			// above, so a reply signed for another request fails verification.
			String inData = "Result=" + resultCode + "&" + "BizSN=" + bizSN;
			if("".equals(this.bill_cert)){
				logger.error("证书不存在");
				return null;
			}
			boolean verified = SecurityUtil.getInstance().verifyWithCert(
					this.bill_cert, inData.getBytes(),
					Base64.decode(signatureValue), signatureAlgorithm);
			if(!verified){
				logger.info("验签失败");
				return null;
			}
			logger.info("验签成功");
			BillResponse billResponse =new BillResponse();
			billResponse.setPaidAppId(paidAppId);
			billResponse.setProductCode(productCode);
			// A non-numeric Result throws NumberFormatException out of the method.
			billResponse.setResultCode(Integer.valueOf(resultCode));
			billResponse.setResultDesc(resultDes);
			return billResponse;
		}
		return null;
	}


	/**
	 * Follows the same flow as billAuth, with name, ID and phone added to the request; the reply
	 * must also carry Cost and Method.
	 */
	@Override
	public BillResponse billPerform(String productCode, String paidAppId, String personName, String personID,
			String mobilephone, String exprise) throws UnsupportedEncodingException, SignatureException {
		String bizSN=UUID.randomUUID().toString().replace("-", "");
		
		JSONObject billAuthJson = new JSONObject();
		billAuthJson.put("AppID", this.appId);
		billAuthJson.put("BizSN", bizSN);
		billAuthJson.put("ProductCode", productCode);
		billAuthJson.put("PaidAppID", paidAppId);
		billAuthJson.put("PersonName", personName);
		billAuthJson.put("PersonID", personID);
		billAuthJson.put("Mobilephone", mobilephone);
		billAuthJson.put("ExpandsProperties", exprise);

		String json = billAuthJson.toString();
		logger.debug("request == "+json);
		NameValuePair[] params = { new NameValuePair("BillPerformRequest", URLEncoder.encode(json)),
				new NameValuePair("SignatureAlgorithm", signAlg),
				new NameValuePair("SignatureValue",sign(json)) };

		UrlConnect urlConnect = new UrlConnect();
		// 发送请求
		String resultString = urlConnect.connectPostMethod(params, this.url
				+ "/services/billPerform");
		logger.debug("response == "+resultString);
		if(resultString!=null&&!"".equals(resultString)){
			resultString = URLDecoder.decode(resultString);
			resultString = resultString.replaceAll(" ", "+");
			JSONObject responseJson = JSONObject.fromObject(resultString);
			String cost =responseJson.getString("Cost");
			String signatureValue=responseJson.getString("SignatureValue");
			String resultCode=responseJson.getString("Result");
			String signatureAlgorithm=responseJson.getString("SignatureAlgorithm");
			String resultDes=responseJson.getString("Return");
			String billMethod =responseJson.getString("Method");
			// Example: Result "0", Method "m1" and Cost "5" give "Result=0&BizSN=" plus the BizSN,
			// then "&Method=m1&Cost=5"; verification depends on this exact field order.
			String inData = "Result=" + resultCode + "&" + "BizSN=" + bizSN+"&"+"Method="+billMethod+"&"+"Cost="+cost;
			if("".equals(this.bill_cert)){
				logger.error("证书不存在");
				return null;
			}
			boolean verified = SecurityUtil.getInstance().verifyWithCert(
					this.bill_cert, inData.getBytes(),
					Base64.decode(signatureValue), signatureAlgorithm);
			if(!verified){
				logger.info("验签失败");
				return null;
			}
			logger.info("验签成功");
			BillResponse billResponse =new BillResponse();
			billResponse.setPaidAppId(paidAppId);
			billResponse.setProductCode(productCode);
			billResponse.setResultCode(Integer.valueOf(resultCode));
			billResponse.setResultDesc(resultDes);
			billResponse.setCost(cost);
			billResponse.setMethod(billMethod);
	     return billResponse;
		}
		return null;
	}
	/**
	 * Any signing failure is printed and rethrown as a SignatureException carrying only the
	 * message, so callers never receive the empty default.
	 */
	private String sign(String inData) throws SignatureException {
		String signValue = "";
		try {
			signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SignatureException(e.getMessage());
		}
		return signValue;
	}

}
