/*
 * Requests paged account detail from the billing service and checks the signature on the reply.
 * account builds a JSON request from the caller's serial, account id and paging plus the
 * configured app code. It signs that JSON with the server certificate and posts it, with the
 * algorithm and signature, to the configured base URL. The reply is URL-decoded, and its signature
 * over the Result code and the caller's BizSN is checked against the configured billing
 * certificate; the decoded text is returned only when that check passes, otherwise null.
 */
package com.garlator.controller.dev.analysis.accountutil;

import com.garlator.common.util.UrlConnect;
import com.garlator.security.common.util.SecurityHelper;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.SecurityUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 对账接口工具类
 */

public class AccountDetail {
	private String signAlg = "SHA256withRSA";
	/**
	 * Read from configuration when each instance is created, so a changed setting reaches only new
	 * instances.
	 */
	private String url = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BILL_URL);
	private String bill_cert = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BILL_CERT);
	private static Logger logger = Logger.getLogger(AccountDetail.class);

	/**
	 * Description : 入参
	 */
	public String account(String bizSN, String accountId, String flag, int pageSize, int pageNo)
			throws SignatureException, JsonGenerationException, JsonMappingException, IOException {
		// Paging is nested under Page, giving
		// {"AccountID":…,"BizSN":…,"AppCode":…,"Page":{"flag":…,"pageSize":…,"pageNo":…}}.
		JSONObject billAuthJson = new JSONObject();
		JSONObject pageJson = new JSONObject();
		billAuthJson.put("AccountID", accountId);
		billAuthJson.put("BizSN", bizSN);
		String appCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BILL_APPID);
		billAuthJson.put("AppCode", appCode);
		pageJson.put("flag", flag);
		pageJson.put("pageSize", pageSize);
		pageJson.put("pageNo", pageNo);
		billAuthJson.put("Page", pageJson);
		// The signature is computed over this raw JSON, while the request parameter carries its
		// URL-encoded form.
		String json = billAuthJson.toString();
		logger.debug("request == " + json);

		// 加签
		NameValuePair[] params = {
				new NameValuePair("AccountDetailRequest", URLEncoder.encode(json, "UTF-8")),
				 new NameValuePair("SignatureAlgorithm", signAlg),
				 new NameValuePair("SignatureValue", sign(json)) };
		UrlConnect urlConnect = new UrlConnect();
		String resultString = urlConnect.connectPostMethod(params, url+"/services/accountDetail");
		logger.debug("response == " + resultString);
		// A missing or empty reply yields null before any parsing.
		if (resultString == null || "".equals(resultString))
			return null;
		resultString = URLDecoder.decode(resultString);
		JSONObject responseJson = JSONObject.fromObject(resultString);
		// URL decoding turns each '+' of the Base64 signature into a space, so they are restored
		// before Base64 decoding.
		String signatureValue = responseJson.getString("SignatureValue").replaceAll(" ", "+");
		String resultCode = responseJson.getString("Result");
		String signatureAlgorithm = responseJson.getString("SignatureAlgorithm");
		// Only the result code and the caller's own serial are verified: Result R for serial B1 is
		// checked as Result=R&BizSN=B1.
		String inData = "Result=" + resultCode +"&BizSN="+bizSN;
		
		if("".equals(bill_cert)){
			logger.error("证书不存在");
			return null;
		}
		
		// 证书验签
		boolean v = SecurityUtil.getInstance().verifyWithCert(bill_cert, inData.getBytes(), Base64.decode(signatureValue), signatureAlgorithm );
		
		if(v){
			logger.info("验签成功");
		}else{
			logger.info("验签失败");
			return null;
		}

		return resultString;
	}
	
	/**
	 * Returns false without verifying when any argument is null or empty. Otherwise the Base64
	 * certificate text is decoded, SecurityHelper decides, and the exceptions caught below are
	 * logged and give false. account verifies through SecurityUtil instead.
	 */
	public boolean verifyWithCert(String cert, byte[] inData, byte[] signData, String signAlg){
		boolean ret = false;  
		if(signAlg == null || "".equals(signAlg)){
			logger.error("Verify failed! The signAlg cann't be null!");
			return ret;
		}
		if(cert == null || "".equals(cert)){
			logger.error("Verify failed! The cert cann't be null!");
			return ret;
		}
		  
		if(inData == null || inData.length == 0){
			logger.error("Verify failed! The inData cann't be null!");
			return ret;
		}
		  
		if(signData == null || signData.length == 0){
			logger.error("Verify failed! The signData cann't be null!");
			return ret;
		}
		  
		byte[] bCert = Base64.decode(cert);
		try {
			ret = SecurityHelper.verifyWithCert(signAlg, bCert, inData, signData);
		} catch (SecurityException e) {
			logger.error("签名失败:", e);
		} catch (CertificateException e) {
			logger.error("证书错误：",e);
		} catch (NoSuchProviderException e) {
			logger.error("算法提供者错误：",e);
		} catch (IOException e) {
			logger.error("验证签名失败：",e);
		} catch (NoSuchAlgorithmException e) {
			logger.error("算法错误：",e);
		}
		return ret;
	  }
	
	/**
	 * Any failure from SecurityUtil is rethrown as a SignatureException carrying only its message.
	 */
	private String sign(String inData) throws SignatureException{
		String signValue = "";
		try{
			signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
		}catch(Exception e){
			e.printStackTrace();	
			throw new SignatureException(e.getMessage());
		}
		return signValue;
	} 
}
