/*
 * Service layer for operator log records that passes add, query, single fetch and update on to the
 * injected log DAO. Each method logs entry, rejects a missing argument with ServiceException, then
 * calls the DAO and rewraps any DAOException as ServiceException. The class-level transaction
 * rolls back on ServiceException, so this rewrapping is what makes a DAO failure undo the
 * surrounding transaction. The DAO must be set through its setter before any call.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IOperatorLogDao;
import com.garlator.service.interfaces.IOperatorLogService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.vo.qryvo.OperatorLogQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务操作日志serviceImpl
 */
@Transactional(propagation=Propagation.REQUIRED, rollbackFor=ServiceException.class)
public class OperatorLogServiceImpl implements IOperatorLogService {
	
	/**
	 * Instance logger named after this class; each service method logs entry at debug and failures
	 * at error.
	 */
	private Logger logger = Logger.getLogger(OperatorLogServiceImpl.class);
	/** 业务操作日志dao接口 **/
	private IOperatorLogDao operatorLogDao;

	@Override
	public ResultVO addOpLog(OperatorLogVO vo) throws ServiceException {
		logger.debug("enter into addOpLog of OperatorLogServiceImpl");
		// A null record is rejected before the DAO call, so the DAO never receives null through
		// this path.
		if(vo==null){
			logger.error("parmeter is null in addOpLog of OperatorLogServiceImpl");
			throw new ServiceException("parmeter is null in addOpLog of OperatorLogServiceImpl");
		}
		try {
			// Returns the DAO's ResultVO unchanged; this method builds no result of its own.
			return this.operatorLogDao.addOpLog(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in addOpLog of OperatorLogServiceImpl：",e);
			throw new ServiceException("ServiceException in addOpLog of OperatorLogServiceImpl：",e);
		}
	}

	@Override
	public Map queryOpLog(OperatorLogQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryOpLog of OperatorLogServiceImpl");
		if(qryvo==null){
			logger.error("parmeter is null in queryOpLog of OperatorLogServiceImpl");
			throw new ServiceException("parmeter is null in queryOpLog of OperatorLogServiceImpl");
		}
		try {
			// Returns the DAO's Map for the query object as is; its keys are decided by the DAO.
			return this.operatorLogDao.queryOpLog(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryOpLog of OperatorLogServiceImpl：",e);
			throw new ServiceException("ServiceException in queryOpLog of OperatorLogServiceImpl：",e);
		}
	}

	@Override
	public OperatorLogVO getOpLog(int logId) throws ServiceException {
		logger.debug("enter into getOpLog of OperatorLogServiceImpl");
		// Ids of zero or below are refused here, so getOpLog(0) fails with ServiceException even
		// though the message speaks of null.
		if(logId<=0){
			logger.error("parmeter is null in getOpLog of OperatorLogServiceImpl");
			throw new ServiceException("parmeter is null in getOpLog of OperatorLogServiceImpl");
		}
		try {
			return this.operatorLogDao.getOpLog(logId);
		} catch (DAOException e) {
			logger.error("ServiceException in getOpLog of OperatorLogServiceImpl：",e);
			throw new ServiceException("ServiceException in getOpLog of OperatorLogServiceImpl：",e);
		}
	}

	@Override
	public void updOpLog(OperatorLogVO vo) throws ServiceException {
		logger.debug("enter into updOpLog of OperatorLogServiceImpl");
		if(vo==null){
			logger.error("parmeter is null in updOpLog of OperatorLogServiceImpl");
			throw new ServiceException("parmeter is null in updOpLog of OperatorLogServiceImpl");
		}
		try {
			// Nothing is returned; a DAO failure shows up only as the ServiceException below,
			// which also triggers rollback.
			this.operatorLogDao.updOpLog(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in updOpLog of OperatorLogServiceImpl：",e);
			throw new ServiceException("ServiceException in updOpLog of OperatorLogServiceImpl：",e);
		}
	}

	/**
	 * @return operatorLogDao - 业务操作日志dao接口
	 */
	public IOperatorLogDao getOperatorLogDao() {
		return operatorLogDao;
	}
	/**
	 * @param operatorLogDao  业务操作日志dao接口
	 */
	public void setOperatorLogDao(IOperatorLogDao operatorLogDao) {
		// Setter injection point; until it runs the field is null, and each service method given a
		// valid argument would throw NullPointerException at its DAO call.
		this.operatorLogDao = operatorLogDao;
	}
}
