/*
 * Answers four kinds of identity check for a person given by ID number and name: face
 * authentication, real-name authentication, ID-photo lookup and ID-photo authentication. Each
 * check first reads the local user and face records. It then walks a fixed sequence of remote
 * sources chosen by the idpTypes array, usually skipping later sources once one yields a photo or
 * a positive answer, while a per-user, per-source start time suppresses repeat calls within a
 * configured number of days. Remote source calls and face comparisons are recorded through
 * insertIdpLog, which writes the raw exchange to a file and adds a log row. On success the user,
 * the queued source records and the stored face record are created or updated, and the face checks
 * also compare the submitted photo with the best stored or fetched photo.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.RkkProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.common.util.SimpleUtil;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.entity.face.junyu.IFaceProxyInterface;
import com.garlator.entity.idp.resources.junyu.JunyuCheckApi;
import com.garlator.entity.idp.resources.junyu.JunyuCheckPhotoApi;
import com.garlator.entity.idp.resources.junyu.JunyuCheckPhotoResponse;
import com.garlator.entity.idp.resources.junyu.JunyuCheckResponse;
import com.garlator.entity.idp.resources.junyu.JunyuCompareApi;
import com.garlator.entity.idp.resources.junyu.JunyuCompareResponse;
import com.garlator.entity.idp.resources.longze.LongZeCheckApi;
import com.garlator.entity.idp.resources.longze.LongZeResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckPhotoResponse;
import com.garlator.entity.idp.resources.nciic.NciicCheckResponse;
import com.garlator.entity.idp.resources.nciic.NciicCompareApi;
import com.garlator.entity.idp.resources.nciic.NciicCompareResponse;
import com.garlator.entity.idp.resources.rkk.IRkkProxyInterface;
import com.garlator.entity.idp.resources.rkk.RkkProxyInterfaceImpl;
import com.garlator.entity.idp.resources.rkk.RkkProxyNewInterfaceImpl;
import com.garlator.entity.idp.resources.rkk.RkkProxyResponse;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IUserIDPInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserIDPInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Face;
import com.garlator.vo.sp.FaceRequest;
import com.garlator.vo.sp.Person;
import com.garlator.vo.sp.QryIDPhotoRequest;
import com.garlator.vo.sp.QryIDPhotoResponse;
import com.garlator.vo.sp.RealNameRequest;
import com.garlator.vo.sp.RealNameResponse;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.AuthErrorCode;

/**
 * Holds only the logger and four injected services. Everything a check works out lives in local
 * variables of that one call, so the methods share no per-request state. The services are used
 * without null checks, so all four setters must run before the checks are called.
 */
public class FaceAuthServiceImpl implements IFaceAuthService {

	private Logger logger = Logger.getLogger(FaceAuthServiceImpl.class);

	/**
	 * Finds users by ID type and number, with or without a name, and adds or updates them. An add
	 * returns a ResultVO whose pk becomes the new user id.
	 */
	private IUserInfoService userInfoService;

	/**
	 * Reads and writes the single face record per user, which carries a face photo, an ID photo,
	 * an nciic photo and a data source code.
	 */
	private IFaceInfoService faceInfoService;

	// 日志记录类
	private IIDPLogInfoService iDPLogInfoService;

