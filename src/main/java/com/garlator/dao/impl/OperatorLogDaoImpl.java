/*
 * Stores and queries operator action log entries through an injected BaseHibernateDao, converting
 * between OperatorLogVO and OperatorLog entities. addOpLog and updOpLog build an entity from the
 * VO and save or update it. queryOpLog assembles an HQL filter for a paged or full listing, and
 * getOpLog loads a single entry by id. Runtime exceptions from the data layer are logged and
 * rethrown as DAOException, and the private copy helper turns result lists into VO lists.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IOperatorLogDao;
import com.garlator.pojo.OperatorLog;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.vo.qryvo.OperatorLogQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class OperatorLogDaoImpl implements IOperatorLogDao {

	private Logger logger = Logger.getLogger(OperatorLogDaoImpl.class);
	/**
	 * Must be injected through setBaseHibernateDao before any data method runs.
	 */
	private BaseHibernateDao baseHibernateDao;

	
	/**
	 *新增操作员操作记录
	 */
	@Override
	public ResultVO addOpLog(OperatorLogVO vo) throws DAOException {
		
		logger.debug("enter into addOpLog of OperatorLogDaoImpl");
		
		if(vo == null) {
			logger.error("parameter is null in addOpLog of OperatorLogDaoImpl");
			throw new DAOException("parameter is null in addOpLog of OperatorLogDaoImpl");
		}
		
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		
		try {
			OperatorLog pojo = new OperatorLog(vo);
			// Saved without an explicit flush; the key returned by save becomes the ResultVO pk.
			int id = baseHibernateDao.save(pojo);
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add operatorlog success: id = " + id);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in addOpLog of OperatorLogDaoImpl:", e);
			throw new DAOException("RuntimeException in addOpLog of OperatorLogDaoImpl:", e);
		}
		return res;

	}

	/**
	 *多条件查询操作员操作记录
	 */
	@Override
	public Map queryOpLog(OperatorLogQryVO qryvo) throws DAOException {
		
		logger.debug("enter into queryOpLog of OperatorLogDaoImpl");
		
		if(qryvo == null) {
			logger.error("parameter is null in queryOpLog of OperatorLogDaoImpl");
			throw new DAOException("parameter is null in queryOpLog of OperatorLogDaoImpl");
		}
		
		Map map = null;
		int totalNum = 0;
		
		try {
			
			StringBuffer qrySql = new StringBuffer(" from OperatorLog t where 1=1 ");
			// There is no space after 1=1, but every condition in whereSql begins with a space, so
			// the joined count query stays well formed.
			StringBuffer countSql = new StringBuffer(" select count(*) from OperatorLog t where 1=1");
			StringBuffer whereSql = new StringBuffer();
			
			if(qryvo.getOperatorName() != null && !"".equals(qryvo.getOperatorName().trim()))
				whereSql.append(" and operatorInfo.operatorName like '%").append(qryvo.getOperatorName().trim().replace("'", "''")).append("%'");
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim()))
				whereSql.append(" and opTime>='").append(qryvo.getBeginTime().trim().replace("'", "''")).append("'");
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim()))
				whereSql.append(" and opTime<='").append(qryvo.getEndTime().trim().replace("'", "''")).append("'");
			if(qryvo.getOpType() != null && qryvo.getOpType() > 0)
				whereSql.append(" and opType=").append(qryvo.getOpType());
				
			// The count runs only on the first request of a paged search; otherwise totalNum stays
			// 0.
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			// Example: name "ab" and opType 2 add " and operatorInfo.operatorName like '%ab%' and
			// opType=2" before " order by logId desc".
			String qrySqlStr = qrySql.append(whereSql).append(" order by logId desc").toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			
			List list = null;
			if(qryvo.getIsNeedPage()) {
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			} else {
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			
			// No rows yields a null map rather than an empty one.
			if(list != null && !list.isEmpty()) {
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryOpLog of OperatorLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryOpLog of OperatorLogDaoImpl:", e);
		}
		
		return map;
	}

	/**
	 *查询操作员操作记录
	 */
	@Override
	public OperatorLogVO getOpLog(int logId) throws DAOException {
		
		// logId is not validated; an id with no entry returns null.
		logger.debug("enter into getOpLog of OperatorLogDaoImpl");
		
		OperatorLogVO vo = null;
		try {
			OperatorLog pojo = (OperatorLog)baseHibernateDao.get(OperatorLog.class, logId);
			if(pojo != null)
				vo = pojo.convertVO();
		} catch (RuntimeException e) {
			logger.error("RuntimeException in getOpLog of OperatorLogDaoImpl:", e);
			throw new DAOException("RuntimeException in getOpLog of OperatorLogDaoImpl:", e);
		}
		
		return vo;
	}

	/**
	 *修改操作员操作记录 
	 */
	@Override
	public void updOpLog(OperatorLogVO vo) throws DAOException {
	
		logger.debug("enter into updOpLog of OperatorLogDaoImpl");
		if(vo == null) {
			logger.error("parameter is null in updOpLog of OperatorLogDaoImpl");
			throw new DAOException("parameter is null in updOpLog of OperatorLogDaoImpl");
		}
		
		try {
			// A fresh entity built from the VO is updated; this method returns nothing, so failure
			// shows only as DAOException.
			OperatorLog pojo = new OperatorLog(vo);
			baseHibernateDao.update(pojo);
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in updOpLog of OperatorLogDaoImpl:", e);
			throw new DAOException("RuntimeException in updOpLog of OperatorLogDaoImpl:", e);
		}
	}
	
	/**
	 * Converts each entity with convertVO in list order; null or empty input returns null.
	 */
	private List<OperatorLogVO> copy(List<OperatorLog> list) {
		
		if(list != null && !list.isEmpty()) {
			List<OperatorLogVO> volist = new ArrayList<OperatorLogVO>();
			for(OperatorLog pojo : list) {
				volist.add(pojo.convertVO());
			}
			return volist;
		}
			
		return null;
	}

	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}
	
	
}
