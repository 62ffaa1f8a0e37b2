/*
 * Service layer for user records. Most methods pass straight through to the injected IUserInfoDao
 * and wrap DAO failures in a logged ServiceException, while a few combine several steps.
 * saveUserInfoVO inserts a user and then, when an ID photo is present, a linked face record
 * through IFaceInfoDao. addBatchPersonal inserts a list while skipping users whose paper type and
 * number already exist. updateUserInfoVO runs an identity check with NciicCheckApi before
 * updating. Each call runs in a transaction that rolls back on ServiceException, so a failure
 * thrown midway also undoes inserts made earlier in the same call.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IFaceInfoDao;
import com.garlator.dao.interfaces.IUserInfoDao;
import com.garlator.entity.idp.resources.nciic.NciicCheckApi;
import com.garlator.entity.idp.resources.nciic.NciicCheckResponse;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class UserInfoServiceImpl implements IUserInfoService {

	private Logger logger = Logger.getLogger(UserInfoServiceImpl.class);

	/**
	 * Used for reads, writes and statistics on user rows. It must be injected through
	 * setUserInfoDao before use.
	 */
	private IUserInfoDao userInfoDao;

	/**
	 * Used only by saveUserInfoVO, to store the face record that goes with a newly added user.
	 */
	private IFaceInfoDao faceInfoDao;

	@Override
	public UserInfoVO findByProperty(String propertyName, Object value) throws ServiceException {
		logger.debug("enter into findByProperty of UserInfoServiceImple");
		// A null propertyName throws NullPointerException here rather than the ServiceException
		// below. An empty name or a null value is rejected before the DAO is called.
		if (propertyName.isEmpty() || value == null) {
			logger.error("parameter is error");
			throw new ServiceException("parameter is error");
		}
		try {
			return userInfoDao.findByProperty(propertyName, value);
		} catch (Exception e) {
			logger.error("Exception in findByProperty of UserInfoServiceImple", e);
			throw new ServiceException("Exception in findByProperty of UserInfoServiceImple", e);
		}
	}

	@Override
	public ResultVO modifyStatus(int userId, int userStatus) throws ServiceException {
		logger.debug("enter into saveUserInfoVO");
		try {
			return userInfoDao.modifyStatus(userId, userStatus);
		} catch (DAOException e) {
			logger.error("modifyStatus ERROR", e);
			throw new ServiceException("modifyStatus ERROR", e);
		}
	}

	@Override
	public Map qryList(UserQryVO qryvo) throws ServiceException {
		if (qryvo == null) {
			logger.error("parameter is error");
			throw new ServiceException("parameter is error");
		}
		try {
			return userInfoDao.qryList(qryvo);
		} catch (DAOException e) {
			logger.error("Baseexception in qryList of UserInfoServiceImple", e);
			throw new ServiceException("Baseexception in qryList of UserInfoServiceImple", e);
		}
	}

	@Override
	public List<UserInfoVO> queryAll() throws ServiceException {
		logger.debug("enter into queryAll of UserInfoServiceImple");
		try {
			return userInfoDao.queryAll();
		} catch (DAOException e) {
			logger.error("Exception in queryAll of UserInfoServiceImple", e);
			throw new ServiceException("Exception in queryAll of UserInfoServiceImple", e);
		}
	}

	@Override
	public UserInfoVO queryById(int id) throws ServiceException {
		try {
			return userInfoDao.queryById(id);

		} catch (DAOException e) {
			logger.error("Exception in queryById of UserInfoServiceImple", e);
			throw new ServiceException("Exception in queryById of UserInfoServiceImple", e);
		}
	}

	@Override
	public ResultVO saveUserInfoVO(UserInfoVO userInfoVO) throws ServiceException {
		logger.debug("enter into saveUserInfoVO");
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			resultVO = userInfoDao.add(userInfoVO);
			// The face record is written only when the user insert reports RESULT_SUCCESS and the
			// ID photo is non-blank after trimming. Otherwise the user insert's own result is
			// returned; for example, an idPhoto of "  " skips the face step.
			if(resultVO != null && resultVO.getResultCode() == Constant.RESULT_SUCCESS && userInfoVO.getIdPhoto() != null && !userInfoVO.getIdPhoto().trim().equals("")){
				// The generated key comes back in the ResultVO as an Object and is cast to
				// Integer. It is stored on userInfoVO so that the face record refers to the new
				// user's id.
				int userId = (Integer) resultVO.getPk();
				userInfoVO.setUserId(userId);
				// 保存用户头像数据
				FaceInfoVO faceInfoVO = new FaceInfoVO();
				faceInfoVO.setIdPhoto(userInfoVO.getIdPhoto());
				faceInfoVO.setUserInfoVO(userInfoVO);
				faceInfoVO.setStatus(1);
				faceInfoVO.setInsertTime(new Date());
				faceInfoVO.setDataSource(userInfoVO.getPhotoSource());
				// When the face insert runs, its ResultVO replaces the user insert's result, so
				// the caller sees the outcome of the second write. Only a thrown exception
				// triggers the rollback of the user insert.
				resultVO = faceInfoDao.addFaceInfoJdbc(faceInfoVO);
			}
			return resultVO;
		} catch (Exception e) {
			logger.error("Exception in saveUserInfoVO of UserInfoServiceImple", e);
			throw new ServiceException("Exception in saveUserInfoVO of UserInfoServiceImple", e);
		}

	}

	@Override
	public ResultVO addBatchPersonal(List<UserInfoVO> list) throws ServiceException {
		logger.debug("enter into addBatchPersonal of UserInfoServiceImpl");
		// A null or empty list is rejected, so the loop always sees at least one element.
		if (list == null || list.isEmpty()) {
			logger.error("parameter is error");
			throw new ServiceException("parameter is error");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			for (UserInfoVO vo : list) {
				UserInfoVO tempuser = userInfoDao.findByProperty("paperNo", vo.getPaperNo());
				// An existing user with the same paper number causes a skip only when its paper
				// type also matches. Both paper types are unboxed, so neither may be null.
				// Example: if paperNo X exists with type 1, an incoming X with type 2 is inserted,
				// while an incoming X with type 1 is skipped.
				if (tempuser != null && tempuser.getPaperType().intValue() == vo.getPaperType().intValue()) {
					logger.debug("存在证件类型和证件号相同的用户，用户名称：" + vo.getUserName());
					continue;
				}
				logger.debug("不存在证件类型和证件号相同的用户，准备添加该用户信息，用户名称：" + vo.getUserName());
				res = userInfoDao.add(vo);
				// A failed add throws, and the transaction rollback then undoes every user
				// inserted earlier in this batch.
				if (res.getResultCode() != Constant.RESULT_SUCCESS) {
					logger.error("add failed in addBatchPersonal of UserInfoServiceImpl, user name: " + vo.getUserName());
					throw new ServiceException("add failed in addBatchPersonal of UserInfoServiceImpl");
				}
				Integer pk = (Integer) res.getPk();
				logger.info("用户信息添加成功");
			}
			// Reached only when every element was either added or skipped. res then holds the last
			// add's result with its key, or the initial ResultVO if every element was skipped, and
			// its code is forced to success.
			res.setResultCode(Constant.RESULT_SUCCESS);
			return res;
		} catch (DAOException e) {
			logger.error("ServiceException in addBatchPersonal of UserInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in addBatchPersonal of UserInfoServiceImpl：", e);
		}
	}

	@Override
	public ResultVO updateUserInfoVO(UserInfoVO userInfoVO) throws ServiceException {
		logger.debug("enter into updateUserInfoVO");
		ResultVO resultVO = new ResultVO();
		NciicCheckResponse response_check = null;
		try {
			NciicCheckApi check = new NciicCheckApi();
			// 对输入的用户名称和身份证号码进行验证，如果验证通过，保存输入信息
			response_check = check.check(userInfoVO.getUserName(), userInfoVO.getPaperNo());
	
			// When the check returns null, no update happens and the empty ResultVO created above
			// is returned.
			if (null != response_check) {
				// The update runs only when the check's result code is 0 and its description
				// equals the exact text in this condition. Any other combination copies the
				// check's code and description into the result and returns without writing.
				if (response_check.getResultCode() == 0 && response_check.getResultDesc().equals("比对一致")) {
					logger.info(userInfoVO.getPaperNo() + ": nciicCheckApi check success:" + response_check.getResultDesc());
					// 保存用户填写的信息
					resultVO = userInfoDao.update(userInfoVO);
				}
				else {
					resultVO.setResultCode(response_check.getResultCode());
					resultVO.setResultDesc(response_check.getResultDesc());
					logger.info(userInfoVO.getPaperNo() + ": nciicCheckApi check error:" + response_check.getResultDesc());
					return resultVO;
				}
			}
	
			return resultVO;

		} catch (DAOException e) {
			logger.error("updateUserInfoVO ERROR", e);
			throw new ServiceException("updateUserInfoVO ERROR", e);
		}

	}

	@Override
	public UserInfoVO findByPaperNo(int paperType, String paperNo, String userName) throws ServiceException {
		logger.debug("enter into findByPaperNo");
		try {
			return userInfoDao.findByPaperNo(paperType, paperNo, userName);
		} catch (DAOException e) {
			logger.error("findByPaperNo ERROR", e);
			throw new ServiceException("findByPaperNo ERROR", e);
		}

	}
	
	@Override
	public UserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String userName) throws ServiceException {
		logger.debug("enter into findByPaperNo");
		try {
			// Takes the same arguments and handles errors the same way as findByPaperNo, but
			// delegates to the DAO's JDBC variant.
			return userInfoDao.findByPaperNoJdbc(paperType, paperNo, userName);
		} catch (DAOException e) {
			logger.error("findByPaperNo ERROR", e);
			throw new ServiceException("findByPaperNo ERROR", e);
		}

	}

	@Override
	public List<UserStatisticVO> statisticUser(UserQryVO qryVO) throws ServiceException {
		logger.debug("enter into statisticUser");
		try {
			return userInfoDao.statisticUser(qryVO);
		} catch (DAOException e) {
			logger.error("statisticUser ERROR", e);
			throw new ServiceException("statisticUser ERROR", e);
		}

	}

	@Override
	public List<UserStatisticVO> statisticUserByMonth(UserQryVO qryVO) throws ServiceException {
		logger.debug("enter into statisticUser");
		try {
			// Follows the same pattern as statisticUser, delegating to the by-month query. Its log
			// text matches statisticUser's, so log lines alone do not tell the two apart.
			return userInfoDao.statisticUserByMonth(qryVO);
		} catch (DAOException e) {
			logger.error("statisticUser ERROR", e);
			throw new ServiceException("statisticUser ERROR", e);
		}

	}

	@Override
	public UserInfoVO getFirstUser() throws ServiceException {
		logger.debug("enter into getFirstUser");
		try {
			return userInfoDao.getFirstUser();
		} catch (DAOException e) {
			logger.error("getFirstUser ERROR", e);
			throw new ServiceException("getFirstUser ERROR", e);
		}

	}

	@Override
	public List queryCountAndFeature(AuthLogQryVO qryvo, int id) throws ServiceException {
		logger.debug("enter into queryCountAndFeature of UserInfoServiceImpl");
		try {
			return userInfoDao.queryCountAndFeature(qryvo, id);
		} catch (DAOException e) {
			logger.error("ServiceException in queryCountAndFeature of UserInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAndFeature of UserInfoServiceImpl：", e);
		}
	}

	public IUserInfoDao getUserInfoDao() {
		return userInfoDao;
	}

	public void setUserInfoDao(IUserInfoDao userInfoDao) {
		this.userInfoDao = userInfoDao;
	}

	public IFaceInfoDao getFaceInfoDao() {
		return faceInfoDao;
	}

	public void setFaceInfoDao(IFaceInfoDao faceInfoDao) {
		this.faceInfoDao = faceInfoDao;
	}

	@Override
	public UserInfoVO findUpperOrLowerJdbc(int paperType, String paperNo, String userName) throws ServiceException {
		logger.debug("enter into findUpperOrLowerJdbc");
		try {
			return userInfoDao.findUpperOrLowerJdbc(paperType, paperNo, userName);
		} catch (DAOException e) {
			logger.error("findUpperOrLowerJdbc ERROR", e);
			throw new ServiceException("findUpperOrLowerJdbc ERROR", e);
		}

	}

	@Override
	public ResultVO updateUserNoAuth(UserInfoVO userInfoVO) throws ServiceException {
		logger.debug("enter into updateUserNoAuth");
		ResultVO vo = new ResultVO(Constant.RESULT_FAILURE);
		try {
			vo = userInfoDao.update(userInfoVO);
			// A null from the DAO becomes a failure result, so callers always receive a non-null
			// ResultVO.
			if (vo == null) {
				vo = new ResultVO(Constant.RESULT_FAILURE);
			}
			return vo;
		} catch (Exception e) {
			logger.error("updateUserNoAuth ERROR", e);
			throw new ServiceException("updateUserNoAuth ERROR", e);
		}

	}

	@Override
	public ResultVO addUserInfoJdbc(UserInfoVO userInfoVO) throws ServiceException {
		logger.debug("enter into addUserInfoJdbc");
		try {
			return userInfoDao.addUserInfoJdbc(userInfoVO);
		} catch (DAOException e) {
			logger.error("addUserInfoJdbc ERROR", e);
			throw new ServiceException("addUserInfoJdbc ERROR", e);
		}

	}

	@Override
	public ResultVO updateUserInfoJdbc(UserInfoVO userInfoVO) throws ServiceException {
		logger.debug("enter into updateUserInfoJdbc");
		try {
			return userInfoDao.updateUserInfoJdbc(userInfoVO);
		} catch (DAOException e) {
			logger.error("updateUserInfoJdbc ERROR", e);
			throw new ServiceException("updateUserInfoJdbc ERROR", e);
		}

	}

}
