/*
 * Service layer for trusted certificate chains that validates arguments, delegates paging,
 * listing, lookup, insert and delete to ICertChainDao, and turns DAO failures into
 * ServiceException. Each call runs in a transaction that rolls back when ServiceException is
 * thrown.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.ICertChainDao;
import com.garlator.service.interfaces.ICertChainService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.vo.qryvo.CertChainQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Because rollbackFor names ServiceException, wrapping every caught exception into it in the
 * methods below is what causes rollback.
 */
@Transactional(propagation = Propagation.REQUIRED,rollbackFor = ServiceException.class)
public class CertChainServiceImpl implements ICertChainService {
    private Logger          logger=Logger.getLogger(CertChainServiceImpl.class);
    /**
     * Performs every query and change; it must be injected through setCertChainDao before any
     * service method is used.
     */
    private ICertChainDao   certChainDao;

    /**
     * Returns the DAO's paging result map unchanged; a null query VO is rejected before any DAO
     * call.
     */
    @Override
    public Map qryCertChainForPage(CertChainQryVO vo)
            throws ServiceException {
        logger.debug("enter into qryCertChainForPage of CertChainServiceImpl");
        if(vo==null){
            logger.error("parmeter is null in qryCertChainForPage of CertChainServiceImpl");
            throw new ServiceException("parmeter is null in qryCertChainForPage of CertChainServiceImpl");
        }
        try {
            return this.certChainDao.qryCertChainForPage(vo);
        }catch (DAOException e) {
            logger.error("ServiceException in qryCertChainForPage of CertChainServiceImpl：",e);
            throw new ServiceException("ServiceException in qryCertChainForPage of CertChainServiceImpl：",e);
        }
    }

    public ICertChainDao getCertChainDao() {
        return certChainDao;
    }
    public void setCertChainDao(ICertChainDao certChainDao) {
        this.certChainDao = certChainDao;
    }

	/**
	 * Passes the ResultVO from the DAO straight back to the caller without checking it.
	 */
	@Override
	public ResultVO addCertChain(TrustCertChainVO vo) throws ServiceException {
		logger.debug("enter into addCertChain of CertChainServiceImpl");
        if(vo==null){
            logger.error("parmeter is null in addCertChain of CertChainServiceImpl");
            throw new ServiceException("parmeter is null in addCertChain of CertChainServiceImpl");
        }
        try {
            return this.certChainDao.addCertChain(vo);
        }catch (Exception e) {
            logger.error("ServiceException in addCertChain of CertChainServiceImpl：",e);
            throw new ServiceException("ServiceException in addCertChain of CertChainServiceImpl：",e);
        }
	}

	@Override
	public TrustCertChainVO getCertChainById(int id) throws ServiceException {
		logger.debug("enter into getCertChainById of CertChainServiceImpl");
        // Only 0 is rejected as a missing id; negative values are passed to the DAO.
        if(id==0){
            logger.error("parmeter is null in getCertChainById of CertChainServiceImpl");
            throw new ServiceException("parmeter is null in getCertChainById of CertChainServiceImpl");
        }
        try {
            return this.certChainDao.getCertChainById(id);
        }catch (Exception e) {
            logger.error("ServiceException in getCertChainById of CertChainServiceImpl：",e);
            throw new ServiceException("ServiceException in getCertChainById of CertChainServiceImpl：",e);
        }
	}

	@Override
	public ResultVO delCertChain(TrustCertChainVO vo) throws ServiceException {
		logger.debug("enter into delCertChain of CertChainServiceImpl");
        if(vo==null){
            logger.error("parmeter is null in delCertChain of CertChainServiceImpl");
            throw new ServiceException("parmeter is null in delCertChain of CertChainServiceImpl");
        }
        try {
            return this.certChainDao.delCertChain(vo);
        }catch (Exception e) {
            logger.error("ServiceException in delCertChain of CertChainServiceImpl：",e);
            throw new ServiceException("ServiceException in delCertChain of CertChainServiceImpl：",e);
        }
	}

	/**
	 * Takes no arguments, so there is no validation step; the DAO's list is returned as is.
	 */
	@Override
	public List<TrustCertChainVO> qryCertChainList() throws ServiceException {
		logger.debug("enter into qryCertChainList of CertChainServiceImpl");
        try {
            return this.certChainDao.qryCertChainList();
        }catch (Exception e) {
            logger.error("ServiceException in qryCertChainList of CertChainServiceImpl：",e);
            throw new ServiceException("ServiceException in qryCertChainList of CertChainServiceImpl：",e);
        }
	}

}
