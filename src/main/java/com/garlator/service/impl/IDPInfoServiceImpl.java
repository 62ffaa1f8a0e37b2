/*
 * Service layer for IDP records. It validates arguments, then delegates paging, insert, lookup,
 * update, status change and existence queries to the injected IIDPInfoDao, turning each
 * DAOException into a logged ServiceException. Rejected arguments also throw ServiceException, so
 * under the class-level transaction they roll back surrounding work just as DAO failures do. The
 * DAO must be injected through setiDPInfoDao before use, and it is the only state the class keeps.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IIDPInfoDao;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.qryvo.IDPInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

@Transactional(propagation = Propagation.REQUIRED,rollbackFor={ServiceException.class})			
public class IDPInfoServiceImpl implements IIDPInfoService {

	private Logger logger = Logger.getLogger(IDPInfoServiceImpl.class);
	
	// Shared by every method; it is set through setiDPInfoDao and never null-checked.
	private IIDPInfoDao iDPInfoDao; 	

	public IIDPInfoDao getiDPInfoDao() {
		return iDPInfoDao;
	}

	public void setiDPInfoDao(IIDPInfoDao iDPInfoDao) {
		this.iDPInfoDao = iDPInfoDao;	
	}

	@Override
	public Map queryForPage(IDPInfoQryVO qryVO)
			throws ServiceException {
		logger.debug("enter into queryForPage of IIdpInfoServicceImpl");
		// A null query object is refused before the DAO is touched. The returned map is whatever
		// paging structure the DAO builds.
		if(qryVO==null)
		{
			logger.error("parmeter is null in queryForPage of IIdpInfoServicceImpl");			
			throw new ServiceException("parmeter is null in queryForPage of IIdpInfoServicceImpl");
		}
		try {
			return iDPInfoDao.queryForPage(qryVO);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of IIdpInfoServicceImpl：",e);
			throw new ServiceException("ServiceException in queryForPage of IIdpInfoServicceImpl：",e);
		}
	}

	@Override
	public ResultVO add(IDPInfoVO vo) throws ServiceException {
		logger.debug("enter into add of IDPInfoServiceImpl");
		if(vo==null)
		{
			logger.error("parmeter is null in add of IDPInfoServiceImpl");			
			throw new ServiceException("parmeter is null in add of IDPInfoServiceImpl");
		}
		ResultVO  res=null;
		try {
			// A null DAO result passes straight to the caller. The code is only re-set when it
			// already equals RESULT_SUCCESS, so the returned code always matches what the DAO
			// produced.
			res = iDPInfoDao.add(vo);
			if(res!=null&&res.getResultCode()==Constant.RESULT_SUCCESS)
			{
				res.setResultCode(Constant.RESULT_SUCCESS);				
			}
			return res;
		} catch (DAOException e) {
			logger.error("ServiceException in add of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in add of IDPInfoServiceImpl：",e);
		}
	}

	@Override
	public IDPInfoVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of IDPInfoServiceImpl");
		// Ids of zero or below count as missing: findById(0) and findById(-3) both throw before
		// any query runs.
		if(id<=0)
		{
			logger.error("parmeter is null in findById of IDPInfoServiceImpl");			
			throw new ServiceException("parmeter is null in findById of IDPInfoServiceImpl");
		}
		try {
			return iDPInfoDao.findById(id);
		} catch (DAOException e) {
			logger.error("ServiceException in findById of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findById of IDPInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO update(IDPInfoVO vo) throws ServiceException {
		logger.debug("enter into update of IDPInfoServiceImpl");
		if(vo==null)
		{
			logger.error("parmeter is null in update of IDPInfoServiceImpl");			
			throw new ServiceException("parmeter is null in update of IDPInfoServiceImpl");
		}
		try {
			// Only a null vo is refused here; checking its fields is left to the DAO.
			return iDPInfoDao.update(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in update of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in update of IDPInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO changeStatus(IDPInfoVO vo) throws ServiceException {
		logger.debug("enter into changeStatus of IDPInfoServiceImpl");
		if(vo==null)
		{
			logger.error("parmeter is null in changeStatus of IDPInfoServiceImpl");			
			throw new ServiceException("parmeter is null in changeStatus of IDPInfoServiceImpl");
		}
		try {
			// Like update, this forwards the whole vo, so which of its fields drive the status
			// change is decided by the DAO.
			return iDPInfoDao.changeStatus(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in changeStatus of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in changeStatus of IDPInfoServiceImpl：",e);
		}	
	}

	@Override
	public boolean isExistByProperty(String propertyName, Object value, int peculiarDB)
			throws ServiceException {
		logger.debug("enter into isExistByProperty of IDPInfoServiceImpl");
		// Both null and empty property names are rejected. The value may be null and is passed on,
		// as is peculiarDB, whose meaning is left to the DAO.
		if(propertyName==null||"".equals(propertyName))
		{
			logger.error("parmeter is null in isExistByProperty of IDPInfoServiceImpl");			
			throw new ServiceException("parmeter is null in isExistByProperty of IDPInfoServiceImpl");
		}
		try {
			return iDPInfoDao.isExistByProperty(propertyName, value, peculiarDB);
		} catch (DAOException e) {
			logger.error("ServiceException in isExistByProperty of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in isExistByProperty of IDPInfoServiceImpl：",e);
		}	
	}

	@Override
	public IDPInfoVO findByProperty(String propertyName, Object value)
			throws ServiceException {
		// Unlike isExistByProperty, this check rejects a null value but accepts an empty property
		// name.
		if(propertyName==null||value==null)
		{
			logger.error("Parameter is null in findByProperty of IDPInfoServiceImpl");
			throw new ServiceException("Parameter is null in findByProperty of IDPInfoServiceImpl");
		}
		try {
			return iDPInfoDao.findByProperty(propertyName, value);
		} catch (DAOException e) {
			logger.error("ServiceException in findByProperty of IDPInfoServiceImpl",e);
			throw new ServiceException("ServiceException in findByProperty of IDPInfoServiceImpl",e);
		}
	}



	@Override
	public List<IDPInfoVO> findAllByCondition(IDPInfoVO idpInfoVO)
			throws ServiceException {
		// The condition object is not null-checked, so any handling of null is left to the DAO.
		try {
			return iDPInfoDao.findAllByCondition(idpInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in findAllByCondition of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findAllByCondition of IDPInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO addIDPInfoByJdbc(IDPInfoVO idpInfoVO)
			throws ServiceException {
		try {
			// Inserts through the JDBC DAO path without the null guard that add applies.
			return iDPInfoDao.addIDPInfoByJdbc(idpInfoVO);
		} catch (DAOException e) {
			logger.error("ServiceException in findAllByCondition of IDPInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findAllByCondition of IDPInfoServiceImpl：",e);
		}
	}


}
