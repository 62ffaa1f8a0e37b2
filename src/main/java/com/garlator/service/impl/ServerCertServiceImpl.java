/*
 * Service facade over IServerCertDao for reading and saving the system certificate configuration.
 * Each method delegates directly to the DAO and rethrows any DAOException as a ServiceException
 * with the cause attached. The class-level @Transactional lists ServiceException in rollbackFor,
 * so that wrapped failure rolls back the surrounding Spring-managed transaction. The DAO must be
 * injected through setServerCertDao before any method runs.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IServerCertDao;
import com.garlator.service.interfaces.IServerCertService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统证书信息接口实现类
 *
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ServiceException.class })
public class ServerCertServiceImpl implements IServerCertService {

	private Logger logger = Logger.getLogger(ServerCertServiceImpl.class);

	// Injected through the setter. No method checks it for null, so an unwired instance fails with
	// NullPointerException on its first call.
	private IServerCertDao serverCertDao;

	/**
	 * 添加or修改系统证书信息
	 * 
	 * @param vo
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public ResultVO addOrUpdateServerCertInfo(ServerCertConfigVO vo) throws ServiceException {
		logger.debug("enter into addOrUpdateServerCertInfo of ServerCertServiceImpl");
		// A null vo is rejected before the DAO is touched; the ServiceException it throws also
		// triggers rollback.
		if (vo == null) {
			logger.error("parmeter is null in addOrUpdateServerCertInfo of ServerCertServiceImpl");
			throw new ServiceException("parmeter is null in addOrUpdateServerCertInfo of ServerCertServiceImpl");
		}
		try {
			return serverCertDao.addOrUpdateServerCertInfo(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in addOrUpdateServerCertInfo of ServerCertServiceImpl：", e);
			throw new ServiceException("ServiceException in addOrUpdateServerCertInfo of ServerCertServiceImpl：", e);
		}
	}

	/**
	 * 查询系统证书信息
	 * 
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public ServerCertConfigVO qryServerCertInfo() throws ServiceException {
		logger.debug("enter into qryServerCertInfo of ServerCertServiceImpl");
		try {
			return serverCertDao.qryServerCertInfo();
		} catch (DAOException e) {
			logger.error("ServiceException in qryServerCertInfo of ServerCertServiceImpl：", e);
			throw new ServiceException("ServiceException in qryServerCertInfo of ServerCertServiceImpl：", e);
		}
	}

	/**
	 * 查询系统证书信息（JDBC）
	 * 
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public ServerCertConfigVO qryServerCertInfoJdbc() throws ServiceException {
		logger.debug("enter into qryServerCertInfoJdbc of ServerCertServiceImpl");
		try {
			// Same wrapping as qryServerCertInfo; only the DAO query method differs.
			return serverCertDao.qryServerCertInfoJdbc();
		} catch (DAOException e) {
			logger.error("ServiceException in qryServerCertInfoJdbc of ServerCertServiceImpl：", e);
			throw new ServiceException("ServiceException in qryServerCertInfoJdbc of ServerCertServiceImpl：", e);
		}
	}

	public IServerCertDao getServerCertDao() {
		return serverCertDao;
	}

	public void setServerCertDao(IServerCertDao serverCertDao) {
		this.serverCertDao = serverCertDao;
	}
}
