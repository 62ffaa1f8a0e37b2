/*
 * Serves an HTTP endpoint that returns a person's ID photo. It reads a URL-encoded JSON query,
 * checks its fields, then checks the calling application: its registered certificate and
 * signature, status, service rights, an optional IP whitelist and an optional billing pre-check.
 * After that it asks the face-auth service for the photo. Every outcome goes through
 * writeResponse, which signs a fixed field string with the server certificate and writes
 * URL-encoded JSON. Once the main try block is entered, its finally step hands the parsed request,
 * application record and response to insertAuthLog, which stores the attempt.
 */
package com.garlator.controller.sp.interfaces.idphoto;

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
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.QryIDPhotoRequest;
import com.garlator.vo.sp.QryIDPhotoResponse;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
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
 * 证件照片查询接口
 *
 */
public class QryIDPhotoServlet extends HttpServlet {

    private static final long serialVersionUID = 3536418309817932516L;
    private static final Logger logger = Logger.getLogger(QryIDPhotoServlet.class);

    /**
     * The request path fills these fields from ServiceBeanUtil lookups just before each use, so a
     * value set through a setter is replaced at that point; init does nothing, so nothing is
     * prepared ahead of the first request.
     */
    private IAppInfoService appInfoService;
    private IAppIpService appIpService;
    private IFaceAuthService faceAuthService;
    private IAuthLogService authLogService;
    private IUserInfoService userInfoService;

