/*
 * Sends a Base64 video to a remote face service and turns the JSON reply into a
 * VideoParseResponse. The constructor reads the service URL, license code and secret once; each
 * public method builds a signed form and hands it, with a loggable summary, to post, which makes
 * the HTTP call, parses the reply and maps its code. A failed lookup at construction is only
 * logged, leaving all three fields null for every later call.
 */
package com.garlator.entity.face.junyu;

import com.garlator.common.constant.AuthErrorCode;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.UrlConnect;
import com.garlator.entity.idp.resources.junyu.JYMD5;
import com.garlator.entity.idp.resources.junyu.JunyuCheckApi;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 骏誉视频解析：从视频（Base64）中取人脸帧，与证件照（parseVideoComplete）或库中该人照片（parseVideoCloud）比对。
 * 服务地址、licenseCode 与 appSecret 取自 idpType 为 45 的 IDP_INFO 记录；表单 POST 到 serviceUrl + "/video/complete"
 * （license_code、id_photo、video、sign = MD5(license_code + id_photo + video + appSecret)）或 "/video/cloud"
 * （license_code、name、cert_id、video、sign = MD5(license_code + name + cert_id + video + appSecret)）。
 * 应答 code 0 成功（结果码0，data.video_photo 人脸帧，data.similarity 相似度数组），1001 姓名与号码不一致（-502），
 * 1002 库中无此号（-503），其它为 -509；调用失败为 -507。
 */
public class VideoParseInterfaceImpl implements IVideoParseInterface {

	private static final Logger logger = Logger.getLogger(VideoParseInterfaceImpl.class);

	private String serviceUrl;
	private String licenseCode;
	private String appSecret;

	public VideoParseInterfaceImpl() {
		// The lookup runs per instance, so each new object queries the identity source again.
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", 45);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.licenseCode = idpInfoVO.getIdpAppId();
				this.appSecret = idpInfoVO.getIdpSecret();
			} else {
				logger.info("idp info is null , idpType = 45");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	@Override
	public VideoParseResponse parseVideoCloud(String name, String id, String strVideo) {
		// Parts are joined with no separator, and any null part becomes the text null inside the
		// signed string.
		String sign = JYMD5.MD5Encoder(licenseCode + name + id + strVideo + appSecret, "utf-8");
		NameValuePair[] form = new NameValuePair[] { new NameValuePair("license_code", licenseCode),
				new NameValuePair("name", name), new NameValuePair("cert_id", id),
				new NameValuePair("video", strVideo), new NameValuePair("sign", sign) };
		// The recorded request text holds the video length instead of the video, keeping large
		// payloads out of requestData.
		return post("/video/cloud", form, "license_code=" + licenseCode + "&name=" + name + "&cert_id=" + id
				+ "&video.length=" + length(strVideo));
	}

	@Override
	public VideoParseResponse parseVideoComplete(String idPhoto, String videoStr) {
		String sign = JYMD5.MD5Encoder(licenseCode + idPhoto + videoStr + appSecret, "utf-8");
		NameValuePair[] form = new NameValuePair[] { new NameValuePair("license_code", licenseCode),
				new NameValuePair("id_photo", idPhoto), new NameValuePair("video", videoStr),
				new NameValuePair("sign", sign) };
		// Both the photo and the video appear only as lengths in the recorded request text.
		return post("/video/complete", form, "license_code=" + licenseCode + "&id_photo.length=" + length(idPhoto)
				+ "&video.length=" + length(videoStr));
	}

	private VideoParseResponse post(String path, NameValuePair[] form, String requestMsg) {
		VideoParseResponse response = new VideoParseResponse();
		// Set before the call so requestData is present even when the post or parsing throws.
		response.setRequestData(requestMsg);
		try {
			String result = new UrlConnect().connectPostMethod(form, serviceUrl + path);
			response.setResponseData(result);
			JSONObject jsonObject = JSONObject.parseObject(result);
			// getIntValue yields 0 when code is absent, so a reply lacking code takes the code 0
			// branch.
			int code = jsonObject.getIntValue("code");
			response.setCode(code);
			response.setResultDesc(jsonObject.getString("info"));
			response.setResultCode(JunyuCheckApi.resultCode(code));
			if (code == 0) {
				response.setSysReqSn(jsonObject.getString("sys_req_sn"));
				response.setOperationTime(jsonObject.getDate("operation_time"));
				JSONObject data = jsonObject.getJSONObject("data");
				response.setPhoto(data.getString("video_photo"));
				JSONArray array = data.getJSONArray("similarity");
				// Only the first similarity entry is kept, turned to text by concatenation;
				// missing data or an empty array throws, and the catch then overwrites the mapped
				// result while code stays 0.
				response.setSimilarity(array.get(0) + "");
			}
		} catch (Exception e) {
			// A reply that is not JSON also lands here; code keeps its value from before the
			// throw, 0 if parsing failed.
			response.setResultCode(AuthErrorCode.junyu_compare_error);
			response.setResultDesc("接口调用失败");
			logger.error("video parse " + path, e);
		}
		return response;
	}

	/**
	 * Null-safe length for the recorded request text: a null string counts as 0.
	 */
	private static int length(String text) {
		return text == null ? 0 : text.length();
	}
}
