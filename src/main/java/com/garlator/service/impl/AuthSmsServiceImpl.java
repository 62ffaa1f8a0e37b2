/*
 * Provides SMS request records: countAuthSms and insertAuthSms pass the caller's AuthSmsVO to the
 * injected IAuthSmsDao and turn any DAOException into a ServiceException that carries the original
 * as cause. The class-level Spring @Transactional uses REQUIRED propagation, so each public method
 * joins the caller's transaction or starts one. Because ServiceException is the rollbackFor type,
 * a failed count or insert rolls that transaction back. The DAO must be set through setAuthSmsDao
 * before any call.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAuthSmsDao;
import com.garlator.service.interfaces.IAuthSmsService;
import com.garlator.vo.infovo.AuthSmsVO;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 *       查询短信请求记录  实现类
 *
 */

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AuthSmsServiceImpl implements IAuthSmsService
{
    private Logger logger = Logger.getLogger(AuthSmsServiceImpl.class);
    
    /**
     * Null until setAuthSmsDao runs; a call made before wiring would throw NullPointerException.
     */
    private IAuthSmsDao authSmsDao;
    
    
    @Override
    public List statAuthSms(AuthSmsVO vo) throws ServiceException
    {
        return null;
    }
    
    @Override
    public int countAuthSms(AuthSmsVO vo, Date time) throws ServiceException
    {
    	int size = 0;
        try
        {
        	// vo must be non-null, because its phone is read for this log line before the DAO is
        	// reached.
        	logger.info("enter countAuthSms,phone="+vo.getPhone());
            // The time argument is forwarded unchanged; any limit it sets on the count is applied
            // by the DAO.
            size = authSmsDao.countAuthSms(vo, time);
            logger.info("already size="+size+" AuthSms,phone="+vo.getPhone());
            return size;
        }
        catch (DAOException e)
        {
        	logger.error("exception in authSmsDao query...", e);
            e.printStackTrace();
        	// Throwing ServiceException, the type named in rollbackFor, marks the surrounding
        	// transaction for rollback.
        	throw new ServiceException("exception in authSmsService",e); 
        }
    }
    
    @Override
    public int countPhoneSms(AuthSmsVO vo,String now) throws ServiceException
    {
        return 0;
    }
    
    @Override
    public AuthSmsVO querySmsById(AuthSmsVO vo, String id) throws ServiceException
    {
        return null;
    }
    
    @Override
    public void insertAuthSms(AuthSmsVO vo) throws ServiceException
    {
        try
        {
            // No null check is made on vo here; it goes to the DAO as is.
            authSmsDao.insertAuthSms(vo);
        }
        catch (DAOException e)
        {
            logger.error("exception in autnSmsDao.insertSms", e);
            throw new ServiceException("DAOException in insertAuthLogJdbc of AuthLogServiceImpl:", e);
        }
    }
    
    public IAuthSmsDao getAuthSmsDao()
    {
        return authSmsDao;
    }
    
    public void setAuthSmsDao(IAuthSmsDao authSmsDao)
    {
        this.authSmsDao = authSmsDao;
    }
    
}
