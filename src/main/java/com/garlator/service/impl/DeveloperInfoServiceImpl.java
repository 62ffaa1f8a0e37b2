/*
 * Thin service over the developer DAO: each method checks its arguments, throws ParameterException
 * for a null object or a non-positive id, then delegates and wraps any DAOException in a logged
 * ServiceException. Because the checks come first, a rejected call never reaches the DAO and has
 * nothing to roll back. The DAO is injected through its setter and must be set before use.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ParameterException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IDeveloperInfoDao;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.DeveloperInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * rollbackFor covers ServiceException, so a failed DAO call rolls back the transaction when the
 * bean is called through Spring's proxy; ParameterException is not listed.
 */
@Transactional(propagation=Propagation.REQUIRED,rollbackFor=ServiceException.class)
public class DeveloperInfoServiceImpl implements IDeveloperInfoService {
	
	private Logger logger=Logger.getLogger(DeveloperInfoServiceImpl.class);
	
	/**
	 * Set only through setDeveloperInfoDao; every method dereferences it.
	 */
	private IDeveloperInfoDao developerInfoDao;

	
	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#add(com.garlator.vo.infovo.DeveloperInfoVO)
	 */
	public int add(DeveloperInfoVO vo) throws ServiceException,
			ParameterException {
		// Only null is checked; the fields of the VO are left for the DAO to validate.
		if(vo==null){
			this.logger.error("Parameter is null in add of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in add of DeveloperInfoServiceImpl");
		}
		try {
			// Returns whatever int the DAO reports, without interpreting it.
			return this.developerInfoDao.add(vo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in add of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in add of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#update(com.garlator.vo.infovo.DeveloperInfoVO)
	 */
	public void update(DeveloperInfoVO vo) throws ServiceException,
			ParameterException {
		// The VO is passed through unchanged once it is known to be non-null.
		if(vo==null){
			this.logger.error("Parameter is null in update of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in update of DeveloperInfoServiceImpl");
		}
		try {
			this.developerInfoDao.update(vo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in update of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in update of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#delete(int)
	 */
	public void delete(int id) throws ServiceException, ParameterException {
		// Ids of zero or less are rejected, so delete(0) throws ParameterException rather than
		// reaching the DAO.
		if(id<=0){
			this.logger.error("Parameter is null in delete of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in delete of DeveloperInfoServiceImpl");
		}
		try {
			this.developerInfoDao.delete(id);
		} catch (DAOException e) {
			this.logger.error("ServiceException in delete of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in delete of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#qryForPage(com.garlator.vo.qryvo.DeveloperInfoQryVO)
	 */
	public Map qryForPage(DeveloperInfoQryVO qryvo) throws ServiceException,
			ParameterException {
		if(qryvo==null){
			this.logger.error("Parameter is null in qryForPage of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in qryForPage of DeveloperInfoServiceImpl");
		}
		try {
			// Returns the DAO's page map unchanged.
			return this.developerInfoDao.qryForPage(qryvo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in qryForPage of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in qryForPage of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#findById(int)
	 */
	public DeveloperInfoVO findById(int id) throws ServiceException,
			ParameterException {
		// Zero and negative ids are refused.
		if(id<=0){
			this.logger.error("Parameter is null in findById of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in findById of DeveloperInfoServiceImpl");
		}
		try {
			// The DAO's result is returned as is.
			return this.developerInfoDao.findById(id);
		} catch (DAOException e) {
			this.logger.error("ServiceException in findById of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in findById of DeveloperInfoServiceImpl",e);
		
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#changeStatus(int, int)
	 */
	public void changeStatus(int id, int status) throws ServiceException,
			ParameterException {
		// Both values must be positive: changeStatus(3, 0) and changeStatus(0, 1) both throw
		// ParameterException, so a status of zero can never be set this way.
		if((id<=0)||(status<=0)){
			this.logger.error("Parameter is null in changeStatus of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in changeStatus of DeveloperInfoServiceImpl");
		}
		try {
			 this.developerInfoDao.changeStatus(id, status);
		} catch (DAOException e) {
			this.logger.error("ServiceException in changeStatus of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in changeStatus of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#findByProperty(java.lang.String, java.lang.Object)
	 */
	public DeveloperInfoVO findByProperty(String propertyName, Object value)
			throws ServiceException, ParameterException {
		// Both the property name and the value must be non-null.
		if((propertyName==null)||(value==null)){
			this.logger.error("Parameter is null in findByProperty of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in findByProperty of DeveloperInfoServiceImpl");
		}
		try {
			return this.developerInfoDao.findByProperty(propertyName, value);
		} catch (DAOException e) {
			this.logger.error("ServiceException in findByProperty of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in findByProperty of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#findAllByCondition(com.garlator.vo.qryvo.DeveloperInfoQryVO)
	 */
	public List findAllByCondition(DeveloperInfoQryVO vo)
			throws ServiceException, ParameterException {
		if(vo==null){
			this.logger.error("Parameter is null in findAllByCondition of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in findAllByCondition of DeveloperInfoServiceImpl");
		}
		try {
			// Returns a raw List straight from the DAO.
			return this.developerInfoDao.findAllByCondition(vo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in findAllByCondition of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in findAllByCondition of DeveloperInfoServiceImpl",e);
		}
	}

	/* (non-Javadoc)
	 * @see com.garlator.service.interfaces.IDeveloperInfoService#count(com.garlator.vo.qryvo.DeveloperInfoQryVO)
	 */
	public int count(DeveloperInfoQryVO vo) throws ServiceException,
			ParameterException {
		// A null query is rejected rather than treated as "count all".
		if(vo==null){
			this.logger.error("Parameter is null in count of DeveloperInfoServiceImpl");
			throw new ParameterException("Parameter is null in count of DeveloperInfoServiceImpl");
		}
		try {
			return this.developerInfoDao.count(vo);
		} catch (DAOException e) {
			this.logger.error("ServiceException in count of DeveloperInfoServiceImpl",e);
			throw new ServiceException("ServiceException in count of DeveloperInfoServiceImpl",e);
		}
	}

	/**
	 * The getter exposes the same DAO instance that the setter stored.
	 */
	public IDeveloperInfoDao getDeveloperInfoDao() {
		return developerInfoDao;
	}

	public void setDeveloperInfoDao(IDeveloperInfoDao developerInfoDao) {
		this.developerInfoDao = developerInfoDao;
	}

}
