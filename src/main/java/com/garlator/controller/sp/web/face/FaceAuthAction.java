/*
 * Checks a face-recognition request from a connected application and decides how it continues.
 * execute first builds a server-signed AuthResponse that echoes the caller's serial number, name
 * and ID. It then validates the required parameters in a fixed order and remaps a legacy
 * application code. Next it loads the application record and checks its status, certificate,
 * request signature, face permission, name/ID consistency and billing quota. Any failure returns
 * "error", with faceResponse and an action message set. A verified token returns "pass" right
 * away. Otherwise the application and person go into the session and SUCCESS hands control to the
 * face step.
 */
package com.garlator.controller.sp.web.face;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.token.TokenBean;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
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
 * 人脸识别控制类
 */
public class FaceAuthAction extends ActionSupport {

    private Logger logger = Logger.getLogger(FaceAuthAction.class);
    
    // 应用系统service
    private IAppInfoService appInfoService;
    
    // 用户service
    private IUserInfoService userInfoService;
    
    // 应用系统ID
    private String AppID;
    
    // 业务流水号
    private String BizSN;
    
    // 返回地址
    private String ReturnURL;
    
    // 签名算法
    private String SignatureAlgorithm;
    
    // 签名值
    private String SignatureValue;
    
    // 姓名
    private String PersonName;
    
    // 证件号
    private String PersonID;
    
    // 省份
    private String Province;
    
    // 城市
    private String City;
    
    // 工作单位
    private String Unit;
    
    // 机构部门
    private String Department;
    
    // 手机号码
    private String Mobilephone;
    
    // 固定电话
    private String Telephone;
    
    // 电子邮箱
    private String Email;
    
    // 通讯地址
    private String Address;
    
    // 邮编
    private String Postcode;
    
    // 预留字段
    private String Extend;
    
    // token信息
    private String Token;
    
    // 响应信息
    private AuthResponse faceResponse;
    
    /**
     * Returns "error" at the first failed check, "pass" when the token path succeeds, and SUCCESS
     * once the session holds "appInfo" and "person". faceResponse is built fresh on every call and
     * read through getFaceResponse by whatever renders the result.
     */
    public String execute() throws Exception {
        logger.debug("enter into FaceAuthAction");
        
        faceResponse = new AuthResponse();
        // The response is always signed with SHA1withRSA, whatever algorithm the caller sent in
        // SignatureAlgorithm.
        String signatureAlgorithm = "SHA1withRSA";
        // Built before the null checks, so a field that is still null is appended as the text null
        // in the signed string.
        StringBuilder inData = new StringBuilder();
        inData.append("BizSN=").append(BizSN);
        inData.append("&PersonName=").append(PersonName);
        inData.append("&PersonID=").append(PersonID);
        
        // The server certificate signs "BizSN=...&PersonName=...&PersonID=..." so the caller can
        // check that the echoed fields came from this server, even on error responses.
        String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm,
                inData.toString());
        faceResponse.setSignatureAlgorithm(signatureAlgorithm);
        faceResponse.setSignatureValue(signatureValue);
        faceResponse.setBizSN(BizSN);
        faceResponse.setPersonID(PersonID);
        faceResponse.setPersonName(PersonName);
        