    /**
     * Destruction of the servlet. <br>
     */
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
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // GET runs the same path as POST, so the same three parameters are accepted from the query
        // string.
        doPost(request, response);
    }

    /**
     * The doPost method of the servlet. <br>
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

        // The request encoding must be set before the first getParameter call, because the
        // container decodes parameters with whatever charset is set when they are first read.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        // The trimmed address is matched exactly against the whitelist in checkAppIp and stored as
        // the request IP in the auth log.
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);

        // The caller sends three form fields: the JSON query, the name of its signature algorithm
        // and the Base64 signature over that JSON.
        String json = request.getParameter("QryIDPhotoRequest");
        String signAlg = request.getParameter("SignatureAlgorithm");
        String signValue = request.getParameter("SignatureValue");

        // Failures before BizSN is known echo empty strings, so the signed string begins
        // "Result=<code>&BizSN=&PersonName=&PersonID=&IDPhoto=".
        if (json == null || "".equals(json)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 QryIDPhotoRequest", "", "", "", "");
            return;
        }

        // This is a second decode on top of the container's own; URLDecoder throws
        // IllegalArgumentException on a malformed % escape, which is reported as a data format
        // error.
        try {
            json = URLDecoder.decode(json, "UTF-8");
        } catch (IllegalArgumentException e) {
            writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "", "");
            return;
        }
        // URL decoding turns '+' into a space, so spaces are turned back into '+' to restore
        // Base64 content. The signature is later checked against this rewritten text, so any
        // literal space in the signed JSON would no longer match.
        json = json.replaceAll(" ", "+"); // 替换空格
        logger.debug("QryIDPhotoRequest == " + json);
        if (signAlg == null || "".equals(signAlg)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "", "", "");
            return;
        }
        // The same '+' restoration is applied to the algorithm name.
        signAlg = signAlg.replaceAll(" ", "+"); // 替换空格
        logger.debug("signAlg == " + signAlg);

        if (signValue == null || "".equals(signValue)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "", "");
            return;
        }

        // Restoring '+' matters most here, because '+' is a Base64 digit and the value is decoded
        // at the signature check.
        signValue = signValue.replaceAll(" ", "+"); // 替换空格
        logger.debug("signValue == " + signValue);

        // Any mapping failure from Jackson, such as malformed JSON or a type mismatch, is reported
        // with the same json_error code as a bad URL escape.
        ObjectMapper mapper = new ObjectMapper();
        QryIDPhotoRequest qryIDPhotoRequest = null;
        try {
            qryIDPhotoRequest = mapper.readValue(json, QryIDPhotoRequest.class);
        } catch (Exception e) {// 转换错误
            writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "", "");
            return;
        }
        String appCode = qryIDPhotoRequest.getAppID(); // 应用编码
        String bizSN = qryIDPhotoRequest.getBizSN(); // 请求单号
        String personName = qryIDPhotoRequest.getPersonName(); // 姓名
        String personID = qryIDPhotoRequest.getPersonID(); // 证件号码

        // AppID is checked before the code mapping, so the mapping lookup only ever sees a
        // non-empty code.
        if (appCode == null || "".equals(appCode)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", "", "", "", "");
            return;

        }

        // 取旧AppCode与新AppCode的映射关系
        String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
        // When configured, the value is a JSON object from old codes to new ones; for example,
        // with {"A1":"B7"} an AppID of A1 is looked up as B7 from here on. A missing key or an
        // empty mapped value keeps the code as sent.
        if (oldAppCode != null && !"".equals(oldAppCode.trim())) {
            JSONObject appJson = JSONObject.fromObject(oldAppCode);
            if (appJson.containsKey(appCode)) {
                String tempAppCode = appJson.getString(appCode);
                if (tempAppCode != null && !"".equals(tempAppCode)) {
                    logger.info(bizSN + ", old appcode=" + appCode + "; new appcode=" + tempAppCode);
                    appCode = tempAppCode;
                }
            }
        }

        // A missing BizSN is answered with an empty BizSN; from the PersonName check on, the
        // caller's BizSN is echoed back.
        if (bizSN == null || "".equals(bizSN)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", "", "", "", "");
            return;
        }

        if (personName == null || "".equals(personName)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", bizSN, "", "", "");
            return;
        }

        if (personID == null || "".equals(personID)) {
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", bizSN, "", "", "");
            return;
        }

        // These values are declared outside the try so that the finally block can log whatever
        // stage was reached; ownBizsn is the server-side transaction code passed both to the photo
        // service and to the log.
        QryIDPhotoResponse qryIDPhotoResponse = null;
        AppInfoVO appInfo = null;
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        logger.info(bizSN + ": ownBizsn:" + ownBizsn);
        try {

            appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");

            // 判断应用是否可用，证书验证
            logger.info(bizSN + "find appcod");
            // The lookup uses the possibly remapped code, and appInfo stays null if no record
            // exists, which later stops insertAuthLog from writing anything.
            appInfo = appInfoService.findByAppCodeJdbc(appCode);
            if (appInfo == null) {
                writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
                        "");
                return;
            }
            // A missing record, a null status or any status other than STATUS_OK all return the
            // same code and message, so the caller cannot tell these cases apart.
            if (appInfo.getStatus() == null || appInfo.getStatus() != DictionaryConstant.STATUS_OK) {
                writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
                        "");
                return;
            }

            // 验证证书
            if (appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())) {
                writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN, personName, personID, "");
                return;
            }

            // The signature is checked over the UTF-8 bytes of the decoded, '+'-restored JSON,
            // using the certificate stored for the application and the algorithm name the caller
            // supplied.
            boolean verified = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(),
                    json.getBytes("UTF-8"), Base64.decode(signValue), signAlg);
            if (!verified) {
                writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN, personName, personID,
                        "");
                return;
            }

            // 应用是否有服务权限
            if (appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())) {
                writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
                        "");
                return;
            }

            // Holding some authorization type is not enough; the type must include the ID photo
            // query before the request goes further.
            verified = ReturnMsgUtil.containsAuthType(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO); // 是否包含服务权限
            if (!verified) {
                writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN, personName, personID,
                        "");
                return;
            }

            // 得到应用服务权限对应的证书类型
            Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);

            // IP白名单判断
            if (appInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN) {
                verified = checkAppIp(clientIp, appInfo.getAppId());
                if (!verified) {
                    writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN, personName,
                            personID, "");
                    return;
                }
            }

            // 计费鉴权
            String productCode = ConfigInfoUtil.getInstance()
                    .getValueFromData(ConfigInfoUtil.PRODUCT_CODE_QRYIDPHOTO);
            // The billing pre-check runs only when ParameterValidate.validateNull accepts the
            // configured product code and the application's bill flag equals 1; a nonzero result
            // code and its description are passed to the caller unchanged.
            if (ParameterValidate.validateNull(productCode)) {
                if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
                    IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                    ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
                    if (resultVO.getResultCode() != 0) {
                        logger.info("qryBillingAuth false");
                        // The response object is built so that the finally block logs this billing
                        // refusal with its code and description, because appInfo is already set.
                        qryIDPhotoResponse = new QryIDPhotoResponse();
                        qryIDPhotoResponse.setResult(resultVO.getResultCode());
                        qryIDPhotoResponse.setReturn(resultVO.getResultDesc());
                        writeResponse(response, resultVO.getResultCode(), resultVO.getResultDesc(), bizSN,
                                personName, personID, "");
                        return;
                    }
                }
            }

            logger.info(bizSN + ": enter qryIDPhoto");
            faceAuthService = (IFaceAuthService) ServiceBeanUtil.getBean("faceAuthService");
            // The service receives the parsed request unchanged, the literal 1, the server
            // transaction code, the application's numeric id and the allowed document types.
            qryIDPhotoResponse = faceAuthService.qryIDPhoto(qryIDPhotoRequest, 1, ownBizsn,
                    appInfo.getAppId(), idpTypes);

            // A null service result is reported as a system error, and because qryIDPhotoResponse
            // stays null, insertAuthLog writes no log entry.
            if (qryIDPhotoResponse == null) {
                logger.info(bizSN + ": qryIDPhotoResponse is null");
                writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID, "");
                return;
            }
            // Result 成功的时候，才计费
            if (qryIDPhotoResponse.getResult() == 0) {
                // 计费
                try {
                    if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
                        if (ParameterValidate.validateNull(productCode)) {
                            IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                            ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), ""); // 受理内容为空
                            if (resultVO.getResultCode() != 0) {
                                logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
                            } // 计费结束
                        }
                    }
                } catch (Exception e) {
                    logger.error("计费执行失败：", e);
                }
            }
            // On this path the name and ID in the reply, and in its signature, come from the
            // service response rather than from the request.
            writeResponse(response, qryIDPhotoResponse.getResult(), qryIDPhotoResponse.getReturn(), bizSN,
                    qryIDPhotoResponse.getPersonName(), qryIDPhotoResponse.getPersonID(),
                    qryIDPhotoResponse.getIDPhoto());
            logger.info(bizSN + ": return success");

        } catch (ServiceException e) {
            e.printStackTrace();
            writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID, "");
        } finally {
            // The finally block runs for every exit after the try begins, including the
            // application and signature rejections. Parameter errors returned before the try are
            // never logged.
            insertAuthLog(qryIDPhotoRequest, appInfo, qryIDPhotoResponse, clientIp, ownBizsn);
        }

    }

    /**
     * Initialization of the servlet. <br>
     *
     * @throws ServletException
     *             if an error occurs
     */
    public void init(ServletConfig config) throws ServletException {

    }

    /**
     * Writes one auth log row per request that reached the try block with both an application
     * record and a response. A missing record or a null service result means no row is written.
     */
    private void insertAuthLog(QryIDPhotoRequest qryIDPhotoRequest, AppInfoVO appInfo,
                               QryIDPhotoResponse qryIDPhotoResponse, String clientIp, String ownBizsn) {
        if (appInfo == null || qryIDPhotoResponse == null)
            return;

        AuthLogVO log = new AuthLogVO();
        log.setAppInfoVO(appInfo);
        log.setAppBizsn(qryIDPhotoRequest.getBizSN());
        log.setAuthType(DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
        log.setAuthTime(new Date());
        // Only the exact success code counts as success; any other code, including a billing
        // refusal, is stored as a failure with its raw code.
        if (qryIDPhotoResponse.getResult() == AuthErrorCode.success) {
            log.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            log.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        log.setOwnBizsn(ownBizsn);
        log.setRequestIp(clientIp);
        // The auth data joins ID number and name with '|', for example ID "P1" and name "N" give
        // "P1|N".
        log.setAuthData(qryIDPhotoRequest.getPersonID() + "|" + qryIDPhotoRequest.getPersonName());
        log.setResultCode(qryIDPhotoResponse.getResult() + "");
        log.setResultDesc(qryIDPhotoResponse.getReturn());
        log.setUserName(qryIDPhotoRequest.getPersonName());
        log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
        log.setPaperNo(qryIDPhotoRequest.getPersonID());
        log.setResultSource(qryIDPhotoResponse.getDataSource());
        log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

        authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
        try {
            UserInfoVO userInfo = null;
            // A user id of zero or less means the service supplied no user, so one is looked up by
            // document type, number and name. Otherwise a bare UserInfoVO carrying only the id is
            // attached.
            if (qryIDPhotoResponse.getUserId() <= 0) {
                userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                logger.debug(ownBizsn + ": find user before");
                userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
                logger.debug(ownBizsn + ": find user after");
            } else {
                userInfo = new UserInfoVO();
                userInfo.setUserId(qryIDPhotoResponse.getUserId());
            }
            log.setUserInfoVO(userInfo);
            logger.debug(qryIDPhotoRequest.getBizSN() + ": insert log before");
            authLogService.insertAuthLogJdbc(log);
            logger.debug(qryIDPhotoRequest.getBizSN() + ": insert log after");
        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }
    }

    /**
     * Builds, signs and writes the reply. The signed string joins Result, BizSN, PersonName,
     * PersonID and IDPhoto in that fixed order with '&'. For example, result 0, BizSN "B1", name
     * "N", ID "P" and no photo give "Result=0&BizSN=B1&PersonName=N&PersonID=P&IDPhoto=". A null
     * argument is concatenated as the text "null".
     */
    private void writeResponse(HttpServletResponse response, int result, String ret, String bizSN, String personName,
                               String personID, String IDPhoto) throws JsonGenerationException, JsonMappingException, IOException {
        logger.debug(bizSN + ": { Result: " + result + ", Retrun: " + ret + " }");
        String signAlg = "SHA1withRSA";

        // A null or blank photo becomes "", so the signed string and the JSON field carry the same
        // value.
        if (IDPhoto == null || IDPhoto.trim().equals(""))
            IDPhoto = "";

        String inData = "Result=" + result + "&BizSN=" + bizSN + "&PersonName=" + personName + "&PersonID=" + personID
                + "&IDPhoto=" + IDPhoto;
        String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);

        // Return and SignatureAlgorithm are sent in the JSON but are not part of the signed
        // string, so a client verifying the reply must rebuild the string from the five signed
        // fields only.
        JSONObject obj = new JSONObject();
        obj.put("Result", result);
        obj.put("Return", ret);
        obj.put("BizSN", bizSN);
        obj.put("PersonName", personName);
        obj.put("PersonID", personID);
        obj.put("IDPhoto", IDPhoto);
        obj.put("SignatureAlgorithm", signAlg);
        obj.put("SignatureValue", signValue);

        String ret2 = obj.toString();
        // The whole JSON text is URL-encoded, so a client must URL-decode the body before parsing
        // it; spaces arrive as '+'.
        ret2 = URLEncoder.encode(ret2, "UTF-8");

        logger.info(bizSN + ": qryIDPhotoResponse == " + ret2);

        PrintWriter pw = response.getWriter();
        pw.print(ret2);
        // Closing the writer ends the response body, which is why every call site returns or
        // finishes straight after writeResponse.
        pw.close();
    }

    /**
     * 白名单判断
     *
     * @param ip
     * @param appId
     * @return
     * @throws ServiceException
     */
    private boolean checkAppIp(String ip, int appId) throws ServiceException {

        // Access is granted only when an entry equals the client address character for character.
        // There are no ranges or patterns and no normalization beyond the earlier trim, and an
        // empty list denies every address.
        appIpService = (IAppIpService) ServiceBeanUtil.getBean("appIpService");
        List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
        boolean ret = false;
        for (int i = 0; i < ips.size(); i++) {
            String ip2 = ips.get(i);
            if (ip2.equals(ip)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public IAppIpService getAppIpService() {
        return appIpService;
    }

    public void setAppIpService(IAppIpService appIpService) {
        this.appIpService = appIpService;
    }

    public IFaceAuthService getFaceAuthService() {
        return faceAuthService;
    }

    public void setFaceAuthService(IFaceAuthService faceAuthService) {
        this.faceAuthService = faceAuthService;
    }

    public IAuthLogService getAuthLogService() {
        return authLogService;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

}
