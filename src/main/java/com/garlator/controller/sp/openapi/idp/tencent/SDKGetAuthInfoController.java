/*
 * Runs the second step of an SDK face check. It takes a transaction_id from a request that
 * ReturnMsgUtil.verifyRequest has accepted and reads the TencentDetectBean that
 * SDKGetFaceIdController cached under that id. So the face-id servlet must have succeeded first
 * with the same id, or this servlet answers with a cache error. The cached order number, nonce and
 * face id token go to IIDPAuthService.getAuthInfo. A matching result issues a token that is stored
 * in TokenCacheManager and returned as "code", and the finally block writes an auth log once a
 * result exists.
 */
package com.garlator.controller.sp.openapi.idp.tencent;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.facecache.TencentDetectBean;
import com.garlator.common.facecache.TencentDetectCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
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
 * 获取腾讯认证结果
 */
public class SDKGetAuthInfoController extends HttpServlet {

    private static Logger logger = Logger.getLogger(SDKGetAuthInfoController.class);

    /**
     * These service fields are not injected; each is fetched from ServiceBeanUtil just before it
     * is used.
     */
    private IAuthLogService authLogService;

    private IIDPAuthService iDPAuthService;

    private IUserInfoService userInfoService;

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET is handled exactly like POST.
        doPost(req, resp);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into SDKGeAuthInfoController.execute()...");
        // Set before verifyRequest reads the request, because the servlet API ignores the request
        // encoding once parameters have been parsed.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        // The trimmed address is used both by verifyRequest and as the request IP in the auth log.
        String clientIp = HttpUtil.getRemortIP(request);
        clientIp = clientIp.trim();
        logger.debug("clientIp == " + clientIp);

//		set openApi name
        String productCode = "";

//		1. 检查
        ParametersVO parametersVo = ReturnMsgUtil.verifyRequest(request,
                clientIp, DictionaryConstant.AUTH_TYPE_FACE, productCode);
        // A failed check writes the prepared error as-is and returns before the try block, so the
        // finally block that writes the auth log never runs.
        if (parametersVo.isResult() != true) {
            ReturnMsgUtil.writeResponse(response, parametersVo.getError());
            return;
        }

