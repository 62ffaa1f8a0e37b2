/*
 * Loads the connection settings for one detection provider entry (service URL, app id, signing
 * secret and result key) when constructed, then uses them to call the remote getdetectinfo
 * endpoint, decrypt its payload and map the fields into a YoutuResponse. The settings come from
 * the IDP info table, looked up by idpType or by app id, or, in the three-argument constructor,
 * first from an application's wechatAppConfig string and then from the table. Each constructor
 * catches ServiceException and only logs it, so a failed lookup leaves the fields null. Any later
 * failure then shows up as an error result from getDetectInfo, a null from decrypt or false from
 * verifyParam. verifyParam checks an incoming signed request against the same loaded app id.
 */
package com.garlator.entity.idp.resources.youtu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.exception.ServiceException;
import com.garlator.entity.idp.resources.youtu.util.YouTuUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class YoutuEntity {
    private Logger logger = Logger.getLogger(YoutuEntity.class);
    /**
     * idpType values used by the three-argument constructor. The SIMPLE row also supplies the
     * service URL there.
     */
    public static int TYPE_COMMON = 17 ;
    public static int TYPE_SIMPLE = 18;
    public static int TYPE_SIMPLE_WITH_NAME_AND_ID = 22;
    public static  int TYPE_APP = 21;
    private String serviceUrl;
    private String appId;
    private String secretKey;
    /**
     * Key for decrypting the Base64 data field of responses. It comes from idpParams or from the
     * third ##-separated config part, and its bytes are used directly as the key.
     */
    private String resultKey;
    /**
     * Signature lifetime in seconds, sent as e= in the signed plain text.
     */
    private int expired = 600;
    /**
     * Set only by the first two constructors. It stays 0 after the three-argument one.
     */
    private int idpType;

    /**
     * Takes all five settings from the row whose idpType equals type. With no row or a lookup
     * failure, every field keeps its default.
     */
    public YoutuEntity(int type) {
        try {
            IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            IDPInfoVO idpInfoVO = iIDPInfoService.findByProperty("idpType", type);
            if (idpInfoVO != null) {
                serviceUrl = idpInfoVO.getIdpSerivrUrl();
                appId = idpInfoVO.getIdpAppId();
                secretKey = idpInfoVO.getIdpSecret();
                resultKey = idpInfoVO.getIdpParams();
                idpType = idpInfoVO.getIdpType();
            } else {
                logger.info(new StringBuilder("idp info is null , type = ").append(type).toString());
            }
        } catch (ServiceException e) {
            logger.error("idp init error", e);
        }
    }

    /**
     * Same as the type-based constructor, but it selects the row by its idpAppId.
     */
    public YoutuEntity(String youtuAppid) {
        try {
            IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            IDPInfoVO idpInfoVO = iIDPInfoService.findByProperty("idpAppId", youtuAppid);
            if (idpInfoVO != null) {
                serviceUrl = idpInfoVO.getIdpSerivrUrl();
                appId = idpInfoVO.getIdpAppId();
                secretKey = idpInfoVO.getIdpSecret();
                resultKey = idpInfoVO.getIdpParams();
                idpType = idpInfoVO.getIdpType();
            } else {
                logger.info(new StringBuilder("idp info is null , youtuAppid = ").append(youtuAppid).toString());
            }
        } catch (ServiceException e) {
            logger.error("idp init error", e);
        }
    }

    /**
     * Per-app config wins: if mscAppId is non-zero and the app's config, split on ##, has a first
     * part equal to youtuAppid, parts 0 to 2 become appId, secretKey and resultKey. For example,
     * "abc##s1##k1" with youtuAppid "abc" gives appId abc, secretKey s1, resultKey k1. Otherwise
     * the IDP rows are searched.
     */
    public YoutuEntity(String youtuAppid, Integer mscAppId) {
        AppInfoVO appInfoVO = null;
        try {
            IAppInfoService iAppInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
            IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            if (mscAppId != null && mscAppId != 0) {
                appInfoVO = iAppInfoService.findById(mscAppId);
                if (appInfoVO != null) {
                    //从新的微信配置中获取到优图的配置信息
                    String youtuConfig = appInfoVO.getWechatAppConfig();
                    if (youtuConfig != null && !"".equals(youtuConfig)) {
                        String[] youtuConfigArr = youtuConfig.split("##");
                        // A config for a different app id is ignored and leaves the table lookup
                        // below to decide.
                        if (youtuConfigArr[0].equals(youtuAppid)) {
                            appId = youtuConfigArr[0];
                            secretKey = youtuConfigArr[1];
                            resultKey = youtuConfigArr[2];
                        }
                    }
                }
            }
            //外部AppId对应的是通用模式和app模式
            IDPInfoVO idpInfoCommon = iIDPInfoService.findByProperty("idpType",TYPE_COMMON);
            IDPInfoVO idpInfoApp = iIDPInfoService.findByProperty("idpType",TYPE_APP);
            //外部AppId对应的是简版模式
            IDPInfoVO idpInfoSimple = iIDPInfoService.findByProperty("idpType",TYPE_SIMPLE);
            IDPInfoVO idpInfoWithNameAndId = iIDPInfoService.findByProperty("idpType",TYPE_SIMPLE_WITH_NAME_AND_ID);

            // serviceUrl comes only from the SIMPLE row, whichever row supplies the credentials.
            // Without that row, no credentials are taken from the table either.
            if (idpInfoSimple != null) {
                serviceUrl = idpInfoSimple.getIdpSerivrUrl();
                // Rows are tried in the order SIMPLE, name-and-id, APP, COMMON. The first whose
                // app id equals youtuAppid supplies all three values.
                if(appId == null || "".equals(appId)){ //在新的配置信息中没有找到，就到老的表中拿
                    if (youtuAppid.equals(idpInfoSimple.getIdpAppId())) {
                        appId = idpInfoSimple.getIdpAppId();
                        secretKey = idpInfoSimple.getIdpSecret();
                        resultKey = idpInfoSimple.getIdpParams();
                    } else if (idpInfoWithNameAndId != null && youtuAppid.equals(idpInfoWithNameAndId.getIdpAppId())) {
                        appId = idpInfoWithNameAndId.getIdpAppId();
                        secretKey = idpInfoWithNameAndId.getIdpSecret();
                        resultKey = idpInfoWithNameAndId.getIdpParams();
                    } else if (idpInfoApp != null && youtuAppid.equals(idpInfoApp.getIdpAppId())) {
                        appId = idpInfoApp.getIdpAppId();
                        secretKey = idpInfoApp.getIdpSecret();
                        resultKey = idpInfoApp.getIdpParams();
                    } else if (idpInfoCommon != null && youtuAppid.equals(idpInfoCommon.getIdpAppId())) {
                        appId = idpInfoCommon.getIdpAppId();
                        secretKey = idpInfoCommon.getIdpSecret();
                        resultKey = idpInfoCommon.getIdpParams();
                    }
                }

            }
        } catch (ServiceException e) {
            logger.error(new StringBuilder("YoutuEntity in Constructors, youtuAppid[").append(youtuAppid).append("], appId[").append(mscAppId).append("] ,type[SIMPLE], ").append(e.getMessage()).toString());
        }
    }

    /**
     * Exchanges a detection token for the check result. It signs and posts the request, stops on a
     * nonzero errorcode, decrypts the data field, copies identity and media fields, and finally
     * decides success from the status fields. Any unexpected exception yields youtu_error with the
     * exception message.
     */
    public YoutuResponse getDetectInfo(String token) {
        YoutuResponse youtuResponse = new YoutuResponse();
        String apiName = "getdetectinfo";
        long now = System.currentTimeMillis() / 1000;
        try {
            // Signed plain text. For appId 1001 at second 1000 it is
            // "a=1001&m=getdetectinfo&t=1000&e=600".
            String planText = new StringBuilder()
                    .append("a=").append(appId)
                    .append("&m=").append(apiName)
                    .append("&t=").append(now)
                    .append("&e=").append(expired)
                    .toString();
            String signature = YouTuUtil.getSignature(secretKey, planText);

            // Separate sig over token and appId, sent in the form body next to the header
            // signature.
            String sig = YouTuUtil.getSig(new String[]{token, appId}, "authkey");

            // The token is wrapped in braces. Token t1 gives "token={t1}&appid=1001&sig=...".
            String data = new StringBuilder()
                    .append("token=").append("{").append(token).append("}")
                    .append("&appid=").append(appId)
                    .append("&sig=").append(sig)
                    .toString();
            logger.info(new StringBuilder("data = ").append(data).toString());
            logger.info(new StringBuilder("signature = ").append(signature).toString());
            // Stored before the call so the request shows on the response even when the post
            // fails.
            youtuResponse.setRequestData(data);
            logger.info(new StringBuilder("signature:").append(signature).toString());
            String resultStr = YouTuUtil.sendPost(new StringBuilder().append(serviceUrl).append("/getdetectinfo.php").toString(), data, signature, "application/x-www-form-urlencoded");
            resultStr = new String(resultStr.getBytes("UTF-8"), "UTF-8");
            // The raw reply is kept here and later replaced with the trimmed info object once
            // decryption succeeds.
            youtuResponse.setResponseData(resultStr);
            JSONObject resultjSONObject = JSONObject.fromObject(resultStr);
            // getInt and getString throw if a key is missing, and the outer catch turns that into
            // youtu_error.
            int errorcode = resultjSONObject.getInt("errorcode");
            String errormsg = resultjSONObject.getString("errormsg");
            String aesData = resultjSONObject.getString("data");
            logger.info(new StringBuilder("errorcode = ").append(errorcode).toString());
            logger.info(new StringBuilder("errormsg = ").append(errormsg).toString());
            String infoStr = null;
            // A service-level error returns before any decryption, carrying the service's
            // errormsg.
            if (errorcode != 0) {
                youtuResponse.setResultCode(AuthErrorCode.youtu_error);
                youtuResponse.setResultDesc(errormsg);
                return youtuResponse;
            }
            // Decryption failures get their own early return with the exception message.
            try {
                byte[] encryptData = Base64.decode(aesData);
                byte[] deCryptData = YouTuUtil.decryptAes256ECBPKCS7(encryptData, resultKey.getBytes());
                infoStr = new String(deCryptData, "UTF-8");
            } catch (Exception e) {
                youtuResponse.setResultCode(AuthErrorCode.youtu_error);
                youtuResponse.setResultDesc(e.getMessage());
                return youtuResponse;
            }
            JSONObject infoObject = JSONObject.fromObject(infoStr);
            // ID and name are required, so a missing key ends in the outer catch. The fields below
            // are copied only when present.
            String idCard = infoObject.getString("ID");
            String name = infoObject.getString("name");
            if (infoObject.containsKey("phone")) {
                String phone = infoObject.getString("phone");
                youtuResponse.setMobilephone(phone);
            }
            if (infoObject.containsKey("sex")) {
                String sex = infoObject.getString("sex");
            }
            if (infoObject.containsKey("nation")) {
                String nation = infoObject.getString("nation");
            }
            if (infoObject.containsKey("ID_address")) {
                String ID_address = infoObject.getString("ID_address");
                youtuResponse.setAddress(ID_address);
            }
            if (infoObject.containsKey("ID_birth")) {
                String ID_birth = infoObject.getString("ID_birth");
            }
            if (infoObject.containsKey("ID_authority")) {
                String ID_authority = infoObject.getString("ID_authority");
            }
            if (infoObject.containsKey("ID_valid_date")) {
                String ID_valid_date = infoObject.getString("ID_valid_date");
            }
            if (infoObject.containsKey("frontpic")) {
                String frontpic = infoObject.getString("frontpic");
                youtuResponse.setFrontpic(frontpic);
            }
            if (infoObject.containsKey("backpic")) {
                String backpic = infoObject.getString("backpic");
                youtuResponse.setBackpic(backpic);
            }
            if (infoObject.containsKey("video")) {
                String video = infoObject.getString("video");
                youtuResponse.setVideo(video);
            }
            if (infoObject.containsKey("videopic1")) {
                String videopic1 = infoObject.getString("videopic1");
                youtuResponse.setVideopic1(videopic1);
            }
            if (infoObject.containsKey("videopic2")) {
                String videopic2 = infoObject.getString("videopic2");
                youtuResponse.setVideopic2(videopic2);
            }
            if (infoObject.containsKey("videopic3")) {
                String videopic3 = infoObject.getString("videopic3");
                youtuResponse.setVideopic3(videopic3);
            }
            // The live and compare status fields and their messages are required.
            int livestatus = infoObject.getInt("livestatus");
            String livemsg = infoObject.getString("livemsg");
            int comparestatus = infoObject.getInt("comparestatus");
            String comparemsg = infoObject.getString("comparemsg");
            if (infoObject.containsKey("sim")) {
                String sim = infoObject.getString("sim");
                youtuResponse.setSimilarity(sim);
            }
            logger.info(new StringBuilder("idCard = ").append(idCard).toString());
            logger.info(new StringBuilder("userName = ").append(name).toString());
            // Media fields are already on the response through their setters. Removing them keeps
            // the log line and the stored responseData to the text fields.
            infoObject.remove("video");
            infoObject.remove("videopic1");
            infoObject.remove("videopic2");
            infoObject.remove("videopic3");
            infoObject.remove("frontpic");
            infoObject.remove("backpic");
            logger.info(infoObject.toString());
            youtuResponse.setResponseData(infoObject.toString());
            youtuResponse.setPersonID(idCard);
            youtuResponse.setPersonName(name);
            // Checked after the identity is copied, so personID and personName are set even when
            // this error is returned.
            int yt_errorcode = infoObject.getInt("yt_errorcode");
            String yt_errormsg = infoObject.getString("yt_errormsg");
            if (yt_errorcode != 0) {
                youtuResponse.setResultCode(AuthErrorCode.youtu_error);
                youtuResponse.setResultDesc(yt_errormsg);
                return youtuResponse;
            }
            // Success needs both livestatus and comparestatus to be 0. Otherwise the description
            // joins both messages.
            if (livestatus == 0 && comparestatus == 0) {
                youtuResponse.setResultCode(AuthErrorCode.success);
                youtuResponse.setResultDesc(livemsg);
            } else {
                youtuResponse.setResultCode(AuthErrorCode.youtu_error);
                youtuResponse.setResultDesc(new StringBuilder().append("活体检测：").append(livemsg).append(",活体比对：").append(comparemsg).toString());
            }
        } catch (Exception e) {
            logger.info("", e);
            youtuResponse.setResultCode(AuthErrorCode.youtu_error);
            youtuResponse.setResultDesc(e.getMessage());
            return youtuResponse;
        }
        return youtuResponse;
    }

    /**
     * Same decryption as in getDetectInfo. It returns null on any failure, such as bad Base64 or a
     * null resultKey.
     */
    public String decrypt(String aesData) {
        try {
            byte[] encryptData = Base64.decode(aesData);
            byte[] deCryptData = YouTuUtil.decryptAes256ECBPKCS7(encryptData, resultKey.getBytes());
            return new String(deCryptData, "UTF-8");
        } catch (Exception e) {
            logger.info("decrypt error:", e);
        }
        return null;
    }

    /**
     * Accepts only when aiuiappid equals the loaded appId and sign equals getSig over the five
     * values in this exact order with "keys". An exception during signing gives false.
     */
    public boolean verifyParam(String appKey, String encryptedData, String aiuid, String timestamp, String aiuiappid, String sign) {
        if (!aiuiappid.equals(appId)) {
            logger.info(new StringBuilder("appid ").append(aiuiappid).append("not match ").append(appId).toString());
            return false;
        }
        try {
            String mySign = YouTuUtil.getSig(new String[]{appKey, encryptedData, aiuid, timestamp, aiuiappid}, "keys");
            if (sign.equals(mySign)) {
                logger.info("md5 verify is true");
                return true;
            } else {
                logger.error("md5 verify is false");
                return false;
            }
        } catch (Exception e) {
            logger.info("decrypt error:", e);
            return false;
        }
    }

    /**
     * Returns 0 when the instance was built by the three-argument constructor.
     */
    public int getIdpType() {
        return idpType;
    }
}
