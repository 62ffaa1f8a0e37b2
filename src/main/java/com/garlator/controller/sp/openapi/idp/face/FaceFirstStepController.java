/*
 * Runs the first step of face comparison. After the same request verification, field parsing,
 * error-cache check and rate limit as the single-step face service, it calls faceFirstStepAuth
 * with only a name, an ID card number and a client type. The result, including the base photo the
 * service returned, is stored in FaceCacheManager under the caller's transaction id. The caller
 * gets a signed JSON body with the business number and a pass or fail flag. Unlike the single-step
 * service, it writes no auth log, records no billing, stores nothing in the error cache and issues
 * no token; its finally block only releases the rate slot.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.facecache.FaceBean;
import com.garlator.common.facecache.FaceCacheManager;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Description：Http服务<br>
 * 人脸比对第一步，返回认证结果并缓存人脸基础信息
 * 
 */
public class FaceFirstStepController extends HttpServlet {

    private static final long serialVersionUID = 3536418309817932516L;

    /**
     * Constant：logger.
     * 
     */
    private static final Logger logger = Logger.getLogger(FaceFirstStepController.class);
    /**
     * 身份云认证服务
     */
    private IIDPAuthService iDPAuthService;

    /**
     * method destroy.<br>
     * 
     * @see javax.servlet.GenericServlet#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * method doGet.<br>
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET is served exactly like POST, so the parameters can arrive by either method.
        doPost(request, response);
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
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        // The trimmed client address feeds request verification only, because this step writes no
        // auth log.
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);
        //读取照片产品的产品编号信息
        String productCode = ConfigInfoUtil.getInstance().
        		getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE);
        //验证请求的消息
        ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FACE, productCode); // 验证请求参数的合法性
        if (!parametersVO.isResult()) {
            ReturnMsgUtil.writeResponse(response, parametersVO.getError());
            return;
        }
        String name = ""; //姓名
        String idCard = ""; //身份证号
        String clientType = ""; //客户端类型
        String transactionId = ""; //每次请求的唯一标识
        IDPAuthResultVO iDPAuthResultVO = null; //返回的认证结果
        // The finally block releases a rate slot only when this flag was set after record accepted
        // the call.
        boolean rateRecorded = false; //是否已记录并发
        //获取组装app信息
        AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
        //业务编号，一次请求的唯一的标识
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        try {
            String cert = appInfoVO.getAppCert(); // 获取证书信息
            String data = parametersVO.getParams(); 
            // Segments are matched by substring, and the last matching segment for a field wins.
            // No photo is read at this step.
            String[] datas = data.split("&"); 
            for (int i = 0; i < datas.length; i++) {
                //姓名
                if (datas[i].contains("name=")) {
                    // Only the text between the first and second '=' is kept. An empty value gives
                    // "", which the checks below refuse with their parameter message.
                    name = datas[i].split("=", -1)[1];
                }
                //身份证号
                if (datas[i].contains("id_card=")) {
                    idCard = datas[i].split("=", -1)[1];
                }
                //客户端类型
                if (datas[i].contains("client_type=")) {
                    clientType = datas[i].split("=", -1)[1];
                }
                if (datas[i].contains("transaction_id=")) {
                    //唯一标识
                    transactionId = datas[i].split("=", -1)[1];
                }
            }
            // The error-cache key holds only the auth type, name and ID card. The same person
            // therefore shares one entry no matter which transaction_id is sent.
            StringBuffer apiParams = new StringBuffer();
            apiParams.append("auth_type=").append(DictionaryConstant.AUTH_TYPE_FACE);
            apiParams.append("&name=").append(name);
            apiParams.append("&id_card=").append(idCard);
            //读取错误码缓存
            String apiCodelock=null;
            String reCheckCodeStr = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
            // Apps whose code equals the configured re-check code skip the lookup and always reach
            // the auth service.
            if(!appInfoVO.getAppCode().equals(reCheckCodeStr)) {
            	 apiCodelock = APIErrorCacheManager.getInstance().get(apiParams.toString());
            }
            // A cached result is replayed before validation and rate limiting, and nothing is then
            // written to FaceCacheManager for this transaction_id.
            if (apiCodelock != null && !"".equals(apiCodelock) ) {
                String sign = ReturnMsgUtil.getReturnMsg(true, "success", "success", apiCodelock, cert,
                        parametersVO.getEncType());
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            // Validation order is transaction id present, at most 64 characters, name present,
            // then ID card format. The first failure ends the request.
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
            logger.info("transaction_id == " + transactionId);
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
            // A rate limit of zero or less turns the check off. A refused record returns an error
            // with rateRecorded still false.
            if (appInfoVO.getRateLimit() > 0 ) {
        		boolean success = RateCacheManager.getInstance().record(appInfoVO.getAppId(), 
        				DictionaryConstant.AUTH_TYPE_FACE, appInfoVO.getRateLimit());
        		if (!success) {
        			String sign = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
            				"超过最大并发限制，超过"+appInfoVO.getRateLimit().intValue()+"次调用(每秒)", null, null, 0);
                	ReturnMsgUtil.writeResponse(response, sign);
                	return;
        		}
        		rateRecorded = true;
        	}
            // 请求认证
            logger.info(transactionId + ": auth start:" + ownBizsn);
            // The bean is looked up for each request and assigned to a field that concurrent
            // requests share.
            iDPAuthService = (IIDPAuthService) ServiceBeanUtil
                    .getBean("iDPAuthService");
            //获取公民身份云的返回结果
            iDPAuthResultVO = iDPAuthService.faceFirstStepAuth(name, idCard, clientType, 
            		1, ownBizsn, appInfoVO.getAppId(), parametersVO.getIpdTypes());
            logger.info(transactionId + ": auth finsh :" + ownBizsn);
            if (iDPAuthResultVO == null) {// 身份云返回空结果
                logger.info("authResultVO: null");
                String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", 
                		"系统错误", null, null, 0);
                ReturnMsgUtil.writeResponse(response, sign);
                return;
            }
            //初始化人脸信息缓存对象，并缓存第一步初始化后的数据
            FaceBean faceBean = new FaceBean();
            faceBean.setUserId(iDPAuthResultVO.getUserId());
            faceBean.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
            faceBean.setFaceSource(iDPAuthResultVO.getDataSource());
            faceBean.setBasePhoto(iDPAuthResultVO.getPhoto());
            faceBean.setResultCode(iDPAuthResultVO.getResult());
            faceBean.setResultDesc(iDPAuthResultVO.getDesc());
            faceBean.setResultDesc(iDPAuthResultVO.getDesc());
            faceBean.setBizNo(ownBizsn);
            // The key is the caller's transaction_id, not ownBizsn. A later request that reuses
            // the same transaction_id replaces this entry.
            FaceCacheManager.getInstance().put(transactionId, faceBean);
           // 组装返回消息
            JSONObject result = new JSONObject();
            result.put("bizNo", ownBizsn);
            logger.info("authResultVO.getResult(): " + iDPAuthResultVO.getResult());
            // For the re-check app, a pass removes the error-cache entry for this name and ID
            // card. This step never adds entries to that cache.
            if (iDPAuthResultVO.getResult() == AuthErrorCode.success) {// 成功返回
            	//认证成功清除缓存
                if (appInfoVO.getAppCode().equals(reCheckCodeStr)) {
                	APIErrorCacheManager.getInstance().remove(apiParams.toString());
                }
                result.put("success", true);
                result.put("verify", AuthStatusConstant.EQUAL);
            } else {// 认证返回失败
                result.put("success", false);
                // Every non-success result is reported with verify 2, whatever the service's own
                // verify value was.
                result.put("verify", 2);
            }
            if (iDPAuthResultVO.getDesc() != null) {
                result.put("msg", iDPAuthResultVO.getDesc());
            } else {
                result.put("msg", "");
            }
            // Passes and failures both go out as a success envelope signed with the app
            // certificate; the JSON fields carry the outcome.
            String sign = ReturnMsgUtil.getReturnMsg(true, "success", "success", result.toString(), cert,
                    parametersVO.getEncType());
            ReturnMsgUtil.writeResponse(response, sign);
            return;
        } catch (Exception e) {
            // Any exception becomes a generic system error without the app certificate, and only
            // its message is logged.
            logger.info(e.getMessage());
            String sign = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", 
            		null, null, 0);
            ReturnMsgUtil.writeResponse(response, sign);
            return;
        } finally {
           //释放并发限制记录
            if (rateRecorded) {
            	// Releasing here covers every return after a successful record, including the
            	// system-error path.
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
}
