/*
 * Serves the detail, media and status requests for one face authentication audit record, picked by
 * the id field. Each request method rejects a null or non-positive id with ERROR, loads the record
 * through authAuditInfoService.findById and keeps it in authAuditInfoVO, which the views read back
 * through getAuthAuditInfoVO. execute adds display text; the picture and video methods fetch
 * stored media through remoteMethodInvoke and either write it straight to the servlet response or
 * hand it over as a stream; reload, antiFakeAudit and qryAuditStatus report through resultVO,
 * which starts as a failure and is switched to success only on a good outcome.
 */
package com.garlator.controller.mp.faceaudit;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.redis.RedisShardedCache;
import com.garlator.controller.mp.BaseAction;
import com.garlator.controller.mp.logmgr.DetailAuthLogAction;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IFaceLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.service.interfaces.IRemoteMethodInvoke;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;
import com.sun.xml.messaging.saaj.util.ByteInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.bouncycastle.util.encoders.Base64;

/**
 * 脸证审核信息实时输出
 */
public class DetailFaceAuditAction extends BaseAction {
    private Logger logger = Logger.getLogger(DetailAuthLogAction.class);
    private IOperatorInfoService operatorInfoService;
    private IFaceLogService faceLogService;
    private IFaceAuthService faceAuthService;
    private IAuthAuditInfoService authAuditInfoService;
    private IUserInfoService userInfoService;
    private IRemoteMethodInvoke remoteMethodInvoke;
    private IIDPAuthService iDPAuthService;
    /**
     * Record key used by every request method; it arrives through setId, and null, zero or
     * negative values are refused before any lookup.
     */
    private Integer id;
    private Integer auditstatus;
    private AuthAuditInfoVO authAuditInfoVO;
    private FaceInfoVO faceInfoVO;
    private UserInfoVO userInfoVO;
    /**
     * Holds the video bytes prepared by downloadMp4, exposed through getInputStream.
     */
    private InputStream inputStream;
    private String downloadFile;
    /**
     * Outcome object for reload, antiFakeAudit and qryAuditStatus; besides code and description,
     * its pk carries either the loaded record or a comparison photo, depending on the method.
     */
    private ResultVO resultVO;
    private String ownBizSn;
    /*人脸地址 返回给前端*/
    private String image1;
    private String image0;
    private String image2;
    private OperatorInfoVO operatorInfoVO;
    private static SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Prepares the record for the detail page: validates id, loads the record, resolves the auth
     * type name and unwraps a rejection reason. A missing record or bad id gives ERROR with an
     * action message, everything else gives SUCCESS.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into DetailAuthLogAction");
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        authAuditInfoVO = authAuditInfoService.findById(id);
        if (authAuditInfoVO == null) {
            logger.info("查询的认证日志信息不存在");
            addActionMessage("查询的认证日志信息不存在");
            return ERROR;
        }
        //获取服务器缓存数据
        Map appMap = ActionContext.getContext().getApplication();
        // The application scope holds the dictionary list under "AUTH_TYPE";
        // WebUtil.locateValueOfkey turns the record's auth type key into the text shown on the
        // page.
        List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
        authAuditInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(authList, authAuditInfoVO.getAuthType()));
        try {
             // A failed audit stores its reason as JSON, so for an AUDIT_STATUS_NOPASS record with
             // a non-empty reason such as {"reason":"blurred photo"} only the text "blurred photo"
             // is kept. If parsing throws, the exception is logged, the raw value stays in place
             // and the page still gets SUCCESS.
             if(authAuditInfoVO.getAuditStatus()==DictionaryConstant.AUDIT_STATUS_NOPASS&&!"".equals(authAuditInfoVO.getUnauditReason())){//审核未通过
                 JSONObject object=JSONObject.parseObject(authAuditInfoVO.getUnauditReason());
                 authAuditInfoVO.setUnauditReason(object.getString("reason"));

             }
        } catch (Exception e) {
            logger.error("Exception in execute of DetailAuthLogAction", e);
        }
        return SUCCESS;
    }

    /**
     * 微信优图 实时获取认证照片
     */
    public String getWxYouAuditTuPic() throws IOException {
        // Answers with a JSON object of picture paths for one record, written straight to the
        // response. Only a bad id or missing record returns ERROR instead, and then no JSON is
        // written.
        logger.debug("enter into getWxYouAuditTuPic of DetailAuthLogAction");
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        // The reply starts as result "error"; only the branch that finds pictures switches it to
        // "success", so every other path sends "error" plus a message.
        net.sf.json.JSONObject obj=new net.sf.json.JSONObject();
        obj.put("result","error");
        try {
            authAuditInfoVO = authAuditInfoService.findById(id);
            if (authAuditInfoVO == null) {
                logger.info("查询的认证日志信息不存在");
                addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            // Five auth types are accepted here and in the video methods; any other type gets an
            // explanatory message and no picture lookup.
            if (authAuditInfoVO.getAuthType() != DictionaryConstant.AUTH_TYPE_YOUTU&&
                    authAuditInfoVO.getAuthType() != DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE
                    &&authAuditInfoVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_FACE&&
                    authAuditInfoVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE&&
                    authAuditInfoVO.getAuthType()!= DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE) {
                obj.put("message","只有微信优图认证的记录才有图片保存！");
            }else {
                String[] wxYouTuPics = remoteMethodInvoke.getWxYouTuAuditPics(authAuditInfoVO);
                if (wxYouTuPics != null && wxYouTuPics.length > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < wxYouTuPics.length; i++) {
                        // Null and empty entries are dropped, so ["a.jpg", "", null] becomes data
                        // [{"img":"a.jpg"}]. An array made only of blanks still yields result
                        // "success" with an empty data list.
                        if (wxYouTuPics[i] != null && !wxYouTuPics[i].equals("")) {
                            net.sf.json.JSONObject temp = new net.sf.json.JSONObject();
                            temp.put("img", wxYouTuPics[i]);
                            array.add(temp);
                        }
                    }
                    obj.put("data", array);
                    obj.put("result","success");
                }else {
                    obj.put("message","本地文件不存在！");
                }

            }
        } catch (Exception e) {
            logger.error("Exception in getWxYouAuditTuPic of DetailAuthLogAction", e);
            // The exception message is appended to the fixed text, so the caller sees the cause in
            // the JSON reply.
            obj.put("message",new StringBuilder().append("获取图片信息失败！").append(e.getMessage()).toString());
        }
        // The JSON is printed directly; returning null afterwards tells Struts 2 there is no
        // result view to render.
        WebUtil.printOut(obj.toString(),null,null);
        return null;
    }

    /**
     * 微信优图 视频预览
     * @return
     * @throws java.io.IOException
     */
    public String previewMp4() throws IOException {
        // Streams the whole video of an accepted record into the response as video/mp4 for in-page
        // playback. When the type is not accepted or no bytes come back, nothing is written and
        // null is returned; exceptions are only logged.
        logger.debug("enter into previewMp4 of DetailAuthLogAction");
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        OutputStream os = null;
        try{
            authAuditInfoVO = authAuditInfoService.findById(id);
            if (authAuditInfoVO == null) {
                logger.info("查询的认证日志信息不存在");
                addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            if (authAuditInfoVO.getAuthType() != DictionaryConstant.AUTH_TYPE_YOUTU
                    &&authAuditInfoVO.getAuthType() != DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE
                    &&authAuditInfoVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_FACE&&
                    authAuditInfoVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE&&
                    authAuditInfoVO.getAuthType()!= DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE
                    ) {
                logger.info("只有微信优图认证的记录才有图片保存！");
                return null;
            }
            byte[] wxByte = remoteMethodInvoke.getWxYouTuAuditVideo(authAuditInfoVO);
            if (wxByte != null) {
                // The content type is set before the output stream is taken and written, so the
                // browser receives the bytes as mp4.
                HttpServletResponse response = ServletActionContext.getResponse();
                response.setContentType("video/mp4");
                os = response.getOutputStream();
                os.write(wxByte);
                os.flush();
                os.close();
            }
        }catch (Exception e) {
            logger.error("Exception in previewMp4 of DetailAuthLogAction", e);
        } finally {
            if(os != null){
                os.close();
            }
        }

        return null;
    }

    /**
     * 微信优图 下载视频
     * @return
     * @throws java.io.IOException
     */
    public String downloadMp4() throws IOException {
        // Prepares the same video as a file download. Unlike previewMp4, missing bytes give ERROR
        // with an action message, while a not-accepted type or an exception gives null.
        logger.debug("enter into previewMp4 of DetailAuthLogAction");
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        try{
            authAuditInfoVO = authAuditInfoService.findById(id);
            if (authAuditInfoVO == null) {
                logger.info("查询的认证日志信息不存在");
                addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            if (authAuditInfoVO.getAuthType() != DictionaryConstant.AUTH_TYPE_YOUTU&&
                    authAuditInfoVO.getAuthType() != DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE
                    &&authAuditInfoVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_FACE&&
                    authAuditInfoVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE&&
                    authAuditInfoVO.getAuthType()!= DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE) {
                logger.info("只有微信优图认证的记录才有图片保存！");
                return null;
            }
            byte[] wxByte = remoteMethodInvoke.getWxYouTuAuditVideo(authAuditInfoVO);
            if(wxByte==null){
                addActionMessage("视频不存在！");
                return ERROR;
            }

            // The bytes are wrapped in a stream held in inputStream, which getInputStream hands to
            // whatever SUCCESS maps to.
            inputStream=new ByteInputStream(wxByte, wxByte.length);
            String fileName="video.mp4";
            // The attachment disposition makes the browser save the bytes as video.mp4 instead of
            // playing them.
            ServletActionContext.getResponse().setHeader("Content-Disposition","attachment;fileName=" + fileName);
            return SUCCESS;
        }catch (Exception e) {
            logger.error("Exception in previewMp4 of DetailAuthLogAction", e);
        }
        return null;
    }

    /**
     * 重新拉取认证数据
     * 使用bizToken是否能拉取到视频支持重新拉取
     * @return
     */
    public String reload() {
        // Asks the identity provider to fetch the authentication data again, choosing the call
        // from the tokens saved in the record's logParam JSON, and always answers through "reload"
        // once id is valid.
        logger.debug("enter into previewMp4 of DetailAuthLogAction");
        resultVO =new ResultVO();
        // The failure code is set before the id check, so even the ERROR path leaves a failure
        // result behind.
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        try{
            authAuditInfoVO = authAuditInfoService.findById(id);
            String bizToken = "";
            String ruleId="";
            // logParam decides the branch; bizToken is tested first, so a record holding both
            // bizToken and orderNo takes the bizToken call.
            JSONObject jsonObject = JSONObject.parseObject(authAuditInfoVO.getLogParam());
            if (jsonObject.containsKey("bizToken")) {
                bizToken = jsonObject.getString("bizToken");
                ruleId=jsonObject.getString("ruleId");
                //通过getInfo接口拉取视频
                IDPAuthResultVO authResultVO = iDPAuthService.wechatGetDetectInfo(bizToken, authAuditInfoVO.getAuthType(),
                        authAuditInfoVO.getAppId(), 5, authAuditInfoVO.getOwnBizsn(), authAuditInfoVO.getIdpType(), "", null, null,ruleId);
                // A description containing "BizToken过期" is replaced by a fixed message saying the
                // recording is older than three days; any other failure description is passed
                // through unchanged.
                if (authResultVO.getResult() == AuthErrorCode.success) {
                    resultVO.setResultCode(Constant.RESULT_SUCCESS);
                } else {
                    if(authResultVO.getDesc().indexOf("BizToken过期")>=0){
                        resultVO.setResultDesc("认证录像已超过三天，无法支持手动拉取");
                    }else {
                        resultVO.setResultDesc(authResultVO.getDesc());
                    }
                }
            }else if(jsonObject.containsKey("orderNo")|| jsonObject.containsKey("faceIdToken")){
                // Keys that are absent stay empty strings, and nonceStr is read only alongside
                // orderNo; a record with just faceIdToken calls getAuthInfo with empty orderNo and
                // nonceStr.
                String orderNo="";
                String nonceStr="";
                String faceIdToken="";
                if (jsonObject.containsKey("orderNo")) {
                    orderNo=jsonObject.getString("orderNo");
                    nonceStr=jsonObject.getString("nonceStr");
                }
                if(jsonObject.containsKey("faceIdToken")){
                    faceIdToken=jsonObject.getString("faceIdToken");
                }
                IDPAuthResultVO authResultVO=iDPAuthService.getAuthInfo(orderNo,nonceStr,authAuditInfoVO.getUserName(),
                        authAuditInfoVO.getPaperNo(),authAuditInfoVO.getAuthType(),
                        authAuditInfoVO.getAppId(),authAuditInfoVO.getOwnBizsn(),authAuditInfoVO.getIdpType(),5,faceIdToken);
                if (authResultVO.getResult() == AuthErrorCode.success) {
                    resultVO.setResultCode(Constant.RESULT_SUCCESS);
                }else {
                    resultVO.setResultDesc(authResultVO.getDesc());
                }

            }else{
                // Neither token set was found, so nothing is called and only the description
                // explains the failure.
                resultVO.setResultDesc("未查询到BizToken，无法拉取视频");
            }
        }catch (Exception e){
            // Any exception, including a null or unparsable logParam, ends here with the failure
            // code and a generic description.
            logger.error("重新拉取微信视频异常：",e);
            resultVO.setResultDesc("重新拉取微信视频异常");
        }
        return "reload";
    }

    /**
     * 视频防伪审核
     * @return
     */
    public String antiFakeAudit() {
        // Sends the record's stored video to the provider's anti-fake check and records the
        // verdict in the record's fake status. A valid id always ends at "antiFakeAudit", whatever
        // the outcome.
        logger.debug("enter into antiFakeAudit of DetailAuthLogAction");
        resultVO =new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        try{
            authAuditInfoVO = authAuditInfoService.findById(id);
            // Unlike the preview and download methods, no auth type check is made here; only the
            // absence of video bytes stops the call.
            byte[] wxByte = remoteMethodInvoke.getWxYouTuAuditVideo(authAuditInfoVO);
            if (wxByte == null) {
                resultVO.setResultDesc("本地视频不存在");
                return "antiFakeAudit";
            }
            // The whole video is Base64-encoded into one string for the service call, so memory
            // use grows with the video size.
            String base64 = Base64.toBase64String(wxByte);
            IDPAuthResultVO authResultVO = iDPAuthService.antiFakesVideo(authAuditInfoVO.getUserName(),
                    authAuditInfoVO.getPaperNo(), base64, authAuditInfoVO.getAuthType(),
                    authAuditInfoVO.getAppId(), 1, authAuditInfoVO.getOwnBizsn());
            // The provider's description is copied first, so every outcome carries it, not only
            // success.
            resultVO.setResultDesc(authResultVO.getDesc());
            // Three outcomes: success marks FAKE_STATUS_PASS and saves the record;
            // YOUTU_FACE_ANTI_FAKE_ERROR marks FAKE_STATUS_NOPASS, saves it and puts the
            // comparison photo in pk; any other code leaves the record untouched and the result at
            // failure.
            if (authResultVO.getResult()==AuthErrorCode.success) {
                resultVO.setResultCode(Constant.RESULT_SUCCESS);
                resultVO.setResultDesc(authResultVO.getDesc());
                authAuditInfoVO.setFakeStatus(DictionaryConstant.FAKE_STATUS_PASS);
                authAuditInfoService.update(authAuditInfoVO);
            }else if(authResultVO.getResult()==AuthErrorCode.YOUTU_FACE_ANTI_FAKE_ERROR){
                resultVO.setPk(authResultVO.getComparePhoto());
                authAuditInfoVO.setFakeStatus(DictionaryConstant.FAKE_STATUS_NOPASS);
                authAuditInfoService.update(authAuditInfoVO);
            }
        }catch(ServiceException e){
            // Exceptions are only printed, so the caller sees the failure code with whatever
            // description had been set before the error.
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "antiFakeAudit";
    }

    /**
     * 查询审核状态
     * @return
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public String qryAuditStatus() {
        // Returns the current audit state of a record as resultVO with pk set to the decorated
        // record, and drops the record's cached audit entry so the next read goes back to the
        // store.
        logger.debug("enter into qryAuditStatus of DetailAuthLogAction");
        resultVO =new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        if (id == null || id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }
        try{
            authAuditInfoVO = authAuditInfoService.findById(id);
            if (authAuditInfoVO == null) {
                resultVO.setResultDesc("查询的认证日志信息不存在");
                // A record that no longer exists still has its cache entry removed, so a stale
                // entry does not outlive it.
                RedisShardedCache.getInstance().del("audit_id=" + String.valueOf(id), Constant.REDIS_INDEX_MP_AUDIT);
                return "qryAuditStatus";
            }
            Map appMap = ActionContext.getContext().getApplication();
            // Same dictionary lookup as execute, but from the "AUDIT_STATUS" list to fill in the
            // status name.
            List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUDIT_STATUS");
            authAuditInfoVO.setAuditStatusName(WebUtil.locateValueOfkey(authList, authAuditInfoVO.getAuditStatus()));
            if(authAuditInfoVO.getAuditTime()!=null){
                // A new formatter is created on each call, and the audit time is rendered in the
                // yyyy-MM-dd HH:mm:ss pattern only when it is set.
                authAuditInfoVO.setAuditTimeStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(authAuditInfoVO.getAuditTime()));
            }
            if(authAuditInfoVO.getOperatorId() !=null){
                // The operator is looked up only when the record names one; the fetched object is
                // also kept in operatorInfoVO for the view.
                operatorInfoVO=operatorInfoService.getOperAndPriById(authAuditInfoVO.getOperatorId());
                authAuditInfoVO.setOperatorName(operatorInfoVO.getOperatorName());
            }
            // Success is set only after all decoration steps; an exception before this line leaves
            // resultVO at failure.
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            resultVO.setPk(authAuditInfoVO);

            //同步删除redis上的审核信息缓存
            String key = "audit_id=" + String.valueOf(id);
            // The cache key is "audit_id=" plus the record id, so id 42 gives "audit_id=42" in the
            // MP audit index. It is removed after the result is built, or at once when the record
            // is missing, and a ServiceException thrown earlier skips the removal.
            RedisShardedCache.getInstance().del(key, Constant.REDIS_INDEX_MP_AUDIT);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "qryAuditStatus";
    }

    /**
     * Gives BaseAction the face audit detail privilege code for this action.
     */
    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.FACE_AUDIT_DETAIL;
    }

    public IFaceLogService getFaceLogService() {
        return faceLogService;
    }

    public void setFaceLogService(IFaceLogService faceLogService) {
        this.faceLogService = faceLogService;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public IFaceAuthService getFaceAuthService() {
        return faceAuthService;
    }

    public void setFaceAuthService(IFaceAuthService faceAuthService) {
        this.faceAuthService = faceAuthService;
    }

    public FaceInfoVO getFaceInfoVO() {
        return faceInfoVO;
    }

    public void setFaceInfoVO(FaceInfoVO faceInfoVO) {
        this.faceInfoVO = faceInfoVO;
    }


    /**
     * Read after downloadMp4 returns SUCCESS; it holds a value only after a successful download
     * call.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    public IRemoteMethodInvoke getRemoteMethodInvoke() {
        return remoteMethodInvoke;
    }

    public void setRemoteMethodInvoke(IRemoteMethodInvoke remoteMethodInvoke) {
        this.remoteMethodInvoke = remoteMethodInvoke;
    }

    public IAuthAuditInfoService getAuthAuditInfoService() {
        return authAuditInfoService;
    }

    public void setAuthAuditInfoService(IAuthAuditInfoService authAuditInfoService) {
        this.authAuditInfoService = authAuditInfoService;
    }

    public AuthAuditInfoVO getAuthAuditInfoVO() {
        return authAuditInfoVO;
    }

    public void setAuthAuditInfoVO(AuthAuditInfoVO authAuditInfoVO) {
        this.authAuditInfoVO = authAuditInfoVO;
    }

    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    public void setUserInfoService(IUserInfoService userInfoService) {
        this.userInfoService = userInfoService;
    }

    public UserInfoVO getUserInfoVO() {
        return userInfoVO;
    }

    public void setUserInfoVO(UserInfoVO userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

    public Integer getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(Integer auditstatus) {
        this.auditstatus = auditstatus;
    }

    public IIDPAuthService getiDPAuthService() {
        return iDPAuthService;
    }

    public void setiDPAuthService(IIDPAuthService iDPAuthService) {
        this.iDPAuthService = iDPAuthService;
    }

    /**
     * Read by the "reload", "antiFakeAudit" and "qryAuditStatus" results to send the outcome built
     * by those methods.
     */
    public ResultVO getResultVO() {
        return resultVO;
    }

    public void setResultVO(ResultVO resultVO) {
        this.resultVO = resultVO;
    }

    public String getOwnBizSn() {
        return ownBizSn;
    }

    public void setOwnBizSn(String ownBizSn) {
        this.ownBizSn = ownBizSn;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage0() {
        return image0;
    }

    public void setImage0(String image0) {
        this.image0 = image0;
    }

    public IOperatorInfoService getOperatorInfoService() {
        return operatorInfoService;
    }

    public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
        this.operatorInfoService = operatorInfoService;
    }

    public OperatorInfoVO getOperatorInfoVO() {
        return operatorInfoVO;
    }

    public void setOperatorInfoVO(OperatorInfoVO operatorInfoVO) {
        this.operatorInfoVO = operatorInfoVO;
    }
}
