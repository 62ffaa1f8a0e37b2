/*
 * Checks that a name, ID card number and mobile number belong to one person via a FormCheckApi
 * bound to IDP_TYPE_CHINAUMS_CHECK_MOBILE, posting to /mobile and returning the ChinaumsResponse
 * type also used by ChinaumsApi.
 */
package com.garlator.entity.idp.resources.chinaums;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.resources.FormCheckApi;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 银联手机号三要素核验。
 * 地址、账号与密钥取自 idpType 为 36 的 IDP_INFO 记录；请求与结果码见 FormCheckApi。
 */
public class ChinaumsCheckMobileApi {

	private final FormCheckApi api = new FormCheckApi(DictionaryConstant.IDP_TYPE_CHINAUMS_CHECK_MOBILE, ChinaumsCheckMobileApi.class);

	/**
	 * 姓名、身份证号与手机号是否属同一人
	 */
	public ChinaumsResponse mobileAuth(String idCard, String name, String mobile) {
		// Unlike ChinaumsApi, mobile is passed unchanged, null included; name goes before idCard
		// as FormCheckApi expects.
		FormCheckApi.Result result = api.check("/mobile", name, idCard,
				new NameValuePair("mobile", mobile));
		ChinaumsResponse response = new ChinaumsResponse();
		response.setResultCode(result.getResultCode());
		response.setResultDesc(result.getResultDesc());
		response.setRequestData(result.getRequestData());
		response.setResponseData(result.getResponseData());
		return response;
	}
}
