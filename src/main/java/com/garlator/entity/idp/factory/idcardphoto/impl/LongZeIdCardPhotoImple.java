/*
 * Fetches an ID photo through LongZeApi.queryPhoto and copies the photo, the raw request and
 * response data, and the result fields into an IdPhotoResponse tagged with the LongZe source
 * constants.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.longze.LongZeApi;
import com.garlator.entity.idp.resources.longze.LongZeCheckPhotoResponse;

/**
 * 隆泽获取照片
 */
public class LongZeIdCardPhotoImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_LONGZE);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_LONGZE);
		
		// The photo comes from the general LongZeApi class, not the check API classes that the
		// other LongZe implementations use.
		LongZeApi longZePhotoApi = new LongZeApi();
		LongZeCheckPhotoResponse longZeCheckPhotoResponse = longZePhotoApi.queryPhoto(personName, personID);
		// The photo is copied with no check of the result code, so callers must read the code
		// before trusting the photo.
		response.setPhoto(longZeCheckPhotoResponse.getPhoto());
		response.setRequestData(longZeCheckPhotoResponse.getRequestData());
		response.setResponseData(longZeCheckPhotoResponse.getResponseData());
		response.setResultCode(longZeCheckPhotoResponse.getResultCode());
		response.setResultDesc(longZeCheckPhotoResponse.getResultDesc());
		return response;
	}

}
