/*
 * Performs a mobile three-element check through an endpoint that returns a channel code and a
 * two-digit check result, and maps both to AuthErrorCode values. The constructor loads userKey and
 * serviceUrl from an idp_info record. check posts four form fields, with no apiName, then unwraps
 * a status/msg envelope and reads data.code and data.checkResult. Exceptions are caught, and
 * unmapped replies keep the query-error defaults set at the start.
 */
package com.garlator.entity.idp.resources.longze;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.UrlConnect;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.log4j.Logger;

/**
 *
 * 描述：龙泽数科提供的手机号三要素验证的审核api，采用类的构造方法将url以及userKey参数进行初始化
 *
 */
public class LongZeMobileReviewApi {

	private static final Logger logger = Logger.getLogger(LongZeMobileReviewApi.class);

	//龙泽数科的userKey，读取idp_info表进行赋值
	private String userKey;
	//龙泽数科的服务url地址，读取idp_info表进行赋值
	private String serviceUrl;



	//默认构造函数，该构造函数会读取idp_info表里面对应的龙泽的userKey和serviceUrl
	public LongZeMobileReviewApi(){
		// A failed lookup is only logged; both fields then stay null.
		try {
			IIDPInfoService service = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_REVIEW);//按idpType读取idp_info表里对应的记录
			if(idpInfo != null){
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			}else{
				logger.info("idp info is null , idpType = 40");
			}
		} catch (Exception e) {
			logger.info("idp init error",e);
		}
	}

	//采用龙泽数科的api的方式进行手机号三要素认证
	public LongZeResponse check(String userName, String userNo, String mobileNo){
		LongZeResponse response = new LongZeResponse();
		response.setResultCode(AuthErrorCode.longze_query_error);
		// These defaults also stand after an exception, because the catch below records only the
		// error text.
		response.setResultDesc("接口查询失败");

		try {

			NameValuePair[] params=new NameValuePair[]{
					new NameValuePair("userKey", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userNo),
					new NameValuePair("phoneNum", mobileNo)
			};

			String requestData = "userKey="+this.userKey+"&name="+userName+"&idCard="+userNo+"&phoneNum="+mobileNo;
			response.setRequestData(requestData);
			UrlConnect urlConnect = new UrlConnect();

			String resultString = urlConnect.connectPostMethod(params, serviceUrl);
			logger.debug("resultString :" + resultString);

			// The raw reply is stored before parsing, so it survives a parse failure.
			response.setResponseData(resultString);

			//解析返回的字符串，存储在response里面
			if (resultString != null) {
				JSONObject jsonObject = null;
				try {
					jsonObject = JSONObject.fromObject(resultString);
				} catch (Exception e) {
					logger.error("parse idNamePhoneCheckD result error:", e);
					// Returning here keeps the raw reply in responseData; the outer catch would
					// have replaced it.
					return response;
				}
				//龙泽接口的状态码，0表示响应成功
				int status = jsonObject.getInt("status");
				// A missing status or msg key throws into the outer catch, which keeps the error
				// code but replaces responseData.
				String msg = jsonObject.getString("msg");

				//状态码为0，响应成功
				if(status == 0 && "success".equals(msg)){
					//获取data
					JSONObject dataObj = jsonObject.getJSONObject("data");

					// A null or empty data object is reported as a query error.
					if(dataObj==null || dataObj.isEmpty()){
						response.setResultCode(AuthErrorCode.longze_query_error);
						response.setResultDesc("接口查询失败");
						return response;
					}
					//通道编码：000000——成功返回，err_000——发送请求异常
					String code = dataObj.getString("code");

					// Only "000000" and "err_000" are mapped; any other code, e.g. "err_001",
					// keeps the query-error defaults.
					if ("000000".equals(code)) {
						//返回数据
						if (dataObj.has("checkResult")) {
							//校验结果：00-查无此记录，01-本人，02-非本人
							String checkRes = dataObj.getString("checkResult");
							// Example: "01" gives success with description 本人. A value outside 00,
							// 01 and 02, e.g. "03", matches no branch and keeps the defaults.
							if ("00".equals(checkRes)) {
								response.setResultCode(AuthErrorCode.longze_check_not_found);
								response.setResultDesc("查无此记录");
							}else if ("01".equals(checkRes)){
								response.setResultCode(AuthErrorCode.success);
								response.setResultDesc("本人");
							}else if ("02".equals(checkRes)){
								response.setResultCode(AuthErrorCode.longze_check_non_self);
								response.setResultDesc("非本人");
							}
						}else{
							// A success code that lacks checkResult gets its own error code,
							// separate from a missing record.
							response.setResultCode(AuthErrorCode.longze_check_non_checkresult);
							response.setResultDesc("未查到返回结果");
						}
					}else if ("err_000".equals(code)){
						response.setResultCode(AuthErrorCode.longze_check_send_request_exception);
						response.setResultDesc("发送请求异常");
					}
				}else{
					// Any envelope that is not a success, e.g. status 1, is reported as a query
					// error.
					response.setResultCode(AuthErrorCode.longze_query_error);
					response.setResultDesc("接口查询失败");
				}

			}

		} catch (Exception e) {
			// Code and description keep the defaults from the start; only responseData changes, to
			// the label and exception message.
			response.setResponseData("idNamePhoneCheckC:"+e.getMessage());
			logger.error("idNamePhoneCheckC", e);
		}

		return response;
	}

}
