/*
 * Data access for charging statistics records. Queries build HQL from optional filters and can
 * page their results. Inserts and updates turn the value object into an entity through its
 * constructor and save it through Hibernate, and delete runs plain SQL through JDBC. Entities read
 * back are turned into value objects by copy. Both DAO collaborators come in through setters and
 * must be set before any method runs. Each public method logs a RuntimeException and rethrows it
 * as a DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IIdpChargingStatisticsInfoDao;
import com.garlator.pojo.IdpChargingStatisticsInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IdpChargingStatisticsInfoVO;
import com.garlator.vo.qryvo.IdpChargingStatisticsQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IdpChargingStatisticsInfoImpl implements
		IIdpChargingStatisticsInfoDao {
	private Logger logger = Logger.getLogger(IdpChargingStatisticsInfoImpl.class);
	/**
	 * Used for the HQL count and list queries and for the entity save, flush and update.
	 */
	private BaseHibernateDao baseHibernateDao;
	/**
	 * Used only by del, which runs a native SQL DELETE.
	 */
	private BaseJdbcDao baseJdbcDao;

	@Override
	public Map qryList(IdpChargingStatisticsQryVO qryvo) throws DAOException {
		logger.debug("enter into qryList of IdpChargingStatisticsInfoImpl");
		if(qryvo == null){
			logger.error("parameter is null in qryList of IdpChargingStatisticsInfoImpl");
			throw new DAOException("parameter is null qryList of IdpChargingStatisticsInfoImpl");
		}
		Map map = null;
		int totalNum = 0;
		try {
			StringBuffer qrySql = new StringBuffer(" from IdpChargingStatisticsInfo t ");
			StringBuffer countSql = new StringBuffer(" select count(*) from IdpChargingStatisticsInfo t ");
			// Starting with "1=1" lets each filter begin with " and" whichever filters are
			// present. With appId 5 and the other filters null or zero, the clause becomes " where
			// 1=1  and t.appInfo.appId=5".
			StringBuffer whereSql = new StringBuffer(" where 1=1 ");
			
			if(qryvo.getAppId()!=null&&qryvo.getAppId()>0)
				whereSql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
			if(qryvo.getAuthType()!=null&&qryvo.getAuthType()>0)
				whereSql.append(" and t.authType=").append(qryvo.getAuthType());
			if(qryvo.getIsCharging()!=null&&qryvo.getIsCharging()>0)
				whereSql.append(" and t.isCharging=").append(qryvo.getIsCharging());
			
			// The count runs only for the first page of a paged query. Later pages and unpaged
			// queries report totalNum 0, so callers must keep the total from the first page.
			if (qryvo.getIsFirst()&&qryvo.getIsNeedPage()){
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			// Rows are ordered by id, newest first, so paging stays stable between calls.
			String qrySqlStr = qrySql.append(whereSql).append(" order by t.idpStatisticsId desc").toString();
			logger.debug("qrySqlStr = "  + qrySqlStr);
			List list = null;
			if(qryvo.getIsNeedPage()){
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			
			// An empty result yields null rather than an empty map, so callers must check for
			// null.
			if(list != null && list.size()>0){
				map = new HashMap();
				map.put("list", this.copy(list));
				map.put("totalNum", totalNum);
			}
			
			return map;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in qryList of IdpChargingStatisticsInfoImpl:",e);
			throw new DAOException("RuntimeException in qryList of IdpChargingStatisticsInfoImpl:",e);
		}
	}
	

	@Override
	public ResultVO add(IdpChargingStatisticsInfoVO vo) throws DAOException {
		logger.debug("enter into add of IdpChargingStatisticsInfoImpl");
		if(vo == null){
			logger.error("parameter is null in add of IdpChargingStatisticsInfoImpl");
			throw new DAOException("parameter is null in add of IdpChargingStatisticsInfoImpl");
		}
		ResultVO res = new ResultVO();
		// Code 1 is set only after save and flush both succeed. Any failure throws instead of
		// returning this result.
		res.setResultCode(2);
		try {
			IdpChargingStatisticsInfo pojo = new IdpChargingStatisticsInfo(vo);
			// The identifier that save returns is converted to an int primary key.
			int id = Integer.valueOf(baseHibernateDao.save(pojo));
			// Flushing sends the insert now, so database errors surface inside this try and become
			// a DAOException.
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(1);
			logger.debug("add IdpChargingStatisticsInfo success: id = "+id);
			return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of IdpChargingStatisticsInfoImpl:",e);
			throw new DAOException("RuntimeException in add of IdpChargingStatisticsInfoImpl:",e);
		}
	}

	@Override
	public ResultVO update(IdpChargingStatisticsInfoVO vo) throws DAOException {
		logger.debug("enter into update of IdpChargingStatisticsInfoImpl");
		if(vo == null){
			logger.error("parameter is null in update of IdpChargingStatisticsInfoImpl");
			throw new DAOException("parameter is null in update of IdpChargingStatisticsInfoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(2);
		try {
			// The entity is rebuilt from the value object, so its idpStatisticsId decides which
			// row is updated.
			IdpChargingStatisticsInfo pojo = new IdpChargingStatisticsInfo(vo);
			baseHibernateDao.update(pojo);
			res.setResultCode(1);
			logger.debug("update success: id = "+vo.getIdpStatisticsId());
			return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in update of IdpChargingStatisticsInfoImpl:",e);
			throw new DAOException("RuntimeException in update of IdpChargingStatisticsInfoImpl:",e);
		}
	}

	@Override
	public ResultVO del(String id) throws DAOException {
		logger.debug("enter into del of IdpChargingStatisticsInfoImpl");
		if(id == null){
			logger.error("parameter is null in del of IdpChargingStatisticsInfoImpl");
			throw new DAOException("parameter is null in del of IdpChargingStatisticsInfoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(2);
		try {
			String insertSql = "DELETE from IDP_CHARGING_STATISTICS_INFO where IDP_STATISTICS_ID = ?"; 
			Object[] args = new Object[]{id};
			// The id is passed as a bound parameter, not concatenated into the SQL.
			Integer primaryId = baseJdbcDao.update(insertSql, args);
			
			res.setResultCode(1);
			// The pk carries whatever baseJdbcDao.update returns, not the id passed in.
			res.setPk(primaryId);
			logger.debug("del success: id = "+primaryId);
			return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in del of IdpChargingStatisticsInfoImpl:",e);
			throw new DAOException("RuntimeException in del of IdpChargingStatisticsInfoImpl:",e);
		}
	}
	/**
	 * Returns null for a null or empty list. qryList calls it only with a non-empty list, and
	 * converts each entity through convertVO in the same order.
	 */
	private List<IdpChargingStatisticsInfoVO> copy(List<IdpChargingStatisticsInfo> list){
		if(list == null || list.isEmpty()){
			return null;
		}
		List<IdpChargingStatisticsInfoVO> volist = new ArrayList<IdpChargingStatisticsInfoVO>();
		for(IdpChargingStatisticsInfo pojo : list){
			volist.add(pojo.convertVO());
		}
		return volist;
	}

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
