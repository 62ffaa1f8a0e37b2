package com.garlator.entity.idp.resources.ForeignersPermitB;

import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 外国人居留许可核验（持证人姓名与证件号）：地址取自 IDP_INFO（idpType 70），POST 表单到 /check，应答 code 0 一致，1 不一致，2 查无此人
 */
public class ForeignersPermitBCheckApi {
	private static final Logger logger = Logger.getLogger(ForeignersPermitBCheckApi.class);

	private String serviceUrl;

	public ForeignersPermitBCheckApi() {
		try {
			IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iIDPInfoService.findByProperty("idpType", 70);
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
			response.setRequestData(params.toString());
			String resultString = HttpClientUtil.send(serviceUrl + "/check", params);
			response.setResponseData(resultString);
			String code = JSONObject.fromObject(resultString).optString("code");
			if ("0".equals(code)) {
				response.setResultCode(0);
				response.setResultDesc("核验一致");
			} else if ("1".equals(code)) {
				response.setResultCode(-1604);
				response.setResultDesc("人证不一致");
			} else if ("2".equals(code)) {
				response.setResultCode(-1603);
				response.setResultDesc("查无此人");
			} else {
				response.setResultCode(-1601);
				response.setResultDesc("接口查询异常");
			}
		} catch (Exception e) {
			logger.error("ForeignersPermitBCheckApi check", e);
			response.setResultCode(-1601);
			response.setResultDesc("接口查询异常");
		}
		return response;
	}
}
