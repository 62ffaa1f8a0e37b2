/*
 * Fetches an ID photo for a name and ID number through JunyuCheckPhotoApi. It copies the photo,
 * the raw request and response data, the result code and the description into an IdPhotoResponse
 * tagged with the Junyu source constants.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.junyu.JunyuCheckPhotoApi;
import com.garlator.entity.idp.resources.junyu.JunyuCheckPhotoResponse;

/**
 * 俊宇获取照片
 */
public class JunyuIdCardPhotoImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_JUNYU);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
		
		JunyuCheckPhotoApi junyuCheckPhotoApi = new JunyuCheckPhotoApi();
		// Unlike the comparison classes, this API takes the name and ID number in the same order
		// as this method's parameters.
		JunyuCheckPhotoResponse junyuCheckPhotoResponse = junyuCheckPhotoApi.queryPhoto(personName, personID);
		// The photo is copied without checking the result code, so the response holds whatever
		// getPhoto returned, even when the code reports a failure.
		response.setPhoto(junyuCheckPhotoResponse.getPhoto());
		response.setRequestData(junyuCheckPhotoResponse.getRequestData());
		response.setResponseData(junyuCheckPhotoResponse.getResponseData());
		response.setResultCode(junyuCheckPhotoResponse.getResultCode());
		response.setResultDesc(junyuCheckPhotoResponse.getResultDesc());
		return response;
	}

}
