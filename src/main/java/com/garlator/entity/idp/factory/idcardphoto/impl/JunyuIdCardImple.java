/*
 * Runs a name and ID number check through JunyuCheckApi and reports it as an IdPhotoResponse. No
 * photo is ever set, so callers receive only the source tags, the raw request and response data, a
 * result code and a description.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.junyu.JunyuCheckApi;
import com.garlator.entity.idp.resources.junyu.JunyuCheckResponse;

/**
 * 俊宇身份证实名认证
 */
public class JunyuIdCardImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_JUNYU);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
		
		JunyuCheckApi junyuCheckApi = new JunyuCheckApi();
		// Only the name and ID number go to the check. The three source arguments stay in this
		// method.
		JunyuCheckResponse junyuCheckResponse = junyuCheckApi.check(personName, personID);
		
		response.setRequestData(junyuCheckResponse.getRequestData());
		response.setResponseData(junyuCheckResponse.getResponseData());
		
		// When the provider code is 0, the code stays 0 but the provider's description is replaced
		// by the fixed escaped string. Any other code, for example 3, passes through together with
		// the provider's own description.
		if(junyuCheckResponse.getResultCode() == 0){
			response.setResultCode(0);
			response.setResultDesc("\u5e93\u4e2d\u65e0\u7167\u7247");
		}else{
			response.setResultCode(junyuCheckResponse.getResultCode());
			response.setResultDesc(junyuCheckResponse.getResultDesc());
		}
		return response;
	}

}
