/*
 * Adapts the LongZe second mobile API to the shared mobile-auth contract. Each call builds a
 * LongZeMobileSecondApi and calls check with the name before the ID card. It fills a
 * MobileAuthResponse with the LongZe result source plus the API's request data, response data,
 * result code and description, and returns it without inspecting the result code.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.longze.LongZeMobileSecondApi;
import com.garlator.entity.idp.resources.longze.LongZeResponse;

public class LongZeMobileAuthSecondImpl implements IMobileAuth {

    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) {
        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_LONGZE);//数据来源
        LongZeMobileSecondApi longZeApi = new LongZeMobileSecondApi();
        LongZeResponse longZeResponse = longZeApi.check(name,idCard,mobileNum);
        mobileAuthResponse.setRequestData(longZeResponse.getRequestData());
        mobileAuthResponse.setResponseData(longZeResponse.getResponseData());
        mobileAuthResponse.setResultCode(longZeResponse.getResultCode());
        mobileAuthResponse.setResultDesc(longZeResponse.getResultDesc());
        return mobileAuthResponse;
    }

}
