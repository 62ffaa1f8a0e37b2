/*
 * Handles a certificate-authentication request from an integrated application, with Struts filling
 * the request fields through the setters before execute runs. execute signs the business serial
 * and person data with the server certificate, checks the required fields, and maps the AppID
 * through an optional configured table. It then loads the application record, verifies the
 * caller's signature against the application certificate, and checks its permission, name match
 * and billing. A valid SSO token ends in "pass"; otherwise the application and person are put in
 * the session for "success". Every failure fills certResponse with a code and message and returns
 * "error".
 */
package com.garlator.controller.sp.web.cert;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.token.TokenBean;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.web.SSOAuth;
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

import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.bouncycastle.util.encoders.Base64;

/**
    * 类型名称: [CertAuthAction] 
    * 功能说明: [证书认证请求参数校验、签名与签名结果验证]
    */
public class CertAuthAction extends ActionSupport{

	/** log4j */
	private Logger logger = Logger.getLogger(CertAuthAction.class);
	/**appInfoService*/
	private IAppInfoService appInfoService;
	/**userInfoService*/
	private IUserInfoService userInfoService;
	/**应用系统在平台中申请的SP Code(必填)*/	
	private String AppID;
	/**业务流水号(必填)，由业务系统生成*/
	private String BizSN;
	/**认证完成跳转的地址(必填)*/
	private String ReturnURL;
	/**上述请求数据的签名算法(必填)*/
	private String SignatureAlgorithm;
	/**
	 * 数字签名(必填)
	 * 上述请求参数 进行上述签名算法进行签名，取值base64编码
	 * 	 */
	private String SignatureValue;
	//Person begin
	/**
	 *	申请用户名 (必填)
	 *  */
	private String PersonName;
	/**
	 * 申请用户证件标识号 (必填)
	 */
	private String PersonID;
	/**
	 * 省份
	 */
	private String Province;
	/**
	 * 城市
	 */
	private String City;
	/**
	 * 单位
	 */
	private String Unit;
	/**
	 * 部门
	 */
	private String Department;
	/**
	 * 手机号码 (必填)
	 */
	private String Mobilephone;
	/**
	 * 固定电话
	 */
	private String Telephone;
	/**
	 * 邮箱
	 */
	private String Email;
	/**
	 * 通信地址
	 */
	private String Address;
	/**
	 * 邮编
	 */
	private String Postcode;
	/**
	 * 扩展字段
	 */
	private String Extend;
	/**
	 * 身份认证成功之后返回的身份标识
	 */
	private String Token;
	//Person end
	
	
	
	/**   authResponse*/
	
	private AuthResponse certResponse;
	
