/*
 * Pushes parent-system data to registered sub-systems over HTTP. syncAppToSubSystem parses a JSON
 * sync request, then picks the app record, target address and certificate by sync type, builds a
 * payload and hands it to send. send takes the sub-system base URL from the app's redirect URI,
 * signs the payload with the server certificate and encrypts it for the target certificate. It
 * then posts the request map either through a configured sub-system proxy or straight to the
 * sub-system. One sync type instead broadcasts all dictionary and auth type records to every
 * top-level app that has a sub-system address, and a failed auth log push has its log id appended
 * to a daily file.
 */
package com.garlator.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.SimpleUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.service.interfaces.ISubSystemSyncService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;
import com.garlator.vo.sync.AuthLogParam;
import com.garlator.vo.sync.SubAppInfoParam;
import com.garlator.vo.sync.SubSysSyncParam;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;

public class SubSystemSyncServiceImpl implements ISubSystemSyncService {
    private static Logger logger = Logger.getLogger(SubSysSyncParam.class);

    /**
     * Set through setAppInfoService; used to resolve parent apps by id and to list every app for
     * the broadcast.
     */
    private IAppInfoService appInfoService;
    /**
     * Used only while building the broadcast message in syncAuthTypeToAllSubSys, together with
     * authTypeInfoService.
     */
    private IDictInfoService dictInfoService;
    private IAuthTypeInfoService authTypeInfoService;

