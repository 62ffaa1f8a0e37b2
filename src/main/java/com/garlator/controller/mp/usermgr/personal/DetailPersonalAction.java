/*
 * Loads one personal user by id for a detail view and fills in display names and related records.
 * The request is refused when the id is not positive, or when the user is missing or falls outside
 * the operator's organization. The auth types the operator may see come from session privileges.
 * They go to userAuthInfoService with the user, and code values are turned into names using
 * application-scope dictionaries. The face record's JPEG face and ID photos are re-encoded and
 * written back, and the stored photo strings are copied into sessionMap under fixed keys.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ImageUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.ImageInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 个人用户模块中查询出的个人用户详细信息
 */
public class DetailPersonalAction extends BaseAction {

	private Logger logger = Logger.getLogger(DetailPersonalAction.class);

	// 个人用户基本信息的Service层
	private IUserInfoService userInfoService;

	private IFaceAuthService faceAuthService;
	// 应用基本信息的Service层
	private IAppInfoService appInfoService;
	// 用户认证信息的Service层
	private IUserAuthInfoService userAuthInfoService;
	// 人脸信息的Service层
	private IFaceInfoService faceInfoService;

	// 要显示用户信息的ID
	private int id;
	// 用户认证信息实体
	private UserAuthInfoVO userAuthInfoVO;

	// 个人用户基本信息的VO类
	private UserInfoVO userInfoVO;

	// 用户的人脸信息
	private FaceInfoVO faceInfoVO;

	// 用户的认证信息列表
	private List<UserAuthInfoVO> userAuthInfos = new ArrayList<UserAuthInfoVO>();

