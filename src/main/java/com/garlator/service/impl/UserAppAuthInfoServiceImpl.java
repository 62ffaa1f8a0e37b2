/*
 * Service layer for user-to-app authorization records. Each public method rejects a null argument
 * with a ServiceException, delegates to the injected DAO, and rethrows any DAOException as a
 * ServiceException that carries the cause. The class-level transaction joins the caller's
 * transaction or opens a new one. Its rollbackFor setting rolls the transaction back whenever a
 * ServiceException leaves a method, including these wrapped DAO failures.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IUserAppAuthInfoDao;
import com.garlator.service.interfaces.IUserAppAuthInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.garlator.vo.qryvo.UserAppAuthInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class UserAppAuthInfoServiceImpl implements IUserAppAuthInfoService {
    private Logger logger = Logger.getLogger(UserAppAuthInfoServiceImpl.class);

    /**
     * Must be set through setUserAppAuthInfoDao before any call, since every method delegates to
     * it.
     */
    private IUserAppAuthInfoDao userAppAuthInfoDao;

    /**
     * 查询授权关系列表
     */
    @Override
    public Map qryList(UserAppAuthInfoQryVO qryVO) throws ServiceException {
        logger.debug("enter into qryKeyInfoForPage of UserAppAuthInfoServiceImpl");
        if (qryVO == null) {
            logger.error("parmeter is null in qryList of UserAppAuthInfoServiceImpl");
            throw new ServiceException("parmeter is null in qryList of UserAppAuthInfoServiceImpl");
        }
        // The try covers only the DAO call, so a null query fails at the check above before the
        // DAO is touched.
        try {
            return userAppAuthInfoDao.qryList(qryVO);
        } catch (DAOException e) {
            logger.error("ServiceException in qryList of UserAppAuthInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in qryList of UserAppAuthInfoServiceImpl：", e);
        }
    }

    /**
     * 变更授权关系状态
     */
    @Override
    public ResultVO changeStatus(UserAppAuthInfoVO vo) throws ServiceException {
        logger.debug("enter into changeStatus of AppInfoServiceImpl");
        if (vo == null) {
            logger.error("parmeter is null in changeStatus of UserAppAuthInfoServiceImpl");
            throw new ServiceException("parmeter is null in changeStatus of UserAppAuthInfoServiceImpl");
        }
        try {
            return userAppAuthInfoDao.changeStatus(vo);
        } catch (DAOException e) {
            logger.error("ServiceException in changeStatus of UserAppAuthInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in changeStatus of UserAppAuthInfoServiceImpl：", e);
        }
    }

    /**
     * Returns the DAO's result as is, which may be null; only a DAOException is turned into a
     * ServiceException.
     */
    @Override
    public ResultVO add(UserAppAuthInfoVO vo) throws ServiceException {
        logger.debug("enter into add of UserAppAuthInfoServiceImpl");
        if (vo == null) {
            logger.error("parmeter is null in add of UserAppAuthInfoServiceImpl");
            throw new ServiceException("parmeter is null in add of UserAppAuthInfoServiceImpl");
        }
        ResultVO res = null;
        try {
            res =  userAppAuthInfoDao.add(vo);
            if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
                res.setResultCode(Constant.RESULT_SUCCESS);
            }
            return res;
        } catch (DAOException e) {
            logger.error("ServiceException in add of UserAppAuthInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in add of UserAppAuthInfoServiceImpl：", e);
        }
    }

    /**
     * Follows the same pattern as changeStatus: a null check, then delegation, then DAOException
     * wrapped as ServiceException.
     */
    @Override
    public ResultVO update(UserAppAuthInfoVO vo) throws ServiceException {
        logger.debug("enter into update of UserAppAuthInfoServiceImpl");
        if (vo == null) {
            logger.error("parmeter is null in update of UserAppAuthInfoServiceImpl");
            throw new ServiceException("parmeter is null in update of UserAppAuthInfoServiceImpl");
        }
        try {
            return userAppAuthInfoDao.update(vo);
        } catch (DAOException e) {
            logger.error("ServiceException in update of UserAppAuthInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in update of UserAppAuthInfoServiceImpl：", e);
        }
    }

    /**
     * The list comes straight from the DAO; a DAO failure surfaces as a ServiceException, not as
     * an empty list.
     */
    @Override
    public List<UserAppAuthInfoVO> findByCondition(UserAppAuthInfoQryVO qryVO) throws ServiceException {
        logger.debug("enter into findAllByCondition of UserAppAuthInfoServiceImpl");
        if (qryVO == null) {
            logger.error("parmeter is null in findAllByCondition of UserAppAuthInfoServiceImpl");
            throw new ServiceException("parmeter is null in findAllByCondition of UserAppAuthInfoServiceImpl");
        }
        try {
            return userAppAuthInfoDao.findByCondition(qryVO);
        } catch (DAOException e) {
            logger.error("ServiceException in findAllByCondition of UserAppAuthInfoServiceImpl：", e);
            throw new ServiceException("ServiceException in findAllByCondition of UserAppAuthInfoServiceImpl：", e);
        }
    }

    public IUserAppAuthInfoDao getUserAppAuthInfoDao() {
        return userAppAuthInfoDao;
    }

    public void setUserAppAuthInfoDao(IUserAppAuthInfoDao userAppAuthInfoDao) {
        this.userAppAuthInfoDao = userAppAuthInfoDao;
    }

}
