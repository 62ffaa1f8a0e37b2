package com.garlator.entity.idp.resources.junyu;

import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;

/**
 * 骏誉人像比对：照片与库中证件照比对，返回相似度（data.similarity，0-100）。
 * 服务地址、licenseCode 与 appSecret 取自 idpType 为 31 的 IDP_INFO 记录；请求与结果码同 JunyuCheckApi，方法类型 21，另送 photo。
 */
public class JunyuCompareApi extends JunyuCheckApi {

	private String methodType;

	public JunyuCompareApi() {
		this(DictionaryConstant.IDP_TYPE_JUNYU_COMPARE, "21");
	}

	/**
	 * @param idpType IDP_INFO 记录的身份源类型
	 * @param methodType JYWebservice 的方法类型（strHeadIn 的 type）
	 */
	protected JunyuCompareApi(int idpType, String methodType) {
		super(idpType);
		this.methodType = methodType;
	}

	public JunyuCompareResponse compare(String name, String id, String photo) {
		return send(new JunyuCompareResponse(), methodType, "compare", name, id, photo);
	}

	@Override
	protected void read(JSONObject data, JunyuCheckResponse response) {
		((JunyuCompareResponse) response).setSimilarity(similarity(data));
	}

	/**
	 * 应答 data 中的相似度
	 */
	protected int similarity(JSONObject data) {
		return data.getIntValue("similarity");
	}
}
