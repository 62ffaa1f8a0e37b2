/*
 * Wraps NciicCheckApi as an IIdCardCheck. The name and id number go to the service, and the
 * service's request data, response data, result code and description are copied into an
 * IdCardCheckResponse tagged with the NCIIC face source and remote result source.
 */
package com.garlator.entity.idp.factory.idcardcheck.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardcheck.IIdCardCheck;
import com.garlator.entity.idp.factory.idcardcheck.IdCardCheckResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckResponse;

public class NciicIdCardCheckImple implements IIdCardCheck {

	@Override
	public IdCardCheckResponse check(String personName, String personID) {
		IdCardCheckResponse idCardCheckResponse = new IdCardCheckResponse();
		//人脸来源
		idCardCheckResponse.setFaceSource(DictionaryConstant.FACE_SOURCE_NCIIC);
		//查询来源
		idCardCheckResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);

		NciicCheckApi checkApi = new NciicCheckApi();
		// There is no try block, so an API exception or a null response reaches the caller.
		NciicCheckResponse response = checkApi.check(personName, personID);
		idCardCheckResponse.setRequestData(response.getRequestData());
		idCardCheckResponse.setResponseData(response.getResponseData());
		idCardCheckResponse.setResultCode(response.getResultCode());
		idCardCheckResponse.setResultDesc(response.getResultDesc());
		return idCardCheckResponse;
	}

}
