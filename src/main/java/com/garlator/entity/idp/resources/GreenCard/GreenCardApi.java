/*
 * Looks up a person by permanent-residence card number and maps the service's answer onto
 * AuthErrorCode constants. The constructor reads the service address once from the IDP_INFO record
 * for GREEN_CARD_PEPOLE_FIND, logging rather than throwing if that fails. check then posts the
 * number to that address plus /find and sets the result code and description in a
 * GreenCardResponse.
 */
package com.garlator.entity.idp.resources.GreenCard;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 绿卡人员查找（按永久居留证号）：地址取自 IDP_INFO（idpType 71），POST 表单到 /find，应答 code 0 找到（data 为人员信息：
 * ywm、ywx、gjdq、zwxm），1 不一致，2 查无此人；结果码见 AuthErrorCode（2401 一致，2402 不一致，-2403 接口失败，-2499 http异常）
 */
public class GreenCardApi {
	private static final Logger logger = Logger.getLogger(GreenCardApi.class);

	/**
	 * Base address from IDP_INFO; stays null when the record is missing or the lookup threw.
	 */
	private String serviceUrl;

	public GreenCardApi() {
		try {
			IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iIDPInfoService.findByProperty("idpType", DictionaryConstant.GREEN_CARD_PEPOLE_FIND);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 71");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public GreenCardResponse check(String lkhm) {
		GreenCardResponse response = new GreenCardResponse();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lkhm", lkhm);
			// The request is recorded as the map's toString, e.g. {lkhm=...}, before sending, so
			// it is kept even if the call fails.
			response.setRequestData(params.toString());
			String resultString = HttpClientUtil.send(serviceUrl + "/find", params);
			response.setResponseData(resultString);
			// optString yields an empty string when code is absent, which falls through to the
			// final else branch.
			String code = JSONObject.fromObject(resultString).optString("code");
			if ("0".equals(code)) {
				response.setResultCode(AuthErrorCode.GREEN_CARD_EQUALS);
				response.setResultDesc(AuthErrorCode.GREEN_CARD_EQUALS_DESC);
			} else if ("1".equals(code) || "2".equals(code)) {
				// Both reply codes 1 and 2 end up here as the same not-equal result.
				response.setResultCode(AuthErrorCode.GREEN_CARD_NOTEQUALS);
				response.setResultDesc(AuthErrorCode.GREEN_CARD_NOTEQUALS_DESC);
			} else {
				response.setResultCode(AuthErrorCode.GREEN_CARD_NOTEQUALS_FAIL);
				response.setResultDesc(AuthErrorCode.GREEN_CARD_NOTEQUALS_FAIL_DESC);
			}
		} catch (Exception e) {
			// Any exception from sending or parsing, including a body that is not JSON, becomes
			// GREEN_CARD_FIND_HTTP; responseData stays unset if send itself threw.
			logger.error("GreenCardApi check", e);
			response.setResultCode(AuthErrorCode.GREEN_CARD_FIND_HTTP);
			response.setResultDesc(AuthErrorCode.GREEN_CARD_FIND_HTTP_DESC);
		}
		return response;
	}
}
