package com.garlator.entity.idp.resources.junyu.newapi;

import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.entity.idp.resources.junyu.JunyuCompareApi;

/**
 * 新版骏誉人像比对：照片与库中证件照比对。服务地址、licenseCode 与 appSecret 取自 idpType 为 58 的 IDP_INFO 记录；
 * 同 JunyuCompareApi 以 JYWebservice 的三个参数表单 POST 到 serviceUrl + "/JYWebservice"，方法类型 22；
 * 应答为新版格式（data.similarity 为数组），结果码同 JunyuCompareApi。
 */
public class JunyuCompareSecondApi extends JunyuCompareApi {

	public JunyuCompareSecondApi() {
		super(DictionaryConstant.IDP_TYPE_JUNYU_COMPARE_SECOND, "22");
	}

	@Override
	protected int similarity(JSONObject data) {
		return data.getJSONArray("similarity").getIntValue(0);
	}
}
