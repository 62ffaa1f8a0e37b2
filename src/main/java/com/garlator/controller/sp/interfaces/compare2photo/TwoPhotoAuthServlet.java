/*
 * Handles a request to compare a face photo with an ID-card photo on behalf of a registered client
 * application. doPost reads a URL-encoded JSON request and a signature, then validates the fields.
 * It looks up the application record, verifies the signature with the application's certificate
 * and checks its auth-type permission, the optional IP whitelist and the optional billing
 * pre-check before calling the photo-comparison service. Each handled outcome goes back through
 * writeResponse as a signed, URL-encoded JSON object. Once the main try block is entered, its
 * finally clause passes the app record and the result to insertAuthLog, which stores a row only
 * when both exist.
 */
package com.garlator.controller.sp.interfaces.compare2photo;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.sp.FaceRequest;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 人像照片与身份证照片比对认证servlet
 *
 */
public class TwoPhotoAuthServlet extends HttpServlet {
    
    private static final long serialVersionUID = 3536418309817932516L;

    private static final Logger logger = Logger.getLogger(TwoPhotoAuthServlet.class);

    /**
     * Service fields are assigned from ServiceBeanUtil by bean name during each request rather
     * than at initialisation, and the one servlet instance holds them across requests.
     */
    private IAppInfoService appInfoService;
    
    private IAppIpService appIpService;
    
    private IIDPAuthService iDPAuthService;
    
    private IAuthLogService authLogService;

    public void destroy() {
        super.destroy(); 
    }

