package com.garlator.entity.idp.resources.nciic;

import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 公安部身份核查：姓名与身份证号是否一致。结果码：0 一致，-301 姓名与号码不一致，-305 库中无此号，-1100 调用或解析失败。
 * 地址与密钥取自 idpType 为 33 的 IDP_INFO 记录（idpSerivrUrl、idpSecret）。
 */
public class NciicCheckApi {

	private static final Logger logger = Logger.getLogger(NciicCheckApi.class);

	//公安部接口密钥，默认构造函数读取idp_info表进行赋值
	private String userKey;
	//公安部服务url，默认构造函数读取idp_info表进行赋值
	private String serviceUrl;

	public NciicCheckApi(String userKey, String serviceUrl) {
		this.userKey = userKey;
		this.serviceUrl = serviceUrl;
	}

	//默认构造函数，读取idp_info表里对应的userKey和serviceUrl
	public NciicCheckApi() {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", 33);
			if (idpInfo != null) {
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 33");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public NciicCheckResponse check(String userName, String userId) {
		NciicCheckResponse response = new NciicCheckResponse();
		response.setResultCode(-1100);
		response.setResultDesc("接口查询失败");
		try {
			NameValuePair[] params = new NameValuePair[] {
					new NameValuePair("key", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userId)
			};
			response.setRequestData("key="+this.userKey+"&name="+userName+"&idCard="+userId);

			String resultString = new UrlConnect().connectPostMethod(params, this.serviceUrl + "/check");
			logger.info("resultString :" + (resultString == null ? null : resultString.length() > 512 ? resultString.substring(0, 512) : resultString));
			response.setResponseData(resultString);

			//解析返回的json：code 结果码，msg 描述
			if (resultString != null) {
				JSONObject jsonObject = JSONObject.fromObject(resultString);
				response.setResultCode(Integer.parseInt(jsonObject.getString("code")));
				response.setResultDesc(jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			response.setResultCode(-1100);
			response.setResultDesc("接口查询失败");
			response.setResponseData("check:" + e.getMessage());
			logger.error("check", e);
		}
		return response;
	}
}
