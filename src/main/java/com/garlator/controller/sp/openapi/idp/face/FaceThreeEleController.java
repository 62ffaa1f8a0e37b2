/*
 * Handles POST requests that check a person's name, ID card number and face photo against the
 * identity service and return a JSON verdict. doPost verifies the caller through ReturnMsgUtil,
 * pulls the fields out of the verified parameter string and first tries a cached result keyed on
 * those fields. If there is no cached result, it validates each field, applies the per-app rate
 * limit, calls IIDPAuthService.faceAuth and builds the response. On a match it issues a one-time
 * code through TokenCacheManager, and it may also cache the result or record billing. Its finally
 * block always runs insertAuthLog and releases any rate-limit slot the request took.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 人脸信息三要素验证接口
 * 
 */

public class FaceThreeEleController extends HttpServlet {

private static final long serialVersionUID = 2117913818132893929L;
	
	private static final Logger logger = Logger.getLogger(FaceThreeEleController.class);
	
	/**
	 * Assigned from ServiceBeanUtil inside insertAuthLog on each call rather than once at startup;
	 * the same holds for the other two service fields.
	 */
	private IAuthLogService authLogService;
	
	private IIDPAuthService iDPAuthService;
	
	private IUserInfoService userInfoService;
	 
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		logger.debug("enter into FaceThreeEleController");
		
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		//获取请求方的IP地址
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode=ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE_THREE_ELEMENT);
		// Checks the caller's identity and request format for this auth type and product. The
		// returned ParametersVO carries the decoded parameter string, the caller's AppInfoVO, the
		// encryption type and the IDP types used further down.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT, productCode);
		if(!verify.isResult()){
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
			
		String name = "";
		String idCard="";
		String clientType="";
		String facePhoto="";
		
		String transactionId = "";
		IDPAuthResultVO authResultVO = null;
		// Set only after RateCacheManager.record accepts the call, so that the finally block
		// removes a record only when this request actually added one.
		boolean rateRecorded = false;
		AppInfoVO appInfo = verify.getAppInfoVO();
		//记录审计所需的认证业务流水号
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		
		try {

			//接入方证书
			String cert = appInfo.getAppCert();
			String data = verify.getParams();  
			
			// Most keys take the text between the first and second '=' of their segment, so
			// "name=a=b" yields "a". face_photo is split on the whole key so that any '=' inside
			// the photo value is kept: "face_photo=abc==" yields "abc==". A key that appears twice
			// keeps its last value.
			String [] datas = data.split("&");
			for(int i = 0;i < datas.length;i ++){
				if(datas[i].contains("name=")){
					name = datas[i].split("=", -1)[1];
				}
				if(datas[i].contains("id_card=")){
					idCard = datas[i].split("=", -1)[1];
				}
				if(datas[i].contains("client_type=")){
					clientType = datas[i].split("=", -1)[1];
				}
				if(datas[i].contains("face_photo=")){
					facePhoto = datas[i].split("face_photo=", -1)[1];
				}
				if(datas[i].contains("transaction_id=")){
					transactionId = datas[i].split("=", -1)[1];
				}
			}
			
			// This string serves only as the key for APIErrorCacheManager. transaction_id and
			// client_type are left out, so repeat requests with the same person and photo map to
			// the same entry.
			StringBuffer params = new StringBuffer();
			params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT);
			params.append("&name=").append(name);
			params.append("&id_card=").append(idCard);
			params.append("&face_photo=").append(facePhoto);
			String result = null;
			String reCheckCode=ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			// Apps whose code equals the configured re-check code skip the cache lookup and always
			// reach the identity service.
			if(!appInfo.getAppCode().equals(reCheckCode)){
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			// A cached body is returned wrapped as a success. Because authResultVO is still null
			// here, insertAuthLog in the finally block writes no log for a cache hit.
			if(result != null && !"".equals(result)){
				//返回缓存结果
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}
			
			// 检查参数
			if(!ParameterValidate.validateNull(transactionId)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			if(!ParameterValidate.validateStringLength(transactionId, 64)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);
					
			if(!ParameterValidate.validateNull(name)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户姓名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": name received");
								
			if(!ParameterValidate.validateIdCard(idCard)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": idCard received");
						
			if(!ParameterValidate.validateNull(facePhoto)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，人脸照片数据不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			//调用频率限制
			if (appInfo.getRateLimit().intValue() > 0) {
				boolean limit = RateCacheManager.getInstance().record(
						appInfo.getAppId(),
						DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT,
						appInfo.getRateLimit());
				if (!limit) {
					String error = ReturnMsgUtil.getReturnMsg(
							false,
							"SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfo.getRateLimit()
									+ "次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
				rateRecorded = true;
			}
			
			logger.info(transactionId + ": auth start:" + ownBizsn);
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			// The literals 1 and 36 are passed through unchanged to faceAuth.
			authResultVO = iDPAuthService.faceAuth(name, idCard, facePhoto,clientType,
					1, ownBizsn, appInfo.getAppId(), verify.getIpdTypes(), 36);
			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			// A null result is answered as a system error, and insertAuthLog in the finally block
			// skips logging for it.
			if (authResultVO == null) {
				logger.info("authResultVO: null");
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			JSONObject object = new JSONObject();

			object.put("bizNo", ownBizsn);
			logger.info("authResultVO.getResult(): " + authResultVO.getResult());
			//一致时下发code
			if (authResultVO.getResult() == AuthErrorCode.success) {
				if(appInfo.getAppCode().equals(reCheckCode)){
					APIErrorCacheManager.getInstance().remove(params.toString());
				}
				object.put("success", true);
				object.put("verify", AuthStatusConstant.EQUAL);
				final String code = TokenGenerator.createToken();
				object.put("code", code);
				TokenBean bean = new TokenBean();
				bean.setToken(code);
				bean.setUserId(authResultVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT);
				TokenCacheManager.getInstance().put(code, bean);
			}else{
				object.put("success", false);
				object.put("verify", authResultVO.getVerify());
			}
			if(authResultVO.getDesc() != null){
				object.put("msg", authResultVO.getDesc());
			}else{
				object.put("msg", "");
			}
			
			// Nothing is cached when the setting is missing or equal to "1". Otherwise the body is
			// cached unless the verify status is EQUAL, IDP_ERROR or 3.
			String apiErrorCache=ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
			//缓存开启时，除特定核验结果外写入错误缓存
			if(apiErrorCache==null||"1".equals(apiErrorCache)){
			}else if(authResultVO.getVerify()==AuthStatusConstant.EQUAL || authResultVO.getVerify()==AuthStatusConstant.IDP_ERROR || authResultVO.getVerify()==3){
			}else{
				APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
			}
			// Billing is skipped when the verify status is 100. It also requires billCheck to
			// equal 1 and a non-empty product code. Any billing failure is only logged and never
			// changes the response.
			if(authResultVO.getVerify()!=100){
				//判断该接入方是否需要计费
				//计费
				try{
					//判断是否需要记录计费
					if(appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1 && productCode!=null &&  !"".equals(productCode) ){
						//调用计费服务
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode,appInfo.getAppCode(), "");
						//判定计费成功与否，记录写入错误日志
						if(resultVO.getResultCode() != 0){
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				}catch(Exception e){
					logger.error("计费执行失败：",e);
				}
			}
			
			
			// The outer wrapper reports success whenever the service answered. Whether the person
			// matched is carried in the inner object's success and verify fields.
			String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
			return;

		} catch (Exception e) {
			// Any unexpected exception becomes a generic system error. The finally block still
			// runs afterwards.
			logger.info(e.getMessage());
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}finally{
			
			//记录认证请求情况
			insertAuthLog(facePhoto, clientType, transactionId, appInfo, authResultVO, clientIp,ownBizsn);
			
			if(rateRecorded){
				//删除认证限制缓存
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT);
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * Builds and stores an audit record from the service result. bizSN holds the caller's
	 * transaction_id, while ownBizsn is the server-side serial number created in doPost. The photo
	 * data itself is saved as the auth data.
	 */
	private void insertAuthLog(String facePhoto, String clientType, String bizSN, AppInfoVO appInfo,
			IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
		
		//接入方或认证结果为空时，不记录日志
		if(appInfo == null || authResultVO == null){
			return;
		}
		
		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(bizSN);
		log.setAuthType(DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT);
		log.setAuthTime(new Date());
		if(authResultVO.getResult() == AuthErrorCode.success){
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		}else{
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		log.setResultSource(authResultVO.getDataSource());
		log.setAuthData(facePhoto);
		log.setResultCode(authResultVO.getResult() + "");
		log.setResultDesc(authResultVO.getDesc());
		log.setSimilarity(authResultVO.getSimilarity());
		log.setClientType(clientType);
		log.setUserName(authResultVO.getUserName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		
		log.setPaperNo(authResultVO.getIdNo());
		
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
		
		authLogService = (IAuthLogService) ServiceBeanUtil
				.getBean("authLogService");
		
		try{
			UserInfoVO userInfo = null;
			// A user id of zero or less means the service did not identify a user, so one is
			// looked up by ID type, ID number and name. Otherwise a UserInfoVO carrying only the
			// id is enough for the log.
			if(authResultVO.getUserId() <= 0){
				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");			
				logger.info(bizSN + ": find user before:" + ownBizsn);
				userInfo = userInfoService
						.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
				logger.info(bizSN + ": find user after:" + ownBizsn);
			}else{
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResultVO.getUserId());
			}

			log.setUserInfoVO(userInfo);
			
			logger.info(bizSN+": insert log before:"+ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			
			logger.info(bizSN+": insert log after:"+ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	
	}
}
