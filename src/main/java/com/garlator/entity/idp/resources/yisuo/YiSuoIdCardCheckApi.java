/*
 * Verifies that a person's name and ID number match by posting a signed JSON request to a
 * configured service. The service's result_detail code is translated into an AuthErrorCode and a
 * description. Configuration comes either from the IDP info record for a fixed provider type,
 * using its secret as the private key and its params as the public key, or from the four-argument
 * constructor. check builds the body, signs the unsigned fields with SMUtil, adds the sign field,
 * posts the body and maps the reply. Exceptions become a query-error result instead of
 * propagating.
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

public class YiSuoIdCardCheckApi {
	public Logger logger = Logger.getLogger(YiSuoCompareApi.class);

	private String appID;
	private String privateKey;
	private String publicKey;
	private String serviceUrl;

	public YiSuoIdCardCheckApi() {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			// findByProperty yields one record. If it is null, the branch below only logs, and all
			// four fields stay null.
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_YI_SUO_ID_CARD_CHECK);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.appID = idpInfoVO.getIdpAppId();
				this.privateKey = idpInfoVO.getIdpSecret();
				this.publicKey = idpInfoVO.getIdpParams();
			} else {
				logger.info("idp info is null , idpType = 42");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	/**
	 * Argument order differs from field order: serviceUrl, privateKey, publicKey, then appID.
	 */
	public YiSuoIdCardCheckApi(String serviceUrl, String privateKey, String publicKey, String appID) {
		this.appID = appID;
		this.privateKey = privateKey;
		this.publicKey = publicKey;
		this.serviceUrl = serviceUrl;
	}

	public YiSuoCompareResponse check(String personName, String personID) {
		YiSuoCompareResponse response = new YiSuoCompareResponse();
		try {

			JSONObject json = new JSONObject();
			json.put("app_id", appID);
			// A random UUID with its hyphens removed gives 32 hex characters, a fresh sequence id
			// for each request.
			String uuid = UUID.randomUUID().toString().replace("-", "");
			json.put("biz_sequence_id", uuid);
			Date date = new Date(System.currentTimeMillis());
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// Fixing the zone to GMT+8 makes biz_time independent of the server's zone; for
			// example, a clock at 16:00 UTC is formatted with hour 00 of the next day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String strDate = dateFormat.format(date);
			json.put("biz_time", strDate);

			JSONObject userIdInfo = new JSONObject();
			userIdInfo.put("name", personName);
			userIdInfo.put("idnum", personID);
			json.put("user_id_info", userIdInfo);

			// The signature is computed before sign is added, so it covers only app_id,
			// biz_sequence_id, biz_time and user_id_info. Adding sign first would make the
			// signature cover itself.
			String sign = SMUtil.sign(privateKey, publicKey, json);
			json.put("sign", sign);
			String request = json.toString();

			logger.debug("YiSuoIdCardCheckApi check:" + request);
			// The exact string sent is kept, and the catch below reuses it.
			response.setRequestData(request);

			// The body is encoded as UTF-8 bytes to match the declared charset, so non-ASCII names
			// arrive intact.
			String resultString = HttpClientUtil.httpPost(serviceUrl, request.getBytes(StandardCharsets.UTF_8),
					"UTF-8", null);
			response.setResponseData(resultString);
			logger.debug("resultString :" + resultString);

			// A null reply skips all mapping, so the response returns with no result code set.
			if (resultString != null) {
				JSONObject jsonObject = null;
				try {
					// An unparseable reply returns at once with yisuo_check_query_error and its
					// own description.
					jsonObject = JSONObject.parseObject(resultString);
				} catch (Exception e) {
					logger.error("parse YiSuo IDCardCompare result error:", e);
					response.setResultCode(AuthErrorCode.yisuo_check_query_error);
					response.setResultDesc("数据转换失败");
					return response;
				}
				jsonObject.getString("result");
				String resultDetail = jsonObject.getString("result_detail");
				// Only "0000000" maps to success. Each other known code maps to its own
				// AuthErrorCode constant and description, and the first match returns.
				if ("0000000".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_equal_success_0000000);
					response.setResultDesc("验证成功");
					return response;
				}
				if ("0101112".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_biz_sequence_id_null_0101112);
					response.setResultDesc("报文签名数据为空");
					return response;
				}
				if ("0102117".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_image_size_error_0102117);
					response.setResultDesc("图片格式错误或超大");
					return response;
				}
				if ("0201103".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_sign_error_0201103);
					response.setResultDesc("报文参数签名值校验不通过");
					return response;
				}
				if ("0201101".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_app_no_register_0201101);
					response.setResultDesc("应用没有注册");
					return response;
				}
				if ("0201102".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_biz_time_expiration_0201102);
					response.setResultDesc("业务时间已经过期");
					return response;
				}
				if ("0201104".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_permission_denied_0201104);
					response.setResultDesc("应用没有权限访问");
					return response;
				}
				if ("0202001".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_backend_error_0202001);
					response.setResultDesc("请求后端服务错误");
					return response;
				}
				if ("0202007".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_name_idno_not_equal_0202007);
					response.setResultDesc("姓名和证件号码认证不通过");
					return response;
				}
				if ("0202008".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_face_not_equal_idno_0202008);
					response.setResultDesc("人脸和证件信息不是同一人");
					return response;
				}
				if ("0202009".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_blurred_image_0202009);
					response.setResultDesc("照片模糊");
					return response;
				}
				if ("0202010".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_not_equal_image_0202010);
					response.setResultDesc("非同一人；照片角度、光线过暗、脸部区域有亮斑；照片尺寸太小");
					return response;
				}
				if ("0202015".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_parse_image_error_0202015);
					response.setResultDesc("照片解析失败");
					return response;
				}
				if ("0202022".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_identity_error_0202022);
					response.setResultDesc("身份信息错误");
					return response;
				}
				if ("0202024".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_idno_loss_0202024);
					response.setResultDesc("该身份证已挂失");
					return response;
				}
				if ("0202025".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_idno_expiration_0202025);
					response.setResultDesc("身份证已过期");
					return response;
				}
				if ("0202027".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_idno_failed_0202027);
					response.setResultDesc("身份证验失败");
					return response;
				}
				if ("0202028".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_idno_not_equal_0202028);
					response.setResultDesc("认证不通过");
					return response;
				}
				if ("0202029".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_unknown_error_0202029);
					response.setResultDesc("未知错误");
					return response;
				}
				if ("0401001".equals(resultDetail)) {
					response.setResultCode(AuthErrorCode.yisuo_check_system_error_0401001);
					response.setResultDesc("系统异常");
					return response;
				}
				// An unknown code, or a missing result_detail (null equals none of the literals),
				// falls through to the generic query error.
				response.setResultCode(AuthErrorCode.yisuo_check_query_error);
				response.setResultDesc("接口查询异常");
			}
			return response;
		} catch (Exception e) {
			response.setResultCode(AuthErrorCode.yisuo_check_query_error);
			response.setResultDesc("接口查询异常");
			// The response data becomes the request plus the exception message, keeping the
			// failing payload for diagnosis.
			response.setResponseData(response.getRequestData() + "：compare ->" + e.getMessage());
			logger.error("YiSuoIdCardCheckApi check", e);
		}
		return response;
	}

	/**
	 * Runs check through the four-argument constructor, which needs no service lookup, and prints
	 * the response serialized as JSON by fastjson.
	 */
	public static void main(String[] args) {
		String pri = "YOUR_PRIVATE_KEY";
		String pub = "YOUR_PUBLIC_KEY";
		String appId = "YOUR_APP_ID";
		String serviceUrl = "https://eauthen.mobeid.net/v1/identity/authen";
		YiSuoIdCardCheckApi yiSuoCompareApi = new YiSuoIdCardCheckApi(serviceUrl, pri, pub, appId);
		String persionName = "";
		String persionID = "";
		YiSuoCompareResponse yiSuoCompareResponse = yiSuoCompareApi.check(persionName, persionID);
		String jsonString = JSONObject.toJSONString(yiSuoCompareResponse);
		System.out.println(jsonString);
	}
}
