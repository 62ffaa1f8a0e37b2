/*
 * Maps a comparison from YiSuoCompareApi into IdCardCompareResponse. It sets the result source and
 * face source, calls the API, and copies the raw data, the similarity and the result fields.
 */
package com.garlator.entity.idp.factory.idcardcompare.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.IdCardCompareResponse;
import com.garlator.entity.idp.resources.yisuo.YiSuoCompareApi;
import com.garlator.entity.idp.resources.yisuo.YiSuoCompareResponse;

/**
 * YiSuo人脸识别
 */
public class YiSuoCompareImple implements IIdCardCompare {

	@Override
	public IdCardCompareResponse comapre(String idCard, String name, String photo) {
		IdCardCompareResponse response = new IdCardCompareResponse();
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_YISuo);
		// The face source is the literal 20, not a DictionaryConstant entry. Any code that reads
		// this field must match that exact number.
		response.setFaceSource(20);
		
		YiSuoCompareApi yiSuoCompareApi = new YiSuoCompareApi();
		YiSuoCompareResponse yiSuoCompareResponse = yiSuoCompareApi.compare(name, idCard, photo);
		
		response.setRequestData(yiSuoCompareResponse.getRequestData());
		response.setResponseData(yiSuoCompareResponse.getResponseData());
		// The int cast narrows the similarity. If it is a floating value, a score of 75.4 becomes
		// 75.
		response.setSimilarity((int)yiSuoCompareResponse.getSimilarity());
		response.setResultCode(yiSuoCompareResponse.getResultCode());
		response.setResultDesc(yiSuoCompareResponse.getResultDesc());
		return response;
	}

}
