/*
 * Serves the detail view of one authentication log record, chosen by the id request parameter,
 * plus several side requests for that record's media. execute loads the record, fills display
 * names from dictionary lists held in application scope, and puts photo strings into the session
 * for later retrieval. getAuthData and getWxYouTuPic write JSON straight to the response,
 * getWxYouTuMp4 exposes video bytes through inputStream, and previewMp4 streams them inline. Each
 * entry point checks id first and then reloads the record into authLogVO, so the handlers depend
 * on no earlier call.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IRemoteMethodInvoke;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;
import com.sun.xml.messaging.saaj.util.ByteInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 认证日志详细信息查看
 * @ClassName DetailAuthLogAction
 */
public class DetailAuthLogAction extends BaseAction
{
    private Logger logger = Logger.getLogger(DetailAuthLogAction.class);
    
    private IAuthLogService authLogService;
    private IFaceAuthService faceAuthService;
    private IRemoteMethodInvoke remoteMethodInvoke;
    private IIDPLogInfoService iDPLogInfoService;
    
    /**
     * Record key bound from the request through setId; every entry point rejects null or
     * non-positive values with an ERROR result and an action message before any lookup.
     */
    private Integer id;
    
    /**
     * Exposed to the view through getAuthLogVO; each handler overwrites it with a fresh findById
     * result.
     */
    private AuthLogVO authLogVO;
    /**
     * Filled only by execute, and only when the log carries a user.
     */
    private FaceInfoVO faceInfoVO;
    
    /**
     * Holds the video bytes wrapped by getWxYouTuMp4 and is read back through getInputStream by
     * the result that method returns.
     */
    private InputStream inputStream;
    
    private String downloadFile;
    
    private String ownBizsn;
    
    /**
     * Returns ERROR with an action message for a bad id or a missing record; otherwise returns
     * SUCCESS after setting display names and session photos.
     */
    @Override
    public String execute(Map sessionMap) throws Exception
    {
        logger.debug("enter into DetailAuthLogAction");
        
        if(id == null || id <= 0)
        {
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }
        
        authLogVO = authLogService.findById(id);
        
        if(authLogVO == null)
        {
            logger.info("查询的认证日志信息不存在");
            this.addActionMessage("查询的认证日志信息不存在");
            return ERROR;
        }
        
        // 设置字典值
        Map appMap = ActionContext.getContext().getApplication();
        List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);
        List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
        List<DictInfoVO> faceList = (List<DictInfoVO>)appMap.get("FACE_SOURCE");
        List<DictInfoVO> sourceList = (List<DictInfoVO>)appMap.get("RESULT_SOURCE");
        
        // Result and auth-type names are always resolved, while the result-source name is resolved
        // only when a source is set, leaving that name untouched otherwise.
        authLogVO.setResultName(WebUtil.locateValueOfkey(resultList, authLogVO.getResult()));
        authLogVO.setAuthTypeName(WebUtil.locateValueOfkey(authList, authLogVO.getAuthType()));
        if(authLogVO.getResultSource() != null)
            authLogVO.setResultSourceName(WebUtil.locateValueOfkey(sourceList, authLogVO.getResultSource()));
        
        //设置比对时使用的快照照片
        if(authLogVO != null && authLogVO.getCopyPhoto() != null)
        {
            // Photos go into the session as one-element string arrays under fixed keys, and each
            // key is removed when its value is absent so a photo from a previously viewed record
            // is not shown with this one.
            sessionMap.put("copy_photo", new String[] { authLogVO.getCopyPhoto() });
        }
        else
        {
            sessionMap.remove("copy_photo");
        }
        
