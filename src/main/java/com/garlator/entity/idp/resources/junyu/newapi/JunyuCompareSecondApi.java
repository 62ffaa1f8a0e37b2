package com.garlator.entity.idp.resources.junyu.newapi;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.UrlConnect;
import com.garlator.entity.idp.resources.junyu.JYMD5;
import com.garlator.entity.idp.resources.junyu.JunyuCompareResponse;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 新版骏誉人像比对：照片与库中证件照比对。服务地址、licenseCode 与 appSecret 取自 idpType 为 58 的 IDP_INFO 记录；
 * 同 JunyuCompareApi 以 JYWebservice 的三个参数表单 POST 到 serviceUrl + "/JYWebservice"，方法类型 22；
 * 应答为新版格式（sys_req_sn、data.similarity 为数组）。code：0 一致（结果码0），1001 姓名与号码不一致（-502），
 * 1002 库中无此号（-503），其它为 -509；调用失败为 -507。
 */
public class JunyuCompareSecondApi {

	private static final Logger logger = Logger.getLogger(JunyuCompareSecondApi.class);

	private String serviceUrl;
	private String licenseCode;
	private String appSecret;

	public JunyuCompareSecondApi() {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", 58);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.licenseCode = idpInfoVO.getIdpAppId();
				this.appSecret = idpInfoVO.getIdpSecret();
			} else {
				logger.info("idp info is null , idpType = 58");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public JunyuCompareResponse compare(String name, String id, String photo) {
		JunyuCompareResponse response = new JunyuCompareResponse();
		try {
			JSONObject head = new JSONObject();
			head.put("type", "22");
			String strHeadIn = head.toJSONString();
			JSONObject param = new JSONObject();
			param.put("license_code", licenseCode);
			param.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			param.put("name", name);
			param.put("cert_id", id);
			param.put("photo", photo);
			String strParamIn = param.toJSONString();
			String strEncryValue = JYMD5.MD5Encoder(strHeadIn + strParamIn + appSecret, "utf-8");
			String requestMsg = "strHeadIn=" + strHeadIn + "&strParamIn=" + strParamIn + "&strEncryValue=" + strEncryValue;
			response.setRequestData(requestMsg.length() > 512 ? requestMsg.substring(0, 512) : requestMsg);

			NameValuePair[] form = new NameValuePair[] { new NameValuePair("strHeadIn", strHeadIn),
					new NameValuePair("strParamIn", strParamIn), new NameValuePair("strEncryValue", strEncryValue) };
			String result = new UrlConnect().connectPostMethod(form, serviceUrl + "/JYWebservice");
			response.setResponseData(result);
			JSONObject jsonObject = JSONObject.parseObject(result);
			int code = jsonObject.getIntValue("code");
			response.setResultDesc(jsonObject.getString("info"));
			if (code == 0) {
				response.setResultCode(0);
				response.setSimilarity(jsonObject.getJSONObject("data").getJSONArray("similarity").getIntValue(0));
			} else if (code == 1001) {
				response.setResultCode(-502);
			} else if (code == 1002) {
				response.setResultCode(-503);
			} else {
				response.setResultCode(-509);
			}
		} catch (Exception e) {
			response.setResultCode(-507);
			response.setResultDesc("接口调用失败");
			response.setResponseData("compare:" + e.getMessage());
			logger.error("compare", e);
		}
		return response;
	}
}
