/*
 * Shows one authentication record and its photos. The record is found by auth time and platform
 * serial number, and its pictures are fetched through a remote call. Which array slot ends up in
 * image0, image1 or image2 depends on the record's auth type and on how many pictures come back.
 * For a not-passed record, the stored JSON reason is replaced by its plain "reason" text for the
 * page. A missing parameter or missing record returns "error"; any failure after the lookup is
 * logged, and the method still returns "success".
 */
package com.garlator.controller.mp.faceaudit;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IFaceLogService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.service.interfaces.IRemoteMethodInvoke;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.io.InputStream;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 审核图片查询显示
 */
public class FacePhotoAction extends BaseAction {

	// 日志
	private Logger logger = Logger.getLogger(FacePhotoAction.class);

	private IOperatorInfoService operatorInfoService;

	private IFaceLogService faceLogService;
	private IFaceAuthService faceAuthService;

	private IAuthAuditInfoService authAuditInfoService;
	private IUserInfoService userInfoService;
	private IRemoteMethodInvoke remoteMethodInvoke;
	private IIDPAuthService iDPAuthService;

	// 审核信息参数
	private Integer id;// 认证ID
	private Integer auditstatus;// 审核状态
	private AuthAuditInfoVO authAuditInfoVO;
	private FaceInfoVO faceInfoVO;
	private UserInfoVO userInfoVO;

	// 返回给客户端的流信息
	private InputStream inputStream;
	// 下载文件名
	private String downloadFile;
	private ResultVO resultVO;
	private String ownBizsn;// 流水号
	/**
	 * The three image fields are set only when the auth type and the returned array allow it;
	 * otherwise they stay null and the page gets no picture for that slot.
	 */
	private String image1;
	private String image0;
	private String image2;
	private OperatorInfoVO operatorInfoVO;
	private String authTime;

	@SuppressWarnings({ "unchecked" })
	@Override
	public String execute(Map sessionMap) throws Exception {

		logger.debug("enter into FacePhotoAction");

		// Both authTime and ownBizsn are required; a null or empty value returns "error" with an
		// action message before any service is called.
		if (authTime == null || "".equals(authTime) || ownBizsn == null || "".equals(ownBizsn)) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		// The lookup is timed on its own; the result is logged in milliseconds.
		long startSecVo =System.currentTimeMillis();
		authAuditInfoVO = authAuditInfoService.findByAuthTimeAndOwnBizsn(authTime, ownBizsn);
		long endSecVo =System.currentTimeMillis();
		logger.info("对象获取耗时 ="+(endSecVo-startSecVo) +"ms");
		if (authAuditInfoVO == null) {
			logger.info("查询的认证日志信息不存在");
			addActionMessage("查询的认证日志信息不存在");
			return "error";
		}

		// This start time is shared by the picture-fetch log and the final total, so the total
		// covers fetching, slot selection and reason parsing.
		long startSec =System.currentTimeMillis();

		try {

			// Pictures are fetched only for the five listed auth types; any other type just logs,
			// and all images stay null.
			if (authAuditInfoVO.getAuthType()==DictionaryConstant.AUTH_TYPE_YOUTU || authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE || authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_FACE  || authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE || authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE) {
					String[] wxYouTuPics = remoteMethodInvoke.getWxYouTuAuditPics(authAuditInfoVO);
					long endSec =System.currentTimeMillis();
					logger.info("图片获取耗时 ="+(endSec-startSec) +"ms");
					// A null or zero-length array logs an error and puts an empty "audit_photo1"
					// entry into the session map.
					if (wxYouTuPics != null && wxYouTuPics.length >0) {
						// 取第一张照片
						if ((authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_FACE || authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_RUIYI_BANK_FACE || authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE || 
								(authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE && (wxYouTuPics.length==1 ))) && wxYouTuPics[0] != null && !wxYouTuPics[0].isEmpty()) {
							// Slot 0 is used for FACE, RUIYI_BANK_FACE and WXQUICK_QRCODE, and for
							// YOUTU_SIMPLE only when exactly one picture comes back; a null or
							// empty slot is skipped.
							image0 = wxYouTuPics[0];// 比中照片
						}
						// 类型21返回两张照片时取第二张
						if ((authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE && (wxYouTuPics.length == 2 ))
							&& wxYouTuPics.length > 1 
							&& wxYouTuPics[1] != null && !wxYouTuPics[1].isEmpty()) {
							// For YOUTU_SIMPLE with exactly two pictures, only slot 1 is shown and
							// image0 stays null; three or more pictures fill neither field.
							image1 = wxYouTuPics[1];// 比中照片
						}
						// 类型13取第三张照片
						if (authAuditInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_YOUTU) {

							// For YOUTU, only slot 2 is used and at least three pictures are
							// needed; for example, two returned pictures leave every image null.
							if (wxYouTuPics.length > 2 && wxYouTuPics[2] != null && !wxYouTuPics[2].isEmpty()) {
								image2 = wxYouTuPics[2];// 比中照片
							}
						}

					} else {
						logger.error("message:本地文件不存在！");
						sessionMap.put("audit_photo1", "");
					}
			} else {
				logger.error("message:只有微信优图认证的记录才有图片保存！");

			}

			// 处理原因字符串，展示到页面
			if (authAuditInfoVO.getAuditStatus() == DictionaryConstant.AUDIT_STATUS_NOPASS && !"".equals(authAuditInfoVO.getUnauditReason())) { // 由json转到String类型
				// The reason is parsed with fastjson only for a not-passed status whose reason is
				// not empty; the VO field is overwritten with the extracted text, so the page
				// shows plain text.
				JSONObject object = JSONObject.parseObject(authAuditInfoVO.getUnauditReason());
				authAuditInfoVO.setUnauditReason(object.getString("reason"));
			}

		} catch (Exception e) {
			// Exceptions are logged but not rethrown, so the page still renders with whatever
			// images were set before the failure.
			logger.error("Exception in execute of FacePhotoAction", e);
		}
		long endSec1 =System.currentTimeMillis();
		logger.info("图片完成处理耗时 ="+(endSec1-startSec) +"ms");
		return "success";
	}