        if(authLogVO != null && authLogVO.getUserInfoVO() != null)
        {
            // Every face-related session key is either set or cleared in this branch, and the else
            // branch clears all three when the log has no user.
            faceInfoVO = faceAuthService.findFaceByUser(authLogVO.getUserInfoVO().getUserId());
            
            if(faceInfoVO != null && faceInfoVO.getDataSource() != null)
            {
                // The data-source name is resolved only when a source value exists.
                faceInfoVO.setDataSourceName(WebUtil.locateValueOfkey(faceList, faceInfoVO.getDataSource()));
            }
            
            if(faceInfoVO != null && faceInfoVO.getFacePhoto() != null)
            {
                sessionMap.put("face_photo", new String[] { faceInfoVO.getFacePhoto() });
            }
            else
            {
                sessionMap.remove("face_photo");
            }
            
            if(faceInfoVO != null && faceInfoVO.getIdPhoto() != null)
            {
                sessionMap.put("id_photo", new String[]
                { faceInfoVO.getIdPhoto() });
            }
            else
            {
                sessionMap.remove("id_photo");
            }
            
            if(faceInfoVO != null && faceInfoVO.getNciicPhoto()!=null)
            {
            	sessionMap.put("nciicPhoto", new String[]{faceInfoVO.getNciicPhoto()});
            }
            else
            {
              sessionMap.remove("nciicPhoto");
            }
        }
        else
        {
            sessionMap.remove("face_photo");
            sessionMap.remove("id_photo");
            sessionMap.remove("nciicPhoto");
        }
        return SUCCESS;
    }
    
    /**
     * Writes a JSON object describing the record's auth photos and returns null so no view is
     * rendered. result starts as error and becomes success only when photos are stored in the
     * session under authlog_photos, with size holding their count; for example an ID-photo auth
     * record gives size 1. A bad id or missing record returns ERROR without printing JSON, while
     * an exception during the lookup is logged and the error JSON is still printed.
     */
    public String getAuthData() throws IOException
    {
        logger.debug("enter into getFacePhoto of DetailAuthLogAction");
        
        if(id == null || id <= 0)
        {
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }
        
        JSONObject obj=new JSONObject();
		obj.put("result", "error");
        
        try
        {
            authLogVO = authLogService.findById(id);
            
            if(authLogVO == null)
            {
                logger.info("查询的认证日志信息不存在");
                this.addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            // type is written as soon as the record is found, even when no photos follow.
            obj.put("type", authLogVO.getAuthType());
            if(authLogVO.getAuthData() != null)
            {
            	//调用比对源接口，获取已存在的人脸照片
            	if(authLogVO.getAuthType()==DictionaryConstant.AUTH_TYPE_FACE){
            		// For face auth, the stored auth data is sent as the face photo through
            		// authLogService.getFacePhoto, and only a response result of 0 counts as
            		// success; any other result leaves result as error.
            		FaceProxyInterfaceImpl faceProxyInterfaceImpl = new FaceProxyInterfaceImpl();        
            		FaceProxyRequest faceRequest = new FaceProxyRequest();
            		faceRequest.setFacePhotoData(authLogVO.getAuthData());
            		FaceProxyResponse faceResponse = authLogService.getFacePhoto(faceRequest);
            		if(faceResponse!=null && faceResponse.getResult()==0){
            			String[] photos=faceResponse.getFacePhotos();
            			ActionContext.getContext().getSession().put("authlog_photos", photos);
            			obj.put("size", photos.length);
            			obj.put("result", "success");
            		}
            	//取认证日志上的认证数据作为照片
            	}else if(authLogVO.getAuthType()==DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH){
            		String [] photos=new String[]{authLogVO.getAuthData()};
        			ActionContext.getContext().getSession().put("authlog_photos", photos);
        			obj.put("size", photos.length);
        			obj.put("result", "success");
            	}
            }
            // copyPhoto is added whatever the auth type or photo outcome.
            if(authLogVO.getCopyPhoto()!=null){
				obj.put("copyPhoto", authLogVO.getCopyPhoto());
			}
        }
        catch(Exception e)
        {
            logger.error("Exception in getFacePhoto of DetailAuthLogAction", e);
        }
        
       WebUtil.printOut(obj.toString(), null, null);
       return null;
    }
    /**
     * Returns JSON listing a record's stored images. Only the five auth types tested below reach
     * the remote lookup; any other type yields result error with a message. Null or empty entries
     * are skipped, so an array like {"a", "", null} gives data with one img object, and if every
     * entry is skipped data is an empty array while result is still success. A null or empty array
     * gives an error message, and an exception's message is appended to the error text.
     */
    public String getWxYouTuPic() throws IOException{
    	logger.debug("enter into getWxYouTuPic of DetailAuthLogAction");
    	
    	if(id == null || id <= 0)
        {
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }
        
        JSONObject obj=new JSONObject();
		obj.put("result", "error");
        
        try
        {
            authLogVO = authLogService.findById(id);
            
            if(authLogVO == null)
            {
                logger.info("查询的认证日志信息不存在");
                this.addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            //只有微信优图认证的记录才有图片保存
            if(authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_YOUTU&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_FACE
            		&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE){
            	obj.put("message", "只有微信优图认证的记录才有图片保存！");
            }else{
            	String[] wxYouTuPics=remoteMethodInvoke.getWxYouTuPics(authLogVO);
            	if(wxYouTuPics!=null&&wxYouTuPics.length>0){
            		JSONArray array=new JSONArray();
            		for (int i = 0; i < wxYouTuPics.length; i++) {
            			if(wxYouTuPics[i]==null||wxYouTuPics[i].equals("")){
        					continue;
        				}
            			JSONObject temp=new JSONObject();
            			temp.put("img", wxYouTuPics[i]);
            			array.add(temp);
					}
            		obj.put("data", array);
            		obj.put("result", "success");
            	}else{
            		obj.put("message", "本地文件不存在！");
            	}
            }
        }
        catch(Exception e)
        {
            logger.error("Exception in getWxYouTuPic of DetailAuthLogAction", e);
            obj.put("message", "获取图片信息失败！"+e.getMessage());
        }
        
       WebUtil.printOut(obj.toString(), null, null);
       return null;
    }
    /**
     * Prepares the record's video as a download: the bytes from remoteMethodInvoke are wrapped in
     * inputStream, the header marks the response as an attachment named video.mp4, and "success"
     * is returned for the mapped result to send the stream. An unlisted auth type, or an exception
     * such as a null byte array failing at wxByte.length, is logged and ends in a null return, so
     * no result runs.
     */
    public String getWxYouTuMp4() throws IOException{
    	logger.debug("enter into getWxYouTuPic of DetailAuthLogAction");
    	if(id == null || id <= 0)
        {
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }
    	try
        {
            authLogVO = authLogService.findById(id);
            
            if(authLogVO == null)
            {
                logger.info("查询的认证日志信息不存在");
                this.addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            //只有微信优图认证的记录才有图片保存
            if(authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_YOUTU&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_FACE
            		&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE){
            	logger.info("只有微信优图认证的记录才有图片保存！");
            }else{
            	byte[] wxByte=remoteMethodInvoke.getWxYouTuVideo(authLogVO);
            	inputStream = new ByteInputStream(wxByte, wxByte.length); 
            	String v="video.mp4";
            	ServletActionContext.getResponse().setHeader("Content-Disposition", "attachment;fileName=" + v);
            	return "success";
            }
        }
        catch(Exception e)
        {
            logger.error("Exception in getWxYouTuPic of DetailAuthLogAction", e);
        }
    	return null;
    }
    /**
     * Writes the record's video straight into the response body as video/mp4 for inline playback
     * and returns null so no result is rendered. Auth types outside the five listed leave the
     * response body empty; the finally block closes the stream when an exception stops the write
     * before the explicit close.
     */
    public String previewMp4() throws IOException{
    	logger.debug("enter into previewMp4 of DetailAuthLogAction");
    	if(id == null || id <= 0)
        {
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }
    	OutputStream os =null;
    	try
        {
            authLogVO = authLogService.findById(id);
            
            if(authLogVO == null)
            {
                logger.info("查询的认证日志信息不存在");
                this.addActionMessage("查询的认证日志信息不存在");
                return ERROR;
            }
            //只有微信优图认证的记录才有图片保存
            if(authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_YOUTU&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_FACE
            		&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE&&authLogVO.getAuthType()!=DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE){
            	logger.info("只有微信优图认证的记录才有图片保存！");
            }else{
            	byte[] wxByte=remoteMethodInvoke.getWxYouTuVideo(authLogVO);
            	HttpServletResponse response = ServletActionContext.getResponse();
            	response.setContentType("video/mp4");
            	os=response.getOutputStream();
            	os.write(wxByte);
    			os.flush();
    			os.close();
            }
        }
        catch(Exception e)
        {
            logger.error("Exception in getWxYouTuPic of DetailAuthLogAction", e);
        }finally {
			if(os !=null)
				os.close();
		}
    	return null;
    }
    
    /**
     * Both log detail actions return this same privilege code.
     */
    @Override
    public int getPrivilegeCode()
    {
        return PrivilegeConstant.LOG_AUTH_MGR;
    }
    
    public IAuthLogService getAuthLogService()
    {
        return authLogService;
    }
    
    public void setAuthLogService(IAuthLogService authLogService)
    {
        this.authLogService = authLogService;
    }
    
    public AuthLogVO getAuthLogVO()
    {
        return authLogVO;
    }
    
    public void setAuthLogVO(AuthLogVO authLogVO)
    {
        this.authLogVO = authLogVO;
    }
    
    public Integer getId()
    {
        return id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public IFaceAuthService getFaceAuthService()
    {
        return faceAuthService;
    }
    
    public void setFaceAuthService(IFaceAuthService faceAuthService)
    {
        this.faceAuthService = faceAuthService;
    }
    
    public FaceInfoVO getFaceInfoVO()
    {
        return faceInfoVO;
    }
    
    public void setFaceInfoVO(FaceInfoVO faceInfoVO)
    {
        this.faceInfoVO = faceInfoVO;
    }
    
    public InputStream getInputStream()
    {
        return inputStream;
    }
    
    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }
    
    public String getDownloadFile()
    {
        return downloadFile;
    }
    
    public void setDownloadFile(String downloadFile)
    {
        this.downloadFile = downloadFile;
    }

	public IRemoteMethodInvoke getRemoteMethodInvoke() {
		return remoteMethodInvoke;
	}

	public void setRemoteMethodInvoke(IRemoteMethodInvoke remoteMethodInvoke) {
		this.remoteMethodInvoke = remoteMethodInvoke;
	}

	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}
    
}
