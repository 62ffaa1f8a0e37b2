/*
 * Starts a face-verification session for a caller whose request has passed signature checks. It
 * reads name, ID number and transaction_id from the verified parameter string, validates them, and
 * asks the IDP service for a detection session. On a passing result it returns the biz_token,
 * request_id and url, and caches a TencentDetectBean under the caller's transaction_id.
 * DetectInfoController reads that entry back with the same transaction_id, so this request must
 * come first for the follow-up to reuse the idp type, platform serial and rule id.
 */
package com.garlator.controller.sp.openapi.idp.tencent;

import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.facecache.TencentDetectBean;
import com.garlator.common.facecache.TencentDetectCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * One servlet instance serves all requests; the service fields are filled from ServiceBeanUtil
 * inside request handling, not in init.
 */
public class DetectAuthController extends HttpServlet {
	private static Logger logger = Logger.getLogger(DetectAuthController.class);
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	
	/**
	 * GET falls through to HttpServlet's default, which rejects the method; only POST does work.
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		super.doGet(req, resp);
	}

	/**
	 * 腾讯生成刷脸认证请求接口
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into DetectAuthController.execute()...");
		// The encoding must be set before any parameter is read, or non-ASCII names are decoded
		// with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String serviceCode = "";
		//校验传过来参数
		ParametersVO requestKeepAliveResult = ReturnMsgUtil.verifyRequest(request,
				clientIp, DictionaryConstant.AUTH_TYPE_FACE, serviceCode);
		// The error text prepared by verifyRequest is written unchanged and nothing else runs.
		if (!requestKeepAliveResult.isResult()) {// 结果为失败，则Client签名错误，直接返回给前端错误返回
			  String requestReturnMsgKeepAlive = requestKeepAliveResult.getError();
		      ReturnMsgUtil.writeResponse(response, requestReturnMsgKeepAlive);
		      return;
		}
		String name = "";
		String idCard = "";
		AppInfoVO appInfoVO = requestKeepAliveResult.getAppInfoVO();
		String bizNo = "";
		IDPAuthResultVO result = null;
		// The platform's own serial is sent to the IDP service, returned to the caller as bizNo
		// and cached for the follow-up request.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			String mdsKey = appInfoVO.getAppCert();
			String paramsPost = requestKeepAliveResult.getParams();
			logger.info(bizNo + ": params received");
			// Keys are matched by the key and '=' at the start of the pair. The value is the text
			// between the first and second '=': "name=a=b" gives "a". A pair with nothing after
			// '=' gives an empty value.
			String[] params = paramsPost.split("&");
			// Later duplicates win: "name=a&name=b" leaves name as "b". Pairs with any other key
			// are ignored.
			for (int i = 0; i < params.length; i++) {
				if (params[i].startsWith("name=")) {
					name = params[i].split("=", -1)[1];
				} else if (params[i].startsWith("id_card=")) {
					idCard = params[i].split("=", -1)[1];
				} else if (params[i].startsWith("transaction_id=")) {
					bizNo = params[i].split("=", -1)[1];
				} else if (params[i].startsWith("client_type=")) {
					String clientType = params[i].split("=", -1)[1];
				} 
			}

			// Checks run in a fixed order (transaction_id, its length, name, ID presence, ID
			// format), and the first failure ends the request with parameter_invalid before any
			// service call.
			if (!ParameterValidate.validateNull(bizNo)) {// 判断流水号是否存在
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，业务流水号不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			logger.info("transaction_id == " + bizNo);
			// A transaction_id exactly TRANSACTION_ID_LENGTH long is accepted; only longer ones
			// are refused.
			if(bizNo.length() > Constant.TRANSACTION_ID_LENGTH){//业务流水号长度不能大于64
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，业务流水号长度不能大于64",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			
			if (!ParameterValidate.validateNull(name)) {// 判断姓名值是否为空
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，用户名不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			
			logger.info(bizNo + ": name received");

			if (!ParameterValidate.validateNull(idCard)) {// 判断身份证号是否为空
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，身份证号不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			logger.info(bizNo + ": idCard received");
			if (!ParameterValidate.validateIdCard(idCard)) {// 判断身份证号格式是否正确
				  String returnMsg = ReturnMsgUtil.getReturnMsg(false,
				  "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null,
				  0); ReturnMsgUtil.writeResponse(response, returnMsg); return; }

			//调用认证平台
			logger.info(bizNo + ": auth start:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			result = iDPAuthService.wechatDetectAuth(name, idCard, 1, appInfoVO.getAppId(), 1, 
					ownBizsn, "", appInfoVO.getAppCode(), requestKeepAliveResult.getIpdTypes());
			logger.info(bizNo + ": auth finsh :" + ownBizsn);
			
			// A null result is reported as system_error, unlike a result whose verify flag shows
			// failure.
			if (result == null) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.system_error", "系统错误", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bizNo", ownBizsn);
			// 如果认证通过。。。。 
			if (result.getVerify() == AuthStatusConstant.EQUAL){// 认证成功
				jsonObject.put("success", true);
				jsonObject.put("biz_token", result.getBizToken());
				jsonObject.put("request_id", result.getRequestId());
				jsonObject.put("url", result.getUrl());
				TencentDetectBean detectBean = new TencentDetectBean();
				detectBean.setTransactionId(bizNo);
				detectBean.setIdpType(result.getIdpType());
				detectBean.setBizNo(ownBizsn);
				// The rule id cached here is the result's civil user id; the info request passes
				// it back to the service as text.
				detectBean.setRuleId(result.getCivilUserId());
				TencentDetectCacheManager.getInstance().put(bizNo, detectBean);	
			}else{
				// 如果没有通过  . . . 
				jsonObject.put("success", false);
			}
			jsonObject.put("verify", result.getVerify());
			jsonObject.put("msg", result.getDesc());
			
			// Only the success reply is built with the app certificate and encType; the error
			// replies here pass null and 0.
			String returnSuccessMsg = ReturnMsgUtil.getReturnMsg(true, "success",
					"success", jsonObject.toString(), mdsKey, requestKeepAliveResult.getEncType()); 
			ReturnMsgUtil.writeResponse(response, returnSuccessMsg);
			return;
		} catch (Exception e) {
			logger.error("Exception in DetectAuthController:",e);
			String returnMsg = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error", "系统错误", null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, returnMsg);
			return;
		}
	}

	/**
	 * Builds an AuthLogVO from the request inputs and the service result and stores it with
	 * insertAuthLogJdbc; nothing is written when app info or result is null. Success is judged by
	 * the same verify == EQUAL test as the reply. Only ServiceException from the insert is caught
	 * and logged, so other runtime errors reach the caller.
	 */
	private void insertAuthLog(String bizNo, String name, String idCard,
			AppInfoVO appInfoVO, IDPAuthResultVO result, String clientIp, String ownBizsn) {
		//检验结果
		if (appInfoVO != null && result != null) {//appInfoVO参数不为空并且result不为空
			AuthLogVO authLog = new AuthLogVO();//创建认证日志对象
			authLog.setAppInfoVO(appInfoVO);//设置应用信息vo
			authLog.setAppBizsn(bizNo);//业务流水号
			authLog.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);//认证方式
			authLog.setAuthTime(new Date());//认证时间
			if(result.getVerify() == AuthStatusConstant.EQUAL){//认证结果，result的认证结果值千万别闹错了
				authLog.setResult(DictionaryConstant.RESULT_SUCCESS);//成功
			}else{
				authLog.setResult(DictionaryConstant.RESULT_FAILURE);//失败
			}
			authLog.setOwnBizsn(ownBizsn); //设置平台自己的流水号
			authLog.setRequestIp(clientIp);//访问ip
			authLog.setResultSource(result.getDataSource());//认证数据来源
			// Name "A" and ID "B" give "A#B".
			String authData = name + "#" + idCard;
			authLog.setAuthData(authData);//认证数据
			authLog.setResultCode(result.getResult() + "");//认证结果码	
			authLog.setResultDesc(result.getDesc());//认证结果说明
			authLog.setUserName(name);//用户姓名	
			authLog.setPaperType(DictionaryConstant.CARD_TYPE_ID);//用户证件类型
			authLog.setPaperNo(idCard);//用户证件号码
			authLog.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());//所属机构
			
			authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			try {
				logger.info(bizNo + ": insert log before:" + ownBizsn);
				authLogService.insertAuthLogJdbc(authLog); //记录到日志表
				logger.info(bizNo + ": insert log after:" + ownBizsn);
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}	
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void init() throws ServletException {
		super.init();
	}
}
