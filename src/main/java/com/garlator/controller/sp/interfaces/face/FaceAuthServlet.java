/*
 * Handles a face-recognition authentication request that arrives as a URL-encoded JSON parameter
 * with a detached signature. doPost validates the parameters, maps legacy app codes, and checks
 * the calling app: status, certificate signature, face auth permission, an optional IP whitelist
 * and optional billing. It then calls the face auth service and answers with a server-signed JSON
 * object through writeResponse. Once the request reaches the service stage, a finally block hands
 * the app record and the auth result to insertAuthLog. That method writes a log row only when both
 * are present.
 */
package com.garlator.controller.sp.interfaces.face;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.FaceRequest;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 人脸识别认证servlet
 * 
 * 
 */
public class FaceAuthServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger.getLogger(FaceAuthServlet.class);
	
	/** 接入应用信息 */
	private IAppInfoService appInfoService;
	
	/** 接入应用IP信息 */
	private IAppIpService appIpService;
	
	/** 认证日志 */
	private IAuthLogService authLogService;
    
    /** 用户信息服务 */
    private IUserInfoService userInfoService;
    
    /** 身份识别认证服务 */
	private IIDPAuthService iDPAuthService;

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET is routed to doPost, so both methods share the same parameter handling and checks.
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into FaceAuthServlet");
		// The request encoding must be set before the first getParameter call, or the parameters
		// would be decoded with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// The address is trimmed because checkAppIp compares it to whitelist entries by exact
		// string equality.
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String json = request.getParameter("FaceRequest");
		String signAlg = request.getParameter("SignatureAlgorithm");
		String signValue = request.getParameter("SignatureValue");
		if(json==null||"".equals(json))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 FaceRequest", "", "", "", "");
			return;
		}
		try{
			// The parameter is URL-decoded a second time; a malformed percent sequence throws
			// IllegalArgumentException, which is reported as a data format error.
			json = URLDecoder.decode(json);
		}catch(IllegalArgumentException e)
		{
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "", "");
			return;
		}
		// '+' in the request may have been turned into a space
		json = json.replaceAll(" ", "+");
		logger.debug("FaceRequest == "+json);
		if(signAlg==null||"".equals(signAlg))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "", "", "");
			return;
		}
		// Both signature parameters get the same space-to-plus repair as the JSON, since Base64
		// text uses '+'.
		signAlg = signAlg.replaceAll(" ", "+");
		logger.debug("signAlg == "+signAlg);
		if(signValue==null||"".equals(signValue))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "", "");
			return;
		}
		signValue = signValue.replaceAll(" ", "+");
		logger.debug("signValue == "+signValue);
		
		ObjectMapper mapper = new ObjectMapper();
		FaceRequest faceRequest = null;
		try{
			// Any Jackson failure, whether malformed JSON or unknown or mistyped fields, gives the
			// same json_error response.
			faceRequest = mapper.readValue(json, FaceRequest.class);
		}catch(Exception e)
		{
			writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "", "");
			return;
		}
		String appCode = faceRequest.getAppID();
		String bizSN = faceRequest.getBizSN();
		if(faceRequest.getPaidAppID()!=null)
		{
			faceRequest.getPaidAppID();
		}
		String clientName = faceRequest.getClientName();
		String clientType = faceRequest.getClientType();
		
		if(appCode==null||"".equals(appCode))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", "", "", "", "");
			return;
		}
		
		// 旧应用编码映射为新应用编码
		String oldAppCode = ConfigInfoUtil.getInstance()
				.getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		// The config value is read as a JSON object that maps old app codes to new ones; for
		// example {"A1":"B2"} with AppID A1 makes the lookups below use B2. A missing key or empty
		// target keeps the code unchanged.
		if(oldAppCode!=null&&!"".equals(oldAppCode.trim()))
		{
			JSONObject jsonObject = JSONObject.fromObject(oldAppCode);
			if(jsonObject.containsKey(appCode))
			{
				String tempAppCode = jsonObject.getString(appCode);
				if(tempAppCode!=null&&!"".equals(tempAppCode))
				{
					logger.info(bizSN+", old appcode="+appCode+"; new appcode="+tempAppCode);
					appCode = tempAppCode;
				}
				
			}
		}
		
		// Error responses echo the BizSN only once it is known non-empty, and person fields only
		// after they have been read.
		if(bizSN==null||"".equals(bizSN))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", "", "", "", "");
			return;
		}
		if(clientName==null||"".equals(clientName))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 ClientName", bizSN, "", "", "");
			return;
		}
		if(clientType==null||"".equals(clientType))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 ClientType", bizSN, "", "", "");
			return;
		}
		if(faceRequest.getPerson()==null)
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Person", bizSN, "", "", "");
			return;
		}
		String personName = faceRequest.getPerson().getPersonName();
		String personID = faceRequest.getPerson().getPersonID();
		faceRequest.getPerson().getMobilephone();
		if(personName==null||"".equals(personName))
		{
			// personName or personID may still be null here; writeResponse signs them as the text
			// "null" and sends them as-is.
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", bizSN, personName, personID, "");
			return;
		}
		if(personID==null||"".equals(personID))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", bizSN, personName, personID, "");
			return;
		}
		if(faceRequest.getFace()==null)
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Face", bizSN, personName, personID, "");
			return;
		}
		if(faceRequest.getFace().getFacePhoto()==null||"".equals(faceRequest.getFace().getFacePhoto()))
		{
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 FacePhoto", bizSN, personName, personID, "");
			return;
		}
		IDPAuthResultVO authResult = null;
		AppInfoVO appInfo = null;
		logger.info(faceRequest.toString());
		logger.info(faceRequest.getPerson().toString());
		
		// The internal transaction code is created before the try block so the finally clause can
		// always log it.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		logger.info(bizSN+": ownBizsn:"+ownBizsn);
		try{
			// Service beans are fetched from ServiceBeanUtil on every request and stored in
			// instance fields, replacing anything set through the setters.
			appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
					
			logger.info(bizSN+": find appcode:"+ownBizsn);
			appInfo = appInfoService.findByAppCodeJdbc(appCode);
			// An unknown app code exits here with appInfo still null, so insertAuthLog writes
			// nothing for it.
			if(appInfo==null)
			{
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID, "");
				return;
			}
			//判断状态
			if(appInfo.getStatus()==null||appInfo.getStatus()!=DictionaryConstant.STATUS_OK)
			{
				writeResponse(response, AuthErrorCode.status_invalid, "状态无效", bizSN, personName, personID, "");
				return;
			}
			// 判断客户端证书
			if(appInfo.getAppCert()==null||"".equals(appInfo.getAppCert()))
			{
				writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN, personName, personID, "");
				return;
			}
			
			//校验签名值
			boolean ok = SecurityUtil.getInstance()
					.verifyWithCert(appInfo.getAppCert(), json.getBytes("UTF-8"), org.bouncycastle.util.encoders.Base64.decode(signValue), signAlg);
						
			
			if(!ok){
				writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN, personName, personID, "");
				return;
			}
			//判断接入应用是否有认证权限
			if(appInfo.getAuthType()==null||"".equals(appInfo.getAuthType()))
			{
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID, "");
				return;
			}
			// A non-empty AuthType is still not enough; it must contain the face auth type. The
			// IdP types derived from it are passed on to faceAuth.
			ok = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_FACE);
			if(!ok)
			{
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID, "");
				return;
			}
			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_FACE);
			//判断IP白名单
			if(appInfo.getIpCheck()==DictionaryConstant.SWITCH_STATUS_OPEN)
			{
				ok = checkAppIp(clientIp, appInfo.getAppId());
				if(!ok){
					writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN, personName, personID, "");
					return;
				}
			}
			//验证计费
			String productCode = ConfigInfoUtil.getInstance()
					.getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE);
			//判断产品编码是否为空
			if(ParameterValidate.validateNull(productCode)&&appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1)
			{
				IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
				ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
				if(resultVO.getResultCode()!= 0){
					//计费验证失败
					logger.info("qryBillingAuth false");
					// authResult is filled before returning so the finally clause logs this
					// billing refusal; the billing service's own code and description are sent
					// back.
					authResult = new IDPAuthResultVO();
					authResult.setResult(resultVO.getResultCode());
					authResult.setDesc(resultVO.getResultDesc());
					
					writeResponse(response, resultVO.getResultCode(), resultVO.getResultDesc(), bizSN, personName, personID, "");
					return;
				}
			}
			
			
			//认证接口
			logger.info(bizSN+": face auth before:"+ownBizsn);
			
			int authType = 1;
			
			String isPhoto = "1";

			// faceAuth receives the photo, client type, the internal transaction code and the app
			// id, along with the fixed values above.
			iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
			
			authResult = iDPAuthService.faceAuth(personName, personID, faceRequest.getFace().getFacePhoto(), clientType, 1, ownBizsn, appInfo.getAppId(), idpTypes, isPhoto, authType);
			
			logger.info(bizSN+": face auth after:"+ownBizsn);
			
			// A null result is reported as a system error and is not logged, because insertAuthLog
			// needs a non-null result.
			if(authResult==null)
			{
				writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID, "");
				return;
			}
			// After a successful auth (result 0) the same billAuth call is made again. A failing
			// code or an exception there is only logged and does not change the response already
			// decided.
			if(authResult != null && authResult.getResult() == 0){
				//服务认证成功后，执行计费增量
				try {
					if(appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1&&ParameterValidate.validateNull(productCode)){
						IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
						if(resultVO.getResultCode()!= 0){
							//计费执行失败
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				}catch (Exception e) {
					logger.error("计费执行失败：",e);
				}
			}
			// The submitted photo is echoed only on this path; every early exit sends an empty
			// Photo.
			writeResponse(response, authResult.getResult(), authResult.getDesc(), bizSN, personName, personID, faceRequest.getFace().getFacePhoto());
			return;
						
		}catch(ServiceException e)
		{
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID, "");
			return;
		}
		catch(Exception e)
		{
			// Any other exception, including an IOException from writeResponse, also produces a
			// system error response; the finally clause still runs afterwards.
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID, "");
			return;
		}finally{
			//插入日志
			insertAuthLog(faceRequest, appInfo, authResult, clientIp, ownBizsn);
		}		
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
     * 认证日志记录
     * 
     * @param faceRequest
     *            认证请求信息
     * @param appInfo
     *            应用信息
     * @param faceResponse
     *            认证响应结果
     * @param clientIp
     *            请求方IP
     */
    private void insertAuthLog(FaceRequest faceRequest, AppInfoVO appInfo, IDPAuthResultVO faceResponse,
			String clientIp, String ownBizsn) {
		// Requests rejected before the app lookup, or before a result exists, leave no log row.
		if (appInfo == null || faceResponse == null) // 如果接入应用信息为空或者认证结果为空,则不记录认证日志
			return;

		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(faceRequest.getBizSN());
		log.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
		log.setAuthTime(new Date());
		// Only AuthErrorCode.success maps to the success status; every other code, including
		// billing codes, is stored as a failure.
		if (faceResponse.getResult() == AuthErrorCode.success) {// 判断认证结果，0为认证成功
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		log.setOwnBizsn(ownBizsn);
		log.setRequestIp(clientIp);
		log.setResultSource(faceResponse.getDataSource());
		// The face photo and the copy of the ID photo from the request are stored with the log
		// row.
		log.setAuthData(faceRequest.getFace().getFacePhoto());
		log.setCopyPhoto(faceRequest.getFace().getCopyIDPhoto());
		log.setResultCode(faceResponse.getResult() + "");
		log.setResultDesc(faceResponse.getDesc());
		log.setSimilarity(faceResponse.getSimilarity());

		log.setClientName(faceRequest.getClientName());
		log.setClientType(faceRequest.getClientType());
		
		log.setUserName(faceRequest.getPerson().getPersonName());
		// The paper type is always the ID card type, with PersonID as its number.
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(faceRequest.getPerson().getPersonID());
		log.setMobilephone(faceRequest.getPerson().getMobilephone());
		// getOrganizationInfoVO is dereferenced directly, so an app record loaded without its
		// organization would throw here, outside the ServiceException handler.
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
		try {

			UserInfoVO userInfo = null;
			// When the auth result carries no positive user id, the user is looked up by paper
			// type, number and name. Otherwise a VO holding only that id is attached.
			if (faceResponse.getUserId() <= 0) {
                userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
                logger.info(faceRequest.getBizSN()+": find user before:"+ownBizsn);
                userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
				logger.info(faceRequest.getBizSN()+": find user after:"+ownBizsn);
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(faceResponse.getUserId());
			}
			log.setUserInfoVO(userInfo);
			logger.info(faceRequest.getBizSN()+": insert log before:"+ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info(faceRequest.getBizSN()+": insert log after:"+ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
    }
    
    private void writeResponse(HttpServletResponse response,
    		int resultCode, String resultDesc, String bizSN, String personName, String personID, String photo) throws JsonGenerationException,
			JsonMappingException, IOException {
		// Every response, success or failure, goes through this method, and each path in doPost
		// returns right after calling it.
		logger.debug(bizSN+": { Result: "+resultCode+", Retrun: "+resultDesc+" }");
		String signAlg = "SHA1withRSA";
		// The signature covers the raw values; for example BizSN "B1", name "Li", ID "123" gives
		// "BizSN=B1&PersonName=Li&PersonID=123". The name is Base64-encoded only after signing, so
		// a verifier must decode it first.
		String inData = "BizSN="+bizSN+"&PersonName="+personName+"&PersonID="+personID;
		
		String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
		if(personName!=null)
			personName = new String(Base64.encode(personName.getBytes("UTF-8")));
		
		JSONObject obj = new JSONObject();
		obj.put("Result", resultCode);
		obj.put("Return", resultDesc);
		obj.put("BizSN", bizSN);
		obj.put("PersonName", personName);
		obj.put("PersonID", personID);
		obj.put("Photo", photo);
		obj.put("SignatureAlgorithm", signAlg);
		obj.put("SignatureValue", signValue);
		String ret = obj.toString();
		
		logger.info(bizSN+": FaceResponse == "+ret);
		PrintWriter pw = response.getWriter();
		pw.print(ret);
		// Closing the writer commits the response body, so only one call per request can reach the
		// client.
		pw.close();
	}
    
    /**
	 * 校验接入应用ip白名单
	 * 
	 * @return boolean true通过 false不通过
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException {
		appIpService = (IAppIpService)ServiceBeanUtil.getBean("appIpService");
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		for (int i = 0; i < ips.size(); i++)
		{
			String ip = ips.get(i);
			if(ip.equals(clientIp))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	/**
	 * These setters assign the fields, but doPost, checkAppIp and insertAuthLog overwrite them
	 * with beans from ServiceBeanUtil before use.
	 */
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public IAppIpService getAppIpService() {
		return appIpService;
	}

	public void setAppIpService(IAppIpService appIpService) {
		this.appIpService = appIpService;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
	
	public static void main(String[] args) throws JsonGenerationException, JsonMappingException, IOException {

	}

}
