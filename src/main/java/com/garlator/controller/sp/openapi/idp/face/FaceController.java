/*
 * Handles a face authentication request posted by a client app. ReturnMsgUtil verifies the request
 * and resolves the app. The handler then parses the name, ID card number, face photo and related
 * fields from the verified parameter string, validates them, applies the app's rate limit and
 * calls the identity auth service's faceAuth. The outcome goes back as a signed JSON body carrying
 * this platform's business number. A success also issues a code that is stored in the token cache,
 * while some failures are stored in an error cache and replayed to identical later requests. The
 * finally block writes the auth log through insertAuthLog and releases any rate slot this request
 * took.
 */
package com.garlator.controller.sp.openapi.idp.face;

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

/**
 * Description：人脸认证Http服务<br>
 *
 */
public class FaceController extends HttpServlet {

    /**
     * Constant：Serial Version UID.
     *
     */
    private static final long serialVersionUID = 3536418309817932516L;

    /**
     * Constant：logger.
     *
     */
    private static final Logger logger = Logger.getLogger(FaceController.class);
    /**
     * 认证日志服务
     */
    private IAuthLogService authLogService;
    /**
     * 身份云认证服务
     */
    private IIDPAuthService iDPAuthService;
    /**
     * 人员信息管理服务
     */
    private IUserInfoService userInfoService;

