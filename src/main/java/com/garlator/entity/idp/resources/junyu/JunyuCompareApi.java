package com.garlator.entity.idp.resources.junyu;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 * 骏誉人像比对：照片与库中证件照比对，返回相似度（data.similarity，0-100）。
 * 服务地址、licenseCode 与 appSecret 取自 idpType 为 31 的 IDP_INFO 记录；按 JYWebservice 的三个参数（见 IJYWebservice）
 * 以表单 POST 到 serviceUrl + "/JYWebservice"。应答 code：0 一致（结果码0），1001 姓名与号码不一致（-502），
 * 1002 库中无此号（-503），其它为 -509；调用失败为 -507。
 */
public class JunyuCompareApi {

	private static final Logger logger = Logger.getLogger(JunyuCompareApi.class);

	private String serviceUrl;
	private String licenseCode;
	private String appSecret;

	private String methodType;

	public JunyuCompareApi() {
		this(31, "21");
	}

	/**
	 * @param idpType IDP_INFO 记录的身份源类型
	 * @param methodType JYWebservice 的方法类型（strHeadIn 的 type）
	 */
	protected JunyuCompareApi(int idpType, String methodType) {
		this.methodType = methodType;
		try {
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", idpType);
			if (idpInfoVO != null) {
				this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
				this.licenseCode = idpInfoVO.getIdpAppId();
				this.appSecret = idpInfoVO.getIdpSecret();
			} else {
				logger.info("idp info is null , idpType = " + idpType);
			}
		} catch (Exception e) {
			logger.info("idp init error", e);
		}
	}

	/**
	 * 应答 data 中的相似度
	 */
	protected int similarity(JSONObject data) {
		return data.getIntValue("similarity");
	}

	public JunyuCompareResponse compare(String name, String id, String photo) {
		JunyuCompareResponse response = new JunyuCompareResponse();
		try {
			JSONObject head = new JSONObject();
			head.put("type", methodType);
			String strHeadIn = head.toJSONString();
			JSONObject param = new JSONObject();
			param.put("license_code", licenseCode);
			param.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			param.put("name", name);
			param.put("cert_id", id);
			param.put("photo", photo);
			String strParamIn = param.toJSONString();
			String strEncryValue = JYMD5.MD5Encoder(strHeadIn + strParamIn + appSecret, "utf-8");
			String requestMsg = "strHeadIn=" + strHeadIn + "&strParamIn=" + strParamIn + "&strEncryValue=" + strEncryValue;
			response.setRequestData(requestMsg.length() > 512 ? requestMsg.substring(0, 512) : requestMsg);

			NameValuePair[] form = new NameValuePair[] { new NameValuePair("strHeadIn", strHeadIn),
					new NameValuePair("strParamIn", strParamIn), new NameValuePair("strEncryValue", strEncryValue) };
			String result = new UrlConnect().connectPostMethod(form, serviceUrl + "/JYWebservice");
			response.setResponseData(result);
			JSONObject jsonObject = JSONObject.parseObject(result);
			int code = jsonObject.getIntValue("code");
			response.setResultDesc(jsonObject.getString("info"));
			if (code == 0) {
				response.setResultCode(0);
				response.setSimilarity(similarity(jsonObject.getJSONObject("data")));
			} else if (code == 1001) {
				response.setResultCode(-502);
			} else if (code == 1002) {
				response.setResultCode(-503);
			} else {
				response.setResultCode(-509);
			}
		} catch (Exception e) {
			response.setResultCode(-507);
			response.setResultDesc("接口调用失败");
			response.setResponseData("compare:" + e.getMessage());
			logger.error("compare", e);
		}
		return response;
	}
}