        String orderNo = "";
        String name = "";
        String idCard = "";
        String returnMsg = null;
        AppInfoVO appInfoVo = parametersVo.getAppInfoVO();
        String transactionId = "";
        String clientType = "";
        IDPAuthResultVO idpResultVo = null;
        // This fresh serial is replaced by the cached bizNo when the transaction is found, so the
        // response and the log share the bizNo from the face-id step. It survives only in the
        // cache-miss log line.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        try {
            String cert = appInfoVo.getAppCert();

//			2. 得参
            String param = parametersVo.getParams();
            logger.info(transactionId + ": param = " + param);
            // Keys are matched by the key and '=' at the start of the pair. The value is the text
            // between the first '=' and any second one.
            String[] paramArr = param.split("&");
            // Example: "transaction_id=T1&client_type=ios" gives transactionId "T1" and clientType
            // "ios". A repeated key keeps its last value, and a pair with no '=' never matches.
            for (int i = 0; i < paramArr.length; i++) {
                if (paramArr[i].startsWith("transaction_id=")) {
                    transactionId = paramArr[i].split("=", -1)[1];
                }else if (paramArr[i].startsWith("client_type=")) {
                    clientType = paramArr[i].split("=", -1)[1];
                }
            }
            // A false from validateNull rejects the id; e.g. "transaction_id=" leaves it as "".
            if (!ParameterValidate.validateNull(transactionId)) {
                returnMsg = ReturnMsgUtil
                        .getReturnMsg(
                                false,
                                "SHECA.parameter_invalid",
                                "参数错误，业务流水号不能为空",
                                null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }

            logger.info("transaction_id == " + transactionId);
            // The limit comes from Constant; the message text states 64.
            if (transactionId.length() > Constant.TRANSACTION_ID_LENGTH) {
                returnMsg = ReturnMsgUtil.getReturnMsg(false,
                        "SHECA.parameter_invalid",
                        "参数错误，业务流水号长度不能大于64",
                        null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }


            // 根据transactionid从缓存获取name idCard 和idptype
            TencentDetectCacheManager tencentDetectCacheManager = TencentDetectCacheManager
                    .getInstance();
            // The entry exists only if the face-id step got a verify of EQUAL for this
            // transaction_id. A miss takes the else branch below.
            TencentDetectBean tencentDetectBean = tencentDetectCacheManager.get(transactionId);
            String nonceStr = "";
            String faceIdToken = "";
            if (tencentDetectBean != null) {
                ownBizsn = tencentDetectBean.getBizNo();
                name = tencentDetectBean.getName();
                idCard = tencentDetectBean.getIdNo();
                orderNo = tencentDetectBean.getOrderNo();
                int idpType = tencentDetectBean.getIdpType();
                nonceStr = tencentDetectBean.getNonceStr();
                faceIdToken = tencentDetectBean.getFaceIdToken();
                logger.info(transactionId + ": auth start:" + ownBizsn);
                this.iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
                // The cached orderNo, nonce and faceIdToken link this call to the face-id session.
                // The returned object drives the response, the token and the auth log.
                idpResultVo = iDPAuthService.getAuthInfo(orderNo,
                        nonceStr, name, idCard, 1, appInfoVo.getAppId(),
                        ownBizsn, idpType, 1, faceIdToken);
                logger.info(transactionId + ": auth finsh :" + ownBizsn);

                // idpResultVo stays null here, so the finally block runs but insertAuthLog writes
                // nothing.
                if (idpResultVo == null) {
                    returnMsg = ReturnMsgUtil.getReturnMsg(false,
                            "SHECA.system_error", "系统错误", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, returnMsg);
                    return;
                }

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("bizNo", ownBizsn);
                // Only EQUAL counts as a pass. Any other verify value still produces a normal
                // envelope, with success false plus verify and msg.
                if (idpResultVo.getVerify() == AuthStatusConstant.EQUAL) {
                    jsonObj.put("success", true);
                    // The token goes back as "code". The TokenBean stored under it carries the
                    // user id, compared photo, name and ID number, so a later holder of the code
                    // can read them from TokenCacheManager.
                    String token = TokenGenerator.createToken();
                    jsonObj.put("code", token);
                    TokenBean tokenBean = new TokenBean();
                    tokenBean.setToken(token);
                    tokenBean.setUserId(idpResultVo.getUserId());
                    tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);

                    tokenBean.setFacePhoto(idpResultVo.getComparePhoto());
                    tokenBean.setName(name);
                    tokenBean.setIdNo(idCard);
                    TokenCacheManager tokenCache = TokenCacheManager.getInstance();
                    tokenCache.put(token, tokenBean);
                } else {
                    jsonObj.put("success", false);
                }

                jsonObj.put("verify", idpResultVo.getVerify());
                jsonObj.put("msg", idpResultVo.getDesc());

                // The outer result is true even when verification failed. The app cert and enc
                // type from the verified request go to getReturnMsg.
                returnMsg = ReturnMsgUtil
                        .getReturnMsg(true, "success", "success",
                                jsonObj.toString(), cert, parametersVo.getEncType());

                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            } else {
                // A missing cache entry is reported as a system error. No IDP call is made, so no
                // auth log is written.
                logger.error(transactionId + ": get TencentDetectCache is null:" + ownBizsn);
                returnMsg = ReturnMsgUtil.getReturnMsg(false,
                        "SHECA.system_error", "系统错误：获取缓存异常", null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }

        } catch (ServiceException e) {
            // Only ServiceException is turned into a JSON error. The finally block still runs for
            // any other throwable.
            logger.error("Exception in SDKGeAuthInfoController:", e);
            returnMsg = ReturnMsgUtil.getReturnMsg(false,
                    "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, returnMsg);
            return;
        } finally {
            // This runs after every return inside the try, including the parameter errors. It
            // writes a record only when getAuthInfo returned a result and appInfoVo is set.
            insertAuthLog(transactionId, clientType, appInfoVo, idpResultVo, clientIp, ownBizsn);
        }
    }

    /**
     * 插入认证日志
     */
    private void insertAuthLog(String appBizsn, String clientType, AppInfoVO appInfoVo,
                               IDPAuthResultVO idpResultVo, String clientIp,
                               String ownBizsn) {
//		3. 记录日志
        if (appInfoVo != null && idpResultVo != null) {
            // The log needs the IDP result: similarity, data source, biz token, result code,
            // description, user name and ID number all come from idpResultVo.
            AuthLogVO authLogVo = new AuthLogVO();
            authLogVo.setAppInfoVO(appInfoVo);
            authLogVo.setAppBizsn(appBizsn);
            authLogVo.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
            authLogVo.setAuthTime(new Date());
            authLogVo.setSimilarity(idpResultVo.getSimilarity());
            // Uses the same EQUAL rule as the response, so the logged outcome matches the
            // "success" flag sent to the client.
            if (idpResultVo.getVerify() == AuthStatusConstant.EQUAL) {
                authLogVo.setResult(DictionaryConstant.RESULT_SUCCESS);
            } else {
                authLogVo.setResult(DictionaryConstant.RESULT_FAILURE);
            }
            authLogVo.setOwnBizsn(ownBizsn);
            authLogVo.setRequestIp(clientIp);
            authLogVo.setResultSource(idpResultVo.getDataSource());
            authLogVo.setAuthData(idpResultVo.getBizToken());
            // The result code is stored as its string form.
            authLogVo.setResultCode(idpResultVo.getResult() + "");
            authLogVo.setResultDesc(idpResultVo.getDesc());
            authLogVo.setUserName(idpResultVo.getUserName());
            authLogVo.setPaperType(DictionaryConstant.CARD_TYPE_ID);
            authLogVo.setPaperNo(idpResultVo.getIdNo());
            authLogVo.setClientType(clientType);
            // appInfoVo must carry organization info, because its id is read directly.
            authLogVo.setOrgId(appInfoVo.getOrganizationInfoVO().getOrganizationId());


//			记录日志
            authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
            try {
                UserInfoVO userInfoVo = null;
                // 返回的userId无效时，通过证件号查DB
                if (idpResultVo.getUserId() <= 0) {
                    userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                    logger.info(appBizsn + ": find user before:" + ownBizsn);
                    userInfoVo = userInfoService.findByPaperNoJdbc(authLogVo
                                    .getPaperType(), authLogVo.getPaperNo(),
                            authLogVo.getUserName());
                    logger.info(appBizsn + ": find user after:" + ownBizsn);
                } else {
                    // A positive id from the IDP is used directly; only the user id is set on this
                    // object.
                    userInfoVo = new UserInfoVO();
                    userInfoVo.setUserId(idpResultVo.getUserId());
                }

                authLogVo.setUserInfoVO(userInfoVo);

                logger.info(appBizsn + ": insert log before:" + ownBizsn);
                // Insert failures are caught below and only logged. The response is already
                // written, so losing a log row does not change the client's answer.
                authLogService.insertAuthLogJdbc(authLogVo);
                logger.info(appBizsn + ": insert log after:" + ownBizsn);

            } catch (ServiceException e) {
                e.printStackTrace();
                logger.error("记录认证日志失败");
            }
        }
    }
}
