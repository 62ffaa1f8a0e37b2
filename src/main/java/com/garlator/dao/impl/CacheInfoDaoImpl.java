/*
 * Stores, reads, updates and deletes cache records in the CACHE_INFO table. Inserts, deletes and
 * filtered listing use the JDBC helper with bound parameters. Lookup by id and full-record update
 * go through the Hibernate helper. Every public method turns failures into DAOException, and the
 * write methods return a ResultVO whose code is success only when the statement ran.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.util.DateFormater;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.ICacheInfoDao;
import com.garlator.pojo.CacheInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CacheInfoVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class CacheInfoDaoImpl implements ICacheInfoDao {
	private Logger logger = Logger.getLogger(CacheInfoDaoImpl.class);
	
	private BaseJdbcDao baseJdbcDao;
	
	private BaseHibernateDao baseHibernateDao;
	
	@Override
	public ResultVO add(CacheInfoVO vo) throws DAOException {
		logger.debug("enter into add of CacheInfoDaoImpl");
		if(vo == null) {
			logger.error("parameter is null in add of CacheInfoDaoImpl");
			throw new DAOException("parameter is null in add of CacheInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// The six arguments are bound in column order (id, code, start, end, type, param), so
			// args must follow the column list.
			String insertSql = "INSERT INTO CACHE_INFO(CACHE_ID,CACHE_CODE,START_TIME,END_TIME,CACHE_TYPE,PARAM) "
				+ "values(?,?,?,?,?,?)";
			Object[] args = new Object[6];
			args[0] = vo.getCacheId();
			args[1] = vo.getCacheCode();
			args[2] = vo.getStartTime();
			args[3] = vo.getEndTime();
			args[4] = vo.getCacheType();
			args[5] = vo.getParam();
			// The integer returned by baseJdbcDao.update is reported as the pk.
			Integer id = baseJdbcDao.update(insertSql, args);
			res.setResultCode(Constant.RESULT_SUCCESS);
			res.setPk(id);
			logger.debug(new StringBuilder("add success: id = ").append(id).toString());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of CacheInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in add of CacheInfoDaoImpl:",e);
		}
		return res;
	}

	@Override
	public CacheInfoVO queryById(String cacheId) throws DAOException {
		logger.debug("enter into findById of CacheInfoDaoImpl");
		try {
			// Looks up the record by its string key; if there is no row, the method returns null.
			CacheInfo pojo = (CacheInfo) baseHibernateDao.get(CacheInfo.class,cacheId);
			if(pojo == null){
				return null;
			}
			
			return pojo.convertVO();
		} catch (Exception e) {
			logger.error("Exception in queryById of CacheInfoDaoImpl:",e);
			throw new DAOException("Exception in queryById of CacheInfoDaoImpl:",e);
		}
	}

	@Override
	public ResultVO update(CacheInfoVO vo) throws DAOException {
		logger.debug("enter into update of CacheInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is error");
		    throw new DAOException("parameter is error");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Runs clear, then update, then flush: earlier session state is dropped before the new
			// CacheInfo built from the VO is attached, and the change is flushed before success is
			// set.
			baseHibernateDao.clear();
			baseHibernateDao.update(new CacheInfo(vo));
			baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update cache success");
		} catch (Exception e) {
			logger.error("update failed", e);
			// The cause is only logged here; the thrown DAOException carries a message and no
			// cause.
			throw new DAOException("update error");
		}
		return res;
	}

	@Override
	public List<CacheInfoVO> qryByProperty(CacheInfoVO qryvo) throws DAOException {
		logger.debug("enter into qryByProperty of CacheInfoDaoImpl");
		if (qryvo == null) {
			logger
					.error("parameter is null in findOneByCondition of CacheInfoDaoImpl");
			throw new DAOException(
					"parameter is null in findOneByCondition of CacheInfoDaoImpl");
		}
		List<CacheInfoVO> cacheInfoVOs = null;
		CacheInfoVO cacheVO = null;
		try {
			StringBuffer sqlBuf = new StringBuffer("select CACHE_ID,CACHE_CODE,START_TIME,END_TIME,CACHE_TYPE,PARAM " +
					"from cache_info where 1=1");
			 
			// The filter values are joined with '&' and split back into a String array, so every
			// value, including the type and the formatted end time, is bound as a string. For
			// example, type 2 and code "A" give "2&A&", which splits into ["2","A"] because split
			// drops the trailing empty piece.
			String[] args =new String[0];
			String paramstr = "";
			// A cache type of 0 is treated as no type filter.
			if (qryvo.getCacheType() != null&& qryvo.getCacheType() != 0) {
				sqlBuf.append(" and cache_type=? ");
				paramstr = paramstr + qryvo.getCacheType() + "&";
			}
			if (qryvo.getCacheCode() != null
					&& !qryvo.getCacheCode().trim().equals("")) {
				sqlBuf.append(" and cache_code=? ");
				paramstr = paramstr + qryvo.getCacheCode() + "&";
			}
			if (qryvo.getCacheId() != null
					&& !qryvo.getCacheId().trim().equals("")) {
				sqlBuf.append(" and cache_id=? ");
				paramstr = paramstr + qryvo.getCacheId() + "&";
			}
			// The end time is formatted as yyyy-MM-dd HH:mm:ss and matches only rows whose
			// end_time is strictly earlier.
			if (qryvo.getEndTime() != null && !qryvo.getEndTime().equals("")) {
				sqlBuf.append(" and end_time < ?");
				paramstr = paramstr + DateFormater.dateToString("yyyy-MM-dd HH:mm:ss", qryvo.getEndTime()) + "&";
			}
			List<Map> tempList;
			// With no filters, the query runs without arguments and returns every row.
			if (paramstr.equals("")) {
				tempList = baseJdbcDao.queryForList(sqlBuf.toString());
			} else {
				args = paramstr.split("&");
				tempList = baseJdbcDao.queryForList(sqlBuf.toString(), args);
			}
			// The list stays null when no rows match, so callers must handle null rather than an
			// empty list.
			if (tempList != null && !tempList.isEmpty()) {
				cacheInfoVOs = new ArrayList<CacheInfoVO>();
				
				for(int i = 0; i < tempList.size();i++){
					Map map = tempList.get(i);
					cacheVO = new CacheInfoVO();
					
					cacheVO.setCacheCode(map.get("CACHE_CODE") == null ? null :(String)(map.get("cache_code")));
					cacheVO.setCacheId(map.get("CACHE_ID") == null?null: (String)(map.get("cache_id")));
					cacheVO.setStartTime(map.get("START_TIME") == null ? null :(Date)(map.get("start_time")));
					cacheVO.setEndTime(map.get("END_TIME") == null?null : (Date)(map.get("end_time")));
					cacheVO.setParam(map.get("PARAM") == null ? null :(String)(map.get("param")));
					cacheVO.setCacheType(map.get("CACHE_TYPE") == null ? null :(Integer)(map.get("cache_type")));
					cacheInfoVOs.add(cacheVO);
				}
			}
			tempList.clear();
		}catch(RuntimeException e){
			logger.error("RuntimeException in findOneByCondition of OperatorInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findOneByCondition of OperatorInfoDaoImpl:",e);
		}
		return cacheInfoVOs;
	}
		
	@Override
	public ResultVO del(String cacheId) throws DAOException {
		logger.debug("enter into del of CacheInfoDaoImpl");
		if(cacheId == null) {
			logger.error("parameter is null in del of CacheInfoDaoImpl");
			throw new DAOException("parameter is null in del of CacheInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Deletes the single row whose CACHE_ID equals the argument; the value returned by
			// update is reported as the pk.
			String insertSql = "DELETE from CACHE_INFO where CACHE_ID = ?";
			Object[] args = new Object[1];
			args[0] = cacheId;
			Integer id = baseJdbcDao.update(insertSql, args);
			res.setResultCode(Constant.RESULT_SUCCESS);
			res.setPk(id);
			logger.debug(new StringBuilder("del success: id = ").append(id).toString());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in del of CacheInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in del of CacheInfoDaoImpl:",e);
		}
		return res;
	}

	@Override
	public ResultVO delByCondition(CacheInfoVO vo) throws DAOException {
		logger.debug("enter into delByCondition of CacheInfoDaoImpl");
		if(vo == null) {
			logger.error("parameter is null in delByCondition of CacheInfoDaoImpl");
			throw new DAOException("parameter is null in delByCondition of CacheInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Each non-empty field adds an AND condition, with id, code and param bound as
			// parameters. If no field is set, the statement is just "where 1=1" and deletes every
			// row in CACHE_INFO.
			StringBuffer insertSql = new StringBuffer(
					"DELETE from CACHE_INFO where 1=1");
			List<Object> params = new ArrayList<Object>();
			if(vo.getCacheId()!=null &&!vo.getCacheId().equals("")){
				insertSql.append(" and CACHE_ID = ?");
				params.add(vo.getCacheId());
				
			}
			if(vo.getCacheCode()!=null &&!vo.getCacheCode().equals("")){
				insertSql.append(" and CACHE_CODE = ?");
				params.add(vo.getCacheCode());
				
			}
			if(vo.getParam()!=null &&!vo.getParam().equals("")){
				insertSql.append(" and PARAM = ?");
				params.add(vo.getParam());
				
			}
			// The cache type is an Integer and only values above 0 are used, so it is appended
			// directly as a number rather than bound.
			if(vo.getCacheType()!=null &&vo.getCacheType()>0){
				insertSql.append(" and CACHE_TYPE =").append(vo.getCacheType());
			}
			
			baseJdbcDao.update(insertSql.toString(), params.toArray());
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("delByCondition success");
		} catch (RuntimeException e) {
			logger.error("RuntimeException in delByCondition of CacheInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in delByCondition of CacheInfoDaoImpl:",e);
		}
		return res;
	}

	
	/**
	 * The getters and setters exist for injecting the JDBC and Hibernate helpers.
	 */
	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

}
