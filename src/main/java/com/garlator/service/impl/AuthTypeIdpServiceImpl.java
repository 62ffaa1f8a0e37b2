/*
 * Links authentication types to IDP types through the injected IAuthTypeIdpDao. Each method logs
 * entry, makes one DAO call and returns its result. A DAOException is rethrown as a
 * ServiceException with the cause attached. Only queryIpdInfoByAuthType validates its argument,
 * while the add, update and delete methods forward authType and the IDP array unchanged. The class
 * carries no @Transactional annotation, so no transaction boundary is declared at this level.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAuthTypeIdpDao;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;

import java.util.List;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class AuthTypeIdpServiceImpl implements IAuthTypeIdpService {
	private Logger logger = Logger
			.getLogger(AuthTypeIdpServiceImpl.class);

	/**
	 * Set only through setAuthTypeIdpDao; the class has no getter for it.
	 */
	private IAuthTypeIdpDao authTypeIdpDao;


	@Override
	public List<IDPInfoVO> queryIpdInfoByAuthType(int authType)
			throws ServiceException {
		logger.debug("enter into queryIpdInfoByAuthType of AuthTypeIdpServiceImpl");
		// A primitive int cannot be null, so 0 stands in as the missing value. Negative authTypes
		// are not rejected and reach the DAO.
		if (authType == 0) {
			logger.error("parmeter is null in queryIpdInfoByAuthType of AuthTypeIdpServiceImpl");
			throw new ServiceException(
					"parmeter is null in getIpsByAppId of AuthTypeIdpServiceImpl");
		}
		try {
			return authTypeIdpDao.queryIpdInfoByAuthType(authType);
		} catch (DAOException e) {
			logger.error("ServiceException in queryIpdInfoByAuthType of AuthTypeIdpServiceImpl：", e);
			throw new ServiceException("ServiceException in queryIpdInfoByAuthType of AuthTypeIdpServiceImpl：",
					e);
		}
	}

	@Override
	public ResultVO addAuthTypeAndIdp(int authType,Integer[] idpTypes)
			throws ServiceException {
		logger.debug("enter into queryIpdInfoByAuthType of AuthTypeIdpServiceImpl");
		try {
			// Neither authType nor idpTypes is checked; a null or empty array is passed straight
			// to the DAO.
			return authTypeIdpDao.addAuthTypeAndIdp(authType, idpTypes);
		} catch (DAOException e) {
			logger.error("ServiceException in queryIpdInfoByAuthType of AuthTypeIdpServiceImpl：", e);
			throw new ServiceException("ServiceException in queryIpdInfoByAuthType of AuthTypeIdpServiceImpl：",
					e);
		}
	}

	@Override
	public ResultVO updateAuthTypeAndIdp(int authType, Integer[] newIdpTypes)
			throws ServiceException {
		logger.debug("enter into updateAuthTypeAndIdp of AuthTypeIdpServiceImpl");
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			
			// The update is carried out by the DAO's addAuthTypeAndIdp with the new IDP array, and
			// the DAO's ResultVO is returned directly.
			return authTypeIdpDao.addAuthTypeAndIdp(authType, newIdpTypes);
			
		} catch (DAOException e) {
			logger.error("ServiceException in updateAuthTypeAndIdp of AuthTypeIdpServiceImpl：", e);
			throw new ServiceException("ServiceException in updateAuthTypeAndIdp of AuthTypeIdpServiceImpl：",
					e);
		}
	}

	@Override
	public ResultVO deleteByAuthType(int authType,Integer[] idpTypes)
			throws ServiceException {
		logger.debug("enter into deleteByAuthType of AuthTypeIdpServiceImpl");
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			
			// Both authType and idpTypes are forwarded unchanged. No null or empty check is made
			// on the array at this level.
			return authTypeIdpDao.deleteByAuthType(authType, idpTypes);
			
		} catch (DAOException e) {
			logger.error("ServiceException in deleteByAuthType of AuthTypeIdpServiceImpl：", e);
			throw new ServiceException("ServiceException in deleteByAuthType of AuthTypeIdpServiceImpl：",
					e);
		}
	}

	public void setAuthTypeIdpDao(IAuthTypeIdpDao authTypeIdpDao) {
		this.authTypeIdpDao = authTypeIdpDao;
	}

	
}
