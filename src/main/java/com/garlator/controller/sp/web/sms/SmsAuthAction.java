/*
 * Handles an SMS identity-authentication request from a registered application and prepares the
 * page where the SMS code is entered. Struts binds request parameters through the setters before
 * execute runs. execute first signs the response and checks the required parameters. It then maps
 * a legacy AppID through configuration, loads the application record and verifies the caller's
 * signature. Next it checks the SMS permission, the name/ID match and billing. A valid SSO token
 * ends the flow with "pass"; otherwise the Person is built, the remaining lifetime of a cached
 * code is computed, appInfo and person go into the session, and SUCCESS is returned.
 */
package com.garlator.controller.sp.web.sms;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.token.TokenBean;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.SimpleUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.controller.sp.web.SSOAuth;
import com.garlator.entity.sheca.sms.SmsCacheManager;
import com.garlator.entity.sheca.sms.SmsCodeBean;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.bouncycastle.util.encoders.Base64;

public class SmsAuthAction extends ActionSupport{

	private Logger logger= Logger.getLogger(SmsAuthAction.class);
	private IAppInfoService appInfoService;
	private IUserInfoService userInfoService;
	/**
	 * Request parameters bound by Struts through the setters below; each field name matches the
	 * incoming parameter name.
	 */
	private String AppID;
	private String BizSN;
	private String ReturnURL;
	private String SignatureAlgorithm; 
	private String SignatureValue;
	private String PersonName;
	private String PersonID;
	private String Province;
	private String City;
	private String Unit;
	private String Department;
	private String Mobilephone;
	private String Telephone;
	private String Email;
	private String Address;
	private String Postcode;
	private String Extend;
	private String Token;
	
	/**
	 * Seconds left before the SMS code already cached for this phone expires; stays 0 when no code
	 * is cached or it has expired.
	 */
	private int remainingTime;
	/**
	 * Masked form of Mobilephone for display on the result page, set only on the SUCCESS path.
	 */
	private String hideMobilePhone;

	/**
	 * Built at the start of every execute call, so the view can read a result code and message on
	 * each outcome, ERROR included.
	 */
	private AuthResponse smsResponse;

