/*
 * Struts action that completes an SMS-code authentication and builds a signed response for the
 * caller's page. It reads the person and app info that an earlier step left in the session. It can
 * remap AppID through a JSON config entry, then signs the BizSN and person fields with the server
 * certificate. It asks the SMS auth service to verify the code, optionally bills the app, and
 * marks the user as authenticated when the result is success. Whatever happens after the code
 * check, the finally block writes an auth log, which can issue an SSO token, and removes both
 * session entries. The view reads the outcome through getSmsResponse and getToken.
 */
package com.garlator.controller.sp.web.sms;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.web.SSOAuth;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.ISmsAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Person;
import com.garlator.vo.sp.Sms;
import com.garlator.vo.sp.SmsRequest;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 短信认证成功后跳转
 */
public class SmsAuthRedirectAction extends ActionSupport {

	private Logger logger = Logger.getLogger(SmsAuthRedirectAction.class);

	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;
	private String smsCode;
	private String AppID;
	private String BizSN;
	private String ClientName;
	/**
	 * Rebuilt on every execute call and read by the view through getSmsResponse, whether the
	 * result is SUCCESS or ERROR.
	 */
	AuthResponse smsResponse;
	private String ReturnURL;
	/**
	 * Loaded from the session in execute rather than bound from the request; there is no setter.
	 */
	private Person person;
	/**
	 * Set by insertAuthLog only when the log insert succeeds and the auth result is success.
	 */
	private String token;
	
	@Override
	public String execute() throws Exception {
		logger.debug("enter into SmsAuthRedirectAction");
		smsResponse = new AuthResponse();
		// The same name is stored in the response and passed to the signer, so the declared
		// algorithm matches the one actually used.
		String signatureAlgorithm = "SHA1withRSA";
		//使用固定值
		smsResponse.setSignatureAlgorithm(signatureAlgorithm);
		smsResponse.setBizSN(this.BizSN);		
		HttpServletRequest request = ServletActionContext.getRequest();
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.info("clientIp == " + clientIp);
		//校验appid是否需要替换
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		// The config value is a JSON object that maps an incoming AppID to a replacement. For
		// example, with {"A":"B"} and AppID A, the request proceeds as B. A missing key or an
		// empty replacement leaves AppID unchanged.
		if(oldAppCode!=null && !"".equals(oldAppCode.trim())){
			//将json字符串格式化成json对象
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if(appJson.containsKey(this.AppID)){
				String tempAppCode = appJson.getString(this.AppID);
				if(tempAppCode!=null && !"".equals(tempAppCode)){
					logger.info("old appcode=" + this.AppID +"; new appcode=" + tempAppCode);
					this.AppID = tempAppCode;
				}
			}
		}
		// Both session entries are required; if either is missing, the request is treated as
		// illegal or timed out and gets result -90.
		Map sessionMap = ActionContext.getContext().getSession();
		this.person = (Person) sessionMap.get("person");
		AppInfoVO appInfo = (AppInfoVO) sessionMap.get("appInfo");
		if(person!=null && appInfo!=null){
			smsResponse.setPersonName(person.getPersonName());
			smsResponse.setPersonID(person.getPersonID());
			//signature计算
			String inData = "BizSN="+BizSN+"&PersonName="+smsResponse.getPersonName()+"&PersonID="+smsResponse.getPersonID();
			String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm,inData);
			smsResponse.setSignatureValue(signatureValue);
			//校验短信验证码
			if(smsCode==null || "".equals(smsCode)){
				super.addActionMessage("错误码：-110；无短信验证信息");
				smsResponse.setResult(AuthErrorCode.sms_null);
				smsResponse.setReturn("无短信验证信息");
				return ERROR;
			}
			
			Sms sms = new Sms();
			sms.setCode(this.smsCode);
			
			// A locally generated transaction code, passed to the service and stored in the log
			// beside the caller's BizSN.
			String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			
			//以下为第三方认证鉴权 请求参数
			SmsRequest smsRequest = new SmsRequest();
			smsRequest.setAppID(this.AppID);
			smsRequest.setBizSN(this.BizSN);
			smsRequest.setClientType("web");
			smsRequest.setClientName(this.ClientName);
			smsRequest.setSms(sms);
			smsRequest.setPerson(this.person);
			
			try {
				ISmsAuthService smsAuthService = (ISmsAuthService)ServiceBeanUtil.getBean("smsAuthService");
				AuthResponse smsAuth = smsAuthService.smsAuth(smsRequest, 2, ownBizsn, appInfo.getAppId());
				// Returning inside the try still runs the finally block, so the log records the
				// system-error result set just above.
				if(smsAuth==null){
					super.addActionMessage("错误码：-98；系统异常");
					smsResponse.setResult(AuthErrorCode.system_error);
					smsResponse.setReturn("系统异常");
					return ERROR;
				}
				// 计费
				try {
					String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_SMS);
					if (appInfo.getBillCheck() != null
							&& appInfo.getBillCheck() == 1
							&& ParameterValidate.validateNull(productCode)) {
						IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
						
						if (resultVO.getResultCode() != 0) {
							logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
				
				//复制smsAuth的结果属性
				smsResponse.setUserId(smsAuth.getUserId());
				smsResponse.setResult(smsAuth.getResult());
				smsResponse.setReturn(smsAuth.getReturn());
				
				//鉴权成功更新用户认证状态为已认证
				if(smsAuth.getResult()==AuthErrorCode.success){
					smsAuthService.updateAuthStatusJdbc(smsResponse.getUserId(), person.getMobilephone());	
				}
			} catch (Exception e) {
				logger.error("",e);
				super.addActionMessage("错误码：-98；系统异常");
				smsResponse.setResult(AuthErrorCode.system_error);
				smsResponse.setReturn("系统异常");
				return ERROR;
			} finally{
				//记录鉴权日志
				this.insertAuthLog(smsRequest,appInfo,smsResponse,clientIp,ownBizsn);
				
				// Removing the entries makes the flow single-use: a repeated submit finds no
				// person and falls into the -90 branch.
				sessionMap.remove("appInfo");
				sessionMap.remove("person");
			}
		}else{
			//此处表示请求非法或者操作超时
			super.addActionMessage("错误码：-90；请求非法或操作超时");
			// With empty strings, the signed text becomes "BizSN=...&PersonName=&PersonID=".
			smsResponse.setPersonName("");
			smsResponse.setPersonID("");
			//signature计算
			String inData = "BizSN="+BizSN+"&PersonName="+smsResponse.getPersonName()+"&PersonID="+smsResponse.getPersonID();
			String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm,inData);
			smsResponse.setSignatureValue(signatureValue);
			smsResponse.setResult(-90);
			smsResponse.setReturn("请求非法或操作超时！");
			return ERROR;
		}	
		
		// SUCCESS is returned even when the service reported a failure code, so the result field
		// in smsResponse is what tells the outcome.
		return SUCCESS;
	}
	
