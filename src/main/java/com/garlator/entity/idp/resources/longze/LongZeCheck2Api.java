/*
 * Checks whether a name and ID number match through LongZe's second check service by form POST to
 * serviceUrl plus idCardNameCheckB. The no-arg constructor loads userKey and serviceUrl from the
 * iDPInfoService record for the check2 idpType and only logs if none is found. check presets the
 * query-error code, posts userKey, name and idCard, and stores the request text and raw reply. It
 * then parses the msg field of the reply as its own JSON document and maps result to a result
 * code.
 */
package com.garlator.entity.idp.resources.longze;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 龙泽数科二要素：姓名与身份证号是否一致（第二套接口）。
 * userKey 与服务url取自 idpType 为 37 的 IDP_INFO 记录。应答 msg 中的 result：1 一致（结果码0），0 不一致（结果码2），
 * 其它数值原样作结果码；调用或解析失败为 -1100。
 */
public class LongZeCheck2Api {

	private static final Logger logger = Logger.getLogger(LongZeCheck2Api.class);

	//龙泽数科的userKey，默认构造函数读取idp_info表进行赋值
	private String userKey;
	//龙泽数科的服务url，默认构造函数读取idp_info表进行赋值
	private String serviceUrl;

	/**
	 * Uses the given key and base URL as they are and skips the record lookup.
	 */
	public LongZeCheck2Api(String userKey, String serviceUrl) {
		this.userKey = userKey;
		this.serviceUrl = serviceUrl;
	}

	//默认构造函数，读取idp_info表里对应的龙泽的userKey和serviceUrl
	public LongZeCheck2Api() {
		// Failures are logged and swallowed, so userKey and serviceUrl stay null.
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", DictionaryConstant.IDP_TYPE_LONGZE_CHECK2);
			if (idpInfo != null) {
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = 37");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public LongZeResponse check(String userName, String userId) {
		LongZeResponse response = new LongZeResponse();
		// Preset so that a null reply still yields the query-error code.
		response.setResultCode(AuthErrorCode.longze_query_error);
		response.setResultDesc("接口查询失败");
		try {
			NameValuePair[] params = new NameValuePair[] {
					new NameValuePair("userKey", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userId)
			};
			response.setRequestData("userKey=" + this.userKey + "&name=" + userName + "&idCard=" + userId);
			String resultString = new UrlConnect().connectPostMethod(params, this.serviceUrl + "/lzDataservice/system/dataservice/idCardNameCheckB");
			logger.info("resultString :" + resultString);
			response.setResponseData(resultString);
			if (resultString != null) {
				// msg 是json文本，再解析一次
				JSONObject messageJsonObject = JSONObject.fromObject(JSONObject.fromObject(resultString).getString("msg"));
				// Example: result 1 gives AuthErrorCode.success, 0 gives longze_not_equal, and any
				// other number such as 5 is kept as 5; a non-numeric value throws.
				int result = Integer.parseInt(messageJsonObject.getString("result"));
				response.setResultCode(result == 1 ? AuthErrorCode.success : result == 0 ? AuthErrorCode.longze_not_equal : result);
				response.setResultDesc(messageJsonObject.getString("message"));
			}
		} catch (Exception e) {
			// Resets code and text, since they may already hold reply values when
			// getString("message") throws.
			response.setResultCode(AuthErrorCode.longze_query_error);
			response.setResultDesc("接口查询失败");
			response.setResponseData("check:" + e.getMessage());
			logger.error("check", e);
		}
		return response;
	}
}
