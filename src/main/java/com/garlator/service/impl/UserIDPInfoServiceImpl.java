/*
 * Service layer for per-user identity-provider records. Each of the three methods hands its
 * arguments to the injected IUserIDPInfoDao and returns the DAO's result. A DAOException is turned
 * into a ServiceException that keeps the DAO exception as its cause. Nothing is logged here, so
 * the wrapped cause is the only record of the failure detail, and the class-level transaction
 * setting rolls back on that ServiceException.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IUserIDPInfoDao;
import com.garlator.service.interfaces.IUserIDPInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserIDPInfoVO;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation=Propagation.REQUIRED,rollbackFor=ServiceException.class)
public class UserIDPInfoServiceImpl implements IUserIDPInfoService {

	/**
	 * Must be injected through setUserIDPInfoDao before any service method is called.
	 */
	private IUserIDPInfoDao userIDPInfoDao;

	@Override
	public ResultVO addUserIDPInfoJdbc(UserIDPInfoVO userIDPInfoVO) throws ServiceException{
		try {
			return userIDPInfoDao.addUserIDPInfoJdbc(userIDPInfoVO);
		} catch (DAOException e) {
			throw new ServiceException("addUserIDPInfoJdbc ERROR", e);
		}
	}
	@Override
	public ResultVO updateUserIDPInfoJdbc(UserIDPInfoVO userIDPInfoVO) throws ServiceException {
		
		try {
			return userIDPInfoDao.updateUserIDPInfoJdbc(userIDPInfoVO);
		} catch (DAOException e) {
			throw new ServiceException("addUserIDPInfoJdbc ERROR", e);
		}
	}
	@Override
	public UserIDPInfoVO findByUserIdJdbc(int userId,int idpType) throws ServiceException {
		 
		try {
			// The userId and idpType pair passes through unchanged, and whatever the DAO returns
			// for no match reaches the caller as is.
			return userIDPInfoDao.findByUserIdJdbc(userId,idpType);
		} catch (DAOException e) {
			throw new ServiceException("addUserIDPInfoJdbc ERROR", e);
		}
	}

	public void setUserIDPInfoDao(IUserIDPInfoDao userIDPInfoDao) {
		this.userIDPInfoDao = userIDPInfoDao;
	}

}
