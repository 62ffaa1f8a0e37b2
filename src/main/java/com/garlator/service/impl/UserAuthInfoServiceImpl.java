/*
 * Service layer for user authentication records. Each method passes its arguments to the injected
 * IUserAuthInfoDao and returns the DAO's result unchanged. Any DAOException is logged and rethrown
 * as a ServiceException with the DAO exception as its cause. The class-level transaction
 * annotation makes each call join the caller's transaction or start a new one, and it lists
 * ServiceException for rollback, so a wrapped DAO failure undoes that transaction's writes. Only
 * findById, delById and query add logic of their own: id checks and building a filter object.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IUserAuthInfoDao;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.UserAuthInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation=Propagation.REQUIRED,rollbackFor=ServiceException.class)
public class UserAuthInfoServiceImpl implements IUserAuthInfoService {

	private Logger logger = Logger.getLogger(UserAuthInfoServiceImpl.class);

	/**
	 * Set through setUserAuthInfoDao. Every service method dereferences it, so it must be set
	 * before the first call.
	 */
	private IUserAuthInfoDao userAuthInfoDao;

	@Override
	public UserAuthInfoVO findByAuthValueJdbc(int userId, String authValue, int idpType, int authStatus)
			throws ServiceException {
		try {
			return userAuthInfoDao.findByAuthValueJdbc(userId, authValue, idpType, authStatus);
		} catch (DAOException e) {
			// Logging here keeps the DAO stack trace visible even where the caller only sees the
			// wrapping ServiceException.
			logger.error("Exception in findByAuthValueJdbc of UserAuthInfoServiceImpl",e);
			throw new ServiceException("Exception in findByAuthValueJdbc of UserAuthInfoServiceImpl", e);
		}
	}

	@Override
	public ResultVO addUserAuthInfoJdbc(UserAuthInfoVO userAuthInfoVO) throws ServiceException {
		try {
			return userAuthInfoDao.addUserAuthInfoJdbc(userAuthInfoVO);
		} catch (DAOException e) {
			logger.error("Exception in addUserAuthInfoJdbc of UserAuthInfoServiceImpl",e);
			throw new ServiceException("Exception in addUserAuthInfoJdbc of UserAuthInfoServiceImpl", e);
		}
	}

	@Override
	public List findByVO(UserAuthInfoVO userAuthInfoVO) throws ServiceException {
		try {
			return userAuthInfoDao.findByVO(userAuthInfoVO);
		} catch (DAOException e) {
			logger.error("Exception in findByVO of UserAuthInfoServiceImpl",e);
			throw new ServiceException("Exception in findByVO of UserAuthInfoServiceImpl", e);
		}
	}

	@Override
	public ResultVO updateAuthStatusJdbc(UserAuthInfoVO userAuthInfoVO) throws ServiceException {
		try {
			return userAuthInfoDao.updateAuthStatusJdbc(userAuthInfoVO);
		} catch (DAOException e) {
			logger.error("Exception in updateAuthStatusJdbc of UserAuthInfoServiceImpl",e);
			throw new ServiceException("Exception in updateAuthStatusJdbc of UserAuthInfoServiceImpl", e);
		}
	}

	@Override
	public Map qryList(UserAuthInfoQryVO qryvo)throws ServiceException {
		try{
			return userAuthInfoDao.qryList(qryvo);
		}catch(DAOException e){
			logger.error("Exception in qryList of UserAuthInfoServiceImpl", e);
			throw new ServiceException("Exception in qryList of UserAuthInfoServiceImpl", e);
		}
	}

	@Override
	public UserAuthInfoVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of UserAuthInfoServiceImpl");
		// Ids of zero or below are rejected before any DAO access. For example, findById(0) throws
		// a ServiceException, which also falls under the class's rollback rule.
		if(id <=0){
			logger.error("parmeter is null in findById of UserAuthInfoServiceImpl");
			throw new ServiceException("parmeter is null in findById of UserAuthInfoServiceImpl");
		}
		try {
			return userAuthInfoDao.findById(id);
			
		} catch (DAOException e) {
			logger.error("ServiceException in findById of UserAuthInfoServiceImpl\ufffd\ufffd", e);
			throw new ServiceException("ServiceException in findById of UserAuthInfoServiceImpl\ufffd\ufffd",e);
		}
	}
	
	@Override
	public List<UserAuthInfoVO> query(int userId, int authType)throws ServiceException {
		try{
			// Builds a filter for the DAO's findByVO. The user id goes inside a nested UserInfoVO,
			// alongside the auth type and a fixed auth status of 2. For query(7, 1), the DAO
			// receives a VO with userInfoVO.userId 7, authType 1 and authStatus 2.
			UserAuthInfoVO userAuthInfoVO = new UserAuthInfoVO();
			UserInfoVO userInfoVO = new UserInfoVO();
			userInfoVO.setUserId(userId);
			userAuthInfoVO.setUserInfoVO(userInfoVO);
			userAuthInfoVO.setAuthType(authType);
			userAuthInfoVO.setAuthStatus(2);
			return userAuthInfoDao.findByVO(userAuthInfoVO);
		}catch(DAOException e){
			logger.error("ServiceException in query of UserAuthInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in query of UserAuthInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO delById(int id) throws ServiceException {
		logger.debug("enter into delById of UserAuthInfoServiceImpl");
		// Only negative ids are rejected here, so an id of 0 still reaches the DAO; findById
		// rejects 0.
		if(id <0){
			logger.error("parmeter is null in delById of UserAuthInfoServiceImpl");
			throw new ServiceException("parmeter is null in delById of UserAuthInfoServiceImpl");
		}
		try {
			return userAuthInfoDao.delById(id);
		} catch (DAOException e) {
			logger.error("ServiceException in delById of UserAuthInfoServiceImpl\ufffd\ufffd",e);
			throw new ServiceException("ServiceException in delById of UserAuthInfoServiceImpl\ufffd\ufffd",e);
		}
	}

	public IUserAuthInfoDao getUserAuthInfoDao() {
		return userAuthInfoDao;
	}

	public void setUserAuthInfoDao(IUserAuthInfoDao userAuthInfoDao) {
		this.userAuthInfoDao = userAuthInfoDao;
	}

}
