/*
 * Serves cache records keyed by a String cacheId, using the injected ICacheInfoDao under a
 * class-level Spring transaction with REQUIRED propagation that rolls back on ServiceException.
 * Most methods null-check their input and make one DAO call. add and save combine several calls:
 * save deletes the record under a given id and then inserts the new VO. add either does the same
 * delete-then-insert or picks update or insert after looking the id up. Because these steps share
 * one transaction, a DAO failure partway through also undoes the earlier delete.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.ICacheInfoDao;
import com.garlator.service.interfaces.ICacheInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CacheInfoVO;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class CacheInfoServiceImpl implements ICacheInfoService {
	private Logger logger = Logger.getLogger(CacheInfoServiceImpl.class);

	/**
	 * Set through setCacheInfoDao and read directly by every method.
	 */
	private ICacheInfoDao cacheInfoDao;
	
	@Override
	public CacheInfoVO queryById(String cacheId)throws ServiceException {
		logger.debug("enter into queryById of CacheInfoServiceImpl");
		// Only null is rejected; an empty id still reaches the DAO.
		if (cacheId == null) {
			logger
					.error("parmeter is null in queryById of CacheInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in queryById of CacheInfoServiceImpl");
		}
		try {
			return cacheInfoDao.queryById(cacheId);
		} catch (DAOException e) {
			logger
					.error("ServiceException in queryById of CacheInfoServiceImpl",
							e);
			throw new ServiceException(
					"ServiceException in queryById of CacheInfoServiceImpl", e);
		}
	}

	@Override
	public ResultVO add(CacheInfoVO vo, CacheInfoVO qryvo, boolean unique)
			throws ServiceException {
		logger.debug("enter into add of ConfigInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in add of CacheInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in add of CacheInfoServiceImpl");
		}
		try {
			// With unique set, the record named by qryvo's cacheId is removed and vo inserted, so
			// qryvo must be non-null on this path even though only vo is checked above. The two
			// ids may differ, which lets a record be replaced under a new id.
			if (unique) {
				cacheInfoDao.del(qryvo.getCacheId());
				cacheInfoDao.add(vo);
			} else {
				// Without unique this is an upsert keyed on vo's own cacheId: if a record exists
				// it is updated, otherwise vo is inserted. qryvo is not used on this path.
				if (cacheInfoDao.queryById(vo.getCacheId()) != null) {
					cacheInfoDao.update(vo);
				} else {
					cacheInfoDao.add(vo);
				}
			}
			return null;
		} catch (DAOException e) {
			e.printStackTrace();
			logger.error("ServiceException in add of CacheInfoServiceImpl", e);
			throw new ServiceException(
					"ServiceException in add of CacheInfoServiceImpl", e);
		}
	}

	@Override
	public ResultVO del(String cacheId) throws ServiceException {
		logger.debug("enter into del of CacheInfoServiceImpl");
		if (cacheId == null) {
			logger.error("parmeter is null in del of CacheInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in del of CacheInfoServiceImpl");
		}
		try {
			// Returns the DAO's ResultVO for the delete unchanged.
			return cacheInfoDao.del(cacheId);
		} catch (DAOException e) {
			logger.error("ServiceException in del of CacheInfoServiceImpl", e);
			throw new ServiceException(
					"ServiceException in del of CacheInfoServiceImpl", e);
		}
	}

	@Override
	public ResultVO update(CacheInfoVO vo) throws ServiceException {
		logger.debug("enter into update of CacheInfoServiceImpl");
		if (vo == null) {
			logger.error("parmeter is null in update of CacheInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in del of CacheInfoServiceImpl");
		}
		try {
			// Unlike add, this writes without first checking whether a record with vo's cacheId
			// exists.
			return cacheInfoDao.update(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in update of CacheInfoServiceImpl",
					e);
			throw new ServiceException(
					"ServiceException in update of CacheInfoServiceImpl", e);
		}
	}

	@Override
	public List<CacheInfoVO> qryByProperty(CacheInfoVO qryvo)
			throws ServiceException {
		logger.debug("enter into qryByProperty of CacheInfoServiceImpl");
		if (qryvo == null) {
			logger
					.error("parmeter is null in qryByProperty of CacheInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in del of CacheInfoServiceImpl");
		}
		try {
			// qryvo serves as the property filter handed to the DAO; the resulting list is
			// returned unchanged.
			return cacheInfoDao.qryByProperty(qryvo);
		} catch (DAOException e) {
			logger.error(
					"ServiceException in qryByProperty of CacheInfoServiceImpl",
					e);
			throw new ServiceException(
					"ServiceException in qryByProperty of CacheInfoServiceImpl",
					e);
		}
	}

	@Override
	public ResultVO save(CacheInfoVO vo,String id) throws ServiceException {
		logger.debug("enter into save of CacheInfoServiceImpl");
		// Both arguments are required: save(vo, "a") deletes record a and then inserts vo, whose
		// own cacheId need not equal "a".
		if (vo == null || id == null) {
			logger
					.error("parmeter is null in save of CacheInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in save of CacheInfoServiceImpl");
		}
		try {
			// The delete runs before the insert. If add then fails, the ServiceException rolls the
			// delete back as well, leaving the old record in place.
			cacheInfoDao.del(id);
			return cacheInfoDao.add(vo);
		} catch (DAOException e) {
			logger.error(
					"ServiceException in save of CacheInfoServiceImpl",
					e);
			throw new ServiceException(
					"ServiceException in save of CacheInfoServiceImpl", e);
		}
	}
	
	
	public ICacheInfoDao getCacheInfoDao() {
		return cacheInfoDao;
	}

	public void setCacheInfoDao(ICacheInfoDao cacheInfoDao) {
		this.cacheInfoDao = cacheInfoDao;
	}

}
