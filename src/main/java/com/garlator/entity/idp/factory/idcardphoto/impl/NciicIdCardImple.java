/*
 * Checks a name and ID number through NciicCheckApi and returns an IdPhotoResponse that never
 * holds a photo. It follows the same mapping as JunyuIdCardImple.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckResponse;

/**
 * 公安身份证实名认证
 */
public class NciicIdCardImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_NCIIC);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
		
		NciicCheckApi nciicCheckApi = new NciicCheckApi();
		// Only the name and ID number go to the check.
		NciicCheckResponse nciicCheckResponse = nciicCheckApi.check(personName, personID);
		
		response.setRequestData(nciicCheckResponse.getRequestData());
		response.setResponseData(nciicCheckResponse.getResponseData());
		
		// When the provider code is 0, the code stays 0 and only the description is replaced by
		// the fixed escaped string. A code such as 4 keeps the provider's own description.
		if(nciicCheckResponse.getResultCode() == 0){
			response.setResultCode(0);
			response.setResultDesc("\u5e93\u4e2d\u65e0\u7167\u7247");
		}else{
			response.setResultCode(nciicCheckResponse.getResultCode());
			response.setResultDesc(nciicCheckResponse.getResultDesc());
		}
		return response;
	}

}
