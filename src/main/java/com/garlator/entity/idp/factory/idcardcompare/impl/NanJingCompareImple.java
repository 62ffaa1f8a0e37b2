/*
 * Maps a comparison from NanJinOneCardCompareApi into IdCardCompareResponse. It tags the result
 * source and face source, calls the API, and copies the raw data, the similarity and the result
 * fields across.
 */
package com.garlator.entity.idp.factory.idcardcompare.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.IdCardCompareResponse;
import com.garlator.entity.idp.resources.nanjinOneCard.NJOneCardCompareResponse;
import com.garlator.entity.idp.resources.nanjinOneCard.NanJinOneCardCompareApi;

/**
 * 南京一卡通人脸识别
 */
public class NanJingCompareImple implements IIdCardCompare {

	@Override
	public IdCardCompareResponse comapre(String idCard, String name, String photo) {
		IdCardCompareResponse response = new IdCardCompareResponse();
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_NANJING);
		// The face source is the literal 18 rather than a DictionaryConstant entry, so any code
		// that reads this field must match that exact number.
		response.setFaceSource(18);
		
		NanJinOneCardCompareApi nanJingCompareApi = new NanJinOneCardCompareApi();
		NJOneCardCompareResponse nanJingResponse = nanJingCompareApi.compare(name, idCard, photo);
		
		response.setRequestData(nanJingResponse.getRequestData());
		response.setResponseData(nanJingResponse.getResponseData());
		// The similarity is narrowed with an int cast. If it is a floating value, Java truncates
		// toward zero, so 92.8 is stored as 92.
		response.setSimilarity((int)nanJingResponse.getSimilarity());
		response.setResultCode(nanJingResponse.getResultCode());
		response.setResultDesc(nanJingResponse.getResultDesc());
		return response;
	}

}
