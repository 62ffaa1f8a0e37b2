/*
 * Wraps ForeignersPermitBCheckApi behind the three-argument check. It sends the first two
 * arguments to the service and copies the service's request data, response data, result code and
 * description into a ForeignCheckResponse tagged with the literal result source 17.
 */
package com.garlator.entity.idp.factory.foreigncheck.impl;

import com.garlator.entity.idp.factory.foreigncheck.ForeignCheckResponse;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.resources.ForeignersPermitB.ForeignersPermitBCheckApi;
import com.garlator.entity.idp.resources.ForeignersPermitB.ForeignersPermitBCheckResponse;

public class ForeignersPermitBChecklmpl implements IForeignCheck {

	@Override
	public ForeignCheckResponse check(String checkNum, String idNo, String transactionId) {
		ForeignCheckResponse foreignCheckResponse = new ForeignCheckResponse();
		// 设置查询来源
		foreignCheckResponse.setResultSource(17);
		ForeignersPermitBCheckApi checkApi = new ForeignersPermitBCheckApi();
		// The API takes just the check number and id number; an exception or a null response from
		// it propagates to the caller.
		ForeignersPermitBCheckResponse response = checkApi.check(checkNum, idNo);
		foreignCheckResponse.setRequestData(response.getRequestData());
		foreignCheckResponse.setResponseData(response.getResponseData());
		foreignCheckResponse.setResultCode(response.getResultCode());
		foreignCheckResponse.setResultDesc(response.getResultDesc());
		return foreignCheckResponse;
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
		return null;
	}

}
