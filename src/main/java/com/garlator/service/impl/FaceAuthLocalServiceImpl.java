/*
 * Keeps a local face store and compares live photos against it. createPerson finds or creates the
 * user by ID-card number and name, then creates or updates that user's FACE_INFO row with either
 * the ID photo or the face photo. recognitionVerify looks the stored photo up, preferring the ID
 * photo, sends it with the live photo to the face proxy and applies the configured similarity
 * threshold. Failures come back as error codes in the result rather than exceptions, and the
 * class-level transaction rolls back on ServiceException.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.service.interfaces.IFaceAuthLocalService;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ConfigInfoUtil;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;

/**
 * 本地人脸库：人员照片存入 FACE_INFO（按用户），人脸识别时现场照与库中照片由人脸识别代理比对。
 * 调用方（interfaces/face/person、interfaces/face/recognition）按位置传参：createPerson 的第二个参数是人员照片，
 * recognitionVerify 的参数依次是姓名、证件号、现场照。
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ServiceException.class })
public class FaceAuthLocalServiceImpl implements IFaceAuthLocalService {

	private Logger logger = Logger.getLogger(FaceAuthLocalServiceImpl.class);
	// Both services are injected through the setters below and must be set before either method
	// runs.
	private IUserInfoService userInfoService;
	private IFaceInfoService faceInfoService;

	/**
	 * 人员信息入库：无此人时新建用户，照片存入（或更新）其人脸信息
	 * @param appCode 人员照片（Base64）
	 * @param isIdPhoto 1 证件照，其余为人脸照
	 * @return 结果码 0 入库成功
	 */
	@Override
	public ResultVO createPerson(Person person, String appCode, int isIdPhoto) throws ServiceException {
		ResultVO result = new ResultVO();
		// The lookup uses the ID-card type with the person's ID number and name.
		UserInfoVO user = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, person.getPersonID(), person.getPersonName());
		if (user == null) {
			user = new UserInfoVO();
			user.setUserName(person.getPersonName());
			user.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			user.setPaperNo(person.getPersonID());
			user.setPaperNoHash(person.getPersonID());
			OrganizationInfoVO organization = new OrganizationInfoVO();
			organization.setOrganizationId(Constant.ORGANIZATIONID);
			user.setOrganizationInfoVO(organization);
			user.setStatus(DictionaryConstant.STATUS_OK);
			user.setInsertTime(new Date());
			// If the insert fails nothing more is written and a system-error result returns.
			ResultVO added = userInfoService.addUserInfoJdbc(user);
			if (added.getResultCode() != Constant.RESULT_SUCCESS) {
				result.setResultCode(AuthErrorCode.system_error);
				result.setResultDesc("人员入库失败");
				return result;
			}
			// The new user's id comes from the insert result's pk and is needed to find and link
			// the face row below.
			user.setUserId((Integer) added.getPk());
		}
		FaceInfoVO face = faceInfoService.findByUserIdJdbc(user.getUserId());
		// isNew decides below between inserting and updating the face row.
		boolean isNew = face == null;
		if (isNew) {
			face = new FaceInfoVO();
			face.setUserInfoVO(user);
			face.setStatus(0);
			face.setInsertTime(new Date());
		}
		// Only the photo of the given kind is replaced, so uploading a face photo keeps an earlier
		// ID photo.
		if (isIdPhoto == 1) {
			face.setIdPhoto(appCode);
		} else {
			face.setFacePhoto(appCode);
		}
		// Every save sets data source 1 and refreshes the update time, for new and existing rows
		// alike.
		face.setDataSource(1);
		face.setUpdateTime(new Date());
		ResultVO saved = isNew ? faceInfoService.addFaceInfoJdbc(face) : faceInfoService.updateFaceInfoJdbc(face);
		if (saved.getResultCode() != Constant.RESULT_SUCCESS) {
			result.setResultCode(AuthErrorCode.system_error);
			result.setResultDesc("人员照片入库失败");
			return result;
		}
		logger.info("person created, userId = " + user.getUserId());
		result.setResultCode(AuthErrorCode.success);
		result.setResultDesc("人员入库成功");
		// pk carries the user id back to the caller.
		result.setPk(user.getUserId());
		return result;
	}

	/**
	 * 人脸识别验证：现场照与本地库中此人的照片（证件照优先）比对，按相似度阈值（CONFIG_INFO 701）定结果
	 * @param userID 姓名
	 * @param userPhoto 证件号
	 * @param certPhoto 现场照（Base64）
	 * @return 结果码 0 一致，2 不一致，-110 库中无此人照片，其余为比对失败
	 */
	@Override
	public AuthResponse recognitionVerify(String userID, String userPhoto, String certPhoto) throws ServiceException {
		AuthResponse response = new AuthResponse();
		UserInfoVO user = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, userPhoto, userID);
		FaceInfoVO face = user == null ? null : faceInfoService.findByUserIdJdbc(user.getUserId());
		// The ID photo is used whenever it is non-null; the face photo only when no ID photo is
		// stored.
		String basePhoto = face == null ? null : (face.getIdPhoto() != null ? face.getIdPhoto() : face.getFacePhoto());
		if (basePhoto == null || "".equals(basePhoto)) {
			response.setResult(-110);
			response.setReturn("本地库中无此人照片");
			return response;
		}
		// user cannot be null here, because a stored photo was found through it.
		response.setUserId(user.getUserId());
		response.setRespSource(1);
		FaceProxyRequest request = new FaceProxyRequest();
		// A fresh transaction code identifies this comparison to the proxy.
		request.setBizSN(TransactionCodeGenerator.createTransactionCode(""));
		request.setPersonName(userID);
		request.setPersonID(userPhoto);
		request.setIDPhoto(basePhoto);
		request.setFacePhoto(certPhoto);
		FaceProxyResponse compared;
		try {
			// A proxy exception becomes result -105 instead of propagating, so it does not roll
			// back the transaction.
			compared = new FaceProxyInterfaceImpl().compare2Photo(request);
		} catch (FaceProxyException e) {
			logger.error("face proxy failed", e);
			response.setResult(-105);
			response.setReturn("人脸比对接口调用失败");
			return response;
		}
		response.setResult(compared.getResult());
		response.setReturn(compared.getReturn());
		// A failed comparison keeps the proxy's own code and message and skips the threshold.
		if (compared.getResult() != AuthErrorCode.success) {
			return response;
		}
		response.setSimilarity(compared.getSimilarity());
		// 80 applies when the configured value is missing or not a number; e.g. with 80,
		// similarity "79.5" gives result 2 and "80" keeps result 0.
		double threshold = 80;
		try {
			threshold = Double.parseDouble(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SIMILARITY_THRESHOLD));
		} catch (Exception e) {
			logger.info("similarity threshold not set, use " + threshold);
		}
		if (Double.parseDouble(compared.getSimilarity()) < threshold) {
			response.setResult(2);
			response.setReturn("人脸比对不一致");
		} else {
			response.setReturn("人脸比对一致");
		}
		return response;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public void setFaceInfoService(IFaceInfoService faceInfoService) {
		this.faceInfoService = faceInfoService;
	}
}
