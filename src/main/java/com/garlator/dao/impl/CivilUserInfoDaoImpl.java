/*
 * Persists and queries natural-person user records through the injected Hibernate helper,
 * converting each CivilUserInfo entity to a CivilUserInfoVO on the way out. add and update write
 * one entity and flush at once. qryByProperty and qryList assemble HQL from whichever fields of
 * the query object are filled, and qryList also counts and pages. Null arguments are rejected with
 * DAOException, and other failures are logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.ICivilUserInfoDao;
import com.garlator.pojo.CivilUserInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 自然人用户信息Dao
 */
public class CivilUserInfoDaoImpl implements ICivilUserInfoDao {
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(CivilUserInfoDaoImpl.class); 		
	
	/**
	 * spring hibernate Dao
	 */
	private BaseHibernateDao baseHibernateDao;
	
	/**
	 * 用于运行SQL的类
	 */
	private BaseJdbcDao baseJdbcDao;

	/**
	 * 根据主键Id查询自然人用户信息
	 */	
	@Override
	public CivilUserInfoVO queryById(int userid) throws DAOException {
		logger.debug("enter into findById of UserInfoDaoImple");
		try {			
			// get returns null for an unknown id, and that null is passed straight back.
			CivilUserInfo pojo=(CivilUserInfo) baseHibernateDao.get(CivilUserInfo.class, userid);			
			if(pojo==null){
				return null;
			}else{				
				return pojo.convertVO();
			}			
		} catch (Exception ex) {
			logger.error("Exception in queryById of UserInfoDaoImple:", ex);
			throw new DAOException("Exception in queryById of UserInfoDaoImple:", ex);
		}
	}

