/*
 * Service layer for manual review applications. It records an application against a failed
 * authentication log, and loads an application together with the user's previously verified face,
 * certificate or SMS data. It also pages and updates applications and carries out the reviewer's
 * decision. Passing an application finds or creates the user by paper data; for face
 * authentication it then inserts or refreshes the user's face record, trying to fetch an ID photo
 * from the proxy service along the way. preJunyuPhoto fetches a reference photo from the proxy
 * service or, failing that, from the IDP factory source, and makes sure a user and face row exist
 * to hold it. DAO errors are turned into ServiceException, on which the class-level transaction
 * rolls back.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAuditApplyInfoDao;
import com.garlator.dao.interfaces.IAuthLogDao;
import com.garlator.dao.interfaces.ICertInfoDao;
import com.garlator.dao.interfaces.IFaceInfoDao;
import com.garlator.dao.interfaces.IUserAuthInfoDao;
import com.garlator.dao.interfaces.IUserInfoDao;
import com.garlator.entity.idp.factory.IDPFactory;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.resources.rkk.IRkkProxyInterface;
import com.garlator.entity.idp.resources.rkk.RkkProxyInterfaceImpl;
import com.garlator.entity.idp.resources.rkk.RkkProxyResponse;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;
import com.garlator.vo.qryvo.AuthLogQryVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;

/**
 * 人工审核业务类
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AuditApplyInfoServiceImpl implements IAuditApplyInfoService {

	private Logger logger = org.apache.log4j.Logger
			.getLogger(AuditApplyInfoServiceImpl.class);

	/**
	 * Reads and writes manual review applications; add, findById, queryForPage, audit and update
	 * all go through it.
	 */
	private IAuditApplyInfoDao auditApplyInfoDao;

	/**
	 * 认证日志dao层接口
	 */
	private IAuthLogDao authLogDao;

	/**
	 * 人脸照片dao层接口
	 */
	private IFaceInfoDao faceInfoDao;

	/**
	 * 证书信息dao层接口
	 */
	private ICertInfoDao certInfoDao;

	/**
	 * 用户认证信息表dao层接口
	 */
	private IUserAuthInfoDao userAuthInfoDao;

	/**
	 * 用户信息dao实现
	 */
	private IUserInfoDao userInfoDao;

	/**
	 * 添加人工审核
	 */
	@Override
	public ResultVO add(AuditApplyInfoVO vo) throws ServiceException {
		// Creates an application only if a failed authentication log exists for the same app id
		// and business serial number. The log's auth type, phone, org, paper and user name fields
		// overwrite whatever the caller set on vo.
		logger.debug("enter into add of AuditApplyInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in add of AuditApplyInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in add of AuditApplyInfoServiceImpl");
		}
		ResultVO res = new ResultVO();
		// Starts as a system error. Only the no-log branch below returns this object; the normal
		// path returns the DAO's own result instead.
		res.setResultCode(AuthErrorCode.system_error);
		res.setResultDesc("系统异常");
		try {
			AuthLogQryVO authLogQryVO = new AuthLogQryVO();
			authLogQryVO.setAppId(vo.getAppId());
			authLogQryVO.setAppBizsn(vo.getAppBizsn());
			// Only failed attempts qualify for manual review, so a successful log for the same
			// business serial number is not matched.
			authLogQryVO.setResult(DictionaryConstant.RESULT_FAILURE);
			AuthLogVO authLogVO = authLogDao.findOneByCondition(authLogQryVO);
			if (authLogVO == null) {
				logger.info("find authlog is null");
				// A missing log is reported through a result code rather than an exception, and
				// nothing is written.
				res.setResultCode(AuthErrorCode.audit_apply_no_log);
				res.setResultDesc("无认证失败的日志");
				return res;
			}
			// findById reaches the user through the application's getAuthLogVO(), so the log link
			// is kept alongside the copied fields.
			vo.setAuthLogVO(authLogVO);
			vo.setAuthType(authLogVO.getAuthType());
			vo.setMobilephone(authLogVO.getMobilephone());
			vo.setOrgId(authLogVO.getOrgId());
			vo.setPaperNo(authLogVO.getPaperNo());
			vo.setPaperType(authLogVO.getPaperType());
			vo.setUserName(authLogVO.getUserName());
			return auditApplyInfoDao.add(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in add of AuditApplyInfoServiceImpl：",
					e);
			throw new ServiceException(
					"ServiceException in add of AuditApplyInfoServiceImpl：", e);
		}
	}

	/**
	 * Loads an application and, when its linked log has a user, attaches that user's verified data
	 * for the reviewer: the face record for face authentication, the certificate list for
	 * certificate authentication, or SMS authentication records with authStatus 2. Other auth
	 * types and a null authType attach nothing, and a missing application is returned as null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public AuditApplyInfoVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of AuditApplyInfoServiceImpl");
		try {
			AuditApplyInfoVO auditApplyInfoVO = auditApplyInfoDao.findById(id);

			if (auditApplyInfoVO != null) {
				logger.info("find apply info");
				UserInfoVO userInfoVO = auditApplyInfoVO.getAuthLogVO()
						.getUserInfoVO();
				if (userInfoVO != null) {
					logger.info("user exist ,user id = "
							+ userInfoVO.getUserId());
					if (auditApplyInfoVO.getAuthType() != null
							&& auditApplyInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_FACE) {
						FaceInfoVO faceInfoVO = faceInfoDao
								.findByUserIdJdbc(userInfoVO.getUserId());
						if (faceInfoVO != null) {
							logger.info("查询到认证过的照片信息");
							auditApplyInfoVO.setFaceInfoVO(faceInfoVO);
						}
					} else if (auditApplyInfoVO.getAuthType() != null
							&& auditApplyInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_CERT) {
						List authCerts = certInfoDao
								.findByUserIdJdbc(userInfoVO.getUserId());
						// A non-null list is attached even when it is empty.
						if (authCerts != null) {
							logger.info("查询到认证过的证书信息");
							auditApplyInfoVO.setCertInfoVOs(authCerts);
						}
					} else if (auditApplyInfoVO.getAuthType() != null
							&& auditApplyInfoVO.getAuthType() == DictionaryConstant.AUTH_TYPE_SMS) {
						// Query-by-example object: the DAO matches this user's SMS authentication
						// records that have authStatus 2.
						UserAuthInfoVO qryvo = new UserAuthInfoVO();
						qryvo.setUserInfoVO(userInfoVO);
						qryvo.setAuthType(DictionaryConstant.AUTH_TYPE_SMS);
						qryvo.setAuthStatus(2);
						List<UserAuthInfoVO> userAuthInfos = userAuthInfoDao
								.findByVO(qryvo);
						if (userAuthInfos != null) {
							logger.info("查询到认证过的手机信息");
							auditApplyInfoVO.setUserAuthInfoVOs(userAuthInfos);
						}
					}
				}
			}
			return auditApplyInfoVO;
		} catch (DAOException e) {
			logger.error(
					"ServiceException in findById of AuditApplyInfoServiceImpl:",
					e);
			throw new ServiceException(
					"ServiceException in findById of AuditApplyInfoServiceImpl:",
					e);
		}
	}

	/**
	 * Passes the query straight to the DAO; the layout of the returned raw Map is defined there.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map queryForPage(AuditApplyInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryForPage of AuditApplyInfoServiceImpl");
		if (qryvo == null) {
			logger.error("parmeter is null in queryForPage of AuditApplyInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in queryForPage of AuditApplyInfoServiceImpl");
		}
		try {
			return auditApplyInfoDao.queryForPage(qryvo);
		} catch (DAOException e) {
			logger.error(
					"ServiceException in queryForPage of AuditApplyInfoServiceImpl：",
					e);
			throw new ServiceException(
					"ServiceException in queryForPage of AuditApplyInfoServiceImpl：",
					e);
		}
	}

	/**
	 * Applies a reviewer's decision. A rejection only updates the application. A pass requires
	 * paper type and number, finds or creates the user, writes the face record for face
	 * authentication when a face photo is supplied, and finally updates the application. Any other
	 * status, or a pass whose application update does not succeed, ends in ServiceException.
	 */
	@SuppressWarnings({ "unused", "static-access" })
	@Override
	public ResultVO audit(AuditApplyInfoVO vo) throws ServiceException {
		logger.debug("enter into audit of AuditApplyInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in audit of AuditApplyInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in audit of AuditApplyInfoServiceImpl");
		}
		ResultVO res = new ResultVO();
		// res is returned only in the missing-paper-data case and the success case; the other
		// failure branches fill it in and then throw, so callers see the exception rather than
		// res.
		res.setResultCode(Constant.RESULT_FAILURE);
		String msg = "";
		try {
			// 审核状态 2:审核成功，3:审核失败
			int auditStatus = vo.getAuditStatus();
			if (auditStatus == DictionaryConstant.AUDIT_STATUS_NOPASS) {
				logger.info("已拒绝成功");
				// A rejection returns the DAO result directly and touches no user or face data.
				return auditApplyInfoDao.update(vo);
			} else if (auditStatus == DictionaryConstant.AUDIT_STATUS_PASS) {
				// getAuthType() is boxed, so a pass with no authType raises NullPointerException
				// here, which the outer catch turns into ServiceException.
				int authType = vo.getAuthType();
				int userId = 0;
				// Both fields are needed to look up or create the user. Without them the method
				// returns a failure result before anything is written.
				if (vo.getPaperType() == null || vo.getPaperNo() == null) {
					msg = "申请数据缺少证件类型或证件号";
					logger.info(msg);
					res.setResultCode(Constant.RESULT_FAILURE);
					res.setResultDesc(msg);
					return res;
				}
				// The lookup uses paper type, paper number and user name together; a miss leads to
				// creating a new user.
				UserInfoVO userInfo = userInfoDao.findByPaperNoJdbc(vo
						.getPaperType(), vo.getPaperNo(), vo.getUserName());
				if (userInfo == null) {
					logger.info("userinfo is null");
					userInfo = new UserInfoVO();
					userInfo.setUserName(vo.getUserName());
					// 将证件类型默认设置为身份证
					userInfo.setPaperType(DictionaryConstant.CARD_TYPE_ID);
					userInfo.setPaperNo(vo
							.getPaperNo());
					OrganizationInfoVO orgInfo = new OrganizationInfoVO();
					// 将组织机构id默认设置为1
					orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
					userInfo.setOrganizationInfoVO(orgInfo);
					userInfo.setMobilephone(vo.getMobilephone());
					userInfo.setStatus(DictionaryConstant.STATUS_OK);
					userInfo.setInsertTime(new Date());
					// The new user's id comes back as the result's primary key. userInfo carries
					// it forward so the face record below links to the same row.
					ResultVO userResult = userInfoDao
							.addUserInfoJdbc(userInfo);
					if (userResult.getResultCode() == Constant.RESULT_SUCCESS) {
						userId = (Integer) userResult.getPk();
						userInfo.setUserId(userId);
						logger.info("用户信息添加成功: userid = " + userId);
					} else {
						msg = "人工审核操作失败[用户信息保存失败]";
						logger.info(msg);
						res.setResultCode(Constant.RESULT_FAILURE);
						res.setResultDesc(msg);
						// Throwing rather than returning res lets the class-level transaction roll
						// back on ServiceException.
						throw new ServiceException(msg);
					}
				} else {
					userId = userInfo.getUserId();
				}
				// Face data is written only for face authentication when vo carries a face photo.
				// Other auth types, or a face pass without a photo, go straight to the application
				// update.
				if (authType == DictionaryConstant.AUTH_TYPE_FACE && vo.getFaceInfoVO() != null && vo.getFaceInfoVO().getFacePhoto() !=null) {
					String facePhoto = vo.getFaceInfoVO().getFacePhoto();
					
						FaceInfoVO faceInfoVO = faceInfoDao
								.findByUserIdJdbc(userId);
						// No face record yet: insert one holding the submitted photo, plus the ID
						// photo when the proxy lookup reports success.
						if (faceInfoVO == null) {
							faceInfoVO = new FaceInfoVO();
							faceInfoVO.setUserInfoVO(userInfo);
							faceInfoVO.setFacePhoto(facePhoto);
							faceInfoVO.setStatus(1);
							faceInfoVO.setInsertTime(new Date());
							faceInfoVO.setDataSource(1);
							// The ID photo lookup is best effort. Any exception, including a null
							// response, is logged and the face record is still saved without an ID
							// photo.
							try {
								IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
								RkkProxyResponse proxyResponse = rkkProxy
										.queryZrrPhoto(userInfo.getUserName(),
												userInfo.getPaperNo(),null,
												vo.getAppId(), 1);
								if (proxyResponse.getResultCode() == AuthErrorCode.success) {
									faceInfoVO.setIdPhoto(proxyResponse
											.getPhoto());
								}
							} catch (Exception e) {
								logger.info("尝试获取证件照失败", e);
							}
							ResultVO faceResult = faceInfoDao
									.addFaceInfoJdbc(faceInfoVO);
							if (faceResult != null
									&& faceResult.getResultCode() == Constant.RESULT_SUCCESS) {
								logger.info("人脸数据保存成功");
							} else {
								msg = "人工审核操作失败[近照数据保存失败]";
								logger.info(msg);
								res.setResultCode(Constant.RESULT_FAILURE);
								res.setResultDesc(msg);
								throw new ServiceException(msg);
							}
						} else {
							// Existing record: the face photo is always replaced, but the proxy is
							// queried only when no ID photo is stored yet, so an existing ID photo
							// is kept.
							faceInfoVO.setFacePhoto(facePhoto);
							if (faceInfoVO.getIdPhoto() == null) {
								try {
									IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
									RkkProxyResponse proxyResponse = rkkProxy
											.queryZrrPhoto(userInfo
													.getUserName(), userInfo
													.getPaperNo(), null,
													vo.getAppId(), 1);
									if (proxyResponse.getResultCode() == AuthErrorCode.success) {
										faceInfoVO.setIdPhoto(proxyResponse
												.getPhoto());
									}
								} catch (Exception e) {
									logger.info("尝试获取证件照失败", e);
								}
							}
							faceInfoVO.setUpdateTime(new Date());
							faceInfoVO.setUserInfoVO(userInfo);
							ResultVO faceResult = faceInfoDao
									.updateFaceInfoJdbc(faceInfoVO);
							if (faceResult != null
									&& faceResult.getResultCode() == Constant.RESULT_SUCCESS) {
								logger.info("人脸数据保存成功");
							} else {
								msg = "人工审核操作失败[近照数据更新失败]";
								logger.info(msg);
								res.setResultCode(Constant.RESULT_FAILURE);
								res.setResultDesc(msg);
								throw new ServiceException(msg);

							}
					}
				}
				// Runs after the user and face writes. If it does not report success, control
				// falls through to the generic failure below.
				ResultVO applyResult = auditApplyInfoDao.update(vo);
				if (applyResult != null && applyResult.getResultCode() == Constant.RESULT_SUCCESS) {
					msg = "人工审核操作成功";
					logger.info(msg);
					res.setResultCode(Constant.RESULT_SUCCESS);
					res.setResultDesc(msg);
					return res;
				}
			}
			// Reached for any status other than pass or reject, and for a pass whose application
			// update did not succeed.
			msg = "非正常审核操作";
			logger.info(msg);
			res.setResultCode(Constant.RESULT_FAILURE);
			res.setResultDesc(msg);
			throw new ServiceException(msg);
		} catch (Exception e) {
			logger.error("ServiceException in audit of AuditApplyInfoServiceImpl：",
					e);
			throw new ServiceException(
					"ServiceException in audit of AuditApplyInfoServiceImpl：",
					e);
		}
	}

	/**
	 * Plain DAO update with no status logic; audit is the path that also writes user and face
	 * data.
	 */
	@Override
	public ResultVO update(AuditApplyInfoVO vo) throws ServiceException {
		logger.debug("enter into update of AuditApplyInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in update of AuditApplyInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in update of AuditApplyInfoServiceImpl");
		}
		try {
			return auditApplyInfoDao.update(vo);
		} catch (DAOException e) {
			logger.error(
					"ServiceException in update of AuditApplyInfoServiceImpl：",
					e);
			throw new ServiceException(
					"ServiceException in update of AuditApplyInfoServiceImpl：",
					e);
		}
	}

	/**
	 * Returns a reference photo for the applicant. It first tries the proxy's queryZrrPhoto, then
	 * the IDP factory source when that gives no photo or a non-success code, and returns null if
	 * both fail. It also ensures that a user with paper type 1 and a face record exist, storing
	 * the photo in nciicPhoto only when a face record is newly created.
	 */
	@Override
	public String preJunyuPhoto(AuditApplyInfoQryVO qryvo)
			throws ServiceException {
		if (qryvo == null) {
			logger.error("parmeter is null in preJunyuPhoto of AuditApplyInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in preJunyuPhoto of AuditApplyInfoServiceImpl");
		}
		String photo = "";
		RkkProxyResponse proxyResponse = null;
		IdPhotoResponse response = null;
		logger.info(": find by rkk");
		IRkkProxyInterface rkkProxy = new RkkProxyInterfaceImpl();
		proxyResponse = rkkProxy.queryZrrPhoto(qryvo.getUserName(), qryvo
				.getPaperNo(), null, qryvo.getAppId(), null);
		// Whenever this response is rejected, photo is overwritten by the fallback below, so only
		// a successful response's photo survives.
		photo = proxyResponse != null ? proxyResponse.getPhoto() : null;
		if (proxyResponse == null || proxyResponse.getPhoto() == null
				|| proxyResponse.getResultCode() != AuthErrorCode.success) {
			// 人口库查询失败时改用其他证件照来源
			IQueryIdPhoto queryFacePhoto = null;
			queryFacePhoto = IDPFactory
					.getQueryFacePhoto(DictionaryConstant.IDP_TYPE_JUNYU_PHOTO);
			response = queryFacePhoto.queryPhoto(qryvo.getUserName(), qryvo
					.getPaperNo(), null, null, null);
			photo = response != null ? response.getPhoto() : null;
			if (response == null || response.getPhoto() == null
					|| response.getResultCode() != AuthErrorCode.success) {
				// Both sources failed: nothing is written and the caller gets null.
				return null;
			}
		}
		try {
			// The user is looked up with paper type 1, whatever paper type the query holds.
			UserInfoVO userVO = userInfoDao.findByPaperNo(Integer.valueOf("1"),
					qryvo.getPaperNo(), qryvo.getUserName());
			if (userVO == null) {
				userVO = new UserInfoVO();
				userVO.setUserName(qryvo.getUserName());
				userVO.setPaperNo(qryvo.getPaperNo());
				userVO.setPaperType(Integer.valueOf("1"));
				userVO.setInsertTime(new Date());
				OrganizationInfoVO organizationInfoVO = new OrganizationInfoVO();
				organizationInfoVO.setOrganizationId(qryvo.getOrgId());
				userVO.setOrganizationInfoVO(organizationInfoVO);
				userVO.setStatus(DictionaryConstant.STATUS_OK);
				// The primary key from the add result is what links the new face record to the new
				// user.
				ResultVO resultVO = userInfoDao.add(userVO);
				FaceInfoVO faceInfo = new FaceInfoVO();
				userVO.setUserId((Integer) resultVO.getPk());
				faceInfo.setUserInfoVO(userVO);
				// Empty strings are stored for the ID and face photos; only nciicPhoto holds the
				// fetched image.
				faceInfo.setIdPhoto("");
				faceInfo.setFacePhoto("");
				faceInfo.setStatus(1);
				faceInfo.setInsertTime(new Date());
				faceInfo.setDataSource(1);
				faceInfo.setNciicPhoto(photo);
				faceInfoDao.addFaceInfoJdbc(faceInfo);
			} else {
				FaceInfoVO faceVO = faceInfoDao.findByUserIdJdbc(userVO
						.getUserId());
				// An existing face record is left as it is, so its nciicPhoto is not refreshed,
				// yet the freshly fetched photo is still returned.
				if (faceVO == null) {
					FaceInfoVO faceInfo = new FaceInfoVO();
					userVO.setUserId(userVO.getUserId());
					faceInfo.setUserInfoVO(userVO);
					faceInfo.setIdPhoto("");
					faceInfo.setFacePhoto("");
					faceInfo.setStatus(1);
					faceInfo.setInsertTime(new Date());
					faceInfo.setDataSource(1);
					faceInfo.setNciicPhoto(photo);
					faceInfoDao.addFaceInfoJdbc(faceInfo);
				}
			}
			return photo;
		} catch (DAOException e) {
			logger.error("ServiceException in preJunyuPhoto of AuditApplyInfoServiceImpl：",
					e);
			throw new ServiceException(
					"ServiceException in preJunyuPhoto of AuditApplyInfoServiceImpl：",
					e);
		}
	}

	public IAuditApplyInfoDao getAuditApplyInfoDao() {
		return auditApplyInfoDao;
	}

	/**
	 * Each DAO is supplied through these setters and none is assigned inside the class, so all
	 * must be injected before any business method runs.
	 */
	public void setAuditApplyInfoDao(IAuditApplyInfoDao auditApplyInfoDao) {
		this.auditApplyInfoDao = auditApplyInfoDao;
	}

	/**
	 * @return the faceInfoDao
	 */
	public IFaceInfoDao getFaceInfoDao() {
		return faceInfoDao;
	}

	/**
	 * @param faceInfoDao
	 *            the faceInfoDao to set
	 */
	public void setFaceInfoDao(IFaceInfoDao faceInfoDao) {
		this.faceInfoDao = faceInfoDao;
	}

	/**
	 * @return the certInfoDao
	 */
	public ICertInfoDao getCertInfoDao() {
		return certInfoDao;
	}

	/**
	 * @param certInfoDao
	 *            the certInfoDao to set
	 */
	public void setCertInfoDao(ICertInfoDao certInfoDao) {
		this.certInfoDao = certInfoDao;
	}

	/**
	 * @return the userAuthInfoDao
	 */
	public IUserAuthInfoDao getUserAuthInfoDao() {
		return userAuthInfoDao;
	}

	/**
	 * @param userAuthInfoDao
	 *            the userAuthInfoDao to set
	 */
	public void setUserAuthInfoDao(IUserAuthInfoDao userAuthInfoDao) {
		this.userAuthInfoDao = userAuthInfoDao;
	}

	/**
	 * @return the authLogDao
	 */
	public IAuthLogDao getAuthLogDao() {
		return authLogDao;
	}

	/**
	 * @param authLogDao
	 *            the authLogDao to set
	 */
	public void setAuthLogDao(IAuthLogDao authLogDao) {
		this.authLogDao = authLogDao;
	}

	/**
	 * @return the userInfoDao
	 */
	public IUserInfoDao getUserInfoDao() {
		return userInfoDao;
	}

	/**
	 * @param userInfoDao
	 *            the userInfoDao to set
	 */
	public void setUserInfoDao(IUserInfoDao userInfoDao) {
		this.userInfoDao = userInfoDao;
	}

}
