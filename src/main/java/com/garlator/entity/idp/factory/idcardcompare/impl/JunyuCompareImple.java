/*
 * Turns one remote face comparison into the shared IIdCardCompare result. comapre tags a new
 * IdCardCompareResponse with the Junyu source constants and calls JunyuCompareApi. It then copies
 * the request data, response data, similarity, result code and description across unchanged.
 */
package com.garlator.entity.idp.factory.idcardcompare.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.IdCardCompareResponse;
import com.garlator.entity.idp.resources.junyu.JunyuCompareApi;
import com.garlator.entity.idp.resources.junyu.JunyuCompareResponse;

/**
 * 俊宇人脸识别
 */
public class JunyuCompareImple implements IIdCardCompare {

	/**
	 * The class has no fields, and each call creates a new response and a new API object.
	 */
	@Override
	public IdCardCompareResponse comapre(String idCard, String name, String photo) {
		IdCardCompareResponse response = new IdCardCompareResponse();
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_JUNYU);
		
		JunyuCompareApi junyuCommpareApi = new JunyuCompareApi();
		// The API takes the name before the ID number, which is the reverse of this method's
		// parameters, so the first two arguments are swapped here.
		JunyuCompareResponse junyuCompareResponse = junyuCommpareApi.compare(name, idCard, photo);
		
		response.setRequestData(junyuCompareResponse.getRequestData());
		response.setResponseData(junyuCompareResponse.getResponseData());
		response.setSimilarity(junyuCompareResponse.getSimilarity());
		response.setResultCode(junyuCompareResponse.getResultCode());
		response.setResultDesc(junyuCompareResponse.getResultDesc());
		return response;
	}

}
