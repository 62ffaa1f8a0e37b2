/*
 * Service layer for customization file records that passes each call straight to the injected
 * ICustomizationFileDao and returns its result unchanged. None of its methods check their
 * arguments, so null values reach the DAO as given. Only a DAOException is caught, logged and
 * rethrown as a ServiceException, which triggers rollback of the class-level transaction that each
 * call joins or starts.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.ICustomizationFileDao;
import com.garlator.service.interfaces.ICustomizationFileService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CustomizationFileVO;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 定制化资料Service实现
 *
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class CustomizationFileServiceImpl implements ICustomizationFileService
{
    private Logger logger = Logger.getLogger(CustomizationFileServiceImpl.class);

    /**
     * Must be set through setCustomizationFileDao before use; otherwise each method throws a
     * NullPointerException, which is not wrapped because only DAOException is caught.
     */
    private ICustomizationFileDao customizationFileDao;

    @Override
    public ResultVO add(CustomizationFileVO vo) throws ServiceException
    {
        try
        {
            return this.customizationFileDao.add(vo);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in add of CustomizationFileServiceImpl：", e);
            throw new ServiceException("ServiceException in add of CustomizationFileServiceImpl：", e);
        }
    }

    @Override
    public ResultVO update(CustomizationFileVO vo) throws ServiceException
    {
        try
        {
            // The returned ResultVO is not inspected, so a failure code from the DAO reaches the
            // caller without an exception being raised here.
            return this.customizationFileDao.update(vo);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in update of CustomizationFileServiceImpl：", e);
            throw new ServiceException("ServiceException in update of CustomizationFileServiceImpl：", e);
        }
    }

    @Override
    public List<CustomizationFileVO> findByCondition(CustomizationFileVO vo) throws ServiceException
    {
        try
        {
            return this.customizationFileDao.findByCondition(vo);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in findByCondition of CustomizationFileServiceImpl：", e);
            throw new ServiceException("ServiceException in findByCondition of CustomizationFileServiceImpl：", e);
        }
    }

    @Override
    public ResultVO del(String clientId, String authType) throws ServiceException
    {
        try
        {
            // Removal is keyed on the pair of client id and auth type, and both are passed to the
            // DAO without any check.
            return this.customizationFileDao.del(clientId, authType);
        }
        catch (DAOException e)
        {
            this.logger.error("ServiceException in del of CustomizationFileServiceImpl：", e);
            throw new ServiceException("ServiceException in del of CustomizationFileServiceImpl：", e);
        }
    }

    public ICustomizationFileDao getCustomizationFileDao()
    {
        return this.customizationFileDao;
    }

    public void setCustomizationFileDao(ICustomizationFileDao customizationFileDao)
    {
        this.customizationFileDao = customizationFileDao;
    }

}
