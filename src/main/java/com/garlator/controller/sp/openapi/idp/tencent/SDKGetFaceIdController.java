/*
 * Runs the first step of an SDK face check. It reads name, id_card, transaction_id and client_type
 * from a request accepted by ReturnMsgUtil.verifyRequest, validates them in a fixed order and
 * calls IIDPAuthService.getFaceId. When verify is EQUAL, it returns the SDK start parameters from
 * the result's YoutuNewSDKParam. It also caches a TencentDetectBean under the transaction_id,
 * which SDKGetAuthInfoController reads in the second step. No auth log is written here.
 */
package com.garlator.controller.sp.openapi.idp.tencent;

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
import com.garlator.entity.idp.resources.youtu.newapi.YoutuNewSDKParam;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 获取腾讯FaceId
 */
public class SDKGetFaceIdController extends HttpServlet {

    private static Logger logger = Logger.getLogger(SDKGetFaceIdController.class);

    /**
     * Not injected; fetched from ServiceBeanUtil right before getFaceId.
     */
    private IIDPAuthService iDPAuthService;

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET is handled exactly like POST.
        doPost(req, resp);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into SDKGetFaceIdController.execute()...");
        // Set before verifyRequest reads the request, so parameters are decoded as UTF-8.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        String clientIp = HttpUtil.getRemortIP(request);
        clientIp = clientIp.trim();
        logger.debug("clientIp == " + clientIp);

//		set openApi name
        String productCode = "";

//		1. 检查
        ParametersVO parametersVo = ReturnMsgUtil.verifyRequest(request,
                clientIp, DictionaryConstant.AUTH_TYPE_FACE, productCode);
        // A failed request check writes the prepared error and stops before any parameter parsing.
        if (parametersVo.isResult() != true) {
            ReturnMsgUtil.writeResponse(response, parametersVo.getError());
            return;
        }

