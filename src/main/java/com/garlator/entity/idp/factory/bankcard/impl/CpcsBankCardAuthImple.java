/*
 * Adapts the SuanHuaApi bank card check to IBankCardAuth. The result source is tagged, the API is
 * called, and its request data, response data, code and description are copied into a new
 * BankAuthResponse. A new API object is created for each call.
 */
package com.garlator.entity.idp.factory.bankcard.impl;

import com.garlator.entity.idp.factory.bankcard.BankAuthResponse;
import com.garlator.entity.idp.factory.bankcard.IBankCardAuth;
import com.garlator.entity.idp.resources.cpcs.SuanHuaApi;
import com.garlator.entity.idp.resources.cpcs.SuanHuaResponse;

public class CpcsBankCardAuthImple implements IBankCardAuth {
	public CpcsBankCardAuthImple() {
	}

	@Override
	public BankAuthResponse bankCardAuth(String strIsCard, String strCustName, String strCardNum, String mobileno, String nationality) {
		BankAuthResponse bankAuthResponse = new BankAuthResponse();
		bankAuthResponse.setResultSource(7);// 银行卡
		SuanHuaApi suanHuaApi = new SuanHuaApi();
		// Only four arguments reach the API. nationality is accepted to satisfy the interface but
		// is not passed on.
		SuanHuaResponse suanHuaResponse = suanHuaApi.bankCardAuth(strIsCard, strCustName, strCardNum, mobileno);
		bankAuthResponse.setRequestData(suanHuaResponse.getRequestData());
		bankAuthResponse.setResponseData(suanHuaResponse.getResponseData());
		bankAuthResponse.setResultCode(suanHuaResponse.getResultCode());
		bankAuthResponse.setResultDesc(suanHuaResponse.getResultDesc());
		return bankAuthResponse;
	}
}
