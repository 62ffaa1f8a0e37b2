/*
 * Answers POST requests that check a name, card number, card type and nation against an identity
 * service, and replies in JSON. doPost has ReturnMsgUtil.verifyRequest authenticate and decode the
 * request, then parses the parameter string. It may answer from an error cache; otherwise it
 * validates the fields, takes a rate-limit slot, calls the identity service, caches failures,
 * issues a token on a match and bills the app. The finally block runs insertAuthLog and frees the
 * rate slot on every exit from the try block, including early returns. Service objects are looked
 * up by bean name inside the methods that use them.
 */
package com.garlator.controller.sp.openapi.idp.idcard;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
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

public class HongMaTaiController extends HttpServlet {

    private static Logger logger = org.apache.log4j.Logger.getLogger(HongMaTaiController.class);

    private IAuthLogService authLogService;

    private IIDPAuthService iDPAuthService;

    private IUserInfoService userInfoService;


    public HongMaTaiController() {
        super();
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    }

    /**
     * Both matches and mismatches go back in a success envelope, and the inner JSON "success"
     * field carries the outcome; parameter, rate-limit and system errors go back as failure
     * envelopes.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into HongMaTaiController.execute()...");

        // The request encoding has to be set before verifyRequest reads any parameters, or it has
        // no effect on their decoding.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        // The trimmed address is used twice: verifyRequest gets it, and insertAuthLog stores it as
        // the request IP.
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);

        /** 港澳台核验产品编码 */
        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_HongMaTai_CHECK);

        // A failure here returns before the try block, so neither the auth log nor the rate-limit
        // release in finally runs.
        ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK, productCode);
        if (!parametersVO.isResult()) {
            ReturnMsgUtil.writeResponse(response, parametersVO.getError());
            return;
        }

        // Keys that are missing from the parameter string leave these defaults in place. The empty
        // strings fail the checks below, but idType stays 0 and is never checked.
        String name = "";
        String idCard = "";
        Integer idType = 0;
        String nation = "";
        String transactionId = "";
        AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
        // This stays null until the service call returns. insertAuthLog skips writing while it is
        // null, so requests that stop earlier leave no auth log.
        IDPAuthResultVO idpAuthResultVO = null;
        // This becomes true only after record() has accepted the call. A rejected call therefore
        // never reaches removeRecord in finally.
        boolean rateRecorded = false;
        //本方交易流水号
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        try {
            String cert = appInfoVO.getAppCert();
            String data = parametersVO.getParams();
            // Only the text between the first and second "=" is kept, with no URL decoding. For
            // example, "name=a=b" yields the name "a".
            String[] datas = data.split("&");
            // Pairs are matched by their key followed by "=" at the start, and the last matching
            // pair wins. A pair without a value after "=" gives an empty value; a non-numeric
            // id_type throws here, and the outer catch reports a system error.
            for (int i = 0; i < datas.length; i++) {
                if (datas[i].startsWith("name=")) {
                    name = datas[i].split("=", -1)[1];
                }
                if (datas[i].startsWith("id_card=")) {
                    idCard = datas[i].split("=", -1)[1];
                }
                if (datas[i].startsWith("id_type=")) {
                    idType = Integer.parseInt(datas[i].split("=", -1)[1]);
                }
                if (datas[i].startsWith("transaction_id=")) {
                    transactionId = datas[i].split("=", -1)[1];
                }
                if (datas[i].startsWith("nation=")) {
                    nation = datas[i].split("=", -1)[1];
                }
            }

            // This string is the error-cache key, and it leaves out transaction_id. For example,
            // "auth_type=44&name=A&id_card=X&id_type=1&nation=N" covers one nation.
            StringBuffer params = new StringBuffer();
            params.append("auth_type").append("=").append(DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK);
            params.append("&").append("name").append("=").append(name);
            params.append("&").append("id_card").append("=").append(idCard);
            params.append("&").append("id_type").append("=").append(idType);
            params.append("&").append("nation").append("=").append(nation);

            // The app whose code equals the configured re-check code skips the cache lookup, so
            // its requests always reach the identity service.
            String result = null;
            String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
            if (!appInfoVO.getAppCode().equals(reCheckCode)) {
                result = APIErrorCacheManager.getInstance().get(params.toString());
            }

            // A hit returns the cached JSON before any field validation, rate limiting or service
            // call. It is returned even when transaction_id is missing, and it carries the bizNo
            // of the request that was first cached.
            if (result != null && !"".equals(result)) {
                logger.info(transactionId + ": HongMaTaiController error Cache hit");
                String returnMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, parametersVO.getEncType());
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }

            // Checks run in a fixed order: transaction_id present and within 64 characters, then
            // name, then id_card, then nation. The first failure ends the request.
            if (!ParameterValidate.validateNull(transactionId)) {
                // Error replies pass a null cert and encryption type 0, so unlike success replies
                // they are built without the app's cert.
                String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, return_msg);
                return;
            } else {
                logger.info("transactionId == " + transactionId);
                if (!ParameterValidate.validateStringLength(transactionId, 64)) {
                    String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, return_msg);
                    return;
                }
            }
            if (!ParameterValidate.validateNull(name)) {
                String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, return_msg);
                return;
            } else {
                logger.info(transactionId + ": name received");
            }

            if (!ParameterValidate.validateNull(idCard)) {
                String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, return_msg);
                return;
            } else {
                logger.info(transactionId + ": idCard received");
            }
            logger.info("idType == " + idType);
            if (!ParameterValidate.validateNull(nation)) {
                String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，国籍不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, return_msg);
                return;
            } else {
                logger.info("nation == " + nation);
            }

            // A rate limit of zero or less turns limiting off. With a positive limit, record() is
            // asked whether this app may make another call of this auth type.
            if (appInfoVO.getRateLimit() > 0) {
                boolean rateCheck = RateCacheManager.getInstance().record(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK, appInfoVO.getRateLimit());
                if (!rateCheck) {
                    String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfoVO.getRateLimit() + "次调用(每秒)", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, return_msg);
                    return;
                }
                rateRecorded = true;
            }

            logger.info(transactionId+": auth start:"+ownBizsn);
            // The bean is fetched on each request and stored in the instance field just before it
            // is used.
            iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            idpAuthResultVO = iDPAuthService.idCardAuthHongMaTai(name, idCard, idType, nation, 1, ownBizsn, appInfoVO.getAppId(), parametersVO.getIpdTypes());
            logger.info(transactionId+": auth finsh :"+ownBizsn);

            // A null result gets a system error, and because the field is still null, no auth log
            // is written.
            if (idpAuthResultVO == null) {
                String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, return_msg);
                return;
            } else {
                JSONObject jsonObject = new JSONObject();
                if (idpAuthResultVO.getVerify() == AuthStatusConstant.EQUAL||idpAuthResultVO.getVerify() == 5) {

                    // A match made by the re-check app deletes any cached failure for the same
                    // parameters. Other apps then stop receiving that cached failure.
                    if (appInfoVO.getAppCode().equals(reCheckCode)) {
                        APIErrorCacheManager.getInstance().remove(params.toString());
                    }
                    jsonObject.put("success", true);
                    // The token is both returned as "code" and cached together with the user id,
                    // idType and auth type, so that later calls can look it up.
                    String token = TokenGenerator.createToken();
                    jsonObject.put("code", token);
                    TokenBean tokenBean = new TokenBean();
                    tokenBean.setToken(token);
                    tokenBean.setIdType(idType);
                    tokenBean.setUserId(idpAuthResultVO.getUserId());
                    tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK);
                    TokenCacheManager.getInstance().put(token, tokenBean);
                    jsonObject.put("verify", AuthStatusConstant.EQUAL);
                    jsonObject.put("msg", "比对一致");
                    idpAuthResultVO.setVerify(AuthStatusConstant.EQUAL);
                } else {
                    jsonObject.put("success", false);
                    jsonObject.put("verify", idpAuthResultVO.getVerify());
                    jsonObject.put("msg", idpAuthResultVO.getDesc());
                }
                jsonObject.put("bizNo", ownBizsn);
                // A missing setting or "1" turns caching off. Otherwise, results other than EQUAL,
                // IDP_ERROR and 5 are cached under params. For example, a mismatch is stored, and
                // the next identical request from a non-re-check app gets this exact JSON back.
                String closeApiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
                if (closeApiErrorCache == null || "1".equals(closeApiErrorCache)) {

                } else if (!(idpAuthResultVO.getVerify() == AuthStatusConstant.EQUAL || idpAuthResultVO.getVerify() == AuthStatusConstant.IDP_ERROR||idpAuthResultVO.getVerify() == 5)) {
                    APIErrorCacheManager.getInstance().put(params.toString(), jsonObject.toString());
                }
                // Billing runs for every verify value except 100, and only when billCheck is 1 and
                // a product code is configured. Its errors are caught and logged here, so the
                // reply is not affected.
                if (idpAuthResultVO.getVerify() != 100) {
                    try {
                        if (appInfoVO.getBillCheck() != null && appInfoVO.getBillCheck() == 1 && productCode != null && !"".equals(productCode)) {
                            IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                            ResultVO resultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
                            if (resultVO.getResultCode() != 0) {
                                logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
                            }
                        }
                    } catch (Exception e) {
                        logger.error("计费执行失败：", e);
                    }
                }
                String return_msg = ReturnMsgUtil.getReturnMsg(true, "success", "success", jsonObject.toString(), cert, parametersVO.getEncType());
                ReturnMsgUtil.writeResponse(response, return_msg);
                return;
            }
        } catch (Exception e) {
            logger.error("Exception in IDCardController:", e);
            String return_msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, return_msg);
            return;
        } finally {
            // Logging runs before the rate slot is released. An exception thrown from
            // insertAuthLog other than ServiceException would leave the finally block before
            // removeRecord runs.
            insertAuthLog(transactionId, appInfoVO, idType, idpAuthResultVO, clientIp, ownBizsn);
            if (rateRecorded) {
                // The rate-limit slot taken by record() is released whenever it was taken.
                RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK);
            }
        }
    }


    /**
     * Builds one auth-log record from the app, the service result and the request data. A result
     * of EQUAL or 5 is recorded as success, and any other result as failure.
     */
    private void insertAuthLog(String transactionId, AppInfoVO appInfoVO, Integer idType, IDPAuthResultVO idpAuthResultVO, String clientIp, String ownBizsn) {
        // Either value being null means the request ended before a service result existed, so
        // nothing is logged.
        if (appInfoVO == null || idpAuthResultVO == null) {
            return;
        }

        AuthLogVO authLogVO = new AuthLogVO();
        authLogVO.setAppInfoVO(appInfoVO);
        authLogVO.setAppBizsn(transactionId);
        authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK);
        authLogVO.setAuthTime(new Date());
        if (idpAuthResultVO.getVerify() == AuthStatusConstant.EQUAL||idpAuthResultVO.getVerify() == 5) {
            authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        authLogVO.setOwnBizsn(ownBizsn);
        authLogVO.setRequestIp(clientIp);
        authLogVO.setResultSource(idpAuthResultVO.getDataSource());
        authLogVO.setResultCode(idpAuthResultVO.getResult() + "");
        authLogVO.setResultDesc(idpAuthResultVO.getDesc());
        authLogVO.setUserName(idpAuthResultVO.getUserName());
        authLogVO.setPaperType(idType);
        authLogVO.setPaperNo(idpAuthResultVO.getIdNo());
        // The org id is read through the app's organization object.
        authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());

        authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");

        try {
            UserInfoVO userInfoVO = null;
            authLogVO.setUserInfoVO(userInfoVO);
            logger.info(transactionId+": insert log before:"+ownBizsn);
            // The record is written through the JDBC insert of the auth-log service.
            authLogService.insertAuthLogJdbc(authLogVO);
            logger.info(transactionId+": insert log after:"+ownBizsn);
        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }


    }

    public void destroy() {
        super.destroy();
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
}
