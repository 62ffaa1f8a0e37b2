/*
 * Maps a comparison from NciicCompareApi into IdCardCompareResponse. It sets the NCIIC source
 * constants, calls the API with name, ID number and photo, and copies every result field through
 * unchanged.
 */
package com.garlator.entity.idp.factory.idcardcompare.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.IdCardCompareResponse;
import com.garlator.entity.idp.resources.nciic.NciicCompareApi;
import com.garlator.entity.idp.resources.nciic.NciicCompareResponse;

/**
 * 公安人脸识别
 */
public class NciicCompareImple implements IIdCardCompare {

	@Override
	public IdCardCompareResponse comapre(String idCard, String name, String photo) {
		IdCardCompareResponse response = new IdCardCompareResponse();
		// These constants mark the stored result as coming from this provider, separate from the
		// Junyu and other comparison classes.
		response.setResultSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
		response.setFaceSource(DictionaryConstant.FACE_SOURCE_NCIIC);
		
		NciicCompareApi nciicCompareApi = new NciicCompareApi();
		// The name goes before the ID number, the reverse of this method's parameters.
		NciicCompareResponse junyuCompareResponse = nciicCompareApi.compare(name, idCard, photo);
		
		response.setRequestData(junyuCompareResponse.getRequestData());
		response.setResponseData(junyuCompareResponse.getResponseData());
		response.setSimilarity(junyuCompareResponse.getSimilarity());
		response.setResultCode(junyuCompareResponse.getResultCode());
		response.setResultDesc(junyuCompareResponse.getResultDesc());
		return response;
	}

}
