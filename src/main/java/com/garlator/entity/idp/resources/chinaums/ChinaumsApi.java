package com.garlator.entity.idp.resources.chinaums;

import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 银联银行卡核验。
 * 地址、账号与密钥取自 idpType 为 5 的 IDP_INFO 记录；请求为表单，应答 JSON 的 code：0 一致，1 不一致，2 库中无此人。
 * 结果码：0 一致，2 不一致，-1 库中无此人，-1100 调用失败。
 */
public class ChinaumsApi {

	private static final Logger logger = Logger.getLogger(ChinaumsApi.class);

	private String account;
	private String key;
	private String serviceUrl;

	public ChinaumsApi() {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", 5);
			if (idpInfo != null) {
				this.account = idpInfo.getIdpAppId();
				this.key = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 5");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	/**
	 * 银行卡号是否属姓名与身份证号所指的人；手机号非空时一并核对
	 */
	public ChinaumsResponse bankCardAuth(String idCard, String name, String cardNo, String mobile, String nationality) {
		ChinaumsResponse response = new ChinaumsResponse();
		response.setResultCode(-1100);
		response.setResultDesc("接口查询失败");
		NameValuePair[] params = new NameValuePair[] {
				new NameValuePair("account", account),
				new NameValuePair("key", key),
				new NameValuePair("name", name),
				new NameValuePair("idCard", idCard),
				new NameValuePair("cardNo", cardNo),
				new NameValuePair("mobile", mobile == null ? "" : mobile),
				new NameValuePair("nationality", nationality == null ? "" : nationality)
		};
		StringBuffer requestData = new StringBuffer("account=" + account);
		for (int i = 2; i < params.length; i++) {
			requestData.append("&" + params[i].getName() + "=" + params[i].getValue());
		}
		response.setRequestData(requestData.toString());
		try {
			String resultString = new UrlConnect().connectPostMethod(params, serviceUrl + "/bankcard");
			logger.debug("resultString :" + resultString);
			response.setResponseData(resultString);
			JSONObject json = JSONObject.fromObject(resultString);
			String code = json.getString("code");
			if ("0".equals(code)) {
				response.setResultCode(0);
			} else if ("1".equals(code)) {
				response.setResultCode(2);
			} else if ("2".equals(code)) {
				response.setResultCode(-1);
			}
			response.setResultDesc(json.getString("msg"));
		} catch (Exception e) {
			response.setResponseData("ChinaumsApi:" + e.getMessage());
			logger.error("ChinaumsApi", e);
		}
		return response;
	}
}
