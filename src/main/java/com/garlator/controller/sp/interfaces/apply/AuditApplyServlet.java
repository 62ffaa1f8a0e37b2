/*
 * Accepts a signed audit application over HTTP, checks the calling application, and stores a
 * pending audit record. doPost reads three request parameters, parses the JSON into an
 * AuditApplyRequest and maps legacy app codes from configuration. It then looks up the
 * application, verifies the signature against that application's certificate, optionally checks
 * the client IP against a whitelist, and adds the record. Each rejection and the final result go
 * through writeResponse, which signs the result code and BizSN with the server certificate.
 * Service beans are fetched from ServiceBeanUtil during each request and stored in instance fields
 * shared by all requests.
 */
package com.garlator.controller.sp.interfaces.apply;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.sp.AuditApplyRequest;
import com.garlator.vo.sp.AuditApplyResponse;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AuditApplyServlet  extends HttpServlet {
    
    private static final long serialVersionUID = 3536418309817932516L;
    private static final Logger logger = Logger.getLogger(AuditApplyServlet.class);
    
    /**
     * Reassigned from ServiceBeanUtil inside doPost and checkAppIp on every request, so any value
     * set through the setters below is replaced before it is used.
     */
    private IAppInfoService appInfoService;
    private IAppIpService appIpService;
    private IAuditApplyInfoService auditApplyInfoService;
    
    
    /**
     * Destruction of the servlet. <br>
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The doGet method of the servlet. <br>
     * 
     * This method is called when a form has its tag value method equals to
     * get.
     * 
     * @param request
     *            the request send by the client to the server
     * @param response
     *            the response send by the server to the client
     * @throws ServletException
     *             if an error occurred
     * @throws IOException
     *             if an error occurred
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        
        // GET is served exactly like POST, so the three parameters may also arrive in the query
        // string.
        this.doPost(request, response);
    }

    /**
     * The doPost method of the servlet. <br>
     * 
     * This method is called when a form has its tag value method equals to
     * post.
     * 
     * @param request
     *            the request send by the client to the server
     * @param response
     *            the response send by the server to the client
     * @throws ServletException
     *             if an error occurred
     * @throws IOException
     *             if an error occurred
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    	logger.debug("enter into AuditApplyServlet");
        // Must run before the first getParameter call, because the request encoding only affects
        // parameters that have not yet been decoded.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        // Trimmed so that surrounding whitespace cannot defeat the exact string comparison in
        // checkAppIp.
        String clientIp = HttpUtil.getRemortIP(request).trim();
        logger.debug("clientIp == " + clientIp);
        
        String json = request.getParameter("AuditApplyRequest");
        String signAlg = request.getParameter("SignatureAlgorithm");
        String signValue = request.getParameter("SignatureValue");
        if(json == null || "".equals(json)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AuditApplyRequest", "");
            return;
        }
        // An unencoded '+' in a form value is decoded as a space, so spaces are turned back into
        // '+', which restores Base64 text; for example "ab c" becomes "ab+c". The signature is
        // later verified over this restored string, so the client must sign the text with its '+'
        // characters.
        json = json.replaceAll(" ", "+");
        logger.info("AuditApplyRequest == " + json);
        if(signAlg == null || "".equals(signAlg)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "");
            return;
        }
        signAlg = signAlg.replaceAll(" ", "+");
        logger.debug("signAlg == " + signAlg);
        if(signValue == null || "".equals(signValue)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "");
            return;
        }
        signValue = signValue.replaceAll(" ", "+");
        logger.debug("signValue == " + signValue);
        
        ObjectMapper mapper = new ObjectMapper();
        // json转换成java对象
        AuditApplyRequest auditApplyRequest = null;
        try {
            auditApplyRequest = mapper.readValue(json, AuditApplyRequest.class);
        } catch (Exception e) {
            logger.error("Exception in readValue:", e);
            writeResponse(response,  AuthErrorCode.json_error, "数据格式错误", "");
            return;
        }
        // Mapped by Jackson from the request JSON.
        String appCode = auditApplyRequest.getAppID();
        String bizSN = auditApplyRequest.getBizSN();
        String callBackURL = auditApplyRequest.getCallBackURL();
        
        // AppID is checked before the legacy mapping; bizSN may still be null here, in which case
        // the signed response data reads "BizSN=null".
        if(appCode == null || "".equals(appCode)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", bizSN);
            return;
        }
        // 根据配置将旧appcode映射为新appcode
        String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);
        if(oldAppCode != null && !"".equals(oldAppCode.trim())){
        	JSONObject appJson = JSONObject.fromObject(oldAppCode);
        	if(appJson.containsKey(appCode)){
        		String tempAppCode = appJson.getString(appCode);
        		if(tempAppCode != null && !"".equals(tempAppCode)){
        			logger.info(bizSN + ", old appcode=" + appCode + "; new appcode=" + tempAppCode);
        			appCode = tempAppCode;
        		}
        	}
        	
        }
        if(bizSN == null || "".equals(bizSN)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", bizSN);
            return;
        }
        AppInfoVO appInfo = null;
        try {
            appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
            appInfo = appInfoService.findByAppCodeJdbc(appCode);
            if(appInfo == null){
                writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN);
                return;
            }
            // The application must have a non-null status equal to STATUS_OK; both a missing
            // application and a disabled one give the same app_auth_error.
            if(appInfo.getStatus() == null || appInfo.getStatus().intValue() != DictionaryConstant.STATUS_OK){
                writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", bizSN);
                return;
            }
            if(appInfo.getAppCert() == null || "".equals(appInfo.getAppCert())){
                writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书", bizSN);
                return;
            }
            // Verifies the client's Base64-decoded signature over the UTF-8 bytes of the restored
            // request JSON, using the algorithm the client named and the certificate stored for
            // the application.
            boolean v = SecurityUtil.getInstance().verifyWithCert(appInfo.getAppCert(), json.getBytes("UTF-8"), Base64.decode(signValue), signAlg);
            if(!v){
                writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN);
                return;
            }
            // The whitelist is consulted only after the signature check passes and only when the
            // application's IP check switch is open; it is keyed by the internal numeric app id,
            // not the app code.
            if(appInfo.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_OPEN){//校验IP白名单
                v = this.checkAppIp(clientIp, appInfo.getAppId());
                if(!v){
                    writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN);
                    return;
                }
            }
            // The new record links the caller's BizSN to the internal app id, takes the server
            // clock as apply time, starts in the not-yet-audited state and keeps the callback URL
            // exactly as sent, which may be null.
            AuditApplyInfoVO vo = new AuditApplyInfoVO();
            vo.setAppBizsn(bizSN);
            vo.setAppId(appInfo.getAppId());
            vo.setApplyTime(new Date());
            vo.setAuditStatus(DictionaryConstant.AUDIT_STATUS_NOAUDIT);//审核状态
            vo.setCallbackUrl(callBackURL);//回调接口
            auditApplyInfoService = (IAuditApplyInfoService) ServiceBeanUtil.getBean("auditApplyInfoService");
            logger.info(bizSN + ": enter add apply");
            ResultVO res = auditApplyInfoService.add(vo);
            // Success requires a non-null result whose code equals RESULT_SUCCESS; any other code
            // and its description from the service are passed straight back to the caller.
            if(res != null && res.getResultCode() == Constant.RESULT_SUCCESS){
                logger.info(bizSN + ": audit apply info success, id:" + res.getPk());
                //返回成功 0
                writeResponse(response, AuthErrorCode.success, "", bizSN);
                return;
            } else {
                logger.info(bizSN + ": add audit apply failed");
                if(res == null){
                    writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN);
                    return;
                }
                writeResponse(response, res.getResultCode(), res.getResultDesc(), bizSN);
                return;
            }
        } catch(ServiceException e){
            logger.error(bizSN + ": ServiceException in AuditApplyServlet:", e);
            writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN);
            return;
        } 
    }

    /**
     * The signature covers only the result code and BizSN, not the description, and always uses
     * SHA1withRSA whatever algorithm the request used; a result code of 5 with BizSN "X1" signs
     * "Result=5&BizSN=X1". Closing the writer commits the response, so each branch of doPost
     * returns right after its single call.
     */
    private void writeResponse(HttpServletResponse response, int resultCode, String resultDesc, String bizSN) throws JsonGenerationException, JsonMappingException, IOException{
        logger.debug(bizSN + ": { Result: " + resultCode + ", Retrun: " + resultDesc + " }");
        String signAlg = "SHA1withRSA";
        String inData = "Result=" + resultCode + "&BizSN=" + bizSN;
        String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
        AuditApplyResponse auditApplyResponse = new AuditApplyResponse(resultCode, resultDesc, bizSN, signAlg, signValue);
        ObjectMapper mapper = new ObjectMapper();
        String ret = mapper.writeValueAsString(auditApplyResponse);
        logger.info(bizSN + ": AuditApplyResponse == " + ret);
        PrintWriter pw = response.getWriter();
        pw.print(ret);
        pw.close();
        
    }
    
    /**
     * Initialization of the servlet. <br>
     * 
     * @throws ServletException
     *             if an error occurs
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
		
	}
    
    /**
     * 验证ip是否在ip白名单列表
     * @param clientIp
     * @param appId
     * @return
     */
    private boolean checkAppIp(String clientIp, int appId) throws ServiceException{
        // Passes only on an exact string match of the trimmed client IP against a stored entry;
        // there is no range or mask matching, and an empty list always yields false.
        appIpService = (IAppIpService) ServiceBeanUtil.getBean("appIpService");
        List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
        String ip;
        boolean ret = false;
        // Stops at the first match, so duplicate whitelist entries do not change the result.
        for(int i = 0; i < ips.size(); i++){
            ip = ips.get(i);
            if(ip.equals(clientIp)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    /**
     * The stored service is replaced by a fresh bean lookup at the next request before it is used.
     */
    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public IAppIpService getAppIpService() {
        return appIpService;
    }

    /**
     * The stored service is replaced by the lookup in checkAppIp before any whitelist query.
     */
    public void setAppIpService(IAppIpService appIpService) {
        this.appIpService = appIpService;
    }
    
    public static void main(String[] args) throws JsonGenerationException, JsonMappingException, IOException {
        
    }

}
