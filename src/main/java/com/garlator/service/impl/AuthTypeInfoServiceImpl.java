/*
 * Serves authentication-type records. Each method first checks its argument, logging and rejecting
 * an invalid one with a ServiceException. It then hands the call to the injected IAuthTypeInfoDao
 * and returns that result unchanged. A DAOException is logged and rethrown as ServiceException
 * with the original as cause. The class-level @Transactional uses REQUIRED propagation and
 * rollbackFor ServiceException, so each public method joins or starts a transaction. Both the
 * argument check and the DAO-failure path roll that transaction back. The DAO must be injected
 * with setAuthTypeInfoDao before use.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAuthTypeInfoDao;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.qryvo.AuthTypeInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 认证方式实现类
 * 
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AuthTypeInfoServiceImpl implements IAuthTypeInfoService
{
    private Logger logger = Logger.getLogger(AuthTypeInfoServiceImpl.class);
    
    /**
     * Injected by setter only; every method dereferences it without a null check.
     */
    private IAuthTypeInfoDao authTypeInfoDao;
    
    @Override
    public ResultVO add(AuthTypeInfoVO vo) throws ServiceException
    {
        // Only a null VO is refused; none of its fields are inspected here.
        if (vo == null)
        {
            logger.error("parmeter is null in add of AuthTypeInfoServiceImpl");
            throw new ServiceException("parmeter is null in add of AuthTypeInfoServiceImpl");
        }
        try
        {
            return authTypeInfoDao.add(vo);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in add of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in add of AuthTypeInfoServiceImpl：", e);
        }
        
    }
    
    @Override
    public AuthTypeInfoVO findById(int id) throws ServiceException
    {
        logger.debug("enter into findById of AuthTypeInfoServiceImpl");
        // Ids must be positive: findById(0) or findById(-3) throws before any DAO access, while
        // findById(1) reaches the DAO.
        if (id <= 0)
        {
            logger.error("parmeter is null in findById of AuthTypeInfoServiceImpl");
            throw new ServiceException("parmeter is null in findById of AuthTypeInfoServiceImpl");
        }
        try
        {
            // No not-found handling is done here; whatever the DAO returns for the id is passed
            // back as is.
            return authTypeInfoDao.findById(id);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in findById of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in findById of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    @Override
    public ResultVO update(AuthTypeInfoVO vo) throws ServiceException
    {
        if (vo == null)
        {
            logger.error("parmeter is null in update of AuthTypeInfoServiceImpl");
            throw new ServiceException("parmeter is null in update of AuthTypeInfoServiceImpl");
        }
        try
        {
            // Because update runs inside the class transaction, the ServiceException thrown on DAO
            // failure rolls back this write together with the caller's other work.
            return authTypeInfoDao.update(vo);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in update of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in update of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    @Override
    public List<AuthTypeInfoVO> findAllByCondition(AuthTypeInfoVO vo) throws ServiceException
    {
        if (vo == null)
        {
            logger.error("parmeter is null in findAllByCondition of AuthTypeInfoServiceImpl");
            throw new ServiceException(
                "parmeter is null in findAllByCondition of AuthTypeInfoServiceImpl");
        }
        try
        {
            // The VO acts as the filter object for the DAO; only its nullness is checked at this
            // layer.
            return authTypeInfoDao.findAllByCondition(vo);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in findAllByCondition of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException(
                "ServiceException in findAllByCondition of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    @Override
    public ResultVO del(String authType) throws ServiceException
    {
        // authType is a String here, unlike the int ids elsewhere in this class, and only null is
        // rejected, so an empty string reaches the DAO.
        if (authType == null)
        {
            logger.error("parmeter is null in del of AuthTypeInfoServiceImpl");
            throw new ServiceException("parmeter is null in del of AuthTypeInfoServiceImpl");
        }
        try
        {
            return authTypeInfoDao.del(authType);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in del of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in del of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    @Override
    public Map queryForPage(AuthTypeInfoQryVO qryvo) throws ServiceException
    {
        // The returned Map is raw and comes straight from the DAO's queryForPage; this layer
        // neither reads nor changes its keys.
        if (qryvo == null)
        {
            logger.error("parmeter is null in queryForPage of AuthTypeInfoServiceImpl");
            throw new ServiceException(
                "parmeter is null in queryForPage of AuthTypeInfoServiceImpl");
        }
        try
        {
            return authTypeInfoDao.queryForPage(qryvo);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in queryForPage of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException(
                "ServiceException in queryForPage of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    @Override
    public List<AuthTypeInfoVO> findAuthTypesByAppId(int appId) throws ServiceException
    {
        // Only 0 is refused, so negative app ids are forwarded, unlike findById, which rejects
        // anything below 1.
        if (appId == 0)
        {
            logger.error("parmeter is null in findByAppId of AuthTypeInfoServiceImpl");
            throw new ServiceException(
                "parmeter is null in findByAppId of AuthTypeInfoServiceImpl");
        }
        try
        {
            return authTypeInfoDao.findAuthTypesByAppId(appId);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in findByAppId of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException(
                "ServiceException in findByAppId of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    @Override
    public ResultVO addAuthTypeInfoByJdbc(AuthTypeInfoVO vo) throws ServiceException
    {
        if (vo == null)
        {
            logger.error("parmeter is null in addAuthTypeInfoByJdbc of AuthTypeInfoServiceImpl");
            throw new ServiceException(
                "parmeter is null in addAuthTypeInfoByJdbc of AuthTypeInfoServiceImpl");
        }
        try
        {
            // Calls the DAO's addAuthTypeInfoByJdbc rather than add, with the same null check and
            // exception wrapping as add.
            return authTypeInfoDao.addAuthTypeInfoByJdbc(vo);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in addAuthTypeInfoByJdbc of AuthTypeInfoServiceImpl：", e);
            throw new ServiceException(
                "ServiceException in addAuthTypeInfoByJdbc of AuthTypeInfoServiceImpl：", e);
        }
    }
    
    public void setAuthTypeInfoDao(IAuthTypeInfoDao authTypeInfoDao)
    {
        this.authTypeInfoDao = authTypeInfoDao;
    }
}
