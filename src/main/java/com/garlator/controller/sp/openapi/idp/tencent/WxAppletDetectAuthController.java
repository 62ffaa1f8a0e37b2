/*
 * Starts a face-detection check for an app request. A POST is verified by ReturnMsgUtil, its name,
 * id_card and transaction_id fields are parsed from the params string and validated, and the IDP
 * service is asked to begin detection under a freshly generated own business number. On a match
 * the biz token, request id and URL are returned, and a TencentDetectBean holding the idp type,
 * own number and rule id is cached under the caller's transaction id, where the detect-info
 * servlet reads it back in the second step. Any failure ends in a parameter_invalid or
 * system_error reply with nothing cached.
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

public class WxAppletDetectAuthController extends HttpServlet {

	private static Logger logger = Logger.getLogger(WxAppletDetectAuthController.class);
	/**
	 * Both service fields are fetched from ServiceBeanUtil at the point of use and stored on the
	 * servlet instance rather than injected.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// GET is not served; HttpServlet's default handler answers it with an error status.
		super.doGet(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into DetectAuthController.execute()...");
		// The request encoding must be set before any parameter is read, so that Chinese field
		// values decode as UTF-8; the response is set to UTF-8 JSON likewise.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		String ipdTypes = "";
		// The same service type goes to request verification and to the detection call.
		int serviceType = 41;
		//校验参数
		ParametersVO parametersVO = ReturnMsgUtil
				.verifyRequest(request, clientIp, serviceType, ipdTypes);
		// On failure verifyRequest has already built the error message, which is written as is.
		if (!parametersVO.isResult()) {
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}
		String name = "";//用户名
		String idCard = "";//身份证号
		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		String transactionId = "";//业务流水号
		IDPAuthResultVO resultVO = null;
		// Generated before parsing so it can be sent to the service, returned as bizNo and cached
		// next to the caller's transaction id.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			String appCert = appInfoVO.getAppCert();
			String param = parametersVO.getParams();
			logger.info(transactionId+": param = "+param);
			// params is an &-joined list of key=value pairs matched by substring; a repeated key
			// keeps its last value, and a pair without '=' throws and ends in the system_error
			// reply. Example: "transaction_id=T1" sets transactionId to "T1".
			String[] params = param.split("&");
			for (int i=0;i<params.length;i++) {
				if (params[i].contains("name")) {
					name = params[i].split("=")[1];
				} else if (params[i].contains("id_card")) {
					idCard = params[i].split("=")[1];
				} else if (params[i].contains("transaction_id")) {
					transactionId = params[i].split("=")[1];
				} else if (params[i].contains("client_type")) {
					String clientType = params[i].split("=")[1];
				}
			}
			//校验业务流水号
			if (!ParameterValidate.validateNull(transactionId)) {
				String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，业务流水号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, message);
				return;
			} else {
				logger.info("transaction_id == "+transactionId);
				if (transactionId.length()>Constant.TRANSACTION_ID_LENGTH) {
					String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，业务流水号长度不能大于64", null, null, 0);
					ReturnMsgUtil.writeResponse(response, message);
					return;
				}
			}
			//校验用户名和身份证号码是否为空
			if (!ParameterValidate.validateNull(name)) {
				String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, message);
				return;
			} else {
				logger.info("name == "+name);
			}
			if (!ParameterValidate.validateNull(idCard)) {
				String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, message);
				return;
			} else {
				logger.info("idCard == "+idCard);
			}
			if (!ParameterValidate.validateIdCard(idCard)) {
				String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, message);
				return;
			}
			logger.info(transactionId+": auth start:"+ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			int userIdpType = 1;
			// The service receives the own business number, not the caller's transaction id.
			resultVO = iDPAuthService.wechatDetectAuth(name, idCard, serviceType, appInfoVO.getAppId(), userIdpType, ownBizsn, "", appInfoVO.getAppCode(), parametersVO.getIpdTypes());
			logger.info(transactionId+": auth finsh :"+ownBizsn);
			// A null result is reported as a system error, not as a failed verification.
			if (resultVO == null) {
				String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, message);
				return;
			}
			JSONObject bizData = new JSONObject();
			bizData.put("bizNo", ownBizsn);
			// Only a verify value equal to AuthStatusConstant.EQUAL counts as a match; anything
			// else still gets a success envelope, with success false inside bizData and the verify
			// code and message copied out.
			if (resultVO.getVerify() == AuthStatusConstant.EQUAL) {//微信返回参数
				bizData.put("success", true);
				bizData.put("biz_token", resultVO.getBizToken());
				bizData.put("request_id", resultVO.getRequestId());
				bizData.put("url", resultVO.getUrl());
				//放入本地Cache
				TencentDetectBean tencentDetectBean = new TencentDetectBean();
				tencentDetectBean.setTransactionId(transactionId);
				tencentDetectBean.setIdpType(resultVO.getIdpType());
				tencentDetectBean.setBizNo(ownBizsn);
				tencentDetectBean.setRuleId(resultVO.getCivilUserId());
				// Keyed by transaction id, so a repeat call with the same id replaces the earlier
				// bean, and the info servlet must be called with this same id to find it.
				TencentDetectCacheManager.getInstance().put(transactionId, tencentDetectBean);
			} else {
				bizData.put("success", false);
			}
			bizData.put("verify", resultVO.getVerify());
			bizData.put("msg", resultVO.getDesc());
			// Only this reply is built with the app certificate and the requested encryption type;
			// error replies pass null and 0.
			String message = ReturnMsgUtil.getReturnMsg(true, "success","success", bizData.toString(), appCert, parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, message);
		} catch (Exception e) {
			logger.error("Exception in DetectAuthController:",e);
			String message = ReturnMsgUtil.getReturnMsg(false,  "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, message);
		}
	}

	
	/**
	 * 插入认证日志
	 * @param name
	 * @param idCard
	 * @param infoVO
	 * @param resultVO
	 */
	private void insertAuthLog(String bizSN, String name, String idCard, AppInfoVO infoVO, IDPAuthResultVO resultVO, String clientIp, String ownBizsn) {
		// Builds a face-auth log row only when both app info and result are present; the success
		// flag uses the same EQUAL test as the reply.
		if (infoVO != null && resultVO != null) {
			//日志插入数据库
			AuthLogVO authLog = new AuthLogVO();
			authLog.setAppInfoVO(infoVO);
			authLog.setAppBizsn(bizSN);
			authLog.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
			authLog.setAuthTime(new Date());
			if (resultVO.getVerify() == AuthStatusConstant.EQUAL) {
				authLog.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				authLog.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			authLog.setOwnBizsn(ownBizsn);
			authLog.setRequestIp(clientIp);
			//认证结果来源
			authLog.setResultSource(resultVO.getDataSource());
			//认证数据，用户名和身份证号,#隔开
			String authData = name+"#"+idCard;
			authLog.setAuthData(authData);
			//结果代码
			authLog.setResultCode(resultVO.getResult()+"");
			authLog.setResultDesc(resultVO.getDesc());
			authLog.setUserName(name);
			authLog.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			authLog.setPaperNo(idCard);
			authLog.setOrgId(infoVO.getOrganizationInfoVO().getOrganizationId());
			
			
			authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			try {
				logger.info(bizSN+": insert log before:"+ownBizsn);
				authLogService.insertAuthLogJdbc(authLog);
				logger.info(bizSN+": insert log after:"+ownBizsn);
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