	@Override
	public String execute(Map sessionMap) throws Exception {

		logger.debug("进入 DetailPersonalAction");
		// 判断传递的参数是否是错误的
		if (id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}

		userInfoVO = this.userInfoService.queryById(id);
		// 判断非法的用户id值
		if (userInfoVO == null || !inOperatorOrganization(userInfoVO.getOrganizationInfoVO())) {
			logger.info("查询的个人用户详情信息不存在");
			addActionMessage("查询的个人用户详情信息不存在");
			return "error";
		}

		// Each granted privilege code adds its matching auth type. An admin passes every check and
		// gets all twenty. Each haveOperatorPrivilege call reads the session again.
		List<Integer> privilege = new ArrayList<Integer>();
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_FACE)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_FACE);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_CERT)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_CERT);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_SMS)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_SMS);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_REALNAME)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_REALNAME);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_QRYIDPHOTO)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
		}

		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_MOBILE)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_MOBILE);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_BANK)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_BANK);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_ALIPAY)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_ALIPAY);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_EID)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_EID);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_IDPHOTOAUTH)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_WECHAT)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_WECHAT);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_YOUTU)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_YOUTU);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_QRCODE)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_QRCODE);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_ESHIMIN)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_ESHIMIN);
		}
		
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_YOUTU_SIMPLE)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_COMPARE_2_PHOTO)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_ESHIMIN_OFFLINE)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_TWO_PHOTO_AUTH)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_MOBILE_SMS)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_MOBILE_SMS);
		}
		if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_BANK_SMS)) {
			privilege.add(DictionaryConstant.AUTH_TYPE_BANK_SMS);
		}
		List<UserAuthInfoVO> userAuthInfolist = new ArrayList<UserAuthInfoVO>();

		this.userAuthInfoVO = new UserAuthInfoVO();

		// The requested id is copied onto the loaded VO, so the auth query and findFaceByUser
		// below both use it.
		userInfoVO.setUserId(id);

		this.userAuthInfoVO.setUserInfoVO(userInfoVO);
		this.userAuthInfoVO.setPrivilege(privilege);
		userAuthInfolist = this.userAuthInfoService.findByVO(userAuthInfoVO);

		// Dictionaries are read from application scope by key. locateValueOfkey maps a stored code
		// to its display name within one list, for example a sourceWay code looked up in the
		// DATA_SOURCE list.
		Map appMap = ActionContext.getContext().getApplication();

		List<DictInfoVO> cardTypeList = (List) appMap.get("CARD_TYPE");
		List<DictInfoVO> faceList = (List) appMap.get("FACE_SOURCE");
		List<DictInfoVO> sourceList = (List) appMap.get("DATA_SOURCE");
		List<DictInfoVO> authTypeList = (List) appMap.get("AUTH_TYPE");

		if ((userInfoVO.getPaperType() != null)
				&& (!"".equals(userInfoVO.getPaperType()))) {
			this.userInfoVO.setPaperTypeName(WebUtil.locateValueOfkey(
					cardTypeList, userInfoVO.getPaperType().intValue()));
		}

		if (userInfoVO.getSourceWay() != null) {
			this.userInfoVO.setSourceWayName(WebUtil.locateValueOfkey(
					sourceList, userInfoVO.getSourceWay().intValue()));
		}

		if (userInfoVO.getSourceInterface() != null) {
			this.userInfoVO.setSourceInterfaceName(WebUtil.locateValueOfkey(
					authTypeList, userInfoVO.getSourceInterface().intValue()));
		}
		if (userAuthInfolist != null) {
			// The loop variable shadows the userAuthInfoVO field, so inside the loop the name
			// means each returned record, not the query criteria.
			for (UserAuthInfoVO userAuthInfoVO : userAuthInfolist) {
				if (userAuthInfoVO.getAuthType() != null) {
					userAuthInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(
							authTypeList, userAuthInfoVO.getAuthType()
									.intValue()));
				}
				userAuthInfos.add(userAuthInfoVO);
			}
		}
		// An empty result leaves userAuthInfos null rather than an empty list.
		if (userAuthInfos.size() == 0) {
			userAuthInfos = null;
		}
		// The app is looked up only for a positive id. If no app is found, sourceAppName stays
		// unset.
		if ((userInfoVO.getSourceApp() != null)
				&& (userInfoVO.getSourceApp().intValue() > 0)) {
			AppInfoVO appVO = this.appInfoService.findById(userInfoVO
					.getSourceApp());
			if (appVO != null) {
				this.userInfoVO.setSourceAppName(appVO.getAppName());
			}
		}

		this.faceInfoVO = this.faceAuthService.findFaceByUser(userInfoVO.getUserId());
		if ((faceInfoVO != null) && (faceInfoVO.getDataSource() != null)) {
			faceInfoVO.setDataSourceName(WebUtil.locateValueOfkey(faceList,
					faceInfoVO.getDataSource().intValue()));
		}
		String compressImg = "";

		boolean needUpdate = false;
		// The output format and rotation are fixed, so both photo blocks below re-encode to JPEG
		// with no rotation.
		String imageSuffix = ImageUtil.IMG_TYPE_JPG;
		double angel = 0.0;
		if ((this.faceInfoVO != null)
				&& (this.faceInfoVO.getFacePhoto() != null)) {
			compressImg = faceInfoVO.getFacePhoto();
			// An empty string skips this block, and the outer else does not run either, so an
			// existing "face_photo" session entry is left in place.
			if ((!"".equals(compressImg)) && (compressImg != null)) {
				byte[] bytes = Base64.decode(compressImg);
				InputStream inputStream = new ByteArrayInputStream(bytes);
				BufferedImage bufferedImage = ImageIO.read(inputStream);
				ImageInfoVO imageInfoVO = ImageUtil.getImgType(bytes);
				// Only photos detected as JPG or JPEG are re-encoded. Other formats keep their
				// stored string but are still copied into the session below.
				if ((imageInfoVO.isImage())
						&& ((ImageUtil.IMG_TYPE_JPG.equals(imageInfoVO
								.getImageType())) || (ImageUtil.IMG_TYPE_JPEG
								.equals(imageInfoVO.getImageType())))) {
					angel = 0.0D;
					ByteArrayOutputStream byteArrayOutputStreamOne = new ByteArrayOutputStream();
					// The width and height passed in are the image's own, so the image keeps its
					// size and is only re-encoded as JPEG.
					Thumbnails.of(new BufferedImage[] { bufferedImage })
							.size(imageInfoVO.getWidth(),
									imageInfoVO.getHeight()).rotate(angel)
							.outputFormat(imageSuffix)
							.toOutputStream(byteArrayOutputStreamOne);
					byte[] compressByte = byteArrayOutputStreamOne
							.toByteArray();
					String compressImgOne = new String(Base64
							.encode(compressByte));
					// Any re-encoded JPEG sets needUpdate, so viewing a user with JPEG photos
					// writes the face record back each time.
					needUpdate = true;
					faceInfoVO.setFacePhoto(compressImgOne);
				}
				// The session receives compressImg, the string as stored before re-encoding,
				// wrapped in a one-element array.
				sessionMap.put("face_photo", new String[] { compressImg });
			}
		} else {
			// Removed only when there is no face record or its face photo is null.
			sessionMap.remove("face_photo");
		}
		// Repeats the face-photo steps for the ID photo, with the same empty-string and non-JPEG
		// cases, under the session key "id_photo".
		if ((this.faceInfoVO != null) && (this.faceInfoVO.getIdPhoto() != null)) {
			compressImg = faceInfoVO.getIdPhoto();
			if ((!"".equals(compressImg)) && (compressImg != null)) {
				byte[] bytes = Base64.decode(compressImg);
				InputStream inputStream = new ByteArrayInputStream(bytes);
				BufferedImage bufferedImage = ImageIO.read(inputStream);
				ImageInfoVO imageInfoVO = ImageUtil.getImgType(bytes);
				if ((imageInfoVO.isImage())
						&& ((ImageUtil.IMG_TYPE_JPG.equals(imageInfoVO
								.getImageType())) || (ImageUtil.IMG_TYPE_JPEG
								.equals(imageInfoVO.getImageType())))) {
					angel = 0.0D;
					ByteArrayOutputStream byteArrayOutputStreamTwo = new ByteArrayOutputStream();
					Thumbnails.of(new BufferedImage[] { bufferedImage })
							.size(imageInfoVO.getWidth(),
									imageInfoVO.getHeight()).rotate(angel)
							.outputFormat(imageSuffix)
							.toOutputStream(byteArrayOutputStreamTwo);
					byte[] compressByte = byteArrayOutputStreamTwo
							.toByteArray();
					String compressImgTwo = new String(Base64
							.encode(compressByte));
					needUpdate = true;
					faceInfoVO.setIdPhoto(compressImgTwo);
				}
				sessionMap.put("id_photo",
						new String[] { compressImg });
			}
		} else {
			sessionMap.remove("id_photo");
		}
		// A single update writes back both re-encoded photos, so it comes after both blocks.
		if (needUpdate) {
			this.faceInfoService.updateFaceInfoJdbc(this.faceInfoVO);
		}
		if ((this.faceInfoVO != null)
				&& (this.faceInfoVO.getNciicPhoto() != null)) {
			// The NCIIC photo is passed to the session unchanged and never re-encoded.
			compressImg = faceInfoVO.getNciicPhoto();

			sessionMap.put("nciicPhoto",
					new String[] { compressImg });
		} else {
			sessionMap.remove("nciicPhoto");
		}
		return "success";
	}

	public boolean haveOperatorPrivilege(int privilegeID) {

		// The operator comes from the "OPERATOR_SESSION" session attribute. Without it, every
		// privilege check fails.
		Map session = ActionContext.getContext().getSession();
		OperatorInfoVO vo = (OperatorInfoVO) session.get("OPERATOR_SESSION");
		if (vo == null) {
			return false;
		}
		// An admin-type operator passes every check without its privilege list being read.
		if ((vo != null) && (vo.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_ADMIN)) {
			return true;
		}
		List privis = vo.getPrivileges();
		return checkPrivilege(privis, privilegeID);
	}

	private boolean checkPrivilege(List privilegeList, int privilegecode) {

		// A null or empty list grants nothing. Otherwise the list is scanned in order and the
		// first entry whose id matches returns true.
		if ((privilegeList != null) && (privilegeList.size() > 0)) {
			Iterator iterator = privilegeList.iterator();
			while (iterator.hasNext()) {
				PrivilegeInfoVO privilege = (PrivilegeInfoVO) iterator.next();
				if (privilege.getPrivilegeId().intValue() == privilegecode) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.PERSONAL_USER_DETAIL;
	}

	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserInfoVO getUserInfoVO() {
		return userInfoVO;
	}

	public void setUserInfoVO(UserInfoVO userInfoVO) {
		this.userInfoVO = userInfoVO;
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

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public IUserAuthInfoService getUserAuthInfoService() {
		return userAuthInfoService;
	}

	public void setUserAuthInfoService(
			IUserAuthInfoService userAuthInfoService) {
		this.userAuthInfoService = userAuthInfoService;
	}

	public UserAuthInfoVO getUserAuthInfoVO() {
		return userAuthInfoVO;
	}

	public void setUserAuthInfoVO(UserAuthInfoVO userAuthInfoVO) {
		this.userAuthInfoVO = userAuthInfoVO;
	}

	public List<UserAuthInfoVO> getUserAuthInfos() {
		return userAuthInfos;
	}

	public void setUserAuthInfos(List<UserAuthInfoVO> userAuthInfos) {
		this.userAuthInfos = userAuthInfos;
	}

	public IFaceInfoService getFaceInfoService() {
		return faceInfoService;
	}

	public void setFaceInfoService(IFaceInfoService faceInfoService) {
		this.faceInfoService = faceInfoService;
	}

}
