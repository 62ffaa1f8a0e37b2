/*
 * Fetches an ID photo through RkkProxyNewInterfaceImpl and copies the photo, the raw data and the
 * result fields into an IdPhotoResponse. It has the same shape as RkkIdCardPhotoImple but sets its
 * own face and result source constants.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.rkk.IRkkProxyInterface;
import com.garlator.entity.idp.resources.rkk.RkkProxyNewInterfaceImpl;
import com.garlator.entity.idp.resources.rkk.RkkProxyResponse;

/**
 * 人口库(新通道)身份证获取照片
 */
public class RkkIdCardPhotoNewImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		// The *_RKK_NEW constants keep results from this class apart from those of
		// RkkIdCardPhotoImple, which sets the plain RKK constants.
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_RKK_NEW);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK_NEW);
		IRkkProxyInterface rkkProxyNewInterface = new RkkProxyNewInterfaceImpl();
		// The name, the ID number and all three source arguments are forwarded unchanged through
		// the IRkkProxyInterface call.
		RkkProxyResponse rkkProxyResponse = rkkProxyNewInterface.queryZrrPhoto(personName, personID, sourceWay, sourceApp, sourceInterface);
		// The photo is copied regardless of the result code, so callers must check the code first.
		response.setPhoto(rkkProxyResponse.getPhoto());
		response.setRequestData(rkkProxyResponse.getRequestData());
		response.setResponseData(rkkProxyResponse.getResponseData());
		response.setResultCode(rkkProxyResponse.getResultCode());
		response.setResultDesc(rkkProxyResponse.getResultDesc());
		return response;
	}

}
