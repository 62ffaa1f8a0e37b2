/*
 * Performs the mobile three-element check with a configurable idp_info record and apiName, using
 * "CMCC_3RD_V2" by default. The constructors store apiName and load userKey and serviceUrl. check
 * posts five form fields, unwraps a status/msg envelope and maps the numeric code in data.data to
 * an AuthErrorCode. Subclasses can reuse the same request and mapping with another record and api
 * name through the protected constructor. Exceptions are caught, and unmapped or failed replies
 * keep the query-error defaults.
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
 * 描述：龙泽数科提供的手机号三要素验证主api，采用类的构造方法将url以及userKey参数进行初始化
 *
 */
public class LongZeMobileMainApi {

	private static final Logger logger = Logger.getLogger(LongZeMobileMainApi.class);

	//龙泽数科的userKey，读取idp_info表进行赋值
	private String userKey;
	//龙泽数科的服务url地址，读取idp_info表进行赋值
	private String serviceUrl;
	//接口名称
	private String apiName;



	//默认构造函数，该构造函数会读取idp_info表里面对应的龙泽的userKey和serviceUrl
	public LongZeMobileMainApi(){
		// Delegates, so both constructors share the single lookup path below.
		this(DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_MAIN, "CMCC_3RD_V2");
	}

	//同一接口的另一套配置（idp_info记录与接口名称），见 LongZeMobileSecondApi
	protected LongZeMobileMainApi(int idpType, String apiName){
		// Settings come from idpType (38 here). A failed lookup leaves userKey and serviceUrl null and is
		// only logged.
		this.apiName = apiName;
		// apiName is assigned before this block, so it keeps its value even when the lookup
		// throws.
		try {
			IIDPInfoService service = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfo = service.findByProperty("idpType", idpType);//按idpType读取idp_info表里对应的记录
			if(idpInfo != null){
				this.userKey = idpInfo.getIdpSecret();
				this.serviceUrl = idpInfo.getIdpSerivrUrl();
			}else{
				logger.info("idp info is null , idpType = " + idpType);
			}
		} catch (Exception e) {
			logger.info("idp init error",e);
		}
	}

	//直接采用龙泽数科的api的方式进行手机号三要素认证
	public LongZeResponse check(String userName,String userNo,String mobileNo){
		LongZeResponse response = new LongZeResponse();
		// These defaults are kept for a null reply, a non-success envelope, empty data, or an
		// unknown code.
		response.setResultCode(AuthErrorCode.longze_query_error);
		response.setResultDesc("接口查询失败");

		try {

			// Differs from the backup api only in apiName (V1 there, V2 here) and in the fixed
			// descriptions for codes 2 and 3.
			NameValuePair[] params=new NameValuePair[]{
					new NameValuePair("userKey", this.userKey),
					new NameValuePair("name", userName),
					new NameValuePair("idCard", userNo),
					new NameValuePair("phoneNum", mobileNo),
					new NameValuePair("apiName", apiName)
			};
			//将请求数据进行转化
			String requestData = "userKey="+this.userKey+"&name="+userName+"&idCard="+userNo+"&phoneNum="+mobileNo+"&apiName="+apiName;
			// The request text is stored before the POST, so it is present even if the call
			// throws.
			response.setRequestData(requestData);
			UrlConnect urlConnect = new UrlConnect();
			String resultString = urlConnect.connectPostMethod(params, serviceUrl);
			logger.debug("resultString :" + resultString);

			// The raw reply is stored before parsing, so it remains when the reply cannot be
			// parsed.
			response.setResponseData(resultString);

			//解析返回的字符串，存储在response里面
			if (resultString != null) {
				JSONObject jsonObject = null;
				try {
					jsonObject = JSONObject.fromObject(resultString);
				} catch (Exception e) {
					logger.error("parse idNamePhoneCheckD result error:", e);
					// Returning here keeps the raw reply in responseData; the outer catch would
					// have replaced it with the exception message.
					return response;
				}
				//龙泽接口的状态码，0表示响应成功
				int status = jsonObject.getInt("status");
				// A missing status or msg key throws and is handled by the outer catch.
				String msg = jsonObject.getString("msg");

				//状态码为0，响应成功
				if(status == 0 && "success".equals(msg)){

					// Reached only with status 0 and msg exactly "success"; equals is
					// case-sensitive, so "Success" takes the failure branch.
					JSONObject dataObj = jsonObject.getJSONObject("data");

					if(dataObj==null || dataObj.isEmpty()){
						response.setResultCode(AuthErrorCode.longze_query_error);
						response.setResultDesc("接口查询失败");
						return response;
					}
					// A non-numeric data.data throws into the outer catch. Example:
					// {"data":1,"msg":"match"} gives success with "match" as the description.
					int responseCode = dataObj.getInt("data");
					// 0 - 不匹配，1 - 匹配，2 - 未查到数据，3- 无法验证
					switch (responseCode){
						case 0:
							//将数据服务器返回的0转义为系统描述码2
							response.setResultCode(AuthErrorCode.longze_not_equal);
							response.setResultDesc("比对不一致");
							break;
						case 1:
							//将数据服务器返回的1转化为系统的通过编码0
							response.setResultCode(AuthErrorCode.success);
							response.setResultDesc(dataObj.getString("msg"));
							break;
						case 2:
							//将数据服务器返回的2转义为系统描述码-1103
							response.setResultCode(AuthErrorCode.longze_not_found);
							response.setResultDesc("未查到数据");
							break;
						case 3:
							//将数据服务器返回的3转义为系统描述码3
							response.setResultCode(AuthErrorCode.longze_cannot_valid);
							response.setResultDesc("无法验证");
							break;
						default:
							// Unknown codes, e.g. 4, leave the query-error defaults set at the
							// start.
							break;
					}
				}else{
					response.setResultCode(AuthErrorCode.longze_query_error);
					response.setResultDesc("接口查询失败");
					return response;
				}

			}


		} catch (Exception e) {
			response.setResultCode(AuthErrorCode.longze_query_error);
			response.setResultDesc("接口查询失败");
			// The raw reply is replaced by the method label and exception message.
			response.setResponseData("idNamePhoneCheckD:"+e.getMessage());
			logger.error("idNamePhoneCheckD", e);
		}

		return response;
	}

}
