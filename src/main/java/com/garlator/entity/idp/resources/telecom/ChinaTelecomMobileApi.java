/*
 * Checks name, ID number and mobile together through a FormCheckApi built for the telecom idpType.
 * The mobile is sent as an extra form pair on /mobile, and the four result fields are copied into
 * a LongZeResponse.
 */
package com.garlator.entity.idp.resources.telecom;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.resources.FormCheckApi;
import com.garlator.entity.idp.resources.longze.LongZeResponse;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 电信手机号三要素核验（结果沿用龙泽的结果类）。
 * 地址、账号与密钥取自 idpType 为 59 的 IDP_INFO 记录；请求与结果码见 FormCheckApi。
 */
public class ChinaTelecomMobileApi {

	/**
	 * Built when each ChinaTelecomMobileApi is created, so every instance sets up its own
	 * FormCheckApi.
	 */
	private final FormCheckApi api = new FormCheckApi(DictionaryConstant.IDP_TYPE_TELE_MOBILE, ChinaTelecomMobileApi.class);

	/**
	 * 姓名、身份证号与手机号是否属同一人
	 */
	public LongZeResponse check(String name, String idCard, String mobile) {
		// Name comes before idCard here, matching the order FormCheckApi.check takes.
		FormCheckApi.Result result = api.check("/mobile", name, idCard,
				new NameValuePair("mobile", mobile));
		LongZeResponse response = new LongZeResponse();
		response.setResultCode(result.getResultCode());
		response.setResultDesc(result.getResultDesc());
		response.setRequestData(result.getRequestData());
		response.setResponseData(result.getResponseData());
		return response;
	}
}
