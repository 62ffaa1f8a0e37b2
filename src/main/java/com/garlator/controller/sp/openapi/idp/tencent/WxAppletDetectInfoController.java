/*
 * Finishes the face-detection check started by the detect-auth servlet. A POST with biz_token and
 * transaction_id is verified. The idp type, own business number and rule id cached under that
 * transaction id are read back, with fixed defaults and a fresh number used on a miss, before the
 * IDP service is asked for the detection result. On a match a new token is returned as code, and a
 * TokenBean carrying the user id, face photo, name and id number is cached under it. The finally
 * block then writes an auth log row whenever a result came back.
 */
package com.garlator.controller.sp.openapi.idp.tencent;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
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
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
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

public class WxAppletDetectInfoController extends HttpServlet {

	private static Logger logger = Logger.getLogger(WxAppletDetectInfoController.class);
	/**
	 * Service fields are fetched from ServiceBeanUtil when needed and kept on the servlet
	 * instance.
	 */
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// GET is not served; HttpServlet's default handler answers it with an error status.
		super.doGet(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into DetectInfoController ...");
		// The request encoding must be set before parameters are read so field values decode as
		// UTF-8; the response is UTF-8 JSON.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		String ipdTypes = "";
		int serviceType = 41;
		//校验参数
		ParametersVO parametersVO = ReturnMsgUtil
				.verifyRequest(request, clientIp, serviceType, ipdTypes);
		if (!parametersVO.isResult()) {
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}
		String bizToken = "";//biz_token
		// Defaults used only when no cached bean exists for the transaction id.
		Integer idpType = 60;
		Integer ruleId = 1;
		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		String transactionId = "";//业务流水号
		IDPAuthResultVO resultVO = null;
		String clientType = "";//客户端类型
		// Replaced by the cached number on a hit, so both steps report and log the same bizNo.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		// Read before the try: an exception here skips the catch, and the finally block below is
		// not yet in effect.
		String appCert = appInfoVO.getAppCert();
		String param = parametersVO.getParams();
		try {
			//解析参数
			String[] params = param.split("&");
			for (int i=0;i<params.length;i++) {
				if (params[i].contains("biz_token")) {//biz_token
					bizToken = params[i].split("=")[1];
				} else if (params[i].contains("transaction_id")) {//业务流水号
					transactionId = params[i].split("=")[1];
				} else if (params[i].contains("client_type")) {//客户端类型
					clientType = params[i].split("=")[1];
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
			//从本地Cache取出认证时保存的信息
			TencentDetectBean cacheBean = TencentDetectCacheManager.getInstance().get(transactionId);
			// A miss is only logged, and the call proceeds with the defaults above.
			if (cacheBean != null) {
				idpType = cacheBean.getIdpType();
				ownBizsn = cacheBean.getBizNo();
				ruleId = cacheBean.getRuleId();
			} else {
				logger.error(transactionId+": get TencentDetectCache is null:"+ownBizsn);
			}
			logger.info(transactionId+": auth start:"+ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// The rule id is sent as a string; the client type is not sent, only stored in the log
			// row.
			resultVO = iDPAuthService.wechatGetDetectInfo(bizToken, serviceType, appInfoVO.getAppId(), 1, ownBizsn, idpType, appInfoVO.getAppCode(), null, null, ruleId+"");
			logger.info(transactionId+": auth finsh :"+ownBizsn);
			// The finally block still runs, but the log helper writes nothing for a null result.
			if (resultVO == null) {
				String message = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, message);
				return;
			}
			//微信返回参数
			JSONObject bizData = new JSONObject();
			bizData.put("bizNo", ownBizsn);
			// Similarity is returned whether or not the check matched.
			bizData.put("similarity", resultVO.getSimilarity());
			if (resultVO.getVerify() == AuthStatusConstant.EQUAL) {
				bizData.put("success", true);
				// The token comes back as code; the TokenBean cached under it keeps the matched
				// identity and face photo so they can be looked up later by that code.
				String token = TokenGenerator.createToken();
				bizData.put("code", token);
				//放入本地Cache
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(token);
				tokenBean.setUserId(resultVO.getUserId());
				tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
				tokenBean.setFacePhoto(resultVO.getComparePhoto());
				tokenBean.setName(resultVO.getUserName());
				tokenBean.setIdNo(resultVO.getIdNo());
				TokenCacheManager.getInstance().put(token, tokenBean);
			} else {
				bizData.put("success", false);
			}
			bizData.put("verify", resultVO.getVerify());
			bizData.put("msg", resultVO.getDesc());
			String message = ReturnMsgUtil.getReturnMsg(true, "success","success", bizData.toString(), appCert, parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, message);
		} catch (Exception e) {
			// Any exception inside the try becomes a generic system_error reply.
			logger.error("Exception in DetectInfoController:",e);
			String message = ReturnMsgUtil.getReturnMsg(false,  "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, message);
		} finally {
			// Runs after every outcome, including the early validation returns, which leave
			// resultVO null so no row is written; on a cache miss ownBizsn is the freshly
			// generated number.
			insertAuthLog(transactionId, clientType, appInfoVO, resultVO, clientIp, ownBizsn);
		}
	}

	
	/**
	 * 插入认证日志
	 * @param bizSN
	 * @param clientType
	 * @param infoVO
	 * @param resultVO
	 */
	private void insertAuthLog(String bizSN, String clientType, AppInfoVO infoVO, IDPAuthResultVO resultVO, String clientIp, String ownBizsn) {
		// Unlike the request-side data in the auth step, the row here takes its user name, id
		// number and biz token from the service result.
		if (infoVO != null && resultVO != null) {
			//日志插入数据库
			AuthLogVO authLog = new AuthLogVO();
			authLog.setAppInfoVO(infoVO);
			authLog.setAppBizsn(bizSN);
			authLog.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
			authLog.setAuthTime(new Date());
			// Success or failure uses the same EQUAL test as the reply.
			if (resultVO.getVerify() == AuthStatusConstant.EQUAL) {
				authLog.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				authLog.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			authLog.setOwnBizsn(ownBizsn);
			authLog.setRequestIp(clientIp);
			//认证结果来源
			authLog.setResultSource(resultVO.getDataSource());
			//认证数据，biz_token
			authLog.setAuthData(resultVO.getBizToken());
			//结果代码
			authLog.setResultCode(resultVO.getResult()+"");
			authLog.setResultDesc(resultVO.getDesc());
			authLog.setUserName(resultVO.getUserName());
			authLog.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			authLog.setPaperNo(resultVO.getIdNo());
			authLog.setClientType(clientType);
			authLog.setOrgId(infoVO.getOrganizationInfoVO().getOrganizationId());
			
			authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			try {
				UserInfoVO userInfoVO = null;
				// With no positive user id in the result, the user is looked up by paper type, id
				// number and name; otherwise a VO holding only the id is enough to link the row.
				if (resultVO.getUserId()<=0) {//按证件号查询用户
					userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizSN+": find user before:"+ownBizsn);
					userInfoVO = userInfoService.findByPaperNoJdbc(authLog.getPaperType(), authLog.getPaperNo(), authLog.getUserName());
					logger.info(bizSN+": find user after:"+ownBizsn);
				} else {
					userInfoVO = new UserInfoVO();
					userInfoVO.setUserId(resultVO.getUserId());
				}
				authLog.setUserInfoVO(userInfoVO);
				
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
