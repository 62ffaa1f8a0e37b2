/*
 * Adapts the ChinaumsApi bank card check to IBankCardAuth. The result source is tagged first, and
 * then the request data, response data, code and description are copied from the provider response
 * into a BankAuthResponse. Each call creates its own ChinaumsApi.
 */
package com.garlator.entity.idp.factory.bankcard.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.bankcard.BankAuthResponse;
import com.garlator.entity.idp.factory.bankcard.IBankCardAuth;
import com.garlator.entity.idp.resources.chinaums.ChinaumsApi;
import com.garlator.entity.idp.resources.chinaums.ChinaumsResponse;

public class ChinausBankCardAuthImple implements IBankCardAuth {
	public ChinausBankCardAuthImple() {
	}

	@Override
	public BankAuthResponse bankCardAuth(String strIsCard, String strCustName, String strCardNum, String mobileno,String nationality) {
		BankAuthResponse bankAuthResponse = new BankAuthResponse();
		bankAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_CHINAUMS);// 银联
		ChinaumsApi chinaumsApi = new ChinaumsApi();
		// All five arguments are forwarded, nationality included. Any exception from the API
		// propagates, because nothing here catches it.
		ChinaumsResponse chinaumsResponse = chinaumsApi.bankCardAuth(strIsCard, strCustName, strCardNum, mobileno, nationality);
		bankAuthResponse.setRequestData(chinaumsResponse.getRequestData());
		bankAuthResponse.setResponseData(chinaumsResponse.getResponseData());
		bankAuthResponse.setResultCode(chinaumsResponse.getResultCode());
		bankAuthResponse.setResultDesc(chinaumsResponse.getResultDesc());
		return bankAuthResponse;
	}
}
