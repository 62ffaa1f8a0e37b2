/*
 * Queries a population-database front-end service for a person's photo by name and ID number. The
 * constructor loads the service URL, system ID, certificate data and certificate password from the
 * IDP record of type IDP_TYPE_RKK. queryZrrPhoto signs the request with SHA1withRSA, posts it as
 * GBK-encoded JSON, reads the Photo field and maps its single-letter codes onto error codes.
 * Signing, transport and parsing each return early with their own result code when they fail.
 */
package com.garlator.entity.idp.resources.rkk;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.common.util.P12CertificateInfo;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.entity.idp.testdata.TestDataReadUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class RkkProxyInterfaceImpl implements IRkkProxyInterface {

    private final static Logger logger = Logger.getLogger(RkkProxyInterfaceImpl.class);

    /**
     * These fields are filled once by the constructor from the IDP record. They stay null when the
     * record is missing or the lookup throws.
     */
    private String serviceUrl;
    private String systemId;
    private String communicateP12Cert;
    private String communicateP12CertPwd;

    public RkkProxyInterfaceImpl(){
        try {
            // The IDP service is fetched from the bean container. Any failure is caught and
            // logged, so construction still succeeds, but the configuration stays empty.
            IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_RKK);
            if(idpInfoVO != null){
                String params = idpInfoVO.getIdpParams();
                serviceUrl = idpInfoVO.getIdpSerivrUrl();
                systemId = idpInfoVO.getIdpAppId();
                communicateP12CertPwd = idpInfoVO.getIdpSecret();

                // The IDP params hold the communication certificate and the secret holds its
                // password; both are handed to P12CertificateInfo when a request is signed.
                communicateP12Cert = params;
            } else {
                logger.info("idp info is null , idpType = 1");
            }
        } catch (Exception e){
            logger.info("idp init error", e);
        }
    }

    @Override
    public RkkProxyResponse queryZrrPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp, Integer sourceInterface) {
        logger.debug("enter into queryZrrPhoto of RkkProxyInterfaceImpl");
        // When the config key is_open_testdata equals IS_OPEN_TESTDATA_Y, no request is sent.
        // Instead a canned response is read from rkkproxy.txt and selected by name; String.valueOf
        // turns a null name into "null" here.
        String testData = ReadPropertiesUtil.getInstance().getValueFromFile("config", "is_open_testdata");
        if (Constant.IS_OPEN_TESTDATA_Y.equals(testData)) {
            return (RkkProxyResponse) TestDataReadUtil.BufferedReaderDemo
                    ("rkkproxy.txt", String.valueOf(personName), RkkProxyResponse.class);
        }
        RkkProxyResponse proxyResponse = new RkkProxyResponse();

        // 签名数据
        String signatureValue =null;
        // The log copy keeps the name in clear text, while the signed and sent copies carry it as
        // Base64 of its GBK bytes.
        String inData4Log = "SystemID="+systemId+"&PersonName="+personName+"&PersonID="+personID;
        String response = null;
        try {

            // The signed text uses the same three values as the JSON body below, in the order
            // SystemID, PersonName, PersonID. A null personName throws here and ends as
            // rkk_proxy_sign_error.
            String inData = "SystemID="+systemId+"&PersonName="+ new String(Base64.encode(personName.getBytes("GBK")))+"&PersonID="+personID;
            logger.info("inData =="+inData);

            P12CertificateInfo p12Info = new P12CertificateInfo(communicateP12Cert, communicateP12CertPwd);
            PrivateKey privateKey = p12Info.getPrikey();

            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(privateKey);
            sig.update(inData.getBytes("GBK"));
            signatureValue = new String(Base64.encode(sig.sign()));

        }catch (Exception e){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_sign_error);
            proxyResponse.setResultDesc("通信证书签名失败");
            return proxyResponse;
        }

        String photo = null;
        try {
            // 根据参数生成请求JSON字符串
            Map<String, String> map = new HashMap<String, String>();
            map.put("SystemID", systemId);
            map.put("PersonName", new String(Base64.encode(personName.getBytes("GBK"))));
            map.put("PersonID", personID);
            map.put("SignatureValue", signatureValue);
            JSONObject object = JSONObject.fromObject(map);
            String requestData = object.toString();
            proxyResponse.setRequestData(inData4Log);
            logger.debug("人口库前置接口请求数据："+requestData);

            // 调用人口库前置接口
            response = HttpClientUtil.httpPost(serviceUrl, requestData.getBytes("GBK"), null, null);

            logger.info("人口库前置接口返回响应数据");
            logger.debug("人口库前置接口响应数据："+response);
            // The raw reply is stored before parsing, so it is still returned when parsing fails.
            proxyResponse.setResponseData(response);

        } catch (Exception e){
            logger.error("人口库前置接口调用异常：", e);
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_error);
            proxyResponse.setResultDesc("系统网络异常");
            proxyResponse.setResponseData("系统网络异常:"+e.getMessage());
            return proxyResponse;
        }


        try {
            JSONObject resObject = JSONObject.fromObject(response);
            // The replace removes the two-character sequence backslash-n, not real line breaks. A
            // reply without a Photo field throws here and becomes rkk_proxy_res_error.
            photo = resObject.getString("Photo").replace("\\n", "");
            logger.debug("返回照片数据："+photo);
        } catch (Exception e){
            logger.error("人口库前置接口返回数据json解析异常：", e);
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_res_error);
            proxyResponse.setResultDesc("人口库返回数据格式错误");
            return proxyResponse;
        }

        // Single-letter values are status codes, not photo data. For example, Photo "n" yields
        // rkk_proxy_not_find_error. Any other value is treated as the photo itself and returned
        // with success.
        if("f".equals(photo)){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_pwd_error);
            proxyResponse.setResultDesc("查询出错，用户名密码错误（f）");
        }else if("w".equals(photo)){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_param_error);
            proxyResponse.setResultDesc("姓名或证件号码为空");
        }else if("n".equals(photo)){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_not_find_error);
            proxyResponse.setResultDesc("人口库查无此人");
        }else if("c".equals(photo)){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_interface_error);
            proxyResponse.setResultDesc("人口库查询出错");
        } else {
            // 成功
            proxyResponse.setResultCode(AuthErrorCode.success);
            proxyResponse.setResultDesc("成功");
            proxyResponse.setPhoto(photo);
        }

        return proxyResponse;
    }



}
