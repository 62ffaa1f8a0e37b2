package com.garlator.entity.idp.resources.nciic;

import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 公安部人像比对：照片与库中证件照比对，返回相似度（0-100）。结果码同 NciicCheckApi。
 * 地址与密钥取自 idpType 为 32 的 IDP_INFO 记录（idpSerivrUrl、idpSecret）。
 */
public class NciicCompareApi {

	private static final Logger logger = Logger.getLogger(NciicCompareApi.class);

	//公安部接口密钥，默认构造函数读取idp_info表进行赋值
	private String userKey;
	//公安部服务url，默认构造函数读取idp_info表进行赋值
	private String serviceUrl;

	public NciicCompareApi(String userKey, String serviceUrl) {
		this.userKey = userKey;
		this.serviceUrl = serviceUrl;
	}

	//默认构造函数，读取idp_info表里对应的userKey和serviceUrl
	public NciicCompareApi() {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", 32);
			if (idpInfo != null) {
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 32");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public NciicCompareResponse compare(String userName, String userId, String photo) {
		NciicCompareResponse response = new NciicCompareResponse();
		response.setResultCode(-1100);
		response.setResultDesc("接口查询失败");
		try {
			NameValuePair[] params = new NameValuePair[] {
					new NameValuePair("key", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userId),
					new NameValuePair("photo", photo)
			};
			response.setRequestData("key="+this.userKey+"&name="+userName+"&idCard="+userId+"&photo.length="+(photo == null ? 0 : photo.length()));

			String resultString = new UrlConnect().connectPostMethod(params, this.serviceUrl + "/compare");
			logger.info("resultString :" + (resultString == null ? null : resultString.length() > 512 ? resultString.substring(0, 512) : resultString));
			response.setResponseData(resultString);

			//解析返回的json：code 结果码，msg 描述
			if (resultString != null) {
				JSONObject jsonObject = JSONObject.fromObject(resultString);
				response.setResultCode(Integer.parseInt(jsonObject.getString("code")));
				response.setResultDesc(jsonObject.getString("msg"));
				if (response.getResultCode() == 0) {
					if (jsonObject.containsKey("similarity")) {
						response.setSimilarity(jsonObject.getInt("similarity"));
					}
				}
			}
		} catch (Exception e) {
			response.setResultCode(-1100);
			response.setResultDesc("接口查询失败");
			response.setResponseData("compare:" + e.getMessage());
			logger.error("compare", e);
		}
		return response;
	}
}
