/*
 * Fetches an ID photo through NciicCheckPhotoApi and copies the raw data, the photo and the result
 * fields into an IdPhotoResponse. Its steps match NciicIdCardPhotoImple exactly.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoResponse;

/**
 * 公安身份证获取照片
 */
public class NciccIdCardPhotoImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		// The NCIIC source constants here are the same ones that NciicIdCardImple and
		// NciicIdCardPhotoImple set.
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_NCIIC);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
		
		NciicCheckPhotoApi nciicCheckPhotoApi = new NciicCheckPhotoApi();
		NciicCheckPhotoResponse nciicResponse = nciicCheckPhotoApi.queryPhoto(personName, personID);
		
		response.setRequestData(nciicResponse.getRequestData());
		response.setResponseData(nciicResponse.getResponseData());
		// The photo is taken no matter what the result code says. The code and description then
		// pass through unchanged.
		response.setPhoto(nciicResponse.getPhoto());
		response.setResultCode(nciicResponse.getResultCode());
		response.setResultDesc(nciicResponse.getResultDesc());
		
		return response;
	}

}