    /**
     * method destroy.<br>
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * method doGet.<br>
     *
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    }

    /**
     * method doPost.<br>
     *
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into FaceController");
        // The request encoding must be set before anything reads a parameter; otherwise the name
        // and other non-ASCII values are decoded with the container default.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        // The trimmed address is used both for request verification and as the request IP in the
        // auth log.
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);
        //读取照片产品的产品编号信息
        String productCode = ConfigInfoUtil.getInstance().
                getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE);
        //验证请求的消息
        ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FACE, productCode); // 验证请求参数的合法性
        // This return happens before the try block, so nothing is logged, billed or rate-counted
        // for requests that fail verification.
        if (!parametersVO.isResult()) {
            ReturnMsgUtil.writeResponse(response, parametersVO.getError());
            return;
        }
        String name = ""; //姓名
        String idCard = ""; //身份证号
        String clientType = ""; //客户端类型
        String facePhoto = ""; //人脸照片
        String transactionId = ""; //每次请求的唯一标识
        // Defaults to "1" when the request sends no isPhoto field, and this value is passed to
        // faceAuth and included in the error-cache key.
        String isPhoto = "1"; //比对照片的格式
        IDPAuthResultVO iDPAuthResultVO = null; //返回的认证结果
        //获取组装app信息
        AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
        // A fresh business number for every request; it is returned as bizNo, passed to faceAuth
        // and stored as ownBizsn in the auth log.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        // Set only after RateCacheManager.record accepts the call, so the finally block never
        // releases a slot this request did not take.
        boolean rateRecorded = false;
        try {
            String cert = appInfoVO.getAppCert(); // 获取证书信息
            String data = parametersVO.getParams();
            // Each &-separated segment is matched by substring, and the last matching segment wins
            // for a field. A field that is absent keeps its default.
            String[] datas = data.split("&");
            for (int i = 0; i < datas.length; i++) {
                if (datas[i].contains("name=")) {
                    //姓名
                    name = datas[i].split("=", -1)[1];
                }
                if (datas[i].contains("id_card=")) {
                    //身份证号
                    idCard = datas[i].split("=", -1)[1];
                }
                if (datas[i].contains("client_type=")) {
                    //客户端类型
                    clientType = datas[i].split("=", -1)[1];
                }

                if (datas[i].contains("face_photo=")) {
                    //人脸照片
                    facePhoto = datas[i].split("face_photo=", -1)[1];
                }
                if (datas[i].contains("transaction_id=")) {
                    //唯一标识
                    transactionId = datas[i].split("=", -1)[1];
                }
                if (datas[i].contains("isPhoto=")) {
                    //照片类型
                    isPhoto = datas[i].split("=", -1)[1];
                }

            }
            // This string is the error-cache key. Two requests with the same name, ID card, photo
            // and isPhoto share one cache entry, whatever their transaction_id or client_type.
            StringBuffer apiParams = new StringBuffer();
            apiParams.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_FACE);
            apiParams.append("&name=").append(name);
            apiParams.append("&id_card=").append(idCard);
            apiParams.append("&face_photo=").append(facePhoto);
            apiParams.append("&isPhoto=").append(isPhoto);
            //读取错误码缓存
            String apiCodelock = null;
            String reCheckCodeStr = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
            // Apps whose code equals the configured re-check code skip the cache lookup, so they
            // always reach the auth service. Every other app can be answered from the cache.
            if (!appInfoVO.getAppCode().equals(reCheckCodeStr)) {
                apiCodelock = APIErrorCacheManager.getInstance().get(apiParams.toString());
            }
            // A cached result is replayed as a success envelope before any field validation or
            // rate check runs. The finally block logs nothing for it because iDPAuthResultVO is
            // still null.
            if (apiCodelock != null && !"".equals(apiCodelock)) {
                String sign = ReturnMsgUtil.getReturnMsg(true, "success", "success", apiCodelock, cert,
                        parametersVO.getEncType());
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            // Checks run in a fixed order: transaction id present, at most 64 characters, name
            // present, ID card format, then photo present. Only the first failure is reported, and
            // these errors are built without the app certificate.
            if (!ParameterValidate.validateNull(transactionId)) {
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
                        "参数错误，每次请求的唯一标识不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            if (!ParameterValidate.validateStringLength(transactionId, 64)) {
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
                        "参数错误，transactionId长度大于64", null, null, 0);
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            logger.info("transactionId == " + transactionId);
            if (!ParameterValidate.validateNull(name)) {
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
                        "参数错误，用户姓名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            logger.info(transactionId + ": name received");
            if (!ParameterValidate.validateIdCard(idCard)) {
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
                        "参数错误，用户身份证号码格式错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            logger.info(transactionId + ": idCard received");
            if (!ParameterValidate.validateNull(facePhoto)) {
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
                        "参数错误，人脸照片数据不能为空", null, null, 0);

                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            // A rate limit of zero or less disables the check. When record refuses the call, the
            // request is rejected and rateRecorded stays false, so no slot is released for it.
            if (appInfoVO.getRateLimit() > 0) {
                boolean success = RateCacheManager.getInstance().record(appInfoVO.getAppId(),
                        DictionaryConstant.AUTH_TYPE_FACE, appInfoVO.getRateLimit());
                if (!success) {
                    String sign = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
                            "超过最大并发限制，超过" + appInfoVO.getRateLimit().intValue() + "次调用(每秒)", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, sign);
                    return;
                }
                rateRecorded = true;
            }
            // 请求认证
            logger.info(transactionId + ": auth start:" + ownBizsn);
            // The service bean is looked up on every request and stored in a servlet field that
            // all concurrent requests share.
            iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            iDPAuthResultVO = iDPAuthService.faceAuth(name, idCard, facePhoto, clientType, 1,
                    ownBizsn, appInfoVO.getAppId(), parametersVO.getIpdTypes(), isPhoto, 1);
            logger.info(transactionId + ": auth finsh :" + ownBizsn);
            if (iDPAuthResultVO == null) {// 身份云返回空结果
                logger.info("authResultVO: null");
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error",
                        "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            // 组装返回消息
            JSONObject result = new JSONObject();
            result.put("bizNo", ownBizsn);
            logger.info("authResultVO.getResult(): " + iDPAuthResultVO.getResult());
            // Only AuthErrorCode.success counts as a pass. For the re-check app, a pass also
            // removes the error-cache entry for these same parameters.
            if (iDPAuthResultVO.getResult() == AuthErrorCode.success) {// 成功返回
                //认证成功清除缓存
                if (appInfoVO.getAppCode().equals(reCheckCodeStr)) {
                    APIErrorCacheManager.getInstance().remove(apiParams.toString());
                }
                result.put("success", true);
                result.put("verify", AuthStatusConstant.EQUAL);
                // 生成凭证
                String code = TokenGenerator.createToken();
                result.put("code", code);
                TokenBean tokenBean = new TokenBean();
                tokenBean.setToken(code);
                tokenBean.setUserId(iDPAuthResultVO.getUserId());
                tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
                TokenCacheManager.getInstance().put(code, tokenBean);
            } else {// 认证返回失败
                result.put("success", false);
                result.put("verify", iDPAuthResultVO.getVerify());
            }
            // A null description is sent as an empty msg so the field is always present in the
            // JSON.
            if (iDPAuthResultVO.getDesc() != null) {
                result.put("msg", iDPAuthResultVO.getDesc());
            } else {
                result.put("msg", "");
            }

            //加入到缓存
            String apiErrorCacheStr = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
            // The result is cached only when the config value exists and is not "1". It is cached
            // only when verify is none of EQUAL, IDP_ERROR and 3, so passes are never stored for
            // replay.
            if(apiErrorCacheStr != null && !"1".equals(apiErrorCacheStr)) {
            	if (iDPAuthResultVO.getVerify() != AuthStatusConstant.EQUAL && iDPAuthResultVO.getVerify() != AuthStatusConstant.IDP_ERROR && iDPAuthResultVO.getVerify() != 3) {
            		APIErrorCacheManager.getInstance().put(apiParams.toString(), result.toString());
            	}
            }

            //记录计费
            if (iDPAuthResultVO.getVerify() != 100) {
                // Billing runs for every verify value except 100. Any billing exception is caught
                // and logged here, so a billing problem never changes the response the caller
                // receives.
                try {
                    // Billing needs the app's billCheck flag set to exactly 1 and a non-empty face
                    // product code. A non-zero result code from billAuth is only logged.
                    if (appInfoVO.getBillCheck() != null && appInfoVO.getBillCheck() == 1 && productCode != null && !"".equals(productCode)) {
                        IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                        ResultVO billResult = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
                        if (billResult.getResultCode() != 0) {
                            logger.error("计费执行失败：" + billResult.getResultCode() + "," + billResult.getResultDesc());
                        }
                    }
                } catch (Exception e) {
                    logger.error("计费执行失败：", e);
                }
            }
            // Successful calls and authentication failures are both sent as a success envelope
            // signed with the app certificate. The verify and success fields inside the JSON tell
            // them apart.
            String sign = ReturnMsgUtil.getReturnMsg(true, "success", "success", result.toString(), cert,
                    parametersVO.getEncType());
            ReturnMsgUtil.writeResponse(response, sign);
            return;
        } catch (Exception e) {
            // Any exception in the try block, including a parse failure, becomes a generic system
            // error. Only the exception message is logged, at info level.
            logger.info(e.getMessage());
            String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error",
                    "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, sign);
            return;
        } finally {
            //记录日志
            insertAuthLog(facePhoto, clientType, transactionId, appInfoVO, iDPAuthResultVO, clientIp, ownBizsn);
            // The rate record is released when record() accepted the call.
            if (rateRecorded) {
                RateCacheManager.getInstance().removeRecord(appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_FACE);
            }
        }
    }

    /**
     * method init.<br>
     *
     * @param config
     * @throws ServletException
     */
    @Override
    public void init(ServletConfig config) throws ServletException {

    }

