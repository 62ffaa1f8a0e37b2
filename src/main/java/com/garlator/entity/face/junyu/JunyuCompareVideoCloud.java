/*
 * Calls a remote SOAP web service through XFire to compare a name and ID number against a Base64
 * video, and maps the JSON reply onto VideoParseResponse. The endpoint, license code and secret
 * come either from the IDP record read by the no-argument constructor or from the three-argument
 * constructor. JunyuCompareVideo builds a type header with getType and a parameter JSON with
 * getParams. It signs them with an MD5 of header, parameters and secret, and passes all three to
 * client, whose string reply it then parses.
 */
package com.garlator.entity.face.junyu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.entity.face.junyu.testenv.util.Base64ImgUtil;
import com.garlator.entity.idp.resources.junyu.IJYWebservice;
import com.garlator.entity.idp.resources.junyu.JYMD5;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.log4j.Logger;
import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.client.XFireProxy;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;

import org.json.JSONException;

public class JunyuCompareVideoCloud implements IVideoParseInterface {
    private final static Logger logger =
            Logger.getLogger(JunyuCompareVideoCloud.class);
    /**
     * Endpoint, license code and signing secret; all three stay null if the IDP lookup finds
     * nothing or throws.
     */
    private String serviceUrl;
    private String licenseCode;
    private String appSecret;


    public JunyuCompareVideoCloud() {
        try {
            IIDPInfoService iDPInfoService =
                    (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            // Looks up the IDP record for the junyu video-complete type; its URL, app ID and
            // secret fill serviceUrl, licenseCode and appSecret.
            IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_JUNYU_VIDEO_COMPLETE);
            if (idpInfoVO != null) {
                this.serviceUrl = idpInfoVO.getIdpSerivrUrl();//接口地址
                this.licenseCode = idpInfoVO.getIdpAppId();
                this.appSecret = idpInfoVO.getIdpSecret();
            } else {
                logger.info("idp info is null , idpType = 52");
            }
        } catch (Exception e) {
            // Every exception is caught, so construction completes but the settings may be null.
            logger.info("idp init error", e);
        }
    }

    /**
     * Takes the three settings directly, without the IDP lookup.
     */
    public JunyuCompareVideoCloud(String serviceUrl, String licenseCode, String appSecret) {
        this.serviceUrl = serviceUrl;
        this.licenseCode = licenseCode;
        this.appSecret = appSecret;
    }

    @Override
    public VideoParseResponse parseVideoCloud(String name, String id, String startVideo) {
        return null;
    }

    /**
     * Runs one comparison using the three-argument constructor, fixed inputs and a locally read
     * video encoded as Base64.
     */
    public static void main(String[] args) {
        /*姓名*/
        String name = "王小明";
        /*身份证号*/
        String id = "110101199001010000";
        /*人证比对的视频（base64）*/
        String strVideo = Base64ImgUtil.GetImageStr("D:\\video\\VID_20190920_144707.mp4");
        /*调用地址*/
        String strUrl = "http://test.api.example/CompareInterfaceService/services/JYWebservice";
        /*分配的licenseCode*/
        String strLicense = "YOUR_LICENSE_CODE";
        /*分配的appSecret*/
        String strAppsecret = "YOUR_APP_SECRET";

        JunyuCompareVideoCloud JunyuCompare = new JunyuCompareVideoCloud(strUrl, strLicense, strAppsecret);

        /*姓名和身份证号与提交的strVideo视频或指定图片进行实名比对*/
        JunyuCompare.JunyuCompareVideo(name, id, strVideo);
    }


