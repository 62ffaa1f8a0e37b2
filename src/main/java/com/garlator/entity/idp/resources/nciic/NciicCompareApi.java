/*
 * Compares a photo with the stored ID photo through the shared send path on /compare, adding photo
 * as a fourth form pair. On code 0 it reads an integer similarity from the reply.
 */
package com.garlator.entity.idp.resources.nciic;

import com.garlator.common.constant.DictionaryConstant;
import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 公安部人像比对：照片与库中证件照比对，返回相似度（0-100）。请求与结果码同 NciicCheckApi（路径 /compare，另送 photo）。
 * 地址与密钥取自 idpType 为 32 的 IDP_INFO 记录（idpSerivrUrl、idpSecret）。
 */
public class NciicCompareApi extends NciicCheckApi {

	//默认构造函数，读取idp_info表里对应的userKey和serviceUrl
	public NciicCompareApi() {
		super(DictionaryConstant.IDP_TYPE_NCIIC_COMPARE);
	}

	public NciicCompareResponse compare(String userName, String userId, String photo) {
		NciicCompareResponse response = send(new NciicCompareResponse(), "/compare", "compare", userName, userId,
				new NameValuePair("photo", photo));
		// Adds only the photo's length to the record; for example, a 20000-char photo gives
		// "&photo.length=20000", and a null photo gives 0.
		response.setRequestData(response.getRequestData() + "&photo.length=" + (photo == null ? 0 : photo.length()));
		return response;
	}

	@Override
	protected void read(JSONObject answer, NciicCheckResponse response) {
		// Similarity stays 0 when the key is absent; the cast relies on compare passing a
		// NciicCompareResponse.
		if (answer.containsKey("similarity")) {
			((NciicCompareResponse) response).setSimilarity(answer.getInt("similarity"));
		}
	}
}
