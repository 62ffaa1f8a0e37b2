/*
 * Manages the IP addresses bound to applications, stored as AppIp entities that link to an
 * application through appInfo. Adding, deleting by id, paged listing and existence checks use
 * BaseHibernateDao with HQL built from the caller's values. getIpsByAppIdJdbc reads plain IP
 * strings through BaseJdbcDao with SQL. queryForPage builds one shared set of conditions that
 * feeds both the optional count and the row query, and returns AppIpVO rows under "list" with the
 * count under "totalNum". isExistByProperty checks the property name with isPropertyPath before
 * placing it in the query text, and runtime failures are rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAppIpDao;
import com.garlator.pojo.AppIp;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppIpVO;
import com.garlator.vo.qryvo.AppIpQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 应用绑定ip数据访问DAO类 
 * 
 * 说明：
 * 应用绑定ip数据访问DAO类
 *  
 */

public class AppIpDaoImpl implements IAppIpDao {

	private Logger logger=Logger.getLogger(AppIpDaoImpl.class);
	private BaseHibernateDao baseHibernateDao;
	/**
	 * Used only by getIpsByAppIdJdbc.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	//1.添加
	@Override
	public ResultVO add(AppIpVO vo) throws DAOException {
		logger.debug("enter into add of AppIpDaoImpl");
		if(vo==null){
			logger.error("parameter is null in add of AppIpDaoImpl");
			throw new DAOException("parameter is null in add of AppIpDaoImpl");
		}
		ResultVO res=new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			AppIp pojo=new AppIp(vo);
			// save returns the generated key, which reaches the caller through the result's pk.
			int id=this.baseHibernateDao.save(pojo);		
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug(new StringBuilder("add AppIp success: id = ").append(id).toString());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of AppIpDaoImpl:",e);
			throw new DAOException("RuntimeException in add of AppIpDaoImpl:",e);
		}
		return res;
	}

	//2.根据id删除
	@Override
	public ResultVO delById(int id) throws DAOException {
		logger.debug(new StringBuilder("enter into delById of AppIpDaoImpl: id=").append(id).toString());
		// Ids of zero or below are rejected before any delete is attempted.
		if(id<=0){
			logger.error("parameter is null in delById of AppIpDaoImpl");
			throw new DAOException("parameter is null in delById of AppIpDaoImpl");
		}
		ResultVO res=new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);	
		
		try {

			this.baseHibernateDao.delete(AppIp.class, id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug(new StringBuilder("del AppIp success: id = ").append(id).toString());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in delById of AppIpDaoImpl:",e);
			throw new DAOException("RuntimeException in delById of AppIpDaoImpl:",e);
		}
		return res;
	}

	//3.分页查询
	@Override
	public Map queryForPage(AppIpQryVO qryvo) throws DAOException {
		logger.debug("enter into queryForPage of AppIpDaoImpl");
		if(qryvo==null){
			logger.error("parameter is null in queryForPage of AppIpDaoImpl");
			throw new DAOException("parameter is null queryForPage of AppIpDaoImpl");
		}
		Map map=null;
		int totalNum=0;
		try {
			StringBuffer qrySql=new StringBuffer(" from AppIp t where 1=1 ");
			StringBuffer countSql=new StringBuffer(" select count(*) from AppIp t where 1=1 ");
			// Filled once and then appended to both queries; appending a StringBuffer copies its
			// text, so the count and the list use identical conditions. The fixed "where 1=1" lets
			// each condition start with " and".
			StringBuffer whereSql=new StringBuffer();
			String countSqlStr="";
			String qrySqlStr="";
			
			// A null or non-positive appId adds no filter; appId 7 adds " and t.appInfo.appId=7".
			if(qryvo.getAppId()!=null&&qryvo.getAppId().intValue()>0)
				whereSql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
			// quotes are doubled so the value stays inside the string literal
			if(qryvo.getIp()!=null&&!"".equals(qryvo.getIp()))
				whereSql.append(" and t.ip='").append(qryvo.getIp().replace("'", "''")).append("'");
			
			// Counting happens only on the first paged request; later pages and unpaged queries
			// get totalNum 0.
			if (qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				countSqlStr=countSql.append(whereSql).toString();
				logger.debug(new StringBuilder("count sql = ").append(countSqlStr).toString());
				totalNum=this.baseHibernateDao.countByConditions(countSqlStr, null);
			}			
			// Rows are ordered by descending ipId.
			qrySqlStr=qrySql.append(whereSql).append(" order by ipId desc").toString();
			logger.debug(new StringBuilder("qrySqlStr = ").append(qrySqlStr).toString());
			List list=null;
			if(qryvo.getIsNeedPage()){
				list=this.baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list=this.baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// No rows leaves map null instead of an empty map.
			if(list!=null&&!list.isEmpty()){
				map=new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryForPage of AppIpDaoImpl:",e);
			throw new DAOException("RuntimeException in queryForPage of AppIpDaoImpl:",e);
		}
		return map;
	}

	//4.检查某字段的值是否已存在
	@Override
	public boolean isExistByProperty(String property, Object value, int id)throws DAOException {
		logger.debug("enter into isExistByProperty of AppIpDaoImpl");
		// The property name goes straight into the HQL text, so it must be a dotted identifier
		// path; anything else is rejected before the query is built.
		if(property==null||"".equals(property)||!isPropertyPath(property)){
			logger.error("parameter is error in isExistByProperty of AppIpDaoImpl");
			throw new DAOException("parameter is error in isExistByProperty of AppIpDaoImpl");
		}
		try {
			String hsql = new StringBuilder(" from AppIp t where t.").append(property).append("=?").toString();			
			Object param;
			// Integers are bound as they are; any other value, including a Long or null, is bound
			// as its String.valueOf text, so null becomes "null".
			if(value instanceof Integer){
				param=value;
			}else{
				param=String.valueOf(value);
			}
			// A positive id narrows the check to IPs of that application; id is an int, so
			// appending it needs no quoting.
			if(id>0){
				hsql=new StringBuilder(hsql).append(" and t.appInfo.appId =").append(id).toString();
			}
			logger.debug(new StringBuilder("hsql = ").append(hsql).toString());
			
			List list=this.baseHibernateDao.listAllByConditions(hsql, param);
			if(list==null||list.isEmpty()){
				return false;
			}else{
				return true;
			}			
			
		} catch (Exception e) {
			logger.error("RuntimeException in isExistByProperty of AppIpDaoImpl:",e);
			throw new DAOException("RuntimeException in isExistByProperty of AppIpDaoImpl:",e);
		}
	}



	/**
	 * 检查属性名是否为合法的属性路径（如 ip 或 appInfo.appId）
	 */
	private boolean isPropertyPath(String property){
		// The -1 limit keeps trailing empty pieces, so "ip." yields an empty part and is rejected,
		// as is "..ip". For "appInfo.appId" both parts start with a letter and contain only
		// identifier characters, so the result is true; "ip=1" fails on the '='.
		for(String part:property.split("\\.",-1)){
			if(part.length()==0||!Character.isJavaIdentifierStart(part.charAt(0))){
				return false;
			}
			for(int i=1;i<part.length();i++){
				if(!Character.isJavaIdentifierPart(part.charAt(i))){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * List<AppIp> --> List<AppIpVO>
	 */
	private List<AppIpVO> copy(List<AppIp> list){
		if(list==null||list.isEmpty()){
			return null;
		}
		List<AppIpVO> volist=new ArrayList<AppIpVO>();
		for(AppIp pojo:list){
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

	@Override
	public List<String> getIpsByAppIdJdbc(int appId) throws DAOException {
		logger.debug("enter into getIpsByAppIdJdbc of AppIpDaoImpl");
		// Starts empty, so an application with no rows gets an empty list rather than null.
		List<String> ips = new ArrayList<String>();
		try {
			// appId is an int, so only digits and a minus sign can enter the SQL text.
			String sql = new StringBuilder(
					"select IP from APP_IP a where a.APP_ID = ").append(
					appId).toString();
			List list = baseJdbcDao.queryForList(sql);
			for (int i = 0; i < list.size(); i++) {
				// Each row comes back as a map keyed by column name; rows whose IP is null or an
				// empty string are skipped.
				Map map = (Map) list.get(i);
				if (map.get("IP") != null
						&& !"".equals(map.get("IP"))) {
					ips.add(map.get("IP").toString());
				}
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in getIpsByAppIdJdbc of AppIpDaoImpl:",e);
			throw new DAOException("RuntimeException in getIpsByAppIdJdbc of AppIpDaoImpl:",e);
		}
		return ips;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

	
}
