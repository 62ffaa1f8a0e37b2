/*
 * Service layer for multi-factor authentication log records, passing paged queries,
 * single-property lookups, inserts, id lookups and updates to an injected log DAO. Every public
 * method runs in a Spring transaction that joins or starts one and rolls back when a
 * ServiceException escapes. Missing input (a null object or id 0) is rejected by throwing
 * ServiceException, except in findByProperty, which passes its arguments on unchecked; each
 * DAOException is logged and turned into a ServiceException.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IMulAuthLogInfoDao;
import com.garlator.service.interfaces.IMulAuthLogInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.qryvo.MulAuthLogInfoQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor=ServiceException.class)
public class MulAuthLogInfoServiceImpl implements IMulAuthLogInfoService {

	private Logger logger = Logger.getLogger(MulAuthLogInfoServiceImpl.class);
	/**
	 * Injected through setMulAuthLogInfoDao; every service method delegates to it, so it must be
	 * set first.
	 */
	private IMulAuthLogInfoDao mulAuthLogInfoDao;

	@Override
	public Map queryMulAuthLog(MulAuthLogInfoQryVO qryvo)
			throws ServiceException {
		logger.debug("enter into queryForPage of MulAuthLogInfoServiceImpl");
		if(qryvo == null) {
			logger.error("parmeter is null in queryForPage of MulAuthLogInfoServiceImpl");
			throw new ServiceException("parmeter is null in queryForPage of MulAuthLogInfoServiceImpl");
		}
		
		try {
			// The returned Map comes straight from the DAO, which defines its keys and paging.
			return mulAuthLogInfoDao.queryMulAuthLog(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of MulAuthLogInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryForPage of MulAuthLogInfoServiceImpl：", e);
		}
	}


	/**
	 * 根据一个属性查找
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public MulAuthLogInfoVO findByProperty(String propertyName, Object value)
			throws ServiceException {
		try {
			// The DAO exception is logged here but not attached to the thrown ServiceException, so
			// its detail is found only in the log.
			return mulAuthLogInfoDao.findByProperty(propertyName,value);
		} catch (DAOException e) {
			logger.error("BaseException in findByProperty of MulAuthLogInfoServiceImpl", e);
			throw new ServiceException(
					"enter into findByProperty of MulAuthLogInfoServiceImpl");
		}
	}


	@Override
	public ResultVO add(MulAuthLogInfoVO vo) throws ServiceException {
		logger.debug("enter into add of MulAuthLogInfoServiceImpl");
		
		if(vo == null) {
			logger.error("parmeter is null in add of MulAuthLogInfoServiceImpl");
			throw new ServiceException("parmeter is null in add of MulAuthLogInfoServiceImpl");
		}
		
		try {
			// The DAO's ResultVO is returned unchanged; a failure code in it does not throw.
			return mulAuthLogInfoDao.add(vo);
	
		} catch (DAOException e) {
			logger.error("ServiceException in add of MulAuthLogInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in add of MulAuthLogInfoServiceImpl：", e);
		}
	}


	/**
	 * 根据id查询记录
	 * 
	 * @param logId
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public MulAuthLogInfoVO getMulAuthLog(int logId) throws ServiceException {
		// Only 0 counts as a missing id; any other value, negative ones included, reaches the DAO.
		if(logId != 0) {
			try {
				return mulAuthLogInfoDao.getMulAuthLog(logId);
			} catch (DAOException e) {
				logger.error("BaseException in findById of MulAuthLogInfoServiceImpl", e);
				throw new ServiceException(
						"enter into findById of MulAuthLogInfoServiceImpl");
			}
		}
		else {
			logger.error("parmeter is null in findById of MulAuthLogInfoServiceImpl");
			throw new ServiceException(
					"enter into findById of MulAuthLogInfoServiceImpl");
		}
				
	}

	/**
	 * 根据vo中的id更新
	 * 
	 * @param vo
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public ResultVO updMulAuthLog(MulAuthLogInfoVO vo) throws ServiceException {
		logger.debug("enter into update of MulAuthLogInfoServiceImpl");
		if (vo == null) {
			logger.error("parameter is error");
			throw new ServiceException("enter into update of MulAuthLogInfoServiceImpl");
		}

		ResultVO res = null;
		try {
			res = mulAuthLogInfoDao.updMulAuthLog(vo);
			// Success is only logged; a failure code is still returned to the caller in res
			// without throwing.
			if (res.getResultCode() == Constant.RESULT_SUCCESS) {
				logger.info("信息修改成功！");
			}
		} catch (DAOException e) {
			logger.error("BaseException in update of MulAuthLogInfoServiceImpl", e);
			throw new ServiceException("enter into update of MulAuthLogInfoServiceImpl");
		} catch (Exception e) {
			logger.error("BaseException in update of MulAuthLogInfoServiceImpl", e);
			throw new ServiceException("enter into update of MulAuthLogInfoServiceImpl");
		}
		return res;
	}

	public IMulAuthLogInfoDao getMulAuthLogInfoDao() {
		return mulAuthLogInfoDao;
	}

	public void setMulAuthLogInfoDao(IMulAuthLogInfoDao mulAuthLogInfoDao) {
		this.mulAuthLogInfoDao = mulAuthLogInfoDao;
	}

}
