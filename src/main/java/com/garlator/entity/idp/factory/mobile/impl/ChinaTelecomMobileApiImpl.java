/*
 * Adapts the telecom mobile check to the shared mobile-auth contract, with LongZeResponse carrying
 * the API's result. Each call creates a new ChinaTelecomMobileApi and copies its request data,
 * response data, result code and description into a MobileAuthResponse tagged with the telecom
 * result source.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.longze.LongZeResponse;
import com.garlator.entity.idp.resources.telecom.ChinaTelecomMobileApi;

/**
 * 中国电信Impl
 */
public class ChinaTelecomMobileApiImpl implements IMobileAuth {

    @Override
    public MobileAuthResponse  mobileAuth(String idCard,String name,String mobileNum,int idType) {
        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_TELECOM);//数据来源
        ChinaTelecomMobileApi chinaTelecomMobileApi = new ChinaTelecomMobileApi();
        // The API takes the name before the ID card, the reverse of this method's parameter order.
        LongZeResponse longZeResponse = chinaTelecomMobileApi.check(name,idCard,mobileNum);
        mobileAuthResponse.setRequestData(longZeResponse.getRequestData());
        mobileAuthResponse.setResponseData(longZeResponse.getResponseData());
        mobileAuthResponse.setResultCode(longZeResponse.getResultCode());
        mobileAuthResponse.setResultDesc(longZeResponse.getResultDesc());
        return mobileAuthResponse;
    }

}
