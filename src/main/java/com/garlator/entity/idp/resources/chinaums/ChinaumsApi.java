/*
 * Checks a bank card number against a name and ID card number through a FormCheckApi bound to
 * IDP_TYPE_CHINAUMS, posting to /bankcard and copying the outcome into a ChinaumsResponse.
 */
package com.garlator.entity.idp.resources.chinaums;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.resources.FormCheckApi;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 银联银行卡核验。
 * 地址、账号与密钥取自 idpType 为 5 的 IDP_INFO 记录；请求与结果码见 FormCheckApi。
 */
public class ChinaumsApi {

	private final FormCheckApi api = new FormCheckApi(DictionaryConstant.IDP_TYPE_CHINAUMS, ChinaumsApi.class);

	/**
	 * 银行卡号是否属姓名与身份证号所指的人；手机号非空时一并核对
	 */
	public ChinaumsResponse bankCardAuth(String idCard, String name, String cardNo, String mobile, String nationality) {
		// Null mobile and nationality are sent as empty strings so each form field is always
		// present; cardNo is passed through as given, and name goes before idCard.
		FormCheckApi.Result result = api.check("/bankcard", name, idCard,
				new NameValuePair("cardNo", cardNo),
				new NameValuePair("mobile", mobile == null ? "" : mobile),
				new NameValuePair("nationality", nationality == null ? "" : nationality));
		ChinaumsResponse response = new ChinaumsResponse();
		response.setResultCode(result.getResultCode());
		response.setResultDesc(result.getResultDesc());
		response.setRequestData(result.getRequestData());
		response.setResponseData(result.getResponseData());
		return response;
	}
}
