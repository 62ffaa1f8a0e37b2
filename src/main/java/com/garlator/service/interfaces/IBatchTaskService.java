package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.BatchTaskLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.qryvo.BatchTaskQryVO;

import java.util.Map;

/**
 * Batch tasks and their run logs. Run logs are added separately through addTaskLog. StaTimes
 * returns a boxed Integer count of runs for a task id, so callers should check for null before
 * unboxing.
 */
public interface IBatchTaskService {
	/**
	 * 批量作业管理：增加任务
	 * 	
	 * @param batchTaskVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(BatchTaskVO batchTaskVO) throws ServiceException;
	
	/**
	 * 根据id查询批量任务
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public BatchTaskVO findById(int id) throws ServiceException;
	
	/**
	 * 更新任务状态
	 * 
	 * @param batchTaskVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(BatchTaskVO batchTaskVO) throws ServiceException;
	
	/**
	 * 添加任务日志信息
	 * 
	 * @param taskLogVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addTaskLog(BatchTaskLogVO taskLogVO) throws ServiceException;
	
	/**
	 * 查询批量作业信息
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map queryForPage(BatchTaskQryVO qryVO) throws ServiceException;
	
	/**
	 * 某批量任务执行过的次数
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public Integer StaTimes(int id) throws ServiceException;
}
