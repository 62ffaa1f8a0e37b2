/*
 * Manages OAuth client detail records by checking arguments and then forwarding to an injected DAO
 * inside a Spring transaction. Each method rejects a missing argument with a ServiceException
 * before the DAO is reached, and turns any DAOException into a ServiceException. Because the class
 * rolls back on ServiceException, a failed check that propagates out of a joined transaction also
 * rolls back the caller's work.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IOauthClientDetailsDao;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED joins or starts a transaction; ServiceException, thrown both for bad arguments and for
 * wrapped DAO failures, is listed so that it triggers rollback.
 */
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={ServiceException.class})
public class OauthClientDetailsServiceImpl implements IOauthClientDetailsService
{
	private Logger logger = Logger.getLogger(OauthClientDetailsServiceImpl.class);
	
	// Injected through setOauthClientDetailsDao; the methods below throw a NullPointerException if
	// they run before it is set.
	private IOauthClientDetailsDao oauthClientDetailsDao;
	
	public ResultVO add(OauthClientDetailsVO vo) throws ServiceException
	{
		logger.debug("enter into add of OauthClientDetailsServiceImpl");
		// Only the object itself is checked; its fields reach the DAO unchecked.
		if(vo==null){
			logger.error("parmeter is null in add of OauthClientDetailsServiceImpl");
			throw new ServiceException("parmeter is null in add of OauthClientDetailsServiceImpl");
		}
		
		try
		{
			
			return oauthClientDetailsDao.add(vo);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in add of OauthClientDetailsServiceImpl：", e);
			throw new ServiceException("ServiceException in add of OauthClientDetailsServiceImpl：", e);
			
		}
	}
	
	public OauthClientDetailsVO findByClientIdJdbc(String clientId) throws ServiceException
	{
		logger.debug("enter into findByClientIdJdbc of OauthClientDetailsServiceImpl");
		// Both null and the empty string are rejected, but the id is not trimmed, so a blank value
		// such as a single space passes this check and is looked up as given.
		if(clientId==null || "".equals(clientId)){
			logger.error("parmeter is null in findByClientIdJdbc of OauthClientDetailsServiceImpl");
			throw new ServiceException("parmeter is null in findByClientIdJdbc of OauthClientDetailsServiceImpl");
		}
		
		try
		{
			
			return oauthClientDetailsDao.findByClientIdJdbc(clientId);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in findByClientIdJdbc of OauthClientDetailsServiceImpl：", e);
			throw new ServiceException("ServiceException in findByClientIdJdbc of OauthClientDetailsServiceImpl：", e);
			
		}
	}
	
	public ResultVO update(OauthClientDetailsVO vo) throws ServiceException
	{
		logger.debug("enter into update of OauthClientDetailsServiceImpl");
		if(vo==null ){
			logger.error("parmeter is null in update of OauthClientDetailsServiceImpl");
			throw new ServiceException("parmeter is null in update of OauthClientDetailsServiceImpl");
		}
		
		try
		{
			
			// The DAO's ResultVO is returned unchanged; its result code is not examined, so a
			// failure reported that way does not cause rollback.
			return oauthClientDetailsDao.update(vo);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in update of OauthClientDetailsServiceImpl：", e);
			throw new ServiceException("ServiceException in update of OauthClientDetailsServiceImpl：", e);
			
		}
	}
	
	public ResultVO changeStatus(OauthClientDetailsVO vo) throws ServiceException
	{
		logger.debug("enter into changeStatus of OauthClientDetailsServiceImpl");
		if(vo==null ){
			logger.error("parmeter is null in changeStatus of OauthClientDetailsServiceImpl");
			throw new ServiceException("parmeter is null in changeStatus of OauthClientDetailsServiceImpl");
		}
		
		try
		{
			
			// Same shape as update: only vo itself is checked for null, and which field carries
			// the new status is left to the DAO.
			return oauthClientDetailsDao.changeStatus(vo);
			
		} catch (DAOException e)
		{
			
			logger.error("ServiceException in changeStatus of OauthClientDetailsServiceImpl：", e);
			throw new ServiceException("ServiceException in changeStatus of OauthClientDetailsServiceImpl：", e);
			
		}
	}

	public IOauthClientDetailsDao getOauthClientDetailsDao()
	{
		return oauthClientDetailsDao;
	}

	public void setOauthClientDetailsDao(
			IOauthClientDetailsDao oauthClientDetailsDao)
	{
		this.oauthClientDetailsDao = oauthClientDetailsDao;
	}
	
	
}
