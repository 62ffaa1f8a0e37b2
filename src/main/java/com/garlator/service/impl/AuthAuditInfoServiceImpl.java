/*
 * Wraps the DAO for auth audit records in a service layer. Each method first checks its argument,
 * then passes the call to the injected DAO and turns a DAOException into a ServiceException that
 * keeps the original cause. The DAO has to be set through setAuthAuditInfoDao before any call, and
 * the class holds no other state. Any ServiceException thrown out of a method rolls back the
 * surrounding transaction.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAuthAuditInfoDao;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in a Spring transaction and joins one that is already open. rollbackFor
 * makes a thrown ServiceException roll that transaction back, including one started by a caller.
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AuthAuditInfoServiceImpl implements IAuthAuditInfoService{
	private Logger logger = Logger.getLogger(AuthAuditInfoServiceImpl.class);
	/**
	 * Injected through setAuthAuditInfoDao and used by every method. A call made before injection
	 * fails with a NullPointerException, which the DAOException handlers do not catch.
	 */
	private IAuthAuditInfoDao authAuditInfoDao;
	@Override
	public ResultVO add(AuthAuditInfoVO vo) throws ServiceException {
		this.logger.debug("enter into add of AppInfoServiceImpl");
		// A null record is rejected before the DAO is reached, so no insert is attempted and
		// nothing is written.
		if (vo == null) {
            this.logger.error("parmeter is null in add of AuthAuditInfoServiceImpl");
            throw new ServiceException("parmeter is null in add of AuthAuditInfoServiceImpl");
        }
		ResultVO res = null;
		try {
			// The DAO's ResultVO goes back to the caller unchanged, so the caller reads the
			// outcome from it.
			res = this.authAuditInfoDao.add(vo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in add of AuthAuditInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in add of AuthAuditInfoServiceImpl：", e);
		}
		return res;
	}
	public AuthAuditInfoVO findById(int id) throws ServiceException {
        this.logger.debug("enter into findById of AuthAuditInfoServiceImpl");
        // Ids of zero or below are rejected before any query. For example, findById(0) or
        // findById(-5) throws at once.
        if (id <= 0) {
            this.logger.error("parmeter is null in findById of AuthAuditInfoServiceImpl");
            throw new ServiceException("parmeter is null in findById of AuthAuditInfoServiceImpl");
        }
        try {
            return this.authAuditInfoDao.findById(id);
        } catch (DAOException e) {
            this.logger.error("ServiceException in findById of AuthAuditInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in findById of AuthAuditInfoServiceImpl：", e);
        }
    }
	@Override
    public AuthAuditInfoVO findByAuthTimeAndOwnBizsn(String authTime, String ownBizsn)
            throws ServiceException {
	     this.logger.debug("enter into findByAuthTimeAndOwnBizsn of AuthAuditInfoServiceImpl");
        // Both keys must be non-null and non-empty. For example, ("", "X1") throws even though
        // ownBizsn is set, and the DAO is never called.
        if (authTime == null || "".equals(authTime) || ownBizsn == null || "".equals(ownBizsn)) {
            this.logger.error("parmeter is null in findByAuthTimeAndOwnBizsn of AuthAuditInfoServiceImpl");
            throw new ServiceException("parmeter is null in findByAuthTimeAndOwnBizsn of AuthAuditInfoServiceImpl");
        }
        try {
            return this.authAuditInfoDao.findByAuthTimeAndOwnBizsn(authTime, ownBizsn);
        } catch (DAOException e) {
            this.logger.error("ServiceException in findByAuthTimeAndOwnBizsn of AuthAuditInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in findByAuthTimeAndOwnBizsn of AuthAuditInfoServiceImpl：", e);
        }
    }
	public ResultVO update(AuthAuditInfoVO vo) throws ServiceException {
        this.logger.debug("enter into update of AuthAuditInfoServiceImpl");
        // A null record is rejected before the DAO is reached, the same rule that add applies.
        if (vo == null) {
            this.logger.error("parmeter is null in update of AuthAuditInfoServiceImpl");
            throw new ServiceException("parmeter is null in update of AuthAuditInfoServiceImpl");
        }
        try {
            return this.authAuditInfoDao.update(vo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in update of AuthAuditInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in update of AuthAuditInfoServiceImpl：", e);
        }
    }
	@Override
	public Map queryForPage(AuthAuditInfoQryVO qryvo)
			throws ServiceException {
		this.logger.debug("enter into queryForPage of AuthAuditInfoServiceImpl");
		// A null query object throws here, so the DAO always receives a non-null qryvo.
		if (qryvo==null) {
			this.logger.error("parmeter is null in queryForPage of AuthAuditInfoServiceImpl");
			throw new ServiceException("parmeter is null in queryForPage of AuthAuditInfoServiceImpl");
		}
		try {
			return this.authAuditInfoDao.queryForPage(qryvo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in queryForPage of AuthAuditInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryForPage of AuthAuditInfoServiceImpl：", e);
		}
	}
	public IAuthAuditInfoDao getAuthAuditInfoDao() {
		return authAuditInfoDao;
	}
	/**
	 * Must be called before any service method, because every method dereferences this field.
	 */
	public void setAuthAuditInfoDao(IAuthAuditInfoDao authAuditInfoDao) {
		this.authAuditInfoDao = authAuditInfoDao;
	}
}
