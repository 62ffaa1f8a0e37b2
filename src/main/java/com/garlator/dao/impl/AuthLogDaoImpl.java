/*
 * Reads and writes authentication log records in the AUTH_LOG table, using a Hibernate helper for
 * entity queries, saves, updates and native SQL selects, and a JDBC helper for one parameterized
 * insert. Most query methods start from a base statement ending in "where 1=1", so each optional
 * filter taken from an AuthLogQryVO can simply begin with " and". They then run the statement and
 * read each result row as a map keyed by upper-case column names, copying the values into
 * AuthLogVO, UserStatisticVO or AppInfoVO objects. Text filter values pass through escapeSql
 * before they are quoted, and a caller-chosen sort order passes through isValidSort. Both helpers
 * are plain fields set through setters and must be injected before any method runs. Most list
 * methods return null, not an empty list, when no row matches.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAuthLogDao;
import com.garlator.pojo.AuthLog;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class AuthLogDaoImpl implements IAuthLogDao {
	
	private Logger logger = Logger.getLogger(AuthLogDaoImpl.class);
	
	/**
	 * Serves every method except insertAuthLogJdbc: HQL counts and lists, native SQL selects,
	 * save, flush, update and get by id. No method checks it for null, so it must be set through
	 * setBaseHibernateDao first.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	/**
	 * Used only by insertAuthLogJdbc, and set through setBaseJdbcDao.
	 */
	private BaseJdbcDao baseJdbcDao;

	/**
	 * Returns matching log entities, converted to value objects, in a map under "list", with the
	 * row count under "totalNum". The count is taken only when both isFirst and isNeedPage are
	 * true, so later pages and unpaged calls get 0. When no row matches, the method returns null
	 * rather than a map. Checked and runtime exceptions alike are wrapped in DAOException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map queryAuthLog(AuthLogQryVO qryvo) throws DAOException {
		logger.info("enter into queryAuthLog of AuthLogDaoImpl");
		// Rejected before any text is built, because every filter below dereferences qryvo.
		if(qryvo == null ){
			logger.error("parameter is null in queryAuthLog of AuthLogDaoImpl");
			throw new DAOException("parameter is null in queryAuthLog of AuthLogDaoImpl");
		}
		Map map = null;
		int totalNum = 0;
		try {
			// This is HQL against the AuthLog entity, so t.userName, t.appInfo.appId and the like
			// are property paths, not column names.
			StringBuffer qrySql = new StringBuffer(" from AuthLog t where 1=1 ");
			StringBuffer countSql =new StringBuffer(" select count(*) from AuthLog t where 1=1 ");
			// The filters collect in their own buffer so the same conditions can go into both the
			// count query and the list query. The order by clause is added to this buffer only
			// after the count query has copied it.
			StringBuffer whereSql = new StringBuffer();
			// Matches the user name as a substring, so "li" becomes like '%li%'. A null, empty or
			// whitespace-only value skips the filter, and the value is trimmed and has its quotes
			// doubled before quoting.
			if(qryvo.getUserName() != null && !"".equals(qryvo.getUserName().trim())){
				whereSql.append(" and t.userName like '%").append(escapeSql(qryvo.getUserName().trim())).append("%'");
			}
			// Paper number, app bizsn and own bizsn below all use exact equality on the trimmed,
			// escaped value.
			if(qryvo.getPaperNo() != null && !"".equals(qryvo.getPaperNo().trim())){
				whereSql.append(" and t.paperNo='").append(escapeSql(qryvo.getPaperNo().trim())).append("'");
			}
			// Numeric ids are written straight into the text. A null, zero or negative value skips
			// the filter.
			if(qryvo.getUserId() != null && qryvo.getUserId() > 0){
				whereSql.append(" and t.userInfo.userId=").append(qryvo.getUserId());
			}
			if(qryvo.getAppBizsn() != null && !"".equals(qryvo.getAppBizsn().trim())){
				whereSql.append(" and t.appBizsn = '").append(escapeSql(qryvo.getAppBizsn().trim())).append("'");
			}
			if(qryvo.getOwnBizsn() != null && !"".equals(qryvo.getOwnBizsn().trim())){
				whereSql.append(" and t.ownBizsn = '").append(escapeSql(qryvo.getOwnBizsn().trim())).append("'");
			}
			// Begin and end are compared as text literals exactly as given, with no time-of-day
			// padding; the native statistics methods below add 00:00:00 and 23:59:59 instead.
			// Unlike the other text filters, these values are escaped but not trimmed.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.authTime>='").append(escapeSql(qryvo.getBeginTime())).append("'");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.authTime<='").append(escapeSql(qryvo.getEndTime())).append("'");
			}
			// A second upper bound that can apply together with endTime. When both are set, a row
			// must satisfy both, so the earlier bound decides.
			if(qryvo.getNqEndTime() != null){
				whereSql.append(" and t.authTime<='").append(qryvo.getNqEndTime()).append("'");
			}
			if(qryvo.getOrganizationId() != null && qryvo.getOrganizationId() > 0){
				whereSql.append(" and t.orgId=").append(qryvo.getOrganizationId());
			}
			// A result, auth type or task id of 0 or less counts as "no filter", so a stored value
			// of 0 can't be selected here.
			if(qryvo.getResult() != null && qryvo.getResult()>0){
				whereSql.append(" and t.result=").append(qryvo.getResult());
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType()>0){
				whereSql.append(" and t.authType=").append(qryvo.getAuthType());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId()>0){
				whereSql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
			}
			if(qryvo.getTaskId()!=null && qryvo.getTaskId()>0){
				whereSql.append(" and t.taskId=").append(qryvo.getTaskId());
			}
			// Builds a comma list from appIds; for example [3, 7, 9] gives "IN (3 , 7 , 9)". flag
			// records that the first id has been written, so only later ids get a separator. An
			// empty list skips the whole clause, so "IN ()" is never produced. If appId is also
			// set, a row must satisfy both conditions.
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				whereSql.append(" and t.appInfo.appId IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						whereSql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						whereSql.append(in);
						flag  = true;
					}
				}
				whereSql.append(")");
			}
			//查询总数量
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				// countSql takes the filters before the order by is appended to whereSql, which is
				// why this block must stay above the sorting block.
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			//排序，默认按logId倒序
			if(isValidSort(qryvo.getSortColumn(), qryvo.getSortType())){
				whereSql.append(" order by t.").append(qryvo.getSortColumn()).append(" ").append(qryvo.getSortType());
			}else{
				whereSql.append(" order by t.logId desc");
			}
			String qrySqlStr = qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = " +qrySqlStr);
			List<AuthLog> list = null;
			//查询某一页记录
			if(qryvo.getIsNeedPage()){
				list=baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list=baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// An empty result returns null, and any count already taken is dropped with it, so
			// callers must check for null before reading "list" or "totalNum".
			if(list!=null && !list.isEmpty()){
				map = new HashMap();
				map.put("list", this.copy(list));
				map.put("totalNum", totalNum);
			}
			return map;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryAuthLog of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryAuthLog of AuthLogDaoImpl:",e);
		}catch(Exception e){
			logger.error("RuntimeException in queryAuthLog of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryAuthLog of AuthLogDaoImpl:",e);
		}
	}

	/**
	 * Groups native AUTH_LOG rows by organization and application, and by default also by auth
	 * type and result. For each group it returns c, the number of log rows, and u, the number of
	 * distinct users. exportType 1, 2 or 3 also buckets rows by day, by year and month, or by
	 * year. Returns null when nothing matches.
	 */
	@Override
	public List statAuthLog(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statAuthLog of AuthLogDaoImpl");
		List reslist = null;
		try {
			//提供结果、认证类型的统计
			String cover="t.AUTH_TYPE,t.RESULT,";
			String identify=",t.AUTH_TYPE,t.RESULT";
			if(qryvo.getIdentify()!=null&&!"".equals(qryvo.getIdentify())){
				 cover = "";
				 identify = "";
			}
			// count(*) counts log rows in the group, while count(distinct user_id) counts each
			// user once, however many rows they have.
			StringBuffer qrySql = new StringBuffer(" select t.APP_ID,"+cover+"t.ORG_ID,count(*) c,count(distinct user_id) u ");
			//根据条件查询年月日统计
			if(qryvo.getExportType()!=null){
				if(qryvo.getExportType().intValue()==1){
					qrySql.append(",date(t.AUTH_TIME) D from AUTH_LOG t where 1=1 ");
				}else if (qryvo.getExportType().intValue()==2) {
					qrySql.append(",year(t.AUTH_TIME) Y, month(t.AUTH_TIME) M from AUTH_LOG t where 1=1");
				}else if(qryvo.getExportType().intValue()==3){
					qrySql.append(",year(t.AUTH_TIME) Y from AUTH_LOG t where 1=1");
				}
			}else{
				//默认不按年月日统计
				qrySql.append("from AUTH_LOG t where 1=1");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType()>0){
				qrySql.append(" and t.AUTH_TYPE=").append(qryvo.getAuthType());
			}
			// Begin and end days are widened to whole days: a day value X becomes "X 00:00:00" for
			// the lower bound and "X 23:59:59" for the upper bound, so both end days are fully
			// included.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if(qryvo.getOrganizationId() != null && qryvo.getOrganizationId() > 0){
				qrySql.append(" and t.ORG_ID=").append(qryvo.getOrganizationId());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId()>0){
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			// Same comma-separated IN list as in queryAuthLog, here against the APP_ID column.
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						qrySql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						qrySql.append(in);
						flag  = true;
					}
				}
				qrySql.append(")");
			}
			// Grouping is always by organization and application, plus auth type and result unless
			// identify was set.
			qrySql.append(" group by t.ORG_ID,t.APP_ID"+identify);
			//根据条件查询年月日统计
			if(qryvo.getExportType()!=null){
				if(qryvo.getExportType().intValue()==1){
					qrySql.append(",date(t.AUTH_TIME) order by D asc");
				}else if (qryvo.getExportType().intValue()==2) {
					qrySql.append(",year(t.AUTH_TIME) , month(t.AUTH_TIME) order by Y asc, M asc");
				}else if(qryvo.getExportType().intValue()==3){
					qrySql.append(",year(t.AUTH_TIME) order by Y asc");
				}
			}
			String sql = qrySql.toString();
			logger.debug("统计执行SQL："+sql);
			// Each row comes back as a map. The aliases written in lower case, c and u, are read
			// back below as "C" and "U".
			List<Map<String,Object>> list = baseHibernateDao.execteNativeSQLSelect(sql);
			if(list!=null && list.size()>0){
				AuthLogVO vo = null;
				reslist = new ArrayList<AuthLogVO>();
				for(Map map : list){
					vo = new AuthLogVO();
				    // Auth type and result are read only when they were selected, that is when
				    // identify is empty.
				    if(qryvo.getIdentify()==null||"".equals(qryvo.getIdentify())){
						vo.setAuthType((Integer)map.get("AUTH_TYPE"));
						vo.setResult((Integer)map.get("RESULT"));
				    }
					vo.setOrgId((Integer)map.get("ORG_ID"));
					vo.setSum((Integer)map.get("C"));
					vo.setAppCount((Integer)map.get("U"));
					// For type 2 the label joins year and month with a hyphen and no zero padding,
					// so year Y with month 4 gives "Y-4".
					if(qryvo.getExportType()!=null){
						if(qryvo.getExportType().intValue()==1){
							vo.setExportTime(map.get("D").toString());
						}
						if(qryvo.getExportType().intValue()==2){
							vo.setExportTime(map.get("Y").toString()+"-"+map.get("M").toString());
						}
						if(qryvo.getExportType().intValue()==3){
							vo.setExportTime(map.get("Y").toString());
						}
					}
					// Only the application id is known here, so the wrapped AppInfoVO carries just
					// that id.
					AppInfoVO appInfoVO = new AppInfoVO();
					appInfoVO.setAppId((Integer)map.get("APP_ID"));
					vo.setAppInfoVO(appInfoVO);
					reslist.add(vo);
					vo = null;
				}
				return reslist;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
		}
		return reslist;
	}
	
	/**
	 * Gives monthly totals across applications. The inner query counts rows and distinct users per
	 * application, year and month, and the outer query sums those per month in date order. Because
	 * u is distinct only within one application, the summed U counts a user once for each
	 * application they used that month. For example, one user on apps 1 and 2 in the same month
	 * adds 2 to U. Returns null when nothing matches.
	 */
	@Override
	public List statAllAuthLog(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statAllAuthLog of AuthLogDaoImpl");
		List reslist = null;
		try {
			StringBuffer Allsql = new StringBuffer();
		    //把认证次数按每月查询
			Allsql.append("select sum(app.C) C,sum(app.U) U, app.M, app.Y from (");
			StringBuffer qrySql = new StringBuffer(" select APP_ID,count(*) c,count(distinct user_id) u, year(t.AUTH_TIME) Y, month(t.AUTH_TIME) M from AUTH_LOG t where 1=1 ");
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId()>0){
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						qrySql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						qrySql.append(in);
						flag  = true;
					}
				}
				qrySql.append(")");
			}
			// The inner grouping per application is what makes the outer sums add up
			// per-application user counts.
			qrySql.append(" group by app_id,year(t.AUTH_TIME),month(t.AUTH_TIME)");
		    // Closes the subquery as app and regroups it by month and year only, in ascending year
		    // and then month order.
		    Allsql.append(qrySql).append(") app  group by app.M, app.Y ORDER BY app.Y ASC,app.M ASC");
		    
		    String sql = Allsql.toString();
		    
			logger.debug("sql ==" + sql);
			List<Map<String,Object>> list = baseHibernateDao.execteNativeSQLSelect(sql);
			if(list!=null && list.size()>0){
				AuthLogVO vo = null;
				reslist = new ArrayList<AuthLogVO>();
				for(Map map : list){
					vo = new AuthLogVO();
					if(qryvo.getIdentify()==null||"".equals(qryvo.getIdentify())){
						vo.setAuthType((Integer)map.get("AUTH_TYPE"));
						vo.setResult((Integer)map.get("RESULT"));
				    }
					vo.setSum((Integer)map.get("C"));
					// The label is year and month joined by a hyphen, for example "Y-4", with no
					// zero padding.
					vo.setColumnName(map.get("Y")+"-"+map.get("M"));
					vo.setAppCount((Integer)map.get("U"));
					reslist.add(vo);
					vo = null;
				}
				return reslist;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
		}
		return reslist;
	}

	/**
	 * Counts rows and distinct users for each value of the column named by age, whose name is
	 * written into the select and group by text. The same string is used as the key to read that
	 * column back from the row map, so it has to match the map's key exactly, as "SEX" does. SEX
	 * values are read as Integer and turned into text, while other columns are read as String.
	 * Returns null when nothing matches.
	 */
	@Override
	public List statFeatureAuthLog(AuthLogQryVO qryvo,String age) throws DAOException {
		logger.debug("enter into statAuthLog of AuthLogDaoImpl");
		List reslist = null;
		try {
			StringBuffer qrySql = new StringBuffer(" select count(*) c,count(distinct user_id) u,t."+age+" from AUTH_LOG t where 1=1 ");
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId()>0){
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						qrySql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						qrySql.append(in);
						flag  = true;
					}
				}
				qrySql.append(")");
			}
			qrySql.append(" group by t."+age);
			String sql = qrySql.toString();
			
			logger.debug("sql ==" + sql);
			List<Map<String,Object>> list = baseHibernateDao.execteNativeSQLSelect(sql);
			if(list!=null && list.size()>0){
				AuthLogVO vo = null;
				reslist = new ArrayList<AuthLogVO>();
				for(Map map : list){
					vo = new AuthLogVO();
					vo.setSum((Integer)map.get("C"));
					vo.setAppCount((Integer)map.get("U"));
					// Only the literal "SEX" takes the Integer path; any other name is cast to
					// String.
					if (age.equals("SEX")) {
						vo.setColumnName(String.valueOf((Integer)map.get(age)));
					}else {
						vo.setColumnName((String)map.get(age));
					}
					reslist.add(vo);
					vo = null;
				}
				return reslist;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
		}
		return reslist;
	}
	
	/**
	 * Fetches one log row as an AuthLogVO, filtered by app bizsn, app id or ids, and a result
	 * greater than 0. The rows are ordered by LOG_ID from newest to oldest. With no filters set,
	 * every row in the table qualifies.
	 */
	@Override
	public AuthLogVO findOneByCondition(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into findOneByCondition of AuthLogDaoImpl");
		AuthLogVO res = null;
		try {
			StringBuffer qrySql = new StringBuffer(" select t.LOG_ID,t.APP_BIZSN,t.USER_ID,t.USER_NAME,t.PAPER_TYPE,"
					+ "t.PAPER_NO,t.MOBILEPHONE,t.APP_ID,t.AUTH_TYPE,t.ORG_ID,t.RESULT,t.AUTH_TIME,t.OWN_BIZSN,t.REQUEST_IP,"
					+ "t.RESULT_DESC,t.RESULT_CODE,t.CLIENT_NAME,t.CLIENT_TYPE,t.SIMILARITY,t.AGE_GROUP,t.SEX,"
					+ "t.PROVINCE from AUTH_LOG t where 1=1 ");

			if(qryvo.getAppBizsn() != null && !"".equals(qryvo.getAppBizsn().trim())){
				qrySql.append(" and t.APP_BIZSN='").append(escapeSql(qryvo.getAppBizsn().trim())).append("'");
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId()>0){
				qrySql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						qrySql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						qrySql.append(in);
						flag  = true;
					}
				}
				qrySql.append(") ");
			}
			if(qryvo.getResult()!=null&&qryvo.getResult()>0){
				qrySql.append(" and t.RESULT=").append(qryvo.getResult());
			}
			qrySql.append(" order by t.LOG_ID desc");
			
			String sql = qrySql.toString();
			
			logger.debug("query SQL："+sql);
			// A null map means no row matched, and res is then returned as null.
			Map<String,Object> tempMap = baseHibernateDao.execteNativeSQLUniqueResult(sql);
			if(tempMap!=null){
				res = new AuthLogVO();
				// Each column is cast to the type its setter takes. The app id goes into an
				// AppInfoVO that carries only that id.
				res.setAuthType((Integer)tempMap.get("AUTH_TYPE"));
				res.setResult((Integer)tempMap.get("RESULT"));
				res.setOrgId((Integer)tempMap.get("ORG_ID"));
				res.setLogId((Integer)tempMap.get("LOG_ID"));
				res.setAppBizsn((String)tempMap.get("APP_BIZSN"));
				res.setUserName((String)tempMap.get("USER_NAME"));
				res.setPaperType((Integer)tempMap.get("PAPER_TYPE"));
				res.setPaperNo((String)tempMap.get("PAPER_NO"));
				res.setMobilephone((String)tempMap.get("MOBILEPHONE"));
				AppInfoVO appInfoVO = new AppInfoVO();
				appInfoVO.setAppId((Integer)tempMap.get("APP_ID"));
				res.setAppInfoVO(appInfoVO);
				res.setAuthTime((Date)tempMap.get("AUTH_TIME"));
				res.setOwnBizsn((String)tempMap.get("OWN_BIZSN"));
				res.setRequestIp((String)tempMap.get("REQUEST_IP"));
				res.setResultDesc((String)tempMap.get("RESULT_DESC"));
				res.setResultCode((String)tempMap.get("RESULT_CODE"));
				res.setClientName((String)tempMap.get("CLIENT_NAME"));
				res.setClientType((String)tempMap.get("CLIENT_TYPE"));
				res.setSimilarity((String)tempMap.get("SIMILARITY"));
				res.setSex((Integer)tempMap.get("SEX"));
				res.setProvince((String)tempMap.get("PROVINCE"));
				res.setAgeGroup((String)tempMap.get("AGE_GROUP"));
			}
			return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findOneByCondition of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in findOneByCondition of AuthLogDaoImpl:",e);
		}
	}
	
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}
	
	/**
	 * Converts each entity through convertVO and keeps the list order. Null or empty input returns
	 * null, not an empty list.
	 */
	private List<AuthLogVO> copy(List<AuthLog> list){
		if(list == null || list.isEmpty()){
			return null;
		}
		List<AuthLogVO> volist = new ArrayList<AuthLogVO>();
		for(AuthLog pojo : list){
			volist.add(pojo.convertVO());
		}
		return volist;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		// Null passes through as null. Otherwise "a'b" becomes "a''b", so the value ends at the
		// closing quote that callers add.
		return value == null ? null : value.replace("'", "''");
	}

	// 排序字段须为属性名，排序方式须为asc或desc
	private static boolean isValidSort(String column, String type){
		// Null in either part gives false. The column must start with a letter or underscore and
		// may then contain letters, digits, underscores and dots, so a path such as appInfo.appId
		// passes. The type is compared trimmed and case-insensitively: " DESC " passes, while
		// "descending" fails.
		return column != null && type != null
				&& column.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("asc".equalsIgnoreCase(type.trim()) || "desc".equalsIgnoreCase(type.trim()));
	}

	@Override
	public ResultVO add(AuthLogVO log) throws DAOException {
		logger.debug("enter into add of AuthLogDaoImpl");
		if(log == null){
			logger.error("parameter is null in add of AuthLogDaoImpl");
			throw new DAOException("parameter is null in add of AuthLogDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			AuthLog pojo = new AuthLog(log);
			int id = baseHibernateDao.save(pojo);
			// Flushed right after the save, so the pending insert is pushed to the database before
			// success is reported.
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add AuthLogVO success: id = " + id);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in add of AuthLogDaoImpl:",e);
		}
		return res;
	}
	
	@Override
	public void insertAuthLogJdbc(AuthLogVO log) throws DAOException {
		StringBuffer sql = new StringBuffer(
				"insert into AUTH_LOG(LOG_ID,APP_BIZSN,USER_ID,APP_ID,AUTH_TYPE,AUTH_TIME,RESULT,OWN_BIZSN,REQUEST_IP,AUTH_DATA,"
						+ "RESULT_DESC,RESULT_CODE,CLIENT_TYPE,CLIENT_NAME,ORG_ID,USER_NAME,PAPER_TYPE,PAPER_NO,"
						+ "MOBILEPHONE,SIMILARITY,COPY_PHOTO,RESULT_SOURCE,AGE_GROUP,PROVINCE,SEX,SAVE_PATH"
						+ ") values(nextval for SEQ_AUTH_LOG,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// There is one slot per "?" in the statement, in column-list order; args[0] binds
		// APP_BIZSN, the first placeholder after the sequence value. Adding a column means adding
		// a name, a "?" and a slot at the matching index.
		Object []args = new Object[25];
		args[0] = log.getAppBizsn();
		args[1] = log.getUserInfoVO()==null?null:log.getUserInfoVO().getUserId();
		args[2] = log.getAppInfoVO().getAppId();
		args[3] = log.getAuthType();
		args[4] = log.getAuthTime();
		args[5] = log.getResult();
		args[6] = log.getOwnBizsn();
		args[7] = log.getRequestIp();
		args[8] = log.getAuthData();
		args[9] = log.getResultDesc();
		args[10] = log.getResultCode();
		args[11] = log.getClientType();
		args[12] = log.getClientName();
		args[13] = log.getOrgId();
		args[14] = log.getUserName();
		args[15] = log.getPaperType();
		args[16] = log.getPaperNo();
		args[17] = log.getMobilephone();
		args[18] = log.getSimilarity();
		args[19] = log.getCopyPhoto();
		args[20] = log.getResultSource();
		args[21] = log.getAgeGroup();
		args[22] = log.getProvince();
		args[23] = log.getSex();
		args[24] = log.getSavePath();
		try {
			this.baseJdbcDao.update(sql.toString(), args);
		} catch (Exception e) {
			logger.error("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:",e);
		}
	}

	@Override
	public ResultVO update(AuthLogVO log) throws DAOException {
		logger.debug("enter into updateNotNull of AuthLogDaoImpl");
		if(log == null){
			logger.error("parameter is null in updateNotNull of AuthLogDaoImpl");
			throw new DAOException("parameter is null in updateNotNull of AuthLogDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			AuthLog pojo = new AuthLog(log);
			baseHibernateDao.update(pojo);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = " + log.getLogId());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in updateNotNull of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in updateNotNull of AuthLogDaoImpl:",e);
		}
		return res;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

	@Override
	public AuthLogVO findById(int id) throws DAOException {
		logger.debug("enter into findById of AuthLogDaoImpl: id=" + id);
		if(id <= 0){
			logger.error("parameter is null in findById of AuthLogDaoImpl");
			throw new DAOException("parameter is null in findById of AuthLogDaoImpl");
		}
		AuthLogVO vo = null;
		try {
			AuthLog pojo = (AuthLog) baseHibernateDao.get(AuthLog.class, id);
			if(pojo != null){
				vo = pojo.convertVO();
				logger.debug("find AuthLog by id success, id = " + vo.getLogId());
			}
			return vo;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findById of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in findById of AuthLogDaoImpl:",e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getColNameList(AuthLogQryVO qryvo, String st)
			throws DAOException {
		logger.debug("enter into getColNameList of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			if (st!=null && "".equals(st)) {
				sql.append("select distinct year(u.auth_time) Y, month(u.auth_time) M , date(u.auth_time) D from auth_log u where 1=1 ");
			}
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			// Unlike most methods here, any non-null result is applied as a filter, including 0
			// and negative values.
			if (qryvo.getResult()!=null) {
				sql.append(" and u.result = ").append(qryvo.getResult());
			}
			if (qryvo.getAuthType()!=null && qryvo.getAuthType()>0) {
				sql.append(" and u.auth_type = ").append(qryvo.getAuthType());
			}
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			
			if (st!=null && "".equals(st)) {
				sql.append(" ORDER BY D ASC");
			}
			logger.debug(sql.toString());
			List<Map<String,Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				List<String> accessList = new ArrayList<String>();
				for (Map map : list) {
					// Each row adds exactly one label, so duplicates can appear when several rows
					// share the same value.
					if (st !=null && "1".equals(st)) {
						accessList.add(String.valueOf(map.get("D")));
					}else if (st !=null && "2".equals(st)) {
						accessList.add(String.valueOf(map.get("M")));
					}else if (st !=null && "3".equals(st)) {
						accessList.add(String.valueOf(map.get("Y")));
					}else if (st !=null && "".equals(st)) {
						accessList.add(String.valueOf(map.get("D")));
					}
					
				}
				
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByDay of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByDay of AuthLogDaoImpl:",e);
		}
		return null;
	}

	@Override
	public List queryCount(AuthLogQryVO qryvo)throws DAOException {
		logger.debug("enter into statisticByDay of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(",year(u.auth_time) Y, month(u.auth_time) M , date(u.auth_time) D from auth_log u where 1=1 ");
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if (qryvo.getResult()!=null) {
				sql.append(" and u.result = ").append(qryvo.getResult());
			}
			if (qryvo.getAuthType()!=null && qryvo.getAuthType()>0) {
				sql.append(" and u.auth_type = ").append(qryvo.getAuthType());
			}
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			sql.append(" group by year(u.auth_time),month(u.auth_time),date(u.auth_time)");
			sql.append(" ORDER BY D ASC");
			logger.debug(sql.toString());
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					vo = new AuthLogVO();
					// The count is parsed from its text form, so any numeric type the driver
					// returns is accepted.
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					vo.setColumnName(map.get("D").toString());
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByDay of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByDay of AuthLogDaoImpl:",e);
		}
		return null;
	}

	@Override
	public List queryCountApp(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountApp of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(tt.auth_time) C,tt.app_name from (select a.app_name,u.* from auth_log u  left join app_info a on u.app_id=a.app_id where 1=1 ");
			sql.append(" ");
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			// The filters are applied inside the subquery tt, before grouping, so only matching
			// rows reach the count.
			sql.append(") tt");
			sql.append(" group by tt.app_name ");
			sql.append(" ORDER BY tt.app_name ASC");
			logger.debug(sql.toString());
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					vo = new AuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					vo.setColumnName(map.get("APP_NAME")==null?null:map.get("APP_NAME").toString());
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountApp of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountApp of AuthLogDaoImpl:",e);
		}
		return null;
	}

	@Override
	public List queryCountAuthType(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthType of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(",u.auth_type from auth_log u where 1=1 and u.auth_type is not null ");
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			
			if (qryvo.getAuthType()!=null && qryvo.getAuthType()>0) {
				sql.append(" and u.auth_type = ").append(qryvo.getAuthType());
			}
			// Same comma-list building as for appIds, for example [1, 4] gives "IN (1 , 4)", and
			// an empty list adds nothing.
			if(qryvo.getAuthTypes()!=null && qryvo.getAuthTypes().size() >0){
				sql.append(" and u.auth_type IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAuthTypes()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			sql.append(" group by u.auth_type");
			sql.append(" ORDER BY u.auth_type ASC");
			logger.debug(sql.toString());
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					vo = new AuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					if(map.get("AUTH_TYPE")!=null&&!"".equals(map.get("AUTH_TYPE"))){
						vo.setColumnName(map.get("AUTH_TYPE").toString());
					}
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountAuthType of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAuthType of AuthLogDaoImpl:",e);
		}
		return null;
	}
	
	@Override
	public List statisticUserByDay(AuthLogQryVO qryvo)throws DAOException {
		logger.debug("enter into statisticByDay of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(", date(t.AUTH_TIME) D from AUTH_LOG t where 1=1");
			if(qryvo.getAppId()!=null && qryvo.getAppId() > 0){
				sql.append(" and APP_ID=" + qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and APP_ID IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType() > 0){
				sql.append(" and AUTH_TYPE=" + qryvo.getAuthType());
			}
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by date(t.AUTH_TIME)");
			sql.append(" ORDER BY D ASC");
			logger.debug(sql.toString());
			
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					// Concatenating with "" turns a null day into the text "null" instead of
					// throwing.
					vo.setGroupName(""+map.get("D"));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByDay of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByDay of AuthLogDaoImpl:",e);
		}
		return null;
	 }

	@Override
	public List statisticUserByMonth(AuthLogQryVO qryvo)throws DAOException {
		logger.debug("enter into statisticByMonth of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(" , year(t.AUTH_TIME) Y, month(t.AUTH_TIME) M from AUTH_LOG t where 1=1 ");
			if(qryvo.getAppId()!=null && qryvo.getAppId() > 0){
				sql.append(" and APP_ID=" + qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(") ");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType() > 0){
				sql.append(" and AUTH_TYPE=" + qryvo.getAuthType());
			}
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by year(t.AUTH_TIME),month(t.AUTH_TIME)");
			sql.append(" ORDER BY Y ASC, M ASC");
			logger.debug(sql.toString());
			
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("Y")+"-"+map.get("M"));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByMonth of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByMonth of AuthLogDaoImpl:",e);
		}
		return null;
	}

	/**
	 * Counts log rows per calendar year in ascending order, with the year as the group name.
	 * Returns null when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List statisticUserByYear(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into statisticByYear of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" , year(t.AUTH_TIME) Y from AUTH_LOG t where 1=1 ");
			if(qryvo.getAppId()!=null && qryvo.getAppId() > 0){
				sql.append(" and t.APP_ID=" + qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(") ");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType() > 0){
				sql.append(" and t.AUTH_TYPE=" + qryvo.getAuthType());
			}
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by year(t.AUTH_TIME)");
			sql.append(" ORDER BY Y ASC");
			logger.debug(sql.toString());
			
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(""+map.get("Y"));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByYear of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByYear of AuthLogDaoImpl:",e);
		}
		return null;
	}
	
	@Override
	public int queryUserCount(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into queryCount of AuthLogDaoImpl");
		try {
			StringBuffer sql = new StringBuffer("select count(*) from AuthLog t where 1=1 ");
			if(qryvo != null){
				if(qryvo.getAppId()!=null && qryvo.getAppId()>0){
					sql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
				}
				if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
					sql.append(" and t.appInfo.appId IN (");
					boolean flag = false;
					for (Integer in : qryvo.getAppIds()) {
						if(flag){
							sql.append(" , ").append(in);
							continue;
						}else{
							//第一个记录
							sql.append(in);
							flag  = true;
						}
					}
					sql.append(") ");
				}
				if(qryvo.getAuthType()!=null && qryvo.getAuthType()>0){
					sql.append(" and t.authType=").append(qryvo.getAuthType());
				}
				if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
					sql.append(" and t.authTime>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
				}
				if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
					sql.append(" and t.authTime<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
				}
			}
			return this.baseHibernateDao.countByConditions(sql.toString());
		} catch (Exception e) {
			logger.error("Exception in queryCount of AuthLogDaoImpl:",e);
			throw new DAOException("Exception in queryCount of AuthLogDaoImpl:",e);
		}
	}
	
	
	@Override
	public List queryCountAndAuthType(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAndAuthType of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" ,t.AUTH_TYPE from AUTH_LOG t where 1=1 ");
			if(qryvo.getAppId()!=null && qryvo.getAppId() > 0){
				sql.append(" and t.APP_ID=" + qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(") ");
			}
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by AUTH_TYPE");
			sql.append(" ORDER BY AUTH_TYPE ASC");
			logger.debug(sql.toString());
			
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					if(map.get("AUTH_TYPE")!=null){
						vo = new UserStatisticVO();
						vo.setCount(Long.valueOf(map.get("C").toString()));
						vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
						accessList.add(vo);
						vo = null;
					}
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountAndAuthType of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAndAuthType of AuthLogDaoImpl:",e);
		}
		return null;
	}

	@Override
	public List findAppByAuthType(int authType) throws DAOException {
		logger.debug("enter into findAppByAuthType of AuthLogDaoImpl");
		List reslist = null;
		try {
			StringBuffer qrySql = new StringBuffer("select app_id,app_name from app_info where app_id in(select APP_ID from APP_INFO where ','||AUTH_TYPE_V2||',' like '%,"+authType+",%')"); 

			String sql = qrySql.toString();
			logger.debug("统计执行SQL："+sql);
			List<Map<String,Object>> list = baseHibernateDao.execteNativeSQLSelect(sql);
			if(list!=null && list.size()>0){
				AppInfoVO vo = null;
				reslist = new ArrayList<AppInfoVO>();
				for(Map map : list){
					vo = new AppInfoVO();
					vo.setAppId((Integer)map.get("APP_ID"));
					vo.setAppName((String)map.get("APP_NAME"));
					reslist.add(vo);
				}
				return reslist;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:",e);
		}
		return reslist;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthResult of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" ,t.result from AUTH_LOG t where 1=1 ");
			if(qryvo.getAppId()!=null && qryvo.getAppId() > 0){
				sql.append(" and t.APP_ID=" + qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(") ");
			}
			
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by result");
			sql.append(" ORDER BY result ASC");
			logger.debug(sql.toString());
			
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					vo = new AuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					if(map.get("RESULT")!=null){
						vo.setResult((Integer) map.get("RESULT"));
					}
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountAuthResult of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAuthResult of AuthLogDaoImpl:",e);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthByAppIDAndAuthType of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(tt.auth_time) C,tt.app_name,tt.auth_type from (select a.app_name,u.* from auth_log u  left join app_info a on u.app_id=a.app_id where 1=1 ");
			sql.append(" ");
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			
			sql.append(") tt");
			sql.append(" group by tt.app_name ,tt.auth_type");
			sql.append(" ORDER BY tt.app_name ASC");
			logger.debug(sql.toString());
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map<String, Object> map : list) {
					vo = new AuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					vo.setColumnName(map.get("APP_NAME")==null?null:map.get("APP_NAME").toString());
					vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountAuthByAppIDAndAuthType of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAuthByAppIDAndAuthType of AuthLogDaoImpl:",e);
		}
		return null;
	}

	@Override
	public Integer queryCountAuthByIndustryId(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthByIndustryId of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(auth_time) from auth_log u where 1=1");
			sql.append(" ");
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			logger.debug(sql.toString());
			
			return baseHibernateDao.execteNativeSQLCount(sql.toString());
			
		} catch (Exception e) {
			logger.error("RuntimeException in queryCountAuthByIndustryId of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAuthByIndustryId of AuthLogDaoImpl:",e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthByResult of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select result,auth_type,count(auth_time) C from auth_log u where 1=1");
			sql.append(" ");
			if(qryvo.getBeginTime() != null &&! "".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime() != null &&! "".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if (qryvo.getAppId()!=null && qryvo.getAppId()>0) {
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if (qryvo.getResult()!=null && qryvo.getResult()>0) {
				sql.append(" and u.RESULT = ").append(qryvo.getResult());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size() >0){
				sql.append(" and u.app_id IN (");
				boolean flag  = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , ").append(in);
						continue;
					}else{
						//第一个记录
						sql.append(in);
						flag  = true;
					}
				}
				sql.append(")");
			}
			sql.append(" group by RESULT,AUTH_TYPE");
			logger.debug(sql.toString());
			
			List<Map<String,Object>> list = this.baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if (list != null && list.size()>0) {
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map<String, Object> map : list) {
					vo = new AuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
					vo.setResult(Integer.valueOf(map.get("RESULT").toString()));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
		} catch (Exception e) {
			logger.error("RuntimeException in queryCountAuthByResult of AuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAuthByResult of AuthLogDaoImpl:",e);
		}
		return null;
	}


}
