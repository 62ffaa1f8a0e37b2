/*
 * Serves the detail view of one multi-mode authentication log record, chosen by the positive id
 * set through setId. execute loads the record, turns its dictionary codes into display names from
 * application-scope lists, and puts photo arrays into the session under fixed keys. It removes
 * each key when there is nothing to show, so photos from the last record viewed do not carry over.
 * getAuthData and getWxYouTuPic write JSON straight to the response, and getWxYouTuMp4 fills
 * inputStream with video bytes. Each handler checks id again and reloads the record on its own, so
 * no call order between them is needed.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IMulDetailAuthLogService;
import com.garlator.service.interfaces.IRemoteMethodInvoke;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;
import com.sun.xml.messaging.saaj.util.ByteInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 查看详细多模认证信息
 */
public class DetailMulAuthLogAction extends BaseAction {

	/**
	 * Only debug, info and error lines are written; nothing is returned to the client through this
	 * logger.
	 */
	private Logger logger = Logger.getLogger(DetailMulAuthLogAction.class);

	// 多模日志识别
	private IMulDetailAuthLogService mulDetailAuthLogService;
	// 人脸库查询
	private IFaceAuthService faceAuthService;

	/**
	 * Source of the YouTu pictures and video for a log record; only getWxYouTuPic and
	 * getWxYouTuMp4 use it.
	 */
	private IRemoteMethodInvoke remoteMethodInvoke;

	/** 主键，识别日志的ID */
	private Integer id;

	/**
	 * Reloaded by every handler from id and exposed through getAuthLogVO, so after execute the
	 * page reads the record with its resolved names.
	 */
	private MulDetailAuthLogVO authLogVO;

	// 人脸库
	private FaceInfoVO faceInfoVO;

	/**
	 * Filled only by getWxYouTuMp4 before it returns SUCCESS; downloadFile is only held through
	 * its getter and setter here.
	 */
	private InputStream inputStream;
	private String downloadFile;

	@SuppressWarnings("unchecked")
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailMulAuthLogInfoAction");
		// A null, zero or negative id returns ERROR with a message before any service call.
		if (this.id == null || this.id <= 0) {
			logger.info("查询参数错误");
			this.addActionMessage("查询参数错误");
			return ERROR;
		}
		// 多模日志识别
		authLogVO = mulDetailAuthLogService.findById(id);
		if (authLogVO == null) {
			logger.info("查询的认证日志信息不存在");
			this.addActionMessage("查询的认证日志信息不存在");
			return ERROR;
		}

