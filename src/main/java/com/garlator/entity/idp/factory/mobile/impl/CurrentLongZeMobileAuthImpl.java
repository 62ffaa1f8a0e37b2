/*
 * Adapts LongZe's current three-element check to the shared mobile-auth contract. A new
 * LongZeCurrentApi runs currentThreeElementsCheck, and its request data, response data, result
 * code and description are copied into a MobileAuthResponse tagged with the LongZe result source.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.longze.LongZeCurrentApi;
import com.garlator.entity.idp.resources.longze.LongZeResponse;

public class CurrentLongZeMobileAuthImpl implements IMobileAuth {

    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) {
        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_LONGZE);//数据来源
        LongZeCurrentApi longZeApi = new LongZeCurrentApi();
        // The name comes before the ID card here, unlike this method's own parameter order;
        // matching the signature instead would send each value in the other's field.
        LongZeResponse longZeResponse = longZeApi.currentThreeElementsCheck(name,idCard,mobileNum);
        mobileAuthResponse.setRequestData(longZeResponse.getRequestData());
        mobileAuthResponse.setResponseData(longZeResponse.getResponseData());
        mobileAuthResponse.setResultCode(longZeResponse.getResultCode());
        mobileAuthResponse.setResultDesc(longZeResponse.getResultDesc());
        return mobileAuthResponse;
    }

}
