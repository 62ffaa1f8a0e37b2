/*
 * Service for IDP charging statistics. It checks each argument for null, then hands listing,
 * insert, update and delete to the injected IIdpChargingStatisticsInfoDao. Every DAOException and
 * every rejected null argument surfaces as ServiceException, which the class-level transaction
 * treats as a rollback trigger. The DAO must be injected through setiIdpChargingStatisticsInfoDao
 * before use.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IIdpChargingStatisticsInfoDao;
import com.garlator.service.interfaces.IIdpChargingStatisticsInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IdpChargingStatisticsInfoVO;
import com.garlator.vo.qryvo.IdpChargingStatisticsQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED propagation makes these operations join a caller's transaction when one exists, so a
 * ServiceException here can also roll back the caller's work.
 */
@Transactional(propagation = Propagation.REQUIRED,rollbackFor={ServiceException.class})
public class IdpChargingStatisticsInfoServiceImpl implements IIdpChargingStatisticsInfoService {	

	private Logger logger = Logger.getLogger(IdpChargingStatisticsInfoServiceImpl.class);
	// Shared by all four operations and never null-checked.
	private IIdpChargingStatisticsInfoDao iIdpChargingStatisticsInfoDao ;
	
	@Override
	public Map qryList(IdpChargingStatisticsQryVO qryvo) throws ServiceException {
		logger.debug("enter into qryList of AppInfoServiceImpl");
		// A null filter is refused; the returned map is built entirely by the DAO.
		if(qryvo==null)
		{
			logger.error("parmeter is null in qryList of IdpChargingStatisticsInfoServiceImpl");			
			throw new ServiceException("parmeter is null in qryList of IdpChargingStatisticsInfoServiceImpl");
		}
		try {
			return iIdpChargingStatisticsInfoDao.qryList(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in qryList of IdpChargingStatisticsInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in qryList of IdpChargingStatisticsInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO add(IdpChargingStatisticsInfoVO vo) throws ServiceException {
		logger.debug("enter into add of IdpChargingStatisticsInfoServiceImpl");
		if(vo==null)
		{
			logger.error("parmeter is null in add of IdpChargingStatisticsInfoServiceImpl");			
			throw new ServiceException("parmeter is null in add of IdpChargingStatisticsInfoServiceImpl");
		}
		ResultVO  res=null;
		try {
			res = iIdpChargingStatisticsInfoDao.add(vo);
			// A result code of 1 is rewritten as 1, so callers see the DAO's result unchanged, and
			// a null result is returned as null.
			if(res!=null&&res.getResultCode()==1)
			{
				res.setResultCode(1);				
			}		
			return res;
		} catch (DAOException e) {
			logger.error("ServiceException in add of IdpChargingStatisticsInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in add of IdpChargingStatisticsInfoServiceImpl：",e);
		}		
	}

	@Override
	public ResultVO update(IdpChargingStatisticsInfoVO vo) throws ServiceException {
		logger.debug("enter into update of IdpChargingStatisticsInfoServiceImpl");
		if(vo==null)
		{
			logger.error("parmeter is null in update of IdpChargingStatisticsInfoServiceImpl");			
			throw new ServiceException("parmeter is null in update of IdpChargingStatisticsInfoServiceImpl");
		}
		try {
			// Only a null vo is refused; the DAO's ResultVO is returned as is.
			return iIdpChargingStatisticsInfoDao.update(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in update of IdpChargingStatisticsInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in update of IdpChargingStatisticsInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO del(String id) throws ServiceException {
		logger.debug("enter into del of IdpChargingStatisticsInfoServiceImpl");
		// Only a null id is refused, so an empty string still reaches the DAO.
		if(id==null)
		{
			logger.error("parmeter is null in del of IdpChargingStatisticsInfoServiceImpl");			
			throw new ServiceException("parmeter is null in del of IdpChargingStatisticsInfoServiceImpl");
		}
		try {
			return iIdpChargingStatisticsInfoDao.del(id);
		} catch (DAOException e) {
			logger.error("ServiceException in del of IdpChargingStatisticsInfoServiceImpl",e);
			throw new ServiceException("ServiceException in del of IdpChargingStatisticsInfoServiceImpl",e);
		}
	}

	public IIdpChargingStatisticsInfoDao getiIdpChargingStatisticsInfoDao() {
		return iIdpChargingStatisticsInfoDao;
	}

	// Setter used for dependency injection; it must run before any of the service methods are
	// called.
	public void setiIdpChargingStatisticsInfoDao(IIdpChargingStatisticsInfoDao iIdpChargingStatisticsInfoDao) {
		this.iIdpChargingStatisticsInfoDao = iIdpChargingStatisticsInfoDao;
	}

	
}
