/*
 * Service layer for privilege entries that looks them up either by a condition object or by a user
 * type and flag pair, delegating both to the injected privilege DAO. DAOException is rewrapped as
 * ServiceException, so the class-level transaction rolls back on failure.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IPrivilegeInfoDao;
import com.garlator.service.interfaces.IPrivilegeInfoService;
import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 权限小信息serviceImpl
 */
@Transactional(propagation=Propagation.REQUIRED, rollbackFor=ServiceException.class)
public class PrivilegeInfoServiceImpl implements IPrivilegeInfoService {
	private Logger logger = Logger.getLogger(PrivilegeInfoServiceImpl.class);
	/**
	 * 系统菜单表 接口
	 */
	private IPrivilegeInfoDao privilegeInfoDao;
	
	@Override
	public List<PrivilegeInfoVO> findByCondition(PrivilegeInfoVO vo) throws ServiceException {
		logger.debug("enter into findByCondition of PrivilegeInfoServiceImpl");
		// A null condition object is refused before the DAO call.
		if(vo==null){
			logger.error("parmeter is null in findByCondition of PrivilegeInfoServiceImpl");
			throw new ServiceException("parmeter is null in findByCondition of PrivilegeInfoServiceImpl");
		}
		try {
			return this.privilegeInfoDao.findByCondition(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in findByCondition of PrivilegeInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findByCondition of PrivilegeInfoServiceImpl：",e);
		}
	}

	@Override
	public List<PrivilegeInfoVO> findByRole(int userType, int confFlg)
			throws ServiceException {
		logger.debug("enter into findByRole of PrivilegeInfoServiceImpl");
		// Unlike findByCondition there is no argument check here: any userType and confFlg values,
		// including zero or negatives, reach the DAO unchanged.
		try {
			return this.privilegeInfoDao.findByRole(userType,confFlg);
		} catch (DAOException e) {
			logger.error("ServiceException in findByRole of PrivilegeInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findByRole of PrivilegeInfoServiceImpl：",e);
		}
	}

	/**
	 * @return privilegeInfoDao 权限小信息接口
	 */
	public IPrivilegeInfoDao getPrivilegeInfoDao() {
		return privilegeInfoDao;
	}
	/**
	 * @param privilegeInfoDao  权限小信息接口
	 */
	public void setPrivilegeInfoDao(IPrivilegeInfoDao privilegeInfoDao) {
		// Setter injection point; both lookups fail with NullPointerException until it has run.
		this.privilegeInfoDao = privilegeInfoDao;
	}
}
