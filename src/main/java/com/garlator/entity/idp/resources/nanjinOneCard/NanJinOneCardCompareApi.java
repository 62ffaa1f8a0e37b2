/*
 * Compares a photo with the stored ID photo for a name and ID number by posting a JSON body to
 * serviceUrl + /idcard/compare. The constructor loads appId, appSecret and serviceUrl from the
 * iDPInfoService record for the compare idpType and only logs when it finds none or fails. compare
 * presets -1400 and sends the five fields as UTF-8 JSON. It stores a truncated request and the raw
 * reply, then maps the reply's code to a result code and reads similarity on success.
 */
package com.garlator.entity.idp.resources.nanjinOneCard;

import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * 南京一卡通人像比对：照片与库中证件照比对，返回相似度（0-100）。
 * 地址、应用ID与密钥取自 idpType 为 34 的 IDP_INFO 记录。应答 code：0000 一致（结果码0），1001 姓名与号码不一致（-1401），
 * 1002 库中无此人（-1402），其它或调用失败为 -1400。
 */
public class NanJinOneCardCompareApi {

	private static final Logger logger = Logger.getLogger(NanJinOneCardCompareApi.class);

	private String appId;
	private String appSecret;
	private String serviceUrl;

	/**
	 * A failed or empty lookup leaves appId, appSecret and serviceUrl null.
	 */
	public NanJinOneCardCompareApi() {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", DictionaryConstant.IDP_TYPE_NANJIN_ONECARD_COMPARE);
			if (idpInfo != null) {
				this.appId = idpInfo.getIdpAppId();
				this.appSecret = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 34");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public NJOneCardCompareResponse compare(String personName, String personID, String photo) {
		NJOneCardCompareResponse response = new NJOneCardCompareResponse();
		// Preset so that a null reply, or a code outside the three handled ones, still reports
		// -1400.
		response.setResultCode(-1400);
		response.setResultDesc("接口查询失败");
		try {
			JSONObject json = new JSONObject();
			json.put("appId", appId);
			json.put("appSecret", appSecret);
			json.put("name", personName);
			json.put("idNumber", personID);
			json.put("photo", photo);
			String request = json.toString();
			// The stored copy keeps at most 512 chars, so a long photo is cut off there; the full
			// body is still sent.
			response.setRequestData(request.length() > 512 ? request.substring(0, 512) : request);
			String resultString = HttpClientUtil.httpPost(serviceUrl + "/idcard/compare", request.getBytes(StandardCharsets.UTF_8), "UTF-8", null);
			logger.info("resultString :" + resultString);
			response.setResponseData(resultString);
			if (resultString != null) {
				// A reply that is not JSON makes parseObject throw, which ends in the catch with
				// -1400.
				JSONObject result = JSONObject.parseObject(resultString);
				String code = result.getString("code");
				// The message overwrites the preset text for every code, and is null if absent;
				// for example, code 9999 keeps -1400 but shows the service's message.
				response.setResultDesc(result.getString("message"));
				if ("0000".equals(code)) {
					response.setResultCode(0);
					// getDoubleValue gives 0 when similarity is absent.
					response.setSimilarity(result.getDoubleValue("similarity"));
				} else if ("1001".equals(code)) {
					response.setResultCode(-1401);
				} else if ("1002".equals(code)) {
					response.setResultCode(-1402);
				}
			}
		} catch (Exception e) {
			// Reset because code or description may already hold reply values when a later step
			// throws.
			response.setResultCode(-1400);
			response.setResultDesc("接口查询失败");
			response.setResponseData("compare:" + e.getMessage());
			logger.error("compare", e);
		}
		return response;
	}
}
