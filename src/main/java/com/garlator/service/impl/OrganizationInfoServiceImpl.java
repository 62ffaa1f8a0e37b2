/*
 * Service layer for organization records: add, status change, lookup by id, property existence
 * check, paged query and update, each handed to the injected organization DAO. Every method logs
 * entry, validates its key argument, delegates, and rewraps DAOException as ServiceException. The
 * class-level transaction uses REQUIRED propagation, so it joins a caller's transaction or starts
 * one. It rolls back when ServiceException leaves a method, which the rewrapping ensures for DAO
 * failures. Apart from the injected DAO, calls share no state.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IOrganizationInfoDao;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 机构信息serviceImpl
 */
@Transactional(propagation=Propagation.REQUIRED, rollbackFor=ServiceException.class)
public class OrganizationInfoServiceImpl implements IOrganizationInfoService {
	
	/**
	 * Instance logger for this class; debug on entry, error with the cause on failure.
	 */
	private Logger logger = Logger.getLogger(OrganizationInfoServiceImpl.class);
	/** 机构信息dao接口 **/
	private IOrganizationInfoDao organizationInfoDao;
	
	@Override
	public ResultVO add(OrganizationInfoVO vo) throws ServiceException {
		logger.debug("enter into add of OrganizationInfoServiceImpl");
		if(vo==null){
			logger.error("parmeter is null in add of OrganizationInfoServiceImpl");
			throw new ServiceException("parmeter is null in add of OrganizationInfoServiceImpl");
		}
		try {
			// The insert result comes straight from the DAO's ResultVO.
			return this.organizationInfoDao.add(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in add of OrganizationInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in add of OrganizationInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO changeStatus(OrganizationInfoVO vo) throws ServiceException {
		logger.debug("enter into changeStatus of OrganizationInfoServiceImpl");
		if(vo==null){
			logger.error("parmeter is null in changeStatus of OrganizationInfoServiceImpl");
			throw new ServiceException("parmeter is null in changeStatus of OrganizationInfoServiceImpl");
		}
		try {
			// Only null is checked here; which status fields must be filled is left to the DAO's
			// changeStatus.
			return this.organizationInfoDao.changeStatus(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in changeStatus of OrganizationInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in changeStatus of OrganizationInfoServiceImpl：",e);
		}
	}

	@Override
	public OrganizationInfoVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of OrganizationInfoServiceImpl");
		// Non-positive ids are rejected before any DAO call, e.g. findById(0) or findById(-3)
		// throw ServiceException; the message says null for these too.
		if(id<=0){
			logger.error("parmeter is null in findById of OrganizationInfoServiceImpl");
			throw new ServiceException("parmeter is null in findById of OrganizationInfoServiceImpl");
		}
		try {
			return this.organizationInfoDao.findById(id);
		} catch (DAOException e) {
			logger.error("ServiceException in findById of OrganizationInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findById of OrganizationInfoServiceImpl：",e);
		}
	}

	@Override
	public boolean isExistByProperty(String property, Object value, int opId) throws ServiceException {
		logger.debug("enter into isExistByProperty of OrganizationInfoServiceImpl");
		// Only the property name must be non-empty; value may be null and opId is passed on
		// unchecked, so their handling rests with the DAO.
		if(property==null || "".equals(property)){
			logger.error("parmeter is null in isExistByProperty of OrganizationInfoServiceImpl");
			throw new ServiceException("parmeter is null in isExistByProperty of OrganizationInfoServiceImpl");
		}
		try {
			// Returns the DAO's boolean as is, with no extra logic.
			return this.organizationInfoDao.isExistByProperty(property, value, opId);
		} catch (DAOException e) {
			logger.error("ServiceException in isExistByProperty of OrganizationInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in isExistByProperty of OrganizationInfoServiceImpl：",e);
		}
	}

	@Override
	public Map qryForPage(OrganizationInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into qryForPage of OrganizationInfoServiceImpl");
		if(qryvo==null){
			logger.error("parmeter is null in qryForPage of OrganizationInfoServiceImpl");
			throw new ServiceException("parmeter is null in qryForPage of OrganizationInfoServiceImpl");
		}
		try {
			// The Map of page data is whatever the DAO builds from the query object.
			return this.organizationInfoDao.qryForPage(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in qryForPage of OrganizationInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in qryForPage of OrganizationInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO update(OrganizationInfoVO vo) throws ServiceException {
		logger.debug("enter into update of OrganizationInfoServiceImpl");
		if(vo==null){
			logger.error("parmeter is null in update of OrganizationInfoServiceImpl");
			throw new ServiceException("parmeter is null in update of OrganizationInfoServiceImpl");
		}
		try {
			// The update result is the DAO's ResultVO; a null record never gets this far.
			return this.organizationInfoDao.update(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in update of OrganizationInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in update of OrganizationInfoServiceImpl：",e);
		}
	}

	/**
	 * @return organizationInfoDao - 机构信息dao接口
	 */
	public IOrganizationInfoDao getOrganizationInfoDao() {
		return organizationInfoDao;
	}
	/**
	 * @param organizationInfoDao  机构信息dao接口
	 */
	public void setOrganizationInfoDao(IOrganizationInfoDao organizationInfoDao) {
		// Setter injection point; the field stays null until this runs, and every service method
		// depends on it.
		this.organizationInfoDao = organizationInfoDao;
	}
}
