/*
 * Completes a face-verification session. After the signature check it reads biz_token,
 * transaction_id and client_type, and finds the entry that DetectAuthController cached under that
 * transaction_id. It then asks the IDP service for the detection result. The cached idp type,
 * serial and rule id replace local defaults, so the query and reply carry the serial returned by
 * the auth step. On a passing result it issues a new token and caches a TokenBean with the
 * verified identity. The finally block logs every call that obtained a service result, along with
 * the client type.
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

/**
 * Service fields are filled from ServiceBeanUtil during handling; userInfoService only when the
 * result carries no positive user id.
 */
public class DetectInfoController extends HttpServlet {
	private static Logger logger = Logger.getLogger(DetectInfoController.class);
	private IAuthLogService authLogService;
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;
	
	/**
	 * GET is left to HttpServlet's default, which rejects the method.
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		super.doGet(req, resp);
	}

	/**
	 * 腾讯获取刷脸信息接口
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into DetectInfoController ...");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String serviceCode = "";
		//校验传过来参数
		ParametersVO verifyResult = ReturnMsgUtil.verifyRequest(request,
				clientIp, DictionaryConstant.AUTH_TYPE_FACE, serviceCode);
		if (!verifyResult.isResult()) {// 结果为失败，则Client签名错误，直接返回给前端错误返回
			  String verifyErrorMsg = verifyResult.getError();
		      ReturnMsgUtil.writeResponse(response, verifyErrorMsg);
		      return;
		}
		
		String biz_token = ""; 
		// These defaults are used when no cache entry exists for the transaction_id; the service
		// call still runs with them.
		Integer idpType = 60;
		Integer ruleId = 1;
		AppInfoVO appInfoVO = verifyResult.getAppInfoVO();
		String bizNo = "";
		String clientType = "";
		IDPAuthResultVO result = null;
		// This fresh serial is replaced by the one cached during the auth step when that entry is
		// found.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		// These run outside the try, so an exception here skips the finally that writes the log.
		String mdsKey = appInfoVO.getAppCert();
		String paramsPost = verifyResult.getParams();
		
		try {
			String[] params = paramsPost.split("&");
			logger.info("param = " + paramsPost);
			// Keys are matched with contains, tested in the order biz_token, transaction_id,
			// client_type, so any pair containing "biz_token" is taken as the token. split("=")
			// drops trailing empty strings: "biz_token=" yields one element, [1] throws, and the
			// catch replies system_error. "a=b=c" yields "b".
			for (int i = 0; i < params.length; i++) {
				if (params[i].contains("biz_token")) {
					biz_token = params[i].split("=")[1];
				} else if (params[i].contains("transaction_id")) {
					bizNo = params[i].split("=")[1];
				} else if (params[i].contains("client_type")) {
					clientType = params[i].split("=")[1];
				} 
			}

			// transaction_id is required and length-limited because it is the cache key.
			if (!ParameterValidate.validateNull(bizNo)) {// 判断流水号是否存在
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，业务流水号不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			logger.info("transaction_id == " + bizNo);
			if(bizNo.length() > Constant.TRANSACTION_ID_LENGTH){//业务流水号长度不能大于64
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，业务流水号长度不能大于64",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			
			// A missing entry is only logged; the call proceeds with the defaults and the fresh
			// serial.
			TencentDetectBean detectBean = TencentDetectCacheManager.getInstance().get(bizNo);
			if(detectBean != null){//根据业务流水号取得rule_id
				idpType = detectBean.getIdpType();
				ownBizsn = detectBean.getBizNo();
				ruleId = detectBean.getRuleId();
			}else{
				logger.error(bizNo + ": get TencentDetectCache is null:" + ownBizsn);
			}
			
			logger.info(bizNo + ": auth start:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// ruleId + "" passes the rule id as text: 1 becomes "1".
			result = iDPAuthService.wechatGetDetectInfo(biz_token, 1, 
					appInfoVO.getAppId(), 1, ownBizsn, idpType, appInfoVO.getAppCode(), null, null, ruleId + "");
			logger.info(bizNo + ": auth finsh :" + ownBizsn);
			
			// No log is written for this case, since insertAuthLog skips a null result.
			if (result == null) {
				String returnMsg = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.system_error", "系统错误", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, returnMsg);
				return;
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bizNo", ownBizsn);
			jsonObject.put("similarity", result.getSimilarity());
			// 如果认证通过。。。。 
			if(result.getVerify() == AuthStatusConstant.EQUAL){
				jsonObject.put("success", true);
				
				// The caller receives this new token as code; the TokenBean under it holds
				// identity from the service result, not from request parameters.
				String token = TokenGenerator.createToken();//生成凭证
				jsonObject.put("code", token);
				
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(token);
				tokenBean.setUserId(result.getUserId());
				tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
				tokenBean.setFacePhoto(result.getComparePhoto());
				tokenBean.setName(result.getUserName());
				tokenBean.setIdNo(result.getIdNo());
				// If this put throws, the catch replies system_error and the token is never
				// returned, yet the log is still written because result is already set.
				TokenCacheManager.getInstance().put(token, tokenBean);//凭证放入缓存
			}else{
				jsonObject.put("success", false);
			}
			jsonObject.put("verify", result.getVerify());
			jsonObject.put("msg", result.getDesc());
			
			String returnSuccessMsg = ReturnMsgUtil.getReturnMsg(true, "success",
					"success", jsonObject.toString(), mdsKey, verifyResult.getEncType()); 
			ReturnMsgUtil.writeResponse(response, returnSuccessMsg);
			return;
		} catch (Exception e) {
			logger.error("Exception in DetectInfoController:",e);
			String returnMsg = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error", "系统错误", null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, returnMsg);
			return;
		}finally {
			insertAuthLog(bizNo, clientType, appInfoVO, result, clientIp, ownBizsn);
		}
	}

	/**
	 * Identity fields come from the service result and the auth data is the biz token, not the
	 * request's name and ID. Both the user lookup and the insert sit inside the ServiceException
	 * catch, so a ServiceException from either is logged and not rethrown into doPost's finally.
	 */
	private void insertAuthLog(String bizNo, String clientType, AppInfoVO appInfoVO, IDPAuthResultVO result, String clientIp, String ownBizsn) {
		//检验结果
		if (appInfoVO != null && result != null) {//appInfoVO参数不为空并且result不为空
			AuthLogVO authLog = new AuthLogVO();//创建认证日志对象
			authLog.setAppInfoVO(appInfoVO);//设置应用信息vo
			authLog.setAppBizsn(bizNo);//设置流水号
			authLog.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);//认证方式
			authLog.setAuthTime(new Date());//认证时间
			if(result.getVerify() == AuthStatusConstant.EQUAL){//认证结果，result的认证结果值千万别闹错了
				authLog.setResult(DictionaryConstant.RESULT_SUCCESS);//成功
			}else{
				authLog.setResult(DictionaryConstant.RESULT_FAILURE);//失败
			}
			authLog.setOwnBizsn(ownBizsn);
			authLog.setRequestIp(clientIp);//访问ip
			authLog.setResultSource(result.getDataSource());//认证数据来源
			authLog.setAuthData(result.getBizToken());//认证数据设置为微信bizToken
			authLog.setSimilarity(result.getSimilarity());
			authLog.setResultCode(result.getResult() + "");//认证结果码	
			authLog.setResultDesc(result.getDesc());//认证结果说明
			authLog.setUserName(result.getUserName());//用户姓名	
			authLog.setPaperType(DictionaryConstant.CARD_TYPE_ID);//用户证件类型
			authLog.setPaperNo(result.getIdNo());//用户证件号码
			authLog.setClientType(clientType);
			authLog.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());//所属机构
			
			authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
			try {
				UserInfoVO userInfoVO = null;
				// A user id of 0 triggers a lookup by paper type, number and name; a positive id
				// such as 57 is used directly in a UserInfoVO holding only that id.
				if(result.getUserId() <= 0){
					userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
					logger.info(bizNo + ": find user before:" + ownBizsn);
					// Type and number are read back from authLog, so they are CARD_TYPE_ID and the
					// result's ID number set above.
					userInfoVO = userInfoService.findByPaperNoJdbc(authLog.getPaperType(), 
							authLog.getPaperNo(), authLog.getUserName());
					logger.info(bizNo + ": find user after:" + ownBizsn);
				}else{
					userInfoVO = new UserInfoVO();
					userInfoVO.setUserId(result.getUserId());
				}
				authLog.setUserInfoVO(userInfoVO);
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
