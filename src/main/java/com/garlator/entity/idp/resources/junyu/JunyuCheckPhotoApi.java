/*
 * Reuses JunyuCheckApi's signed request with the IDP_TYPE_JUNYU_PHOTO record and method type "12",
 * overriding read to copy data.photo onto a JunyuCheckPhotoResponse.
 */
package com.garlator.entity.idp.resources.junyu;

import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;

/**
 * 骏誉证件照查询：姓名与身份证号一致时返回证件照（data.photo，Base64）。
 * 服务地址、licenseCode 与 appSecret 取自 idpType 为 6 的 IDP_INFO 记录；请求与结果码同 JunyuCheckApi，方法类型 12。
 */
public class JunyuCheckPhotoApi extends JunyuCheckApi {

	public JunyuCheckPhotoApi() {
		super(DictionaryConstant.IDP_TYPE_JUNYU_PHOTO);
	}

	public JunyuCheckPhotoResponse queryPhoto(String name, String id) {
		// Passing a JunyuCheckPhotoResponse to send is what makes the cast in read hold.
		return send(new JunyuCheckPhotoResponse(), "12", "queryPhoto", name, id, null);
	}

	/**
	 * Runs only for reply code 0; a data object without a photo key leaves photo null.
	 */
	@Override
	protected void read(JSONObject data, JunyuCheckResponse response) {
		((JunyuCheckPhotoResponse) response).setPhoto(data.getString("photo"));
	}
}
