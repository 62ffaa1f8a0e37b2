/*
 * Adapts the ChinaDataPay mobile check to the shared mobile-auth contract. Each call builds a new
 * ChinaDataPayMobileApi, runs its check with ID card, name and mobile number, and copies the
 * result code, description and raw request and response data into a MobileAuthResponse tagged with
 * the ChinaDataPay result source. No state is kept between calls, so instances can be reused
 * freely.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.chinadatapay.ChinaDataPayMobileApi;
import com.garlator.entity.idp.resources.chinadatapay.ChinaDataPayResponse;

public class ChinaDataPayMobileImpl implements IMobileAuth {

    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) {

        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_CHINA_DATA_PAY);

        ChinaDataPayMobileApi chinaDataPayMobileApi = new ChinaDataPayMobileApi();
        ChinaDataPayResponse chinaDataPayResponse = chinaDataPayMobileApi.check(idCard,name,mobileNum);

        //电信三要素
        mobileAuthResponse.setResultCode(chinaDataPayResponse.getResultCode());

        mobileAuthResponse.setResultDesc(chinaDataPayResponse.getResultDesc());
        mobileAuthResponse.setRequestData(chinaDataPayResponse.getRequestData());
        mobileAuthResponse.setResponseData(chinaDataPayResponse.getResponseData());

        return mobileAuthResponse;
    }
}