	/**
	 * 插入自然人用户信息
	 */
	@Override
	public ResultVO add(CivilUserInfoVO vo) throws DAOException {		
		logger.debug("enter into add of CivilUserInfoDaoImpl");
		// A null VO is rejected before any session call is made.
		if(vo==null){
			logger.error("parameter is error");
			throw new DAOException("parameter is error");
		}		
		// The id card must be non-null here; a lower-case x is upper-cased before saving, for
		// example 12345x becomes 12345X.
		if(vo.getIdcard().contains("x")){
			vo.setIdcard(vo.getIdcard().toUpperCase());//替换字符为大写			
		}
		
		// The result starts as failure and turns to success only after save and flush return.
		ResultVO res=new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			CivilUserInfo pojo=new CivilUserInfo(vo);
			int id=baseHibernateDao.save(pojo);
			// Flushing right after save sends the insert now, so a database error is raised inside
			// this try and wrapped as DAOException.
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add CivilUserInfo success, civilUserId == " + pojo.getCivilUserId());
		} catch (Exception ex) {
			logger.error("Exception in add of CivilUserInfoDaoImpl:", ex);
			throw new DAOException("Exception in add of CivilUserInfoDaoImpl:", ex);
		}		
		return res;
	}

	/**
	 * 更新自然人用户信息
	 */
	@Override
	public ResultVO update(CivilUserInfoVO vo) throws DAOException {		
		logger.debug("enter into update of CivilUserInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is error");
			throw new DAOException("parameter is error");
		}	
		
		ResultVO res=new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {		
			// The session is cleared first so an instance of the same row loaded earlier does not
			// clash with the new detached instance passed to update; the flush then writes the
			// change immediately.
			baseHibernateDao.clear();
			baseHibernateDao.update(new CivilUserInfo(vo));			
			baseHibernateDao.flush();			
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update CivilUserInfo success");			
		} catch (Exception ex) {
			logger.error("update failed", ex);
			throw new DAOException("update error");
		}			
		return res;
	}

	/**
	 * 按属性查询自然人用户信息
	 */
	@Override
	public List<CivilUserInfoVO> qryByProperty(CivilUserInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into CivilUserInfo of CivilUserInfoDaoImpl");
		// A null query object is rejected rather than treated as no filter.
		if (qryvo == null) {
			logger.error("parameter is null in queryOpLog of CivilUserInfoDaoImpl");
			throw new DAOException("parameter is null in queryOpLog of CivilUserInfoDaoImpl");
		}		
		List<CivilUserInfoVO> civilList=null;	
		try {			
			StringBuffer qrySql=new StringBuffer(" from CivilUserInfo t where 1=1 ");//拼接查询SQL
			StringBuffer whereSql=new StringBuffer();//拼接where
			
			// Numeric filters apply only when present and not negative, so a negative id means no
			// filter on that field.
			if (qryvo.getCivilUserId() != null&&qryvo.getCivilUserId()>=0) {
				whereSql.append(" and civilUserId =").append(qryvo.getCivilUserId());
			}			
			if(qryvo.getIdcard() != null && !"".equals(qryvo.getIdcard().trim())){
				// An id card containing X in either case matches both spellings; for example 11x
				// yields idcard = '11X' or idcard = '11x', grouped in parentheses so the or stays
				// inside this one condition.
				if(qryvo.getIdcard().contains("X")||qryvo.getIdcard().contains("x")){
					whereSql.append(" and (idcard = '").append(qryvo.getIdcard().toUpperCase().replace("'", "''")+"'");
					whereSql.append(" or idcard = '").append(qryvo.getIdcard().toLowerCase().replace("'", "''")+"')");
				}else{
					whereSql.append(" and idcard = '").append(qryvo.getIdcard().replace("'", "''")+"'");
				}
			}
			
			// Mobile and name are matched exactly with quotes doubled; values that are blank after
			// trimming are skipped.
			if(qryvo.getMobile() != null && !"".equals(qryvo.getMobile().trim())){
				whereSql.append(" and mobile = '").append(qryvo.getMobile().replace("'", "''")+"'");
			}
			if(qryvo.getName() != null && !"".equals(qryvo.getName().trim())){
				whereSql.append(" and name= '").append(qryvo.getName().replace("'", "''")+"'");
			}
			if (qryvo.getUserId() != null&&qryvo.getUserId()>=0) {
				whereSql.append(" and userId =").append(qryvo.getUserId());
			}
			if (qryvo.getIsAuthPass() != null) {
				whereSql.append(" and isAuthPass =").append(qryvo.getIsAuthPass());
			}
			// Time bounds are compared against quoted string literals and are inclusive on both
			// ends.
			if (qryvo.getStartTime() != null && !"".equals(qryvo.getStartTime())) {
				whereSql.append(" and createTime>='").append(qryvo.getStartTime().replace("'", "''")).append("'");
			}
			if (qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime())) {
				whereSql.append(" and createTime<='").append(qryvo.getEndTime().replace("'", "''")).append("'");
			}
			if (qryvo.getAffairsno() != null && !"".equals(qryvo.getAffairsno())) {
				// affairsno goes through toHqlLiteral, so a purely numeric value is compared as a
				// number and anything else as a quoted string.
				whereSql.append(" and affairno =").append(toHqlLiteral(String.valueOf(qryvo.getAffairsno())));
			}
			// synStatus is used only when greater than zero, so 0 means no filter.
			if(qryvo.getSynStatus() != null && qryvo.getSynStatus() > 0) {
				whereSql.append(" and synStatus = ").append(qryvo.getSynStatus());
			}			
			
			// No order by is added here, so row order is left to the database.
			String qrySqlStr=qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			List list=null;				
			list=baseHibernateDao.listAllByConditions(qrySqlStr);				
			if(list!=null&&!list.isEmpty()){				
				// null is returned when nothing matches.
				civilList=this.copy(list);;				
			}			
			return civilList;
		} catch (RuntimeException re) {
			logger.error("RuntimeException in qryByProperty of CivilUserInfoDaoImpl:",re);
			throw new DAOException("RuntimeException in qryByProperty of CivilUserInfoDaoImpl:",re);
		}
	}
	
	/**
	 * 分页查询自然人用户信息
	 */	
	@Override
	public Map qryList(CivilUserInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into qryList of UserInfoDAOImple");
		if(qryvo==null){
			logger.error("parameter is error");
			throw new DAOException("parameter is error");
		}
		Map map = null;
		int totalNum = 0;
		try {
			StringBuffer qrySql = new StringBuffer(" from CivilUserInfo t where 1=1 ");//拼接查询SQL
			StringBuffer countSql = new StringBuffer(" select count(*) from CivilUserInfo t where 1=1 ");//拼接count语句
			StringBuffer whereSql = new StringBuffer();//拼接where
			
			if (qryvo.getCivilUserId() != null&&qryvo.getCivilUserId()>=0) {
				whereSql.append(" and civilUserId =").append(qryvo.getCivilUserId());
			}
			if(qryvo.getName() != null && !"".equals(qryvo.getName().trim())){
				whereSql.append(" and name= '").append(qryvo.getName().replace("'", "''")+"'");
			}
			if(qryvo.getIdcard() != null && !"".equals(qryvo.getIdcard().trim())) {
				if(qryvo.getIdcard().contains("X")||qryvo.getIdcard().contains("x")){
					whereSql.append(" and (idcard = '").append(qryvo.getIdcard().toUpperCase().replace("'", "''")+"'");
					whereSql.append(" or idcard = '").append(qryvo.getIdcard().toLowerCase().replace("'", "''")+"')");
				}else{
					whereSql.append(" and idcard = '").append(qryvo.getIdcard().replace("'", "''")+"'");
				}
			}
			if(qryvo.getBitZonel() != null && qryvo.getBitZonel()>=0) {
				whereSql.append(" and bitZonel = '").append(qryvo.getBitZonel()+"'");
			}
			if(qryvo.getSynStatus() != null && qryvo.getSynStatus() > 0) {
				whereSql.append(" and synStatus = ").append(qryvo.getSynStatus());
			}			
			if (qryvo.getCertType() != null&&qryvo.getCertType()>=0) {
				whereSql.append(" and certType =").append(qryvo.getCertType());
			}
			// Day values get a start-of-day time appended for the lower bound and an end-of-day
			// time for the upper bound, so both end days are fully included; the t alias qualifies
			// createTime and updateTime.
			if(qryvo.getStartTime() != null && !"".equals(qryvo.getStartTime().trim())){
				whereSql.append(" and t.createTime>='").append(qryvo.getStartTime().replace("'", "''")+" 00:00:00' ");
			}
			if (qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())) {				
				whereSql.append(" and t.createTime<='").append(qryvo.getEndTime().replace("'", "''")+" 23:59:59' ");
			}
			if(qryvo.getStartTime1() != null && !"".equals(qryvo.getStartTime1().trim())){
				whereSql.append(" and t.updateTime>='").append(qryvo.getStartTime1().replace("'", "''")+" 00:00:00' ");
			}
			if (qryvo.getEndTime1() != null && !"".equals(qryvo.getEndTime1().trim())) {				
				whereSql.append(" and t.updateTime<='").append(qryvo.getEndTime1().replace("'", "''")+" 23:59:59' ");
			}
						
			// The total is counted only on the first paged request and stays 0 otherwise; the
			// count reuses the same whereSql so it matches the listed rows.
			if (qryvo.getIsFirst() && qryvo.getIsNeedPage()) {//是否首次查询
				String countSqlStr = countSql.append(whereSql).toString();//拼接countSql
				logger.debug("count sql = " + countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);//countSql统计符合查询条件的条数（首次查询才进行）
			}
			
			// Sort order follows the first filled time filter: a create-time bound sorts by
			// createTime, otherwise an update-time bound sorts by updateTime, otherwise rows come
			// highest civilUserId first.
			String qrySqlStr="";
			if(qryvo.getStartTime() != null && !"".equals(qryvo.getStartTime().trim())){	
				qrySqlStr=qrySql.append(whereSql).append(" order by createTime desc").toString();
			}else if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySqlStr=qrySql.append(whereSql).append(" order by createTime desc").toString();
			}else if(qryvo.getStartTime1() != null && !"".equals(qryvo.getStartTime1().trim())){
				qrySqlStr=qrySql.append(whereSql).append(" order by updateTime desc").toString();
			}else if(qryvo.getEndTime1() != null && !"".equals(qryvo.getEndTime1().trim())){
				qrySqlStr=qrySql.append(whereSql).append(" order by updateTime desc").toString();
			}else{
				qrySqlStr=qrySql.append(whereSql).append(" order by civilUserId desc").toString();
			}
			logger.debug("qrySqlStr = " + qrySqlStr);
						
			List list=null;
			// Without paging, every matching row is listed and totalNum stays 0.
			if (qryvo.getIsNeedPage()) {
				list=baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			} else {
				list=baseHibernateDao.listAllByConditions(qrySqlStr);		
			}
			// An empty result gives a null map, not a map with an empty list.
			if(list != null && !list.isEmpty()) {			
				map = new HashMap();
				map.put("list", this.copy(list));
				map.put("totalNum", totalNum);				
			}			
			return map;
		} catch (Exception ex) {
			logger.error("qryList failed",ex);
			throw new DAOException("qryList error");
		}		
	}

	/**
	 * 将查询值转换为HQL字面量：整数原样使用，其它值按字符串处理
	 * @param value 查询值
	 * @return HQL字面量
	 */
	private static String toHqlLiteral(String value) {
		// Only an optional minus sign followed by digits passes through unquoted; for example -42
		// stays -42, while 4a becomes '4a' and O'Neil becomes 'O''Neil'.
		if (value.matches("-?\\d+")) {
			return value;
		}
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * 转换POJO为VO
	 * @param list POJO链表
	 * @return VO链表
	 */
	private List<CivilUserInfoVO> copy(List<CivilUserInfo> list) {
		// Returns null for null or empty input, matching the null results of the queries.
		if(list==null||list.isEmpty()){//判断信息链表
			return null;
		}
		List<CivilUserInfoVO> volist=new ArrayList<CivilUserInfoVO>();//自然人用户信息链表		
		for(CivilUserInfo pojo:list){//遍历链表
			volist.add(pojo.convertVO());//添加至VO链表
		}		
		return volist;
	}

	/**
	 * 获取spring hibernate Dao
	 * @return hibernate Dao
	 */
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	/**
	 * 设置spring hibernate Dao
	 * @param baseHibernateDao hibernate Dao
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;		
	}
	
	/**
	 * 获取baseJdbcDao
	 * @return baseJdbcDao
	 */
	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * 设置baseJdbcDao
	 * @param baseJdbcDao baseJdbcDao
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}					
}