    /**
     * GET is handled exactly like POST, so the request parameters may also come in the query
     * string.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logger.debug("enter into TwoPhotoAuthServlet");
        // The request encoding must be set before the first getParameter call, or the container
        // may already have decoded parameters with its default charset.
        request.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        
        // The IP is trimmed because checkAppIp compares it with whitelist entries by exact string
        // equality.
        String clientIp = HttpUtil.getRemortIP(request);
        clientIp = clientIp.trim();
        logger.debug("clientIp == " + clientIp);
        
        // The parameter name is held in a variable so that the same name appears in the
        // empty-parameter error text.
        String BillPerformRequestParam = "IDPhotoRequest";
        String json = request.getParameter(BillPerformRequestParam);
        String signAlg = request.getParameter("SignatureAlgorithm");
        String signValue = request.getParameter("SignatureValue");
        if(json == null || "".equals(json)){
            // 返回结果
            writeResponse(response, -90, "参数为空 " + BillPerformRequestParam, "", "", "", "");
            return;
        }
        
        // URLDecoder runs on top of the container's own decoding; a malformed percent escape
        // throws IllegalArgumentException and is answered as a format error.
        try {
            json = URLDecoder.decode(json, "UTF-8");
        } catch (IllegalArgumentException e) {
            writeResponse(response, AuthErrorCode.json_error,"数据格式错误", "", "", "", "");
            return;
        }
        // URL decoding turns '+' into a space, which would corrupt Base64 data inside the JSON, so
        // spaces are turned back; for example "ab+c" decodes to "ab c" and is restored here. Any
        // literal space in the JSON also becomes '+', and the signature is later verified over
        // this rewritten text.
        json = json.replaceAll(" ", "+");
        logger.debug("BillPerformRequest == " + json);
        
        if(signAlg == null || "".equals(signAlg)){
            // 返回结果
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureAlgorithm", "", "", "", "");
            return;
        }
        signAlg = signAlg.replaceAll(" ", "+");
        logger.debug("signAlg == " + signAlg);
        
        if(signValue== null || "".equals(signValue)){
            // 返回结果
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 SignatureValue", "", "", "", "");
            return;
        }

        signValue = signValue.replaceAll(" ", "+");
        logger.debug("signValue == " + signValue);
        
        // Any exception raised while mapping the JSON into FaceRequest is answered with the same
        // format error.
        ObjectMapper faceMapper = new ObjectMapper();
        FaceRequest face = null;
        try {
            face = faceMapper.readValue(json, FaceRequest.class);
        } catch (Exception e) {
            //返回结果
            writeResponse(response, AuthErrorCode.json_error,"数据格式错误", "", "", "", "");
            return;
        }
        
        String appCode = face.getAppID();
        String bizSN = face.getBizSN();
        String paidAppID = null;
        boolean signed = false;
        if(face.getPaidAppID() != null){
            paidAppID = face.getPaidAppID();
        }
        if(appCode == null || "".equals(appCode)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", bizSN, "", "", "");
            return;
        }
        if(bizSN == null || "".equals(bizSN)){
            writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", bizSN, "", "", "");
            return;
        }
        // Person name and ID are optional at this point so they can be echoed in error replies; a
        // missing Person is rejected only later, after the application and billing checks.
        String personName = null;
        String personID = null;
        if(face.getPerson()!=null){
            personName = face.getPerson().getPersonName();
            personID =face.getPerson().getPersonID();
        }
        // Both photos must be non-empty strings; they are passed to the comparison service as
        // received.
        if(face.getFace() == null){
            writeResponse(response, AuthErrorCode.parameter_null,"参数为空 Face", bizSN, personName, personID, "");
            return;
        }else{
            if(face.getFace().getFacePhoto() == null || "".equals(face.getFace().getFacePhoto())){
                writeResponse(response, AuthErrorCode.parameter_null,"参数为空 FacePhoto", bizSN, personName, personID, "");
                return;
            }
            if(face.getFace().getCopyIDPhoto() == null || "".equals(face.getFace().getCopyIDPhoto())){
                writeResponse(response, AuthErrorCode.parameter_null,"参数为空 CopyIDPhoto", bizSN, personName, personID, "");
                return;
            }
        }
        //初始化
        AppInfoVO authAppInfo = null;
        IDPAuthResultVO authResultVO = null;
        //自己的bizsn
        String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
        logger.info(bizSN+": ownBizsn:"+ownBizsn);
        try{
            appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
            logger.info(bizSN+": find appcod:"+ownBizsn);
            // The checks run in a fixed order: record exists, status, certificate, signature,
            // permission, then IP. An app without a certificate therefore gets app_cert_null
            // before its permission is ever examined.
            authAppInfo = appInfoService.findByAppCodeJdbc(appCode);
            if(authAppInfo == null){
                writeResponse(response, AuthErrorCode.app_auth_error,"接入应用鉴权失败，无认证服务权限", bizSN, "", "", "");
                return;
            }
            // A null status is rejected; otherwise the status must equal STATUS_OK.
            if(authAppInfo.getStatus() == null || authAppInfo.getStatus()!= DictionaryConstant.STATUS_OK){
                writeResponse(response, AuthErrorCode.status_invalid,"状态无效 AppID", bizSN, "", "", "");
                return;
            }
            if(authAppInfo.getAppCert() == null || "".equals(authAppInfo.getAppCert())){
                writeResponse(response, AuthErrorCode.app_cert_null,"接入应用未配置身份证书", bizSN, "", "", "");
                return;
            }
            
            // The signature is Base64-decoded and checked over the UTF-8 bytes of the decoded,
            // '+'-restored JSON, using the algorithm the caller names. Callers must sign exactly
            // that text.
            signed = SecurityUtil.getInstance().verifyWithCert(authAppInfo.getAppCert(), json.getBytes("UTF-8"), Base64.decode(signValue), signAlg);
            if(!signed){
                writeResponse(response, AuthErrorCode.app_verify_error, "接入应用鉴权失败，验证签名错误", bizSN, "", "", "");
                return;
            }
            
            if(authAppInfo.getAuthType() == null || "".equals(authAppInfo.getAuthType())){
                writeResponse(response, AuthErrorCode.app_auth_error,"接入应用鉴权失败，无认证服务权限", bizSN, personName, personID, "");
                return;
            }
            // The app's auth-type string gives both the permission decision and idpTypes, the
            // identity-provider list later passed to the comparison call.
            boolean hasAuth = ReturnMsgUtil.containsAuthType(authAppInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH);
            if(hasAuth == false){
                writeResponse(response, AuthErrorCode.app_auth_error,"接入应用鉴权失败，无认证服务权限", bizSN, personName, personID, "");
                return;
            }
            
            Integer idpTypes[] = ReturnMsgUtil.getIdpTypes(authAppInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH);
            // The IP whitelist is consulted only when the app's IP-check switch is open; otherwise
            // any client IP is accepted.
            if(authAppInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN){
                //校验接入应用ip是否在白名单中
                hasAuth = checkAppIp(clientIp,authAppInfo.getAppId());
                if(!hasAuth){
                    writeResponse(response, AuthErrorCode.app_ip_error,"接入应用鉴权失败，校验IP白名单错误", bizSN, "", "", "");
                    return;
                }
            }
            //计费判断
            String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_TWO_PHOTO_AUTH);
            if(ParameterValidate.validateNull(productCode)
                    && authAppInfo.getBillCheck() != null
                    && authAppInfo.getBillCheck() == 1){
                IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
                ResultVO resultVO = billService.billAuth(productCode, authAppInfo.getAppCode(), "");
                if(resultVO.getResultCode() != 0){
                    logger.info("qryBillingAuth false");
                    // authResultVO is filled with the billing outcome so that the finally block
                    // logs this rejection as a failed authentication carrying the billing code.
                    authResultVO = new IDPAuthResultVO();
                    authResultVO.setResult(resultVO.getResultCode());
                    authResultVO.setDesc(resultVO.getResultDesc());
                    writeResponse(response, resultVO.getResultCode(),resultVO.getResultDesc(), bizSN, personName, personID, "");
                    return;
                }
            }
            if(face.getPerson() == null){
                writeResponse(response, AuthErrorCode.parameter_null,"参数为空 Person", bizSN, personName, personID, "");
                return;
            }
            iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
            logger.info(bizSN+": idphoto auth before:"+ownBizsn);
            // The literals "web", 1 and 18 are passed unchanged to the service; ownBizsn and the
            // app ID link the call to this request.
            authResultVO = iDPAuthService.twoPhotoAuth(face.getPerson().getPersonName(),
                    face.getPerson().getPersonID(),
                    face.getFace().getFacePhoto(),
                    face.getFace().getCopyIDPhoto(),
                    "web",1,
                    ownBizsn,authAppInfo.getAppId(),
                    idpTypes,18);
            logger.info(bizSN+": idphoto auth after:"+ownBizsn);
            // A null result is answered as a system error, and because authResultVO stays null, no
            // auth log row is written.
            if(authResultVO == null){
                writeResponse(response, AuthErrorCode.system_error,"系统异常", bizSN, personName, personID,"");
                return;
            }
            //认证一致时执行计费
            if(authResultVO.getResult() == 0){
                try{
                    if(authAppInfo.getBillCheck() != null
                            && authAppInfo.getBillCheck() == 1
                            && ParameterValidate.validateNull(productCode)){
                        IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
                        ResultVO resultVO = billService.billAuth(productCode, authAppInfo.getAppCode(), "");
                        if(resultVO.getResultCode() != 0){
                            logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
                        }
                    }
                }catch(Exception e){
                    logger.error("计费执行失败：", e);
                }
            }
            //返回结果
            writeResponse(response, authResultVO.getResult(),authResultVO.getDesc(), bizSN,personName, personID,authResultVO.getComparePhoto()==null?"":authResultVO.getComparePhoto());
        }catch (ServiceException e) {
            e.printStackTrace();
            writeResponse(response, AuthErrorCode.system_error,"系统异常", bizSN, personName, personID, "");
        }finally{
            insertAuthLog(face.getFace().getFacePhoto(),face.getFace().getCopyIDPhoto(),
                    "web",bizSN,authAppInfo,authResultVO, clientIp, ownBizsn);
        }
    }

    /**
     * 记录认证日志
     *
     * @param facePhoto
     * @param idCardPhoto
     * @param clientType
     * @param bizSN
     * @param appInfo
     * @param clientIp
     * @param ownBizsn
     */
    private void insertAuthLog(String facePhoto, String idCardPhoto, String clientType,String bizSN,
            AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn) {
        // Without the app record or a result there is nothing to attribute the row to, so the
        // method returns without logging.
        if(appInfo == null || authResultVO == null){
            return;
        }
        AuthLogVO log = new AuthLogVO();
        log.setAppInfoVO(appInfo);
        log.setAppBizsn(bizSN);
        log.setAuthType(DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH);
        log.setAuthTime(new Date());
        // Only result code 0 counts as success; every other code, billing codes included, is
        // recorded as failure.
        if(authResultVO.getResult() == AuthErrorCode.success ){//返回码0表示认证通过
            log.setResult(DictionaryConstant.RESULT_SUCCESS);
        }else {
            log.setResult(DictionaryConstant.RESULT_FAILURE);
        }
        log.setOwnBizsn(ownBizsn);
        log.setRequestIp(clientIp);
        log.setResultSource(authResultVO.getDataSource());
        // Both photo strings are stored in full inside the auth data text.
        log.setAuthData("facePhoto=== "+facePhoto+", \n idCardPhoto === "+idCardPhoto);
        log.setResultCode(authResultVO.getResult()+"");//接口调用返回码
        log.setResultDesc(authResultVO.getDesc());//接口调用返回说明
        log.setSimilarity(authResultVO.getSimilarity());//相似度
        log.setClientType(clientType);
        log.setUserName(authResultVO.getUserName());
        log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
        log.setPaperNo(authResultVO.getIdNo());
        // The organization ID is read through the app record's organization object.
        log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
        try {
            logger.info(bizSN+": insert log before:"+ownBizsn);
            authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
            authLogService.insertAuthLogJdbc(log);
            logger.info(bizSN+": insert log after:"+ownBizsn);
        } catch (ServiceException e) {
            e.printStackTrace();
            logger.error("记录认证日志失败");
        }
    }

