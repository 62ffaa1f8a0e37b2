/*
 * Builds HQL text for authentication log records from the optional filters in a query VO, runs it
 * through baseHibernateDao, and turns the returned entities into VOs through copy. queryMulAuthLog
 * can also run a count query, and it can fetch either one page or every match. add and
 * updMulAuthLog build an entity from a VO and hand it to the Hibernate DAO. Most methods catch
 * RuntimeExceptions and rethrow them as DAOException, so callers deal with one checked type. The
 * collaborators are set through setters and must be in place before any method is called.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IMulAuthLogInfoDao;
import com.garlator.pojo.MulAuthLogInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.qryvo.MulAuthLogInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class MulAuthLogInfoDaoImpl implements IMulAuthLogInfoDao{
	/**
	 * Can be replaced through setLogger.
	 */
	private Logger logger = Logger.getLogger(MulAuthLogInfoDaoImpl.class);
	/**
	 * Every read and write in this class goes through this collaborator.
	 */
	private BaseHibernateDao baseHibernateDao;
	private BaseJdbcDao baseJdbcDao;
	/**
	 * 查询认证记录
	 * @param qryvo
	 * @return
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map queryMulAuthLog(MulAuthLogInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into queryMulAuthLog of MulAuthLogInfoDaoImpl");
		if(qryvo == null){
			logger.error("parameter is null in queryMulAuthLog of MulAuthLogInfoDaoImpl");
			throw new DAOException("parameter is null in queryMulAuthLog of MulAuthLogInfoDaoImpl");
		}
		// Stays null when the query finds no rows, and that null is what the caller receives.
		HashMap map = null;
		int totalNum = 0;
		try{
			//拼装查询语句
			StringBuffer qrySql = new StringBuffer(" from MulAuthLogInfo t where 1=1 ");
			//拼装count语句
			StringBuffer countSql = new StringBuffer(" select count(*) from MulAuthLogInfo t where 1=1 ");
			//拼装where条件部分语句
			StringBuffer whereSql = new StringBuffer();
			// A filter is added only when its value is non-blank after trimming, and the trimmed
			// value is what goes into the query. userName is a substring match, so "li" matches
			// "alice"; the other text filters are exact matches.
			if(qryvo.getUserName() != null && !"".equals(qryvo.getUserName().trim())){
				whereSql.append(" and t.userName like '%").append(escapeSql(qryvo.getUserName().trim())).append("%'");
			}
			if(qryvo.getAppBizsn() != null && !"".equals(qryvo.getAppBizsn().trim())){
				whereSql.append(" and t.appBizsn = '").append(escapeSql(qryvo.getAppBizsn().trim())).append("'");
			}
			if(qryvo.getOwnBizsn() != null && !"".equals(qryvo.getOwnBizsn().trim())){
				whereSql.append(" and t.ownBizsn = '").append(escapeSql(qryvo.getOwnBizsn().trim())).append("'");
			}
			if(qryvo.getPaperNo() != null && !"".equals(qryvo.getPaperNo().trim())){
				whereSql.append(" and t.paperNo = '").append(escapeSql(qryvo.getPaperNo().trim())).append("'");
			}
			if(qryvo.getMobile() != null && !"".equals(qryvo.getMobile().trim())){
				whereSql.append(" and t.mobilePhone = '").append(escapeSql(qryvo.getMobile().trim())).append("'");
			}
			// The value is expected to be a date with no time part, because a time of day is
			// appended to it. beginTime gets 00:00:00 and endTime gets 23:59:59, so both bounds
			// cover their whole day.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.authTime>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() !=null && !"".equals(qryvo.getEndTime().trim()) ){
				whereSql.append(" and t.authTime<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			// Numeric filters are appended without quotes; a null, zero or negative value means no
			// filter is applied.
			if(qryvo.getResult() != null && qryvo.getResult().intValue()>0){
				whereSql.append(" and t.result=").append(qryvo.getResult());
			}
			if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue()>0){
				whereSql.append(" and t.authLogType=").append(qryvo.getAuthType());
			}
			if(qryvo.getAppId() != null && qryvo.getAppId().intValue()>0){
				// appId is matched through the appInfo association rather than through a column on
				// the log itself.
				whereSql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
			}
			
			//有分页且是首次执行,则取总记录数
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				// The count is built before the order-by is appended, so it carries only the where
				// conditions.
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			// Sorts newest first by logId descending.
			whereSql.append(" order by t.logId desc");
			
			String qrySqlStr = qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = "+qrySqlStr);
			List list = null;
			if(qryvo.getIsNeedPage()){		//分页
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			
			// An empty page returns null rather than a map, even when a count was taken, for
			// example a beginIndex past the last row.
			if(list == null || list.isEmpty()){
				return null;
			}
			
			map = new HashMap();
			// Callers read the keys "list" and "totalNum".
			map.put("list", copy(list));
			map.put("totalNum", totalNum);
			
		}catch(RuntimeException e){
			logger.error("RuntimeException in queryMulAuthLog of MulAuthLogInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in queryMulAuthLog of MulAuthLogInfoDaoImpl:",e);
		}
		return map;
	}
	
	/**
	 * 根据属性查询认证记录信息
	 * @param propertyName 属性名
	 * @param value 属性值
	 * @return
	 */
	@Override
	public MulAuthLogInfoVO findByProperty(String propertyName,Object value)throws DAOException{
		logger.debug("enter into findByProperty of MulAuthLogInfoDaoImpl");
		if(propertyName == null){
			logger.error("parameter is error in findByProperty of MulAuthLogInfoDaoImpl");
			throw new DAOException("parameter is error in findByProperty of MulAuthLogInfoDaoImpl");
		}
		try{
			// propertyName goes into the query as is, so it must name a property of
			// MulAuthLogInfo, such as "appBizsn".
			StringBuffer sql = new StringBuffer("from MulAuthLogInfo t where t.");
			sql.append(propertyName).append("=");
			// Only Integer is appended unquoted; any other type, Long included, is turned into
			// text by String.valueOf, escaped and quoted.
			if(value instanceof Integer){
				sql.append((Integer)value);
			}else{
				sql.append("'").append(escapeSql(String.valueOf(value))).append("'");
			}
			MulAuthLogInfo po = (MulAuthLogInfo)baseHibernateDao.getUniqueResult(sql.toString());
			if(po == null){
				return null;
			}
			return po.convertVO();
		}catch(Exception e){
			logger.error("RuntimeException in findByProperty of MulAuthLogInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findByProperty of MulAuthLogInfoDaoImpl:",e);
		}
	}
	
	/**
	 * 增加认证记录
	 * @param mulAuthLogVO
	 * @return
	 */
	@Override
	public ResultVO add(MulAuthLogInfoVO mulAuthLogVO) throws DAOException {
		logger.debug("enter into add of MulAuthLogInfoDaoImpl");
		if(mulAuthLogVO == null){
			logger.error("parameter is null in add of MulAuthLogInfoDaoImpl");
			throw new DAOException("parameter is null in add of MulAuthLogInfoDaoImpl");
		}
		// Failure is preset. Any RuntimeException is rethrown, so a ResultVO that is returned
		// carries success.
		ResultVO res = new ResultVO();
		//默认为失败
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			MulAuthLogInfo pojo = new MulAuthLogInfo(mulAuthLogVO);
			// The int from save becomes the result's pk. flush is called before success is set, so
			// pending writes are pushed while still inside the try block.
			int id = baseHibernateDao.save(pojo);
			baseHibernateDao.flush();
			res.setPk(id);
			//成功
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add operator success: id = "+id);
		}catch(RuntimeException e){
			logger.error("RuntimeException in add of MulAuthLogInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in add of MulAuthLogInfoDaoImpl:",e);
		}
		return res;
	}
	
	/**
	 * 查询详细认证记录信息
	 * @param logId 日志ID
	 * @return
	 */
	@Override
	public MulAuthLogInfoVO getMulAuthLog(int logId) throws DAOException {
		logger.debug("enter into findById of MulAuthLogInfoDaoImpl");
		MulAuthLogInfoVO vo = null;
		// Only 0 is rejected; other ids go to get, and a missing row yields null. This call is
		// outside any try, so its runtime exceptions reach the caller unwrapped.
		if(logId == 0 ){
			logger.error("parameter is null in findById of MulAuthLogInfoDaoImpl");
			throw new DAOException("parameter is null in findById of MulAuthLogInfoDaoImpl");
		}
		MulAuthLogInfo pojo = (MulAuthLogInfo)baseHibernateDao.get(MulAuthLogInfo.class, logId);
		if (pojo != null) {
			vo = pojo.convertVO();
		}
		return vo;
	}

	/**
	 * 更新认证记录
	 * @param vo
	 * @return
	 */
	@Override
	public ResultVO updMulAuthLog(MulAuthLogInfoVO vo) throws DAOException {
		logger.debug("enter into updMulAuthLog of MulAuthLogInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is null in updMulAuthLog of MulAuthLogInfoDaoImpl");
			throw new DAOException("parameter is null in updMulAuthLog of MulAuthLogInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// The entity is built from the VO rather than loaded first, so update receives exactly
			// what the VO holds.
			MulAuthLogInfo pojo = new MulAuthLogInfo(vo);
			baseHibernateDao.update(pojo);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("updOperator success: id = "+vo.getLogId());
		}catch(RuntimeException e){
			logger.error("RuntimeException in updMulAuthLog of MulAuthLogInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in updMulAuthLog of MulAuthLogInfoDaoImpl:",e);
		}
		return res;
	}

	/**
	 * 复制POJO列表到VO列表
	 * @param list
	 * @return
	 */
	private List<MulAuthLogInfoVO> copy(List<MulAuthLogInfo> list){
		if(list == null || list.isEmpty()){
			return null;
		}
		List<MulAuthLogInfoVO> volist = new ArrayList<MulAuthLogInfoVO>();
		for(MulAuthLogInfo pojo:list){
			volist.add(pojo.convertVO());
		}
		return volist;
	}

	/**
	 * 转义字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside its quoted literal, for example a'b
		// becomes a''b. A null input gives null.
		return value == null ? null : value.replace("'", "''");
	}

	public Logger getLogger() {
		return logger;
	}
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	/**
	 * Injection point for the Hibernate collaborator the methods above depend on.
	 */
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