		// 获取字典表数据
		Map<String, Object> appMap = ActionContext.getContext().getApplication();
		// Each list comes from the application map by key, and locateValueOfkey receives whatever
		// is stored there, including null when a key is absent.
		List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);
		List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
		List<DictInfoVO> faceList = (List<DictInfoVO>) appMap.get("FACE_SOURCE");
		List<DictInfoVO> sourceList = (List<DictInfoVO>) appMap.get("RESULT_SOURCE");

		authLogVO.setResultName(WebUtil.locateValueOfkey(resultList, authLogVO.getResult()));
		authLogVO.setAuthTypeName(WebUtil.locateValueOfkey(authList, authLogVO.getAuthType()));
		// resultSource is optional, so its name is looked up only when a code is present.
		if (authLogVO.getResultSource() != null) {
			authLogVO.setResultSourceName(WebUtil.locateValueOfkey(sourceList, authLogVO.getResultSource()));
		}

		// Each session value is a one-element String array; removing the key when there is no copy
		// photo stops the previous record's photo from showing.
		if (authLogVO != null && authLogVO.getCopyPhoto() != null) {
			String[] copyPhotos = { authLogVO.getCopyPhoto() };
			sessionMap.put("copy_photo", copyPhotos);
		} else {
			sessionMap.remove("copy_photo");
		}

		// When the log has no user, the face_photo, id_photo and nciicPhoto session entries are
		// removed.
		if (authLogVO != null && authLogVO.getUserInfoVO() != null) {
			// faceInfoVO may come back null, which is why each check below tests it before reading
			// a field.
			faceInfoVO = faceAuthService.findFaceByUser(authLogVO.getUserInfoVO().getUserId());

			if (faceInfoVO != null && faceInfoVO.getDataSource() != null) {
				faceInfoVO.setDataSourceName(WebUtil.locateValueOfkey(faceList, faceInfoVO.getDataSource()));
			}

			if (faceInfoVO != null && faceInfoVO.getFacePhoto() != null) {
				String[] facePhotos = { faceInfoVO.getFacePhoto() };
				sessionMap.put("face_photo", facePhotos);
			} else {
				sessionMap.remove("face_photo");
			}

			if (faceInfoVO != null && faceInfoVO.getIdPhoto() != null) {
				String[] idPhotos = { faceInfoVO.getIdPhoto() };
				sessionMap.put("id_photo", idPhotos);
			} else {
				sessionMap.remove("id_photo");
			}

			if (faceInfoVO != null && faceInfoVO.getNciicPhoto() != null) {
				String[] nciicPhotos = { faceInfoVO.getNciicPhoto() };
				sessionMap.put("nciicPhoto", nciicPhotos);
			} else {
				sessionMap.remove("nciicPhoto");
			}
		} else {
			sessionMap.remove("face_photo");
			sessionMap.remove("id_photo");
			sessionMap.remove("nciicPhoto");
		}

		return SUCCESS;

	}

	/**
	 * 获取认证信息
	 * 
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public String getAuthData() throws IOException {
		logger.debug("enter into getFacePhoto of DetailMulAuthLogInfoAction");
		// Same id rule as execute; on ERROR no JSON body is written.
		if (this.id == null || this.id <= 0) {
			logger.info("查询参数错误");
			this.addActionMessage("查询参数错误");
			return ERROR;
		}
		// result starts as "error" and is switched only where photos are stored. A missing
		// authData, another type, a non-zero proxy result, or any caught exception therefore all
		// send "error".
		JSONObject obj = new JSONObject();
		obj.put("result", "error");

		try {
			authLogVO = mulDetailAuthLogService.findById(id);
			if (authLogVO == null) {
				logger.info("查询的认证日志信息不存在");
				this.addActionMessage("查询的认证日志信息不存在");
				return ERROR;
			}
			// 处理人脸识别和指静脉识别
			obj.put("type", authLogVO.getAuthType());
			if (authLogVO.getAuthData() != null) {
				// authData is handed to the service and photos are used only when the response
				// result is 0; with three photos the session key "authlog_photos" holds three
				// strings and size is 3.
				if (authLogVO.getAuthType() == DictionaryConstant.AUTH_TYPE_FACE) {// 人脸
					new FaceProxyInterfaceImpl();
					FaceProxyRequest faceRequest = new FaceProxyRequest();
					faceRequest.setFacePhotoData(authLogVO.getAuthData());
					FaceProxyResponse faceResponse = mulDetailAuthLogService.getFacePhoto(faceRequest);
					if (faceResponse != null && faceResponse.getResult() == 0) {
						String[] photos = faceResponse.getFacePhotos();
						ActionContext.getContext().getSession().put("authlog_photos", photos);
						obj.put("size", photos.length);
						obj.put("result", "success");
					}
				} else if (authLogVO.getAuthType() == 10) {// 指静脉
					String[] photos = { authLogVO.getAuthData() };
					ActionContext.getContext().getSession().put("authlog_photos", photos);
					obj.put("size", photos.length);
					obj.put("result", "success");
				}
			}
			// copyPhoto is added whatever the type branch did, and it does not change result.
			if (authLogVO.getCopyPhoto() != null) {
				obj.put("copyPhoto", authLogVO.getCopyPhoto());
			}
		} catch (Exception e) {
			logger.error("Exception in getFacePhoto of DetailMulAuthLogInfoAction", e);
		}
		// The JSON is written directly, and returning null tells Struts not to run any result.
		WebUtil.printOut(obj.toString(), null, null);
		return null;
	}

	/**
	 * Sends the YouTu pictures of the record as JSON: result "success" with a data array, or
	 * "error" with a message.
	 */
	public String getWxYouTuPic() throws IOException {
		logger.debug("enter into getWxYouTuPic of DetailMulAuthLogInfoAction");
		if (this.id == null || this.id <= 0) {
			logger.info("查询参数错误");
			this.addActionMessage("查询参数错误");
			return ERROR;
		}
		JSONObject obj = new JSONObject();
		obj.put("result", "error");

		try {
			authLogVO = mulDetailAuthLogService.findById(id);
			if (authLogVO == null) {
				logger.info("查询的认证日志信息不存在");
				this.addActionMessage("查询的认证日志信息不存在");
				return ERROR;
			}
			// Only the two YouTu auth types have stored pictures; any other type gets the message
			// below.
			if (authLogVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU || authLogVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE) {
				// 获取图片列表
				String[] wxYouTuPics = remoteMethodInvoke.getWxYouTuPics(authLogVO);
				if (wxYouTuPics != null && wxYouTuPics.length > 0) {
					// 返回前端
					JSONArray array = new JSONArray();
					// Null and empty entries are skipped: ["a", "", "b"] gives two data items. If
					// every entry is blank, data is an empty array but result is still "success".
					for (int i = 0; i < wxYouTuPics.length; i++) {
						if (wxYouTuPics[i] != null && !wxYouTuPics[i].equals("")) {
							JSONObject temp = new JSONObject();
							temp.put("img", wxYouTuPics[i]);
							array.add(temp);
						}
					}
					obj.put("data", array);
					obj.put("result", "success");
				} else {
					obj.put("message", "本地文件不存在！");
				}
			} else {
				obj.put("message", "只有微信优图认证的记录才有图片保存！");
			}
		} catch (Exception e) {
			logger.error("Exception in getWxYouTuPic of DetailMulAuthLogInfoAction", e);
			// The exception text is added to the message so the page can show why the lookup
			// failed.
			obj.put("message", "获取图片信息失败！" + e.getMessage());
		}
		WebUtil.printOut(obj.toString(), null, null);
		return null;
	}

	/**
	 * Prepares the YouTu video of the record for download by setting inputStream and returning
	 * SUCCESS.
	 */
	public String getWxYouTuMp4() throws IOException {
		logger.debug("enter into getWxYouTuPic of DetailMulAuthLogInfoAction");
		if (this.id == null || this.id <= 0) {
			logger.info("查询参数错误");
			this.addActionMessage("查询参数错误");
			return ERROR;
		}

		try {
			authLogVO = mulDetailAuthLogService.findById(id);
			if (authLogVO == null) {
				logger.info("查询的认证日志信息不存在");
				this.addActionMessage("查询的认证日志信息不存在");
				return ERROR;
			}
			if (authLogVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU || authLogVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE) {
				// 获取视频
				byte[] wxVideo = remoteMethodInvoke.getWxYouTuVideo(authLogVO);
				// Wraps the whole byte array; if the call throws, the catch below logs it and the
				// method returns null.
				inputStream = new ByteInputStream(wxVideo, wxVideo.length);
				String fileName = "video.mp4";
				// Marks the response as an attachment named video.mp4 instead of content shown
				// inline.
				ServletActionContext.getResponse().setHeader("Content-Disposition",
						"attachment;fileName=" + fileName);
				return SUCCESS;
			} else {
				logger.info("只有微信优图认证的记录才有图片保存！");
				// Records of other types produce no body and no result.
				return null;
			}
		} catch (Exception e) {
			logger.error("Exception in getWxYouTuPic of DetailMulAuthLogInfoAction", e);
		}
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		// Same privilege code as PreQryMulAuthLogAction, so the query page and this detail view
		// share one access right.
		return PrivilegeConstant.LOG_MUL_AUTH_MGR;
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

	public IMulDetailAuthLogService getMulDetailAuthLogService() {
		return mulDetailAuthLogService;
	}

	public void setMulDetailAuthLogService(IMulDetailAuthLogService mulDetailAuthLogService) {
		this.mulDetailAuthLogService = mulDetailAuthLogService;
	}

	public MulDetailAuthLogVO getAuthLogVO() {
		return authLogVO;
	}

	public void setAuthLogVO(MulDetailAuthLogVO authLogVO) {
		this.authLogVO = authLogVO;
	}

}
