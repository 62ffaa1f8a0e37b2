/*
 * Handles POST requests that check a person's name and ID card number through the IDP auth service
 * and return a JSON verdict to a calling application. doPost verifies the caller through
 * ReturnMsgUtil, parses and checks the parameters, applies the app's per-second rate limit and
 * calls qryUserIsOfflineAuth. On a matching result it issues a token cached in TokenCacheManager,
 * bills the app when configured, and writes the reply. Its finally block always runs insertAuthLog
 * and releases the rate-limit record, so each request that reaches the try block is logged and
 * un-counted whichever way it ends.
 */
package com.garlator.controller.sp.openapi.idp.offline;

import com.garlator.common.appletcache.OfflineBeanCacheManager;
import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class QryOfflineController extends HttpServlet {

    private static final Logger logger = Logger.getLogger(QryOfflineController.class);
    /**
     * These service fields are filled by ServiceBeanUtil.getBean lookups at the point of use, not
     * in init.
     */
    private IIDPAuthService iDPAuthService;
    private IAuthLogService authLogService;
    private IUserInfoService userInfoService;

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        logger.debug("enter into " + "QryOfflineController");
        // The encoding is set before parameters are read so that Chinese names decode as UTF-8.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        String clientIp=HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == "+clientIp);
        // The same product code is used for request verification and later for billing, so an
        // empty value skips billing.
        String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_QRY_OFFLINE_AUTH);
        // verifyRequest returns the app record, the raw parameter string, the IDP types and the
        // encryption type used below; a failed check carries a ready-made error reply.
        ParametersVO parameter=ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_QRY_OFFLINE_USER,productCode);
        if(!parameter.isResult()){
            String error=parameter.getError();
            ReturnMsgUtil.writeResponse(response, error);
            // Returning here, before the try block, skips the auth log and the rate-limit release
            // in finally, since neither has anything to act on yet.
            return;
        }
        String name="";
        String idCard="";
        String transactionId="";
        // The platform serial is created before validation so that the log lines, the reply's
        // bizNo and the auth log all share one value.
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        IDPAuthResultVO authResultVO= null;
        // Set only after the rate limiter accepts the request, so finally removes a record only
        // when record returned true.
        boolean rateRecorded = false;

        //验证参数
        AppInfoVO appInfo=parameter.getAppInfoVO();
        String cert=appInfo.getAppCert();
        String data=parameter.getParams();
        try {
            // Parameters arrive as "key=value&key=value". A pair matches by its key followed by
            // "=" at the start. A later matching pair overwrites an earlier one. A pair with no
            // value after "=" gives an empty value. Only the text between the first and second
            // "=" is kept.
            String datas[]=data.split("&");
            for(int i=0;i<datas.length;i++)
            {
                if(datas[i].startsWith("id_card="))
                    idCard=datas[i].split("=", -1)[1];
                else if(datas[i].startsWith("name="))
                    name=datas[i].split("=", -1)[1];
               else if(datas[i].startsWith("transaction_id=")) {
                    transactionId = datas[i].split("=", -1)[1];
                }
            }
            // validateNull is true when a value is present, so the negation rejects a missing or
            // empty transaction id.
            if (!ParameterValidate.validateNull(transactionId))
            {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            // The length check follows the presence check, so a missing id always gets the "cannot
            // be empty" message first.
            if (transactionId.length() > Constant.TRANSACTION_ID_LENGTH)
            {
                String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识长度不能大于64位", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            if(!ParameterValidate.validateNull(name))
            {
                String error=ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户姓名不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }else
                logger.info(transactionId + ": name received");
            if(!ParameterValidate.validateNull(idCard))
            {
                String error=ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码不能为空", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }else
                logger.info(transactionId + ": idCard received");

            // The format check runs only after idCard is known to be present.
            if(!ParameterValidate.validateIdCard(idCard))
            {
                String error=ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户身份证号码格式错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }
            //判断并发
            if(appInfo.getRateLimit() > 0)
            {
                // A rate limit of zero or less skips this block, and rateRecorded then stays
                // false.
                boolean isPassed = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_QRY_OFFLINE_USER, appInfo.getRateLimit());
                if (!isPassed)
                {
                    String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", new StringBuilder().append("超过最大并发限制，超过").append(appInfo.getRateLimit()).append("次调用(每秒)").toString(), null, null, 0);
                    ReturnMsgUtil.writeResponse(response, error);
                    return;
                }
                rateRecorded = true;
            }
            OfflineBeanCacheManager.getInstance().getAppletBeanFromCache();

            logger.info(transactionId + ": auth start:" + ownBizsn);
            //调用离线认证
            iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
            // The name and ID card come from the request, while the app id and IDP types come from
            // the verified request.
            authResultVO=iDPAuthService.qryUserIsOfflineAuth(name, idCard, 1, 1, ownBizsn, appInfo.getAppId(), parameter.getIpdTypes(), 46);
            logger.info(transactionId + ": auth finsh :" + ownBizsn);
            // A null result gets a generic system error; authResultVO stays null, so insertAuthLog
            // in finally writes nothing.
            if(authResultVO == null)
            {
                String error=ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, error);
                return;
            }

            JSONObject object=new JSONObject();

            // bizNo is always the platform serial, in both the success and failure bodies.
            object.put("bizNo", ownBizsn);

                // Only a verify value equal to AuthStatusConstant.EQUAL counts as success and
                // issues a token; every other value returns success false with no token.
                if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
                    //设置返回结果

                    object.put("success", true);
                    //生成token
                    String tokenCache = TokenGenerator.createToken();
                    //返回给接入方的token
                    object.put("code", tokenCache);
                    //缓存token
                    TokenBean tokenBean = new TokenBean();
                    tokenBean.setToken(tokenCache);
                    tokenBean.setUserId(authResultVO.getUserId());
                    tokenBean.setAuthType(7);
                    tokenBean.setIdType(1); //身份证
                    // The token is cached under its own string, so a later lookup by the code
                    // returned to the caller finds the user id it was issued for.
                    TokenCacheManager.getInstance().put(tokenCache, tokenBean);
                } else {
                    object.put("success", false);
                }
                // verify and msg are copied for both outcomes, so a caller can see why a check
                // failed.
                object.put("verify", authResultVO.getVerify());
                object.put("msg", authResultVO.getDesc());

            //计费
            if (authResultVO.getVerify() != 100) {
                try {
                    // getBillCheck is compared to null before 1 to avoid unboxing a null, and
                    // billing needs both the flag and a non-empty product code.
                    if (appInfo.getBillCheck() != null && appInfo.getBillCheck() == 1 &&
                            productCode != null && !"".equals(productCode)) {
                        IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
                        ResultVO retVo = billService.billAuth(productCode, appInfo.getAppCode(), "");
                        if (retVo.getResultCode() != 0) {
                            // A non-zero bill result is only logged; the reply to the caller is
                            // unaffected.
                            logger.error("计费执行失败：" + retVo.getResultCode() + "," + retVo.getResultDesc());
                        }
                    }
                } catch (Exception e) {
                    // Billing errors are caught here so they cannot turn a finished check into a
                    // system-error reply.
                    logger.error("计费执行失败：", e);
                }
            }
                // Only the success reply carries the JSON body with the app's cert and encryption
                // type; error replies pass null and 0.
                String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, parameter.getEncType());
                ReturnMsgUtil.writeResponse(response, success);
        } catch (Exception e){
            // Any exception in parsing, auth or reply building ends in a generic system error, and
            // finally still runs.
            logger.error("Exception in " + "QryOfflineController" + ":",e);
            String error=ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
            ReturnMsgUtil.writeResponse(response, error);
        }finally {
            // finally also runs after the validation returns inside the try block, but
            // insertAuthLog writes nothing until authResultVO is set.
            this.insertAuthLog(transactionId,appInfo, authResultVO,clientIp,ownBizsn);
            //认证完成
            if(rateRecorded) {
                // Releasing the record here, on every path after a successful record call, keeps
                // this request from counting against the app's rate after it ends.
                RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_QRY_OFFLINE_USER);
            }
        }
    }


    //记录认证日志
    private void insertAuthLog(String bizSN, AppInfoVO appInfo,
                               IDPAuthResultVO authResultVO,String clientIp, String ownBizsn) {
        // Both values are needed because the log is filled from the app record and the service
        // result; a request that never got a result leaves no log row.
        if (appInfo != null && authResultVO != null) {
            AuthLogVO log = new AuthLogVO();

            log.setAppInfoVO(appInfo);             //用户与应用id


            log.setAppBizsn(bizSN); //应用服务器流水号

            log.setAuthType(DictionaryConstant.AUTH_TYPE_QRY_OFFLINE_USER);    //认证类型
            log.setAuthTime(new Date());           //认证时间
            // The logged result uses the same EQUAL test as the reply, so the log and the response
            // agree on success.
            if(authResultVO.getVerify() == AuthStatusConstant.EQUAL)
                log.setResult(DictionaryConstant.RESULT_SUCCESS);            //认证结果 1：成功，2：失败
            else
                log.setResult(DictionaryConstant.RESULT_FAILURE);
            log.setOwnBizsn(ownBizsn);          //平台服务器流水号
            log.setRequestIp(clientIp);        //发起认证请求的客户机IP
            log.setResultSource(authResultVO.getDataSource());      //认证结果来源
            // The logged auth data is built from the name and number in the service result, not
            // from the request parameters.
            String data = "name="+authResultVO.getUserName()+"&idNo="+authResultVO.getIdNo();
            log.setAuthData(data);          //认证报文
            log.setResultCode(String.valueOf(authResultVO.getResult()));        //认证结果错误代码
            log.setResultDesc(authResultVO.getDesc());       //认证结果详细描述
            log.setUserName(authResultVO.getUserName());       //用户姓名

            log.setPaperType(DictionaryConstant.CARD_TYPE_ID);      //证件类型
            log.setPaperNo(authResultVO.getIdNo());         //证件号码
            log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
            authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
            try {
                UserInfoVO user=null;
                // A positive user id from the result is used directly as a bare UserInfoVO;
                // otherwise the user is looked up by paper type, number and name, and that lookup
                // may return null.
                if (authResultVO.getUserId() > 0){
                    user=new UserInfoVO();
                    user.setUserId(authResultVO.getUserId());
                }
                else
                {
                    userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                    logger.info(bizSN + ": find user before:" + ownBizsn);
                    user = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(),log.getUserName());
                    logger.info(bizSN + ": find user after:" + ownBizsn);
                }
                log.setUserInfoVO(user);
                logger.info(bizSN + ": insert log before:" + ownBizsn);
                // A ServiceException from the lookup or the insert is caught and logged below, so
                // a failed log write does not change the reply already sent.
                authLogService.insertAuthLogJdbc(log);
                logger.info(bizSN + ": insert log after:" + ownBizsn);
            } catch (ServiceException e) {
                e.printStackTrace();
                logger.error("记录认证日志失败");
            }
        }
    }



    public void destroy() {
        super.destroy();
    }


    public void init() throws ServletException {
        super.init();
    }

}
