/*
 * Reads, writes and summarizes authentication log records, mostly by building query text at run
 * time from the filters in an AuthLogQryVO. Row queries go through the Hibernate helper: HQL over
 * AuthLog entities for the paged list and plain counts, native SQL over the AUTH_LOG table for
 * grouped day, month, year, app, type and result totals. Each grouped row map is copied into an
 * AuthLogVO, UserStatisticVO or AppInfoVO. Writes go through Hibernate save and update, or through
 * a parameterized JDBC insert. Two helpers, quote and isIdentifier, shape the values that are
 * spliced into query text. Both injected DAOs must be set before use, and every list-returning
 * query gives null rather than an empty list when the database returns no rows.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IFaceLogDao;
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

/**
 * 
 *   认证记录表DAO接口实现类。
 *
 */
public class FaceLogDaoImpl implements IFaceLogDao {
	
	private Logger  logger  = Logger.getLogger(FaceLogDaoImpl.class);

	/**
	 * Injected through setBaseHibernateDao and null until then; every method except
	 * insertAuthLogJdbc calls it, for HQL paging and counts, native SQL selects, save, update,
	 * flush and get.
	 */
	private BaseHibernateDao  baseHibernateDao;
	
	/**
	 * Injected through setBaseJdbcDao; only insertAuthLogJdbc uses it, running its insert with
	 * bound parameters.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	/**
	 * 分页查询记录
	 * @param qryvo 查询参数VO
	 * @return 结果列表与总条数
	 * @throws DAOException DAO异常
	 */
	@Override
	public Map queryAuthLog(AuthLogQryVO qryvo) throws DAOException {
		// Builds one where-clause and reuses it for both the count query and the list query, so
		// the total and the page see the same filters. Each filter is added only when set: strings
		// must be non-blank and numbers must be positive. The returned map holds "list" (AuthLogVO
		// objects) and "totalNum"; it is null when no row matches.
		logger.info("enter into queryAuthLog of AuthLogDaoImpl");
		// Every filter below dereferences qryvo, so a null argument is rejected before any query
		// text is built.
		if(qryvo == null){
			logger.error("parameter is null in queryAuthLog of AuthLogDaoImpl");
			throw new DAOException("parameter is null in queryAuthLog of AuthLogDaoImpl");
		}
		
		Map map = null;
		List list = null;
		int totalNum = 0;
		try {
			// The constant "where 1=1" lets every optional filter begin with " and " whether or
			// not an earlier one was added.
			StringBuffer qrySql = new StringBuffer(" from AuthLog t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from AuthLog t where 1=1 ");
			
			StringBuffer whereSql = new StringBuffer();
			// User name is a substring match with the trimmed text inside % wildcards; quote
			// doubles single quotes, so O'Neil is written as O''Neil, while a % or _ inside the
			// name still acts as a LIKE wildcard.
			if(qryvo.getUserName() != null && !"".equals(qryvo.getUserName().trim())){
				whereSql.append(" and t.userName like '%").append(quote(qryvo.getUserName().trim())).append("%'");
			}
			if(qryvo.getPaperNo() != null && !"".equals(qryvo.getPaperNo().trim())){
				// Paper number and both business serial numbers are exact matches on the trimmed,
				// quoted text.
				whereSql.append(" and t.paperNo='").append(quote(qryvo.getPaperNo().trim())).append("'");
			}
			// Numeric ids are appended as bare numbers without quotes; null, zero or a negative
			// value adds no filter.
			if(qryvo.getUserId() != null && qryvo.getUserId().intValue() > 0){
				whereSql.append(" and t.userInfo.userId=").append(qryvo.getUserId());
			}
			if(qryvo.getAppBizsn() != null && !"".equals(qryvo.getAppBizsn().trim())){
				whereSql.append(" and t.appBizsn = '").append(quote(qryvo.getAppBizsn().trim())).append("'");
			}
			if(qryvo.getOwnBizsn() != null && !"".equals(qryvo.getOwnBizsn().trim())){
				whereSql.append(" and t.ownBizsn = '").append(quote(qryvo.getOwnBizsn().trim())).append("'");
			}
			// Only a day is expected here; the time suffix widens it so the begin day counts from
			// its first second and the end day through 23:59:59, making both days inclusive.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.authTime>='").append(quote(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.authTime<='").append(quote(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			
			// Unlike the day-based bounds, this value gets no time suffix and is compared as a
			// full timestamp, and it applies whenever it is non-null, even if it is blank.
			if(qryvo.getNqEndTime() != null){
				whereSql.append(" and t.authTime<='").append(quote(qryvo.getNqEndTime())).append("'");
			}
			
			if (qryvo.getOrganizationId() != null && qryvo.getOrganizationId().intValue()>0) {
				whereSql.append(" and t.orgId=").append(qryvo.getOrganizationId());
			}

			if (qryvo.getResult() != null && qryvo.getResult().intValue()>0) {
				whereSql.append(" and t.result=").append(qryvo.getResult());
			}
			
			if (qryvo.getAuthType() != null && qryvo.getAuthType().intValue()>0) {
				whereSql.append(" and t.authType=").append(qryvo.getAuthType());
			}
			
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				// The app filter navigates the appInfo association of the entity, not a raw
				// column.
				whereSql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
			}
			
			if (qryvo.getTaskId() != null && qryvo.getTaskId().intValue()>0) {
				whereSql.append(" and t.taskId=").append(qryvo.getTaskId());
			}
			
			// Builds an IN list with separators placed before every element except the first, so
			// ids 3, 7 and 9 yield "IN (3 , 7 , 9)". If appId is also set, both conditions must
			// hold.
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				whereSql.append(" and t.appInfo.appId IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
				        whereSql.append(" , ").append(in);
				    } 
					else {
				        whereSql.append(in);
				        flag = true;
				    }
				}
				whereSql.append(")");
			}
			
			// The count runs only for the first page of a paged query; on later pages, and for
			// unpaged queries, totalNum stays 0, so callers must keep the total from the first
			// page.
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){   //第一页需要计算总数
				// The count string is taken before any order by is appended, so the count query
				// never carries a sort clause.
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);  //计算总记录数
			}
			
			//设定排序字段与方式
			if(qryvo.getSortType() != null && qryvo.getSortColumn() != null
					&& isIdentifier(qryvo.getSortColumn())
					&& ("asc".equalsIgnoreCase(qryvo.getSortType().trim()) || "desc".equalsIgnoreCase(qryvo.getSortType().trim()))){
				// Reached only when the column passes isIdentifier and the direction is asc or
				// desc in any letter case, so neither value can add other clauses. The column is
				// resolved as a property of the entity alias t.
				whereSql.append(" order by t.").append(qryvo.getSortColumn()).append(" ").append(qryvo.getSortType());
			}
			else {
				// With no usable sort request, the newest records come first by log id.
				whereSql.append(" order by t.logId desc");
			}
			
			String qrySqlStr = qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			list = null;
			// A paged request passes beginIndex and pageSize to the helper; otherwise every
			// matching row is loaded.
			if(qryvo.getIsNeedPage()){   //需要分页
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}
			else {
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// An empty page returns null even when a total was counted, so callers must handle
			// null and cannot read totalNum in that case.
			if(list == null || list.isEmpty()){
				return map;
			}
			map = new HashMap();
			// Entities are converted to value objects before they leave the DAO.
			map.put("list", copy(list));
			map.put("totalNum", totalNum);
		}
		catch(RuntimeException e){
			// Each failure is rethrown as DAOException with the original cause attached and logged
			// first; the later catch does the same for checked exceptions.
			logger.error("RuntimeException in queryAuthLog of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryAuthLog of AuthLogDaoImpl:", e);
		} catch (Exception e) {
			logger.error("RuntimeException in queryAuthLog of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryAuthLog of AuthLogDaoImpl:", e);
		}
		return map;
	}
	
	/**
	 * Groups AUTH_LOG rows by organization and app, and also by auth type and result unless
	 * identify is set. Each group counts all rows as C and distinct user ids as U. A non-null
	 * exportType of 1, 2 or 3 adds a day, year-month or year bucket. Each row becomes an AuthLogVO
	 * whose app info carries only the app id. qryvo is not checked for null.
	 */
	@Override
	public List statAuthLog(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statAuthLog of AuthLogDaoImpl");
		
		List reslist = null;
		try {
			// cover feeds the select list and identify feeds the group by, so they must change
			// together: a plain select column missing from the group by makes the statement
			// invalid.
			String cover = "t.AUTH_TYPE,t.RESULT,";
			String identify = ",t.AUTH_TYPE,t.RESULT";
			// Any non-empty identify removes both type and result, leaving one row per
			// organization, app and time bucket.
			if(qryvo.getIdentify()!=null && !"".equals(qryvo.getIdentify())){
				cover = "";
				identify = "";
			}
			//根据用户id,用户数量需去重
			StringBuffer qrySql = new StringBuffer(" select t.APP_ID,"+cover+"t.ORG_ID,count(*) c,count(distinct user_id) u ");
			// The exportType switch appears three times (select, group by, mapping) and the
			// aliases D, Y and M must agree across all three.
			if(qryvo.getExportType()!=null){
				if(qryvo.getExportType()==1 ){
					qrySql.append(",date(t.AUTH_TIME) D"+" from AUTH_LOG t where 1=1 ");
				}
				else if(qryvo.getExportType()==2 ){
					qrySql.append(",year(t.AUTH_TIME) Y,"+" month(t.AUTH_TIME) M from AUTH_LOG t where 1=1");
				}
				else if(qryvo.getExportType()==3 ){
					qrySql.append(",year(t.AUTH_TIME) Y from AUTH_LOG t where 1=1");
				}
			}else{
				// A null exportType selects no time bucket, so each group spans the whole date
				// range.
				qrySql.append("from AUTH_LOG t where 1=1");
			}
			
			if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue() > 0){
				qrySql.append(" and t.AUTH_TYPE=").append(qryvo.getAuthType());
			}
			// The same inclusive whole-day bounds as in queryAuthLog, here on the raw column name.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if (qryvo.getOrganizationId() != null && qryvo.getOrganizationId().intValue()>0) {
				qrySql.append(" and t.ORG_ID=").append(qryvo.getOrganizationId());
			}

			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			
			// Same comma-separated IN list as above, on the native column.
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						qrySql.append(" , ").append(in);
				    } 
					else {
						qrySql.append(in);
				        flag = true;
				    }
				}
				qrySql.append(")");
			}
			
			// Groups always include organization and app; identify adds type and result when
			// identify is empty.
			qrySql.append(" group by t.ORG_ID,t.APP_ID"+identify);
			// The bucket expression is added to the group by, and the rows are sorted by it in
			// ascending order; exportType 2, for example, sorts by year, then by month.
			if(qryvo.getExportType()!=null){
				if(qryvo.getExportType()==1 ){
					qrySql.append(","+"date(t.AUTH_TIME)"+" order by D asc");
				}else if(qryvo.getExportType()==2 ){
					qrySql.append(","+"year(t.AUTH_TIME) , month(t.AUTH_TIME) order by Y asc, M asc");
				}else if(qryvo.getExportType()==3){
					qrySql.append(","+"year(t.AUTH_TIME) order by Y asc");
				}
			}
			String sql = qrySql.toString();
			logger.debug("统计执行SQL："+sql);
			
			// Each row comes back as a map keyed by column label; the reads below use upper-case
			// keys such as "C" and "APP_ID", so they rely on the labels coming back upper-case.
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql);
			
			if(list != null&&list.size()>0){
				AuthLogVO vo = null;
				reslist = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					 vo = new AuthLogVO();
					// Type and result are read only when they were selected, matching the identify
					// check that built cover.
					if(qryvo.getIdentify()==null||"".equals(qryvo.getIdentify())){
						vo.setAuthType((Integer)map.get("AUTH_TYPE"));
						vo.setResult((Integer)map.get("RESULT"));
					}
					vo.setOrgId((Integer)map.get("ORG_ID"));
					// Counts are cast straight to Integer, so a driver that returns another
					// numeric type raises ClassCastException, which is wrapped as DAOException.
					vo.setSum((Integer)map.get("C"));
					vo.setAppCount((Integer)map.get("U"));
					if(qryvo.getExportType()!=null){
						if(qryvo.getExportType()==1 ){
							// Day buckets use the value's toString. Year-month is joined with a
							// dash without zero padding, so month 3 of year Y becomes "Y-3".
							vo.setExportTime(map.get("D").toString());
						}
						if(qryvo.getExportType()== 2 ){
							vo.setExportTime(map.get("Y").toString()+"-"+map.get("M").toString());
						}
						if(qryvo.getExportType()==3 ){
							vo.setExportTime(map.get("Y").toString());
						}
					}
					// The app reference holds only the id; no name is loaded here.
					AppInfoVO appInfoVO = new AppInfoVO();
					appInfoVO.setAppId((Integer) map.get("APP_ID"));
					vo.setAppInfoVO(appInfoVO);
					reslist.add(vo);
					vo = null;
				}
			}
			return reslist;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
		}
	
	}
	
	
	/**
	 * Totals all apps per calendar month. The inner query counts rows and distinct users per app,
	 * year and month, and the outer query sums them per month. U is therefore a sum of per-app
	 * distinct counts: a user seen under apps 1 and 2 in the same month adds 2 to U.
	 */
	@Override
	public List statAllAuthLog(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statAllAuthLog of AuthLogDaoImpl");
		
		List reslist = null;
		try {
			// The outer query reads the inner one as a derived table aliased app.
			StringBuffer Allsql = new StringBuffer("select sum(app.C) C,sum(app.U) U, app.M, app.Y from (");
			// The inner select filters only by date range and app id(s); type, result and
			// organization are not applied.
			StringBuffer qrySql = new StringBuffer(" select APP_ID,count(*) c,count(distinct user_id) u, year(t.AUTH_TIME) Y,"+" month(t.AUTH_TIME) M from AUTH_LOG t where 1=1 ");
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						qrySql.append(" , ").append(in);
				    } 
					else {
						qrySql.append(in);
				        flag = true;
				    }
				}
				qrySql.append(")");
			}
			// Grouping by app inside keeps each user's distinct count scoped to one app before the
			// outer sum.
			qrySql.append(" group by app_id"+",year(t.AUTH_TIME)"+",month(t.AUTH_TIME)");
			
			// One row per month that has data, ordered by year and then by month ascending.
			Allsql.append(qrySql).append(") app  group by app.M, app.Y ORDER BY app.Y ASC,app.M ASC");
			String sql = Allsql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql);
			
			if(list != null&&list.size()>0){
				AuthLogVO vo = null;
				reslist = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					 vo = new AuthLogVO();
					if(qryvo.getIdentify()==null||"".equals(qryvo.getIdentify())){
						vo.setAuthType((Integer)map.get("AUTH_TYPE"));
						vo.setResult((Integer)map.get("RESULT"));
					}
					vo.setSum((Integer)map.get("C"));
					// columnName is "Y-M" without padding, so November of year Y reads "Y-11".
					vo.setColumnName(map.get("Y")+"-"+map.get("M"));
					vo.setAppCount((Integer)map.get("U"));
					reslist.add(vo);
					vo = null;
					
				}
			}
			return reslist;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
		}
	
	}
	
	/**
	 * 统计查询计数记录
	 * @param qryvo 查询参数VO
	 * @return 结果列表
	 * @throws DAOException DAO异常
	 */
	@Override
	public List statFeatureAuthLog(AuthLogQryVO qryvo, String age) throws DAOException {
		// Groups AUTH_LOG by one caller-named column, counting rows as C and distinct users as U
		// for each value. Because age is spliced into the select and the group by as a column
		// name, it is validated before any query text is built.
		logger.debug("enter into statAuthLog of AuthLogDaoImpl");
		// isIdentifier accepts a leading letter or underscore followed by letters, digits,
		// underscores or dots, and rejects null. "SEX" passes; "SEX desc" fails on its space and
		// throws at once.
		if(!isIdentifier(age)){
			logger.error("invalid column in statFeatureAuthLog of AuthLogDaoImpl");
			throw new DAOException("invalid column in statFeatureAuthLog of AuthLogDaoImpl");
		}
		
		List reslist = null;
		try {
			//根据用户id,用户数量需去重
			StringBuffer qrySql = new StringBuffer(" select count(*) c,count(distinct user_id) u,"+"t."+age+" from AUTH_LOG t where 1=1 ");
	
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						qrySql.append(" , ").append(in);
				    } 
					else {
						qrySql.append(in);
				        flag = true;
				    }
				}
				qrySql.append(")");
			}
			// Grouping by the same column gives one row per distinct value.
			qrySql.append(" group by t."+age);
			String sql = qrySql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql);
			
			if(list != null&&list.size()>0){
				AuthLogVO vo = null;
				reslist = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					 vo = new AuthLogVO();
					vo.setSum((Integer)map.get("C"));
					vo.setAppCount((Integer)map.get("U"));
					// SEX is read as Integer and turned into text; every other column is read as
					// String. The comparison is case-sensitive, so "sex" would take the String
					// branch.
					if(age.equals("SEX")){
						 vo.setColumnName(String.valueOf((Integer)map.get(age)));
					}else{
						vo.setColumnName((String)map.get(age));
					}
					reslist.add(vo);
					vo = null;
				}
			}
			return reslist;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
		}
	
	}
	
	/**
	 * Fetches one AUTH_LOG row matching the app business serial number, app id(s) and result,
	 * through execteNativeSQLUniqueResult, and copies its columns into a new AuthLogVO. Returns
	 * null when the helper finds nothing. qryvo is not checked for null.
	 */
	@Override
	public AuthLogVO findOneByCondition(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into findOneByCondition of AuthLogDaoImpl");
		
		AuthLogVO res = null;
			
		try {
			// The columns are listed explicitly, and the mapping below reads them back under these
			// upper-case names.
			StringBuffer qrySql = new StringBuffer(" select t.LOG_ID,t.APP_BIZSN,t.USER_ID,t.USER_NAME,t.PAPER_TYPE,t.PAPER_NO,t.MOBILEPHONE,t.APP_ID,t.AUTH_TYPE,t.ORG_ID,t.RESULT,"
					+ "t.AUTH_TIME,t.OWN_BIZSN,t.REQUEST_IP,t.RESULT_DESC,t.RESULT_CODE,t.CLIENT_NAME,t.CLIENT_TYPE,t.SIMILARITY,t.AGE_GROUP,t.SEX,t.PROVINCE from AUTH_LOG t where 1=1 ");
			
			// Exact match on the trimmed and quoted serial number.
			if(qryvo.getAppBizsn() != null && !"".equals(qryvo.getAppBizsn().trim())){
				qrySql.append(" and t.APP_BIZSN='").append(quote(qryvo.getAppBizsn().trim())).append("'");
			}
			
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				qrySql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						qrySql.append(" , ").append(in);
				    } 
					else {
						qrySql.append(in);
				        flag = true;
				    }
				}
				qrySql.append(") ");
			}
			
			// Result filters only when positive, so a result of 0 is not a usable condition here.
			if (qryvo.getResult() != null && qryvo.getResult().intValue()>0) {
				qrySql.append(" and t.RESULT=").append(qryvo.getResult());
			}
			
			// Ordering by LOG_ID descending puts the newest matching log first.
			qrySql.append(" order by t.LOG_ID desc");
			
			String sql = qrySql.toString();
			logger.debug("query SQL："+sql);
			
			Map<String,Object> tempMap  = baseHibernateDao.execteNativeSQLUniqueResult(sql);
			
			// A null map means no row, and the method then returns null.
			if(tempMap!=null){
				res = new AuthLogVO();
				res.setAuthType((Integer)tempMap.get("AUTH_TYPE"));
				res.setResult((Integer)tempMap.get("RESULT"));
				res.setOrgId((Integer)tempMap.get("ORG_ID"));
				res.setLogId((Integer)tempMap.get("LOG_ID"));
				res.setAppBizsn((String)tempMap.get("APP_BIZSN"));
				res.setUserName((String)tempMap.get("USER_NAME"));
				res.setPaperType((Integer)tempMap.get("PAPER_TYPE"));
				res.setPaperNo((String)tempMap.get("PAPER_NO"));
				res.setMobilephone((String)tempMap.get("MOBILEPHONE"));
				// Only the app id is carried in the nested app info.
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
		}catch(RuntimeException e){
			logger.error("RuntimeException in findOneByCondition of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in findOneByCondition of AuthLogDaoImpl:", e);
		}
	}

	/**
	 * @return the baseHibernateDao
	 */
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	/**
	 * @param baseHibernateDao the baseHibernateDao to set
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		// Setter injection point; queries fail until this is set.
		this.baseHibernateDao = baseHibernateDao;
	}
	
	/**
	 * 将POJO列表转为VO列表
	 * @param list POJO列表
	 * @return VO列表
	 */
	private List<AuthLogVO> copy(List<AuthLog> list){
		// Returns null, not an empty list, for null or empty input. queryAuthLog returns before
		// calling this when its list is empty.
		if(list == null || list.isEmpty()) return null;
		List<AuthLogVO> volist = new ArrayList<AuthLogVO>();
		for(AuthLog pojo : list){
			// Each entity builds its own value object through convertVO.
			volist.add(pojo.convertVO());
		}
		return volist;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * @param value 字面量的值
	 * @return 可放入单引号之间的文本
	 */
	private static String quote(Object value) {
		// String.valueOf turns null into the text "null". Each single quote is doubled so the
		// value stays inside the surrounding quotes, for example a'b becomes a''b; no other
		// character is changed.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 判断是否为列名或属性名
	 * @param name 名称
	 * @return 是否为合法名称
	 */
	private static boolean isIdentifier(String name) {
		// The pattern also allows dots, so a path such as "appInfo.appId" passes and can serve as
		// an HQL sort property.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
	}

	/**
	 * 增加记录
	 * @param log VO参数
	 * @return 结果VO，含主键值
	 * @throws DAOException DAO异常
	 */
	@Override
	public ResultVO add(AuthLogVO log) throws DAOException {
		// Converts the value object to an entity, saves it and flushes. The returned ResultVO
		// carries the generated key and the success code.
		logger.debug("enter into add of AuthLogDaoImpl");
		if(log == null){
			logger.error("parameter is null in add of AuthLogDaoImpl");
			throw new DAOException("parameter is null in add of AuthLogDaoImpl");
		}
		ResultVO res = new ResultVO();
		// The result code starts as failure and changes only after save and flush succeed; any
		// error throws DAOException instead, so a failure-coded result is never returned.
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			AuthLog pojo = new AuthLog(log);
			// save returns the generated key as an int, which becomes the result's pk.
			int id = baseHibernateDao.save(pojo);
			// The flush sends the pending insert to the database before the method returns.
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add AuthLogVO success: id = " + id);
			return res;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in add of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in add of AuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * 直接往表中插入一条记录
	 * @param log VO参数
	 * @throws DAOException DAO异常
	 */
	@Override
	public void insertAuthLogJdbc(AuthLogVO log) throws DAOException{
		// LOG_ID comes from the SEQ_AUTH_LOG sequence expression, and the remaining 25 columns are
		// bound in list order. args[i] fills placeholder i+1, which is the column at position i+2:
		// args[0] goes to APP_BIZSN, args[24] to SAVE_PATH. Adding a column means changing the
		// column list, the placeholders and the array together.
		StringBuffer sql = new StringBuffer("insert into AUTH_LOG(LOG_ID,APP_BIZSN,USER_ID,APP_ID,AUTH_TYPE,AUTH_TIME,"
				+ "RESULT,OWN_BIZSN,REQUEST_IP,AUTH_DATA,RESULT_DESC,RESULT_CODE,CLIENT_TYPE,CLIENT_NAME,ORG_ID,USER_NAME,"
				+ "PAPER_TYPE,PAPER_NO,MOBILEPHONE,SIMILARITY,COPY_PHOTO,RESULT_SOURCE,AGE_GROUP,PROVINCE,SEX,SAVE_PATH) values(nextval for SEQ_AUTH_LOG,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Array length must equal the placeholder count of 25.
		Object[] args = new Object[25];
		args[0] = log.getAppBizsn();
		// A missing user info writes a null USER_ID.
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
			// Any exception from the JDBC helper, checked or not, is wrapped as DAOException.
			baseJdbcDao.update(sql.toString(), args);
		} catch (Exception e) {
			logger.error("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:", e);
		}
	}
	
	
	/**
	 * 根据主键更新记录
	 * @param log VO参数
	 * @return 结果VO，成功时结果码为1
	 * @throws DAOException DAO异常
	 */
	@Override
	public ResultVO update(AuthLogVO log) throws DAOException {
		// Builds a fresh entity from the value object and hands it to the Hibernate update, so the
		// logId in the value object selects the row. The result code starts as failure and changes
		// only after update returns.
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
			return res;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in updateNotNull of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in updateNotNull of AuthLogDaoImpl:", e);
		}
		
	}

	/**
	 * @return the baseJdbcDao
	 */
	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * @param baseJdbcDao the baseJdbcDao to set
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
	
	/**
	 * 根据id查找日志记录
	 * @param id 日志id
	 * @return 找到的记录
	 * @throws DAOException DAO异常
	 */
	@Override
	public AuthLogVO findById(int id) throws DAOException {
		logger.debug("enter into findById of AuthLogDaoImpl: id=" + id);
		// A zero or negative id is rejected before any lookup.
		if(id <= 0){
			logger.error("parameter is null in findById of AuthLogDaoImpl");
			throw new DAOException("parameter is null in findById of AuthLogDaoImpl");
		}
		
		AuthLogVO vo = null;
		AuthLog pojo = null;

		try {
			// Primary-key lookup; a missing row yields null, and the method then returns a null
			// value object.
			pojo = (AuthLog) baseHibernateDao.get(AuthLog.class, id);
			if(pojo != null){
				// The entity is converted before return, so callers get a value object, not the
				// managed entity.
				vo = pojo.convertVO();
				logger.debug("find AuthLog by id success, id = " + vo.getLogId());
			}
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in findById of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in findById of AuthLogDaoImpl:", e);
		}
		return vo;
	}

	/**
	 * Lists the distinct time buckets of matching AUTH_LOG rows in ascending order, as strings. st
	 * picks the bucket: "" or "1" for days, "2" for year-month pairs, "3" for years. Returns null
	 * when no rows match.
	 */
	@Override
	public List<String> getColNameList(AuthLogQryVO qryvo,String st) throws DAOException {
		logger.debug("enter into getColNameList of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
		
			
			if(st!=null&&("".equals(st)||"1".equals(st))){
				// The day variant also selects year and month; because date fixes both, distinct
				// still gives one row per day.
				sql.append("select distinct year(u.auth_time) Y, month(u.auth_time) M , date(u.auth_time) D from auth_log u where 1=1 ");
			}else if(st!=null&&"2".equals(st)){
				sql.append("select distinct year(u.auth_time) Y, month(u.auth_time) M from auth_log u where 1=1 ");
			}else if(st!=null&&"3".equals(st)){
				sql.append("select distinct year(u.auth_time) Y from auth_log u where 1=1 ");
			}
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				// The time suffix is added before quoting, which gives the same literal as quoting
				// first: the begin and end days are inclusive.
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			// The result filter applies whenever it is non-null, including 0, unlike queryAuthLog,
			// which filters only on positive results.
			if(qryvo.getResult()!=null){
				sql.append(" and u.result = ").append(qryvo.getResult());
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType().intValue() > 0){
				sql.append(" and u.auth_type = ").append(qryvo.getAuthType());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			// The sort mirrors the chosen select, so the labels come out in time order.
			if(st!=null&&("".equals(st)||"1".equals(st))){
				sql.append(" ORDER BY D ASC");
			}else if(st!=null&&"2".equals(st)){
				sql.append(" ORDER BY Y ASC, M ASC");
			}else if(st!=null&&"3".equals(st)){
				sql.append(" ORDER BY Y ASC");
			}
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list!=null&&list.size()>0){
				List<String> accessList = new ArrayList<String>();
				for (Map map : list) {
					if(st!=null&& "1".equals(st)){
						accessList.add(String.valueOf(map.get("D")));
					}else if(st!=null&& "2".equals(st)){
						// For "2" only the month number is kept, so a range spanning two years
						// yields repeated values such as 12 followed by 1.
						accessList.add(String.valueOf(map.get("M")));
					}else if(st!=null&& "3".equals(st)){
						accessList.add(String.valueOf(map.get("Y")));
					}else if(st!=null&&"".equals(st)){
						accessList.add(String.valueOf(map.get("D")));
					}
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statisticByDay of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statisticByDay of AuthLogDaoImpl:", e);
		}
	}
	/**
	 * Counts matching AUTH_LOG rows per calendar day and returns AuthLogVO objects whose sum is
	 * the count and whose columnName is the day. Null when no rows match.
	 */
	@Override
	public List queryCount(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statisticByDay of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(","+"year(u.auth_time) Y, month(u.auth_time) M , date(u.auth_time) D from auth_log u where 1=1 ");
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			// A non-null result filters even when it is 0.
			if(qryvo.getResult()!=null){
				sql.append(" and u.result = ").append(qryvo.getResult());
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType().intValue() > 0){
				sql.append(" and u.auth_type = ").append(qryvo.getAuthType());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			// Year and month add nothing beyond the date, so there is one group per day.
			sql.append(" group by year(u.auth_time),month(u.auth_time),date(u.auth_time)");
			sql.append(" ORDER BY D ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list!=null&&list.size()>0){
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					 vo = new AuthLogVO();
					 // Converting through toString accepts whatever numeric class the driver
					 // returns for the count.
					 vo.setSum(Integer.valueOf(map.get("C").toString()));
					 vo.setColumnName(map.get("D").toString());
					 accessList.add(vo);
					 vo = null;
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statisticByDay of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statisticByDay of AuthLogDaoImpl:", e);
		}
	}

	
	/**
	 * Counts log rows per app name. The left join keeps log rows whose app id has no app_info row;
	 * their name is null, and they form one group. Apps that share a name merge into a single row,
	 * and count(tt.auth_time) skips rows with a null auth_time.
	 */
	@Override
	public List queryCountApp(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into queryCountApp of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			// The join runs inside a derived table so the date and app filters apply to log rows
			// before grouping.
			sql.append("select count(tt.auth_time) C,tt.app_name from (select a.app_name,u.* from auth_log u  left join app_info a on u.app_id=a.app_id where 1=1 ");
			sql.append(" ");
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
	
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			// The derived table needs the alias tt for the outer query to reference it.
			sql.append(") tt");
			sql.append(" group by tt.app_name ");
			sql.append(" ORDER BY tt.app_name ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list!=null&&list.size()>0){
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					 vo = new AuthLogVO();
					 vo.setSum(Integer.valueOf(map.get("C").toString()));
					 // A null name is kept as a null columnName rather than the text "null".
					 vo.setColumnName(map.get("APP_NAME")==null?null:map.get("APP_NAME").toString());
					 accessList.add(vo);
					 vo = null;
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in queryCountApp of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountApp of AuthLogDaoImpl:", e);
		}
	}

	
	
	/**
	 * Counts rows per auth type and returns the type as text in columnName, ascending by type.
	 * Rows with a null type are excluded in SQL. A single authType and an authTypes list may both
	 * be given; both must hold.
	 */
	@Override
	public List queryCountAuthType(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into queryCountAuthType of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(",u.auth_type from auth_log u where 1=1 and u.auth_type is not null ");
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}

			if(qryvo.getAuthType()!=null && qryvo.getAuthType().intValue() > 0){
				sql.append(" and u.auth_type = ").append(qryvo.getAuthType());
			}
			
			// The IN list is built the same way as the app id lists, with the separator before
			// every element except the first.
			if(qryvo.getAuthTypes() != null && qryvo.getAuthTypes().size() > 0){
				sql.append(" and u.auth_type IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAuthTypes()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			sql.append(" group by u.auth_type");
			sql.append(" ORDER BY u.auth_type ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list!=null&&list.size()>0){
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					 vo = new AuthLogVO();
					 vo.setSum(Integer.valueOf(map.get("C").toString()));
					 // columnName stays null unless the type value is present.
					 if(map.get("AUTH_TYPE")!=null&&!"".equals(map.get("AUTH_TYPE"))){
						 vo.setColumnName(map.get("AUTH_TYPE").toString());
					 }
					 accessList.add(vo);
					 vo = null;
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in queryCountAuthType of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountAuthType of AuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts log rows per day; count(*) counts rows, not distinct users. Each row becomes a
	 * UserStatisticVO with a Long count and the day as groupName.
	 */
	@Override
	public List statisticUserByDay(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statisticByDay of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(", date(t.AUTH_TIME) D from AUTH_LOG t where 1=1");
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				// APP_ID and AUTH_TYPE are left unqualified; only one table is in the query, so
				// they resolve to t.
				sql.append(" and APP_ID=").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue() > 0){
				sql.append(" and AUTH_TYPE=").append(qryvo.getAuthType());
			}

			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			
			sql.append(" group by date(t.AUTH_TIME)");
			sql.append(" ORDER BY D ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null&&list.size()>0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					// Concatenating with "" gives the day's string form as the group name.
					vo.setGroupName(map.get("D") + "");
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}else {
				return null;
			}
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statisticByDay of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statisticByDay of AuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts log rows per year and month. groupName is "Y-M" without zero padding, so April of
	 * year Y becomes "Y-4", and rows are sorted by year, then month.
	 */
	@Override
	public List statisticUserByMonth(AuthLogQryVO qryvo)throws DAOException {
		logger.debug("enter into statisticByMonth of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(" , year(t.AUTH_TIME) Y, month(t.AUTH_TIME) M from AUTH_LOG t where 1=1 ");
			
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				sql.append(" and APP_ID=").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(") ");
			}			
			
			if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue() > 0){
				sql.append(" and AUTH_TYPE=").append(qryvo.getAuthType());
			}
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			
			sql.append(" group by year(t.AUTH_TIME),month(t.AUTH_TIME)");
			sql.append(" ORDER BY Y ASC, M ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list!=null&&list.size()>0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					vo = new UserStatisticVO();
					// The count goes through toString into a Long, which tolerates any numeric
					// type from the driver.
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("Y")+"-"+map.get("M"));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statisticByMonth of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statisticByMonth of AuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts log rows per year, sorted ascending, with the year as groupName.
	 */
	@Override
	public List statisticUserByYear(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into statisticByYear of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" , year(t.AUTH_TIME) Y from AUTH_LOG t where 1=1 ");
			
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				sql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(") ");
			}			
			
			if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue() > 0){
				sql.append(" and t.AUTH_TYPE=").append(qryvo.getAuthType());
			}
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			
			sql.append(" group by year(t.AUTH_TIME)");
			sql.append(" ORDER BY Y ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list!=null&&list.size()>0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("Y")+"");
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statisticByYear of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statisticByYear of AuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts matching log rows with HQL over entity properties rather than table columns. A null
	 * qryvo is accepted and counts every row. Any exception is wrapped as DAOException.
	 */
	@Override
	public int queryUserCount(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into queryCount of AuthLogDaoImpl");
		try {
			StringBuffer sql = new StringBuffer("select count(*) from AuthLog t where 1=1 ");	
			if(qryvo != null) {
				if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
					// appInfo.appId navigates the entity association, as in queryAuthLog.
					sql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
				}
				
				if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
					sql.append(" and t.appInfo.appId IN (");
					boolean flag = false; //控制是否已经有一列数据
					for(Integer in : qryvo.getAppIds()){
						if (flag) {
							sql.append(" , ").append(in);
					    } 
						else {
							sql.append(in);
					        flag = true;
					    }
					}
					sql.append(") ");
				}
				
				if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue() > 0){
					sql.append(" and t.authType=").append(qryvo.getAuthType());
				}
				if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
					sql.append(" and t.authTime>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
				}
				if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
					sql.append(" and t.authTime<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
				}
			}
			
			// This overload of countByConditions takes only the query text.
			return baseHibernateDao.countByConditions(sql.toString());  //计算总记录数
		}
		catch(Exception e){
			logger.error("Exception in queryCount of AuthLogDaoImpl:", e);
			throw new DAOException("Exception in queryCount of AuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts rows per auth type, ascending. Rows with a null type are dropped in Java rather than
	 * in SQL, so if every group has a null type the method returns an empty list, not null.
	 */
	@Override
	public List queryCountAndAuthType(AuthLogQryVO qryvo) throws DAOException {
		logger.debug("enter into queryCountAndAuthType of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" ,t.AUTH_TYPE from AUTH_LOG t where 1=1 ");
			
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				sql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(") ");
			}
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			
			sql.append(" group by AUTH_TYPE");
			sql.append(" ORDER BY AUTH_TYPE ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null&&list.size()>0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {
					if(map.get("AUTH_TYPE")!=null){
						vo = new UserStatisticVO();
						vo.setCount(Long.valueOf(map.get("C").toString()));
						// The type goes through toString into an Integer, so any numeric class
						// from the driver is accepted.
						vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
						accessList.add(vo);
						vo = null;
					}
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in queryCountAndAuthType of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountAndAuthType of AuthLogDaoImpl:", e);
		}
	}

	/**
	 * Reads app_info rather than the logs: lists apps whose AUTH_TYPE_V2 includes the given type,
	 * as AppInfoVO objects with id and name, or null when none match.
	 */
	@Override
	public List findAppByAuthType(int authType) throws DAOException {
		logger.debug("enter into findAppByAuthType of AuthLogDaoImpl");
		List reslist = null;
		
		try {
			// authType is an int, so only digits and a sign enter the text. AUTH_TYPE_V2 holds
			// comma-separated types; the list is wrapped in commas so the pattern matches only a
			// whole type; for example 3 matches "3", "3,7" and "7,3" but not "13,7". The outer in
			// keeps each app to one row.
			StringBuffer qrySql = new StringBuffer("select app_id,app_name from app_info where app_id in(select APP_ID from APP_INFO where ','||AUTH_TYPE_V2||',' like '%,"+authType+",%')");
	
			String sql = qrySql.toString();
			logger.debug("统计执行SQL："+sql);
			
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql);
			
			if(list != null&&list.size()>0){
				AppInfoVO vo = null;
				reslist = new ArrayList<AppInfoVO>();
				for (Map map : list) {
					 vo = new AppInfoVO();
					// Id and name are cast directly, so they depend on the driver returning
					// Integer and String.
					vo.setAppId((Integer) map.get("APP_ID"));					
					vo.setAppName((String) map.get("APP_NAME"));
					reslist.add(vo);
				}
			}
			return reslist;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in statAuthLog of AuthLogDaoImpl:", e);
		}
	}

	/**
	 * Counts rows per result value within the date range and app id(s), ascending by result. A
	 * null result group leaves the value object's result unset.
	 */
	@Override
	public List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthResult of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" ,t.result from AUTH_LOG t where 1=1 ");
			
			if (qryvo.getAppId() != null && qryvo.getAppId().intValue()>0) {
				sql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(") ");
			}
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			
			sql.append(" group by result");
			sql.append(" ORDER BY result ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null&&list.size()>0){
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map map : list) {
					vo = new AuthLogVO();
					// The count is converted through toString; the result is cast directly to
					// Integer.
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					if(map.get("RESULT")!=null){
						vo.setResult((Integer)map.get("RESULT"));
					}
					accessList.add(vo);
					vo = null;
					
					
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in queryCountAuthResult of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountAuthResult of AuthLogDaoImpl:", e);
			
		}
	}

	/**
	 * Counts log rows per app name and auth type pair, with the same left join as queryCountApp.
	 * Rows are ordered by app name only, so the SQL does not fix the order of types within one
	 * name.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthByAppIDAndAuthType of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(tt.auth_time) C,tt.app_name,tt.auth_type from (select a.app_name,u.* from auth_log u  left join app_info a on u.app_id=a.app_id where 1=1 ");
			sql.append(" ");
			
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
	
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			sql.append(") tt");
			// Both columns are grouped, so each name appears once per auth type.
			sql.append(" group by tt.app_name ,tt.auth_type");
			sql.append(" ORDER BY tt.app_name ASC");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null&&list.size()>0){
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map<String,Object> map : list) {
					 vo = new AuthLogVO();
					 vo.setSum(Integer.valueOf(map.get("C").toString()));
					 // A group with a null app name leaves columnName null.
					 vo.setColumnName(map.get("APP_NAME")==null?null:map.get("APP_NAME").toString());
					 // The auth type goes through toString into an Integer.
					 vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
					 accessList.add(vo);
					 vo = null;
				}
				return accessList;
			}
			return null;
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in queryCountAuthByAppIDAndAuthType of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountAuthByAppIDAndAuthType of AuthLogDaoImpl:", e);
		}
	}

	
	/**
	 * Returns one number: matching rows with a non-null auth_time, filtered only by date range and
	 * app id(s), through execteNativeSQLCount. Any exception is wrapped as DAOException.
	 */
	@Override
	public Integer queryCountAuthByIndustryId(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthByIndustryId of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(auth_time)");
			sql.append(" from auth_log u where 1=1");
			sql.append(" ");
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
	
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			
			logger.debug(sql.toString());
			// The helper runs the single-value count and returns it as an Integer.
			return baseHibernateDao.execteNativeSQLCount(sql.toString());
		}
		catch(Exception e){
			logger.error("RuntimeException in queryCountAuthByIndustryId of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountAuthByIndustryId of AuthLogDaoImpl:", e);
		}
	}

	/**
	 * Counts rows per result and auth type pair, with an optional positive result filter. There is
	 * no order by, so row order is up to the database.
	 */
	@Override
	public List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthByResult of AuthLogDaoImpl ");
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select result,auth_type,count(auth_time) C");
			sql.append(" from auth_log u where 1=1");
			sql.append(" ");
			
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(quote(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(quote(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
	
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue() > 0){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			
			// Here only a positive result filters; 0 adds no condition.
			if(qryvo.getResult()!=null && qryvo.getResult().intValue() > 0){
				sql.append(" and u.RESULT = ").append(qryvo.getResult());
			}
			
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				sql.append(" and u.app_id IN (");
				boolean flag = false; //控制是否已经有一列数据
				for(Integer in : qryvo.getAppIds()){
					if (flag) {
						sql.append(" , ").append(in);
				    } 
					else {
						sql.append(in);
				        flag = true;
				    }
				}
				sql.append(")");
			}
			// Grouping by both columns gives one row per result and type pair.
			sql.append(" group by RESULT,AUTH_TYPE");
			logger.debug(sql.toString());
			List<Map<String, Object>> list  = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null&&list.size()>0){
				AuthLogVO vo = null;
				List<AuthLogVO> accessList = new ArrayList<AuthLogVO>();
				for (Map<String,Object> map : list) {
					   vo = new AuthLogVO();
					   // All three values are converted through toString, so any numeric class
					   // from the driver is accepted.
					   vo.setSum(Integer.valueOf(map.get("C").toString()));
					   vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
					   vo.setResult(Integer.valueOf(map.get("RESULT").toString()));
					   accessList.add(vo);
					   vo = null;	}
				return accessList;
			}
			return null;
		}
		catch(Exception e){
			logger.error("RuntimeException in queryCountAuthByResult of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in queryCountAuthByResult of AuthLogDaoImpl:", e);
		}
	}
	
}