        String name = "";
        String idCard = "";
        String returnMsg = null;
        AppInfoVO appInfoVo = parametersVo.getAppInfoVO();
        String transactionId = "";
        String clientType = "";
        IDPAuthResultVO idpResultVo = null;
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        try {
            String cert = appInfoVo.getAppCert();

//			2. 得参
            String param = parametersVo.getParams();
            logger.info(transactionId + ": params received");
            // Example: "name=A&id_card=11x&transaction_id=T1" gives name "A", idCard "11X" and
            // transactionId "T1". A repeated key keeps its last value.
            String[] paramArr = param.split("&");
            // Keys are matched by the key and '=' at the start of the pair. The value is the text
            // between the first '=' and any second one.
            for (int i = 0; i < paramArr.length; i++) {
                if (paramArr[i].startsWith("name=")) {
                    name = paramArr[i].split("=", -1)[1];
                } else if (paramArr[i].startsWith("id_card=")) {
                    idCard = paramArr[i].split("=", -1)[1];
                    // 身份证号统一转大写
                    idCard = idCard.toUpperCase();
                } else if (paramArr[i].startsWith("transaction_id=")) {
                    transactionId = paramArr[i].split("=", -1)[1];
                }else if (paramArr[i].startsWith("client_type=")) {
                    clientType = paramArr[i].split("=", -1)[1];
                }
            }

            // 指定应用的Android客户端需下载新版本
            if (appInfoVo.getAppCode().equals("APP_CODE_PLACEHOLDER")
                    && clientType.equals("android")) {
                returnMsg = ReturnMsgUtil
                        .getReturnMsg(
                                false,
                                "SHECA.system_error",
                                "系统错误客户端版本过旧，请点击：<a href='http://download.example/client.apk'>下载最新版本</a>，并安装使用。", null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }

            // The checks run in this order: transaction id present, its length, name present, ID
            // number present, then ID number format. The first failure is the one reported.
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

            if (!ParameterValidate.validateNull(name)) {
                returnMsg = ReturnMsgUtil.getReturnMsg(false,
                        "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }
            logger.info(transactionId + ": name received");

            if (!ParameterValidate.validateNull(idCard)) {
                returnMsg = ReturnMsgUtil.getReturnMsg(false,
                        "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }
            logger.info(transactionId + ": idCard received");

            // The format check gets the uppercased value, so a lowercase trailing letter is judged
            // in upper case.
            boolean paperNoValid = ParameterValidate.validateIdCard(idCard);
            if (!paperNoValid) {
                returnMsg = ReturnMsgUtil.getReturnMsg(false,
                        "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }

            logger.info(transactionId + ": auth start:" + ownBizsn);
            this.iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            // ipdTypes is taken from the verified request. The generated ownBizsn becomes the
            // bizNo shared with the second step.
            idpResultVo = iDPAuthService.getFaceId(name, idCard, 1,
                    appInfoVo.getAppId(), ownBizsn, 1, parametersVo.getIpdTypes());
            logger.info(transactionId + ": auth finsh :" + ownBizsn);

            // A null result writes a system error, and nothing is cached.
            if (idpResultVo == null) {
                returnMsg = ReturnMsgUtil.getReturnMsg(false,
                        "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, returnMsg);
                return;
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("bizNo", ownBizsn);
            if (idpResultVo.getVerify() == AuthStatusConstant.EQUAL) {
                // This relies on the service putting a YoutuNewSDKParam into data whenever verify
                // is EQUAL. Its fields are copied into the response for the client SDK.
                YoutuNewSDKParam youtuNewSDKParam = (YoutuNewSDKParam)idpResultVo.getData();
                jsonObj.put("success", true);
                jsonObj.put("faceId", youtuNewSDKParam.getFaceId());
                jsonObj.put("faceMode", youtuNewSDKParam.getFaceMode());
                jsonObj.put("licence", youtuNewSDKParam.getLicence());
                jsonObj.put("nonce", youtuNewSDKParam.getNonce());
                jsonObj.put("sign", youtuNewSDKParam.getSign());
                jsonObj.put("appId", youtuNewSDKParam.getAppId());
                jsonObj.put("userId", youtuNewSDKParam.getUserId());
                jsonObj.put("orderNo", youtuNewSDKParam.getOrderNo());
                jsonObj.put("faceIdToken", youtuNewSDKParam.getFaceIdToken());

                // The bean keeps what the second step cannot get from its own request: bizNo, IDP
                // type, order number, name, ID number, nonce and face id token. It is keyed by
                // transaction_id, so the client must send the same transaction_id to
                // SDKGetAuthInfoController.
                TencentDetectBean bean = new TencentDetectBean();
                bean.setTransactionId(transactionId);
                bean.setIdpType(idpResultVo.getIdpType());
                bean.setBizNo(ownBizsn);
                bean.setOrderNo(youtuNewSDKParam.getOrderNo());
                bean.setName(name);
                bean.setIdNo(idCard);
                bean.setNonceStr(youtuNewSDKParam.getNonce());
                bean.setFaceIdToken(youtuNewSDKParam.getFaceIdToken());
                TencentDetectCacheManager.getInstance().put(transactionId, bean);

            } else {
                // Nothing is cached on a non-EQUAL verify, so a later auth-info call with this
                // transaction_id gets the cache error.
                jsonObj.put("success",false);
            }

            jsonObj.put("verify", idpResultVo.getVerify());
            jsonObj.put("msg", idpResultVo.getDesc());

            // The outer result is true even when verify failed. The client reads "success" and
            // "verify" inside the payload to tell the cases apart.
            returnMsg = ReturnMsgUtil
                    .getReturnMsg(true, "success", "success",
                            jsonObj.toString(), cert, parametersVo.getEncType());

            ReturnMsgUtil.writeResponse(response, returnMsg);
            return;

        } catch (ServiceException e) {
            // Only ServiceException is mapped to a system error. Nothing is cached on this path.
            logger.error("Exception in SDKGetFaceIdController:", e);
            returnMsg = ReturnMsgUtil.getReturnMsg(false,
                    "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, returnMsg);
            return;
        }

    }
}
