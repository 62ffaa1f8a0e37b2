/*
 * Adapts the Unicom mobile check to the shared mobile-auth contract. A new ChinaUnicomMobileApi
 * runs the check, and its result code, description and raw request and response data are copied
 * into a MobileAuthResponse tagged with the Unicom result source.
 */
package com.garlator.entity.idp.factory.mobile.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.idp.resources.unicom.ChinaUnicomMobileApi;
import com.garlator.entity.idp.resources.unicom.ChinaUnicomResponse;

public class ChinaUnicomMobileLmpl implements IMobileAuth {

    @Override
    public MobileAuthResponse mobileAuth(String idCard, String name, String mobileNum, int mobileCompany) throws Exception {

        MobileAuthResponse mobileAuthResponse = new MobileAuthResponse();
        mobileAuthResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_UNICOM);

        ChinaUnicomMobileApi chinaUnicomMobileApi = new ChinaUnicomMobileApi();

        // The fourth argument, mobileCompany, is forwarded to the API, and any exception the check
        // throws reaches the caller through the declared throws clause, since nothing here catches
        // it.
        ChinaUnicomResponse chinaUnicomResponse = chinaUnicomMobileApi.check(idCard, name, mobileNum,mobileCompany);

        //电信三要素
        mobileAuthResponse.setResultCode(chinaUnicomResponse.getResultCode());

        mobileAuthResponse.setResultDesc(chinaUnicomResponse.getResultDesc());
        mobileAuthResponse.setRequestData(chinaUnicomResponse.getRequestData());
        mobileAuthResponse.setResponseData(chinaUnicomResponse.getResponseData());

        return mobileAuthResponse;
    }

}
