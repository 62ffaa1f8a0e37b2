/*
 * Checks a verification number and ID number pair against a remote service. The constructor looks
 * up the service URL once; check posts both values as a form to that URL plus /check, reads code
 * from the JSON reply and fills a response with a result code and description.
 */
package com.garlator.entity.idp.resources.ForeignersPermitB;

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
 * 外国人居留许可（上海B证）核验（核验号与证件号）：地址取自 IDP_INFO（idpType 70），POST 表单到 /check，应答 code 0 一致（data 为
 * 人员信息：englishname、gj_cn、chinesename、checknum），1 不一致，2 查无此人；结果码见 AuthErrorCode（-2301 一致，-2302 不一致，
 * -2303 接口失败，-2399 http异常）
 */
public class ForeignersPermitBCheckApi {
	private static final Logger logger = Logger.getLogger(ForeignersPermitBCheckApi.class);

	private String serviceUrl;

	/**
	 * A missing record or a lookup error is only logged, leaving serviceUrl null for every later
	 * call.
	 */
	public ForeignersPermitBCheckApi() {
		try {
			IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iIDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_FOREIGNERS_PERMIT_B);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 70");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public ForeignersPermitBCheckResponse check(String checkNum, String idNo) {
		ForeignersPermitBCheckResponse response = new ForeignersPermitBCheckResponse();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("checkNum", checkNum);
			params.put("idNo", idNo);
			// Recorded before sending so it survives a failed call; it is the map's toString,
			// whose key order is not fixed.
			response.setRequestData(params.toString());
			String resultString = HttpClientUtil.send(serviceUrl + "/check", params);
			response.setResponseData(resultString);
			// optString gives an empty string for a missing code, which falls to the last branch
			// instead of throwing.
			String code = JSONObject.fromObject(resultString).optString("code");
			if ("0".equals(code)) {
				response.setResultCode(AuthErrorCode.FOREIGNERS_PERMIT_B_EQUALS);
				response.setResultDesc(AuthErrorCode.FOREIGNERS_PERMIT_B_EQUALS_DESC);
			} else if ("1".equals(code) || "2".equals(code)) {
				response.setResultCode(AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS);
				response.setResultDesc(AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS_DESC);
			} else {
				response.setResultCode(AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS_FAIL);
				response.setResultDesc(AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS_FAIL_DESC);
			}
		} catch (Exception e) {
			// Any exception, from the HTTP call or from parsing a non-JSON reply, gives the
			// separate error result; responseData stays set if the call itself returned.
			logger.error("ForeignersPermitBCheckApi check", e);
			response.setResultCode(AuthErrorCode.FOREIGNERS_PERMIT_B);
			response.setResultDesc(AuthErrorCode.FOREIGNERS_PERMIT_B_DESC);
		}
		return response;
	}
}