    private void writeResponse( HttpServletResponse response, int resultCode,
            String resultDesc, String bizSN, String personName, String personID, String comparePhoto) throws IOException{
        logger.debug(bizSN + ": { Result: " + resultCode + ", Retrun: " + resultDesc+" }");
        String signAlg = "SHA256withRSA";
        // The server signs only "Result=<code>&BizSN=<bizSN>" with SHA256withRSA, for example
        // "Result=0&BizSN=A1". The other fields, including the photo, are not covered, and a null
        // bizSN is signed as the text "null".
        String inData = "Result="+resultCode+"&BizSN="+bizSN;
        String signValue = SecurityUtil.getInstance().signWithServerCert(signAlg, inData);
        JSONObject obj = new JSONObject();
        obj.put("Result", resultCode);
        obj.put("Return", resultDesc);
        obj.put("BizSN", bizSN);
        obj.put("PersonName", personName);
        obj.put("PersonID", personID);
        obj.put("ComparePhoto", comparePhoto);
        obj.put("SignatureAlgorithm", signAlg);
        obj.put("SignatureValue", signValue);
        
        String ret = obj.toString();
        // The whole JSON text is URL-encoded, so callers must URL-decode the body before parsing
        // it, despite the application/json content type.
        ret  = URLEncoder.encode(ret, "UTF-8");
        logger.info(bizSN+": IDPhotoResponse == " + ret);
        
        PrintWriter pw = response.getWriter();
        pw.print(ret);
        // Closing the writer commits the response; each path in doPost calls writeResponse once
        // and then returns.
        pw.close();
    }
    
    /**
     * 校验ip白名单
     * @param clientIp
     * @param appId
     */
    private boolean checkAppIp(String clientIp,int appId)throws ServiceException{
        // The client IP must equal one of the app's stored IPs exactly, with no ranges or masks.
        // An empty list yields false, and the loop stops at the first match.
        appIpService = (IAppIpService)ServiceBeanUtil.getBean("appIpService");
        //取所有appId相关的ip
        List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
        boolean ret = false;
        for(int i=0; i< ips.size(); i++){
            String ip = ips.get(i);
            if(ip.equals(clientIp)){
                ret = true;
                break;
            }
        }
        return ret;
    }

}