	public String execute()throws Exception{
		logger.debug("enter into FaceAuthAction");
		smsResponse = new AuthResponse();
		// The response signature is computed before any validation, over BizSN, PersonName and
		// PersonID in that order, always with SHA1withRSA and the server certificate. Null fields
		// are appended by StringBuilder as the text "null", e.g.
		// "BizSN=42&PersonName=null&PersonID=7".
		String signatureAlgorithm = "SHA1withRSA";
		StringBuilder plainTextSb = new StringBuilder();
		plainTextSb.append("BizSN=").append(BizSN);
		plainTextSb.append("&PersonName=").append(PersonName);
		plainTextSb.append("&PersonID=").append(PersonID);
		String inData = plainTextSb.toString();
		String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm, inData);
		smsResponse.setSignatureAlgorithm(signatureAlgorithm);
		smsResponse.setSignatureValue(signatureValue);
		smsResponse.setBizSN(BizSN);
		smsResponse.setPersonID(PersonID);
		smsResponse.setPersonName(PersonName);
		// validateNull serves here as a non-empty test: a false result produces the parameter_null
		// error and stops the request.
		if(!ParameterValidate.validateNull(AppID)){
			logger.debug("应用系统ID不能为空");
			addActionMessage("错误码：-90，参数为空:应用系统ID不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("应用系统ID不能为空！");
			return ERROR;
		}
		// The AppID as sent is kept because the caller's signature below is checked against it,
		// while the database lookup uses the possibly remapped code.
		String oldAppID = AppID;
		// Configuration holds a JSON object from old application codes to new ones, e.g.
		// {"A1":"B1"} turns AppID A1 into B1. A missing key or an empty mapped value leaves AppID
		// unchanged.
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		if(oldAppCode!=null&&!"".equals(oldAppCode.trim())){
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if(appJson.containsKey(AppID)){
				String tempAppCode = appJson.getString(AppID);
				if(tempAppCode!=null&&!"".equals(tempAppCode)){
					logger.info("old appcode="+AppID+"; new appcode="+tempAppCode);
					AppID = tempAppCode;
				}
			}
		}
		
		if(!ParameterValidate.validateNull(BizSN)){
			logger.debug("业务流水号不能为空");
			addActionMessage("错误码：-90，参数为空:业务流水号不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("业务流水号不能为空！");
			return ERROR;
		}
		if(!ParameterValidate.validateNull(PersonName)){
			logger.debug("用户姓名不能为空");
			addActionMessage("错误码：-90，参数为空:用户姓名不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("用户姓名不能为空！");
			return ERROR;
		}
		if(!ParameterValidate.validateNull(PersonID)){
			logger.debug("用户证件号不能为空");
			addActionMessage("错误码：-90，参数为空:用户证件号不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("用户证件号不能为空！");
			return ERROR;
		}
		if(!ParameterValidate.validateNull(Mobilephone)){
			logger.debug("手机号码不能为空！");
			addActionMessage("错误码：-90，参数为空:手机号码不能为空！！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("手机号码不能为空！");
			return ERROR;
		}
		// "1" plus two digits plus eight digits gives 11 digits, so "13812345678" matches. Because
		// the group may repeat, the pattern alone also accepts 14 digits such as "12312312345678";
		// the length check rejects those.
		Pattern pattern = Pattern.compile("^((1[0-9]{2})+\\d{8})$"); 
		boolean flag = pattern.matcher(Mobilephone).matches();
		if((!flag)||Mobilephone.length()>11){
			logger.debug("手机号码格式不正确！");
			addActionMessage("错误码：-90，参数为空:手机号码格式不正确！！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("手机号码格式不正确！");
			return ERROR;
		}
		if(!ParameterValidate.validateNull(ReturnURL)){
			logger.debug("认证完成跳转的地址不能为空");
			addActionMessage("错误码：-90，参数为空:认证完成跳转的地址不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("认证完成跳转的地址不能为空！");
			return ERROR;
		}
		if(!ParameterValidate.validateNull(SignatureAlgorithm)){
			logger.debug("签名算法不能为空");
			addActionMessage("错误码：-90，参数为空:签名算法不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("签名算法不能为空！");
			return ERROR;
		}
		if(!ParameterValidate.validateNull(SignatureValue)){
			logger.debug("数字签名不能为空");
			addActionMessage("错误码：-90，参数为空:数字签名不能为空！");
			smsResponse.setResult(AuthErrorCode.parameter_null);
			smsResponse.setReturn("数字签名不能为空！");
			return ERROR;
		}
		// Declared outside the try so it can be stored in the session once the checks pass.
		AppInfoVO appInfo = null;
		// Created before the lookups, so getPerson returns an empty Person when execute stops with
		// ERROR before the fields are filled.
		person = new Person();
		try{
			appInfo = appInfoService.findByAppCodeJdbc(AppID);
			if(appInfo==null){
				addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
				smsResponse.setResult(AuthErrorCode.app_auth_error);
				smsResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return ERROR;
			}
			// The application must exist, have the OK status and carry a certificate before its
			// signature can be checked.
			if(appInfo.getStatus()==null||appInfo.getStatus()!=DictionaryConstant.STATUS_OK){
				addActionMessage("错误码：-94；状态错误，接入应用鉴权失败，无认证服务权限");
				smsResponse.setResult(AuthErrorCode.app_auth_error);
				smsResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return ERROR;
			}
			if(appInfo.getAppCert()==null||"".equals(appInfo.getAppCert())){
				addActionMessage("错误码：-92；接入应用未配置身份证书");
				smsResponse.setResult(AuthErrorCode.app_cert_null);
				smsResponse.setReturn("接入应用未配置身份证书");
				return ERROR;
			}
			// Canonical text the caller must have signed: fields in the order AppID, BizSN,
			// PersonName, PersonID, ReturnURL, joined with "&" and encoded as UTF-8.
			// SignatureValue arrives Base64-encoded.
			StringBuffer indataString = new StringBuffer();
			indataString.append("AppID=").append(oldAppID);
			indataString.append("&BizSN=").append(BizSN);
			indataString.append("&PersonName=").append(PersonName);
			indataString.append("&PersonID=").append(PersonID);
			indataString.append("&ReturnURL=").append(ReturnURL);
			byte[] indata = indataString.toString().getBytes("UTF-8");
			// Verification uses the caller-supplied SignatureAlgorithm and the certificate stored
			// for the application, unlike the fixed algorithm used for the response.
			boolean verified = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(), indata, Base64.decode(SignatureValue), SignatureAlgorithm);
			if(!verified){
				addActionMessage("错误码：-93；接入应用鉴权失败，验证签名错误");
				smsResponse.setResult(AuthErrorCode.app_verify_error);
				smsResponse.setReturn("接入应用鉴权失败，验证签名错误");
				return ERROR;
			}
			if(appInfo.getAuthType()==null||"".equals(appInfo.getAuthType())){
				addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
				smsResponse.setResult(AuthErrorCode.app_auth_error);
				smsResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return ERROR;
			}
			// The application's configured auth types must include SMS, otherwise the same
			// permission error as an empty auth type is returned.
			verified = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(),DictionaryConstant.AUTH_TYPE_SMS);
			if(!verified){
				addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
				smsResponse.setResult(AuthErrorCode.app_auth_error);
				smsResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return ERROR;
			}
			
			// Only a stored record with a different name causes rejection. When no user is found
			// for this ID, the request continues.
			if(PersonID!=null&&!"".equals(PersonID)){
				UserInfoVO userInfoVO = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, PersonID,PersonName);
				if(userInfoVO!=null){
					if(!userInfoVO.getUserName().equals(PersonName)){
						addActionMessage("错误码：-23；姓名长度在50字以内，姓名与证件号不匹配");
						smsResponse.setResult(AuthErrorCode.name_error);
						smsResponse.setReturn("姓名与证件号不匹配");
						return ERROR;
					}
				}
			}
			
			// The billing pre-check runs only when a product code is configured and the
			// application has BillCheck equal to 1. A non-zero result code from the billing
			// service becomes the response result.
			String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_SMS);
			if(ParameterValidate.validateNull(productCode)){
				//发送消息实时计费
				if(appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1){
					IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
					ResultVO resultVO = billService.billAuth(productCode,appInfo.getAppCode(),"");
					if(resultVO.getResultCode()!=0){
						logger.info("qryBillingAuth false");
						addActionMessage("错误码："+resultVO.getResultCode()+"；"+resultVO.getResultDesc());
						smsResponse.setResult(resultVO.getResultCode());
						smsResponse.setReturn(resultVO.getResultDesc());
						return ERROR;
					}
				}
			}
			// Token path: the SSO token is verified against the client IP, auth type "3", name and
			// ID, along with the caller's BizSN and a newly generated transaction code.
			if(Token!=null&&!"".equals(Token)){
				logger.info("token received");
				HttpServletRequest request = ServletActionContext.getRequest();
				String clientIp = HttpUtil.getRemortIP(request).trim();
				logger.info("clientIp == "+clientIp);
				String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
				SSOAuth sso = new SSOAuth();
				TokenBean tokeBean = new TokenBean();
				tokeBean.setClientIP(clientIp);
				tokeBean.setAuthType("3");
				tokeBean.setUserName(PersonName);
				tokeBean.setPaperNo(PersonID);
				ResultVO ssoRes = sso.verifyToken(Token, tokeBean, true,BizSN,ownBizsn);
				if(ssoRes!=null&&ssoRes.getResultCode()==Constant.RESULT_SUCCESS){
					logger.info("verify token success");
					//扣费
					try {
						if(appInfo.getBillCheck()!=null&&appInfo.getBillCheck()==1&&ParameterValidate.validateNull(productCode)){
							IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
							ResultVO resultVO = billService.billAuth(productCode,appInfo.getAppCode(),"");
							if(resultVO.getResultCode()!=0){
								logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
							}
						}
					}catch (Exception e) {
						logger.error("计费执行失败：",e);
					}
					smsResponse.setResult(AuthErrorCode.success);
					smsResponse.setReturn("短信验证成功");
					return "pass";
				}
			}
			// Reached with no token or with a token that failed verification; the request then
			// continues as a normal SMS authentication.
			person.setPersonID(PersonID);
			person.setPersonName(PersonName);
			person.setProvince(Province);
			person.setCity(City);
			person.setUnit(Unit);
			person.setDepartment(Department);
			person.setEmail(Email);
			person.setMobilephone(Mobilephone);
			person.setTelephone(Telephone);
			person.setAddress(Address);
			person.setPostcode(Postcode);
			person.setExtend(Extend);
		    // The SMS code cache is keyed by the mobile phone number.
		    SmsCodeBean smsCodeBean = SmsCacheManager.getInstance().get(person.getMobilephone());
		    if(smsCodeBean!=null){
		    	Date endDate = smsCodeBean.getEndTime();
				// Milliseconds to the code's end time are divided down to whole seconds, e.g. an
				// end time 90.5 s ahead gives 90. A time already passed gives a negative value,
				// which is clamped to 0.
				remainingTime = (int)((endDate.getTime()-new Date().getTime())/1000);
				if(remainingTime<=0){
					remainingTime = 0;
				}
		    }
			
		}catch (Exception e) {
			logger.error("", e);
			addActionMessage("错误码：-98；系统异常");
			smsResponse.setResult(AuthErrorCode.system_error);
			smsResponse.setReturn("系统异常");
			return ERROR;
		}
		// appInfo and person are kept in the HTTP session so that later steps of the SMS flow can
		// read them.
		Map sessionMap = ActionContext.getContext().getSession();
		sessionMap.put("appInfo", appInfo);
		sessionMap.put("person", person);
		// Masked phone number for display, built with the parameters '*', 4 and 4.
		hideMobilePhone = SimpleUtil.hideCharRight(Mobilephone, '*', 4, 4);
		return SUCCESS; 
	}
	/**
	 * Clears field errors, including any left by parameter type conversion, so Struts' workflow
	 * does not return INPUT before execute runs.
	 */
	public void validate(){
		clearFieldErrors();
	}
	
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getBizSN() {
		return BizSN;
	}
	public void setBizSN(String bizSN) {
		BizSN = bizSN;
	}
	public String getPersonName() {
		return PersonName;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
	}

	public String getPersonID() {
		return PersonID;
	}

	public void setPersonID(String personID) {
		PersonID = personID;
	}

	public String getReturnURL() {
		return ReturnURL;
	}

	public void setReturnURL(String returnURL) {
		ReturnURL = returnURL;
	}

	public String getSignatureAlgorithm() {
		return SignatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		SignatureAlgorithm = signatureAlgorithm;
	}

	public String getSignatureValue() {
		return SignatureValue;
	}

	public void setSignatureValue(String signatureValue) {
		SignatureValue = signatureValue;
	}
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}
	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getMobilephone() {
		return Mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		Mobilephone = mobilephone;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getPostcode() {
		return Postcode;
	}
	public void setPostcode(String postcode) {
		Postcode = postcode;
	}
	public String getExtend() {
		return Extend;
	}
	public void setExtend(String extend) {
		Extend = extend;
	}

	/**
	 * Read by the view to show how long the current code stays valid.
	 */
	public int getRemainingTime() {
		return remainingTime;
	}
	public String getHideMobilePhone() {
		return hideMobilePhone;
	}
	public void setHideMobilePhone(String hideMobilePhone) {
		this.hideMobilePhone = hideMobilePhone;
	}

	/**
	 * Result object read by the view or serializer on every outcome, including the ERROR paths.
	 */
	public AuthResponse getSmsResponse() {
		return smsResponse;
	}

	public void setSmsResponse(AuthResponse smsResponse) {
		this.smsResponse = smsResponse;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}
	
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	/**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @param person
	 *            the person to set
	 */
	public void setPerson(Person person) {
		this.person = person;
	}
	
	/**
	 * Filled from the request parameters in execute and stored in the session under "person"; it
	 * stays empty when execute returns ERROR early.
	 */
	private Person person;

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

}
