/*
 * Service layer over IAppExpandInfoDao for an app's extended info: add, find by app id, update,
 * and a paged query. Each method first rejects an unusable argument with a ServiceException before
 * touching the DAO, then forwards the call and wraps any DAOException in a logged ServiceException
 * carrying the cause. Under the class-level transaction, any of these ServiceExceptions rolls back
 * the transaction the call runs in.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAppExpandInfoDao;
import com.garlator.service.interfaces.IAppExpandInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.qryvo.AuditPushInfoQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED joins an existing transaction or starts one, and rollbackFor makes the checked-style
 * ServiceException roll back too.
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ServiceException.class })
public class AppExpandInfoServiceImpl implements IAppExpandInfoService {

    private Logger logger = Logger.getLogger(AppExpandInfoServiceImpl.class);

    // Set through setAppExpandInfoDao; it must be injected before any service method is called.
    private IAppExpandInfoDao appExpandInfoDao;

    @Override
    public ResultVO add(AppExpandInfoVO appExpandInfoVO) throws ServiceException {
        logger.debug("enter into add of AuditPushInfoServiceImpl");
        // A null VO is refused here, so the DAO never receives one.
        if (null == appExpandInfoVO) {
            logger.error("parmeter is null in add of AuditPushInfoServiceImpl");
            throw new ServiceException("parmeter is null in add of AuditPushInfoServiceImpl");
        }

        // Starts null but never returns null from this method on its own, since the catch can only
        // exit by throwing; the DAO result is what comes back.
        ResultVO res=null;
        try {

			res = appExpandInfoDao.add(appExpandInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in add of AuditPushInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in add of AuditPushInfoServiceImpl：", e);
		}
        return res;
    }


    @Override
    public AppExpandInfoVO findById(int appId) throws ServiceException {
    	logger.debug("enter into findById of AuditPushInfoServiceImpl");
    	// Ids of zero or below are refused, so findById(0) or findById(-5) throws before the DAO
    	// is called, while 1 and up are passed on.
    	if(appId <=0){
    		logger.error("parmeter is null in findById of AuditPushInfoServiceImpl");
    		throw new ServiceException("parmeter is null in findById of AuditPushInfoServiceImpl");
    	}

    	try {

    		return appExpandInfoDao.findById(appId);
		} catch (DAOException e) {
			logger.error("ServiceException in findById of AuditPushInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in findById of AuditPushInfoServiceImpl：", e);
		}

    }


    @Override
    public ResultVO update(AppExpandInfoVO appExpandInfoVO) throws ServiceException {
    	logger.debug("enter into update of AuditPushInfoServiceImpl");
    	// Only null is checked; whether the VO names an existing row is left to the DAO.
    	if(null == appExpandInfoVO){
    		logger.error("parmeter is null in update of AuditPushInfoServiceImpl");
    		throw new ServiceException("parmeter is null in update of AuditPushInfoServiceImpl");
    	}
    	try {

    		return appExpandInfoDao.update(appExpandInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in update of AuditPushInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in update of AuditPushInfoServiceImpl：", e);
		}
    }



    @Override
    public Map queryForPage(AuditPushInfoQryVO auditPushInfoVO) throws ServiceException {
    	logger.debug("enter into queryForPage of AuditPushInfoServiceImpl");
    	// Only a null query VO is refused; paging values inside it are not checked here.
    	if(null== auditPushInfoVO){
    		logger.error("parmeter is null in queryForPage of AuditPushInfoServiceImpl");
    		throw new ServiceException("parmeter is null in queryForPage of AuditPushInfoServiceImpl");
    	}

    	try {

    		return appExpandInfoDao.queryForPage(auditPushInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of AuditPushInfoServiceImpl：", e);
			throw new ServiceException("ServiceException in queryForPage of AuditPushInfoServiceImpl：", e);
		}

    }




    public IAppExpandInfoDao getAppExpandInfoDao() {
        return appExpandInfoDao;
    }

    public void setAppExpandInfoDao(IAppExpandInfoDao appExpandInfoDao) {
        this.appExpandInfoDao = appExpandInfoDao;
    }

}
