/*
 * Adapts LongZe's uncurrent three-element check to the shared mobile-auth contract. A new
 * LongZeApi runs uncurrentThreeElementsCheck, and its request data, response data, result code and
 * description are copied into a MobileAuthResponse tagged with the LongZe result source.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.longze.LongZeApi;
import com.garlator.entity.idp.resources.longze.LongZeResponse;

public class LongZeMobileAuthImple implements IMobileAuth {

    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) {
        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_LONGZE);//数据来源
        LongZeApi longZeApi = new LongZeApi();
        // The API takes the name first, so idCard and name are swapped relative to this method's
        // signature.
        LongZeResponse longZeResponse = longZeApi.uncurrentThreeElementsCheck(name,idCard,mobileNum);
        mobileAuthResponse.setRequestData(longZeResponse.getRequestData());
        mobileAuthResponse.setResponseData(longZeResponse.getResponseData());
        mobileAuthResponse.setResultCode(longZeResponse.getResultCode());
        mobileAuthResponse.setResultDesc(longZeResponse.getResultDesc());
        return mobileAuthResponse;
    }

}