	@Override
	public int getPrivilegeCode() {
		// Privilege code this action reports through BaseAction's getPrivilegeCode contract.
		return PrivilegeConstant.FACE_AUDIT_DETAIL;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public IFaceLogService getFaceLogService() {
		return faceLogService;
	}

	public void setFaceLogService(IFaceLogService faceLogService) {
		this.faceLogService = faceLogService;
	}

	public IFaceAuthService getFaceAuthService() {
		return faceAuthService;
	}

	public void setFaceAuthService(IFaceAuthService faceAuthService) {
		this.faceAuthService = faceAuthService;
	}

	public IAuthAuditInfoService getAuthAuditInfoService() {
		return authAuditInfoService;
	}

	public void setAuthAuditInfoService(IAuthAuditInfoService authAuditInfoService) {
		this.authAuditInfoService = authAuditInfoService;
	}

	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public IRemoteMethodInvoke getRemoteMethodInvoke() {
		return remoteMethodInvoke;
	}

	public void setRemoteMethodInvoke(IRemoteMethodInvoke remoteMethodInvoke) {
		this.remoteMethodInvoke = remoteMethodInvoke;
	}

	public IIDPAuthService getiDPAuthService() {
		return iDPAuthService;
	}

	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(Integer auditstatus) {
		this.auditstatus = auditstatus;
	}

	public AuthAuditInfoVO getAuthAuditInfoVO() {
		return authAuditInfoVO;
	}

	public void setAuthAuditInfoVO(AuthAuditInfoVO authAuditInfoVO) {
		this.authAuditInfoVO = authAuditInfoVO;
	}

	public FaceInfoVO getFaceInfoVO() {
		return faceInfoVO;
	}

	public void setFaceInfoVO(FaceInfoVO faceInfoVO) {
		this.faceInfoVO = faceInfoVO;
	}

	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}

	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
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

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage0() {
		return image0;
	}

	public void setImage0(String image0) {
		this.image0 = image0;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public OperatorInfoVO getOperatorInfoVO() {
		return operatorInfoVO;
	}

	public void setOperatorInfoVO(OperatorInfoVO operatorInfoVO) {
		this.operatorInfoVO = operatorInfoVO;
	}

	public String getAuthTime() {
		return authTime;
	}

	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}

}
