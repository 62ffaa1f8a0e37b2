/*
 * Handles messages taken from a queue, with one method per message kind, each receiving a JSON
 * string. notifyAppOfFailAuth posts failed-authentication data to a client's configured redirect
 * URI. pushCivilUser posts a record to an associate web service and merges the outcome into the
 * user's stored civil parameter JSON. pushSmy forwards a payload through a SOAP client and marks
 * the user synchronized on success, and pushLogToAudit saves an audit record, first storing a
 * liveness video for two IDP types. The class has no transaction annotation, and pushCivilUser and
 * pushSmy overwrite the shared civilUserInfoService field with a bean fetched on each call.
 */
package com.garlator.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.controller.sp.openapi.idp.civil.util.AnalysisXML;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuH5CommonApi;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuH5Response;
import com.garlator.service.interfaces.CivilSysService;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.service.interfaces.IQueueMessageService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;
import com.garlator.vo.infovo.OauthFailRedirectVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import com.garlator.common.constant.DictionaryConstant;

/**
 * 队列消息处理类
 */
public class QueueMessageServiceImpl implements IQueueMessageService {
    private static Logger logger = Logger.getLogger(QueueMessageServiceImpl.class);

    /**
     * Collaborators set through the setters below; civilUserInfoService is also reassigned inside
     * pushCivilUser and pushSmy.
     */
    private IOauthClientDetailsService oauthClientDetailsService;
    private IConfigInfoService configInfoService;
    private ICivilUserInfoService civilUserInfoService;
    private IAuthAuditInfoService authAuditInfoService;

    @Override
    public ResultVO notifyAppOfFailAuth(String message) {
        logger.debug("enter to notifyAppOfFailAuth of QueueMessageServiceImpl");
        ResultVO resultVO = new ResultVO();
        try {

            // Parses the message into OauthFailRedirectVO and looks up the client by its client id
            // through the JDBC finder.
            OauthFailRedirectVO redirectVO = JSONObject.toJavaObject(JSON.parseObject(message), OauthFailRedirectVO.class);
            OauthClientDetailsVO oauthClientDetailsVO = oauthClientDetailsService.findByClientIdJdbc(redirectVO.getClientId());
            // The notification goes out only when the client exists and failRedirect equals 1; a
            // missing client or any other value returns the empty ResultVO at once.
            if (oauthClientDetailsVO != null && oauthClientDetailsVO.getFailRedirect() != null && oauthClientDetailsVO.getFailRedirect() == 1) {
                // Form fields sent to the client are name, id_no, photo (the compare photo) and
                // state (the business number), all taken from the message.
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", redirectVO.getName());
                map.put("id_no", redirectVO.getIdNo());
                map.put("photo", redirectVO.getComparePhoto());
                map.put("state", redirectVO.getBizNo());
                String result = HttpClientUtil.send(oauthClientDetailsVO.getFailRedirectUri(), map);
                // The response is only logged; nothing in it changes the outcome.
                logger.info("clientId = " + redirectVO.getClientId() + ",state = " + redirectVO.getBizNo() + ": response=" + result);
            } else {
                return resultVO;
            }
        } catch (ServiceException e) {
            logger.error("notifyAppOfFailAuth ", e);
        } catch (Exception e) {
            logger.error("notifyAppOfFailAuth ", e);
        }
        // After a send, or after any exception is logged and swallowed, the method returns null
        // rather than a ResultVO, so callers see null for both success and failure.
        return null;
    }