	/**
	 * Keeps one record per user and source type number (1, 2, 6, 7, 24, 30 and 33 in this class).
	 * Its start time opens the window during which that source is not called again for the user.
	 */
	private IUserIDPInfoService userIDPInfoService;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garlator.service.interfaces.IFaceAuthService#faceAuth(com.garlator.
	 * vo.sp.FaceRequest, java.lang.Integer, java.lang.String, java.lang.Integer,
	 * java.lang.Integer[])
	 */
	@Override
	public AuthResponse faceAuth(FaceRequest request, Integer dataSource, String ownBizsn, Integer appId,
			Integer[] idpTypes) throws ServiceException, RkkProxyException, FaceProxyException {
		// Runs in six stages. First a local lookup, which may return early on a name mismatch or
		// when there is no data. Next the face proxy preprocesses the submitted photo. Then the
		// remote chain runs in this order: new rkk, nciic compare, junyu compare, rkk, new rkk
		// again, nciic photo, junyu photo. After that the user and cooldown records are persisted,
		// the submitted face is compared by faceRecognitionEx with a recent, ID or nciic photo,
		// and finally the face record is saved. Any exception, including FaceProxyException from a
		// comparison, leaves as a ServiceException.
		logger.debug("enter into faceAuth of FaceAuthServiceImpl");
		// Result and description are overwritten by each step that runs. When the method returns
		// early after the remote chain, the caller sees the code of the last source that was
		// actually called.
		AuthResponse response = new AuthResponse();
		Person person = request.getPerson();
		Face face = request.getFace();

		// userInfoVO stays null when no local user matches; that null later selects creating a
		// user instead of updating one. faceInfoVO likewise selects add versus update of the face
		// record.
		UserInfoVO userInfoVO = null;
		FaceInfoVO faceInfoVO = null;
		// 照片类型
		String photo_type = "0";
		// 是否可以认证
		boolean isRecognition = false;
		// 最近照片
		String recentPhoto = "";
		// 证件照片
		String idPhoto = "";
		// 公安库照片
		String nciicPhoto = "";
		// 数据来源
		int faceSource = 5;

		// 是否远程获取照片
		boolean isRemote = false;
		// Set when a source delivers a new photo or a remote compare beats the similarity
		// threshold. It is only consulted when a face record already exists, to decide whether
		// that record is rewritten. faceSource starts at 5 and is replaced by the stored record's
		// code or by the source that succeeds.
		boolean photoUpdate = false;

		// Everything inside, including the face proxy and remote APIs, is caught below and
		// rethrown as ServiceException carrying ownBizsn.
		try {
			// =========开始：查询公民基本信息===========
			// 判断是否只使用用户定制本地认证
			boolean userLocalFlag = true;
			// userLocalFlag stays true unless idpTypes contains Constant.LOCAL_IDP. Example:
			// idpTypes {LOCAL_IDP, RKK} gives false, so the name-qualified lookup below runs and
			// stored photos are not used as a shortcut. A null or empty array leaves it true.
			if (idpTypes != null && idpTypes.length > 0) {
				for (int i = 0; i < idpTypes.length; i++) {
					if (idpTypes[i] == Constant.LOCAL_IDP) {
						userLocalFlag = false;
						break;
					}
				}
			}

			if (userLocalFlag) {
				// Response source 6 is set before any lookup. It survives into the result unless a
				// later compare or source step replaces it.
				response.setRespSource(6);
				// Searches by ID number only and passes null for the name, so the name check
				// happens here in Java against the stored user name.
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, person.getPersonID(), null);
				if (userInfoVO != null) {
					response.setUserId(userInfoVO.getUserId());
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
					if (faceInfoVO != null) {
						// The name is only checked when the user also has a face record. A user
						// without one goes on to the remote chain with no name check at this
						// point. A null request name throws here and ends as ServiceException.
						if (!person.getPersonName().equals(userInfoVO.getUserName())) {
							logger.info(ownBizsn + ": name not same");
							response.setResult(AuthErrorCode.name_notsame_error);
							response.setReturn("未通过，姓名不一致");
							return response;
						}
						// 数据来源
						faceSource = faceInfoVO.getDataSource();
						// Picks at most one stored photo, in the priority recent face photo, then
						// ID photo, then nciic photo. Blank or whitespace-only values are skipped,
						// and any pick sets isRecognition so every remote source below is
						// bypassed.
						if (faceInfoVO.getFacePhoto() != null && !"".equals(faceInfoVO.getFacePhoto().trim())) {
							logger.info(ownBizsn + ": find facephoto");
							recentPhoto = faceInfoVO.getFacePhoto();
							isRecognition = true;
						} else if (faceInfoVO.getIdPhoto() != null && !"".equals(faceInfoVO.getIdPhoto().trim())) {
							logger.info(ownBizsn + ": find idphoto");
							idPhoto = faceInfoVO.getIdPhoto();
							isRecognition = true;
						} else if (faceInfoVO.getNciicPhoto() != null && !"".equals(faceInfoVO.getNciicPhoto().trim())) {
							logger.info(ownBizsn + ": find nciicphoto");
							nciicPhoto = faceInfoVO.getNciicPhoto();
							isRecognition = true;
						}
					}
				}
			} else {
				// This branch passes the request name into the lookup and takes no shortcut, so
				// isRecognition stays false and the remote chain decides.
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, person.getPersonID(), person.getPersonName());
				if (userInfoVO != null) {
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
				}
			}

			// Returns -1000 when nothing local was usable and no sources were requested. Example:
			// a local user with an empty face record and idpTypes null gives -1000 without calling
			// the face proxy.
			if (!isRecognition && (idpTypes == null || idpTypes.length == 0)) {
				response.setResult(-1000);
				response.setReturn("无数据");
				return response;
			}
			// ========结束：查询公民基本信息===========

			List<UserIDPInfoVO> uplist = new ArrayList<UserIDPInfoVO>();
			// Cooldown records are only queued here. They are written after the user row exists,
			// because a brand-new user has no id until addUserInfoJdbc returns. uplist holds
			// expired records to refresh and addlist holds ones to insert.
			List<UserIDPInfoVO> addlist = new ArrayList<UserIDPInfoVO>();

			// 接口代理
			IFaceProxyInterface faceProxy = new FaceProxyInterfaceImpl();
			// One request object serves both getFacePhotos here and the faceRecognitionEx calls
			// later; the ID photo and its type are filled in just before each comparison.
			FaceProxyRequest prequest = new FaceProxyRequest();
			prequest.setBizSN(ownBizsn);
			prequest.setClientName(request.getClientName());
			prequest.setClientType(request.getClientType());
			prequest.setFacePhoto(face.getFacePhoto());
			prequest.setPersonName(person.getPersonName());
			prequest.setPersonID(person.getPersonID());
			prequest.setCopyIDPhoto(face.getCopyIDPhoto());
			prequest.setFacePhotoData(face.getFacePhoto());

			// Holds the processed face image sent to the remote compare APIs and saved as the face
			// photo. It stays empty when the proxy answers without success or with no photos.
			String photo = "";
			try {
				// 调用人像代理获取照片
				FaceProxyResponse faceProxyResponse = faceProxy.getFacePhotos(prequest);
				// Only the first returned photo is used, and only on a success code with a
				// non-empty array. Any other answer leaves photo empty; the raw photo is not
				// substituted in that case.
				if (faceProxyResponse != null && faceProxyResponse.getResult() == AuthErrorCode.success
						&& faceProxyResponse.getFacePhotos() != null && faceProxyResponse.getFacePhotos().length > 0) {
					photo = faceProxyResponse.getFacePhotos()[0];
				}
			} catch (FaceProxyException e) {
				// 接口异常直接使用原始人像
				photo = face.getFacePhoto();
				// Only a thrown FaceProxyException falls back to the raw submitted photo, and
				// processing then continues.
				logger.error("FaceProxyException in getFacePhoto of FaceProxyInterfaceImpl：", e);
			}

			// 人像比中认证标示
			boolean recognitionResult = false;

			// 新人口库
			if (!isRecognition && (idPhoto == null || idPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK_NEW)) {
				// Cooldown pattern shared by the source blocks below. flag false means the last
				// call is still inside its window, so the source is skipped. existFlag true means
				// a record exists but has expired, so a new queued record becomes an update rather
				// than an insert.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					// Reads the record kept under source type 24 for this user.
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 24);
					if (userIDPInfoVO != null) {
						// When IDP_VALID_DAY is not configured, no cooldown applies and existFlag
						// stays false. A -101 answer then queues an insert even if a record
						// exists. A non-numeric value makes Integer.valueOf throw, which ends the
						// call as ServiceException.
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							// Both dates are formatted to yyyy-MM-dd and parsed back, which drops
							// the time of day so the window is counted in whole days.
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							// after() is strict. When endDate falls on today the window counts as
							// over and the source is called again.
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				// Skipping the source leaves the response result untouched, so a user inside every
				// window falls through with whatever result an earlier step set.
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by new rkk");
					// The final argument is 1 in faceAuth and idPhotoAuth, 4 in realNameAuth and 5
					// in qryIDPhoto, matching the source interface value each method stores on a
					// new user.
					IRkkProxyInterface rkkProxy = new RkkProxyNewInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(person.getPersonName(),
							person.getPersonID(), dataSource, appId, 1);
					logger.info(ownBizsn + ": query photo result:" + ownBizsn);
					// The source's code and description are copied into the response before
					// success is known, so a failure here becomes the method's answer if nothing
					// later succeeds.
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_RKK_NEW, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					// Success here also requires a non-empty photo. A success code with no photo
					// leaves isRecognition false, so the later sources still run.
					if (proxyResponse.getResultCode() == AuthErrorCode.success && proxyResponse.getPhoto() != null
							&& !"".equals(proxyResponse.getPhoto())) {
						idPhoto = proxyResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK_NEW;
						logger.info(ownBizsn + ": find idphoto form rkk");
					}
					// -101 queues a cooldown record that starts now. userInfoVO may still be null
					// at this point; the record is linked to the final user before it is saved.
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(24);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 公安网比中
			if (!isRecognition && (recentPhoto == null || recentPhoto.equals(""))
					&& (idPhoto == null || idPhoto.equals("")) && (nciicPhoto == null || nciicPhoto.equals(""))
					&& containIdp(idpTypes, DictionaryConstant.IDP_TYPE_NCIIC_COMPARE)) {
				// Reached only when nothing local or fetched has produced a photo. The compare
				// sends the processed photo, which is empty when the proxy answered without
				// success.
				logger.info(ownBizsn + ": compare by nciic");
				NciicCompareApi compareApi = new NciicCompareApi();
				NciicCompareResponse compareResponse = compareApi.compare(person.getPersonName(), person.getPersonID(),
						photo);
				logger.info(ownBizsn + ": compare photo result:" + ownBizsn);
				response.setResult(compareResponse.getResultCode());
				response.setReturn(compareResponse.getResultDesc());
				// A compare fills the full identity fields of the response, unlike the photo
				// lookups, because its result can stand as the final answer.
				response.setBizSN(request.getBizSN());
				response.setPersonID(person.getPersonID());
				response.setPersonName(person.getPersonName());
				response.setSimilarity(compareResponse.getSimilarity() + "");
				response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
				// 日志记录
				insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_NCIIC_COMPARE, compareResponse.getResultCode(),
						compareResponse.getRequestData(), compareResponse.getResponseData(), ownBizsn,
						compareResponse.getResultDesc(), appId);
				// recognitionResult is set so the local faceRecognitionEx comparisons later are
				// skipped; the remote compare is the verdict.
				if (compareResponse.getResultCode() == AuthErrorCode.success) {
					isRecognition = true;
					isRemote = true;
					recognitionResult = true;
					faceSource = DictionaryConstant.FACE_SOURCE_NCIIC;
					// 判断比中阀值更新照片
					String similarityString = ConfigInfoUtil.getInstance()
							.getValueFromData(ConfigInfoUtil.SIMILARITY_THRESHOLD);
					// The threshold is read and parsed on each success; a missing or non-numeric
					// value throws and ends as ServiceException. Example: threshold 80 and
					// similarity 85 sets photoUpdate, while a similarity of exactly 80 does not,
					// because the test is strictly greater.
					Integer similarity = Integer.parseInt(similarityString);
					if (compareResponse.getSimilarity() > similarity) {
						logger.info("face similarity = " + compareResponse.getSimilarity());
						photoUpdate = true;
					}
					logger.info(ownBizsn + ": compare idphoto form nciic");
				}
			}

			// 骏宇网比中
			if (!isRecognition && (recentPhoto == null || recentPhoto.equals(""))
					&& (idPhoto == null || idPhoto.equals("")) && (nciicPhoto == null || nciicPhoto.equals(""))
					&& containIdp(idpTypes, DictionaryConstant.IDP_TYPE_JUNYU_COMPARE)) {
				// Same flow as the nciic compare above, using JunyuCompareApi and the junyu source
				// codes. It runs only when that compare did not succeed.
				logger.info(ownBizsn + ": compare by junyu");
				JunyuCompareApi compareApi = new JunyuCompareApi();
				JunyuCompareResponse compareResponse = compareApi.compare(person.getPersonName(), person.getPersonID(),
						photo);
				logger.info(ownBizsn + ": compare photo result:" + ownBizsn);
				response.setResult(compareResponse.getResultCode());
				response.setReturn(compareResponse.getResultDesc());
				response.setBizSN(request.getBizSN());
				response.setPersonID(person.getPersonID());
				response.setPersonName(person.getPersonName());
				response.setSimilarity(compareResponse.getSimilarity() + "");
				response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
				// 日志记录
				insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_JUNYU_COMPARE, compareResponse.getResultCode(),
						compareResponse.getRequestData(), compareResponse.getResponseData(), ownBizsn,
						compareResponse.getResultDesc(), appId);
				if (compareResponse.getResultCode() == AuthErrorCode.success) {
					isRecognition = true;
					isRemote = true;
					recognitionResult = true;
					faceSource = DictionaryConstant.FACE_SOURCE_JUNYU;
					// 判断比中阀值更新照片
					String similarityString = ConfigInfoUtil.getInstance()
							.getValueFromData(ConfigInfoUtil.SIMILARITY_THRESHOLD);
					Integer similarity = Integer.parseInt(similarityString);
					if (compareResponse.getSimilarity() > similarity) {
						logger.info("face similarity = " + compareResponse.getSimilarity());
						photoUpdate = true;
					}
					logger.info(ownBizsn + ": compare idphoto form junyu");
				}
			}

			// 人口库
			if (!isRecognition && (idPhoto == null || idPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK)) {
				// rkk lookup, with cooldown records kept under type 1.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 1);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(person.getPersonName(),
							person.getPersonID(), dataSource, appId, 1);
					logger.info(ownBizsn + ": query photo result:" + ownBizsn);
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_RKK, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					// Unlike the first new-rkk block, any success code counts even if the returned
					// photo is null or empty. In that case isRecognition is true while idPhoto is
					// blank, and the ID-photo comparison below is not attempted.
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK;
						logger.info(ownBizsn + ": find idphoto form rkk");
					}
					// -101 queues a type 1 cooldown record the same way as the new-rkk block.
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(1);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 新人口库
			if (!isRecognition && (idPhoto == null || idPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK_NEW)) {
				// Runs only if no step above set isRecognition or idPhoto. It repeats the new-rkk
				// query with the same arguments as the first block but accepts success without
				// checking the photo.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 24);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by new rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyNewInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(person.getPersonName(),
							person.getPersonID(), dataSource, appId, 1);
					logger.info(ownBizsn + ": query photo result:" + ownBizsn);
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_RKK_NEW, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK_NEW;
						logger.info(ownBizsn + ": find idphoto form rkk");
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(24);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 公安
			if (!isRecognition && (nciicPhoto == null || nciicPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_NCIIC)) {
				// The nciic photo lookup is enabled only when the is_open_nciic key in the config
				// properties equals "0". When the key is missing or holds any other value, the
				// block does nothing: no call, no log and no cooldown record.
				String is_open_nciic = ReadPropertiesUtil.getInstance().getValueFromFile("config", "is_open_nciic");
				if (null != is_open_nciic && is_open_nciic.equals("0")) {
					boolean existFlag = false;
					boolean flag = true;
					// 判断是否超期
					if (userInfoVO != null) {
						// The cooldown record for this lookup is kept under type 2.
						UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 2);
						if (userIDPInfoVO != null) {
							String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
							if (day != null) {
								Date nowDate = new Date();
								Date startDate = userIDPInfoVO.getStartTime();
								startDate = DateFormater.stringToDate("yyyy-MM-dd",
										DateFormater.dateToString("yyyy-MM-dd", startDate));
								nowDate = DateFormater.stringToDate("yyyy-MM-dd",
										DateFormater.dateToString("yyyy-MM-dd", nowDate));
								Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
								if (endDate.after(nowDate)) {
									flag = false;
								} else {
									existFlag = true;
								}
							}
						}
					}
					if (flag) {
						// 照片查询
						logger.info(ownBizsn + ": query photo by nciic");
						NciicCheckPhotoApi nciic = new NciicCheckPhotoApi();
						NciicCheckPhotoResponse nciicResponse = nciic.queryPhoto(person.getPersonName(),
								person.getPersonID());
						response.setResult(nciicResponse.getResultCode());
						response.setReturn(nciicResponse.getResultDesc());
						// 日志记录
						insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_NCIIC, nciicResponse.getResultCode(),
								nciicResponse.getRequestData(), nciicResponse.getResponseData(), ownBizsn,
								nciicResponse.getResultDesc(), appId);
						// The returned image goes into nciicPhoto, not idPhoto, so a later
						// comparison uses photo type "1" and sends the copy ID photo with it.
						if (nciicResponse.getResultCode() == AuthErrorCode.success) {
							logger.info(ownBizsn + ": find nciicphoto form nciic");
							nciicPhoto = nciicResponse.getPhoto();
							isRecognition = true;
							photoUpdate = true;
							isRemote = true;
							faceSource = DictionaryConstant.FACE_SOURCE_NCIIC;
						}
						// -305 is the code that queues a cooldown record for this source.
						if (nciicResponse.getResultCode() == -305) {
							UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
							userIDPInfoVO.setIdpType(2);
							userIDPInfoVO.setStartTime(new Date());
							userIDPInfoVO.setUserInfoVO(userInfoVO);
							if (existFlag) {
								uplist.add(userIDPInfoVO);
							} else {
								addlist.add(userIDPInfoVO);
							}
						}
					}
				}
			}

			// 骏宇
			if (!isRecognition && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_JUNYU_PHOTO)) {
				// Unlike the other lookups, this one does not check whether nciicPhoto is empty.
				// It only depends on isRecognition and the requested types, and it uses cooldown
				// type 6.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 6);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + " query photo by junyu");
					JunyuCheckPhotoApi junyuCheckPhotoApi = new JunyuCheckPhotoApi();
					JunyuCheckPhotoResponse junyuResponse = junyuCheckPhotoApi.queryPhoto(person.getPersonName(),
							person.getPersonID());
					response.setResult(junyuResponse.getResultCode());
					response.setReturn(junyuResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_JUNYU_PHOTO, junyuResponse.getResultCode(),
							junyuResponse.getRequestData(), junyuResponse.getResponseData(), ownBizsn,
							junyuResponse.getResultDesc(), appId);
					if (junyuResponse.getResultCode() == AuthErrorCode.success) {
						logger.info(ownBizsn + " find face photo form junyu");
						// The junyu image is stored in nciicPhoto, so it follows the watermark
						// comparison path and is saved to the nciic photo field.
						nciicPhoto = junyuResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_JUNYU;
					}
					// -503 queues the type 6 cooldown record.
					if (junyuResponse.getResultCode() == -503) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(6);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// With no usable photo or verdict the method returns without persisting anything, and
			// the queued cooldown records are dropped. Example: idpTypes {RKK} with an rkk answer
			// of -101 returns -101 and writes no cooldown row.
			if (!isRecognition) {
				logger.info(ownBizsn + ": isRecognition = " + isRecognition);
				return response;
			}

			// A user is created only after a source succeeded, so failed checks never add users.
			// The contact fields come straight from the request, and the source interface is 1.
			if (userInfoVO == null) {
				// 入库
				userInfoVO = new UserInfoVO();
				userInfoVO.setUserName(person.getPersonName());
				userInfoVO.setPaperNo(person.getPersonID());
				userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
				userInfoVO.setStatus(DictionaryConstant.STATUS_OK);
				userInfoVO.setInsertTime(new Date());
				OrganizationInfoVO orgInfo = new OrganizationInfoVO();
				orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
				userInfoVO.setOrganizationInfoVO(orgInfo);
				userInfoVO.setProvince(person.getProvince());
				userInfoVO.setCity(person.getCity());
				userInfoVO.setUnit(person.getUnit());
				userInfoVO.setDepartment(person.getDepartment());
				userInfoVO.setMobilephone(person.getMobilephone());
				userInfoVO.setTelephone(person.getTelephone());
				userInfoVO.setAddress(person.getAddress());
				userInfoVO.setPostCode(person.getPostcode());
				userInfoVO.setEmail(person.getEmail());
				userInfoVO.setSourceWay(dataSource);
				userInfoVO.setSourceApp(appId);
				userInfoVO.setSourceInterface(1);
				ResultVO userResult = this.userInfoService.addUserInfoJdbc(userInfoVO);
				// If the insert reports failure, the method returns system_error before any
				// cooldown or face record is written.
				if (userResult.getResultCode() != Constant.RESULT_SUCCESS) {
					logger.info(ownBizsn + ": add user failed");
					response.setResult(AuthErrorCode.system_error);
					response.setReturn("系统异常");
					return response;
				}
				// The generated key comes back as an Object and is cast to Integer; the cooldown
				// and face records below depend on this id being set.
				userInfoVO.setUserId((Integer) userResult.getPk());
			} else {
				// Only non-empty request fields overwrite stored ones, so a blank field in the
				// request never erases stored data. The update itself runs on every successful
				// check, even when nothing changed.
				if (person.getProvince() != null && !"".equals(person.getProvince())) {
					userInfoVO.setProvince(person.getProvince());
				}
				if (person.getCity() != null && !"".equals(person.getCity())) {
					userInfoVO.setCity(person.getCity());
				}
				if (person.getUnit() != null && !"".equals(person.getUnit())) {
					userInfoVO.setUnit(person.getUnit());
				}
				if (person.getDepartment() != null && !"".equals(person.getDepartment())) {
					userInfoVO.setDepartment(person.getDepartment());
				}
				if (person.getMobilephone() != null && !"".equals(person.getMobilephone())) {
					userInfoVO.setMobilephone(person.getMobilephone());
				}
				if (person.getTelephone() != null && !"".equals(person.getTelephone())) {
					userInfoVO.setTelephone(person.getTelephone());
				}
				if (person.getAddress() != null && !"".equals(person.getAddress())) {
					userInfoVO.setAddress(person.getAddress());
				}
				if (person.getPostcode() != null && !"".equals(person.getPostcode())) {
					userInfoVO.setPostCode(person.getPostcode());
				}
				if (person.getEmail() != null && !"".equals(person.getEmail())) {
					userInfoVO.setEmail(person.getEmail());
				}
				logger.info(ownBizsn + ": update user before:" + ownBizsn);
				this.userInfoService.updateUserInfoJdbc(userInfoVO);
				logger.info(ownBizsn + ": update user after:" + ownBizsn);
			}
			// The user id is set on the response here so it is present even when the comparisons
			// below fail.
			response.setUserId(userInfoVO.getUserId());
			// 新增用户认证来源调用阀值记录
			try {
				// Failures while saving cooldown records are logged without the exception and
				// otherwise ignored, so authentication still completes.
				if (addlist.size() > 0) {
					for (UserIDPInfoVO vo : addlist) {
						// Queued inserts get the final user here because they may have been queued
						// while userInfoVO was null. Queued updates already point at the found
						// user, since existFlag can only be true when a user existed.
						vo.setUserInfoVO(userInfoVO);
						userIDPInfoService.addUserIDPInfoJdbc(vo);
					}
				}
				if (uplist.size() > 0) {
					for (UserIDPInfoVO vo : uplist) {
						userIDPInfoService.updateUserIDPInfoJdbc(vo);
					}
				}
			} catch (Exception e) {
				this.logger.error("用户认证源调用阀值记录异常");
			}

			// 人像照片比对
			if (!recognitionResult && recentPhoto != null && !"".equals(recentPhoto)) {
				// Compares the submitted face with the stored recent photo. Only the local-record
				// branch fills recentPhoto, and a remote compare verdict skips this step. The copy
				// ID photo is cleared because it only matters for type "1".
				photo_type = "0";
				prequest.setIDPhotoType(photo_type);
				prequest.setIDPhoto(recentPhoto);
				prequest.setCopyIDPhoto(null);
				logger.info(ownBizsn + ": face recognitionex before:" + ownBizsn);
				// A FaceProxyException thrown here is not caught locally. It reaches the outer
				// catch and ends as ServiceException.
				FaceProxyResponse presponse = faceProxy.faceRecognitionEx(prequest);
				logger.info(ownBizsn + ": face recognitionex after:" + ownBizsn);
				response.setBizSN(presponse.getBizSN());
				response.setPersonID(presponse.getPersonID());
				response.setPersonName(presponse.getPersonName());
				response.setResult(presponse.getResult());
				response.setReturn(presponse.getReturn());
				response.setSimilarity(presponse.getSimilarity());
				// The response source marks the verdict as coming from the stored recent photo,
				// overwriting any earlier value.
				response.setRespSource(DictionaryConstant.RESULT_SOURCE_LOCAL_RECENT);
				// A match stops the ID-photo and nciic comparisons; a miss falls through to them.
				if (response.getResult() == AuthErrorCode.success) {
					logger.info(ownBizsn + ": 使用基准近照比对成功");
					recognitionResult = true;
				}
				// 日志记录
				insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, presponse.getResult(),
						presponse.getRequestData(), presponse.getResponseData(), ownBizsn, presponse.getReturn(), appId);
			}

			// An ID photo is preferred over an nciic photo. Only one of the two comparisons runs,
			// chosen by which value is non-empty.
			if (!recognitionResult) {
				if (idPhoto != null && !"".equals(idPhoto)) {
					logger.info(ownBizsn + ": 使用证件照比对");
					photo_type = "0";
					prequest.setIDPhotoType(photo_type);
					prequest.setIDPhoto(idPhoto);
					prequest.setCopyIDPhoto(null);
					logger.info(ownBizsn + ": face recognitionex before:" + ownBizsn);
					FaceProxyResponse presponse = faceProxy.faceRecognitionEx(prequest);
					logger.info(ownBizsn + ": face recognitionex after:" + ownBizsn);
					response.setBizSN(presponse.getBizSN());
					response.setPersonID(presponse.getPersonID());
					response.setPersonName(presponse.getPersonName());
					response.setResult(presponse.getResult());
					response.setReturn(presponse.getReturn());
					// The response source follows the source that supplied the photo. A remote
					// source code not listed here leaves the previously set response source in
					// place.
					if (isRemote) {
						if (faceSource == DictionaryConstant.FACE_SOURCE_NCIIC) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_JUNYU) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_RKK) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_RKK_NEW) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK_NEW);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_LONGZE) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_LONGZE);
						}
					} else {
						// A photo that came from the stored record is reported as a local ID-photo
						// verdict.
						response.setRespSource(DictionaryConstant.RESULT_SOURCE_LOCAL_ID);
					}
					response.setSimilarity(presponse.getSimilarity());
					if (response.getResult() == AuthErrorCode.success) {
						logger.info(ownBizsn + ": 使用证件照比对成功");
						recognitionResult = true;
					}
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, presponse.getResult(),
							presponse.getRequestData(), presponse.getResponseData(), ownBizsn, presponse.getReturn(),
							appId);
				} else if (nciicPhoto != null && !"".equals(nciicPhoto)) {
					// Photo type "1" marks the nciic photo, and it is the only comparison that
					// also sends the submitted copy ID photo.
					photo_type = "1";
					prequest.setIDPhotoType(photo_type);
					prequest.setIDPhoto(nciicPhoto);
					prequest.setCopyIDPhoto(face.getCopyIDPhoto());
					logger.info(ownBizsn + ": face recognitionex before:" + ownBizsn);
					FaceProxyResponse presponse = faceProxy.faceRecognitionEx(prequest);
					logger.info(ownBizsn + ": face recognitionex after:" + ownBizsn);
					response.setBizSN(presponse.getBizSN());
					response.setPersonID(presponse.getPersonID());
					response.setPersonName(presponse.getPersonName());
					response.setResult(presponse.getResult());
					response.setReturn(presponse.getReturn());
					response.setSimilarity(presponse.getSimilarity());
					// For remote nciic photos only the nciic and junyu sources are mapped; any
					// other code keeps the previous response source.
					if (isRemote) {
						if (faceSource == DictionaryConstant.FACE_SOURCE_NCIIC) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_JUNYU) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
						}
					} else {
						response.setRespSource(DictionaryConstant.RESULT_SOURCE_LOCAL_NCIIC);
					}
					// On a match with no ID photo on file, the submitted copy ID photo is kept as
					// the ID photo with the copy data source, and photoUpdate forces the existing
					// record to be rewritten.
					if (response.getResult() == AuthErrorCode.success) {
						logger.info(ownBizsn + ": 使用公安库水印照比对成功");
						recognitionResult = true;
						if (idPhoto == null || "".equals(idPhoto.trim())) {
							photoUpdate = true;
							idPhoto = face.getCopyIDPhoto();
							faceSource = DictionaryConstant.FACE_SOURCE_COPY;
						}
					}
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, presponse.getResult(),
							presponse.getRequestData(), presponse.getResponseData(), ownBizsn, presponse.getReturn(),
							appId);
				}
			}

			// A new face record stores whatever photos were gathered, even when the comparison
			// failed. The processed face photo is added only on a positive verdict and only when
			// it is non-empty.
			if (faceInfoVO == null) {
				logger.info(ownBizsn + ": save faceinfo:" + ownBizsn);
				faceInfoVO = new FaceInfoVO();
				faceInfoVO.setUserInfoVO(userInfoVO);
				faceInfoVO.setStatus(1);
				faceInfoVO.setInsertTime(new Date());
				faceInfoVO.setDataSource(faceSource);
				faceInfoVO.setNciicPhoto(nciicPhoto);
				faceInfoVO.setIdPhoto(idPhoto);
				if (recognitionResult && photo != null && !photo.equals("")) {
					faceInfoVO.setFacePhoto(photo);
				}
				logger.info(ownBizsn + ": add face befor:" + ownBizsn);
				this.faceInfoService.addFaceInfoJdbc(faceInfoVO);
				logger.info(ownBizsn + ": add face after:" + ownBizsn);
			} else if (photoUpdate) {
				// An existing record is rewritten only when photoUpdate is set. A plain match
				// against a stored photo leaves the record untouched, and blank fetched photos
				// never replace stored ones.
				if (nciicPhoto != null && !"".equals(nciicPhoto)) {
					faceInfoVO.setNciicPhoto(nciicPhoto);
				}
				if (idPhoto != null && !"".equals(idPhoto)) {
					faceInfoVO.setIdPhoto(idPhoto);
				}
				faceInfoVO.setUpdateTime(new Date());
				faceInfoVO.setUserInfoVO(userInfoVO);
				faceInfoVO.setDataSource(faceSource);
				if (recognitionResult && photo != null && !photo.equals("")) {
					faceInfoVO.setFacePhoto(photo);
				}
				logger.info(ownBizsn + ": update faceinfo:" + ownBizsn);
				this.faceInfoService.updateFaceInfoJdbc(faceInfoVO);
			}
			// The response carries the comparison result, or the remote compare result when that
			// decided.
			return response;
		} catch (Exception e) {
			// The error is logged with ownBizsn and rethrown wrapped, so the caller gets no
			// partial response.
			logger.error(ownBizsn + ": Exception in faceAuth of FaceAuthServiceImpl", e);
			throw new ServiceException(ownBizsn + ": Exception in faceAuth of FaceAuthServiceImpl", e);
		}
	}

	@Override
	public AuthResponse h5FaceAuth(FaceRequest request, Integer dataSource, String ownBizsn, Integer appId,
			Integer[] idpTypes, String file) throws ServiceException, RkkProxyException, FaceProxyException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlator.service.interfaces.IFaceAuthService#realNameAuth(com.garlator.vo.sp
	 * .RealNameRequest, int, java.lang.String, java.lang.Integer,
	 * java.lang.Integer[])
	 */
	@Override
	public RealNameResponse realNameAuth(RealNameRequest request, int dataSource, String ownBizsn, Integer appId,
			Integer[] idpTypes) throws ServiceException {
		// Answers whether the name and ID number belong to a real person, without any face
		// comparison. In local mode a found user is answered purely by name match. Otherwise the
		// remote chain runs in this order: rkk, new rkk, longze, nciic check, junyu check, each
		// skipped once isReal is set. On success the user and cooldown records are saved, and a
		// face record is kept only when the deciding source supplied a photo.
		logger.debug("enter into realNameAuth of FaceAuthServiceImpl");
		RealNameResponse response = new RealNameResponse();
		// The result starts as system_error and data source 1; those values are returned unchanged
		// when no source is called, for example when every requested source is inside its cooldown
		// window.
		response.setResult(AuthErrorCode.system_error);
		response.setPersonID(request.getPersonID());
		response.setPersonName(request.getPersonName());
		response.setDataSource(1);

		try {
			// 是否查询到身份信息
			boolean isReal = false;
			// 证件照片
			String idPhoto = "";
			// 公安库照片
			String nciicPhoto = "";
			// 数据来源
			int faceSource = 1;
			// 判断是否只使用用户定制本地认证
			boolean userLocalFlag = true;
			// Same LOCAL_IDP test as in faceAuth: the presence of Constant.LOCAL_IDP turns off the
			// shortcut through the local record.
			if (idpTypes != null && idpTypes.length > 0) {
				for (int i = 0; i < idpTypes.length; i++) {
					if (idpTypes[i] == Constant.LOCAL_IDP) {
						userLocalFlag = false;
						break;
					}
				}
			}
			UserInfoVO userInfoVO = null;
			FaceInfoVO faceInfoVO = null;

			// A locally found user ends the call here, with success and data source 6 if the names
			// are equal, or a name mismatch otherwise. No face record and no remote source are
			// consulted.
			if (userLocalFlag) {
				// 查询公民基本信息
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, request.getPersonID(), null);
				if (userInfoVO != null) {
					logger.info("userName = " + request.getPersonName());
					// A null request name throws here and surfaces as ServiceException.
					if (request.getPersonName().equals(userInfoVO.getUserName())) {
						response.setResult(AuthErrorCode.success);
						response.setReturn("成功");
						response.setUserId(userInfoVO.getUserId());
						response.setDataSource(6);
					} else {
						logger.info(ownBizsn + ": name not same");
						response.setResult(AuthErrorCode.name_notsame_error);
						response.setReturn("未通过，姓名不一致");
					}
					return response;
				}
			} else {
				// 查询公民基本信息
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, request.getPersonID(), request.getPersonName());
				if (userInfoVO != null) {
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
				}
			}

			// isReal is still false at this point, so this returns -1000 whenever idpTypes is null
			// or empty.
			if (!isReal && (idpTypes == null || idpTypes.length == 0)) {
				response.setResult(-1000);
				response.setReturn("无数据");
				return response;
			}

			List<UserIDPInfoVO> uplist = new ArrayList<UserIDPInfoVO>();
			// Cooldown records are queued and saved only if a source confirms the person;
			// otherwise they are discarded when the method returns.
			List<UserIDPInfoVO> addlist = new ArrayList<UserIDPInfoVO>();

			// 人口库
			if (!isReal && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK)) {
				// rkk lookup with cooldown type 1; the final query argument is 4 for this method.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 1);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(request.getPersonName(),
							request.getPersonID(), dataSource, appId, 4);
					logger.info(ownBizsn + ": query photo result");
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_REALNAME, DictionaryConstant.IDP_TYPE_RKK, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					// A success code alone confirms the person, and the returned photo is kept for
					// the face record even if empty.
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isReal = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK);
					}
					// -101 queues the type 1 cooldown record for the user.
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(1);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 新人口库
			if (!isReal && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK_NEW)) {
				// new-rkk lookup with cooldown type 24, run only if rkk did not confirm the
				// person.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 24);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by new rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyNewInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(request.getPersonName(),
							request.getPersonID(), dataSource, appId, 4);
					logger.info(ownBizsn + ": query photo result");
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_REALNAME, DictionaryConstant.IDP_TYPE_RKK_NEW, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isReal = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK_NEW;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK_NEW);
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(24);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 隆泽
			if (!isReal && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_LONGZE_CHECK)) {
				// longze is called with no cooldown check and queues no cooldown record. Its
				// success sets FACE_SOURCE_NONE, so no face record is written.
				logger.info("query by longze");
				LongZeCheckApi checkApi = new LongZeCheckApi();
				LongZeResponse longZeResponse = checkApi.check(request.getPersonName(), request.getPersonID());
				response.setResult(longZeResponse.getResultCode());
				response.setReturn(longZeResponse.getResultDesc());
				// 日志记录
				insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_REALNAME, DictionaryConstant.IDP_TYPE_LONGZE_CHECK, longZeResponse.getResultCode(),
						longZeResponse.getRequestData(), longZeResponse.getResponseData(), ownBizsn,
						longZeResponse.getResultDesc(), appId);
				if (longZeResponse.getResultCode() == AuthErrorCode.success) {
					isReal = true;
					faceSource = DictionaryConstant.FACE_SOURCE_NONE;
					response.setDataSource(DictionaryConstant.RESULT_SOURCE_LONGZE);
					logger.info("find face photo form lognze");
				}
			}

			// 公安
			if (!isReal && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_NCIIC_CHECK)) {
				// nciic check with cooldown type 33.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 33);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					logger.info("query photo by nciic");
					NciicCheckApi nciic = new NciicCheckApi();
					NciicCheckResponse nciicResponse = nciic.check(request.getPersonName(), request.getPersonID());
					response.setResult(nciicResponse.getResultCode());
					response.setReturn(nciicResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_REALNAME, DictionaryConstant.IDP_TYPE_NCIIC_CHECK, nciicResponse.getResultCode(),
							nciicResponse.getRequestData(), nciicResponse.getResponseData(), ownBizsn,
							nciicResponse.getResultDesc(), appId);
					// Both success and -305 confirm the person. -305 also queues a cooldown
					// record, so this source is not called again inside the window.
					if (nciicResponse.getResultCode() == AuthErrorCode.success || nciicResponse.getResultCode() == -305) {
						isReal = true;
						faceSource = DictionaryConstant.FACE_SOURCE_NONE;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
						logger.info("find face photo form nciic");
					}
					if (nciicResponse.getResultCode() == -305) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(33);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 骏宇
			if (!isReal && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_JUNYU_CHECK)) {
				// junyu check with cooldown type 7.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 7);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info("query photo by junyu");
					JunyuCheckApi checkApi = new JunyuCheckApi();
					JunyuCheckResponse junyuResponse = checkApi.check(request.getPersonName(), request.getPersonID());
					response.setResult(junyuResponse.getResultCode());
					response.setReturn(junyuResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_REALNAME, DictionaryConstant.IDP_TYPE_JUNYU_CHECK, junyuResponse.getResultCode(),
							junyuResponse.getRequestData(), junyuResponse.getResponseData(), ownBizsn,
							junyuResponse.getResultDesc(), appId);
					// As with nciic, success and -503 both confirm the person, and -503 also
					// queues a cooldown record.
					if (junyuResponse.getResultCode() == AuthErrorCode.success || junyuResponse.getResultCode() == -503) {
						isReal = true;
						faceSource = DictionaryConstant.FACE_SOURCE_NONE;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
						logger.info("find face photo form junyu");
					}
					if (junyuResponse.getResultCode() == -503) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(7);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// Persisting happens only when a source confirmed the person; otherwise control drops
			// to the final return.
			if (isReal) {
				if (userInfoVO == null) {
					// 入库
					userInfoVO = new UserInfoVO();
					userInfoVO.setUserName(request.getPersonName());
					userInfoVO.setPaperNo(request.getPersonID());
					userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
					userInfoVO.setStatus(DictionaryConstant.STATUS_OK);
					userInfoVO.setInsertTime(new Date());
					OrganizationInfoVO orgInfo = new OrganizationInfoVO();
					orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
					userInfoVO.setOrganizationInfoVO(orgInfo);
					userInfoVO.setSourceWay(dataSource);
					userInfoVO.setSourceApp(appId);
					// The new user gets no contact fields and the source interface 4. An existing
					// user is not updated by this method.
					userInfoVO.setSourceInterface(4);
					// A failed insert returns system_error before any cooldown or face record is
					// written.
					ResultVO userResult = this.userInfoService.addUserInfoJdbc(userInfoVO);
					if (userResult.getResultCode() != Constant.RESULT_SUCCESS) {
						logger.info(ownBizsn + ": add user failed");
						response.setResult(AuthErrorCode.system_error);
						response.setReturn("系统异常");
						return response;
					}
					userInfoVO.setUserId((Integer) userResult.getPk());
				}
				response.setUserId(userInfoVO.getUserId());
				// 新增用户认证来源调用阀值记录
				try {
					// Cooldown save failures are logged and ignored, so the confirmation still
					// succeeds.
					if (addlist.size() > 0) {
						for (UserIDPInfoVO vo : addlist) {
							vo.setUserInfoVO(userInfoVO);
							userIDPInfoService.addUserIDPInfoJdbc(vo);
						}
					}
					if (uplist.size() > 0) {
						for (UserIDPInfoVO vo : uplist) {
							userIDPInfoService.updateUserIDPInfoJdbc(vo);
						}
					}
				} catch (Exception e) {
					this.logger.error("用户认证源调用阀值记录异常");
				}
				// Only the rkk and new-rkk sources leave a photo-bearing faceSource. The check
				// sources set FACE_SOURCE_NONE, so their confirmations never touch the face
				// record.
				if (faceSource != DictionaryConstant.FACE_SOURCE_NONE) {
					// A new face record gets the fetched ID photo and the source code; nciicPhoto
					// is never assigned in this method, so its field is stored empty.
					if (faceInfoVO == null) {
						logger.info(ownBizsn + ": save faceinfo");
						faceInfoVO = new FaceInfoVO();
						faceInfoVO.setUserInfoVO(userInfoVO);
						faceInfoVO.setIdPhoto(idPhoto);
						faceInfoVO.setNciicPhoto(nciicPhoto);
						faceInfoVO.setStatus(1);
						faceInfoVO.setInsertTime(new Date());
						faceInfoVO.setDataSource(faceSource);
						logger.debug(ownBizsn + ": add face befor");
						this.faceInfoService.addFaceInfoJdbc(faceInfoVO);
						logger.debug(ownBizsn + ": add face after");
					} else {
						logger.info(ownBizsn + ": update faceinfo");
						// 判断是否更新数据来源
						if (faceInfoVO.getIdPhoto() == null || faceInfoVO.getIdPhoto().isEmpty()) {
							// The stored data source is replaced only when the record has no ID
							// photo yet, so an existing ID photo keeps its original source code.
							faceInfoVO.setDataSource(faceSource);
						}
						// nciicPhoto stays empty throughout this method, so this branch never
						// changes the stored nciic photo.
						if (nciicPhoto != null && !"".equals(nciicPhoto)) {
							faceInfoVO.setNciicPhoto(nciicPhoto);
						}
						if (idPhoto != null && !"".equals(idPhoto)) {
							faceInfoVO.setIdPhoto(idPhoto);
						}
						faceInfoVO.setUpdateTime(new Date());
						faceInfoVO.setUserInfoVO(userInfoVO);
						this.faceInfoService.updateFaceInfoJdbc(faceInfoVO);
					}
				}
				logger.info(ownBizsn + ": 查询到实名认证的用户");
				// Success overwrites whatever result the last remote step wrote. Example: an rkk
				// miss of -101 followed by a junyu success of -503 still returns success.
				response.setResult(AuthErrorCode.success);
				response.setReturn("成功");
				return response;
			}

			// Returns the last remote step's code, or system_error if none ran, with no user or
			// cooldown record saved.
			logger.info("not find id photo");
			return response;
		} catch (Exception e) {
			logger.error(ownBizsn + ": Exception in realNameAuth of FaceAuthServiceImpl", e);
			throw new ServiceException(ownBizsn + ": Exception in realNameAuth of FaceAuthServiceImpl", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlator.service.interfaces.IFaceAuthService#qryIDPhoto(com.garlator.vo.sp.
	 * QryIDPhotoRequest, int, java.lang.String, java.lang.Integer,
	 * java.lang.Integer[])
	 */
	@Override
	public QryIDPhotoResponse qryIDPhoto(QryIDPhotoRequest request, int dataSource, String ownBizsn, Integer appId,
			Integer[] idpTypes) throws ServiceException {
		// Returns an ID photo for the person. Stored nciic or ID photos are answered locally when
		// allowed. Otherwise rkk and new rkk are both tried, and the longze, nciic and junyu check
		// sources are used when no photo came back. A check-source success lets the call succeed
		// with an empty photo; a photo source success saves it to the face record.
		logger.debug("enter into qryIDPhoto of FaceAuthServiceImpl");
		QryIDPhotoResponse response = new QryIDPhotoResponse();
		response.setPersonID(request.getPersonID());
		response.setPersonName(request.getPersonName());
		// Data source 1 is the default reported when no step sets another value.
		response.setDataSource(1);

		try {
			// 证件照片
			String idPhoto = "";
			// 公安库照片
			String nciicPhoto = "";
			// 数据来源
			int faceSource = 2;
			// 判断是否只使用用户定制本地认证
			boolean userLocalFlag = true;
			// Same LOCAL_IDP test as in the other checks.
			if (idpTypes != null && idpTypes.length > 0) {
				for (int i = 0; i < idpTypes.length; i++) {
					if (idpTypes[i] == Constant.LOCAL_IDP) {
						userLocalFlag = false;
						break;
					}
				}
			}
			UserInfoVO userInfoVO = null;
			FaceInfoVO faceInfoVO = null;

			// In local mode a name mismatch returns at once. Otherwise a stored nciic photo is
			// returned first, and a stored ID photo only when idpTypes includes the rkk type.
			// Example: a stored ID photo with idpTypes {RKK_NEW} is not returned and the remote
			// chain runs.
			if (userLocalFlag) {
				// 查询公民基本信息
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, request.getPersonID(), null);
				faceInfoVO = null;
				if (userInfoVO != null) {
					response.setUserId(userInfoVO.getUserId());
					// Unlike faceAuth, the name is checked even when the user has no face record.
					if (!request.getPersonName().equals(userInfoVO.getUserName())) {
						logger.info(ownBizsn + ": name not same");
						response.setResult(AuthErrorCode.name_notsame_error);
						response.setReturn("未通过，姓名不一致");
						return response;
					}
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
					if (faceInfoVO != null) {
						// The stored record's source code becomes the starting faceSource and
						// matters at the final empty-photo test.
						faceSource = faceInfoVO.getDataSource();
						// Both local answers report data source 3 and the stored photo, and they
						// skip all remote calls and logging.
						if (faceInfoVO.getNciicPhoto() != null && !faceInfoVO.getNciicPhoto().isEmpty()) {
							logger.info("查询到公安水印照");
							response.setResult(AuthErrorCode.success);
							response.setReturn("成功");
							response.setIDPhoto(faceInfoVO.getNciicPhoto());
							response.setDataSource(3);
							return response;
						} else if (faceInfoVO.getIdPhoto() != null && !faceInfoVO.getIdPhoto().isEmpty()
								&& containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK)) {
							logger.info("查询到上海人口库照片");
							response.setResult(AuthErrorCode.success);
							response.setReturn("成功");
							response.setIDPhoto(faceInfoVO.getIdPhoto());
							response.setDataSource(3);
							return response;
						}
					}
				}
			} else {
				// 查询公民基本信息
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, request.getPersonID(), request.getPersonName());
				if (userInfoVO != null) {
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
				}
			}

			// Any call still here with no requested sources ends with -1000, including a local
			// user whose record holds no photo.
			if (idpTypes == null || idpTypes.length == 0) {
				response.setResult(-1000);
				response.setReturn("无数据");
				return response;
			}

			List<UserIDPInfoVO> uplist = new ArrayList<UserIDPInfoVO>();
			// Queued cooldown records are saved only if the call gets past the empty-photo test
			// below.
			List<UserIDPInfoVO> addlist = new ArrayList<UserIDPInfoVO>();

			// 人口库
			if (containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK)) {
				// Neither lookup is skipped by the other's success. When both rkk and new rkk are
				// requested, both are called, and a new-rkk success overwrites the photo and data
				// source set here.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 1);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
					// The final query argument is 5, matching the source interface stored on a new
					// user in this method.
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(request.getPersonName(),
							request.getPersonID(), dataSource, appId, 5);
					logger.info(ownBizsn + ": query photo result");
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, DictionaryConstant.IDP_TYPE_RKK, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						// A success code replaces idPhoto with the returned value even when that
						// value is empty.
						idPhoto = proxyResponse.getPhoto();
						faceSource = DictionaryConstant.FACE_SOURCE_RKK;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK);
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(1);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 新人口库
			if (containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK_NEW)) {
				// new-rkk lookup with cooldown type 24.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 24);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by new rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyNewInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(request.getPersonName(),
							request.getPersonID(), dataSource, appId, 5);
					logger.info(ownBizsn + ": query photo result");
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, DictionaryConstant.IDP_TYPE_RKK_NEW, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					// A success here takes precedence because it runs after rkk.
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						faceSource = DictionaryConstant.FACE_SOURCE_RKK_NEW;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK_NEW);
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(24);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 隆泽
			if ((idPhoto == null || (idPhoto.trim().equals("") && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_LONGZE_CHECK)))
					&& (idPhoto == null || idPhoto.trim().equals(""))) {
				// The guard reduces to: idPhoto is null, or idPhoto is blank and longze was
				// requested. If an earlier success returned a null photo, this block runs even
				// when longze was not requested.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					// longze cooldown records are kept under type 30.
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 30);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					logger.info(ownBizsn + " query photo by longze");
					LongZeCheckApi longZeCheckApi = new LongZeCheckApi();
					LongZeResponse longZeResponse = longZeCheckApi.check(request.getPersonName(), request.getPersonID());
					response.setResult(longZeResponse.getResultCode());
					response.setReturn(longZeResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, DictionaryConstant.IDP_TYPE_LONGZE_CHECK, longZeResponse.getResultCode(),
							longZeResponse.getRequestData(), longZeResponse.getResponseData(), ownBizsn,
							longZeResponse.getResultDesc(), appId);
					// A longze success only sets FACE_SOURCE_NONE and the data source; it supplies
					// no photo.
					if (longZeResponse.getResultCode() == AuthErrorCode.success) {
						logger.info(ownBizsn + " find face photo form longze");
						faceSource = DictionaryConstant.FACE_SOURCE_NONE;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_LONGZE);
						logger.info(ownBizsn + ": find face photo form longze:" + request.getPersonID());
					}
					// -1101 is the longze code that queues a cooldown record.
					if (longZeResponse.getResultCode() == -1101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(30);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 公安
			if (idPhoto == null || (idPhoto.trim().equals("") && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_NCIIC_CHECK))) {
				// The same null-or-blank-and-requested guard as longze, with cooldown type 33. The
				// check blocks do not look at each other's results, so after a longze success the
				// nciic and junyu checks still run when requested.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 33);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					logger.info(ownBizsn + ": query photo by nciic:" + request.getPersonID());
					NciicCheckApi nciic = new NciicCheckApi();
					NciicCheckResponse nciicResponse = nciic.check(request.getPersonName(), request.getPersonID());
					response.setResult(nciicResponse.getResultCode());
					response.setReturn(nciicResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, DictionaryConstant.IDP_TYPE_NCIIC_CHECK, nciicResponse.getResultCode(),
							nciicResponse.getRequestData(), nciicResponse.getResponseData(), ownBizsn,
							nciicResponse.getResultDesc(), appId);
					// Success marks FACE_SOURCE_NONE; a later failing check does not undo that,
					// because only a success changes faceSource.
					if (nciicResponse.getResultCode() == AuthErrorCode.success) {
						logger.info(ownBizsn + ": find face photo form nciic:" + request.getPersonID());
						faceSource = DictionaryConstant.FACE_SOURCE_NONE;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
					}
					// -305 queues the type 33 cooldown record.
					if (nciicResponse.getResultCode() == -305) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(33);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 骏宇
			if ((idPhoto == null || (idPhoto.trim().equals("") && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_JUNYU_CHECK)))
					&& (idPhoto == null || idPhoto.trim().equals(""))) {
				// junyu check with cooldown type 7, under the same guard as longze.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 7);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + " query photo by junyu");
					JunyuCheckApi junyuCheckApi = new JunyuCheckApi();
					JunyuCheckResponse junyuResponse = junyuCheckApi.check(request.getPersonName(),
							request.getPersonID());
					response.setResult(junyuResponse.getResultCode());
					response.setReturn(junyuResponse.getResultDesc());
					// 日志记录
					insertIdpLog(request.getPersonID(), request.getPersonName(), DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, DictionaryConstant.IDP_TYPE_JUNYU_CHECK, junyuResponse.getResultCode(),
							junyuResponse.getRequestData(), junyuResponse.getResponseData(), ownBizsn,
							junyuResponse.getResultDesc(), appId);
					// A junyu success reports the junyu data source and FACE_SOURCE_NONE.
					if (junyuResponse.getResultCode() == AuthErrorCode.success) {
						logger.info(ownBizsn + " find face photo form junyu");
						faceSource = DictionaryConstant.FACE_SOURCE_NONE;
						response.setDataSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
						logger.info(ownBizsn + ": find face photo form junyu:" + request.getPersonID());
					}
					if (junyuResponse.getResultCode() == -503) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(7);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// nciicPhoto is never assigned in this method, so this test depends on idPhoto alone.
			// With no photo, the call continues only if a check source succeeded, and it then
			// returns success with an empty photo.
			if ((idPhoto == null || idPhoto.trim().equals("")) && (nciicPhoto == null || nciicPhoto.trim().equals(""))) {
				// 如果是简单材料认证，由于返回照片为空，需要判定照片是否为空
				if (faceSource != DictionaryConstant.FACE_SOURCE_NONE) {
					// Returns the last step's code and description, and drops the queued cooldown
					// records.
					logger.info(ownBizsn + ": not find id photo");
					return response;
				}
				// Reached when a check source confirmed the person without a photo.
				logger.info("simple compare pass");
			}

			// A new user gets only identity fields and source interface 5; an existing user is
			// left unchanged.
			if (userInfoVO == null) {
				// 入库
				userInfoVO = new UserInfoVO();
				userInfoVO.setUserName(request.getPersonName());
				userInfoVO.setPaperNo(request.getPersonID());
				userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
				userInfoVO.setStatus(DictionaryConstant.STATUS_OK);
				userInfoVO.setInsertTime(new Date());
				OrganizationInfoVO orgInfo = new OrganizationInfoVO();
				orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
				userInfoVO.setOrganizationInfoVO(orgInfo);
				userInfoVO.setSourceWay(dataSource);
				userInfoVO.setSourceApp(appId);
				userInfoVO.setSourceInterface(5);
				ResultVO userResult = this.userInfoService.addUserInfoJdbc(userInfoVO);
				if (userResult.getResultCode() != Constant.RESULT_SUCCESS) {
					logger.info(ownBizsn + ": add user failed");
					response.setResult(AuthErrorCode.system_error);
					response.setReturn("系统异常");
					return response;
				}
				userInfoVO.setUserId((Integer) userResult.getPk());
			}
			// From here the call succeeds unless the user insert fails above.
			response.setUserId(userInfoVO.getUserId());
			// 新增用户认证来源调用阀值记录
			try {
				if (addlist.size() > 0) {
					for (UserIDPInfoVO vo : addlist) {
						vo.setUserInfoVO(userInfoVO);
						userIDPInfoService.addUserIDPInfoJdbc(vo);
					}
				}
				if (uplist.size() > 0) {
					for (UserIDPInfoVO vo : uplist) {
						userIDPInfoService.updateUserIDPInfoJdbc(vo);
					}
				}
			} catch (Exception e) {
				this.logger.error("用户认证源调用阀值记录异常");
			}

			// The face record is written only for photo-bearing results; a check-source pass
			// leaves it untouched.
			if (faceSource != DictionaryConstant.FACE_SOURCE_NONE) {
				if (faceInfoVO == null) {
					logger.info(ownBizsn + ": save faceinfo:" + ownBizsn);
					faceInfoVO = new FaceInfoVO();
					faceInfoVO.setUserInfoVO(userInfoVO);
					faceInfoVO.setNciicPhoto(nciicPhoto);
					faceInfoVO.setIdPhoto(idPhoto);
					faceInfoVO.setStatus(1);
					faceInfoVO.setInsertTime(new Date());
					faceInfoVO.setDataSource(faceSource);
					logger.info(ownBizsn + ": add face befor:" + ownBizsn);
					this.faceInfoService.addFaceInfoJdbc(faceInfoVO);
					logger.info(ownBizsn + ": add face after:" + ownBizsn);
				} else {
					logger.info(ownBizsn + ": update faceinfo:" + ownBizsn);
					// 判断是否更新数据来源
					if (faceInfoVO.getIdPhoto() == null || faceInfoVO.getIdPhoto().isEmpty()) {
						// As in realNameAuth, the stored source code changes only when the record
						// lacks an ID photo.
						faceInfoVO.setDataSource(faceSource);
					}
					// nciicPhoto is always empty here, so only the ID photo can change.
					if (nciicPhoto != null && !"".equals(nciicPhoto)) {
						faceInfoVO.setNciicPhoto(nciicPhoto);
					}
					if (idPhoto != null && !"".equals(idPhoto)) {
						faceInfoVO.setIdPhoto(idPhoto);
					}
					faceInfoVO.setUpdateTime(new Date());
					faceInfoVO.setUserInfoVO(userInfoVO);
					this.faceInfoService.updateFaceInfoJdbc(faceInfoVO);
				}
			}
			logger.info(ownBizsn + ": 查询到用户证件照片");
			response.setResult(AuthErrorCode.success);
			// The returned photo is empty when a check source decided the call.
			response.setIDPhoto(idPhoto);
			response.setReturn("成功");
			return response;
		} catch (Exception e) {
			logger.error(ownBizsn + ": Exception in qryIDPhoto of FaceAuthServiceImpl", e);
			throw new ServiceException(ownBizsn + ": Exception in qryIDPhoto of FaceAuthServiceImpl", e);
		}
	}

	@Override
	public AuthResponse idPhotoAuth(FaceRequest request, Integer dataSource, String ownBizsn, Integer appId,
			Integer[] idpTypes) throws ServiceException, RkkProxyException, FaceProxyException {
		// Mirrors faceAuth but skips the face proxy preprocessing and sends the raw submitted
		// photo to the remote compares. It compares with compare2Photo instead of
		// faceRecognitionEx, logs under AUTH_TYPE_IDPHOTOAUTH and keeps no copy ID photo. The
		// source order is new rkk, nciic compare, junyu compare, rkk, new rkk, nciic photo, junyu
		// photo. FaceProxyException is rethrown unchanged.
		logger.debug("enter into faceAuth of FaceAuthServiceImpl");
		AuthResponse response = new AuthResponse();
		Person person = request.getPerson();
		Face face = request.getFace();

		UserInfoVO userInfoVO = null;
		FaceInfoVO faceInfoVO = null;
		// 照片类型
		String photo_type = "0";
		// 是否可以认证
		boolean isRecognition = false;
		// 最近照片
		String recentPhoto = "";
		// 证件照片
		String idPhoto = "";
		// 公安库照片
		String nciicPhoto = "";
		// 数据来源
		int faceSource = 5;

		// 是否远程获取照片
		boolean isRemote = false;
		boolean photoUpdate = false;

		try {
			// =========开始：查询公民基本信息===========
			// 判断是否只使用用户定制本地认证
			boolean userLocalFlag = true;
			if (idpTypes != null && idpTypes.length > 0) {
				for (int i = 0; i < idpTypes.length; i++) {
					if (idpTypes[i] == Constant.LOCAL_IDP) {
						userLocalFlag = false;
						break;
					}
				}
			}

			// Same local shortcut as faceAuth: response source 6 up front, a name check only when
			// a face record exists, and at most one stored photo picked.
			if (userLocalFlag) {
				response.setRespSource(6);
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, person.getPersonID(), null);
				if (userInfoVO != null) {
					response.setUserId(userInfoVO.getUserId());
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
					if (faceInfoVO != null) {
						if (!person.getPersonName().equals(userInfoVO.getUserName())) {
							logger.info(ownBizsn + ": name not same");
							response.setResult(AuthErrorCode.name_notsame_error);
							response.setReturn("未通过，姓名不一致");
							return response;
						}
						// 数据来源
						faceSource = faceInfoVO.getDataSource();
						if (faceInfoVO.getFacePhoto() != null && !"".equals(faceInfoVO.getFacePhoto().trim())) {
							logger.info(ownBizsn + ": find facephoto");
							recentPhoto = faceInfoVO.getFacePhoto();
							isRecognition = true;
						} else if (faceInfoVO.getIdPhoto() != null && !"".equals(faceInfoVO.getIdPhoto().trim())) {
							logger.info(ownBizsn + ": find idphoto");
							idPhoto = faceInfoVO.getIdPhoto();
							isRecognition = true;
						} else if (faceInfoVO.getNciicPhoto() != null && !"".equals(faceInfoVO.getNciicPhoto().trim())) {
							logger.info(ownBizsn + ": find nciicphoto");
							nciicPhoto = faceInfoVO.getNciicPhoto();
							isRecognition = true;
						}
					}
				}
			} else {
				userInfoVO = this.userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, person.getPersonID(), person.getPersonName());
				if (userInfoVO != null) {
					faceInfoVO = this.faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
				}
			}

			// With no usable stored photo and no requested sources the call returns -1000.
			if (!isRecognition && (idpTypes == null || idpTypes.length == 0)) {
				response.setResult(-1000);
				response.setReturn("无数据");
				return response;
			}
			// ========结束：查询公民基本信息===========

			List<UserIDPInfoVO> uplist = new ArrayList<UserIDPInfoVO>();
			List<UserIDPInfoVO> addlist = new ArrayList<UserIDPInfoVO>();

			// The raw submitted photo is used directly for the remote compares and is saved as the
			// face photo on a positive verdict.
			String photo = face.getFacePhoto();

			// 新人口库
			if (!isRecognition && (idPhoto == null || idPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK_NEW)) {
				// new-rkk lookup with cooldown type 24. Unlike the first new-rkk block in
				// faceAuth, a success code counts even if the returned photo is empty.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 24);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by new rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyNewInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(person.getPersonName(),
							person.getPersonID(), dataSource, appId, 1);
					logger.info(ownBizsn + ": query photo result:" + ownBizsn);
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_RKK_NEW, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					// Success leaves idPhoto possibly blank; in that case no local comparison runs
					// and the record stores the blank value.
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK_NEW;
						logger.info(ownBizsn + ": find idphoto form rkk");
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(24);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 人像比中认证标示
			boolean recognitionResult = false;
			// 公安网比中
			if (!isRecognition && (recentPhoto == null || recentPhoto.equals(""))
					&& (idPhoto == null || idPhoto.equals("")) && (nciicPhoto == null || nciicPhoto.equals(""))
					&& containIdp(idpTypes, DictionaryConstant.IDP_TYPE_NCIIC_COMPARE)) {
				// nciic compare of the raw photo, run only when no photo has been found so far.
				logger.info(ownBizsn + ": compare by nciic");
				NciicCompareApi compareApi = new NciicCompareApi();
				NciicCompareResponse compareResponse = compareApi.compare(person.getPersonName(), person.getPersonID(),
						photo);
				logger.info(ownBizsn + ": compare photo result:" + ownBizsn);
				response.setResult(compareResponse.getResultCode());
				response.setReturn(compareResponse.getResultDesc());
				response.setBizSN(request.getBizSN());
				response.setPersonID(person.getPersonID());
				response.setPersonName(person.getPersonName());
				response.setSimilarity(compareResponse.getSimilarity() + "");
				response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
				// 日志记录
				insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_NCIIC_COMPARE, compareResponse.getResultCode(),
						compareResponse.getRequestData(), compareResponse.getResponseData(), ownBizsn,
						compareResponse.getResultDesc(), appId);
				if (compareResponse.getResultCode() == AuthErrorCode.success) {
					isRecognition = true;
					isRemote = true;
					recognitionResult = true;
					faceSource = DictionaryConstant.FACE_SOURCE_NCIIC;
					// 判断比中阀值更新照片
					String similarityString = ConfigInfoUtil.getInstance()
							.getValueFromData(ConfigInfoUtil.SIMILARITY_THRESHOLD);
					Integer similarity = Integer.parseInt(similarityString);
					// Same strict threshold test as in faceAuth: a similarity above the configured
					// value sets photoUpdate.
					if (compareResponse.getSimilarity() > similarity) {
						logger.info("face similarity = " + compareResponse.getSimilarity());
						photoUpdate = true;
					}
					logger.info(ownBizsn + ": compare idphoto form nciic");
				}
			}

			// 骏宇网比中
			if (!isRecognition && (recentPhoto == null || recentPhoto.equals(""))
					&& (idPhoto == null || idPhoto.equals("")) && (nciicPhoto == null || nciicPhoto.equals(""))
					&& containIdp(idpTypes, DictionaryConstant.IDP_TYPE_JUNYU_COMPARE)) {
				logger.info(ownBizsn + ": compare by junyu");
				JunyuCompareApi compareApi = new JunyuCompareApi();
				JunyuCompareResponse compareResponse = compareApi.compare(person.getPersonName(), person.getPersonID(),
						photo);
				logger.info(ownBizsn + ": compare photo result:" + ownBizsn);
				response.setResult(compareResponse.getResultCode());
				response.setReturn(compareResponse.getResultDesc());
				response.setBizSN(request.getBizSN());
				response.setPersonID(person.getPersonID());
				response.setPersonName(person.getPersonName());
				response.setSimilarity(compareResponse.getSimilarity() + "");
				response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
				// 日志记录
				insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_JUNYU_COMPARE, compareResponse.getResultCode(),
						compareResponse.getRequestData(), compareResponse.getResponseData(), ownBizsn,
						compareResponse.getResultDesc(), appId);
				if (compareResponse.getResultCode() == AuthErrorCode.success) {
					isRecognition = true;
					isRemote = true;
					recognitionResult = true;
					faceSource = DictionaryConstant.FACE_SOURCE_JUNYU;
					// 判断比中阀值更新照片
					String similarityString = ConfigInfoUtil.getInstance()
							.getValueFromData(ConfigInfoUtil.SIMILARITY_THRESHOLD);
					Integer similarity = Integer.parseInt(similarityString);
					if (compareResponse.getSimilarity() > similarity) {
						logger.info("face similarity = " + compareResponse.getSimilarity());
						photoUpdate = true;
					}
					logger.info(ownBizsn + ": compare idphoto form junyu");
				}
			}

			// 人口库
			if (!isRecognition && (idPhoto == null || idPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK)) {
				// rkk lookup with cooldown type 1, accepting any success code.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 1);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(person.getPersonName(),
							person.getPersonID(), dataSource, appId, 1);
					logger.info(ownBizsn + ": query photo result:" + ownBizsn);
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_RKK, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK;
						logger.info(ownBizsn + ": find idphoto form rkk");
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(1);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 新人口库
			if (!isRecognition && (idPhoto == null || idPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_RKK_NEW)) {
				// A second new-rkk pass with the same arguments, reached only if nothing above
				// succeeded.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 24);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + ": find by new rkk");
					IRkkProxyInterface rkkProxy = new RkkProxyNewInterfaceImpl();
					RkkProxyResponse proxyResponse = rkkProxy.queryZrrPhoto(person.getPersonName(),
							person.getPersonID(), dataSource, appId, 1);
					logger.info(ownBizsn + ": query photo result:" + ownBizsn);
					response.setResult(proxyResponse.getResultCode());
					response.setReturn(proxyResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_RKK_NEW, proxyResponse.getResultCode(),
							proxyResponse.getRequestData(), proxyResponse.getResponseData(), ownBizsn,
							proxyResponse.getResultDesc(), appId);
					if (proxyResponse.getResultCode() == AuthErrorCode.success) {
						idPhoto = proxyResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_RKK_NEW;
						logger.info(ownBizsn + ": find idphoto form rkk");
					}
					if (proxyResponse.getResultCode() == -101) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(24);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// 公安
			if (!isRecognition && (nciicPhoto == null || nciicPhoto.equals("")) && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_NCIIC)) {
				// Enabled only by is_open_nciic equal to "0" in the config properties, as in
				// faceAuth.
				String is_open_nciic = ReadPropertiesUtil.getInstance().getValueFromFile("config", "is_open_nciic");
				if (null != is_open_nciic && is_open_nciic.equals("0")) {
					boolean existFlag = false;
					boolean flag = true;
					// 判断是否超期
					if (userInfoVO != null) {
						UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 2);
						if (userIDPInfoVO != null) {
							String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
							if (day != null) {
								Date nowDate = new Date();
								Date startDate = userIDPInfoVO.getStartTime();
								startDate = DateFormater.stringToDate("yyyy-MM-dd",
										DateFormater.dateToString("yyyy-MM-dd", startDate));
								nowDate = DateFormater.stringToDate("yyyy-MM-dd",
										DateFormater.dateToString("yyyy-MM-dd", nowDate));
								Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
								if (endDate.after(nowDate)) {
									flag = false;
								} else {
									existFlag = true;
								}
							}
						}
					}
					if (flag) {
						// 照片查询
						logger.info(ownBizsn + ": query photo by nciic");
						NciicCheckPhotoApi nciic = new NciicCheckPhotoApi();
						NciicCheckPhotoResponse nciicResponse = nciic.queryPhoto(person.getPersonName(),
								person.getPersonID());
						response.setResult(nciicResponse.getResultCode());
						response.setReturn(nciicResponse.getResultDesc());
						// 日志记录
						insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_NCIIC, nciicResponse.getResultCode(),
								nciicResponse.getRequestData(), nciicResponse.getResponseData(), ownBizsn,
								nciicResponse.getResultDesc(), appId);
						if (nciicResponse.getResultCode() == AuthErrorCode.success) {
							logger.info(ownBizsn + ": find nciicphoto form nciic");
							nciicPhoto = nciicResponse.getPhoto();
							isRecognition = true;
							photoUpdate = true;
							isRemote = true;
							faceSource = DictionaryConstant.FACE_SOURCE_NCIIC;
						}
						if (nciicResponse.getResultCode() == -305) {
							UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
							userIDPInfoVO.setIdpType(2);
							userIDPInfoVO.setStartTime(new Date());
							userIDPInfoVO.setUserInfoVO(userInfoVO);
							if (existFlag) {
								uplist.add(userIDPInfoVO);
							} else {
								addlist.add(userIDPInfoVO);
							}
						}
					}
				}
			}

			// 骏宇
			if (!isRecognition && containIdp(idpTypes, DictionaryConstant.IDP_TYPE_JUNYU_PHOTO)) {
				// junyu photo lookup with cooldown type 6; its image goes into nciicPhoto.
				boolean existFlag = false;
				boolean flag = true;
				// 判断是否超期
				if (userInfoVO != null) {
					UserIDPInfoVO userIDPInfoVO = userIDPInfoService.findByUserIdJdbc(userInfoVO.getUserId(), 6);
					if (userIDPInfoVO != null) {
						String day = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.IDP_VALID_DAY);
						if (day != null) {
							Date nowDate = new Date();
							Date startDate = userIDPInfoVO.getStartTime();
							startDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", startDate));
							nowDate = DateFormater.stringToDate("yyyy-MM-dd",
									DateFormater.dateToString("yyyy-MM-dd", nowDate));
							Date endDate = DateFormater.getNextUpdateDate(startDate, Integer.valueOf(day));
							if (endDate.after(nowDate)) {
								flag = false;
							} else {
								existFlag = true;
							}
						}
					}
				}
				if (flag) {
					// 照片查询
					logger.info(ownBizsn + " query photo by junyu");
					JunyuCheckPhotoApi junyuCheckPhotoApi = new JunyuCheckPhotoApi();
					JunyuCheckPhotoResponse junyuResponse = junyuCheckPhotoApi.queryPhoto(person.getPersonName(),
							person.getPersonID());
					response.setResult(junyuResponse.getResultCode());
					response.setReturn(junyuResponse.getResultDesc());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_JUNYU_PHOTO, junyuResponse.getResultCode(),
							junyuResponse.getRequestData(), junyuResponse.getResponseData(), ownBizsn,
							junyuResponse.getResultDesc(), appId);
					if (junyuResponse.getResultCode() == AuthErrorCode.success) {
						logger.info(ownBizsn + " find face photo form junyu");
						// Storing into nciicPhoto routes this image to the type "1" comparison
						// below.
						nciicPhoto = junyuResponse.getPhoto();
						isRecognition = true;
						photoUpdate = true;
						isRemote = true;
						faceSource = DictionaryConstant.FACE_SOURCE_JUNYU;
					}
					if (junyuResponse.getResultCode() == -503) {
						UserIDPInfoVO userIDPInfoVO = new UserIDPInfoVO();
						userIDPInfoVO.setIdpType(6);
						userIDPInfoVO.setStartTime(new Date());
						userIDPInfoVO.setUserInfoVO(userInfoVO);
						if (existFlag) {
							uplist.add(userIDPInfoVO);
						} else {
							addlist.add(userIDPInfoVO);
						}
					}
				}
			}

			// Returns the last step's result without saving the user or the queued cooldown
			// records.
			if (!isRecognition) {
				logger.info(ownBizsn + ": isRecognition = " + isRecognition);
				return response;
			}

			// Creates or updates the user exactly as faceAuth does, with source interface 1.
			if (userInfoVO == null) {
				// 入库
				userInfoVO = new UserInfoVO();
				userInfoVO.setUserName(person.getPersonName());
				userInfoVO.setPaperNo(person.getPersonID());
				userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
				userInfoVO.setStatus(DictionaryConstant.STATUS_OK);
				userInfoVO.setInsertTime(new Date());
				OrganizationInfoVO orgInfo = new OrganizationInfoVO();
				orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
				userInfoVO.setOrganizationInfoVO(orgInfo);
				userInfoVO.setProvince(person.getProvince());
				userInfoVO.setCity(person.getCity());
				userInfoVO.setUnit(person.getUnit());
				userInfoVO.setDepartment(person.getDepartment());
				userInfoVO.setMobilephone(person.getMobilephone());
				userInfoVO.setTelephone(person.getTelephone());
				userInfoVO.setAddress(person.getAddress());
				userInfoVO.setPostCode(person.getPostcode());
				userInfoVO.setEmail(person.getEmail());
				userInfoVO.setSourceWay(dataSource);
				userInfoVO.setSourceApp(appId);
				userInfoVO.setSourceInterface(1);
				ResultVO userResult = this.userInfoService.addUserInfoJdbc(userInfoVO);
				if (userResult.getResultCode() != Constant.RESULT_SUCCESS) {
					logger.info(ownBizsn + ": add user failed");
					response.setResult(AuthErrorCode.system_error);
					response.setReturn("系统异常");
					return response;
				}
				userInfoVO.setUserId((Integer) userResult.getPk());
			} else {
				// Only non-empty request fields overwrite stored values.
				if (person.getProvince() != null && !"".equals(person.getProvince())) {
					userInfoVO.setProvince(person.getProvince());
				}
				if (person.getCity() != null && !"".equals(person.getCity())) {
					userInfoVO.setCity(person.getCity());
				}
				if (person.getUnit() != null && !"".equals(person.getUnit())) {
					userInfoVO.setUnit(person.getUnit());
				}
				if (person.getDepartment() != null && !"".equals(person.getDepartment())) {
					userInfoVO.setDepartment(person.getDepartment());
				}
				if (person.getMobilephone() != null && !"".equals(person.getMobilephone())) {
					userInfoVO.setMobilephone(person.getMobilephone());
				}
				if (person.getTelephone() != null && !"".equals(person.getTelephone())) {
					userInfoVO.setTelephone(person.getTelephone());
				}
				if (person.getAddress() != null && !"".equals(person.getAddress())) {
					userInfoVO.setAddress(person.getAddress());
				}
				if (person.getPostcode() != null && !"".equals(person.getPostcode())) {
					userInfoVO.setPostCode(person.getPostcode());
				}
				if (person.getEmail() != null && !"".equals(person.getEmail())) {
					userInfoVO.setEmail(person.getEmail());
				}
				logger.info(ownBizsn + ": update user before:" + ownBizsn);
				this.userInfoService.updateUserInfoJdbc(userInfoVO);
				logger.info(ownBizsn + ": update user after:" + ownBizsn);
			}
			// The user id is set before the comparisons so it is returned even when they fail.
			response.setUserId(userInfoVO.getUserId());
			// 新增用户认证来源调用阀值记录
			try {
				// Cooldown save failures are logged and ignored.
				if (addlist.size() > 0) {
					for (UserIDPInfoVO vo : addlist) {
						vo.setUserInfoVO(userInfoVO);
						userIDPInfoService.addUserIDPInfoJdbc(vo);
					}
				}
				if (uplist.size() > 0) {
					for (UserIDPInfoVO vo : uplist) {
						userIDPInfoService.updateUserIDPInfoJdbc(vo);
					}
				}
			} catch (Exception e) {
				this.logger.error("用户认证源调用阀值记录异常");
			}

			// 人像照片比对
			// 接口代理
			IFaceProxyInterface faceProxy = new FaceProxyInterfaceImpl();
			// The compare request is built only after persistence and carries just the serial
			// number, the raw face photo and, later, the ID photo and its type.
			FaceProxyRequest prequest = new FaceProxyRequest();
			prequest.setBizSN(ownBizsn);
			prequest.setFacePhoto(face.getFacePhoto());
			// Compares with the stored recent photo unless a remote compare already gave the
			// verdict.
			if (!recognitionResult && recentPhoto != null && !"".equals(recentPhoto)) {
				photo_type = "0";
				prequest.setIDPhotoType(photo_type);
				prequest.setIDPhoto(recentPhoto);
				logger.info(ownBizsn + ": face compare2Photo before:" + ownBizsn);
				// compare2Photo results set only serial, result, description and similarity; the
				// person fields in the response stay as earlier steps left them.
				FaceProxyResponse presponse = faceProxy.compare2Photo(prequest);
				logger.info(ownBizsn + ": face compare2Photo after:" + ownBizsn);
				response.setBizSN(presponse.getBizSN());
				response.setResult(presponse.getResult());
				response.setReturn(presponse.getReturn());
				response.setSimilarity(presponse.getSimilarity());
				response.setRespSource(DictionaryConstant.RESULT_SOURCE_LOCAL_RECENT);
				// 日志记录
				insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, presponse.getResult(),
						presponse.getRequestData(), presponse.getResponseData(), ownBizsn, presponse.getReturn(), appId);
				if (response.getResult() == AuthErrorCode.success) {
					logger.info(ownBizsn + ": 使用基准近照比对成功");
					recognitionResult = true;
				}
			}

			// An ID photo takes precedence over an nciic photo, as in faceAuth.
			if (!recognitionResult) {
				if (idPhoto != null && !"".equals(idPhoto)) {
					logger.info(ownBizsn + ": 使用证件照比对");
					photo_type = "0";
					prequest.setIDPhotoType(photo_type);
					prequest.setIDPhoto(idPhoto);
					logger.info(ownBizsn + ": face compare2Photo before:" + ownBizsn);
					FaceProxyResponse presponse = faceProxy.compare2Photo(prequest);
					logger.info(ownBizsn + ": face compare2Photo after:" + ownBizsn);
					response.setBizSN(presponse.getBizSN());
					response.setResult(presponse.getResult());
					response.setReturn(presponse.getReturn());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, presponse.getResult(),
							presponse.getRequestData(), presponse.getResponseData(), ownBizsn, presponse.getReturn(),
							appId);
					// The response source mapping covers nciic, junyu, rkk and new rkk; any other
					// remote code leaves the earlier value.
					if (isRemote) {
						if (faceSource == DictionaryConstant.FACE_SOURCE_NCIIC) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_JUNYU) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_RKK) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_RKK_NEW) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_RKK_NEW);
						}
					} else {
						response.setRespSource(DictionaryConstant.RESULT_SOURCE_LOCAL_ID);
					}
					response.setSimilarity(presponse.getSimilarity());
					if (response.getResult() == AuthErrorCode.success) {
						logger.info(ownBizsn + ": 使用证件照比对成功");
						recognitionResult = true;
					}
				} else if (nciicPhoto != null && !"".equals(nciicPhoto)) {
					// The nciic photo comparison uses type "1" but sends no copy ID photo.
					photo_type = "1";
					prequest.setIDPhotoType(photo_type);
					prequest.setIDPhoto(nciicPhoto);
					logger.info(ownBizsn + ": face compare2Photo before:" + ownBizsn);
					FaceProxyResponse presponse = faceProxy.compare2Photo(prequest);
					logger.info(ownBizsn + ": face compare2Photo after:" + ownBizsn);
					response.setBizSN(presponse.getBizSN());
					response.setResult(presponse.getResult());
					response.setReturn(presponse.getReturn());
					response.setSimilarity(presponse.getSimilarity());
					// 日志记录
					insertIdpLog(person.getPersonID(), person.getPersonName(), DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, presponse.getResult(),
							presponse.getRequestData(), presponse.getResponseData(), ownBizsn, presponse.getReturn(),
							appId);
					if (isRemote) {
						if (faceSource == DictionaryConstant.FACE_SOURCE_NCIIC) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_NCIIC);
						} else if (faceSource == DictionaryConstant.FACE_SOURCE_JUNYU) {
							response.setRespSource(DictionaryConstant.RESULT_SOURCE_REMOTE_JUNYU);
						}
					} else {
						response.setRespSource(DictionaryConstant.RESULT_SOURCE_LOCAL_NCIIC);
					}
					// A match here does not substitute a copy photo for a missing ID photo, unlike
					// faceAuth.
					if (response.getResult() == AuthErrorCode.success) {
						logger.info(ownBizsn + ": 使用公安库水印照比对成功");
						recognitionResult = true;
					}
				}
			}

			// A new face record stores the gathered photos, plus the raw face photo only on a
			// positive verdict.
			if (faceInfoVO == null) {
				logger.info(ownBizsn + ": save faceinfo:" + ownBizsn);
				faceInfoVO = new FaceInfoVO();
				faceInfoVO.setUserInfoVO(userInfoVO);
				faceInfoVO.setStatus(1);
				faceInfoVO.setInsertTime(new Date());
				faceInfoVO.setDataSource(faceSource);
				faceInfoVO.setNciicPhoto(nciicPhoto);
				faceInfoVO.setIdPhoto(idPhoto);
				if (recognitionResult && photo != null && !photo.equals("")) {
					faceInfoVO.setFacePhoto(photo);
				}
				logger.info(ownBizsn + ": add face befor:" + ownBizsn);
				this.faceInfoService.addFaceInfoJdbc(faceInfoVO);
				logger.info(ownBizsn + ": add face after:" + ownBizsn);
			} else if (photoUpdate) {
				// An existing record is rewritten only when photoUpdate is set; blank values never
				// replace stored photos.
				if (nciicPhoto != null && !"".equals(nciicPhoto)) {
					faceInfoVO.setNciicPhoto(nciicPhoto);
				}
				if (idPhoto != null && !"".equals(idPhoto)) {
					faceInfoVO.setIdPhoto(idPhoto);
				}
				if (recognitionResult && photo != null && !photo.equals("")) {
					faceInfoVO.setFacePhoto(photo);
				}
				faceInfoVO.setUpdateTime(new Date());
				faceInfoVO.setUserInfoVO(userInfoVO);
				faceInfoVO.setDataSource(faceSource);
				logger.info(ownBizsn + ": update faceinfo:" + ownBizsn);
				this.faceInfoService.updateFaceInfoJdbc(faceInfoVO);
			}
			return response;
		} catch (FaceProxyException e) {
			throw e;
		} catch (Exception e) {
			logger.error(ownBizsn + ": Exception in qryIDPhoto of FaceAuthServiceImpl", e);
			throw new ServiceException(ownBizsn + ": Exception in qryIDPhoto of FaceAuthServiceImpl", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlator.service.interfaces.IFaceAuthService#findFaceByUser(int)
	 */
	@Override
	public FaceInfoVO findFaceByUser(int userId) throws ServiceException {
		// Returns the stored face record for the user id, or null when there is none; service
		// errors are rewrapped with a fixed message.
		logger.debug("enter into findFaceByUser of FaceAuthServiceImpl");

		try {
			FaceInfoVO faceInfoVO = this.faceInfoService.findByUserIdJdbc(userId);
			if (faceInfoVO == null) {
				return null;
			}
			return faceInfoVO;
		} catch (ServiceException e) {
			logger.error("DAOException in findFaceByUser of FaceAuthServiceImpl", e);
			throw new ServiceException("DAOException in findFaceByUser of FaceAuthServiceImpl", e);
		}
	}

	/**
	 * Membership test that tolerates a null or empty array and null elements. Example: {null, 3}
	 * with idp 3 returns true; a null array returns false for any idp.
	 */
	private boolean containIdp(Integer[] idps, int idp) {
		if (idps == null || idps.length == 0) {
			return false;
		}

		for (int i = 0; i < idps.length; i++) {
			// The null element check comes first because intValue() on a null Integer would throw.
			if (idps[i] != null && idps[i].intValue() == idp) {
				return true;
			}
		}

		return false;
	}

	/**
	 * <p>
	 * Description:插入信任源日志信息<br />
	 * </p>
	 * 
	 * @param idNo
	 *            身份证
	 * @param userName
	 *            用户名称
	 * @param authType
	 *            接口类型
	 * @param idpType
	 *            信任源类型
	 * @param resultCode
	 *            返回结果
	 * @param request
	 *            请求数据
	 * @param response
	 *            响应数据
	 * @param ownBizSn
	 *            唯一流水号
	 * @param IdpReturnDesc
	 *            返回信任源认证的描述
	 * @param appId
	 *            应用ID
	 */
	private void insertIdpLog(String idNo, String userName, int authType, int idpType, int resultCode, String request,
			String response, String ownBizSn, String IdpReturnDesc, Integer appId) {
		// Builds an IDP log row and writes the raw request and response to a per-ID file. Failures
		// of the file step are logged and the row is still added, just without a save path. A
		// ServiceException from the row insert is logged and not rethrown, so logging never breaks
		// an authentication call. Other runtime exceptions, such as one from an unset log service,
		// are not caught here.
		IDPLogInfoVO idpLogInfoVO = new IDPLogInfoVO();
		try {
			idpLogInfoVO.setIdNO(idNo);
			idpLogInfoVO.setUserName(userName);
			idpLogInfoVO.setAuthType(authType);
			// Result code 0 is recorded as ret 1 and any other code as ret 2; the raw code is kept
			// as text as well.
			if (resultCode == 0) {
				idpLogInfoVO.setRet(1);
			} else {
				idpLogInfoVO.setRet(2);
			}
			idpLogInfoVO.setIdpReturnCode(resultCode + "");
			idpLogInfoVO.setIdpReturnDesc(IdpReturnDesc);
			AppInfoVO appInfoVO = new AppInfoVO();
			appInfoVO.setAppId(appId);
			idpLogInfoVO.setAppInfoVO(appInfoVO);
			idpLogInfoVO.setIdpType(idpType);
			idpLogInfoVO.setInsertTime(new Date());
			try {
				// AUTH_LOG_FILE_PATH is split on commas: the first part is the base folder and the
				// second is parsed as an integer for SimpleUtil.fileUrl. A value with no comma
				// throws ArrayIndexOutOfBoundsException, a null value throws NullPointerException,
				// and both are caught below.
				String authLogFilePath = ConfigInfoUtil.getInstance()
						.getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
				String[] arg = authLogFilePath.split(",");
				String fileUrl = SimpleUtil.fileUrl(arg[0], "idploginfo", idNo, Integer.valueOf(arg[1]));
				// Request and response are joined with the ######## separator, with each null
				// replaced by an empty string.
				String data = (request == null ? "" : request) + "########" + (response == null ? "" : response);
				// The file name is the insert time in milliseconds followed by
				// _request_response.txt. Two logs for the same ID in the same millisecond share a
				// name.
				String logFile = fileUrl + "/" + idpLogInfoVO.getInsertTime().getTime() + "_" + "request_response"
						+ ".txt";
				// The resolved file must lie inside the configured base folder. Otherwise an
				// IOException skips the write and the save path, and the row is still added.
				if (!isWithinFolder(arg[0], logFile)) {
					throw new IOException("log file path outside of log folder: " + logFile);
				}
				// Written as UTF-8 bytes; the null check on data is a no-op because the
				// concatenation above never yields null.
				FileUtil.writeFile(logFile, (data == null ? "" : data).getBytes("UTF-8"));
				// The save path drops the base folder. Example: base /data/log and fileUrl
				// /data/log/idploginfo/a give /idploginfo/a. replace removes every occurrence of
				// the base string, not just a leading one.
				fileUrl = fileUrl.replace(arg[0], "");
				idpLogInfoVO.setSavePath(fileUrl);
			} catch (Exception e) {
				// Only the log object and the exception are printed; the raw request and response
				// go nowhere when the file write fails.
				this.logger.error(idpLogInfoVO.toString());
				this.logger.error("写入文件失败：", e);
			}

			// The serial number is set after the file step, so the row carries it whether or not
			// the file was written.
			idpLogInfoVO.setOwnBizSn(ownBizSn);
			iDPLogInfoService.add(idpLogInfoVO);
		} catch (ServiceException e) {
			// After a failed insert the raw data is put on the object but not saved, and the
			// method returns normally.
			idpLogInfoVO.setRequest(request);
			idpLogInfoVO.setResponse(response);
			this.logger.error("ownBizSn :" + ownBizSn);
			this.logger.error("认证源日志记录失败：", e);
		}
	}

	/**
	 * Canonical paths resolve .. segments and symbolic links before the prefix test, so a path
	 * that climbs out of the base folder is rejected.
	 */
	private boolean isWithinFolder(String baseFolder, String path) throws IOException {
		String base = new File(baseFolder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Appending the separator prevents a sibling folder from matching. Example: base /data/log
		// admits /data/log/x but rejects /data/log2/x, which a plain startsWith on /data/log would
		// accept.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Updates a face record through the face info service. A null argument returns an empty
	 * ResultVO without a call. A ServiceException is logged and also yields an empty ResultVO
	 * instead of being thrown.
	 */
	@Override
	public ResultVO updateFaceInfoImg(FaceInfoVO faceInfo) throws DAOException {
		ResultVO vo = new ResultVO();
		try {
			if (faceInfo != null) {
				vo = this.faceInfoService.updateFaceInfoJdbc(faceInfo);
			}
		} catch (ServiceException e) {
			// The record is printed after the error so the failed update can be traced; faceInfo
			// is non-null here because the call only happens inside the null check.
			logger.error("update faceInfo exception...", e);
			logger.info(faceInfo.toString());
		}
		return vo;
	}

	/**
	 * 设置用户相关查询服务
	 * 
	 * @param userInfoService
	 *            the userInfoService to set
	 */
	public void setUserInfoService(IUserInfoService userInfoService) {
		// Needed by every check for the user lookup and save.
		this.userInfoService = userInfoService;
	}

	/**
	 * 设置人像相关查询服务
	 * 
	 * @param faceInfoService
	 *            the faceInfoService to set
	 */
	public void setFaceInfoService(IFaceInfoService faceInfoService) {
		// Needed by the face checks and by the local and persisting paths of the other checks.
		this.faceInfoService = faceInfoService;
	}

	/**
	 * @param iDPLogInfoService
	 *            the iDPLogInfoService to set
	 */
	public void setiDPLogInfoService(IIDPLogInfoService iDPLogInfoService) {
		// Used only by insertIdpLog. If it is unset, add throws NullPointerException, which
		// insertIdpLog does not catch, so the calling check ends with ServiceException (or, in
		// idPhotoAuth, the same wrapping).
		this.iDPLogInfoService = iDPLogInfoService;
	}

	/**
	 * @param userIDPInfoService
	 *            the userIDPInfoService to set
	 */
	public void setUserIDPInfoService(IUserIDPInfoService userIDPInfoService) {
		// Needed whenever a found user reaches a source block, for the cooldown lookup, and
		// whenever queued cooldown records are saved.
		this.userIDPInfoService = userIDPInfoService;
	}

}
