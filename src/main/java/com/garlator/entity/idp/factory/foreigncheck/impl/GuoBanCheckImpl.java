/*
 * Wraps GuoBanCheckApi behind the four-argument check, the overload that also carries nation. All
 * four values go to the service, and the service's request data, response data, result code and
 * description are copied into a ForeignCheckResponse tagged with RESULT_SOURCE_GUOBAN.
 */
package com.garlator.entity.idp.factory.foreigncheck.impl;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.factory.foreigncheck.ForeignCheckResponse;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.resources.guoban.GuoBanCheckApi;
import com.garlator.entity.idp.resources.guoban.GuoBanCheckResponse;

public class GuoBanCheckImpl implements IForeignCheck {

	@Override
	public ForeignCheckResponse check(String personName, String personID, String paperType) {
		return null;
	}

	@Override
	public ForeignCheckResponse queryCheckResult(String queryId, int count, int upper) {
		return null;
	}

	@Override
	public ForeignCheckResponse check(String personName, String personID, String paperType, String nation) {
		ForeignCheckResponse foreignCheckResponse = new ForeignCheckResponse();
		foreignCheckResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_GUOBAN);
		GuoBanCheckApi checkApi = new GuoBanCheckApi();
		// An exception or a null response from the API propagates, since nothing here catches it.
		GuoBanCheckResponse response = checkApi.check(personName, personID, paperType, nation);
		foreignCheckResponse.setRequestData(response.getRequestData());
		foreignCheckResponse.setResponseData(response.getResponseData());
		// The code and description are copied without interpretation, so callers decide what each
		// code means.
		foreignCheckResponse.setResultCode(response.getResultCode());
		foreignCheckResponse.setResultDesc(response.getResultDesc());
		return foreignCheckResponse;
	}

	@Override
	public ForeignCheckResponse check(String lkhm) {
		return null;
	}

}
