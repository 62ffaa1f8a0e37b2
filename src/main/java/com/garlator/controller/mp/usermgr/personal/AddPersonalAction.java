/*
 * Saves a new personal user from the form-bound userInfoVO through userInfoService, and checks
 * that form in validate. execute stamps the insert time, an OK status, the fixed organization and
 * the data-source code, and attaches at most one photo: an uploaded file first, otherwise the
 * idImg string. validate starts from no field errors and runs the name, paper-number and duplicate
 * checks only when flag is null. A flag of "preadd" instead adds a "preadd" field error without
 * checking any input.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadFileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 个人用户管理模块的添加个人信息到本地库
 */
public class AddPersonalAction extends BaseAction {

	private Logger logger = Logger.getLogger(AddPersonalAction.class);

	// 个人用户基本信息的Service层
	private IUserInfoService userInfoService;

	// 个人用户基本信息的VO类
	private UserInfoVO userInfoVO = new UserInfoVO();

	// 前台传递过来的action的标识
	private String flag;
	// 上传的人脸文件
	private File idPhoto;

	// 身份证照片
	private String idImg;

	@Override
	public String execute(Map sessionMap) throws Exception {

		logger.debug("enter into AddPersonalAction");
		// The insert time is set here, so any value bound from the request is overwritten.
		userInfoVO.setInsertTime(new Date());
		userInfoVO.setStatus(DictionaryConstant.STATUS_OK);

		OrganizationInfoVO orgInfo = new OrganizationInfoVO();
		// The user is always tied to Constant.ORGANIZATIONID through a fresh OrganizationInfoVO
		// that carries only that id.
		orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
		userInfoVO.setOrganizationInfoVO(orgInfo);

		// 图片上传
		if (idPhoto != null && idPhoto.isFile()) {

			// The uploaded file wins: if both a file and idImg arrive, idImg is ignored. If
			// neither is present, idPhoto and photoSource keep whatever was bound.
			logger.info("上传了人脸照片");
			byte[] photoByte = ReadFileUtil.getByte(idPhoto);
			// The file bytes are Base64-encoded so the photo is stored as text, the same form
			// idImg already arrives in.
			String idPhotoString = new String(Base64.encode(photoByte));
			userInfoVO.setIdPhoto(idPhotoString);
			userInfoVO.setPhotoSource(3);
		} else if (idImg != null && !idImg.trim().equals("")) {

			logger.info("采集到了身份证照片");

			// idImg is stored exactly as received, with no decoding or re-encoding, and is marked
			// with photo source 4.
			userInfoVO.setIdPhoto(idImg);
			userInfoVO.setPhotoSource(4);
		}

		userInfoVO.setSourceWay(DictionaryConstant.DATA_SOURCE_MGR);

		userInfoService.saveUserInfoVO(userInfoVO);
		return "success";
	}

	/**
	 * 验证
	 */
	public void validate() {

		// Errors from any earlier call are cleared, so getFieldErrors() below reflects only this
		// call.
		clearFieldErrors();
		if (flag == null) { // 如果是从添加页面到此，则验证
			if (!ParameterValidate.validateNull(userInfoVO.getUserName())) {
				logger.debug("用户名称不能为空");
				addFieldError("username_error", "用户名称不能为空！");
			} else {
				// filterCharacter returning true means the name holds characters it rejects.
				if (ParameterValidate.filterCharacter(userInfoVO.getUserName())) {
					logger.debug("用户名称不能包含特殊字符");
					addFieldError("username_error", "用户名称不能包含特殊字符！");
				}
			}
			if (!ParameterValidate.validateNull(userInfoVO.getPaperNo())) {
				logger.debug("证件号不能为空");
				addFieldError("paperno_error", "证件号不能为空！");
			}

			// 以下为:验证该用户是否已经存在
			if (getFieldErrors().isEmpty()) {
			try {
				// This runs only when both field checks passed. The lookup always uses
				// CARD_TYPE_ID, and a hit counts as a duplicate only if the submitted paperType
				// equals the stored one. A null submitted paperType never reports a duplicate.
				UserInfoVO vo = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID,
						userInfoVO.getPaperNo().trim(), userInfoVO
								.getUserName().trim());
				
				if ((vo != null) && (userInfoVO.getPaperType() != null)
						&& userInfoVO.getPaperType().equals(vo.getPaperType())) {// 若存在，则提示
					logger.debug("该用户已存在");
					addFieldError("paperno_error", "该用户已存在！");
				}
			} catch (ServiceException e) {
				// A ServiceException becomes a field error, so validation fails instead of
				// throwing.
				logger.error("Exception in validate of AddBusinessInfoAction:",
						e);
				addFieldError("paperno_error", "姓名和身份证号检查失败");
			}
			}
			// 以上为:验证该用户是否已经存在
		}

		if ((!getFieldErrors().isEmpty())
				|| ((flag != null) && (flag.equals("preadd")))) {
			// For "preadd" a field error is added on purpose, making getFieldErrors() non-empty
			// even though nothing was checked.
			if ((flag != null) && (flag.equals("preadd"))) {
				logger.debug("到添加页面");
				addFieldError("preadd", "到添加页面");
			}
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.PERSONAL_USER_ADD;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public File getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(File idPhoto) {
		this.idPhoto = idPhoto;
	}

	public String getIdImg() {
		return idImg;
	}

	public void setIdImg(String idImg) {
		this.idImg = idImg;
	}

}
