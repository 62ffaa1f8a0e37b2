/*
 * Service layer over IAppAuthPageDao for a client's auth pages: query by client id and auth type,
 * add one, and delete by client id and auth type. Each method forwards straight to the DAO inside
 * a Spring transaction and turns a DAOException into a logged ServiceException that keeps the
 * original as its cause, which under the class annotation rolls the transaction back.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAppAuthPageDao;
import com.garlator.service.interfaces.IAppAuthPageService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppAuthPageVO;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED joins a caller's transaction or opens a new one; rollbackFor adds ServiceException to
 * the unchecked exceptions Spring rolls back on by default.
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ServiceException.class })
public class AppAuthPageServiceImpl implements IAppAuthPageService {

    private Logger logger = Logger.getLogger(AppAuthPageServiceImpl.class);

    // Injected through the setter; until it is set every service method fails with a
    // NullPointerException.
    private IAppAuthPageDao appAuthPageDao;

    @Override
    public List<AppAuthPageVO> queryByClientID(String clientID, String authType) throws ServiceException {
        try {
            // No argument checks here: null or empty ids reach the DAO as given.
            return appAuthPageDao.queryByClientID(clientID, authType);
        } catch (DAOException e) {
            logger.error("ServiceException in queryByClientID of AppAuthPageDaoImpl：", e);
            throw new ServiceException("ServiceException in queryByClientID of AppAuthPageServiceImpl：", e);
        }
    }

    @Override
    public ResultVO add(AppAuthPageVO appAuthPageVO) throws ServiceException {
        try {
            return appAuthPageDao.add(appAuthPageVO);
        } catch (DAOException e) {
            logger.error("ServiceException in add of AppAuthPageDaoImpl：", e);
            throw new ServiceException("ServiceException in add of AppAuthPageServiceImpl：", e);
        }
    }

    @Override
    public ResultVO del(String clientID, String authType) throws ServiceException {
        try {
            return appAuthPageDao.del(clientID, authType);
        } catch (DAOException e) {
            logger.error("ServiceException in del of AppAuthPageDaoImpl：", e);
            throw new ServiceException("ServiceException in del of AppAuthPageServiceImpl：", e);
        }
    }
    
    public IAppAuthPageDao getAppAuthPageDao() {
        return appAuthPageDao;
    }

    public void setAppAuthPageDao(IAppAuthPageDao appAuthPageDao) {
        this.appAuthPageDao = appAuthPageDao;
    }

}