    /**
     * 同步
     * 应用信息、状态、授权日志、client_detail及权限集字典同步到子系统。
     *
     * @param message 需要同步的内容
     */
    @Override
    public ResultVO syncAppToSubSystem(String message) {
        logger.debug("enter into syncAppToSubSystem");
        // Result code 2 is the failure default. Type 6 sets 1, the other types take the code of
        // the send, and any exception leaves 2 in place.
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try {
            // The message must be a JSON object whose fields map onto SubSysSyncParam; malformed
            // JSON throws, is caught below, and leaves the failure code.
            SubSysSyncParam subSysSyncParam = JSONObject.toJavaObject(JSONObject.parseObject(message), SubSysSyncParam.class);
            if (subSysSyncParam != null) {
                String redirectUri = "";//回调地址
                String cert = "";//证书
                AppInfoVO subAppInfo = null;
                AuthLogVO authLogVO = null;
                OauthClientDetailsVO oauthClientDetailsVO = null;
                SubAppInfoParam subAppInfoParam = new SubAppInfoParam();
                AuthLogParam authLogParam = null;
                if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG) {    //授权日志
                    // For an auth log the target app is the one nested in the log record, so
                    // authLogVO must carry an AppInfoVO.
                    authLogVO = subSysSyncParam.getAuthLogVO();
                    subAppInfo = authLogVO.getAppInfoVO();
                } else if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_OAUTH_UPDATE) {    //client_detail
                    oauthClientDetailsVO = subSysSyncParam.getOauthClientDetailsVO();
                    subAppInfo = subSysSyncParam.getAppInfoVO();
                } else if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_ADD_AUTH_TYPE) {
                    // This branch fills waitSyncAppInfos while building the message, sends to each
                    // app in it, and reports success without checking any individual send result.
                    List<AppInfoVO> waitSyncAppInfos = new ArrayList<AppInfoVO>();
                    String authTypeAndDict = syncAuthTypeToAllSubSys(waitSyncAppInfos);
                    sendMsgToSubSys(waitSyncAppInfos, authTypeAndDict);
                    resultVO.setResultCode(Constant.RESULT_SUCCESS);
                    return resultVO;
                } else {
                    subAppInfo = subSysSyncParam.getAppInfoVO();
                }
                // On every non-broadcast path subAppCode is the app taken from the request, even
                // when the address and certificate come from its parent.
                subAppInfoParam.setSyncType(subSysSyncParam.getSyncType());
                subAppInfoParam.setSubAppCode(subAppInfo.getAppCode());
                // Types 1 and 2 push to the parent's address, encrypted with the parent's
                // certificate, so the app needs a parentId that findById resolves.
                if (subSysSyncParam.getSyncType() == 1) {
                    //状态同步
                    AppInfoVO parentAppInfo = appInfoService.findById(subAppInfo.getParentId());
                    redirectUri = parentAppInfo.getRedirectUri();
                    cert = parentAppInfo.getAppCert();
                    subAppInfoParam.setStatus(subAppInfo.getStatus());
                } else if (subSysSyncParam.getSyncType() == 2) {
                    //子应用修改,状态,回调地址
                    AppInfoVO parentAppInfo = appInfoService.findById(subAppInfo.getParentId());
                    redirectUri = parentAppInfo.getRedirectUri();
                    cert = parentAppInfo.getAppCert();
                    subAppInfoParam.setStatus(subAppInfo.getStatus());
                    subAppInfoParam.setRedirectUri(subAppInfo.getRedirectUri());
                    subAppInfoParam.setSubAppPasswd(subAppInfo.getAppPasswd());
                    subAppInfoParam.setContact(subAppInfo.getContact());
                    subAppInfoParam.setTelephone(subAppInfo.getTelephone());
                    subAppInfoParam.setEmail(subAppInfo.getEmail());
                    // Keeps only the app's auth types that the parent also has, with hyphenated
                    // entries removed (see getAuthTypeNoIdp).
                    subAppInfoParam.setAuthType(getAuthTypeNoIdp(subAppInfo.getAuthType(), parentAppInfo.getAuthType()));    //权限集
                    subAppInfoParam.setAuthorizeCheck(subAppInfo.getAuthorizeCheck());
                } else if (subSysSyncParam.getSyncType() == 3) {
                    //子应用新增
                    redirectUri = subAppInfo.getRedirectUri();
                    cert = subAppInfo.getAppCert();
                    subAppInfoParam.setAuthType(getAuthTypeNoIdp(subAppInfo.getAuthType(), null));    //不包含idp的
                    subAppInfoParam.setParentAppCode(subAppInfo.getAppCode());
                } else if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG) {
                    //授权日志回调
                    if (subAppInfo.getParentId() == null || subAppInfo.getParentId() == 0) {
                        redirectUri = subAppInfo.getRedirectUri();
                        cert = subAppInfo.getAppCert();
                    } else {
                        AppInfoVO parentAppInfo = appInfoService.findById(subAppInfo.getParentId());
                        redirectUri = parentAppInfo.getRedirectUri();
                        cert = parentAppInfo.getAppCert();
                    }
                    // send can only find a target in an address that contains "subSystem"; without
                    // one, this returns the failure code with this description before anything is
                    // sent.
                    if (!redirectUri.contains("subSystem")) {
                        resultVO.setResultDesc("未配置回调地址");
                        logger.debug("未配置回调地址");
                        return resultVO;
                    }
                    // Copies the log into the wire form, whose appId is the app code rather than
                    // an internal id.
                    authLogParam = convertAuthLog(authLogVO);
                } else if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_OAUTH_UPDATE) {
                    //OauthClientDetail同步,子应用在创建OauthClientDetail必须有父id
                    AppInfoVO parentAppInfo = appInfoService.findById(subAppInfo.getParentId());
                    redirectUri = parentAppInfo.getRedirectUri();
                    cert = parentAppInfo.getAppCert();
                }
                String param = "";
                // Certificate encryption and the appinfo endpoint are the defaults; only auth logs
                // switch to the envelope form and the authlog endpoint.
                int encType = DictionaryConstant.ENC_TYPE_CERT;    //1:证书加密, 其他:数字信封
                String interfaces = "/sub/sync/appinfo";
                if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG) {
                    param = JSONObject.toJSONString(authLogParam);
                    encType = DictionaryConstant.ENC_TYPE_ENVELOPE;
                    interfaces = "/sub/sync/authlog";
                } else if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_OAUTH_UPDATE) {
                    // Client details are sent as their own JSON, not wrapped in SubAppInfoParam.
                    param = JSONObject.toJSONString(oauthClientDetailsVO);
                    encType = DictionaryConstant.ENC_TYPE_CERT;
                    interfaces = "/sub/sync/appinfo";
                } else {
                    param = JSONObject.toJSONString(subAppInfoParam);
                }
                // send yields only success or failure, and that code becomes this method's result.
                ResultVO vo = send(param, redirectUri, interfaces, cert, subAppInfo, encType);
                resultVO.setResultCode(vo.getResultCode());
                if (subSysSyncParam.getSyncType() == Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG && vo.getResultCode() == Constant.RESULT_FAILURE) {
                    // The CRLF keeps one log id per line in the daily file.
                    StringBuilder sb = new StringBuilder();
                    sb.append(authLogVO.getLogId());
                    sb.append("\r\n");
                    recodeUnSyncAuthLog(sb.toString());    //同步失败时记录日志id
                }
            } else {
                logger.error("message to subSysSyncParam error");
            }
        } catch (ServiceException e) {
            logger.error("syncAppToSubSystem:", e);
        } catch (Exception e) {
            logger.error("syncAppToSubSystem:", e);
        }
        return resultVO;
    }


    /**
     * 通知父系统修改用户授权关系同步
     */

    public void notifyParentSys(SubSysSyncParam sysSyncParam) {
        logger.info(" enter into notifyParentSys");
    }

    /**
     * 同步父系统整张授权表
     *
     * @param authLogVOS 授权日志list
     */
    @Override
    public ResultVO syncAuthLogToSubSystem(List<AuthLogVO> authLogVOS) {
        return null;
    }

    /**
     * Appends the given text to a file named for today's date under the configured directory,
     * creating the directory and the file first when they are missing. The path is joined by plain
     * concatenation, so the configured value must end with a separator: "logs/" gives "logs/",
     * then the yyyyMMdd date, then "_unsync_log.txt". I/O failures are only logged, so a lost
     * record is not reported to the caller.
     */
    private void recodeUnSyncAuthLog(String logId) {
        try {
            String path = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.RECORD_UN_SYNC_AUTH_LOG_FILE_PATH);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String filePrefix = DateFormater.dateToString("yyyyMMdd", new Date());
            String filePath = path + filePrefix + "_" + "unsync_log.txt";
            file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.stringAppendFile(filePath, logId);
        } catch (IOException e) {
            logger.error("recodeUnSyncAuthLog :", e);
        }

    }

    private AuthLogParam convertAuthLog(AuthLogVO authLogVO) {
        // Fields are copied by name regardless of case; appId is then set separately from the
        // nested app's code.
        AuthLogParam authLogParam = (AuthLogParam) SimpleUtil.transferObjectIgnoreCase(authLogVO, AuthLogParam.class);
        authLogParam.setAppId(authLogVO.getAppInfoVO().getAppCode());
        return authLogParam;
    }

    /**
     * Filters a comma-separated auth type list. Any entry containing "-" is dropped, and when
     * baseAuthType is not null only entries also present in it survive. Example: authType
     * "a,b-1,c" with base "c,d" yields "c"; with a null base it yields "a,c". If nothing survives,
     * the result is "".
     */
    private String getAuthTypeNoIdp(String authType, String baseAuthType) {
        if (!ParameterValidate.validateNull(authType)) {
            return authType;
        }

        Map<String, Integer> baseAuthTypesMap = sortToMap(baseAuthType);

        StringBuilder sb = new StringBuilder();
        String[] authTypeArr = authType.split(",");
        for (int i = 0; i < authTypeArr.length; i++) {
            if (authTypeArr[i].contains("-")) {
                continue;
            } else {
                if (baseAuthType == null) {
                    sb.append(authTypeArr[i]);
                    sb.append(",");
                    continue;
                }

                if (baseAuthTypesMap.get(authTypeArr[i]) != null) {
                    sb.append(authTypeArr[i]);
                    sb.append(",");
                    continue;
                }
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        // Removes the trailing comma left by the loop.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Builds a lookup set from a comma-separated list: only key presence matters, the value is
     * always 1, duplicates collapse, and null gives an empty map.
     */
    private Map<String, Integer> sortToMap(String baseAuthTypes) {
        Map<String, Integer> map = new HashMap<String, Integer>();

        if (baseAuthTypes == null) {
            return map;
        }
        String[] baseAuthTypeArr = baseAuthTypes.split(",");
        for (int i = 0; i < baseAuthTypeArr.length; i++) {
            map.put(baseAuthTypeArr[i], 1);
        }
        return map;
    }

    /**
     * Posts one payload to one sub-system and returns success only when the sub-system's reply
     * says so; every early exit and any exception leave the failure code.
     */
    private ResultVO send(String param, String redirectUri, String interfaces, String cert, AppInfoVO appInfoVO, int encType) {
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try {
            IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            // When this proxy record has a non-empty service URL, the post goes there instead of
            // directly to the sub-system.
            IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_SUB_SYSTEM_PROXY);

            String[] uriArr = redirectUri.split("@");
            String subSystemUri = "";
            for (int i = 0; i < uriArr.length; i++) {
                if (uriArr[i].contains("subSystem")) {
                    if (uriArr[i].split("#").length < 2) {
                        return resultVO;
                    }
                    subSystemUri = uriArr[i].split("#")[1];
                }
            }
            logger.debug("before encry, app_id = " + appInfoVO.getAppCode());
            // The signature covers the plaintext param, not the encrypted data.
            String signData = SecurityUtil.getInstance().signWithServerCert("SHA256withRSA", param);
            if (signData == null) {
                logger.error("app_id = " + appInfoVO.getAppCode() + "signWithServerCert error");
                resultVO.setResultDesc("使用服务器证书签名失败");
                return resultVO;
            }
            String encData = "";
            // encType chooses between direct certificate encryption and a digital envelope; both
            // use the target's cert.
            if (encType == DictionaryConstant.ENC_TYPE_CERT) {
                encData = SecurityUtil.getInstance().encryptDataWithCert(param, cert);
            } else {
                encData = SecurityUtil.getInstance().sealEnvelopWithCert(cert, param);
            }
            if (encData == null) {
                logger.error("app_id = " + appInfoVO.getAppCode() + "encryptDataWithCert error");
                resultVO.setResultDesc("使用商户证书加密失败");
                return resultVO;
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", appInfoVO.getAppCode());
            map.put("charset", "utf-8");
            map.put("channel", "api");
            map.put("params", URLEncoder.encode(encData, "UTF-8"));
            map.put("enc_alg", "RSA");
            map.put("sign", URLEncoder.encode(signData, "UTF-8"));
            map.put("sign_alg", "SHA256withRSA");
            // server_url always carries the direct sub-system endpoint, even when the post itself
            // goes to the proxy URL.
            map.put("server_url", subSystemUri + interfaces);
            // enc_type is added only for the envelope form and is omitted for certificate
            // encryption.
            if (encType != DictionaryConstant.ENC_TYPE_CERT) {
                map.put("enc_type", String.valueOf(encType));
            }
            String serviceUri = "";
            if (idpInfoVO != null && idpInfoVO.getIdpSerivrUrl() != null && !"".equals(idpInfoVO.getIdpSerivrUrl())) {
                serviceUri = idpInfoVO.getIdpSerivrUrl();
            } else {
                serviceUri = subSystemUri;
            }

            logger.info("http post service url =" + serviceUri + interfaces);
            // The same interface path is appended to whichever base was chosen.
            String result = HttpClientUtil.send(serviceUri + interfaces, map);
            logger.info("post interfaces result =" + result);

            // The reply must be JSON with an "encrypted" flag and a URL-encoded "biz_response"
            // JSON holding a "success" flag. A false flag at either level falls through to
            // failure, and a missing flag unboxes null and ends in the catch.
            if (ParameterValidate.validateNull(result)) {
                JSONObject resultObj = JSONObject.parseObject(result);
                if (resultObj.getBoolean("encrypted")) {
                    String msg = resultObj.getString("biz_response");
                    msg = URLDecoder.decode(msg, "UTF-8");
                    logger.debug("sync result : " + msg);
                    JSONObject object = JSONObject.parseObject(msg);
                    if (object.getBoolean("success")) {
                        resultVO.setResultCode(Constant.RESULT_SUCCESS);
                        return resultVO;
                    }
                }
            } else {
                logger.error("url = " + subSystemUri + ", response is null");
            }
        } catch (Exception e) {
            logger.error("send of SubSystemSyncServiceImpl:", e);
        }
        return resultVO;
    }

    /**
     * Adds to the caller's waitSyncAppInfos each top-level app whose redirectUri has text after
     * "subSystem" plus one character. Returns a JSON string with every dictionary entry, collected
     * per distinct HEAD_ID, every auth type record, and the sync type. Apps are added with their
     * full redirectUri; the trimmed copy is only used for this check.
     */
    private String syncAuthTypeToAllSubSys(List<AppInfoVO> waitSyncAppInfos) {
        AppInfoVO appInfoVO = new AppInfoVO();
        JSONObject jsonObject = new JSONObject();
        try {
            List<DictInfoVO> waitSyncDictInfos = new ArrayList<DictInfoVO>();

            List<AppInfoVO> appInfoVOS = appInfoService.findAllByCondition(appInfoVO);
            if (appInfoVO != null) {
                String redirectUri = "";
                for (AppInfoVO vo : appInfoVOS) {
                    if (vo.getParentId() == null || vo.getParentId() == 0) {
                        redirectUri = vo.getRedirectUri();
                        if (redirectUri == null || "".equals(redirectUri)) {
                            continue;
                        }

                        if (redirectUri.contains("subSystem")) {
                            int pos1 = redirectUri.indexOf("subSystem") + "subSystem".length() + 1;    //截取subSystem及其后一个字符之后的部分
                            redirectUri = redirectUri.substring(pos1, redirectUri.length());

                            if ("".equals(redirectUri)) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        waitSyncAppInfos.add(vo);
                    }
                }
                List<Map<String, Object>> dictInfos = dictInfoService.queryHeadIdByDistinct();
                if (dictInfos != null) {
                    List<DictInfoVO> dictInfoVOS = null;
                    for (Map<String, Object> map : dictInfos) {
                        String headId = (String) map.get("HEAD_ID");
                        // Each distinct HEAD_ID triggers its own query, and its entries are
                        // appended in the order the heads were returned.
                        dictInfoVOS = dictInfoService.queryByHeadId(headId);
                        waitSyncDictInfos.addAll(dictInfoVOS);

                    }
                }
                List<AuthTypeInfoVO> waitSyncAuthTypeInfoVOS = authTypeInfoService.findAllByCondition(new AuthTypeInfoVO());
                // The three keys are put only at the end, so a ServiceException from any query
                // returns "{}" while waitSyncAppInfos may already hold apps, and the caller then
                // sends "{}" to them.
                jsonObject.put("waitSyncDictInfo", waitSyncDictInfos);
                jsonObject.put("waitSyncAuthTypeInfo", waitSyncAuthTypeInfoVOS);
                jsonObject.put("syncType", Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_ADD_AUTH_TYPE);
            }
        } catch (ServiceException e) {
            logger.error("syncAuthTypeToAllSubSys", e);

        }
        return jsonObject.toJSONString();
    }

    /**
     * Sends the same message, envelope-encrypted, to each app's own address and certificate on the
     * appinfo endpoint. Each send's result is discarded, and an empty list sends nothing.
     */
    private void sendMsgToSubSys(List<AppInfoVO> waitSyncAppInfos, String message) {
        String cert = "";
        String redirectUri = "";
        int encType = DictionaryConstant.ENC_TYPE_ENVELOPE;    //数字信封
        for (AppInfoVO appInfoVO : waitSyncAppInfos) {
            cert = appInfoVO.getAppCert();
            redirectUri = appInfoVO.getRedirectUri();
            send(message, redirectUri, "/sub/sync/appinfo", cert, appInfoVO, encType);
        }

    }


    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public IDictInfoService getDictInfoService() {
        return dictInfoService;
    }

    public void setDictInfoService(IDictInfoService dictInfoService) {
        this.dictInfoService = dictInfoService;
    }

    public IAuthTypeInfoService getAuthTypeInfoService() {
        return authTypeInfoService;
    }

    public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
        this.authTypeInfoService = authTypeInfoService;
    }
}
