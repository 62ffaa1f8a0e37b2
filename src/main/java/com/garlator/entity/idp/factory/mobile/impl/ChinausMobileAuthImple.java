/*
 * Adapts the Chinaums mobile check to the shared mobile-auth contract. Each call makes a new
 * ChinaumsCheckMobileApi, calls its mobileAuth with ID card, name and mobile number in this
 * method's own order, and copies the request data, response data, result code and description into
 * a MobileAuthResponse tagged with the Chinaums result source.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.chinaums.ChinaumsCheckMobileApi;
import com.garlator.entity.idp.resources.chinaums.ChinaumsResponse;

public class ChinausMobileAuthImple implements IMobileAuth {
    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) {
        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_CHINAUMS);//数据来源
        ChinaumsCheckMobileApi chinaumsApi = new ChinaumsCheckMobileApi();
        ChinaumsResponse chinaumsResponse = chinaumsApi.mobileAuth(idCard,name,mobileNum);
        mobileAuthResponse.setRequestData(chinaumsResponse.getRequestData());
        mobileAuthResponse.setResponseData(chinaumsResponse.getResponseData());
        mobileAuthResponse.setResultCode(chinaumsResponse.getResultCode());
        mobileAuthResponse.setResultDesc(chinaumsResponse.getResultDesc());
        return mobileAuthResponse;
    }
}
