/*
 * Serves POST requests for face comparison of foreign persons. doPost first checks the request
 * through ReturnMsgUtil, then parses the decoded parameters and returns a cached reply if one
 * exists. Otherwise it validates the fields, takes a per-app rate slot, calls the identity service
 * and builds a JSON reply, issuing a one-time token on success, then may cache the reply and bill
 * the app. The finally block hands appInfo, authResultVO and rateRecorded to insertAuthLog and the
 * rate release, so those locals are declared before the try. doGet writes nothing.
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
 * 境外人士人脸识别 控制器
 *
 */
public class FaceForeignController extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger.getLogger(FaceForeignController.class);

    /**
     * Servlet instances are shared across request threads; this field and the two below are
     * reassigned from ServiceBeanUtil on each use instead of being set in init.
     */
    private IAuthLogService authLogService;

    private IIDPAuthService iDPAuthService;

    private IUserInfoService userInfoService;

    /**
     * Destruction of the servlet. <br>
     */
    public void destroy() {
        super.destroy();
    }

    /**
     * The doGet method of the servlet. <br>
     * <p/>
     * This method is called when a form has its tag value method equals to get.
     *
     * @param request  the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws javax.servlet.ServletException if an error occurred
     * @throws java.io.IOException            if an error occurred
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    }

    /**
     * The doPost method of the servlet. <br>
     * <p/>
     * This method is called when a form has its tag value method equals to post.
     *
     * @param request  the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws javax.servlet.ServletException if an error occurred
     * @throws java.io.IOException            if an error occurred
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into FaceForeignController");
        // The request encoding must be set before any parameter is read, or non-ASCII names would
        // be decoded with the container default.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);
        //获取计费产品编号
        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FOREIGN_PEOPLE);

        // verifyRequest supplies the app info, the decoded parameter string, the encryption type
        // and the IDP types used below; returning here skips the finally block, so nothing is
        // logged and no rate slot is released.
        ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE, productCode);
        if (!verify.isResult()) {
            ReturnMsgUtil.writeResponse(response, verify.getError());
            return;
        }
        // These defaults are what the finally block sees when an early return or exception happens
        // before parsing fills them in.
        String name = "";
        String idCard = "";
        Integer idType = 0;
        String clientType = "web";
        String facePhoto = "";
        String transactionId = "";
        IDPAuthResultVO authResultVO = null;
        boolean rateRecorded = false;
        AppInfoVO appInfo = verify.getAppInfoVO();
        // A fresh serial is generated for each request; it is sent back as bizNo and stored in the
        // auth log as ownBizsn.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        String cert = appInfo.getAppCert();
        String data = verify.getParams();
        try {
            // Pairs are matched by substring, so a later pair containing the same key text
            // overwrites an earlier value. A pair with no text after '=' gives an empty value; a
            // non-numeric or empty id_type throws and ends in the generic system error.
            String[] datas = data.split("&");
            for (int i = 0; i < datas.length; i++) {
                if (datas[i].contains("name=")) {
                    // The limit -1 keeps trailing empty strings, so "name=" yields "" instead of
                    // an index error; only the text between the first and second '=' is kept, e.g.
                    // "name=a=b" gives "a".
                    name = datas[i].split("=", -1)[1];
                }
                if (datas[i].contains("id_card=")) {
                    idCard = datas[i].split("=", -1)[1];
                }
                if (datas[i].contains("id_type=")) {
                    idType = Integer.parseInt(datas[i].split("=", -1)[1]);
                }
                if (datas[i].contains("face_photo=")) {
                    // Splitting on the whole key keeps any '=' inside the value, so base64 padding
                    // survives: "face_photo=abc==" gives "abc==".
                    facePhoto = datas[i].split("face_photo=", -1)[1];
                }
                if (datas[i].contains("transaction_id=")) {
                    transactionId = datas[i].split("=", -1)[1];
                }
            }

            // 开始判断返回结果是否缓存在服务器
            String result = null;
            // The cache key holds the auth type, name, id card and photo but not the transaction
            // id, so repeated requests with the same identity data share one entry.
            StringBuffer params = new StringBuffer();
            params.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE);
            params.append("&name=").append(name);
            params.append("&id_card=").append(idCard);
            params.append("&face_photo=").append(facePhoto);
            String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(
                    ConfigInfoUtil.APP_RE_CHECK_CODE);

            //如果是回归测试接入商，则不需要缓冲结果
            if (!appInfo.getAppCode().equals(reCheckCode)) {
                result = APIErrorCacheManager.getInstance().get(params.toString());
            }
            // A cache hit returns before the transaction id is checked or a rate slot is taken;
            // the finally block still runs, but with a null authResultVO nothing is logged.
            if (result != null && !"".equals(result)) {
                String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result,
                        cert, verify.getEncType());
                ReturnMsgUtil.writeResponse(response, success);
                return;
            }

            // Error replies are built with a null cert and encryption type 0, unlike the success
            // replies further down.
            if (!ParameterValidate.validateNull(transactionId)) {
                String error = ReturnMsgUtil
                        .getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // A transaction id longer than 64 characters is rejected.
            if (!ParameterValidate.validateStringLength(transactionId, 64)) {
                String error = ReturnMsgUtil
                        .getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            logger.info("transactionId == " + transactionId);

            //姓名不能为空
            if (!ParameterValidate.validateNull(name)) {
                String error = ReturnMsgUtil
                        .getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户姓名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // Only the arrival of name and id card is logged, not their values; idCard and idType
            // are not checked here.
            logger.info(transactionId + ": name received");
            logger.info(transactionId + ": idCard received");

            //人脸照片不能为空
            if (!ParameterValidate.validateNull(facePhoto)) {
                String error = ReturnMsgUtil
                        .getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，人脸照片数据不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }


            //判断是否超过最大并发数限制
            if (appInfo.getRateLimit() > 0) {
                boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE, appInfo.getRateLimit());
                if (!limit) {
                    String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
                    ReturnMsgUtil.writeResponse(response, error);
                    return;
                }
                rateRecorded = true;
            }
            logger.info(transactionId + ": auth start:" + ownBizsn);
            iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            // The call runs synchronously; the two log lines around it bracket its duration under
            // the same transaction id and serial.
            authResultVO = iDPAuthService.faceAuthForeign(name, idCard, facePhoto, 1, ownBizsn, appInfo.getAppId(),
                    verify.getIpdTypes(), 39, idType);
            logger.info(transactionId + ": auth finsh :" + ownBizsn);
            // A null result still counts as an exit through finally, but insertAuthLog skips it,
            // so no log row is written.
            if (authResultVO == null) {
                logger.info("authResultVO: null");
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            JSONObject object = new JSONObject();
            object.put("bizNo", ownBizsn);
            logger.info("authResultVO.getResult(): " + authResultVO.getResult());
            if (authResultVO.getResult() == AuthErrorCode.success) {
                //从缓冲中删除旧的数据
                if (appInfo.getAppCode().equals(reCheckCode)) {
                    APIErrorCacheManager.getInstance().remove(params.toString());
                }
                object.put("success", true);
                object.put("verify", AuthStatusConstant.EQUAL);
                // The token is stored in TokenCacheManager with the user id and auth type and
                // returned as "code", so a later call can exchange it for the authenticated user.
                String code = TokenGenerator.createToken();
                object.put("code", code);
                TokenBean bean = new TokenBean();
                bean.setToken(code);
                bean.setUserId(authResultVO.getUserId());
                bean.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE);
                TokenCacheManager.getInstance().put(code, bean);

            } else {
                object.put("success", false);
                // Failures carry verify 2 in the reply, whatever verify value the service itself
                // returned.
                object.put("verify", 2);
            }
            if (authResultVO.getDesc() != null) {
                object.put("msg", authResultVO.getDesc());
            } else {
                object.put("msg", "");
            }

            // The switch is read from the config properties file on each request, so it takes
            // effect without a restart.
            String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");

            if ((apiErrorCache == null || "1".equals(apiErrorCache) || authResultVO.getVerify() == AuthStatusConstant.EQUAL
                    || authResultVO.getVerify() == AuthStatusConstant.IDP_ERROR) || authResultVO.getVerify() == 3) {

            } else {
                APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
            }
            // Billing is skipped when verify is 100; its failures are only logged in this inner
            // catch and never change the reply or reach the outer catch.
            if (authResultVO.getVerify() != 100) {
                try {
                    if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1) {
                        // Billing needs both the app's billCheck flag set to 1 and a non-empty
                        // product code from the configuration.
                        if (productCode != null && !"".equals(productCode)) {
                            IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                            ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
                            if (resultVO.getResultCode() != 0) {
                                logger.error("计费执行失败：" + resultVO.getResultCode() + "," + resultVO.getResultDesc());
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("计费执行失败：", e);
                }
            }

            String success = ReturnMsgUtil.getReturnMsg(true, "success", "success",
                    object.toString(), cert, verify.getEncType());
            ReturnMsgUtil.writeResponse(response, success);
            return;
        } catch (Exception e) {
            // Any exception, including a non-numeric id_type from parsing, ends in the same
            // generic system error.
            logger.info(e.getMessage());
            String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, error);
            return;
        } finally {
            // Runs on every exit after the request check, including validation failures, but the
            // log acts only once the identity service has returned a result, and the rate release
            // only once a rate slot was recorded.
            insertAuthLog(facePhoto, clientType, transactionId, appInfo, authResultVO, clientIp, ownBizsn);
            if (rateRecorded) {
                RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE);
            }
        }

    }

    /**
     * Initialization of the servlet. <br>
     *
     * @throws javax.servlet.ServletException if an error occurs
     */
    public void init(ServletConfig config) throws ServletException {
    }

    //记录认证日志
    private void insertAuthLog(String facePhoto, String clientType, String bizSN, AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
        // Nothing is recorded for requests that never got a service result, so validation
        // failures, cache hits and rate rejections leave no log row.
        if (appInfo == null || authResultVO == null) return;
        AuthLogVO log = new AuthLogVO();
        log.setAppInfoVO(appInfo);
        log.setAppBizsn(bizSN);
        log.setAuthType(1);
        log.setAuthTime(new Date());
        // The stored result is success or failure by the service result code, independent of the
        // verify value used for caching.
        if (authResultVO.getResult() == AuthErrorCode.success) {
            log.setResult(DictionaryConstant.RESULT_SUCCESS);
        } else {
            log.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        log.setOwnBizsn(ownBizsn);
        log.setRequestIp(clientIp);
        log.setResultSource(authResultVO.getDataSource());
        // The full face photo string is stored as the auth data of the log row.
        log.setAuthData(facePhoto);
        log.setResultCode(authResultVO.getResult() + "");
        log.setResultDesc(authResultVO.getDesc());
        log.setSimilarity(authResultVO.getSimilarity());
        log.setClientType(clientType);
        log.setUserName(authResultVO.getUserName());
        // The paper type is always the ID card constant, whatever id_type the caller sent; it is
        // also used for the user lookup below.
        log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
        log.setPaperNo(authResultVO.getIdNo());
        log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
        authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
        try {
            UserInfoVO userInfo = null;
            // With no positive user id from the service, the user is looked up by paper type,
            // paper number and name; otherwise a UserInfoVO carrying only the id is enough to link
            // the log row.
            if (authResultVO.getUserId() <= 0) {
            	userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
            	logger.info(bizSN + ": find user before:" + ownBizsn);
            	userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());
            	logger.info(bizSN + ": find user after:" + ownBizsn);
            } else {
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