    @Override
    public ResultVO pushCivilUser(String message) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The message is both input and output: civilUserId, civilParam and associaInfo are
            // read and then removed, and whatever remains is the JSON body posted to the associate
            // service.
            JSONObject json = JSONObject.parseObject(message);
            Integer userId  = 0;
            String civilparam = "";
            JSONObject jsonArr = null;
            CivilUserInfoQryVO userInfoQryVO = new CivilUserInfoQryVO();
            // Both keys must be present; if either is missing, userId stays 0 and civilparam stays
            // empty.
            if(json.containsKey("civilUserId")&&json.containsKey("civilParam")){
            	userId = json.getInteger("civilUserId");
            	civilparam = json.getString("civilParam");
	        	json.remove("civilUserId");
	            json.remove("civilParam");
            }
            if(json.containsKey("associaInfo")){
            	// associaInfo holds earlier push results as a JSON object keyed by "0", "1" and so
            	// on, each carrying code, json and optionally pushTime, as the loop below reads
            	// them.
            	jsonArr = JSONObject.parseObject(json.getString("associaInfo"));
            	json.remove("associaInfo");
            }
        	JSONObject jsonParam = JSONObject.parseObject(civilparam);
        	String msg = null;
        	Byte flag = null;
        	// msg and flag stay null when no previous parameter object is parsed, and are then
        	// written into the new parameter as null.
        	if (jsonParam != null) {
        		msg = jsonParam.getString("msg");
        		// flag arrives as the decimal byte number that the civil service stored (param.put("flag", flag)).
        		Integer businessTag = Integer.parseInt(jsonParam.getString("flag"));
        		// byteValue keeps only the low 8 bits, so a flag of 12 stays 12 while 300 would
        		// become 44.
        		flag = businessTag.byteValue();//16进制数转byte
        	}
            // Replaces the injected service with the bean from ServiceBeanUtil before the lookup.
            civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
            CivilUserInfoVO civilUserInfoVO = civilUserInfoService.queryById(userId);
            String url = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.ASSOCIATE_WEBSERVICE_URL);
            // Posts the remaining JSON as UTF-8 bytes to the configured associate URL; an empty
            // reply skips adding a status entry entirely.
            String jsonStr = HttpClientUtil.httpPost(url, json.toJSONString().getBytes("UTF-8"), "UTF-8", null);
            logger.info(String.valueOf(json.getString("guardianIdCard"))  + "," +  json.getString( "wardIdcard") + ":" + jsonStr);
        	JSONObject param = new JSONObject();
        	JSONObject YWTB = new JSONObject();
            List<Map> urls =new ArrayList<Map>();
            if(!"".equals(jsonStr)){
            	JSONObject obj = JSONObject.parseObject(jsonStr);
            	int code= obj.getIntValue("code");
            	// Codes 200 and 400 both count as success and map to code 1, while any other code,
            	// e.g. 500, maps to 2. Either way the entry records the push time and the body
            	// that was sent.
            	if (code == 200 || code == 400) {//添加成功
            		YWTB.put("code", 1);
            		YWTB.put("pushTime", sdf.format(date));
            		YWTB.put("json",json);
                    logger.info("push civil success:" + message);
                } else {
                	YWTB.put("code", 2);
                	YWTB.put("pushTime", sdf.format(date));
                	YWTB.put("json",json);
                    logger.info("push civil error:" + message);
                }
                urls.add(YWTB);
            }
            if(jsonArr!=null){	
            	// Earlier entries are copied over unless their json has the same wardIdcard as
            	// this push, so each ward keeps only its newest result. For example, with old
            	// entries for wards A and B and a new push for B, the list ends as new B then old
            	// A.
            	for (int i = 0; i < jsonArr.size(); i++) {
            		JSONObject job = new JSONObject();
            		JSONObject jsonTarget = jsonArr.getJSONObject(String.valueOf(i));
            		JSONObject jsonObj = jsonTarget.getJSONObject("json");
	            	if(!(jsonObj.containsKey("wardIdcard")&&jsonObj.getString("wardIdcard").equals(json.getString("wardIdcard")))){
	            		if(jsonTarget.containsKey("pushTime"))
	            			job.put("pushTime", jsonTarget.get("pushTime"));
	            		job.put("code", jsonTarget.get("code"));
	            		job.put("json", jsonObj);
	            		urls.add(job);
	            	}
            	}
            }
            // The stored civil parameter is rebuilt from msg, flag and the YWTB list, replacing
            // the previous value wholesale.
            param.put("msg", msg);
			param.put("flag",flag);
            param.put("YWTB",urls);

            // Nothing is saved when no user matches userId; any exception in the whole flow is
            // logged and swallowed, and the method then returns null.
            if (civilUserInfoVO != null) {
            	civilUserInfoVO.setCivilparam(param.toJSONString());
            	civilUserInfoService.update(civilUserInfoVO);
            }

        } catch (Exception e) {
            logger.error("pushCivilUser ", e);
        }
        return null;
    }

    @Override
    public ResultVO pushSmy(String message) throws Exception {
        CivilUserInfoVO civilUserInfoVO = null;
        // Unlike the other handlers, this one lets exceptions escape to the caller; a message
        // missing flag or civilUserId fails when the value is unboxed.
        JSONObject json = JSONObject.parseObject(message);
        String msg = json.getString("msg");
        byte flag = json.getByte("flag");
        int userId = json.getInteger("civilUserId");
        civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
        civilUserInfoVO = civilUserInfoService.queryById(userId);
        String interfaceUrl = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.FOREIGN_WEBSERVICE_URL);
        // BitZonel is set to 1 on the in-memory object before the call, but it reaches storage
        // only through the update on the success branch.
        civilUserInfoVO.setBitZonel(1);
        // Builds a new CXF JAX-WS client proxy for CivilSysService at the configured foreign
        // service address on every call.
        JaxWsProxyFactoryBean jaxWsProxyFactoryBean = new JaxWsProxyFactoryBean();
        jaxWsProxyFactoryBean.setServiceClass(CivilSysService.class);
        jaxWsProxyFactoryBean.setAddress(interfaceUrl);
        CivilSysService civilSysService = (CivilSysService) jaxWsProxyFactoryBean.create();
        // msg is sent as bytes in the platform default charset along with the flag byte, and the
        // reply is decoded the same way.
        byte[] result = civilSysService.service(flag, msg.getBytes());
        String resMsg = new String(result);
        // The first character of the reply is dropped, and AnalysisXML turns the rest into a
        // key/value map.
        resMsg = resMsg.substring(1, resMsg.length());
        HashMap<String, Object> resMap = AnalysisXML.getMap(resMsg);
        logger.info("buscode，idcard =" + resMap.get("buscode") + "," + civilUserInfoVO.getIdcard());

        // Only a buscode exactly equal to "000000" marks the user synchronized (synStatus 1),
        // stamps the update time and saves; any other or missing buscode is only logged.
        if (resMap.get("buscode") != null && resMap.get("buscode").equals("000000")) {
            civilUserInfoVO.setSynStatus(1);
            civilUserInfoVO.setUpdateTime(new Date());

            logger.info(civilUserInfoVO.getCivilUserId() + "身份证号:" + civilUserInfoVO.getIdcard());
            civilUserInfoService.update(civilUserInfoVO);
        } else {
            logger.info("push smy failed:" + civilUserInfoVO.getIdcard());
        }
        logger.info("Bitzone response : " + resMsg);
        return null;
    }

    @Override
    public ResultVO pushLogToAudit(String message) throws Exception {
        // The whole message maps onto AuthAuditInfoVO. Every record is saved at the end, and only
        // the two listed IDP types do the video step first.
        AuthAuditInfoVO authAuditInfoVO = JSONObject.parseObject(message, AuthAuditInfoVO.class);
        if (authAuditInfoVO.getIdpType() == DictionaryConstant.IDP_TYPE_YOUTU_H5_COMMON_FLOATING || authAuditInfoVO.getIdpType() == DictionaryConstant.IDP_TYPE_YUN_HUI_YAN) {
            logger.info("ownBizsn =" + authAuditInfoVO.getOwnBizsn() + ",time =" + System.currentTimeMillis());
            // logParam must be JSON; ruleId goes to the API constructor and bizToken to
            // getDetectInfo.
            JSONObject jsonObject = JSONObject.parseObject(authAuditInfoVO.getLogParam());
            String ruleId = jsonObject.getString("ruleId");
            String bizToken = jsonObject.getString("bizToken");
            YoutuH5CommonApi youtuApi = new YoutuH5CommonApi(authAuditInfoVO.getIdpType(), ruleId);
            YoutuH5Response youtuH5Resp = youtuApi.getDetectInfo(bizToken, "");

            String WeChatSavePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.WECHAT_FILE_PATH);
            String currentDay = DateFormater.dateToString(new Date());
            // Files go under save path, then the current day string from DateFormater, then the ID
            // card number from the detection response, then ownBizsn.
            String dirPath = WeChatSavePath + File.separator + currentDay + File.separator + youtuH5Resp.getIdCard() + File.separator + authAuditInfoVO.getOwnBizsn();

            File targetFile = new File(dirPath);
            if (!targetFile.exists()) {
                // mkdirs also creates any missing parent directories; its boolean result is not
                // checked.
                targetFile.mkdirs();
            }

            //生成视频
            if (StringUtils.isNotBlank(youtuH5Resp.getLivenessVideo())) {
                // The video arrives Base64 encoded and is decoded before writing; with no video,
                // only the directory remains.
                FileUtil.writeFile(dirPath + File.separator + "video.mp4", Base64.decode(youtuH5Resp.getLivenessVideo()));
            }
        }
        // The save happens after the file work, so an exception there prevents the audit record
        // from being added.
        authAuditInfoService.add(authAuditInfoVO);
        return null;
    }

    public IOauthClientDetailsService getOauthClientDetailsService() {
        return oauthClientDetailsService;
    }

    public void setOauthClientDetailsService(IOauthClientDetailsService oauthClientDetailsService) {
        this.oauthClientDetailsService = oauthClientDetailsService;
    }

    public IConfigInfoService getConfigInfoService() {
        return configInfoService;
    }

    public void setConfigInfoService(IConfigInfoService configInfoService) {
        this.configInfoService = configInfoService;
    }

    public IAuthAuditInfoService getAuthAuditInfoService() {
        return authAuditInfoService;
    }

    public void setAuthAuditInfoService(IAuthAuditInfoService authAuditInfoService) {
        this.authAuditInfoService = authAuditInfoService;
    }

    public ICivilUserInfoService getCivilUserInfoService() {
        return civilUserInfoService;
    }

    /**
     * Setter for injection, though the two push methods replace this field with the looked-up bean
     * on each call.
     */
    public void setCivilUserInfoService(ICivilUserInfoService civilUserInfoService) {
        this.civilUserInfoService = civilUserInfoService;
    }
}
