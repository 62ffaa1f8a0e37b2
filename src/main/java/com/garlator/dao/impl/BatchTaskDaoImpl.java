/*
 * Persists and queries batch tasks through two injected helpers, which must be set before any
 * call. The Hibernate helper handles entity add, lookup, update and the filtered, optionally paged
 * HQL listing, and it also counts AuthLog rows for a task. The JDBC helper inserts task-log link
 * rows. Most methods log on entry, turn a null or non-positive argument into a DAOException, and
 * rethrow data-layer failures as DAOException with the cause attached.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IBatchTaskDao;
import com.garlator.pojo.BatchTask;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.BatchTaskLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.qryvo.BatchTaskQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class BatchTaskDaoImpl implements IBatchTaskDao {
	private Logger logger = Logger.getLogger(BatchTaskDaoImpl.class);
	private BaseHibernateDao baseHibernateDao;
	private BaseJdbcDao baseJdbcDao;
	
	@Override
	public ResultVO add(BatchTaskVO vo) throws DAOException {
		logger.debug("enter into add of BatchTaskDaoImpl");
		if(vo == null) {
			logger.error("parameter is null in add of BatchTaskDaoImpl");
			throw new DAOException("parameter is null in add of BatchTaskDaoImpl");
		}
		// The result starts as failure and becomes success only after save and flush both finish;
		// on a RuntimeException the method throws rather than returning this failure result.
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			BatchTask pojo = new BatchTask(vo);
			// Flushing right after save makes the insert run inside this try block, so a database
			// error is wrapped here rather than surfacing later; the key returned by save becomes
			// the result's pk.
			int id = baseHibernateDao.save(pojo);
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add BatchTask success: id = "+ id);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of AppInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in add of AppInfoDaoImpl:",e);
		}
		return res;
	}
	
	@Override
	public BatchTaskVO findById(int id) throws DAOException {
		logger.debug("enter into findById of AppInfoDaoImpl: id="+id);
		// An id of zero or below is rejected before the session is touched.
		if(id <= 0) {
			logger.error("parameter is null in findById of BatchTaskDaoImpl");
			throw new DAOException("parameter is null in findById of BatchTaskDaoImpl");
		}
		BatchTaskVO vo = null;
		try {
			BatchTask pojo = (BatchTask) baseHibernateDao.get(BatchTask.class,id);
			// A missing row is not an error: the method returns null.
			if(pojo != null) {
				vo = pojo.convertVO();
				logger.debug("find BatchTask by id success, id = "+vo.getTaskId());
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findById of BatchTaskDaoImpl:",e);
			throw new DAOException("RuntimeException in findById of BatchTaskDaoImpl:",e);
		}
		return vo;
	}

	@Override
	public ResultVO update(BatchTaskVO vo) throws DAOException {
		logger.debug("enter into update of BatchTaskDaoImpl");
		if(vo == null) {
			logger.error("parameter is null in update of BatchTaskDaoImpl");
			throw new DAOException("parameter is null in update of BatchTaskDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// A fresh BatchTask is built from the VO, so every mapped field takes the VO's value,
			// including fields left unset in it.
			baseHibernateDao.update(new BatchTask(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = "+vo.getTaskId());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in update of BatchTaskDaoImpl:",e);
			throw new DAOException("RuntimeException in update of BatchTaskDaoImpl:",e);
		}
		return res;
	}
	@Override
	public ResultVO addTaskLog(BatchTaskLogVO vo) throws DAOException {
		logger.debug("enter into update of BatchTaskDaoImpl");
		if(vo == null) {
			logger.error("");
		}
		try {
			// Inserts one (task_id, log_id) link row through JDBC with bound parameters; the
			// method returns null instead of a ResultVO.
			StringBuilder sb = new StringBuilder(
					"insert into batch_task_log (task_id,log_id)");
			sb.append("values (?,?)");
			Object[] objects=new Object[2];
			objects[0]=vo.getTaskId();
			objects[1]=vo.getLogId();
			String sql=sb.toString();
			baseJdbcDao.update(sql, objects);
		} catch (DAOException e) {
			logger.error("RuntimeException in addTaskLog of BatchTaskDaoImpl:", e);
			throw new DAOException("RuntimeException in addTaskLog of BatchTaskDaoImpl:",e);
		}

		return null;
	}

	@Override
	public Map queryForPage(BatchTaskQryVO qryvo) throws DAOException {
		logger.debug("enter into queryForPage of BatchTaskDaoImpl");
		if(qryvo == null) {
			logger.error("parameter is null in queryForPage of BatchTaskDaoImpl");
			throw new DAOException("parameter is null queryForPage of BatchTaskDaoImpl");
		}
		Map map = null;
		int totalNum = 0;
		try {
			// The "where 1=1" base lets every optional filter begin with "and", and the same
			// filter text is shared by the count and list queries.
			StringBuffer qrySql = new StringBuffer(" from BatchTask t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from BatchTask t where 1=1 ");
			StringBuffer whereSql = new StringBuffer();
			// quoted values have single quotes doubled so they stay inside the HQL literal
			if(qryvo.getTaskId() != null && !"".equals(qryvo.getTaskId())) {
				// The task id is parsed as a long before it enters the HQL; a non-numeric value
				// throws NumberFormatException, which the catch below wraps into a DAOException.
				whereSql.append("and t.taskId = ").append(Long.parseLong(String.valueOf(qryvo.getTaskId()).trim()));
			}
			if(qryvo.getTaskName() != null && !"".equals(qryvo.getTaskName())) {
				whereSql.append("and t.taskName like '%").append(qryvo.getTaskName().trim().replace("'", "''")).append("%'");
			}
			// A start-time value D covers that whole day: the next two clauses produce t.startTime
			// >= 'D 00:00:00' and t.startTime <= 'D 23:59:59'.
			if(qryvo.getStartTime() != null && !"".equals(qryvo.getStartTime().trim())){
				whereSql.append(" and t.startTime>='").append(qryvo.getStartTime().replace("'", "''")).append(" 00:00:00' ");
			}
			if(qryvo.getStartTime() != null && !"".equals(qryvo.getStartTime().trim())){
				whereSql.append(" and t.startTime<='").append(qryvo.getStartTime().replace("'", "''")).append(" 23:59:59' ");
			}
			// beginTime and endTime bound createTime from the start of the first day to the end of
			// the last day.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.createTime>='").append(qryvo.getBeginTime().replace("'", "''")).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.createTime<='").append(qryvo.getEndTime().replace("'", "''")).append(" 23:59:59' ");
			}
			// The total is counted only on the first request of a paged query; on later pages
			// totalNum stays 0, so callers keep the first call's total.
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+ countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
		    }
			// The ordering is appended after the count query has been built, so only the list
			// query is sorted.
			whereSql.append(" order by t.taskId desc");
			String qrySqlStr = qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = "+ qrySqlStr);
			List list = null;
			if(qryvo.getIsNeedPage()) {
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr,qryvo.getBeginIndex(),qryvo.getPageSize());
			}else {
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// An empty result gives a null map rather than a map with an empty list.
			if(list != null && !list.isEmpty()) {
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
		}catch(Exception e) {
			logger.error("RuntimeException in queryForPage of BatchTaskDaoImpl:",e);
			throw new DAOException("RuntimeException in queryForPage of BatchTaskDaoImpl:",e);
		}
		return map;
	}
	@Override
	public Integer StaTimes(int taskId) throws DAOException {
		logger.debug("enter into StaTimes of BatchTaskDaoImpl");
		int completeNumber = 0;
		if(taskId < 0) {
			logger.error("");
		}
		try {
			
			StringBuffer countSql = new StringBuffer(" select count(*) from AuthLog t where 1=1 ");
			StringBuffer whereSql = new StringBuffer();
			if(taskId > 0) {
				whereSql.append("and t.taskId = ").append(taskId);
			}
		    
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+ countSqlStr);
				completeNumber= baseHibernateDao.countByConditions(countSqlStr, null);
			
		}catch(RuntimeException e) {
			logger.error("RuntimeException in StaTimes of BatchTaskDaoImpl:",e);
			throw new DAOException("RuntimeException in StaTimes of BatchTaskDaoImpl:",e);
		
		}
		return completeNumber;
	}
		/**
		 * Converts each entity to its VO in list order and returns null for a null or empty input.
		 */
		private List<BatchTaskVO> copy (List<BatchTask> list){
			if(list != null && !list.isEmpty()) {
				List<BatchTaskVO> volist = new ArrayList<BatchTaskVO>();
				for(BatchTask pojo : list) {
					volist.add(pojo.convertVO());
				}
				return volist;
			}
			return null;
		}
	/**
	 * The getters and setters exist for injecting the two helpers.
	 */
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

}
