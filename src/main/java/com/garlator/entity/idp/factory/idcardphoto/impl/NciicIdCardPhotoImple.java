package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoResponse;

/**
 * 公安身份证实名认证获取照片
 */
public class NciicIdCardPhotoImple implements IQueryIdPhoto {

	/**
	 * The photo and result pass through unchanged from NciicCheckPhotoApi. It uses the same 2 and
	 * 5 codes as the other Nciic classes.
	 */
	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(2);
		response.setResultSource(5);
		
		NciicCheckPhotoApi nciicCheckPhotoApi = new NciicCheckPhotoApi();
		NciicCheckPhotoResponse nciicResponse = nciicCheckPhotoApi.queryPhoto(personName, personID);
		
		response.setRequestData(nciicResponse.getRequestData());
		response.setResponseData(nciicResponse.getResponseData());
		response.setPhoto(nciicResponse.getPhoto());
		response.setResultCode(nciicResponse.getResultCode());
		response.setResultDesc(nciicResponse.getResultDesc());
		
		return response;
	}

}
