/*
 * Authenticates a caller-supplied youtu token against the IDP auth service and returns a JSON
 * verdict wrapped by ReturnMsgUtil with the app's certificate and encryption type. After the
 * common request check, doPost parses token, client_type, transaction_id and appid from the
 * parameter string, validates them, takes a per-app rate-limit slot and calls youtuAuth. A
 * successful verification issues a new code that is stored in TokenCacheManager with the user id.
 * Some failed results are cached by token, so a repeat request is answered without calling the
 * IDP. Every path that enters the try block ends in the finally block, which writes an auth log
 * when an IDP result exists and releases the rate-limit slot if one was taken.
 */
package com.garlator.controller.sp.openapi.idp.youtu;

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

public class YoutuController extends HttpServlet {
    private static final long serialVersionUID = -492656701115326829L;
    private static Logger logger = Logger.getLogger(YoutuController.class);

    /**
     * The service fields are looked up from ServiceBeanUtil while a request is handled, not in
     * init, which is left empty.
     */
    private IAuthLogService authLogService;
    private IIDPAuthService iDPAuthService;
    private IUserInfoService userInfoService;

    @Override
    public void init(ServletConfig config) throws ServletException {
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into YoutuController.execute()...");
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        // The trimmed client IP is used both for the request check and for the auth log row.
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);

        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_WECHAT_YOUTU);

        // verifyRequest yields the app info, the parameter string and the encryption type. If it
        // fails, only its prepared error is written, so no log is inserted and no rate record is
        // touched.
        ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_YOUTU, productCode);
        if (!verify.isResult()) {
            ReturnMsgUtil.writeResponse(response, verify.getError());
            return;
        }

        String token = "";
        String clientType = "";
        String transactionId = "";
        String youtuAppid = "";

        AppInfoVO appInfo = verify.getAppInfoVO();

        IDPAuthResultVO authResultVO = null;
        // Set only after record succeeds, so the finally block never removes a rate record that
        // this request did not add.
        boolean rateRecorded = false;

        // Created before the try block so that the response, the log lines and the auth log in
        // finally all share one business serial.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");

        try {

            String cert = appInfo.getAppCert();
            String data = verify.getParams();

            String[] datas = data.split("&");

            for (int i = 0; i < datas.length; i++) {
                // Keys are matched by prefix and a later duplicate overwrites an earlier one.
                // split with limit 2 keeps any '=' inside a value. Braces are removed from the
                // token, so "token={ab=c}" becomes "ab=c".
                if (datas[i].startsWith("token="))
                    token = datas[i].split("=", 2)[1].replace("{", "").replace("}", "");
                if (datas[i].startsWith("client_type="))
                    clientType = datas[i].split("=", 2)[1];
                if (datas[i].startsWith("transaction_id="))
                    transactionId = datas[i].split("=", 2)[1];
                if (datas[i].startsWith("appid="))
                    youtuAppid = datas[i].split("=", 2)[1];
			}

            // The string "auth_type=<type>&token=<token>" is the failure-cache key, and the same
            // key is used for lookup, removal and storage below.
            StringBuffer params = new StringBuffer();
            params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_YOUTU);
            params.append("&token=").append(token);

            // A failed result cached for the same token is returned directly, except for the re-check app
            String result = null;
            // The re-check app skips the lookup, so it always reaches the IDP. On success, its
            // cached failure for this token is removed.
            String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
            if (!appInfo.getAppCode().equals(reCheckCode)) {
                result = APIErrorCacheManager.getInstance().get(params.toString());
            }
            // A cache hit returns before parameter validation and rate limiting. authResultVO
            // stays null, so no auth log is written.
            if (result != null && !"".equals(result)) {
                String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
                ReturnMsgUtil.writeResponse(response, success);
                return;
            }

            logger.info("token == " + (token.isEmpty() ? "" : "***"));
            // Each check writes parameter_invalid and returns before any rate slot is taken. They
            // run in a fixed order: transactionId, its 64-character limit, token, clientType, then
            // appid.
            if (!ParameterValidate.validateNull(transactionId)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            if (!ParameterValidate.validateStringLength(transactionId, 64)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info("transactionId == " + transactionId);

            if (!ParameterValidate.validateNull(token)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端授权后返回的token不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            if (!ParameterValidate.validateNull(clientType)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，获取clientType客户端类型不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            if (!ParameterValidate.validateNull(youtuAppid)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，获取youtuAppid微信应用id不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            // Limiting applies only to a positive rateLimit. When record returns false, the
            // request is rejected without taking a slot, so rateRecorded stays false.
            if (appInfo.getRateLimit().intValue() > 0) {
                boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_YOUTU, appInfo.getRateLimit());
                if (!limit) {
                    String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, error);
                    return;
                }
                rateRecorded = true;
            }

            logger.info(transactionId + ": ownBizsn:" + ownBizsn);

            iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");

            // The returned status, description, user id, name, ID number and data source feed both
            // the response and the auth log.
            authResultVO = iDPAuthService.youtuAuth(token, clientType, 1, ownBizsn, appInfo.getAppId(), youtuAppid, 13, null, null);

            logger.info(transactionId + ": youtu auth after:" + ownBizsn);
            
            // A null result gives a system error, and finally skips the log because authResultVO
            // is null.
            if (authResultVO == null) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            JSONObject object = new JSONObject();
            // On EQUAL the caller receives a fresh code, not user data. The cached TokenBean links
            // that code to the user id and auth type.
            if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
                if (appInfo.getAppCode().equals(reCheckCode)) {
                    APIErrorCacheManager.getInstance().remove(params.toString());
                }

                object.put("success", true);
                String retcode = TokenGenerator.createToken();
                object.put("code", retcode);

                TokenBean bean = new TokenBean();
                bean.setToken(retcode);
                bean.setUserId(authResultVO.getUserId());
                bean.setAuthType(DictionaryConstant.AUTH_TYPE_YOUTU);

                TokenCacheManager.getInstance().put(retcode, bean);
            } else {
                object.put("success", false);
            }
            object.put("bizNo", ownBizsn);
            object.put("verify", authResultVO.getVerify());
            object.put("msg", authResultVO.getDesc());

            // A result is cached only when the config flag exists and is not "1", and the status
            // is neither EQUAL nor IDP_ERROR. For example, with flag "0" and a mismatch verdict,
            // the next request with the same token gets this JSON back directly, while IDP errors
            // are retried.
            String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
            if (apiErrorCache != null && !"1".equals(apiErrorCache) && authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR) {
                APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
            }

            // Billing runs for every status except 100, and only when billCheck is 1 and a product
            // code is configured. A billing failure is logged and never changes the response.
            if (authResultVO.getVerify() != 100) {
                try {
                    if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1 && productCode != null && !"".equals(productCode)) {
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
            String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
            ReturnMsgUtil.writeResponse(response, success);
            return;

        } catch (Exception e) {
            // Any exception, including one from parsing or the IDP call, returns a generic system
            // error, and finally still runs.
            logger.error("Exception in YoutuController:", e);
            String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, error);
            return;
        } finally {
            // finally also runs after the early returns inside try. Those returns happen before
            // the rate record or before authResultVO is set, so they neither log nor release.
            insertAuthLog(transactionId, token, appInfo, authResultVO, clientIp, ownBizsn);

            if (rateRecorded) {
                RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_YOUTU);
            }
        }

    }

    /**
     * Writes one auth log row per IDP result. The row is a success only for EQUAL, the paper type
     * is fixed to an ID card, and a user is linked only when userId is greater than 0. A
     * ServiceException during insert is logged and swallowed, since the response has already been
     * written.
     */
    private void insertAuthLog(String bizSN, String code, AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
        if (appInfo == null || authResultVO == null) {
            return;
        }

        AuthLogVO log = new AuthLogVO();
        log.setAppInfoVO(appInfo);
        log.setAppBizsn(bizSN);
        log.setAuthType(DictionaryConstant.AUTH_TYPE_YOUTU);
        log.setAuthTime(new Date());
        if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
            log.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            log.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        log.setOwnBizsn(ownBizsn);
        log.setRequestIp(clientIp);
        log.setResultSource(authResultVO.getDataSource());
        log.setAuthData(code);
        // The numeric result is turned into a string by concatenation, so 0 is stored as "0".
        log.setResultCode(authResultVO.getResult() + "");
        log.setResultDesc(authResultVO.getDesc());

        log.setUserName(authResultVO.getUserName());
        log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
        log.setPaperNo(authResultVO.getIdNo());

        log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

        authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
        try {
            UserInfoVO userInfo = null;
            if (authResultVO.getUserId() > 0) {
                userInfo = new UserInfoVO();
                userInfo.setUserId(authResultVO.getUserId());
            }
            log.setUserInfoVO(userInfo);
            
            logger.info(bizSN + ": insert log before:" + ownBizsn);
            
            authLogService.insertAuthLogJdbc(log);
            
            logger.info(bizSN + ": insert log after:" + ownBizsn);

        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }
    }

}