        //应用系统ID判空
        if (!ParameterValidate.validateNull(AppID)) {
            logger.debug("应用系统ID不能为空");
            addActionMessage("错误码：-90，参数为空:应用系统ID不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("应用系统ID不能为空！");
            return "error";
        }
        
        // The code as sent is kept because the request signature is verified over it, not over the
        // remapped code used for the database lookup.
        String oldAppID = AppID;
        // The config value is read as a JSON object keyed by application code; with {"A1":"B2"}
        // and AppID A1, AppID becomes B2 for the lookup while oldAppID stays A1.
        String oldAppCode = ConfigInfoUtil.getInstance()
                .getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
        // A missing or blank mapping config leaves AppID unchanged.
        if (oldAppCode != null && !"".equals(oldAppCode.trim())) {
            JSONObject appJson = JSONObject.fromObject(oldAppCode);
            if (appJson.containsKey(AppID)) {
                String tempAppCode = appJson.getString(AppID);
                // A key that maps to an empty string also keeps the original code.
                if (tempAppCode != null && !"".equals(tempAppCode)) {
                    logger.info("old appcode=" + AppID + "; new appcode=" + tempAppCode);
                    AppID = tempAppCode;
                }
            }
        }
        
        //业务流水号判空
        if (!ParameterValidate.validateNull(BizSN)) {
            logger.debug("业务流水号不能为空");
            addActionMessage("错误码：-90，参数为空:业务流水号不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("业务流水号不能为空！");
            return "error";
        }
        
        //用户姓名判空
        if (!ParameterValidate.validateNull(PersonName)) {
            logger.debug("用户姓名不能为空");
            addActionMessage("错误码：-90，参数为空:用户姓名不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("用户姓名不能为空！");
            return "error";
        }
        
        //用户证件号判空
        if (!ParameterValidate.validateNull(PersonID)) {
            logger.debug("用户证件号不能为空");
            addActionMessage("错误码：-90，参数为空:用户证件号不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("用户证件号不能为空！");
            return "error";
        }
        
        //手机号码判空
        if (!ParameterValidate.validateNull(Mobilephone)) {
            logger.debug("手机号码不能为空！");
            addActionMessage("错误码：-90，参数为空:手机号码不能为空！！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("手机号码不能为空！");
            return "error";
        }
        
        // The pattern needs a 1 plus two digits, repeated, then eight digits. 13812345678 matches
        // as "138" and "12345678" and passes the 11-character limit. Longer repeats such as 14
        // digits match the pattern but fail the length check, so only 11-digit numbers pass.
        Pattern pattern = Pattern.compile("^((1[0-9]{2})+\\d{8})$");
        boolean flag = pattern.matcher(Mobilephone).matches();
        if (!flag || Mobilephone.length() > 11) {
            logger.debug("手机号码格式不正确！");
            addActionMessage("错误码：-90，参数为空:手机号码格式不正确！");
            // A bad format reuses the parameter_null result code, and the "-90" message says the
            // parameter is empty.
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("手机号码格式不正确！");
            return "error";
        }
        
        //跳转地址判空
        if (!ParameterValidate.validateNull(ReturnURL)) {
            logger.debug("认证完成跳转的地址不能为空");
            addActionMessage("错误码：-90，参数为空:认证完成跳转的地址不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("跳转地址不能为空！");
            return "error";
        }
        
        //签名算法判空
        if (!ParameterValidate.validateNull(SignatureAlgorithm)) {
            logger.debug("签名算法不能为空");
            addActionMessage("错误码：-90，参数为空:签名算法不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("签名算法不能为空！");
            return "error";
        }
        
        //签名值判空
        if (!ParameterValidate.validateNull(SignatureValue)) {
            logger.debug("数字签名不能为空");
            addActionMessage("错误码：-90，参数为空:数字签名不能为空！");
            faceResponse.setResult(AuthErrorCode.parameter_null);
            faceResponse.setReturn("数字签名值不能为空！");
            return "error";
        }

        // Both are declared outside the try because they are put into the session after it.
        AppInfoVO appInfo = null;
        Person person = new Person();
        try {
            // 检查接入应用系统ID是否已配置
            appInfo = appInfoService.findByAppCodeJdbc(AppID);
            if (appInfo == null) {
                addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
                faceResponse.setResult(AuthErrorCode.app_auth_error);
                faceResponse.setReturn("接入应用鉴权失败，无认证服务权限");
                return "error";
            }
            // A null status, or any status other than STATUS_OK, is refused with the same -94
            // response as a missing record.
            if (appInfo.getStatus() == null || appInfo.getStatus() != DictionaryConstant.STATUS_OK) {
                addActionMessage("错误码：-94；状态错误，接入应用鉴权失败，无认证服务权限");
                faceResponse.setResult(AuthErrorCode.app_auth_error);
                faceResponse.setReturn("接入应用鉴权失败，无认证服务权限");
                return "error";
            }
            
            // The stored certificate is needed to verify the request signature below, so an empty
            // one stops the request with -92.
            if (appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())) {
                addActionMessage("错误码：-92；接入应用未配置身份证书");
                faceResponse.setResult(AuthErrorCode.app_cert_null);
                faceResponse.setReturn("接入应用未配置身份证书");
                return "error";
            }
            
            // 拼接待验签原文
            StringBuffer indataString = new StringBuffer();
            indataString.append("AppID=").append(oldAppID);
            indataString.append("&BizSN=").append(BizSN);
            indataString.append("&PersonName=").append(PersonName);
            indataString.append("&PersonID=").append(PersonID);
            indataString.append("&ReturnURL=").append(ReturnURL);
            logger.info("indataString = " + indataString.toString());

            // 验证签名值
            byte[] indata = indataString.toString().getBytes("UTF-8");
            // SignatureValue is Base64-decoded first, and the caller's own SignatureAlgorithm is
            // used here. An exception from decoding or verifying lands in the outer catch and
            // produces the -98 system-error response.
            boolean verified = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(),
                    indata, Base64.decode(SignatureValue), SignatureAlgorithm);
            if (!verified) {
                addActionMessage("错误码：-93；接入应用鉴权失败，验证签名错误");
                faceResponse.setResult(AuthErrorCode.app_verify_error);
                faceResponse.setReturn("接入应用鉴权失败，验证签名错误");
                return "error";
            }
            
            // An application with no auth types configured is treated the same as one lacking face
            // permission.
            if (appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())) {
                addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
                faceResponse.setResult(AuthErrorCode.app_auth_error);
                faceResponse.setReturn("接入应用鉴权失败，无认证服务权限");
                return "error";
            }
            
            // 判断接入应用是否配置相应的服务权限
            verified = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_FACE);
            if (!verified) {     
                addActionMessage("错误码：-94；接入应用鉴权失败，无认证服务权限");
                faceResponse.setResult(AuthErrorCode.app_auth_error);
                faceResponse.setReturn("接入应用鉴权失败，无认证服务权限");
                return "error";
            }
            
            // 判断该证件下的姓名是否正确
            if (PersonID != null && !"".equals(PersonID)) {
                // A user found by ID-card type and number whose stored name differs from
                // PersonName is rejected with -23. If no user is found, the request passes this
                // check.
                UserInfoVO userInfoVO = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, PersonID, PersonName);
                if (userInfoVO != null && !userInfoVO.getUserName().equals(PersonName)) {
                    addActionMessage("错误码：-23；姓名长度在50字以内，姓名与证件号不匹配");
                    faceResponse.setResult(AuthErrorCode.name_error);
                    faceResponse.setReturn("姓名与证件号不匹配");
                    return "error";
                }
            }
            
            // 验证流量包
            String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE);
            // The quota is pre-checked only when a face product code is configured and the
            // application's billCheck is 1. A non-zero result code and its description go straight
            // back to the caller.
            if (ParameterValidate.validateNull(productCode) && appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
                IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
                if (resultVO.getResultCode() != 0) {
                    logger.info("qryBillingAuth false");
                    addActionMessage("错误码："+resultVO.getResultCode()+"；"+resultVO.getResultDesc());
                    faceResponse.setResult(resultVO.getResultCode());
                    faceResponse.setReturn(resultVO.getResultDesc());
                    return "error";
                }
            }
            
            // token验证
            if (Token != null && !"".equals(Token)) {
                logger.info("token received");
                HttpServletRequest request = ServletActionContext
                        .getRequest();
                String clientIp = HttpUtil.getRemortIP(request).trim();
                logger.info("clientIp == " + clientIp);
                // A fresh transaction code is passed with the caller's BizSN, so the token check
                // carries both serial numbers.
                String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
                // 验证token
                SSOAuth sso = new SSOAuth();
                TokenBean tokeBean = new TokenBean();
                tokeBean.setClientIP(clientIp);
                tokeBean.setAuthType("1");//人脸认证
                tokeBean.setUserName(PersonName);
                tokeBean.setPaperNo(PersonID);
                ResultVO ssoRes = sso.verifyToken(Token, tokeBean, true, BizSN, ownBizsn);
                if (ssoRes != null && ssoRes.getResultCode() == Constant.RESULT_SUCCESS) {
                    logger.info("verify token success");
                    // 计费
                    try {
                        // Billing is charged only on the token path. The same product-code and
                        // billCheck conditions as the pre-check apply.
                        if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
                            if (ParameterValidate.validateNull(productCode)) {
                                IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
                                ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");//计费失败不影响把结果返给接入应用
                                if (resultVO.getResultCode() != 0) {
                                    // A billing failure is only logged. The response still reports
                                    // success and returns "pass".
                                    logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.error("计费执行失败：", e);
                    }
                    faceResponse.setResult(AuthErrorCode.success);
                    faceResponse.setReturn("人脸识别成功，用户身份信息审核已通过");
                    return "pass";
                }
                // A failed token does not end the request; it falls through to the normal
                // face-recognition path.
                logger.info("verify token failed");
            }

            // 封装person对象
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
            faceResponse.setResult(AuthErrorCode.system_error);
            faceResponse.setReturn("系统异常");
            return "error";
        }

        // 人脸识别
        Map sessionMap = ActionContext.getContext().getSession();
        sessionMap.put("appInfo", appInfo);
        sessionMap.put("person", person);
        return SUCCESS;
    }

    /**
     * Clearing field errors here means conversion or validation field errors never send Struts to
     * the input result. Every request reaches execute, which does its own checks.
     */
    public void validate() {
        clearFieldErrors();
    }

    public String getAppID() {
        return AppID;
    }

    /**
     * Struts fills these fields from request parameters named like the setters, so the caller
     * sends AppID, BizSN, PersonName and so on.
     */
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
    
    /**
     * Both services must be injected before execute runs, because it calls them without null
     * checks.
     */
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
     * Holds whatever result and message the last branch of execute set, along with the server
     * signature over the echoed fields.
     */
    public AuthResponse getFaceResponse() {
        return faceResponse;
    }

    public void setFaceResponse(AuthResponse faceResponse) {
        this.faceResponse = faceResponse;
    }
    
    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    public String getToken() {
        return Token;
    }

    /**
     * Optional; null or empty skips token verification entirely.
     */
    public void setToken(String token) {
        Token = token;
    }
}