    /**
     * method to collect auth result and write log
     *
     * @param facePhoto
     * @param clientType
     * @param bizSN
     * @param appInfoVO
     * @param authResultVO
     * @param clientIp
     * @param ownBizsn
     */
    private void insertAuthLog(String facePhoto, String clientType, String bizSN, AppInfoVO appInfoVO,
                               IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
        // A request is logged only after the auth service has returned a result. Replayed cache
        // hits, validation failures and null service results leave no log record.
        if (appInfoVO == null || authResultVO == null) {
            return;
        }
        AuthLogVO authLogVO = new AuthLogVO();
        authLogVO.setAppInfoVO(appInfoVO); // 业务应用信息
        // bizSN holds the caller's transaction_id, while ownBizsn holds the number generated by
        // this platform.
        authLogVO.setAppBizsn(bizSN); // 业务应用编号
        authLogVO.setAuthType(DictionaryConstant.AUTH_TYPE_FACE); // 认证类型
        authLogVO.setAuthTime(new Date()); // 认证时间
        // The log result is reduced to success or failure. The exact service code is still kept as
        // a string in resultCode.
        if (authResultVO.getResult() == AuthErrorCode.success) { // 认证结果
            authLogVO.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            authLogVO.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        authLogVO.setOwnBizsn(ownBizsn); // 本平台业务编号
        authLogVO.setRequestIp(clientIp); // 请求IP
        authLogVO.setResultSource(authResultVO.getDataSource()); // 返回结果来源
        authLogVO.setAuthData(facePhoto); // 认证数据
        authLogVO.setResultCode(authResultVO.getResult() + ""); // 结果代码
        authLogVO.setResultDesc(authResultVO.getDesc()); // 结果描述
        authLogVO.setSimilarity(authResultVO.getSimilarity()); // 相似度
        authLogVO.setClientType(clientType); // 用户端类型
        authLogVO.setUserName(authResultVO.getUserName());// 用户名称
        authLogVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);// 用户身份证明类型
        authLogVO.setPaperNo(authResultVO.getIdNo());// 用户身份证明号码
        // The organization id comes from the app record, so appInfoVO must carry an organization
        // object here.
        authLogVO.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId()); // 机构ID
        authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
        try {
            UserInfoVO userInfoVO = null;
            // A user id of zero or less means the service did not identify a user. The user is
            // then looked up by ID card type and number plus name; otherwise only the user id is
            // set on a new UserInfoVO.
            if (authResultVO.getUserId() <= 0) {
                userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                // 从用户表中查询对应用户信息
                logger.info(bizSN + ": find user before:" + ownBizsn);
                userInfoVO = userInfoService.findByPaperNoJdbc(
                        authLogVO.getPaperType(), authLogVO.getPaperNo(), authLogVO.getUserName());
                logger.info(bizSN + ": find user after:" + ownBizsn);
            } else {
                userInfoVO = new UserInfoVO();
                userInfoVO.setUserId(authResultVO.getUserId());
            }
            authLogVO.setUserInfoVO(userInfoVO);
            //写入日志
            logger.info(bizSN + ": insert log before:" + ownBizsn);
            // Insert failures reported as ServiceException are logged and swallowed so they do not
            // affect the response already written. Only ServiceException is caught here.
            authLogService.insertAuthLogJdbc(authLogVO);
            logger.info(bizSN + ": insert log after:" + ownBizsn);
        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }

    }

}
