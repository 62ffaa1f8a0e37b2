/*
 * Checks a person's name and ID number against a mobile number and against a bank card in one POST
 * request, and answers in JSON. doPost verifies the request, parses and validates the parameters,
 * and answers straight from the error-result cache when the same four values failed before;
 * otherwise it starts InvokeMobile and InvokeBank on their own threads. Both threads share one
 * IDPMABAuthResultVO: each runs its check, writes a detail log through insertAuthLog, then
 * publishes its result, while the request thread polls the holder every 500 ms for up to 55
 * seconds. Once both results are in, doPost combines them, issues a token on success, may cache a
 * failure and bills the app. Its finally block then writes a summary log naming the detail log ids
 * and releases the rate-limit slot.
 */
package com.garlator.controller.sp.openapi.idp.civil;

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
import com.garlator.security.algorithm.imple.soft.SoftHash;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IMulAuthLogInfoService;
import com.garlator.service.interfaces.IMulDetailAuthLogService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * No per-request state is kept in fields; each request lives in doPost locals and in the
 * IDPMABAuthResultVO it shares with its own two worker threads, so concurrent requests do not see
 * each other's data.
 */
public class CivilSysController extends HttpServlet {

    private static Logger logger = Logger.getLogger(CivilSysController.class);
    private ICivilUserInfoService civilUserInfoService;
    private IUserInfoService userInfoService;


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into CivilSysController.execute()...");
        // The request charset has to be set before any parameter is read, which happens inside
        // verifyRequest below.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);
        //计费标示
        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_MOBILE_BANK_AUTH);
        //验证请求的合法性
        ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD, productCode);
        // verifyRequest decides from the request, client IP, combined auth type and product code.
        // On failure its prepared error is written and the method returns before the try, so no
        // summary log is written and no rate slot is touched.
        if (!verify.isResult()) {
            ReturnMsgUtil.writeResponse(response, verify.getError());
            return;
        }

        //开始认证
        String userName = "";
        String idNo = "";
        String mobile = "";
        String bankNo = "";
        String transactionId = "";
        boolean rateRecorded = false;
        AppInfoVO appInfo = verify.getAppInfoVO();
        // Created before the try so the finally block can always read the detail log ids from it;
        // it is the only object handed to the worker threads.
        IDPMABAuthResultVO authResultVO = new IDPMABAuthResultVO();
        // This serial is returned to the client as bizNo and stored with the summary log; each
        // worker makes its own serial for its detail log.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        ResultVO resultVO = new ResultVO();
        // Starts as a failure (code 2) and becomes code 1 only on a combined success. The finally
        // block logs whatever it holds, so every early return after this point, such as a cached
        // answer or a validation error, is recorded as a failure.
        resultVO.setResultCode(2);
        resultVO.setResultDesc("认证失败！");
        try {
            String cert = appInfo.getAppCert();
            String data = verify.getParams();

            // Parameters are matched by their key followed by "=" at the start of the pair, and a
            // later pair with the same key overwrites an earlier one. A pair with an empty value
            // gives "", which the checks below reject.
            String[] datas = data.split("&");
            for (int i = 0; i < datas.length; i++) {
                if (datas[i].startsWith("name=")) {
                    // Only the text between the first and second "=" is kept, e.g. "name=a=b"
                    // yields "a".
                    userName = datas[i].split("=", -1)[1];
                }

                if (datas[i].startsWith("id_card=")) {
                    idNo = datas[i].split("=", -1)[1];
                }

                if (datas[i].startsWith("mobile_num=")) {
                    mobile = datas[i].split("=", -1)[1];
                }
                if (datas[i].startsWith("transaction_id=")) {
                    transactionId = datas[i].split("=", -1)[1];
                }
                if (datas[i].startsWith("bank_card=")) {
                    bankNo = datas[i].split("=", -1)[1];
                }
            }
            SoftHash hash = new SoftHash();
            StringBuffer params = new StringBuffer();
            //错误结果缓存的key
            params.append("name=").append(userName);
            params.append("&id_card=").append(idNo);
            params.append("&mobile_num=").append(mobile);
            params.append("&bank_card=").append(bankNo);
            // The key is the SHA-1 of the four values in fixed order, without transaction_id, so
            // the same name, ID, phone and card reach the same entry whatever transaction id is
            // sent. The digest bytes become a String with the platform default charset; the lookup
            // here and the put further down use this same String.
            String hashData = new String(hash.sha1Digest(params.toString().getBytes()));
            String result = APIErrorCacheManager.getInstance().get(hashData);
            // A hit is sent back as a normal success envelope, encrypted for the app like a fresh
            // answer. This happens before any parameter check or rate limit, and no check thread
            // is started.
            if (result != null && !"".equals(result)) {
                String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
                ReturnMsgUtil.writeResponse(response, success);
                return;
            }
            //验证参数的合法性
            boolean validateNull = ParameterValidate.validateNull(transactionId);
            if (!validateNull) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            boolean validateLength = ParameterValidate.validateStringLength(transactionId, 64);
            if (!validateLength) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info("transactionId == " + transactionId);
            validateNull = ParameterValidate.validateNull(userName);
            if (!validateNull) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info(transactionId + ": userName received");
            validateNull = ParameterValidate.validateNull(idNo);
            if (!validateNull) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info(transactionId + ": idNo received");
            boolean isIdCard = ParameterValidate.validateIdCard(idNo);
            if (!isIdCard) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            validateNull = ParameterValidate.validateNull(mobile);
            if (!validateNull) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info(transactionId + ": mobile received");
            boolean validateMobile = ParameterValidate.isMobile(mobile);
            if (!validateMobile) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }



            //验证是否大于最大并发限制
            if (appInfo.getRateLimit() > 0) {
                //超过最大并发限制直接返回，不再调用第三方接口
                boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), 6, appInfo.getRateLimit());
                // A rate limit of 0 or less skips the limiter. The result of record is kept so
                // that a rejected call, which returns just below, is not released in the finally
                // block.
                rateRecorded = limit;
                if (!limit) {
                    String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, error);
                    return;
                }
            }

            logger.info(transactionId + ": auth start:" + ownBizsn);
            // The attachment from verifyRequest is read as a list of at least two Integer arrays:
            // entry 0 goes to the mobile check and entry 1 to the bank check as their idpTypes.
            List<Integer[]> list = (List<Integer[]>) verify.getAttachInfo();
            //并行发送手机和银行卡认证请求

            Thread invokeMobile = new Thread(new InvokeMobile(authResultVO, userName, idNo, mobile, 1, appInfo.getAppId(), list.get(0), DictionaryConstant.AUTH_TYPE_MOBILE, transactionId, clientIp));
            Thread invokeBank = new Thread(new InvokeBank(authResultVO, userName, idNo, null, bankNo, 1, appInfo.getAppId(), list.get(1), DictionaryConstant.AUTH_TYPE_BANK, transactionId, clientIp));
            // Both threads start at once, though InvokeBank waits 500 ms before calling its
            // service. They are never joined, so after a timeout they keep running after the
            // response is written.
            invokeMobile.start();
            invokeBank.start();
            int count = 0;//等待时间，超过55秒则认为系统繁忙
            // Polls the two volatile result fields. Each worker sets its detail log id before
            // publishing its result, so once both are non-null, the log ids read in the finally
            // block are visible too. 110 waits of 500 ms give the 55-second limit; on timeout the
            // answer is a system error and the summary log may hold fewer ids.
            while (authResultVO == null || authResultVO.getBankAuthResultVO() == null || authResultVO.getMobileAuthResultVO() == null) {
                //等待500毫秒
                Thread.sleep(500);
                count++;
                if (count >= 110) {
                    String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, error);
                    return;
                }
            }
            logger.info(transactionId + ": auth finsh :" + ownBizsn);
            if (authResultVO == null) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                resultVO.setResultDesc("系统错误");
                return;
            }
            IDPAuthResultVO mobileAuthResultVO = authResultVO.getMobileAuthResultVO();
            IDPAuthResultVO bankAuthResultVO = authResultVO.getBankAuthResultVO();
            // Success needs EQUAL from both sides, and the user id comes from the mobile result.
            // Any other pairing, including IDP_ERROR on either side, becomes verify 2.
            if (mobileAuthResultVO.getVerify() == AuthStatusConstant.EQUAL && bankAuthResultVO.getVerify() == AuthStatusConstant.EQUAL) {
                authResultVO.setUserId(mobileAuthResultVO.getUserId());
                authResultVO.setVerify(AuthStatusConstant.EQUAL);
            } else {
                authResultVO.setVerify(2);
            }

            JSONObject object = new JSONObject();
            object.put("bizNo", ownBizsn);
            if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
                object.put("success", true);
                // The token is returned to the client as code and cached in TokenCacheManager
                // under itself, together with the user id and the combined auth type.
                String code = TokenGenerator.createToken();
                object.put("code", code);
                TokenBean bean = new TokenBean();
                bean.setToken(code);
                bean.setUserId(authResultVO.getUserId());
                bean.setAuthType(DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD);
                TokenCacheManager.getInstance().put(code, bean);
                resultVO.setResultCode(1);
                resultVO.setResultDesc("认证成功");
            } else {
                object.put("success", false);
                // The failure text joins both descriptions as "手机认证：X;;银行卡认证：Y" and goes into the
                // summary log, not into the response.
                resultVO.setResultDesc("手机认证：" + mobileAuthResultVO.getDesc() + ";;" + "银行卡认证：" + bankAuthResultVO.getDesc());
            }
            object.put("verify", authResultVO.getVerify());
            object.put("msg", null);
            // The per-side codes and messages are returned on both success and failure, so the
            // response shows which check failed.
            object.put("phone_code", mobileAuthResultVO.getVerify());
            object.put("phone_message", mobileAuthResultVO.getDesc());
            object.put("bankcard_code", bankAuthResultVO.getVerify());
            object.put("bankcard_message", bankAuthResultVO.getDesc());

            String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
            // A result is cached only when the switch is present and not "1", the combined verify
            // is not EQUAL, IDP_ERROR or 3, and neither side reported IDP_ERROR. A service error
            // is therefore never cached. A cached failure answers every later request with the
            // same four values at the lookup above.
            if (apiErrorCache != null && !"1".equals(apiErrorCache) && (authResultVO.getVerify() != AuthStatusConstant.EQUAL) && authResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && authResultVO.getVerify() != 3
                    && mobileAuthResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && bankAuthResultVO.getVerify() != AuthStatusConstant.IDP_ERROR) {
                APIErrorCacheManager.getInstance().put(hashData, object.toString());
            }

            // Billing runs for any combined verify other than 100, passed or failed, and only for
            // apps with billCheck 1 and a non-empty product code. Billing errors are logged and
            // swallowed, so the client still gets its answer.
            if (authResultVO.getVerify() != 100) {
                //进行计费
                try {
                    if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
                        if (productCode != null && !"".equals(productCode)) {
                            IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                            ResultVO resultVO2 = billService.billAuth(productCode, appInfo.getAppCode(), "");
                            if (resultVO2.getResultCode() != 0) {
                                logger.error("计费执行失败：" + resultVO2.getResultCode() + "," + resultVO2.getResultDesc());
                            }
                        }

                    }
                } catch (Exception e) {
                    logger.error("计费执行失败：", e);
                }
            }

            // The JSON is always wrapped as a success envelope with the app's cert and encryption
            // type; the success flag inside the JSON carries the real outcome.
            String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
            ReturnMsgUtil.writeResponse(response, success);
            return;
        } catch (Exception e) {
            logger.error("Exception in MobileController:", e);
            String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, error);
            resultVO.setResultDesc("系统错误");
            return;
        } finally {
            // Joins the non-zero detail log ids: mobile 12 and bank 34 give "12,34", mobile 0 and
            // bank 34 give "34", and both 0 give "".
            String authLogIds = "";
            if (authResultVO.getMobileLogId() != 0) {
                authLogIds += authResultVO.getMobileLogId();
            }
            if (authResultVO.getBankLogId() != 0) {
                if (!authLogIds.equals("")) {
                    authLogIds += "," + authResultVO.getBankLogId();
                } else {
                    authLogIds += authResultVO.getBankLogId();
                }
            }
            // The summary log is written before the rate slot is released. Values the request did
            // not send are logged as empty strings.
            insertMulAuthLog(
                    transactionId, ownBizsn, idNo, userName,
                    appInfo, resultVO, authLogIds, DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD, mobile);

            //处理完成后减去处理数
            if (rateRecorded) {
                // Runs only when record was called and accepted this request.
                RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), 6);
            }
        }
    }

    @Override
    public void init(ServletConfig config) throws ServletException {

    }

    /**
     * Holder for one request, written by the two worker threads and read by the request thread.
     * Only the two result fields are volatile. Each log id is written before its matching result,
     * and userId and verify are set only by the request thread after both results are seen.
     */
    public static class IDPMABAuthResultVO {
        private volatile IDPAuthResultVO mobileAuthResultVO;
        private volatile IDPAuthResultVO bankAuthResultVO;
        private int userId;
        private int verify;//1:认证成功 2:认证失败

        public IDPAuthResultVO getMobileAuthResultVO() {
            return mobileAuthResultVO;
        }

        public void setMobileAuthResultVO(IDPAuthResultVO mobileAuthResultVO) {
            this.mobileAuthResultVO = mobileAuthResultVO;
        }

        public IDPAuthResultVO getBankAuthResultVO() {
            return bankAuthResultVO;
        }

        public void setBankAuthResultVO(IDPAuthResultVO bankAuthResultVO) {
            this.bankAuthResultVO = bankAuthResultVO;
        }

        private int mobileLogId;
        private int bankLogId;

        public int getMobileLogId() {
            return mobileLogId;
        }

        public void setMobileLogId(int mobileLogId) {
            this.mobileLogId = mobileLogId;
        }

        public int getBankLogId() {
            return bankLogId;
        }

        public void setBankLogId(int bankLogId) {
            this.bankLogId = bankLogId;
        }

        public int getVerify() {
            return verify;
        }

        public void setVerify(int verify) {
            this.verify = verify;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

    }

    /**
     * Runs the ID-number and mobile check, then writes a detail log and publishes the result while
     * holding the lock on the shared result.
     */
    public static class InvokeMobile implements Runnable {
        public IDPMABAuthResultVO authResultVO;
        public String userName;
        public String idNo;
        public String mobile;
        public int idType;//证件类型
        public int dataSource;
        public Integer appId;
        public Integer[] idpTypes;
        public Integer authType;
        public String bizSn;
        public String clentIp;

        public InvokeMobile(
                IDPMABAuthResultVO authResultVO,
                String userName,
                String idNo,
                String mobile,
                int dataSource,
                Integer appId,
                Integer[] idpTypes,
                Integer authType,
                String bizSn,
                String clientIp) {
            this.authResultVO = authResultVO;
            this.userName = userName;
            this.idNo = idNo;
            this.mobile = mobile;
            this.dataSource = dataSource;
            this.appId = appId;
            this.idpTypes = idpTypes;
            this.authType = authType;
            this.bizSn = bizSn;
            this.clentIp = clientIp;
        }

        public void run() {
            logger.info("enter into mobile auth thread");
            // Each check gets its own serial for the service call and its detail log; the
            // request's transaction id is logged as the app serial.
            String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
            //进行身份证与手机号的验证
            IIDPAuthService iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            IDPAuthResultVO resultVO = new IDPAuthResultVO();
            try {
                // If this call throws, the empty result created above is filled in as
                // civil_system_error with IDP_ERROR instead.
                resultVO = iDPAuthService.mobileAuth(this.userName, this.idNo, this.mobile, this.idType, 1,
                        ownBizsn, this.appId, this.idpTypes, 6, null, null);
            } catch (Exception e) {
                logger.error("mobile auth error", e);
                resultVO.setResult(AuthErrorCode.civil_system_error);
                resultVO.setDesc("调用接口异常！");
                resultVO.setVerify(AuthStatusConstant.IDP_ERROR);
            }
            // The result is published after the detail log is written, so mobileLogId is set
            // before the request thread goes on.
            synchronized (authResultVO) {
                // A civil_system_error result gets no detail log, so its id stays 0 and is left
                // out of the summary's id list.
                if (resultVO.getResult() != AuthErrorCode.civil_system_error) {
                    AppInfoVO appInfo = new AppInfoVO();
                    appInfo.setAppId(appId);
                    try {
                        int detailId = insertAuthLog(bizSn, this.mobile, null, appInfo, resultVO, clentIp, ownBizsn, this.authType);
                        authResultVO.setMobileLogId(detailId);
                    } catch (ServiceException e) {
                        logger.error("mobile auth record fail");
                    }
                }
                authResultVO.setMobileAuthResultVO(resultVO);
                logger.info("leave mobile auth thread");
            }
        }
    }

    /**
     * Same flow as InvokeMobile but for the ID and bank card check, with a 500 ms delay first. The
     * detail log is written in a finally block, before the result is published under the holder's
     * lock.
     */
    public static class InvokeBank implements Runnable {
        public IDPMABAuthResultVO authResultVO;
        public String userName;
        public String idNo;
        public String bankNo;
        public int dataSource;
        public Integer appId;
        public Integer[] idpTypes;
        public Integer authType;
        public String bizSn;
        public String clentIp;

        public InvokeBank(
                IDPMABAuthResultVO authResultVO,
                String userName,
                String idNo,
                String mobile,
                String bankNo,
                int dataSource,
                Integer appId,
                Integer[] idpTypes,
                Integer authType,
                String bizSn,
                String clientIp) {
            this.authResultVO = authResultVO;
            this.userName = userName;
            this.idNo = idNo;
            this.dataSource = dataSource;
            this.appId = appId;
            this.idpTypes = idpTypes;
            this.bankNo = bankNo;
            this.authType = authType;
            this.bizSn = bizSn;
            this.clentIp = clientIp;
        }

        public void run() {
            logger.info("enter into bank auth thread");
            try {
                //等待500毫秒
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                // An interrupt only cuts the delay short; the bank check still runs.
                e1.printStackTrace();
            }
            String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
            //进行身份证与银行卡的验证
            IIDPAuthService iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            IDPAuthResultVO resultVO = new IDPAuthResultVO();
            try {
                resultVO = iDPAuthService.bankAuth(this.userName, this.idNo, null, this.bankNo,
                        1, ownBizsn, this.appId, this.idpTypes, 7, null, null, null);
            } catch (Exception e) {
                logger.error("bank auth error", e);
                resultVO.setResult(AuthErrorCode.civil_system_error);
                resultVO.setDesc("调用接口异常！");
                resultVO.setVerify(AuthStatusConstant.IDP_ERROR);
            } finally {
                // Being in finally, this also runs after the catch, but the civil_system_error set
                // there skips the log. It comes before the publish below, so the log id is in
                // place when the request thread sees the result.
                if (resultVO.getResult() != AuthErrorCode.civil_system_error) {
                    AppInfoVO appInfo = new AppInfoVO();
                    appInfo.setAppId(appId);
                    try {
                        int detailId = insertAuthLog(bizSn, null, bankNo, appInfo, resultVO, clentIp, ownBizsn, this.authType);
                        authResultVO.setBankLogId(detailId);
                    } catch (ServiceException e) {
                        logger.error("bank auth record fail");
                    }
                }
            }
            synchronized (authResultVO) {
                authResultVO.setBankAuthResultVO(resultVO);
                logger.info("leave bank auth thread");
            }
        }
    }

    /**
     * Writes one detail log row for a single check and returns its id. It returns 0 when appInfo
     * or the result is null or the insert raises a ServiceException. Callers pass either mobile or
     * bankNo and null for the other, and that value becomes authData; if both were given, bankNo
     * would win because it is set last.
     */
    public static int insertAuthLog(
            String bizSN,
            String mobile,
            String bankNo,
            AppInfoVO appInfo,
            IDPAuthResultVO authResultVO,
            String clientIp,
            String ownBizsn,
            Integer authType
    ) throws ServiceException {
        if (appInfo == null) {
            return 0;
        } else if (authResultVO == null) {
            return 0;
        }
        MulDetailAuthLogVO log = new MulDetailAuthLogVO();
        log.setAppInfoVO(appInfo);
        log.setAuthTypeKind(DictionaryConstant.AUTH_TYPE_KIND_UNION);
        log.setAppBizsn(bizSN);
        log.setAuthType(authType);
        log.setAuthTime(new Date());
        // The row counts as success only for EQUAL; IDP_ERROR and every other code are stored as
        // failure, together with the service's own result code and description.
        if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
            log.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            log.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        log.setOwnBizsn(ownBizsn);
        log.setRequestIp(clientIp);
        log.setResultSource(authResultVO.getDataSource());
        if (mobile != null) {
            log.setAuthData(mobile);
        }
        if (bankNo != null) {
            log.setAuthData(bankNo);
        }
        log.setResultCode(authResultVO.getResult() + "");
        log.setResultDesc(authResultVO.getDesc());
        // Name and ID number come from the service result, not from the request, and feed the user
        // lookup below.
        log.setUserName(authResultVO.getUserName());
        log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
        log.setPaperNo(authResultVO.getIdNo());
        log.setMobilephone(mobile);
        if (appInfo.getOrganizationInfoVO() != null) {
            log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
        }
        IMulDetailAuthLogService authLogService = (IMulDetailAuthLogService) ServiceBeanUtil.getBean("mulDetailAuthLogService");
        IUserInfoService userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
        try {
            UserInfoVO userInfo = null;
            // A positive user id from the result is used directly. Otherwise the user is looked up
            // by ID-card type, number and name, and whatever the lookup returns, null included, is
            // set on the log.
            if (authResultVO.getUserId() <= 0) {
                userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                logger.info(bizSN + ": find user before:" + ownBizsn);
                userInfo = userInfoService.findByPaperNoJdbc(
                        log.getPaperType(),
                        log.getPaperNo(),
                        log.getUserName());
                logger.info(bizSN + ": find user after:" + ownBizsn);
            } else {
                userInfo = new UserInfoVO();
                userInfo.setUserId(authResultVO.getUserId());
            }
            log.setUserInfoVO(userInfo);
            logger.info(bizSN + ": insert log before:" + ownBizsn);
            int detailId = authLogService.insertMulDetailAuthLogJdbc(log);
            logger.info(bizSN + ": insert log after:" + ownBizsn);
            return detailId;
        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }
        return 0;
    }

    /**
     * Writes the summary row for the whole request and returns its primary key, or 0 when appInfo
     * is null or the add fails. The row is a success only when resultVO holds code 1, and
     * authLogId is the comma-joined detail id list built in doPost.
     */
    private int insertMulAuthLog(
            String appBizNo,
            String ownBizsn,
            String idNo,
            String userName,
            AppInfoVO appInfo,
            ResultVO resultVO,
            String authLogId,
            int authType,
            String mobile
    ) {
        if (appInfo == null) {
            return 0;
        }
        MulAuthLogInfoVO log = new MulAuthLogInfoVO();
        // The paper type here is the literal 1, while detail rows use CARD_TYPE_ID.
        log.setMulAuthLogType(1);
        log.setAppInfoVO(appInfo);
        log.setAuthLogType(authType);
        log.setAppBizsn(appBizNo);
        log.setAuthTime(new Date());
        log.setAuthLogIds(authLogId);
        if (resultVO.getResultCode() == 1) {
            log.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            log.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        log.setResultDesc(resultVO.getResultDesc());
        log.setOwnBizsn(ownBizsn);
        log.setUserName(userName);
        log.setPaperType(Integer.parseInt("1"));
        log.setPaperNo(idNo);
        log.setMobilePhone(mobile);

        IMulAuthLogInfoService mulAuthLogInfoService = (IMulAuthLogInfoService) ServiceBeanUtil.getBean("mulAuthLogInfoService");
        IUserInfoService userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");

        try {
            // The user is looked up only when both ID number and name are non-blank; requests that
            // sent either one empty are logged without a user.
            if (StringUtils.isNotBlank(idNo) && StringUtils.isNotBlank(userName)) {
                UserInfoVO userInfoVO = userInfoService.findByPaperNoJdbc(Integer.parseInt("1"), idNo, userName);
                if (userInfoVO != null) {
                    log.setUserInfoVO(userInfoVO);
                }
            }
            ResultVO res = mulAuthLogInfoService.add(log);
            // A result code other than 1 is turned into a ServiceException that the catch below
            // maps to 0, so a rejected add and a thrown ServiceException both return 0.
            if (res.getResultCode() != 1) {
                logger.error("记录日志失败!");
                throw new ServiceException();
            }
            return Integer.parseInt(String.valueOf(res.getPk()));
        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }
        return 0;
    }

    /**
     * Builds an unencrypted error envelope whose biz_response holds the overall code plus the
     * phone and bank card codes. The three messages are URL-encoded as UTF-8, so a space becomes
     * "+", while the codes go in unchanged.
     */
    private String getErrorReturnMsg(
            boolean ret, String code, String msg,
            String mobileCode, String mobileMessgae,
            String bankCode, String bankMessgae
    ) throws UnsupportedEncodingException {
        JSONObject error = new JSONObject();
        error.put("encrypted", false);
        JSONObject biz = new JSONObject();
        biz.put("success", false);
        biz.put("error_code", code);
        biz.put("error_message", URLEncoder.encode(msg, "UTF-8"));
        biz.put("phone_code", mobileCode);
        biz.put("phone_message", URLEncoder.encode(mobileMessgae, "UTF-8"));
        biz.put("bankcard_code", bankCode);
        biz.put("bankcard_message", URLEncoder.encode(bankMessgae, "UTF-8"));
        error.put("biz_response", biz);
        String result = error.toString();
        logger.info("return error msg = " + result);
        return result;
    }

    public static void main(String[] args) throws InterruptedException {
    }
}
