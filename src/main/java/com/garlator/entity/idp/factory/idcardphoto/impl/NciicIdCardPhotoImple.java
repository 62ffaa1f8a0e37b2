/*
 * Fetches an ID photo through NciicCheckPhotoApi and copies the raw data, the photo, the result
 * code and the description into an IdPhotoResponse tagged with the NCIIC sources.
 * NciccIdCardPhotoImple repeats these steps exactly.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoResponse;

/**
 * 公安身份证实名认证获取照片
 */
public class NciicIdCardPhotoImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_NCIIC);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
		
		NciicCheckPhotoApi nciicCheckPhotoApi = new NciicCheckPhotoApi();
		// The API takes the name and then the ID number, matching this method's parameter order.
		NciicCheckPhotoResponse nciicResponse = nciicCheckPhotoApi.queryPhoto(personName, personID);
		
		response.setRequestData(nciicResponse.getRequestData());
		response.setResponseData(nciicResponse.getResponseData());
		// The photo is set regardless of the result code, so callers must check the code before
		// using it.
		response.setPhoto(nciicResponse.getPhoto());
		response.setResultCode(nciicResponse.getResultCode());
		response.setResultDesc(nciicResponse.getResultDesc());
		
		return response;
	}

}
