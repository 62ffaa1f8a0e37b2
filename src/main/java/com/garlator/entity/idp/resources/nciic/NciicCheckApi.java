/*
 * Checks whether a name and ID number match by form POST, and holds the shared request path that
 * the photo and compare subclasses reuse. The protected constructor loads userKey and serviceUrl
 * by idpType, and the public one passes the check type. send presets -1100, posts key, name,
 * idCard plus any extra pairs to serviceUrl + path, and copies code and msg from the JSON reply.
 * On code 0 it hands the reply to read, which subclasses override to take out their own fields.
 * Any exception resets the response to -1100, with the label and exception message stored as
 * responseData.
 */
package com.garlator.entity.idp.resources.nciic;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 公安部身份核查：姓名与身份证号是否一致。结果码：0 一致，-301 姓名与号码不一致，-305 库中无此号，-1100 调用或解析失败。
 * 地址与密钥取自 idpType 为 33 的 IDP_INFO 记录（idpSerivrUrl、idpSecret）。照片查询与人像比对同此请求（子类）。
 */
public class NciicCheckApi {

	private static final Logger logger = Logger.getLogger(NciicCheckApi.class);

	//公安部接口密钥，默认构造函数读取idp_info表进行赋值
	private String userKey;
	//公安部服务url，默认构造函数读取idp_info表进行赋值
	private String serviceUrl;

	//默认构造函数，读取idp_info表里对应的userKey和serviceUrl
	public NciicCheckApi() {
		// Delegates to the typed constructor with the check idpType constant.
		this(DictionaryConstant.IDP_TYPE_NCIIC_CHECK);
	}

	/**
	 * Lets each subclass load its own idpType record; failures are only logged, leaving userKey
	 * and serviceUrl null.
	 */
	protected NciicCheckApi(int idpType) {
		try {
			IIDPInfoService service = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", idpType);
			if (idpInfo != null) {
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			} else {
				logger.info("idp info is null , idpType = " + idpType);
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public NciicCheckResponse check(String userName, String userId) {
		// The label "check" prefixes responseData when the call fails.
		return send(new NciicCheckResponse(), "/check", "check", userName, userId);
	}

	/**
	 * 以表单 POST key、name、idCard 与其余字段到 serviceUrl + path；应答 JSON 的 code、msg 为结果码与描述，一致时由 read 取其余内容
	 */
	protected <T extends NciicCheckResponse> T send(T response, String path, String label, String userName, String userId,
			NameValuePair... more) {
		response.setResultCode(-1100);
		response.setResultDesc("接口查询失败");
		try {
			// The three fixed pairs come first; for example, one extra photo pair gives an array
			// of 4 with photo at index 3.
			NameValuePair[] params = new NameValuePair[3 + more.length];
			params[0] = new NameValuePair("key", this.userKey);
			params[1] = new NameValuePair("name", userName);
			params[2] = new NameValuePair("idCard", userId);
			System.arraycopy(more, 0, params, 3, more.length);
			// Records only the three fixed pairs; extra pairs such as photo are left out, and
			// callers may append their own note.
			response.setRequestData("key="+this.userKey+"&name="+userName+"&idCard="+userId);

			String resultString = new UrlConnect().connectPostMethod(params, this.serviceUrl + path);
			// The log text is cut to 512 chars, while responseData keeps the whole reply.
			logger.info("resultString :" + (resultString == null ? null : resultString.length() > 512 ? resultString.substring(0, 512) : resultString));
			response.setResponseData(resultString);

			//解析返回的json：code 结果码，msg 描述
			if (resultString != null) {
				JSONObject jsonObject = JSONObject.fromObject(resultString);
				// A missing or non-numeric code throws and falls to the catch, giving -1100.
				response.setResultCode(Integer.parseInt(jsonObject.getString("code")));
				response.setResultDesc(jsonObject.getString("msg"));
				// read runs only for code 0, so subclass fields stay at their defaults for any
				// other code.
				if (response.getResultCode() == 0) {
					read(jsonObject, response);
				}
			}
		} catch (Exception e) {
			// Resets both, since code or description may already hold reply values when a later
			// step throws.
			response.setResultCode(-1100);
			response.setResultDesc("接口查询失败");
			response.setResponseData(label + ":" + e.getMessage());
			logger.error(label, e);
		}
		return response;
	}

	/**
	 * 一致时应答中的其余内容（核查无其余内容，结果描述为调用方所等的“比对一致”）
	 */
	protected void read(JSONObject answer, NciicCheckResponse response) {
		// Replaces the reply's msg; overrides that do not call this method keep the server's msg
		// instead.
		response.setResultDesc("比对一致");
	}
}
