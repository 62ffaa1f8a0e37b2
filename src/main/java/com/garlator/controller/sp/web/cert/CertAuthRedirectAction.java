/*
 * Handles a signed-certificate authentication request for a user whose person and application
 * details were placed in the session by an earlier step, and builds a server-signed AuthResponse
 * for the caller. execute signs the business serial number with the person's name and ID, checks
 * that every certificate field is filled, Base64-encodes the signed original text, and passes the
 * request to the certificate auth service. On success it may bill the application, then copies the
 * service's result into the response. Whenever the service call is reached, insertAuthLog then
 * writes an auth log entry, may issue an SSO token, and removes the session data.
 */
package com.garlator.controller.sp.web.cert;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.web.SSOAuth;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.ICertAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Cert;
import com.garlator.vo.sp.CertRequest;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.bouncycastle.util.encoders.Base64;

/**
 * (鉴权Action)
 */
public class CertAuthRedirectAction extends ActionSupport {

    private Logger logger = Logger.getLogger(CertAuthRedirectAction.class);

    private IAuthLogService authLogService;
    private IUserInfoService userInfoService;

    /**
     * Filled from request parameters through setCertRequest; execute reads it without a null
     * check.
     */
    private CertRequest certRequest;

    private String ReturnURL;
    /**
     * Replaced by a new object on every execute call, and exposed through getCertResponse for
     * rendering the result.
     */
    private AuthResponse certResponse;

    /**
     * Stays null unless insertAuthLog saved a log entry for a successful authentication.
     */
    private String token; // webSSO令牌

