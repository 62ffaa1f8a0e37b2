/*
 * Sends an image to a remote OCR service and turns the reply into an IDPhotoOCRResponse. The
 * constructor reads the URL, license code and secret from the IDP_INFO record for
 * IDP_TYPE_JUNYU_OCR_CLOUD, logging rather than throwing on failure. recognitionOCR Base64-encodes
 * the image, signs it, posts the form and hands the body to parse, which copies code, info and the
 * optional data fields into a JunyuOcrResponse. Name and ID number reach the result only when the
 * code is 0.
 */
package com.garlator.entity.idp.resources.junyu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.UrlConnect;
import com.garlator.entity.idp.factory.idphotoocr.IDPhotoOCRResponse;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 骏誉云OCR：证件照图片（Base64）以表单 POST 到 serviceUrl + "/ocr"（license_code、side、service、image、
 * sign = MD5(license_code + side + image + appSecret)）。服务地址、licenseCode 与 appSecret 取自 idpType 为 44 的 IDP_INFO 记录。
 * 应答 code 0 识别成功（结果码0，data.name、data.id_number），其它为 -510；调用失败为 -507。
 */
public class JunyuOcrCloudApi {

	private static final Logger logger = Logger.getLogger(JunyuOcrCloudApi.class);

	/**
	 * Null when the record was missing or loading failed; the three fields are filled together.
	 */
	private String serviceUrl;
	private String licenseCode;
	private String appSecret;

	public JunyuOcrCloudApi() {
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_JUNYU_OCR_CLOUD);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.licenseCode = idpInfoVO.getIdpAppId();
				this.appSecret = idpInfoVO.getIdpSecret();
			} else {
				logger.info("idp info is null , idpType = 44");
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	public IDPhotoOCRResponse recognitionOCR(byte[] imgData, int sideType, String service) {
		IDPhotoOCRResponse response = new IDPhotoOCRResponse();
		// Set before the try, so the source is recorded even when the call fails.
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
		try {
			// Base64 output is plain ASCII bytes, so decoding it as US-ASCII gives the exact text
			// that is both signed and posted.
			String image = new String(Base64.encode(imgData), "US-ASCII");
			// sideType is appended as its decimal text, e.g. side 1 signs licenseCode + "1" +
			// image + appSecret; service is posted but not signed.
			String sign = JYMD5.MD5Encoder(licenseCode + sideType + image + appSecret, "utf-8");
			// Only the image length is logged, not the image, so requestData stays short.
			response.setRequestData("license_code=" + licenseCode + "&side=" + sideType + "&service=" + service + "&image.length=" + image.length());
			NameValuePair[] form = new NameValuePair[] { new NameValuePair("license_code", licenseCode),
					new NameValuePair("side", String.valueOf(sideType)), new NameValuePair("service", service),
					new NameValuePair("image", image), new NameValuePair("sign", sign) };
			String result = new UrlConnect().connectPostMethod(form, serviceUrl + "/ocr");
			response.setResponseData(result);
			JunyuOcrResponse ocr = parse(result);
			response.setResultDesc(ocr.getInfo());
			if (ocr.getCode() == 0) {
				response.setResultCode(AuthErrorCode.success);
				response.setName(ocr.getName());
				response.setIdNo(ocr.getIdNumber());
			} else {
				// Any non-zero reply code gives -510, while the reply's info remains the
				// description.
				response.setResultCode(-510);
			}
		} catch (Exception e) {
			logger.error("junyu ocr", e);
			// Errors from encoding, signing, posting or parsing give -507 with a fixed
			// description.
			response.setResultCode(-507);
			response.setResultDesc("接口查询失败");
		}
		return response;
	}

	private JunyuOcrResponse parse(String result) {
		JSONObject jsonObject = JSONObject.parseObject(result);
		JunyuOcrResponse ocr = new JunyuOcrResponse();
		ocr.setCode(jsonObject.getIntValue("code"));
		ocr.setInfo(jsonObject.getString("info"));
		JSONObject data = jsonObject.getJSONObject("data");
		// data is optional; without it name and ID number stay null, which only matters on the
		// code-0 path.
		if (data != null) {
			ocr.setName(data.getString("name"));
			ocr.setIdNumber(data.getString("id_number"));
		}
		return ocr;
	}
}
