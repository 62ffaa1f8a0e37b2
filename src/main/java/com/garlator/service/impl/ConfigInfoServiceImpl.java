/*
 * Service layer for configuration entries that checks each argument, then delegates to the
 * injected IConfigInfoDao and wraps any DAOException in a ServiceException after logging it. Each
 * public operation runs in a transaction that joins an existing one or starts a new one, and rolls
 * back when a ServiceException is thrown.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IConfigInfoDao;
import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.qryvo.ConfigInfoQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 配置信息Service实现
 *
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class ConfigInfoServiceImpl implements IConfigInfoService
{
    private Logger logger = Logger.getLogger(ConfigInfoServiceImpl.class);

    /**
     * Injected through setConfigInfoDao; while it is null the DAO calls throw a
     * NullPointerException, which the DAOException catches do not wrap.
     */
    private IConfigInfoDao configInfoDao;

    @Override
    public ConfigInfoVO getConfigInfo(int configId) throws ServiceException
    {
        this.logger.debug("enter into getConfigInfo of ConfigInfoServiceImpl");
        // This is a range check rather than a null check: an id of 0 or -1 is refused before the
        // DAO is queried, while an id of 1 passes through.
        if (configId <= 0)
        {
            this.logger.error("parmeter is null in getConfigInfo of ConfigInfoServiceImpl");
            throw new ServiceException("parmeter is null in getConfigInfo of ConfigInfoServiceImpl");
        }

        try
        {
            return this.configInfoDao.getConfigInfo(configId);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in getConfigInfo of ConfigInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in getConfigInfo of ConfigInfoServiceImpl：", e);
        }
    }

    @Override
    public Map queryConfigInfo(ConfigInfoQryVO qryvo) throws ServiceException
    {
        this.logger.debug("enter into queryConfigInfo of ConfigInfoServiceImpl");
        // The query object is handed to the DAO unchanged, so only null is refused here and its
        // fields are not checked.
        if (null == qryvo)
        {
            this.logger.error("parmeter is null in queryConfigInfo of ConfigInfoServiceImpl");
            throw new ServiceException("parmeter is null in queryConfigInfo of ConfigInfoServiceImpl");
        }

        try
        {
            return this.configInfoDao.queryConfigInfo(qryvo);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in queryConfigInfo of ConfigInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in queryConfigInfo of ConfigInfoServiceImpl：", e);
        }
    }

    @Override
    public ResultVO updConfigInfo(ConfigInfoVO vo) throws ServiceException
    {
        this.logger.debug("enter into updConfigInfo of ConfigInfoServiceImpl");
        // A null vo is refused with a ServiceException, which also marks the surrounding
        // transaction for rollback; the DAO's ResultVO is returned without its result code being
        // inspected.
        if (null == vo)
        {
            this.logger.error("parmeter is null in updConfigInfo of ConfigInfoServiceImpl");
            throw new ServiceException("parmeter is null in updConfigInfo of ConfigInfoServiceImpl");
        }

        try
        {
            return this.configInfoDao.updConfigInfo(vo);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in updConfigInfo of ConfigInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in updConfigInfo of ConfigInfoServiceImpl：", e);
        }
    }

    public IConfigInfoDao getConfigInfoDao()
    {
        return this.configInfoDao;
    }

    public void setConfigInfoDao(IConfigInfoDao configInfoDao)
    {
        this.configInfoDao = configInfoDao;
    }

}
