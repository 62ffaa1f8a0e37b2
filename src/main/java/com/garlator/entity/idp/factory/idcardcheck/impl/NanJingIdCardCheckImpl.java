/*
 * Queries NanJingIdCardCompareApi with a name and id number and returns the outcome as an
 * IdPhotoResponse, which is why the class implements IQueryIdPhoto rather than IIdCardCheck. The
 * service's request and response data are copied as they are, while the result code decides which
 * description is kept.
 */
package com.garlator.entity.idp.factory.idcardcheck.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.nanjinOneCard.NJOneCardCompareResponse;
import com.garlator.entity.idp.resources.nanjinOneCard.NanJingIdCardCompareApi;

public class NanJingIdCardCheckImpl implements IQueryIdPhoto {
	@Override
	public IdPhotoResponse queryPhoto(String personName, String personID,Integer sourceWay,Integer sourceApp,Integer sourceInterface) {
		IdPhotoResponse idPhotoResponse = new IdPhotoResponse();
		// 查询来源
		idPhotoResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_NANJING);
		// 人脸来源
		idPhotoResponse.setFaceSource(18);
		NanJingIdCardCompareApi checkApi = new NanJingIdCardCompareApi();
		NJOneCardCompareResponse response = checkApi.check(personName, personID);
		idPhotoResponse.setRequestData(response.getRequestData());
		idPhotoResponse.setResponseData(response.getResponseData());
		idPhotoResponse.setResultCode(response.getResultCode());
		idPhotoResponse.setResultDesc(response.getResultDesc());
		// Result code 0 keeps the code 0 but replaces the description with the fixed text meaning
		// no photo in the library. Any other code keeps the service's own code and description,
		// the same values copied just above.
		if(response.getResultCode()==0){
			idPhotoResponse.setResultCode(0);
			idPhotoResponse.setResultDesc("库中无照片");
		}else{
			idPhotoResponse.setResultCode(response.getResultCode());
			idPhotoResponse.setResultDesc(response.getResultDesc());
		}
		return idPhotoResponse;
	}
	
	

}
