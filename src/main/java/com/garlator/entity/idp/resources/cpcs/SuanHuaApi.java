/*
 * Checks a bank card number against a name and ID card number through a FormCheckApi bound to
 * IDP_TYPE_CPCS, posting to /bankcard and copying the outcome into a SuanHuaResponse.
 */
package com.garlator.entity.idp.resources.cpcs;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.resources.FormCheckApi;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 中数（算话）银行卡核验。
 * 地址、账号与密钥取自 idpType 为 3 的 IDP_INFO 记录；请求与结果码见 FormCheckApi。
 */
public class SuanHuaApi {

	private final FormCheckApi api = new FormCheckApi(DictionaryConstant.IDP_TYPE_CPCS, SuanHuaApi.class);

	/**
	 * 银行卡号是否属姓名与身份证号所指的人；手机号非空时一并核对
	 */
	public SuanHuaResponse bankCardAuth(String idCard, String name, String cardNo, String mobile) {
		// Null mobile becomes an empty string so the field is always posted; unlike ChinaumsApi,
		// no nationality field is sent.
		FormCheckApi.Result result = api.check("/bankcard", name, idCard,
				new NameValuePair("cardNo", cardNo),
				new NameValuePair("mobile", mobile == null ? "" : mobile));
		SuanHuaResponse response = new SuanHuaResponse();
		response.setResultCode(result.getResultCode());
		response.setResultDesc(result.getResultDesc());
		response.setRequestData(result.getRequestData());
		response.setResponseData(result.getResponseData());
		return response;
	}
}
