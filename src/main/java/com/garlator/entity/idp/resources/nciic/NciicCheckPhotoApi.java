package com.garlator.entity.idp.resources.nciic;

import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 公安部照片查询：姓名与身份证号一致时返回证件照（Base64）。结果码同 NciicCheckApi。
 * 地址与密钥取自 idpType 为 2 的 IDP_INFO 记录（idpSerivrUrl、idpSecret）。
 */
public class NciicCheckPhotoApi {

	private static final Logger logger = Logger.getLogger(NciicCheckPhotoApi.class);

	//公安部接口密钥，默认构造函数读取idp_info表进行赋值
	private String userKey;
	//公安部服务url，默认构造函数读取idp_info表进行赋值
	private String serviceUrl;

	public NciicCheckPhotoApi(String userKey, String serviceUrl) {
		this.userKey = userKey;
		this.serviceUrl = serviceUrl;
	}

	//默认构造函数，读取idp_info表里对应的userKey和serviceUrl
	public NciicCheckPhotoApi() {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", 2);
			if (idpInfo != null) {
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 2");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public NciicCheckPhotoResponse queryPhoto(String userName, String userId) {
		NciicCheckPhotoResponse response = new NciicCheckPhotoResponse();
		response.setResultCode(-1100);
		response.setResultDesc("接口查询失败");
		try {
			NameValuePair[] params = new NameValuePair[] {
					new NameValuePair("key", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userId)
			};
			response.setRequestData("key="+this.userKey+"&name="+userName+"&idCard="+userId);

			String resultString = new UrlConnect().connectPostMethod(params, this.serviceUrl + "/photo");
			logger.info("resultString :" + (resultString == null ? null : resultString.length() > 512 ? resultString.substring(0, 512) : resultString));
			response.setResponseData(resultString);

			//解析返回的json：code 结果码，msg 描述
			if (resultString != null) {
				JSONObject jsonObject = JSONObject.fromObject(resultString);
				response.setResultCode(Integer.parseInt(jsonObject.getString("code")));
				response.setResultDesc(jsonObject.getString("msg"));
				if (response.getResultCode() == 0) {
					if (jsonObject.containsKey("photo")) {
						response.setPhoto(jsonObject.getString("photo"));
					}
				}
			}
		} catch (Exception e) {
			response.setResultCode(-1100);
			response.setResultDesc("接口查询失败");
			response.setResponseData("queryPhoto:" + e.getMessage());
			logger.error("queryPhoto", e);
		}
		return response;
	}
}
