/*
 * Checks a name and ID number through LongZeCheckApi and maps the result into an IdPhotoResponse
 * without a photo. It mirrors the Check2-based classes, differing only in which API class it
 * calls.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.longze.LongZeCheckApi;
import com.garlator.entity.idp.resources.longze.LongZeResponse;

/**
 * 隆泽身份证实名认证
 */
public class LongZeIdCardImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_LONGZE);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_LONGZE);
		
		LongZeCheckApi longZeCheckApi = new LongZeCheckApi();
		// This class uses LongZeCheckApi, while LongZeIdCardCheckDImple and LongZeIdCardDImple use
		// LongZeCheck2Api. Both return the same LongZeResponse type.
		LongZeResponse longZeResponse = longZeCheckApi.check(personName, personID);
		
		response.setRequestData(longZeResponse.getRequestData());
		response.setResponseData(longZeResponse.getResponseData());
		
		// Code 0 is reported as AuthErrorCode.longze_query_nophoto_error with the fixed escaped
		// description. Nonzero codes pass through unchanged with the provider's description.
		if(longZeResponse.getResultCode() == 0){
			response.setResultCode(AuthErrorCode.longze_query_nophoto_error);
			response.setResultDesc("\u5e93\u4e2d\u65e0\u7167\u7247");
		}else{
			response.setResultCode(longZeResponse.getResultCode());
			response.setResultDesc(longZeResponse.getResultDesc());
		}
		return response;
	}

}
