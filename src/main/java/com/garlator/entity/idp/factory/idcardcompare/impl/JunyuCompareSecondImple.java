/*
 * Does the same comparison mapping as JunyuCompareImple, but calls JunyuCompareSecondApi. It still
 * reads the result through the shared JunyuCompareResponse type and copies each field into
 * IdCardCompareResponse unchanged.
 */
package com.garlator.entity.idp.factory.idcardcompare.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.IdCardCompareResponse;
import com.garlator.entity.idp.resources.junyu.JunyuCompareResponse;
import com.garlator.entity.idp.resources.junyu.newapi.JunyuCompareSecondApi;

/**
 * 新版俊宇人脸识别
 */
public class JunyuCompareSecondImple implements IIdCardCompare {

	@Override
	public IdCardCompareResponse comapre(String idCard, String name, String photo) {
		IdCardCompareResponse response = new IdCardCompareResponse();
		// These source constants are the same ones JunyuCompareImple sets. A stored result
		// therefore does not show which of the two API classes produced it.
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_JUNYU);
		
		JunyuCompareSecondApi junyuCommpareApi = new JunyuCompareSecondApi();
		// The name goes before the ID number here, the reverse of this method's parameter order.
		JunyuCompareResponse junyuCompareResponse = junyuCommpareApi.compare(name, idCard, photo);
		
		response.setRequestData(junyuCompareResponse.getRequestData());
		response.setResponseData(junyuCompareResponse.getResponseData());
		response.setSimilarity(junyuCompareResponse.getSimilarity());
		response.setResultCode(junyuCompareResponse.getResultCode());
		response.setResultDesc(junyuCompareResponse.getResultDesc());
		return response;
	}

}