    /**
     * Returns a response in every case: no reply gives junyu_compare_error, code 0 gives success
     * with similarity and photo, and other codes give junyu_compare_other_error with the service's
     * info text.
     */
    public VideoParseResponse JunyuCompareVideo(String name, String id, String strVideo) {

        VideoParseResponse response = new VideoParseResponse();

        /*姓名和身份证号与提交的strVideo视频或指定图片进行实名比对*/
        /*签名格式：md5(strHeadIn + strParamIn + 秘钥)*/
        /*第三方请求时间*/
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        /*需要访问的方法类型*/
        String strType = "41";
        // getType wraps "41" as {"type":"41"}, which is both sent as strHeadIn and signed.
        String strHeadIn = getType(strType);
        /*获取解析后的json参数*/
        String strParams = getParams(licenseCode, strTime, name, id, strVideo);
        /*请求签名加密-MD5*/
        String passSign = strHeadIn + strParams + appSecret;
        // The signature covers the exact header and parameter strings that are sent, so the key
        // order org.json picks when serialising does not affect the match.
        String strEncryValue = JYMD5.MD5Encoder(passSign, "utf-8");
        // requestMsg is only recorded on the response; the call itself passes the three values
        // separately.
        String requestMsg = "strHeadIn=" + strHeadIn + "&strParamIn=" + strParams + "&strEncryValue=" + strEncryValue;
        /*返回数据*/
        String result = client(serviceUrl, strHeadIn, strParams, strEncryValue);
        System.out.println(result);
        response.setRequestData(requestMsg);
        response.setResponseData(result);
        JSONObject jsonObject;
        JSONObject data;
        try {
            // client returns null on any failure, which is reported here as 接口调用失败.
            if (result == null || "".equals(result)) {
                response.setResultCode(AuthErrorCode.junyu_compare_error);
                response.setResultDesc("接口调用失败");
                return response;
            }

            jsonObject = JSONObject.parseObject(result);
            // fastjson's getIntValue returns 0 when code is absent, so such a reply takes this
            // branch; a missing data object then throws and is handled by the catch below.
            if (jsonObject.getIntValue("code") == 0) {
                response.setResultCode(AuthErrorCode.success);
                response.setResultDesc(jsonObject.getString("info"));
                response.setSysReqSn(jsonObject.getString("sys_req_sn"));
                response.setOperationTime(jsonObject.getDate("operation_time"));
                data = jsonObject.getJSONObject("data");
                response.setPhoto(data.getString("video_photo"));
                JSONArray array = data.getJSONArray("similarity");
                // Only the first similarity value is kept; an empty array throws and is handled by
                // the catch below.
                response.setSimilarity(array.get(0) + "");

            } else {
                response.setResultCode(AuthErrorCode.junyu_compare_other_error);
                response.setResultDesc(jsonObject.getString("info"));
            }
            response.setCode(jsonObject.getIntValue("code"));
        } catch (Exception e) {
            // Parse or field errors become junyu_compare_error carrying the exception message
            // instead of propagating.
            response.setResultCode(AuthErrorCode.junyu_compare_error);
            response.setResultDesc(e.getMessage());
            logger.error("parseVideoComplete", e);
        }
        return response;
    }


    /**
     * Builds a new XFire proxy for IJYWebservice on each call and returns the service's string
     * reply, or null if anything throws.
     */
    public static String client(String seviceUrl, String strHeadIn, String strParamIn, String strEncryValue) {
        String result = null;
        try {

            ProtocolSocketFactory ps = new SSLProtocolSocketFactory();
            // Registering "https" on port 443 is global to commons-httpclient, so it also applies
            // to later https connections in the same JVM.
            Protocol easyhttps = new Protocol("https", ps, 443);
            Protocol.registerProtocol("https", easyhttps);

            Service serviceModel = new ObjectServiceFactory().create(IJYWebservice.class);
            XFire xfire = XFireFactory.newInstance().getXFire();

            XFireProxyFactory factory = new XFireProxyFactory(xfire);

            IJYWebservice client = (IJYWebservice) factory.create(serviceModel, seviceUrl);

            Client xfireClient = ((XFireProxy) Proxy.getInvocationHandler(client)).getClient();
            HttpClientParams params = new HttpClientParams();
            // Disables retries, waits at most 10 s for a pooled connection and at most 60 s on
            // socket reads.
            params.setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(0, false));
            params.setBooleanParameter("http.protocol.expect-continue", Boolean.FALSE);
            params.setLongParameter("http.connection-manager.timeout", 10000L);
            params.setIntParameter("http.socket.timeout", 60000);

            // Turns off keep-alive and Expect: 100-continue, then hands the tuned HttpClient
            // parameters to the XFire client.
            xfireClient.setProperty("disable-keep-alive", "1");
            xfireClient.setProperty("disable.expect-continue", "1");
            xfireClient.setProperty("httpClient.params", params);

            result = client.method(strHeadIn, strParamIn, strEncryValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getType(String type) {
        // Builds a one-key JSON string; a JSONException is only printed, and whatever JSON was
        // built is still returned.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getParams(String license, String time, String name, String id, String strVideo) {
        // The video's Base64 text is embedded whole under strVideo, so the parameter string, and
        // the MD5 input built from it, grow with the video.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("license_code", license);
            json.put("time", time);
            json.put("name", name);
            json.put("cert_id", id);
            json.put("strVideo", strVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public VideoParseResponse parseVideoComplete(String idPhoto, String videoStr) {
        return null;
    }

}
