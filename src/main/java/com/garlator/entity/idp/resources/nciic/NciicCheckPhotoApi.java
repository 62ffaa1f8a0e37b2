/*
 * Fetches the ID photo for a name and ID number through the shared send path on /photo. The record
 * is loaded for the nciic idpType, and on code 0 the photo is read from the reply.
 */
package com.garlator.entity.idp.resources.nciic;

import com.garlator.common.constant.DictionaryConstant;
import net.sf.json.JSONObject;

/**
 * 公安部照片查询：姓名与身份证号一致时返回证件照（Base64）。请求与结果码同 NciicCheckApi（路径 /photo）。
 * 地址与密钥取自 idpType 为 2 的 IDP_INFO 记录（idpSerivrUrl、idpSecret）。
 */
public class NciicCheckPhotoApi extends NciicCheckApi {

	//默认构造函数，读取idp_info表里对应的userKey和serviceUrl
	public NciicCheckPhotoApi() {
		super(DictionaryConstant.IDP_TYPE_NCIIC);
	}

	public NciicCheckPhotoResponse queryPhoto(String userName, String userId) {
		return send(new NciicCheckPhotoResponse(), "/photo", "queryPhoto", userName, userId);
	}

	@Override
	protected void read(JSONObject answer, NciicCheckResponse response) {
		// The cast needs send to have been given a NciicCheckPhotoResponse, as queryPhoto does;
		// without a photo key the field stays null.
		if (answer.containsKey("photo")) {
			((NciicCheckPhotoResponse) response).setPhoto(answer.getString("photo"));
		}
	}
}
