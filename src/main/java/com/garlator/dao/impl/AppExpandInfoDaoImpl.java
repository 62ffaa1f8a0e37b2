/*
 * Stores and reads per-application extension records that hold an app id and a tx SDK config
 * value. Inserts use BaseJdbcDao with a raw SQL insert, while lookup by id, update and listing use
 * BaseHibernateDao on the AppExpandInfo entity. Results are turned into AppExpandInfoVO objects
 * through each entity's convertVO. queryForPage returns a map with the converted rows under "list"
 * and a row count under "totalNum", and counts only on the first paged request. Both DAOs are
 * injected through setters and must be set before use; runtime failures are rethrown as
 * DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAppExpandInfoDao;
import com.garlator.pojo.AppExpandInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.qryvo.AuditPushInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**    
 * 应用扩展信息DAO接口实现类
 * 
 * 说明：
 * 应用扩展信息DAO接口实现类
 * 
 * 
 */

public class AppExpandInfoDaoImpl implements IAppExpandInfoDao {

	private Logger logger=Logger.getLogger(AppExpandInfoDaoImpl.class);
	/**
	 * Used by findById, update and queryForPage.
	 */
	private BaseHibernateDao baseHibernateDao;
	/**
	 * Used only by add.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	//2.添加
	@Override
	public ResultVO add(AppExpandInfoVO vo) throws DAOException {
		logger.debug("enter into add of AppExpandInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in add of AppExpandInfoDaoImpl");
			throw new DAOException("parameter is null in add of AppExpandInfoDaoImpl");
		}
		ResultVO res=new ResultVO();
		// The failure code is only a default; any failure throws, so a returned result always
		// reports success.
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// There is no column list, so the two values bind in the table's column order: app id
			// first, then the SDK config.
			String sql="insert into app_expand_info values (?,?)";
			Object[] objects=new Object[2];
			objects[0]=vo.getAppId();
			objects[1]=vo.getTxSdkConfig();
			this.baseJdbcDao.update(sql, objects);	
			res.setResultCode(Constant.RESULT_SUCCESS);
			
		}catch(RuntimeException e){
			logger.error("RuntimeException in add of AuthAuditInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in add of AuthAuditInfoDaoImpl:",e);
		}
		return res;
	}

	//1.根据应用id获取应用扩展信息
	@Override
	public AppExpandInfoVO findById(int id) throws DAOException {
		logger.debug(new StringBuilder("enter into findById of AppExpandInfoDaoImpl: id=").append(id).toString());
		// Zero and negative ids are rejected before any lookup.
		if(id<=0){
			logger.error("parameter is null in findById of AppExpandInfoDaoImpl");
			throw new DAOException("parameter is null in findById of AppExpandInfoDaoImpl");
		}
		AppExpandInfoVO vo=null;
		try{
			// Fetches by primary key; when no row exists vo stays null and null is returned.
			AppExpandInfo pojo=(AppExpandInfo) baseHibernateDao.get(AppExpandInfo.class, id);
			if(pojo!=null){
				vo=pojo.convertVO();
				logger.debug(new StringBuilder("find AuthAuditInfo by id success, id = ").append(vo.getAppId()).toString());
			}
		}catch(RuntimeException e){
			logger.error("RuntimeException in findById of AppExpandInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findById of AppExpandInfoDaoImpl:",e);
		}
		return vo;
	}

	//3.更新应用扩展信息
	@Override
	public ResultVO update(AppExpandInfoVO vo) throws DAOException {
		logger.debug("enter into update of AppExpandInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in update of AppExpandInfoDaoImpl");
			throw new DAOException("parameter is null in update of AppExpandInfoDaoImpl");
		}
		ResultVO res=new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// A fresh entity is built from the VO and handed to update without loading the stored
			// row first, so the row is written from the VO's values.
			AppExpandInfo pojo=new AppExpandInfo(vo);
			this.baseHibernateDao.update(pojo);			
			res.setResultCode(Constant.RESULT_SUCCESS);
		}catch(RuntimeException e){
			logger.error("RuntimeException in update of AppExpandInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in update of AppExpandInfoDaoImpl:",e);
		}
		return res;
	}

	//4.查询审核信息列表
	@Override
	public Map queryForPage(AuditPushInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into queryForPage of AppExpandInfoDaoImpl");
		if(qryvo==null){
			logger.error("parameter is null in queryForPage of AppExpandInfoDaoImpl");
			throw new DAOException("parameter is null queryForPage of AppExpandInfoDaoImpl");
		}
		Map map=null;
		int totalNum=0;
		try{
			StringBuffer qrySql=new StringBuffer(" from AppExpandInfo t ");
			StringBuffer countSql=new StringBuffer(" select count(*) from AppExpandInfo t ");
			// "where 1=1" gives both queries a WHERE clause with no real filter; nothing from
			// qryvo adds conditions here, so all rows are counted and listed.
			StringBuffer whereSql=new StringBuffer(" where 1=1 ");
			String countSqlStr="";
			String qrySqlStr="";
			
			// The count runs only on the first request with paging on; otherwise totalNum stays 0,
			// so a second-page request returns its rows with totalNum 0.
			if (qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				countSqlStr=countSql.append(whereSql).toString();
				logger.debug(new StringBuilder("count sql = ").append(countSqlStr).toString());
				totalNum=this.baseHibernateDao.countByConditions(countSqlStr, null);
			}
			// Rows come back in descending appId order.
			qrySqlStr=qrySql.append(whereSql).append(" order by t.appId desc").toString();
			logger.debug(new StringBuilder("qrySqlStr = ").append(qrySqlStr).toString());
			List list=null;
			// With paging, up to pageSize rows are read starting at beginIndex; without paging,
			// every row is read.
			if(qryvo.getIsNeedPage()){
				list=this.baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list=this.baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// An empty result leaves map null rather than returning an empty map.
			if(list!=null&&list.size()>0){
				map=new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
		}catch(RuntimeException e){
			logger.error("RuntimeException in queryForPage of AuthAuditInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in queryForPage of AuthAuditInfoDaoImpl:",e);
		}
		return map;
	}
	
	/**
	 * List<AppExpandInfo> --> List<AppExpandInfoVO>
	 */
	private List<AppExpandInfoVO> copy(List<AppExpandInfo> list){
		// Returns null for an empty input, matching the null-for-empty convention of the callers.
		if(list==null||list.isEmpty()){
			return null;
		}
		List<AppExpandInfoVO> volist=new ArrayList<AppExpandInfoVO>();
		for(AppExpandInfo pojo:list){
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