    @Override
    public String execute() throws Exception {
        logger.debug("enter into FaceAuthAction");
        certResponse = new AuthResponse();
        // The same algorithm signs the response here and in the illegal-request branch, and is
        // echoed to the caller so the signature can be checked.
        String signatureAlgorithm = "SHA1withRSA";
        certResponse.setSignatureAlgorithm(signatureAlgorithm);
        certResponse.setBizSN(certRequest.getBizSN()); // 应用方业务流水号
        Map sessionMap = ActionContext.getContext().getSession();
        Person person = (Person) sessionMap.get("person");
        AppInfoVO appInfo = (AppInfoVO) sessionMap.get("appInfo");
        // Both objects come from the session; if either is missing the request is treated as
        // illegal or timed out.
        if (person != null && appInfo != null) { // 请求合法性验证
            certRequest.setPerson(person);
            certResponse.setPersonName(person.getPersonName());
            certResponse.setPersonID(person.getPersonID());
            // 签名原文
            String inData = "BizSN=" + certRequest.getBizSN() + "&PersonName=" + certResponse.getPersonName() + "&PersonID="
                    + certResponse.getPersonID();
            // For BizSN B1, name Li and ID 110 the signed text is
            // BizSN=B1&PersonName=Li&PersonID=110; it is signed before the certificate checks, so
            // the early error responses below also carry a signature.
            String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm, inData);// 服务器对签名原文的签名
            certResponse.setSignatureValue(signatureValue);

            HttpServletRequest request = ServletActionContext.getRequest();
            String clientIp = HttpUtil.getRemortIP(request).trim();
            logger.info("clientIp == " + clientIp);
            certRequest.setClientType("web");
            // Generated once per request and used only as the log entry's own serial number.
            String ownBizsn = TransactionCodeGenerator.createTransactionCode("");

            Cert cert = certRequest.getCert();
            // The five empty checks below return before the try block, so they write no log entry
            // and leave person and appInfo in the session.
            if (cert == null) {
                addActionMessage("错误码：-90");
                certResponse.setResult(AuthErrorCode.parameter_null);
                certResponse.setReturn("参数为空");
                return Action.ERROR;
            }
            if (cert.getCert() == null || "".equals(cert.getCert())) {
                addActionMessage("错误码：-90");
                certResponse.setResult(AuthErrorCode.parameter_null);
                certResponse.setReturn("参数为空用户证书为空！");
                return Action.ERROR;
            }
            if (cert.getInData() == null || "".equals(cert.getInData())) {
                addActionMessage("错误码：-90");
                certResponse.setResult(AuthErrorCode.parameter_null);
                certResponse.setReturn("参数为空签名数据为空！");
                return Action.ERROR;
            }
            if (cert.getSignData() == null || "".equals(cert.getSignData())) {
                addActionMessage("错误码：-90");
                certResponse.setResult(AuthErrorCode.parameter_null);
                certResponse.setReturn("参数为空证书签名为空！");
                return Action.ERROR;
            }
            if (cert.getSignAlg() == null || "".equals(cert.getSignAlg())) {
                addActionMessage("错误码：-90");
                certResponse.setResult(AuthErrorCode.parameter_null);
                certResponse.setReturn("参数为空签名算法为空！");
                return Action.ERROR;
            }
            // 原文BASE64编码
            cert.setInData(new String(Base64.encode(cert.getInData().getBytes())));

            // The Base64 step above encodes with the platform default charset, so non-ASCII
            // original text depends on the server's locale.
            try {
                ICertAuthService certAuthService = (ICertAuthService) ServiceBeanUtil.getBean("certAuthService");
                // A null result is treated as a system error, but the finally block still logs it
                // and clears the session.
                AuthResponse res = certAuthService.certAuth(certRequest, 2, appInfo.getAppId());
                if (res == null) {
                    addActionMessage("错误码：-98；系统异常");
                    certResponse.setResult(AuthErrorCode.system_error);
                    certResponse.setReturn("系统异常");
                    return Action.ERROR;
                }
                // 计费
                if (res.getResult() == 0) {
                    // Billing runs only when the result is 0, and any billing failure or exception
                    // is only logged; it never changes the authentication result sent back.
                    try {
                        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_CERT);
                        // Bills only when the application's bill check flag is exactly 1 and
                        // ParameterValidate.validateNull accepts the configured cert product code.
                        if (appInfo.getBillCheck() != null && appInfo.getBillCheck().intValue() == 1 && ParameterValidate.validateNull(productCode)) {
                            IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                            ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
                            if (resultVO.getResultCode() != 0) {
                                logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
                            }
                        }
                    } catch (Exception e) {
                        logger.error("计费执行失败：", e);
                    }
                }
                // 调用接口返回
                certResponse.setUserId(res.getUserId());
                // The user ID from the service is also what insertAuthLog reads to decide whether
                // to look the user up.
                certResponse.setResult(res.getResult());
                certResponse.setReturn(res.getReturn());
            } catch (Exception e) {
                // An empty message is logged with the stack trace, and the caller sees a generic
                // system error instead of the exception.
                logger.error("", e);
                addActionMessage("错误码：-98；系统异常");
                certResponse.setResult(AuthErrorCode.system_error);
                certResponse.setReturn("系统异常");
                return Action.ERROR;
            } finally {
                //记录日志
                insertAuthLog(certRequest, appInfo, certResponse, clientIp, ownBizsn);
                // Because this runs in finally, the person and appInfo data can be used by one
                // attempt only; a repeated submission falls into the illegal-request branch.
                sessionMap.remove("person");
                sessionMap.remove("appInfo");
            }
            return Action.SUCCESS;
        } else {
            // The response is still signed, over empty name and ID, for example
            // BizSN=B1&PersonName=&PersonID=, so the caller can check a failure in the same way as
            // a success.
            addActionMessage("错误码：-90；请求非法或操作超时");
            certResponse.setPersonName("");
            certResponse.setPersonID("");
            String inData = "BizSN=" + certRequest.getBizSN() + "&PersonName=" + certResponse.getPersonName() + "&PersonID="
                    + certResponse.getPersonID();
            String signatureValue = SecurityUtil.getInstance().signWithServerCert(signatureAlgorithm, inData);// 服务器对签名原文的签名
            certResponse.setSignatureValue(signatureValue);
            certResponse.setResult(-90);
            certResponse.setReturn("请求非法或操作超时");
            return Action.ERROR;
        }
    }

    @Override
    public void validate() {
        // Clearing field errors here means errors recorded during parameter binding do not stop
        // the request before execute runs.
        this.clearFieldErrors();
    }

    /**
     * 记录接入信息、结果信息（验证类）
     */
    private void insertAuthLog(CertRequest certRequest, AppInfoVO appInfo, AuthResponse faceResponse, String clientIp, String ownBizsn) {
        // Nothing is logged when either argument is null. Otherwise certRequest must already hold
        // its person and cert, which execute sets before calling this.
        if (appInfo != null) {
            if (faceResponse != null) {
                AuthLogVO log = new AuthLogVO();
                log.setAppInfoVO(appInfo);
                log.setAppBizsn(certRequest.getBizSN());
                log.setAuthType(DictionaryConstant.AUTH_TYPE_CERT);
                log.setAuthTime(new Date());
                // Every result other than AuthErrorCode.success, including system errors, is
                // logged as a failure.
                if (faceResponse.getResult() == AuthErrorCode.success) {
                    log.setResult(DictionaryConstant.RESULT_SUCCESS);
                } else {
                    log.setResult(DictionaryConstant.RESULT_FAILURE);
                }
                log.setOwnBizsn(ownBizsn);
                log.setRequestIp(clientIp);
                // Only the client's signature value is stored as the auth data; the original text
                // and the certificate are not.
                log.setAuthData(certRequest.getCert().getSignData());
                log.setResultCode(faceResponse.getResult() + "");
                log.setResultDesc(faceResponse.getReturn());
                log.setClientName(certRequest.getClientName());
                log.setClientType(certRequest.getClientType());

                log.setUserName(certRequest.getPerson().getPersonName());
                // The paper type is always the ID card constant, matching how the person's ID is
                // used as the paper number.
                log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
                log.setPaperNo(certRequest.getPerson().getPersonID());
                log.setMobilephone(certRequest.getPerson().getMobilephone());
                // 添加机构
                log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

                // The service beans are fetched from the bean container on each call, replacing
                // whatever was injected through setAuthLogService.
                authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
                try {
                    UserInfoVO userInfo = null;
                    // A user ID of 0 or below makes the code search for the user by paper type,
                    // number and name; for example, ID 57 just builds a user object holding ID 57.
                    if (faceResponse.getUserId() <= 0){
                        userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                        userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
                    }
                    else {
                        userInfo = new UserInfoVO();
                        userInfo.setUserId(faceResponse.getUserId());
                    }
                    log.setUserInfoVO(userInfo);
                    ResultVO logRes = authLogService.add(log);

                    // A token is issued only when the log insert succeeded and the authentication
                    // succeeded, because the token embeds the new log's ID.
                    if (logRes != null && logRes.getResultCode() == Constant.RESULT_SUCCESS && faceResponse.getResult() == AuthErrorCode.success) {
                        // The primary key from the log insert is cast to Integer, so the insert
                        // must return an integer key.
                        int logId = (Integer) logRes.getPk();
                        SSOAuth sso = new SSOAuth();
                        this.token = sso.issueToken(log.getUserName(), log.getPaperNo(), DictionaryConstant.AUTH_TYPE_CERT, logId, log.getRequestIp()); // 产生token
                    }
                } catch (Exception e) {
                    // Logging and token failures are swallowed here, so the response already built
                    // in execute stays unchanged and the token stays null.
                    logger.error("记录认证日志失败:", e);
                }
            }
        }
    }

    public String getReturnURL() {
        return ReturnURL;
    }

    public void setReturnURL(String returnURL) {
        ReturnURL = returnURL;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public CertRequest getCertRequest() {
        return certRequest;
    }

    public void setCertRequest(CertRequest certRequest) {
        this.certRequest = certRequest;
    }

    public AuthResponse getCertResponse() {
        return certResponse;
    }

    public void setCertResponse(AuthResponse certResponse) {
        this.certResponse = certResponse;
    }

    /**
     * Read by the result view after execute, and filled only by insertAuthLog.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
