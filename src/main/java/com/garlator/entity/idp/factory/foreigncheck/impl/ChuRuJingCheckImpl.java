/*
 * Adapts ChuRuJingCheckApi to IForeignCheck in two steps. The three-argument check submits a
 * person and copies the service's request data, response data, result and query id into a
 * ForeignCheckResponse. queryCheckResult later fetches the outcome for such a query id. Both
 * responses are tagged with the ChuRuJing result source.
 */
package com.garlator.entity.idp.factory.foreigncheck.impl;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.SimpleUtil;
import com.garlator.entity.idp.factory.foreigncheck.ForeignCheckResponse;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.resources.churujing.ChuRuJingCheckApi;
import com.garlator.entity.idp.resources.churujing.ChuRuJingCheckResponse;

import org.apache.log4j.Logger;

//出入境
public class ChuRuJingCheckImpl implements IForeignCheck {
	private static Logger logger = Logger.getLogger(ChuRuJingCheckImpl.class);

	@Override
	public ForeignCheckResponse check(String personName, String personID, String paperType) {
		ForeignCheckResponse foreignCheckResponse = new ForeignCheckResponse();
		// 设置查询来源
		foreignCheckResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_ChuRuJing);

		ChuRuJingCheckApi checkApi = new ChuRuJingCheckApi();
		// Nothing here catches errors, so an API exception, or a null response failing on the next
		// line, reaches the caller; queryCheckResult differs here.
		ChuRuJingCheckResponse response = checkApi.check(personName, personID, paperType);
		foreignCheckResponse.setRequestData(response.getRequestData());
		foreignCheckResponse.setResponseData(response.getResponseData());
		foreignCheckResponse.setResultCode(response.getResultCode());
		foreignCheckResponse.setResultDesc(response.getResultDesc());
		// 查询结果是 queryid的返回
		foreignCheckResponse.setQueryId(response.getQueryId());
		return foreignCheckResponse;
	}

	@Override
	public ForeignCheckResponse queryCheckResult(String queryId, int count, int upper) {
		ForeignCheckResponse foreignCheckResponse = null;
		try {
			ChuRuJingCheckApi checkApi = new ChuRuJingCheckApi();
			// count and upper are passed through unchanged to the API.
			ChuRuJingCheckResponse response = checkApi.queryCheckResult(queryId, count, upper);
			// Fields are copied from the API response by SimpleUtil.transferObjectIgnoreCase; the
			// result source is set afterwards so the response does not depend on that copy for it.
			foreignCheckResponse = (ForeignCheckResponse) SimpleUtil.transferObjectIgnoreCase(response,ForeignCheckResponse.class);
			foreignCheckResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_ChuRuJing);
		} catch (Exception e) {
			// Any exception from the call or the conversion is logged and turned into a response
			// with churujing_check_query_error and a fixed description, so callers get an object
			// instead of an exception.
			logger.error("ChuRuJingCheckImpl:", e);
			if (foreignCheckResponse == null) {
				foreignCheckResponse = new ForeignCheckResponse();
			}
			foreignCheckResponse.setResultSource(DictionaryConstant.RESULT_SOURCE_ChuRuJing);
			foreignCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
			foreignCheckResponse.setResultDesc("数据转换失败");
		}
		return foreignCheckResponse;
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
