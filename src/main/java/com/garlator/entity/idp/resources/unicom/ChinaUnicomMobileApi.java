/*
 * Checks name, ID number and mobile together through a FormCheckApi built for the unicom idpType.
 * It posts to /mobile with mobile and mobileCompany as extra pairs and copies the four result
 * fields into a ChinaUnicomResponse.
 */
package com.garlator.entity.idp.resources.unicom;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.resources.FormCheckApi;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 联通手机号三要素核验。
 * 地址、账号与密钥取自 idpType 为 63 的 IDP_INFO 记录；请求与结果码见 FormCheckApi。
 */
public class ChinaUnicomMobileApi {

	private final FormCheckApi api = new FormCheckApi(DictionaryConstant.IDP_TYPE_UNICOM_MOBILE, ChinaUnicomMobileApi.class);

	/**
	 * 姓名、身份证号与手机号是否属同一人（mobileCompany 运营商随请求送出）
	 */
	public ChinaUnicomResponse check(String idCard, String name, String mobile, int mobileCompany) throws Exception {
		// Callers pass idCard before name, unlike the telecom class, so the two are swapped back
		// here; mobileCompany goes out as decimal text, for example 2 as "2".
		FormCheckApi.Result result = api.check("/mobile", name, idCard,
				new NameValuePair("mobile", mobile),
				new NameValuePair("mobileCompany", String.valueOf(mobileCompany)));
		ChinaUnicomResponse response = new ChinaUnicomResponse();
		response.setResultCode(result.getResultCode());
		response.setResultDesc(result.getResultDesc());
		response.setRequestData(result.getRequestData());
		response.setResponseData(result.getResponseData());
		return response;
	}
}
