/*
 * Wraps GreenCardApi behind the single-argument check(lkhm). It sends lkhm to the service and
 * copies the service's request data, response data, result code and description into a
 * ForeignCheckResponse tagged with the result source 22.
 */
package com.garlator.entity.idp.factory.foreigncheck.impl;

import com.garlator.entity.idp.factory.foreigncheck.ForeignCheckResponse;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.resources.GreenCard.GreenCardApi;
import com.garlator.entity.idp.resources.GreenCard.GreenCardResponse;

public class GreenCardPepoleFindImpl implements IForeignCheck {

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
		return null;
	}

	@Override
	public ForeignCheckResponse check(String lkhm) {
		ForeignCheckResponse foreignCheckResponse = new ForeignCheckResponse();
		// The value is a literal, not a DictionaryConstant entry.
		foreignCheckResponse.setResultSource(22);
		GreenCardApi checkApi = new GreenCardApi();
		// There is no exception handling, so a failing call or a null response surfaces as an
		// exception to the caller.
		GreenCardResponse response = checkApi.check(lkhm);
		foreignCheckResponse.setRequestData(response.getRequestData());
		foreignCheckResponse.setResponseData(response.getResponseData());
		foreignCheckResponse.setResultCode(response.getResultCode());
		foreignCheckResponse.setResultDesc(response.getResultDesc());
		return foreignCheckResponse;
	}

}
