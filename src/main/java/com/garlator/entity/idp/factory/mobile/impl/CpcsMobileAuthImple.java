/*
 * Adapts the SuanHua mobile check to the shared mobile-auth contract. A new SuanHuaCheckMobileApi
 * receives ID card, name and mobile number, and its request data, response data, result code and
 * description are copied into a MobileAuthResponse.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.cpcs.SuanHuaCheckMobileApi;
import com.garlator.entity.idp.resources.cpcs.SuanHuaResponse;

public class CpcsMobileAuthImple implements IMobileAuth {

    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) {
        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        // Unlike the other adapters, the result source here is a literal rather than a
        // DictionaryConstant value.
        mobileAuthResponse.setResultSource(7);//数据来源
        SuanHuaCheckMobileApi suanHuaApi = new SuanHuaCheckMobileApi();
        SuanHuaResponse suanHuaResponse = suanHuaApi.mobileAuth(idCard,name,mobileNum);
        mobileAuthResponse.setRequestData(suanHuaResponse.getRequestData());
        mobileAuthResponse.setResponseData(suanHuaResponse.getResponseData());
        mobileAuthResponse.setResultCode(suanHuaResponse.getResultCode());
        mobileAuthResponse.setResultDesc(suanHuaResponse.getResultDesc());
        return mobileAuthResponse;
    }
}
