/*
 * Service layer for temporary user records, with a single add method that forwards to the injected
 * IUserInfoTempDao and returns its ResultVO. A DAOException is rethrown as a ServiceException with
 * the original as its cause, which the class-level transaction setting treats as a rollback
 * trigger.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IUserInfoTempDao;
import com.garlator.service.interfaces.IUserInfoTempService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoTempVO;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class UserInfoTempServiceImpl implements IUserInfoTempService {

	private IUserInfoTempDao userInfoTempDao;

	@Override
	public ResultVO add(UserInfoTempVO userInfoTempVO) throws ServiceException {
		try {
			return userInfoTempDao.add(userInfoTempVO);
		} catch (DAOException e) {
			throw new ServiceException("add ERROR", e);
		}
	}

	public void setUserInfoTempDao(IUserInfoTempDao userInfoTempDao) {
		this.userInfoTempDao = userInfoTempDao;
	}

}