	@Override
	public void validate() {
		// Clearing field errors, such as type-conversion errors recorded on binding, keeps the
		// Struts workflow from diverting to the input result because of them.
		clearFieldErrors();
	}
	
	
	/**
	 * 记录认证日志
	 * @param smsRequest
	 * @param appInfo
	 * @param smsResponse
	 * @param clientIp
	 * @param ownBizsn
	 */
	private void insertAuthLog(SmsRequest smsRequest, final AppInfoVO appInfo, AuthResponse smsResponse, final String clientIp,
			final String ownBizsn){
		if(appInfo!=null && smsResponse!=null){
			//记录认证日志
			AuthLogVO log = new AuthLogVO();
			log.setAppInfoVO(appInfo);
			// Stores the caller's BizSN; the locally generated code goes into ownBizsn below.
			log.setAppBizsn(smsRequest.getBizSN());//此处的BizSN 为三方传递过来的
			log.setAuthType(DictionaryConstant.AUTH_TYPE_SMS);
			log.setAuthTime(new Date());
			if(smsResponse.getResult()==AuthErrorCode.success){
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			}else{
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setOwnBizsn(ownBizsn);
			log.setRequestIp(clientIp);
			// The submitted SMS code is kept as the auth data.
			log.setAuthData(smsRequest.getSms().getCode());
			log.setResultCode(smsResponse.getResult()+"");
			log.setResultDesc(smsResponse.getReturn());
			log.setClientName(smsRequest.getClientName());
			log.setClientType(smsRequest.getClientType());
			log.setUserName(smsRequest.getPerson().getPersonName());
			// The paper type is always the ID-card constant, and the paper number is the person's
			// PersonID.
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(smsRequest.getPerson().getPersonID());
			log.setMobilephone(smsRequest.getPerson().getMobilephone());
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
			
			authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
			try{
				UserInfoVO userInfo = null;
				// A non-positive user id means the service supplied none, so the user is looked up
				// by paper type, number and name. Otherwise a VO carrying only the id is built.
				if (smsResponse.getUserId() <= 0) {
					userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
					//根据证件号查询用户信息
					userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
				} else {
					userInfo = new UserInfoVO();
					userInfo.setUserId(smsResponse.getUserId());
				}
				
				log.setUserInfoVO(userInfo);
				ResultVO logRes = authLogService.add(log);
				
				if(logRes != null && logRes.getResultCode() == Constant.RESULT_SUCCESS && smsResponse.getResult() == AuthErrorCode.success){
					// The new log row's primary key is cast to Integer and tied to the issued
					// token.
					int logId = (Integer)logRes.getPk();
					SSOAuth sso = new SSOAuth();
					this.token = sso.issueToken(log.getUserName(), log.getPaperNo(), DictionaryConstant.AUTH_TYPE_SMS, logId, log.getRequestIp());
				}
			}catch(Exception e){
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}
		}
	}

	/**
	 * @return the returnURL
	 */
	public String getReturnURL() {
		return ReturnURL;
	}

	/**
	 * @param returnURL the returnURL to set
	 */
	public void setReturnURL(String returnURL) {
		ReturnURL = returnURL;
	}

	/**
	 * @param authLogService the authLogService to set
	 */
	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return AppID;
	}

	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		AppID = appID;
	}

	/**
	 * @return the bizSN
	 */
	public String getBizSN() {
		return BizSN;
	}

	/**
	 * @param bizSN the bizSN to set
	 */
	public void setBizSN(String bizSN) {
		BizSN = bizSN;
	}

	/**
	 * @return the smsCode
	 */
	public String getSmsCode() {
		return smsCode;
	}

	/**
	 * @param smsCode the smsCode to set
	 */
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	/**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @return the smsResponse
	 */
	public AuthResponse getSmsResponse() {
		return smsResponse;
	}

	/**
	 * @return the clientName
	 */
	public String getClientName() {
		return ClientName;
	}

	/**
	 * @param clientName the clientName to set
	 */
	public void setClientName(String clientName) {
		ClientName = clientName;
	}


	/**
	 * Null unless insertAuthLog issued a token or setToken was called.
	 */
	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}
}
