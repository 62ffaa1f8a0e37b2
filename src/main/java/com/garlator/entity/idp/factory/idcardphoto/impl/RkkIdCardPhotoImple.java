/*
 * Fetches an ID photo from the proxy service behind RkkProxyInterfaceImpl and copies the photo,
 * the raw data and the result fields into an IdPhotoResponse. This class and
 * RkkIdCardPhotoNewImple are the only classes here that forward sourceWay, sourceApp and
 * sourceInterface to the provider.
 */
package com.garlator.entity.idp.factory.idcardphoto.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.rkk.IRkkProxyInterface;
import com.garlator.entity.idp.resources.rkk.RkkProxyInterfaceImpl;
import com.garlator.entity.idp.resources.rkk.RkkProxyResponse;

/**
 * 人口库身份证获取照片
 */
public class RkkIdCardPhotoImple implements IQueryIdPhoto {

	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp,
			Integer sourceInterface) {
		IdPhotoResponse response = new IdPhotoResponse();
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_RKK);
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK);
		// The call is made through IRkkProxyInterface. This line and the two source constants are
		// the only things that differ from RkkIdCardPhotoNewImple.
		IRkkProxyInterface rkkProxyInterface = new RkkProxyInterfaceImpl();
		// queryZrrPhoto receives all five arguments in this method's own order, starting with the
		// name.
		RkkProxyResponse rkkProxyResponse = rkkProxyInterface.queryZrrPhoto(personName, personID, sourceWay, sourceApp, sourceInterface);
		// The photo is copied without checking the result code.
		response.setPhoto(rkkProxyResponse.getPhoto());
		response.setRequestData(rkkProxyResponse.getRequestData());
		response.setResponseData(rkkProxyResponse.getResponseData());
		response.setResultCode(rkkProxyResponse.getResultCode());
		response.setResultDesc(rkkProxyResponse.getResultDesc());
		return response;
	}

}
