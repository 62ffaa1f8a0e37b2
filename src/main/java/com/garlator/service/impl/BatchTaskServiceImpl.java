/*
 * Handles scheduled batch tasks and their run logs, delegating each call to the injected
 * IBatchTaskDao. Calls run under a class-level Spring transaction with REQUIRED propagation that
 * rolls back on ServiceException. Only queryForPage and StaTimes validate their arguments; add,
 * findById, update and addTaskLog forward whatever they receive. addTaskLog writes through the
 * same DAO as the task methods, so a caller that updates a task and logs it in one outer
 * transaction has both writes committed or rolled back together.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IBatchTaskDao;
import com.garlator.service.interfaces.IBatchTaskService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.BatchTaskLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.qryvo.BatchTaskQryVO;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 *       计划任务   实现类
 *
 */

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class BatchTaskServiceImpl implements IBatchTaskService
{
    private Logger logger = Logger.getLogger(BatchTaskServiceImpl.class);
    
    /**
     * Set through setBatchTaskDao; every method uses it without a null check.
     */
    private IBatchTaskDao batchTaskDao;
    
    @Override
    public ResultVO add(BatchTaskVO batchTaskVO) throws ServiceException {
		logger.debug("enter into findAllByCondition of AppInfoServiceImpl");
		try {
			// A null batchTaskVO is not checked here and goes to the DAO as is.
			return batchTaskDao.add(batchTaskVO);
		} catch (DAOException e) {
			logger.error("parmeter is null in add of BatchTaskServiceImpl");
			throw new ServiceException(
					"parmeter is null in add of BatchTaskServiceImpl");
		}

	}

    
    @Override
	public BatchTaskVO findById(int id) throws ServiceException
    {
      logger.debug("enter into findById of BatchTaskServiceImpl");
      try
      {
          // id is not range-checked, so any int, including 0 or a negative value, reaches the DAO.
          return batchTaskDao.findById(id);
      }
      catch (DAOException e)
      {
          logger.error("parmeter is null in findById of BatchTaskServiceImpl");
          throw new ServiceException("parmeter is null in findById of BatchTaskServiceImpl");
      }
    }
	@Override
	public ResultVO update(BatchTaskVO vo) throws ServiceException
    {
      logger.debug("enter into findById of BatchTaskServiceImpl");
      try
      {
          return batchTaskDao.update(vo);
      }
      catch (DAOException e)
      {
          logger.error("parmeter is null in update of BatchTaskServiceImpl");
          throw new ServiceException("parmeter is null in update of BatchTaskServiceImpl");
      }
    }
	@Override
	public ResultVO addTaskLog(BatchTaskLogVO vo) throws ServiceException
    {
      logger.debug("enter into findById of BatchTaskServiceImpl");
      try
      {
          // Joins the caller's transaction under REQUIRED, so a failure while writing the log also
          // rolls back task changes made earlier in that transaction.
          return batchTaskDao.addTaskLog(vo);
      }
      catch (DAOException e)
      {
          logger.error("parmeter is null in update of BatchTaskServiceImpl");
          throw new ServiceException("parmeter is null in update of BatchTaskServiceImpl");
      }
    }
    @Override
    public Map queryForPage(BatchTaskQryVO qryvo) throws ServiceException
    {
        logger.debug("enter into queryBaLog of BatchTaskServiceImpl");
        // Unlike the four methods above, a null query object is rejected before the DAO is
        // touched.
        if (qryvo == null)
        {
            logger.error("parmeter is null in queryBaLog of BatchTaskServiceImpl");
            throw new ServiceException("parmeter is null in queryBaLog of BatchTaskServiceImpl");
        }
        try
        {
            return batchTaskDao.queryForPage(qryvo);
        }
        catch (DAOException e)
        {
            logger.error("ServiceException in queryBaLog of BatchTaskServiceImpl：", e);
            throw new ServiceException("ServiceException in queryBaLog of BatchTaskServiceImpl：", e);
        }
    }
    
    
	@Override
	public Integer StaTimes(int taskId ) throws ServiceException
    {
      logger.debug("enter into StaTimes of BatchTaskServiceImpl");
      // Only negative ids are rejected: StaTimes(-1) throws, while StaTimes(0) is passed to the
      // DAO.
      if(taskId < 0){
    	  logger.error("parmeter is null in StaTimes of BatchTaskServiceImpl");
    	  throw new ServiceException("parmeter is null in StaTimes of BatchTaskServiceImpl");
      }
      try
      {
    	  // The DAO's Integer is returned boxed, with no unboxing at this layer.
    	  return batchTaskDao.StaTimes(taskId);
      }
      catch (DAOException e)
      {
          logger.error("ServiceException in StaTimes of BatchTaskServiceImpl：", e);
          throw new ServiceException("ServiceException in StaTimes of BatchTaskServiceImpl：", e);
      }
    }
    
	public IBatchTaskDao getBatchTaskDao() {
		return batchTaskDao;
	}

	public void setBatchTaskDao(IBatchTaskDao batchTaskDao) {
		this.batchTaskDao = batchTaskDao;
	}

	



}