	/**
	 * 功能说明： 证书认证请求参数校验、签名验证及权限检查。
	 * @return 业务处理结果（字符串）
	 */
	public String execute() throws Exception {
		logger.debug("enter into FaceAuthAction");
		// A fresh response is built on each call, so the view only sees what this request set; its
		// signature and echo fields are filled before any checks, so error results carry them too.
		certResponse = new AuthResponse();
		//set signature
		String signatureAlgorithm = "SHA1withRSA";
		// Java string concatenation turns a null field into the text "null", e.g. BizSN=42,
		// PersonName=N, PersonID=9 gives "BizSN=42&PersonName=N&PersonID=9".
		String inData = "BizSN=" + BizSN + "&PersonName=" + PersonName + "&PersonID=" + PersonID;
		String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm, inData);
		certResponse.setSignatureAlgorithm(signatureAlgorithm);
		certResponse.setSignatureValue(signatureValue);
		certResponse.setBizSN(BizSN);
		certResponse.setPersonID(PersonID);
		certResponse.setPersonName(PersonName);
		
		
		// A false result from validateNull marks the field as missing; each required field below
		// is checked this way and stops at the first one missing, with code parameter_null.
		if(!ParameterValidate.validateNull(AppID)){
			logger.debug("应用系统ID不能为空");
			addActionMessage("错误码：-90，参数为空:应用系统ID不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("应用系统ID不能为空！");
			return "error";
		}
		//判断是否开启了appcode映射
		String oldAppID = AppID;
		String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
		// The config value is a JSON object from incoming AppIDs to replacement codes; with
		// {"A":"B"} and AppID "A", the application record for "B" is loaded. Codes not in the
		// object, or mapped to an empty string, are left unchanged.
		if (oldAppCode != null && !"".equals(oldAppCode.trim())) {
			JSONObject appJson = JSONObject.fromObject(oldAppCode);
			if (appJson.containsKey(AppID)) {
				String tempAppCode = appJson.getString(AppID);
				if (tempAppCode != null && !"".equals(tempAppCode)) {
					logger.info("old appcode=" + AppID + "; new appcode="+ tempAppCode);
					AppID = tempAppCode;
				}
			}
		}
		if(!ParameterValidate.validateNull(BizSN)){
			logger.debug("业务流水号不能为空");
			addActionMessage("错误码：-90，参数为空:业务流水号不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("业务流水号不能为空！");
			return "error";
		}

		if(!ParameterValidate.validateNull(PersonName)){
			logger.debug("用户姓名不能为空");
			addActionMessage("错误码：-90，参数为空:用户姓名不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("用户姓名不能为空！");
			return "error";
		}
		if(!ParameterValidate.validateNull(PersonID)){
			logger.debug("用户证件号不能为空");
			addActionMessage("错误码：-90，参数为空:用户证件号不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("用户证件号不能为空！");
			return "error";
		}
		if(!ParameterValidate.validateNull(Mobilephone)){
			logger.debug("手机号码不能为空！");
			addActionMessage("错误码：-90，参数为空:手机号码不能为空！！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("手机号码不能为空！");
			return "error";
		}else{
			// The pattern with the length limit accepts exactly 11 digits starting with 1:
			// "13812345678" is "138" plus eight digits, while two repeats of the group plus eight
			// digits make 14 characters and fail the length test.
			Pattern pattern = Pattern.compile("^((1[0-9]{2})+\\d{8})$");
			boolean flag = pattern.matcher(Mobilephone).matches();
			if(!(flag && Mobilephone.length()<=11)){
				logger.debug("手机号码格式不正确！");
				addActionMessage("错误码：-90，参数为空:手机号码格式不正确！");
				certResponse.setResult(AuthErrorCode.parameter_null);
				certResponse.setReturn("手机号码格式不正确！");
				return "error";
			}
		}
		if(!ParameterValidate.validateNull(ReturnURL)){
			logger.debug("认证完成跳转的地址不能为空");
			addActionMessage("错误码：-90，参数为空:认证完成跳转的地址不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("跳转地址不能为空！");
			return "error";
		}
		if(!ParameterValidate.validateNull(SignatureAlgorithm)){
			logger.debug("签名算法不能为空");
			addActionMessage("错误码：-90，参数为空:签名算法不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("签名算法不能为空！");
			return "error";
		}
		if(!ParameterValidate.validateNull(SignatureValue)){
			logger.debug("数字签名不能为空");
			addActionMessage("错误码：-90，参数为空:数字签名不能为空！");
			certResponse.setResult(AuthErrorCode.parameter_null);
			certResponse.setReturn("数字签名值不能为空！");
			return "error";
		}
		
		AppInfoVO appInfo = null;
		Person person =new Person();
		try {
			// The lookup uses the AppID after any mapping above.
			appInfo = appInfoService.findByAppCodeJdbc(AppID);
			if(appInfo == null){
				addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
				certResponse.setResult(AuthErrorCode.app_auth_error);
				certResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return "error";
			}
			// The application must exist and have status STATUS_OK; both failures report
			// app_auth_error (-94).
			if(appInfo.getStatus()==null||appInfo.getStatus() != DictionaryConstant.STATUS_OK){
				addActionMessage("错误码：-94；状态错误，接入应用鉴权失败，无认证服务权限");
				certResponse.setResult(AuthErrorCode.app_auth_error);
				certResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return "error";
			}
			//验证签名的值
			if(appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())){
				addActionMessage("错误码：-92；接入应用未配置身份证书");
				certResponse.setResult(AuthErrorCode.app_cert_null);
				certResponse.setReturn("接入应用未配置身份证书");
				return "error";
			}
			//使用原始AppID拼接原文进行验证
			StringBuffer indataString = new StringBuffer();
			indataString.append("AppID=").append(oldAppID)
					.append("&BizSN=").append(BizSN)
					.append("&PersonName=").append(PersonName)
					.append("&PersonID=").append(PersonID)
					.append("&ReturnURL=").append(ReturnURL);
			logger.info("indataString = " + indataString.toString());
			byte[] indata = indataString.toString().getBytes("UTF-8");
			// SignatureValue is Base64 text that is decoded into the raw signature, which is
			// checked with the application's stored certificate under the algorithm the caller
			// named.
			boolean valid = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(), indata, Base64.decode(SignatureValue), SignatureAlgorithm);
			if (!valid) {
				addActionMessage("错误码：-93；接入应用鉴权失败，验证签名错误");
				certResponse.setResult(AuthErrorCode.app_verify_error);
				certResponse.setReturn("接入应用鉴权失败，验证签名错误");
				return "error";
			}
			//验证功能权限
			if(appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())){
				addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
				certResponse.setResult(AuthErrorCode.app_auth_error);
				certResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return "error";
			}
			// Permission is granted when the authType text contains the character "1", e.g. "1,3"
			// passes and "2,3" fails.
			valid = appInfo.getAuthType().contains("1");
			if(!valid){
				addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
				certResponse.setResult(AuthErrorCode.app_auth_error);
				certResponse.setReturn("接入应用鉴权失败，无认证服务权限");
				return "error";
			}
			
			//判断姓名和证件号是否匹配
			if(PersonID!=null&&!"".equals(PersonID)){
				// The name check fails only when a user record is found for this ID-card number
				// and its name differs; when no record is found the request goes on.
				UserInfoVO userInfoVO = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, PersonID, PersonName);
				if(userInfoVO!=null&&!userInfoVO.getUserName().equals(PersonName)){
					addActionMessage("错误码：-23；姓名长度在50字以内，姓名与证件号不匹配");
					certResponse.setResult(AuthErrorCode.name_error);
					certResponse.setReturn("姓名与证件号不匹配");
					return "error";
				}
			}
			String productCode = ConfigInfoUtil.getInstance().getValueFromData(
					ConfigInfoUtil.PRODUCT_CODE_CERT);
			// Billing is checked only when a product code is configured and the application's
			// billCheck is 1; a nonzero result code from billAuth is passed back as the response
			// result.
			if(ParameterValidate.validateNull(productCode)
					&& appInfo.getBillCheck() != null
					&& appInfo.getBillCheck() == 1) {
				//检查计费合规
				IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");

				ResultVO resultVO = billService.billAuth(
						productCode, appInfo.getAppCode(), "");
				if(resultVO.getResultCode() != 0){
					logger.info("qryBillingAuth false");
					addActionMessage("错误码：" + resultVO.getResultCode() + "；" + resultVO.getResultDesc());
					certResponse.setResult(resultVO.getResultCode());
					certResponse.setReturn(resultVO.getResultDesc());
					return "error";
				}
			}
			// With a non-empty token the request may finish here without the redirect step; if
			// verification fails, the code falls through to the normal "success" path.
			if(Token!=null&&!"".equals(Token)){
				logger.info("token: [present]");
				HttpServletRequest request = ServletActionContext.getRequest();
				String clientIp = HttpUtil.getRemortIP(request).trim();
				logger.info("clientIp == " + clientIp);
				// A new serial is generated for this step and passed to verifyToken together with
				// the caller's BizSN.
				String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
				SSOAuth sso = new SSOAuth();
				TokenBean tokeBean = new TokenBean();
				tokeBean.setClientIP(clientIp);
				// The token bean describes the expected holder: client IP, auth type "2", and the
				// person's name and ID number.
				tokeBean.setAuthType("2");
				tokeBean.setUserName(PersonName);
				tokeBean.setPaperNo(PersonID);
				ResultVO ssoRes = sso.verifyToken(Token, tokeBean, true, BizSN,
						ownBizsn);
				if(ssoRes!=null&&ssoRes.getResultCode() == Constant.RESULT_SUCCESS){
					logger.info("verify token success");
					// After a token passes, billAuth is called again; its failure or exception is
					// only logged, so it never changes the "pass" result.
					try {
						//计费请求
						if(appInfo.getBillCheck() != null
								&& appInfo.getBillCheck() == 1
								&& ParameterValidate.validateNull(productCode)) {
							IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
							ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(),"");
							if(resultVO.getResultCode() != 0){
								logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
							}	
						}
					} catch (Exception e) {
						logger.error("计费执行失败：",e);	
					}
					//认证通过
					certResponse.setResult(AuthErrorCode.success);
					certResponse.setReturn("证书认证成功");
					return "pass";
				}
			}
			// Only reached when no token was given or token verification did not succeed; the
			// optional person fields may be null.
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
		} catch (Exception e) {
			logger.error("", e);
			addActionMessage("错误码：-98；系统异常");
			certResponse.setResult(AuthErrorCode.system_error);
			certResponse.setReturn("系统异常");
			return "error";
		}
		/**将应用信息和用户信息存入session*/									
		Map sessionMap = ActionContext.getContext().getSession();		
		sessionMap.put("appInfo", appInfo);
		sessionMap.put("person", person);

		return "success";
	}
	/**
	 * Clears field errors gathered before execute, so they alone do not keep execute from running;
	 * execute reports problems through action messages and certResponse instead.
	 */
	public void validate(){
		clearFieldErrors();	
	}
	/**
	 * The accessors below let Struts bind request parameters to fields by name and let the view
	 * read them back.
	 */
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
	//service set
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
	 * The result view reads the outcome from this object; execute replaces it on each call.
	 */
	public AuthResponse getCertResponse() {
		return certResponse;
	}
	public void setCertResponse(AuthResponse certResponse) {
		this.certResponse = certResponse;
	}
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}
	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}
	/**
	 * The token is optional; when it is empty or null, the SSO check in execute is skipped.
	 */
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
}
