/*
 * Service layer for an application's IP entries: each service method passes its argument to an
 * IAppIpDao set through setAppIpDao, logs and rethrows any DAOException as a ServiceException, and
 * returns the DAO result unchanged. The class-level transaction uses REQUIRED propagation and
 * rolls back on ServiceException, so a failed add or delete is undone along with other work in the
 * caller's transaction. Argument checks run before the DAO is touched, so a rejected call makes no
 * database access.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAppIpDao;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppIpVO;
import com.garlator.vo.qryvo.AppIpQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AppIpServiceImpl implements IAppIpService {
	private Logger logger = Logger.getLogger(AppIpServiceImpl.class);
	/**
	 * Set only through setAppIpDao; every service method dereferences it, so it must be wired
	 * before first use.
	 */
	private IAppIpDao appIpDao;

	@Override
	public ResultVO add(AppIpVO vo) throws ServiceException {
		logger.debug("enter into add of AppIpServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in add of AppIpServiceImpl");
			throw new ServiceException("parmeter is null in add of AppIpServiceImpl");
		}
		try {
			// Only a null vo is refused; none of its field values are validated before the insert.
			return appIpDao.add(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in add of AppIpServiceImpl：", e);
			throw new ServiceException("ServiceException in add of AppIpServiceImpl：", e);
		}
	}

	@Override
	public ResultVO delById(int id) throws ServiceException {
		logger.debug("enter into delById of AppIpServiceImpl");
		// Zero and negative ids are rejected, so a delete is attempted only for a positive id.
		if (id <= 0) {
			logger.error("parmeter is null in delById of AppIpServiceImpl");
			throw new ServiceException("parmeter is null in delById of AppIpServiceImpl");
		}
		try {
			return appIpDao.delById(id);
		} catch (DAOException e) {
			logger.error("ServiceException in delById of AppIpServiceImpl：", e);
			throw new ServiceException("ServiceException in delById of AppIpServiceImpl：", e);
		}
	}

	@Override
	public Map queryForPage(AppIpQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryForPage of AppIpServiceImpl");
		// Only a null query object is refused; its paging fields are not range-checked here.
		if (qryvo == null) {
			logger.error("parmeter is null in queryForPage of AppIpServiceImpl");
			throw new ServiceException("parmeter is null in queryForPage of AppIpServiceImpl");
		}
		try {
			return appIpDao.queryForPage(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of AppIpServiceImpl：", e);
			throw new ServiceException("ServiceException in queryForPage of AppIpServiceImpl：", e);
		}
	}

	@Override
	public boolean isExistByProperty(String property, Object value, int id) throws ServiceException {
		logger.debug("enter into isExistByProperty of AppIpServiceImpl");
		// The property name must be non-empty; value may be null and id is forwarded as given.
		if (property == null || "".equals(property)) {
			logger.error("parmeter is null in isExistByProperty of AppIpServiceImpl");
			throw new ServiceException("parmeter is null in isExistByProperty of AppIpServiceImpl");
		}
		try {
			return appIpDao.isExistByProperty(property, value, id);
		} catch (DAOException e) {
			logger.error("ServiceException in isExistByProperty of AppIpServiceImpl：", e);
			throw new ServiceException("ServiceException in isExistByProperty of AppIpServiceImpl：", e);
		}
	}

	public IAppIpDao getAppIpDao() {
		return appIpDao;
	}

	public void setAppIpDao(IAppIpDao appIpDao) {
		this.appIpDao = appIpDao;
	}

	@Override
	public List<String> getIpsByAppIdJdbc(int appId) throws ServiceException {
		logger.debug("enter into getIpsByAppIdJdbc of AppIpServiceImpl");
		// Only 0 is rejected here; unlike delById, a negative appId passes through to the DAO.
		if (appId == 0) {
			logger.error("parmeter is null in getIpsByAppIdJdbc of AppIpServiceImpl");
			throw new ServiceException("parmeter is null in getIpsByAppId of AppIpServiceImpl");
		}
		try {
			return appIpDao.getIpsByAppIdJdbc(appId);
		} catch (DAOException e) {
			logger.error("ServiceException in getIpsByAppIdJdbc of AppIpServiceImpl：", e);
			throw new ServiceException("ServiceException in getIpsByAppIdJdbc of AppIpServiceImpl：", e);
		}
	}

}
