/*
 * Serves HTTP POST bank-card identity checks for callers whose client type is alipay or wechat.
 * doPost verifies the caller through ReturnMsgUtil, parses the ampersand-separated parameter
 * string, validates each field in turn, applies the per-app rate limit, and calls the bank check
 * on the identity service, reusing a business number and face photo cached under the ID number
 * when one is present. On a match it caches a token with the person's details, queues the user
 * data for asynchronous saving and clears the face entry. The JSON reply carries the business
 * number, the verify status and its description. Once the try block is entered, the finally block
 * writes an auth log when a service result exists and hands back the rate-limit slot.
 */
package com.garlator.controller.sp.openapi.idp.bank;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.facecache.FaceBean;
import com.garlator.common.facecache.FaceCacheManager;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoQueueVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * The two service fields are filled from ServiceBeanUtil inside the request path, not in init.
 */
public class BankAppletController extends HttpServlet {
    private static final Logger logger = Logger.getLogger(BankAppletController.class);
    private IIDPAuthService iDPAuthService;
    private IAuthLogService authLogService;

    /**
     * GET does no work and writes nothing; the whole check runs in doPost.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    }

    /**
     * Every return inside the try below still runs the finally block, so each exit after the
     * caller check, including validation failures, reaches insertAuthLog and the rate-limit
     * release.
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into BankAppletController");

        // The request encoding only takes effect if it is set before the parameters are first
        // read, so it has to stay ahead of verifyRequest.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);

        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_BANK);

        //校验请求
        ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_BANK, productCode);
        // A rejected caller gets the error text built by verifyRequest and returns before the try,
        // so neither the log nor the rate limit is touched.
        if (!verify.isResult()) {
            ReturnMsgUtil.writeResponse(response, verify.getError());
            return;
        }

        String name = "";
        String idCard = "";
        String mobileNum = "";
        String bankCard = "";
        String clientType = "";
        String transactionId = "";//商户客户端唯一标识
        // A fresh business number is made here and replaced at the face-cache lookup when an
        // earlier face step stored one for the same ID number.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        IDPAuthResultVO authResultVO = null;
        // Set only after RateCacheManager accepts a record, so finally never releases a slot this
        // request did not take.
        boolean rateRecorded = false;
        AppInfoVO appInfo = verify.getAppInfoVO();//获取到当前调用方
        // The certificate and the encryption type from verify are used only for the success reply;
        // error replies pass null and 0.
        String cert = appInfo.getAppCert();
        String data = verify.getParams();
        try {
            // Each pair is matched by its key followed by "=" at the start of its text, so a
            // value cannot select another field. A repeated key overwrites the earlier value,
            // so the last one wins.
            String[] datas = data.split("&");

            for (int i = 0; i < datas.length; i++) {
                if (datas[i].startsWith("id_card=")) {
                    try {
                        // This keeps only the text between the first and second "=". A pair with
                        // nothing after "=" gives "", which the empty checks below then reject.
                        idCard = datas[i].split("=", -1)[1];
                    } catch (Exception e) {
                        logger.error("get idCard", e);
                    }
                } else if (datas[i].startsWith("name=")) {
                    try {
                        name = datas[i].split("=", -1)[1];
                    } catch (Exception e) {
                        logger.error("get name", e);
                    }
                } else if (datas[i].startsWith("mobile_num=") || datas[i].startsWith("mobile=")) {
                    try {
                        mobileNum = datas[i].split("=", -1)[1];
                    } catch (Exception e) {
                        logger.error("get mobileNum", e);
                    }
                } else if (datas[i].startsWith("client_type=")) {
                    // Unlike the other fields, this one has no inner try. A bare "client_type="
                    // gives "", which the empty check below rejects.
                    clientType = datas[i].split("=", -1)[1];
                } else if (datas[i].startsWith("bank_card=")) {
                    try {
                        bankCard = datas[i].split("=", -1)[1];
                    } catch (Exception e) {
                        logger.error("get bankCard", e);
                    }
                } else if (datas[i].startsWith("transaction_id=")) {
                    try {
                        transactionId = datas[i].split("=", -1)[1];
                    } catch (Exception e) {
                        logger.error("get transaction_id", e);
                    }
                }
            }
            // Each check below treats a false result from validateNull as a missing value, answers
            // parameter_invalid and stops at the first problem, in this order: transaction id,
            // name, ID card presence and format, mobile, client type, bank card.
            if (!ParameterValidate.validateNull(transactionId)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // The limit comes from Constant.TRANSACTION_ID_LENGTH while the message text names 64,
            // so the two have to be changed together.
            if (transactionId.length() > Constant.TRANSACTION_ID_LENGTH) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识长度不能大于64位", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            // * 验证传入的用户身份信息是否完整
            if (!ParameterValidate.validateNull(name)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户姓名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // Only the transaction id and the fact that a field arrived are logged here, not the
            // personal values.
            logger.info(transactionId + ": name received");
            if (!ParameterValidate.validateNull(idCard)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info(transactionId + ": idCard received");
            // 验证身份证号
            if (!ParameterValidate.validateIdCard(idCard)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码格式错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            if (!ParameterValidate.validateNull(mobileNum)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info(transactionId + ": mobileNum received");
            if (!ParameterValidate.validateNull(clientType)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端类型不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // The comparison ignores case, so "WeChat" passes, but the value is passed on to the
            // queue exactly as sent.
            if (!clientType.equalsIgnoreCase("alipay") && !clientType.equalsIgnoreCase("wechat")) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，客户端类型错误，可选{alipay|wechat}", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info("clientType == " + clientType);
            if (!ParameterValidate.validateNull(bankCard)) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，银行卡号不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            logger.info(transactionId + ": bankCard received");
            // * 开始并发限制
            if (appInfo.getRateLimit() > 0) {//如果配置值小于等于0不限制
                // record counts this call against the app's per-second limit for the bank auth
                // type; false rejects the request before any lookup.
                boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_BANK, appInfo.getRateLimit());
                if (!limit) {
                    String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, error);
                    return;
                }
                rateRecorded = true;
            }
            // The key links this check to an earlier face step for the same ID number; ID number
            // 123 gives "123_face".
            String key = idCard + "_face";//人脸缓存键
            String facePhoto = "";
            Integer faceSource = 0;
            // This code removes the entry only after a match, so on a mismatch the cached photo
            // and business number stay for a later attempt.
            FaceBean faceBean = FaceCacheManager.getInstance().getUnRemove(key);
            // Without a cached entry the photo stays empty, the face source stays 0 and the
            // generated business number is kept.
            if (faceBean != null) {
                facePhoto = faceBean.getBasePhoto();
                ownBizsn = faceBean.getBizNo();
                faceSource = faceBean.getFaceSource();
            }
            logger.info(transactionId + ": auth start:" + ownBizsn);
            // The service is looked up by bean name on each request.
            iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            //调用实名认证接口
            authResultVO = iDPAuthService.bankAppletAuth(name, idCard, 1, bankCard, mobileNum, 1, ownBizsn, appInfo.getAppId(), verify.getIpdTypes(), 7);
            logger.info(transactionId + ": auth finsh :" + ownBizsn);

            // A null result gives system_error, and because authResultVO is null, finally writes
            // no log.
            if (authResultVO == null) {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // bizNo is put into the reply data whatever the verify status turns out to be.
            JSONObject object = new JSONObject();
            object.put("bizNo", ownBizsn);
            // Only the EQUAL status counts as a match; any other status gives success=false inside
            // a success envelope, since the check itself ran.
            if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {//认证一致
                object.put("success", true);
                //生成token返回
                String code = TokenGenerator.createToken();
                object.put("code", code);
                TokenBean bean = new TokenBean();
                bean.setToken(code);
                bean.setAuthType(DictionaryConstant.AUTH_TYPE_BANK);
                bean.setIdType(1);
                bean.setIdNo(idCard);
                bean.setName(name);
                bean.setMobile(mobileNum);
                bean.setBankNo(bankCard);
                //异步保存用户信息
                bean.setAsynSaveUser(true);
                TokenCacheManager.getInstance().put(code, bean);
                // A queue failure is only logged, so the caller still gets its token and a success
                // reply.
                try {
                    //消息队列异步保存用户资料
                    ProducerService producerService = (ProducerService) ServiceBeanUtil.getBean("producerService");
                    UserInfoQueueVO userInfoVO = new UserInfoQueueVO();
                    userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
                    userInfoVO.setUserName(name);
                    userInfoVO.setPaperNo(idCard);
                    userInfoVO.setBankNum(bankCard);
                    userInfoVO.setMobileNum(mobileNum);
                    userInfoVO.setFacePhoto(facePhoto);
                    userInfoVO.setFaceSource(faceSource);
                    userInfoVO.setOwnBizsn(ownBizsn);
                    userInfoVO.setSimilarity(null);
                    userInfoVO.setClientType(clientType);
                    userInfoVO.setSourceApp(appInfo.getAppId());
                    userInfoVO.setSourceInterface(7);
                    userInfoVO.setSourceWay(1);
                    // The VO is serialized to JSON with json-lib and sent to the userinfoqueue
                    // destination.
                    String userInfoMsg = JSONObject.fromObject(userInfoVO).toString();
                    producerService.sendMessgaeToQueue(userInfoMsg, "userinfoqueue");
                } catch (Exception e) {
                    logger.error("sendMessgaeToQueue:", e);
                }
                // Removing the face entry after a match stops the same business number and photo
                // from being reused by the next check for this ID number.
                FaceCacheManager.getInstance().remove(key);
            } else {
                object.put("success", false);
            }
            // verify and msg come straight from the service result in both outcomes.
            object.put("verify", authResultVO.getVerify());
            object.put("msg", authResultVO.getDesc());
            // The success envelope is built with the app's certificate and the encryption type
            // from verify, which decide how the data string is wrapped.
            String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
            ReturnMsgUtil.writeResponse(response, success);
            return;
        } catch (Exception e) {
            logger.error("Exception in BankAppletController:", e);
            String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, error);
            return;
        } finally {
            //保存日志
            insertAuthLog(transactionId, mobileNum, bankCard, appInfo, authResultVO, clientIp, ownBizsn);
            // The counter is released whenever this request took one (record accepted above).
            if (rateRecorded) {
                RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_BANK);
            }
        }
    }

    /**
     * Writes one auth log row only when both the app and a service result exist, which rules out
     * every exit before the service call returned. bizSN is the caller's transaction id; ownBizsn
     * is the business number sent in the reply.
     */
    private void insertAuthLog(String bizSN, String mobile, String bankNo, AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
        if (appInfo != null && authResultVO != null) {
            AuthLogVO log = new AuthLogVO();
            log.setAppInfoVO(appInfo);//调用方信息
            log.setAppBizsn(bizSN);
            log.setAuthType(DictionaryConstant.AUTH_TYPE_BANK);
            log.setAuthTime(new Date());
            // The stored result mirrors the reply: EQUAL is success, any other status is failure.
            if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {//返回码
                log.setResult(DictionaryConstant.RESULT_SUCCESS);
            } else {
                log.setResult(DictionaryConstant.RESULT_FAILURE);
            }
            log.setOwnBizsn(ownBizsn);
            log.setRequestIp(clientIp);//调用方IP
            // Name and ID number are taken from the service result, not the request, while the
            // mobile and bank number come from the request.
            log.setResultSource(authResultVO.getDataSource());
            log.setAuthData(bankNo);
            log.setResultCode(authResultVO.getResult() + "");
            log.setResultDesc(authResultVO.getDesc());//认证结果描述
            log.setUserName(authResultVO.getUserName());
            log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
            log.setPaperNo(authResultVO.getIdNo());
            log.setMobilephone(mobile);
            log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
            authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
            try {
                UserInfoVO userInfo = null;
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

    /**
     * destroy and init only defer to HttpServlet; no state is set up or released here.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void init() throws ServletException {
        super.init();
    }
}
