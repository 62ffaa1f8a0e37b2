/*
 * Sends one face-to-ID comparison to a remote service and turns its answer into a
 * YiSuoCompareResponse. The constructor loads the endpoint, app id and key pair once from the
 * identity-source service. compare then builds and signs the JSON body, posts it, and maps the
 * reply through the DETAILS table. A failed configuration lookup is only logged, leaving the
 * fields null, and compare still runs with them.
 */
package com.garlator.entity.idp.resources.yisuo;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.ccsa.cryptosdk.utils.SMUtil;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 易所人像比对：姓名、身份证号与照片签名后以JSON POST到 serviceUrl，应答的 result_detail 转为结果码
 * （同 YiSuoIdCardCheckApi：0 一致，-1501 至 -1519 各服务代码，-1520 解析失败或异常），similarity 为相似度。
 * 地址与密钥取自 idpType 为 43 的 IDP_INFO 记录（secret 为私钥，params 为公钥）。
 */
public class YiSuoCompareApi {
	public Logger logger = Logger.getLogger(YiSuoCompareApi.class);

	/**
	 * Row i maps the service detail code DETAILS[i][0] to result code -1501 - i and to description
	 * DETAILS[i][1]. For example, row 0 ("0101112") gives -1501 and row 18 ("0401001") gives
	 * -1519. Inserting or reordering rows renumbers every later code.
	 */
	private static final String[][] DETAILS = {
			{ "0101112", "报文签名数据为空" }, { "0102117", "图片格式错误或超大" }, { "0201103", "报文参数签名值校验不通过" },
			{ "0201101", "应用没有注册" }, { "0201102", "业务时间已经过期" }, { "0201104", "应用没有权限访问" },
			{ "0202001", "请求后端服务错误" }, { "0202007", "姓名和证件号码认证不通过" }, { "0202008", "人脸和证件信息不是同一人" },
			{ "0202009", "照片模糊" }, { "0202010", "非同一人；照片角度、光线过暗、脸部区域有亮斑；照片尺寸太小" },
			{ "0202015", "照片解析失败" }, { "0202022", "身份信息错误" }, { "0202024", "该身份证已挂失" },
			{ "0202025", "身份证已过期" }, { "0202027", "身份证验失败" }, { "0202028", "认证不通过" },
			{ "0202029", "未知错误" }, { "0401001", "系统异常" } };

	/**
	 * These four fields stay null when the record is missing or the lookup throws, because the
	 * constructor swallows both cases after logging.
	 */
	private String appID;
	private String privateKey;
	private String publicKey;
	private String serviceUrl;

	public YiSuoCompareApi() {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			// Only a single record is fetched by property. A null result is logged and
			// construction still completes.
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_YI_SUO_ID_CARD_COMPARE);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.appID = idpInfoVO.getIdpAppId();
				this.privateKey = idpInfoVO.getIdpSecret();
				this.publicKey = idpInfoVO.getIdpParams();
			} else {
				logger.info("idp info is null , idpType = 43");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public YiSuoCompareResponse compare(String personName, String personID, String photo) {
		YiSuoCompareResponse response = new YiSuoCompareResponse();
		try {
			JSONObject json = new JSONObject();
			json.put("app_id", appID);
			// A random UUID with its dashes removed gives a 32-character hex sequence id that
			// differs on every call.
			json.put("biz_sequence_id", UUID.randomUUID().toString().replace("-", ""));
			// The formatter is created per call because SimpleDateFormat is not thread-safe.
			// Fixing the zone to GMT+8 makes biz_time independent of the server zone, so an
			// instant at 02:00 UTC formats with hour 10. The table lists an expired-business-time
			// code, so the server clock matters.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			json.put("biz_time", dateFormat.format(new Date()));
			JSONObject userIdInfo = new JSONObject();
			userIdInfo.put("name", personName);
			userIdInfo.put("idnum", personID);
			json.put("user_id_info", userIdInfo);
			json.put("picture", photo);
			// sign receives the object before its own key is added, so any field put after this
			// line would not be part of what SMUtil.sign was given.
			json.put("sign", SMUtil.sign(privateKey, publicKey, json));
			String request = json.toString();
			// The body carries the whole photo string, so only its first 512 characters are kept
			// for the record. The full body is still what gets posted.
			response.setRequestData(request.length() > 512 ? request.substring(0, 512) : request);

			// The body is sent as UTF-8 bytes, which covers Chinese names.
			String resultString = HttpClientUtil.httpPost(serviceUrl, request.getBytes(StandardCharsets.UTF_8), "UTF-8", null);
			response.setResponseData(resultString);
			logger.debug("resultString :" + resultString);
			// Query error is set first as the default. A null reply, or a result_detail that is
			// neither "0000000" nor a DETAILS code, leaves this value in place. A reply that is
			// not valid JSON throws and ends in the catch.
			response.setResultCode(AuthErrorCode.yisuo_check_query_error);
			response.setResultDesc("接口查询异常");
			if (resultString != null) {
				JSONObject jsonObject = JSONObject.parseObject(resultString);
				String resultDetail = jsonObject.getString("result_detail");
				if ("0000000".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_equal_success_0000000);
					response.setResultDesc("验证成功");
					// getDoubleValue yields 0 when the reply has no similarity, so a success
					// without a score reads as 0.0.
					response.setSimilarity(jsonObject.getDoubleValue("similarity"));
				}
				// The loop has no break, but the codes in DETAILS are distinct, so at most one row
				// matches. "0000000" is not in the table, so a success set above is never
				// overwritten.
				for (int i = 0; i < DETAILS.length; i++) {
					if (DETAILS[i][0].equals(resultDetail)) {
						response.setResultCode(-1501 - i);
						response.setResultDesc(DETAILS[i][1]);
					}
				}
			}
		} catch (Exception e) {
			response.setResultCode(AuthErrorCode.yisuo_check_query_error);
			response.setResultDesc("接口查询异常");
			// On failure, responseData holds the truncated request followed by the exception
			// message. This replaces any reply already stored, so the record shows what was sent
			// and why it failed.
			response.setResponseData(response.getRequestData() + "：compare ->" + e.getMessage());
			logger.error("YiSuoCompareApi compare", e);
		}
		return response;
	}
}
