/*
 * Reads, writes and summarises authentication log records. Entity work (the filtered paged list,
 * counts, get, save and update) goes through the injected BaseHibernateDao in HQL. The reports
 * build native SQL over the AUTH_LOG table: they append optional filters to a "where 1=1" base,
 * run the statement, and copy each result row, read by upper-case alias, into MulDetailAuthLogVO
 * or UserStatisticVO. One insert path uses BaseJdbcDao instead, with bound parameters and a
 * database sequence. Both DAO fields come in through setters and must be set before any query
 * method runs. Text filter values go through escapeSql before they are quoted, numeric filters are
 * appended as numbers, and runtime failures are logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IMulDetailAuthLogDao;
import com.garlator.pojo.MulDetailAuthLog;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.MulDetailAuthQryVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * Holds no query state between calls: each method builds its statement in a local buffer, so the
 * only shared state is the two injected DAOs.
 */
public class MulDetailAuthLogDaoImpl implements IMulDetailAuthLogDao {

	private Logger logger = Logger.getLogger(MulDetailAuthLogDaoImpl.class);
	
	/**
	 * Runs the HQL queries, entity saves and updates, and every native SQL report; each method
	 * except insertMulDetailAuthLogJdbc depends on it.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	/**
	 * Used by insertMulDetailAuthLogJdbc alone, for the sequence-keyed insert with bound
	 * parameters.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	/**
	 * Returns a map with "list" (the converted VOs) and "totalNum", or null when the page has no
	 * rows. totalNum is counted only when both isFirst and isNeedPage are true; in every other
	 * case it is 0, so callers paging past the first page have to keep the count from the first
	 * call.
	 */
	@Override
	public Map queryMulDetailAuthLog(MulDetailAuthQryVO qryvo) throws DAOException {
		logger.debug("enter into queryMulDetailAuthLog of MulDetailAuthLogDaoImpl");
		if(qryvo == null){
			logger.error("parameter is null in queryMulDetailAuthLog of MulDetailAuthLogDaoImpl");
			throw new DAOException("parameter is null in queryMulDetailAuthLog of MulDetailAuthLogDaoImpl");
		}
		
		Map map = null;
		int totalNum = 0;

		try {
			// The "where 1=1" base lets every optional filter start with " and" whether or not an
			// earlier filter was added; the count and list queries share the same whereSql buffer.
			StringBuffer qrySql = new StringBuffer(" from MulDetailAuthLog t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from MulDetailAuthLog t where 1=1 ");
			
			StringBuffer whereSql = new StringBuffer();
			
			// The trimmed user name is matched as a substring, so "li" becomes like '%li%' and
			// matches any name that contains it.
			if(qryvo.getUserName()!=null && !"".equals(qryvo.getUserName().trim())){
				whereSql.append(" and t.userName like '%").append(escapeSql(qryvo.getUserName().trim())).append("%'");
			}
			// The paper number must match exactly, unlike the like-matched name and bizsn fields.
			if(qryvo.getPaperNo()!=null && !"".equals(qryvo.getPaperNo().trim())){
				whereSql.append(" and t.paperNo='").append(escapeSql(qryvo.getPaperNo().trim())).append("'");
			}
			
			// A null, zero or negative userId adds no filter; the other Integer filters below
			// treat a value of 0 or less the same way.
			if(qryvo.getUserId()!= null && qryvo.getUserId() > 0){
				whereSql.append(" and t.userInfo.userId=").append(qryvo.getUserId());
			}
			if(qryvo.getAppBizsn()!=null && !"".equals(qryvo.getAppBizsn().trim())){
				whereSql.append(" and t.appBizsn like '%").append(escapeSql(qryvo.getAppBizsn().trim())).append("%'");
			}
			if(qryvo.getOwnBizsn()!=null && !"".equals(qryvo.getOwnBizsn().trim())){
				whereSql.append(" and t.ownBizsn like '%").append(escapeSql(qryvo.getOwnBizsn().trim())).append("%'");
			}
			// The begin value is only trimmed for the emptiness test and is placed untrimmed
			// before " 00:00:00", so a day value d becomes the bound 'd 00:00:00', the start of
			// that day.
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.authTime>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			// The end day is padded to 23:59:59 so that records from anywhere in the end day still
			// pass the <= test.
			if(qryvo.getEndTime()!=null&& !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.authTime<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			// This bound is appended in its string form with no day padding, and it adds to any
			// endTime bound instead of replacing it.
			if(qryvo.getNqEndTime() != null){
				whereSql.append(" and t.authTime<='").append(qryvo.getNqEndTime()).append("'");
			}
			if(qryvo.getOrganizationId()!=null && qryvo.getOrganizationId().intValue()>0){
				whereSql.append(" and t.orgId=").append(qryvo.getOrganizationId());
			}
			if(qryvo.getResult()!=null && qryvo.getResult().intValue()>0){
				whereSql.append(" and t.result=").append(qryvo.getResult());
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType().intValue()>0 ){
				whereSql.append(" and t.authType=").append(qryvo.getAuthType());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0 ){
				whereSql.append(" and t.appInfo.appId=").append(qryvo.getAppId());
			}
			// Joins the ids into a comma list: the flag marks that the first id has been written,
			// so [3, 5, 9] becomes "IN (3 , 5 , 9)". An empty list adds no clause at all.
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				whereSql.append(" and t.appInfo.appId IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						whereSql.append(" , "+in);
					}else{
						whereSql.append(in);
						flag = true;
					}
				}
				whereSql.append(")");
			}
			// The count has to run here, before an order by is appended to whereSql further down;
			// the count statement is a copy taken at this point.
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+countSqlStr	);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);		
			}
			
			// Caller-supplied sort parts are used only when they pass the identifier and direction
			// checks; sortColumn "authTime" with sortType " DESC " gives " order by t.authTime
			// DESC". Anything else falls back to newest first by logId.
			if(qryvo.getSortType()!=null && qryvo.getSortColumn()!=null
					&& isColumnName(qryvo.getSortColumn().trim()) && isSortDirection(qryvo.getSortType())){
				whereSql.append(" order by t.").append(qryvo.getSortColumn().trim()).append(" ").append(qryvo.getSortType().trim());
			}else{
				whereSql.append(" order by t.logId desc");
			}
			
			String qrySqlStr = qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = "+qrySqlStr);
			
			List list = null;
			// With paging, beginIndex and pageSize pick the window; without it, every matching row
			// is loaded.
			if(qryvo.getIsNeedPage()){
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// An empty page gives a null map even when totalNum is above zero, for example when
			// beginIndex is past the last row.
			if(list != null && !list.isEmpty()){
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
			
			return map;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryMulDetailAuthLog of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryMulDetailAuthLog of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Converts each entity with convertVO and keeps the query order. A null or empty list gives
	 * null. An element that is not a MulDetailAuthLog throws ClassCastException, which the caller
	 * wraps in DAOException.
	 */
	private List<MulDetailAuthLogVO> copy(List list){
		if(list != null && !list.isEmpty()){
			List<MulDetailAuthLogVO> volist = new ArrayList<MulDetailAuthLogVO>();
			MulDetailAuthLog pojo = null;
			Iterator ite = list.iterator();
			while(ite.hasNext()){
				pojo = (MulDetailAuthLog)ite.next();
				volist.add(pojo.convertVO());
			}
			
			return volist;
		}
		
		return null;
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	// accepts a column or property path made of letters, digits, '_' and '$', separated by dots
	private static boolean isColumnName(String name){
		if(name == null || name.length() == 0){
			return false;
		}
		// The -1 limit keeps empty trailing parts, so "t." and "a..b" are rejected like a leading
		// digit ("1a"). A space also fails the character test, so "logId desc" cannot smuggle in a
		// direction.
		for(String part : name.split("\\.", -1)){
			if(part.length() == 0 || Character.isDigit(part.charAt(0))){
				return false;
			}
			for(int i = 0; i < part.length(); i++){
				char c = part.charAt(i);
				if(!Character.isLetterOrDigit(c) && c != '_' && c != '$'){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Accepts asc or desc in any case, ignoring surrounding spaces. The argument must not be null;
	 * queryMulDetailAuthLog checks for null before calling.
	 */
	private static boolean isSortDirection(String type){
		String t = type.trim();
		return "asc".equalsIgnoreCase(t) || "desc".equalsIgnoreCase(t);
	}

	/**
	 * Counts log rows (C) and distinct users (U) per organisation and app, and also per auth type
	 * and result when identify is empty. It returns null when no group comes back.
	 */
	@Override
	public List statMulDetailAuthLog(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into statMulDetailAuthLog of MulDetailAuthLogDaoImpl");
		List reslist = null;
		try {
			
			// cover goes into the select and identify into the group by, so the columns selected
			// always match the grouping; a non-empty identify drops AUTH_TYPE and RESULT from
			// both.
			String cover = "t.AUTH_TYPE,t.RESULT,";
			String identify = ",t.AUTH_TYPE,t.RESULT";
			if(qryvo.getIdentify() != null && !"".equals(qryvo.getIdentify())){
				cover = "";
				identify = "";
			}
			StringBuffer qrySql = new StringBuffer(" select t.APP_ID,"+cover+"t.ORG_ID,count(*) c,count(distinct user_id) u from AUTH_LOG t where 1=1 ");
			if(qryvo.getAuthType()!=null && qryvo.getAuthType().intValue()>0 ){
				qrySql.append(" and t.AUTH_TYPE=").append(qryvo.getAuthType());
			}
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if(qryvo.getOrganizationId()!=null && qryvo.getOrganizationId().intValue()>0){
				qrySql.append(" and t.ORG_ID=").append(qryvo.getOrganizationId());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0){
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						qrySql.append(" , "+in);
					}else{
						qrySql.append(in);
						flag = true;
					}
				}
				qrySql.append(")");
			}
			qrySql.append(" group by t.ORG_ID,t.APP_ID"+identify);
			
			String sql = qrySql.toString();
			
			logger.debug("统计执行SQL："+sql);
			
			List<Map<String, Object>> list1 = baseHibernateDao.execteNativeSQLSelect(sql);
			
			if(list1 != null && list1.size() > 0){
				MulDetailAuthLogVO vo = null;
				reslist = new ArrayList();
				for(Map map: list1){
					vo = new MulDetailAuthLogVO();
					// Repeats the identify test from the top so that AUTH_TYPE and RESULT are read
					// only when the select included them.
					if(qryvo.getIdentify() == null || "".equals(qryvo.getIdentify())){
						vo.setAuthType((Integer)map.get("AUTH_TYPE"));
						vo.setResult((Integer)map.get("RESULT"));
					}
					vo.setOrgId((Integer)map.get("ORG_ID"));
					// The counts are cast straight to Integer; a driver that returns another
					// numeric type here raises ClassCastException, which is rethrown as
					// DAOException.
					vo.setSum((Integer)map.get("C"));
					vo.setAppCount((Integer)map.get("U"));
					AppInfoVO appInfoVO = new AppInfoVO();
					appInfoVO.setAppId((Integer)map.get("APP_ID"));
					vo.setAppInfoVO(appInfoVO);
					
					reslist.add(vo);
					vo = null;
				}
			}
			return reslist;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statMulDetailAuthLog of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statMulDetailAuthLog of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Builds a monthly series of request and user totals across all selected apps. It returns one
	 * VO per year and month, or null when none comes back.
	 */
	@Override
	public List statAllMulDetailAuthLog(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into statAllMulDetailAuthLog of MulDetailAuthLogDaoImpl");
		List reslist = null;
		try {
			// The outer select sums the inner per-app counts for each month. U is therefore the
			// sum of each app's distinct users: a user seen in apps 1 and 2 in the same month
			// counts twice, so users {a,b} plus {b} give U = 3.
			StringBuffer Allsql=new StringBuffer("select sum(app.C) C,sum(app.U) U, app.M, app.Y from (");
			StringBuffer qrySql = new StringBuffer(" select APP_ID,count(*) c,count(distinct user_id) u, year(t.AUTH_TIME) Y, month(t.AUTH_TIME) M from AUTH_LOG t where 1=1 ");
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if( qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0){
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						qrySql.append(" , "+in);
					}else{
						qrySql.append(in);
						flag = true;
					}
				}
				qrySql.append(")");
			}
			qrySql.append(" group by app_id,year(t.AUTH_TIME),month(t.AUTH_TIME)");
			// Rows come back ordered by year, then month.
			Allsql.append(qrySql).append(") app  group by app.M, app.Y ORDER BY app.Y ASC,app.M ASC");
			String sql = Allsql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list1 = baseHibernateDao.execteNativeSQLSelect(sql);
			
			if(list1 != null && list1.size() > 0){
				MulDetailAuthLogVO vo = null;
				reslist = new ArrayList();
				for(Map map: list1){
					vo = new MulDetailAuthLogVO();
					if(qryvo.getIdentify() == null || "".equals(qryvo.getIdentify())){
						vo.setAuthType((Integer)map.get("AUTH_TYPE"));
						vo.setResult((Integer)map.get("RESULT"));
					}
					vo.setSum((Integer)map.get("C"));
					// The label is year and month joined by "-" with no zero padding, so month 3
					// ends in "-3", not "-03".
					vo.setColumnName(map.get("Y")+"-"+map.get("M"));
					vo.setAppCount((Integer)map.get("U"));
					
					reslist.add(vo);
					vo = null;
				}
			}
			return reslist;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statAllMulDetailAuthLog of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statAllMulDetailAuthLog of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts rows and distinct users for each value of the column named by age. That name is
	 * spliced into both the select and the group by, so it is checked with isColumnName before the
	 * try and rejected with DAOException.
	 */
	@Override
	public List statFeatureMulDetailAuthLog(MulDetailAuthQryVO qryvo, String age)
			throws DAOException {
		logger.debug("enter into statFeatureMulDetailAuthLog of MulDetailAuthLogDaoImpl");
		if(!isColumnName(age)){
			logger.error("invalid column in statFeatureMulDetailAuthLog of MulDetailAuthLogDaoImpl");
			throw new DAOException("invalid column in statFeatureMulDetailAuthLog of MulDetailAuthLogDaoImpl");
		}
		List reslist = null;
		try {
			StringBuffer qrySql = new StringBuffer(" select count(*) c,count(distinct user_id) u,t."+age+" from AUTH_LOG t where 1=1 ");
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if( qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0){
				qrySql.append(" and t.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						qrySql.append(" , "+in);
					}else{
						qrySql.append(in);
						flag = true;
					}
				}
				qrySql.append(")");
			}
			qrySql.append(" group by t."+age);
			
			String sql = qrySql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list1 = baseHibernateDao.execteNativeSQLSelect(sql);
			if(list1 != null && list1.size() > 0){
				MulDetailAuthLogVO vo = null;
				reslist = new ArrayList();
				for(Map map: list1){
					vo = new MulDetailAuthLogVO();
					
					vo.setSum((Integer)map.get("C"));
					vo.setAppCount((Integer)map.get("U"));
					// SEX is read as an Integer and stringified, so 1 becomes "1"; every other
					// grouping column is expected to come back as a String.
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
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statFeatureMulDetailAuthLog of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statFeatureMulDetailAuthLog of MulDetailAuthLogDaoImpl:", e);
		}
	}

	/**
	 * The insert takes LOG_ID from the SEQ_MUL_DETAIL_AUTH_LOG sequence and binds the remaining 25
	 * columns in the listed order. A new column needs a matching entry in the column list, the
	 * placeholders and args, or the values shift.
	 */
	@Override
	public int insertMulDetailAuthLogJdbc(MulDetailAuthLogVO log)
			throws DAOException {
		StringBuffer sql = new StringBuffer("insert into MUL_DETAIL_AUTH_LOG(LOG_ID,APP_BIZSN,USER_ID,APP_ID,AUTH_TYPE,AUTH_TYPE_KIND,AUTH_TIME,RESULT," +
					"OWN_BIZSN,REQUEST_IP,AUTH_DATA,RESULT_DESC,RESULT_CODE,CLIENT_TYPE,CLIENT_NAME,ORG_ID,USER_NAME,PAPER_TYPE,"+
					"PAPER_NO,MOBILEPHONE,SIMILARITY,COPY_PHOTO,RESULT_SOURCE,AGE_GROUP,PROVINCE,SEX) " +
					"values(nextval for SEQ_MUL_DETAIL_AUTH_LOG,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		// The index in args is the column's position minus one, because LOG_ID is not bound:
		// args[0] is APP_BIZSN and args[24] is SEX.
		Object[] args = new Object[25];
		args[0] = log.getAppBizsn();
		// The user is optional and becomes NULL. The app is dereferenced without a check, and this
		// runs before the try, so a missing app VO throws NullPointerException instead of
		// DAOException.
		args[1] = log.getUserInfoVO()==null?null:log.getUserInfoVO().getUserId();
		args[2] = log.getAppInfoVO().getAppId();
		args[3] = log.getAuthType();
		args[4] = log.getAuthTypeKind();
		args[5] = log.getAuthTime();
		args[6] = log.getResult();
		args[7] = log.getOwnBizsn();
		args[8] = log.getRequestIp();
		args[9] = log.getAuthData();
		args[10] = log.getResultDesc();
		args[11] = log.getResultCode();
		args[12] = log.getClientType();
		args[13] = log.getClientName();
		args[14] = log.getOrgId();
		args[15] = log.getUserName();
		args[16] = log.getPaperType();
		args[17] = log.getPaperNo();
		args[18] = log.getMobilephone();
		args[19] = log.getSimilarity();
		args[20] = log.getCopyPhoto();
		args[21] = log.getResultSource();
		args[22] = log.getAgeGroup();
		args[23] = log.getProvince();
		args[24] = log.getSex();

		try {
			// Returns what baseJdbcDao.insert reports for the LOG_ID key column. Checked
			// exceptions are caught here too, not only runtime ones.
			return baseJdbcDao.insert(sql.toString(), args, "LOG_ID");
		} catch (Exception e) {
			logger.error("RuntimeException in insertMulDetailAuthLogJdbc of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in insertMulDetailAuthLogJdbc of MulDetailAuthLogDaoImpl:", e);
		}
	}

	/**
	 * Saves an entity built from the VO and returns a ResultVO carrying the new id. Any failure is
	 * thrown as DAOException instead of coming back as a failure code.
	 */
	@Override
	public ResultVO add(MulDetailAuthLogVO vo) throws DAOException {
		logger.debug("enter into add of MulDetailAuthLogDaoImpl");
		if(vo == null){
			logger.error("parameter is null in add of MulDetailAuthLogDaoImpl");
			throw new DAOException("parameter is null in add of MulDetailAuthLogDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			MulDetailAuthLog pojo = new MulDetailAuthLog(vo);
			int id = baseHibernateDao.save(pojo);
			// The flush sends the insert now, so database errors surface inside this try and are
			// wrapped, not at a later flush outside it.
			baseHibernateDao.flush();
			
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			
			logger.debug("add MulDetailAuthLog success: id = "+id);
			
			return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in add of MulDetailAuthLogDaoImpl:", e);
		}
	}

	/**
	 * Ids of 0 or less are rejected before any lookup. An id with no row gives null.
	 */
	@Override
	public MulDetailAuthLogVO findById(int id) throws DAOException {
		logger.debug("enter into findById of MulDetailAuthLogDaoImpl: id="+id);
		if(id <= 0){
			logger.error("parameter is null in findById of MulDetailAuthLogDaoImpl");
			throw new DAOException("parameter is null in findById of MulDetailAuthLogDaoImpl");
		}
		
		MulDetailAuthLogVO vo = null;
		try {
			MulDetailAuthLog pojo = (MulDetailAuthLog) baseHibernateDao.get(MulDetailAuthLog.class, id);
			if(pojo != null){
				vo = pojo.convertVO();
				logger.debug("find MulDetailAuthLog by id success, id = "+vo.getLogId());
			}
			
			return vo;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findById of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in findById of MulDetailAuthLogDaoImpl:", e);
		}

	}

	/**
	 * Reads one AUTH_LOG row with native SQL, filtered by bizsn, app and result and ordered by
	 * LOG_ID descending. It returns null when the query finds nothing.
	 */
	@Override
	public MulDetailAuthLogVO findOneByCondition(MulDetailAuthQryVO qryvo) throws DAOException {
		logger.debug("enter into findOneByCondition of MulDetailAuthLogDaoImpl");
		
		MulDetailAuthLogVO res = null;
		
		try {
			StringBuffer qrySql = new StringBuffer(
							" select t.LOG_ID,t.APP_BIZSN,t.USER_ID,t.USER_NAME,t.PAPER_TYPE,t.PAPER_NO," +
							"t.MOBILEPHONE,t.APP_ID,t.AUTH_TYPE,t.ORG_ID,t.RESULT,t.AUTH_TIME,t.OWN_BIZSN," +
							"t.REQUEST_IP,t.RESULT_DESC,t.RESULT_CODE,t.CLIENT_NAME,t.CLIENT_TYPE,t.SIMILARITY," +
							"t.AGE_GROUP,t.SEX,t.PROVINCE " +
							"from AUTH_LOG t where 1=1 ");
			
			// The bizsn is trimmed and matched exactly, not as a substring.
			if(qryvo.getAppBizsn()!=null &&  !"".equals(qryvo.getAppBizsn().trim())){
				qrySql.append(" and t.APP_BIZSN='").append(escapeSql(qryvo.getAppBizsn().trim())).append("'");
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0){
				qrySql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				qrySql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						qrySql.append(" , "+in);
					}else{
						qrySql.append(in);
						flag = true;
					}
				}
				qrySql.append(") ");
			}
			// A result of 0 or less adds no filter here, whereas queryCount filters on any
			// non-null result.
			if(qryvo.getResult()!=null && qryvo.getResult()>0){
				qrySql.append(" and t.RESULT=").append(qryvo.getResult());
			}
			qrySql.append(" order by t.LOG_ID desc");
			String sql=qrySql.toString();
			logger.debug("query SQL："+sql);
			Map<String, Object> tempMap = baseHibernateDao.execteNativeSQLUniqueResult(sql);
			// Each column is cast to its expected Java type; a column of another type throws
			// ClassCastException, which is wrapped in DAOException.
			if(tempMap != null){
				res = new MulDetailAuthLogVO();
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
			logger.error("RuntimeException in findOneByCondition of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in findOneByCondition of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Hands baseHibernateDao.update an entity built from the VO, without reading the stored row
	 * first; a null VO is rejected before that.
	 */
	@Override
	public ResultVO update(MulDetailAuthLogVO log) throws DAOException {
		logger.debug("enter into updateNotNull of MulDetailAuthLogDaoImpl");
		if(log == null){
			logger.error("parameter is null in updateNotNull of MulDetailAuthLogDaoImpl");
			throw new DAOException("parameter is null in updateNotNull of MulDetailAuthLogDaoImpl");
		}
		
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			MulDetailAuthLog pojo = new MulDetailAuthLog(log);
			baseHibernateDao.update(pojo);
			
			res.setResultCode(Constant.RESULT_SUCCESS);
			
			logger.debug("update success: id = "+log.getLogId());
			
			return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in updateNotNull of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in updateNotNull of MulDetailAuthLogDaoImpl:", e);
		}

	}

	/**
	 * Counts log rows per calendar day, oldest day first. Each UserStatisticVO carries the count
	 * and the day's string form; the method returns null when nothing matches.
	 */
	@Override
	public List statisticUserByDay(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into statisticByDay of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(", date(t.AUTH_TIME) D from AUTH_LOG t where 1=1");
			if(qryvo.getAppId()!= null && qryvo.getAppId() > 0 ){
				sql.append(" and APP_ID="+qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(")");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType() > 0){
				sql.append(" and AUTH_TYPE="+qryvo.getAuthType());
			}
			// The emptiness test here does not trim, so a begin time of only spaces still adds a
			// bound.
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by date(t.AUTH_TIME)");
			sql.append(" ORDER BY D ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for(Map map: list){
					vo = new UserStatisticVO();
					// The count is parsed through toString into a Long, so any numeric type the
					// driver returns is accepted.
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("D")+"");
					
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByDay of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByDay of MulDetailAuthLogDaoImpl:", e);
		}
	}

	/**
	 * Counts log rows per year and month, ordered by year and then by month. The label is "Y-M",
	 * for example a month of 7 ends in "-7".
	 */
	@Override
	public List statisticUserByMonth(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into statisticByMonth of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(" , year(t.AUTH_TIME) Y, month(t.AUTH_TIME) M from AUTH_LOG t where 1=1 ");
			if(qryvo.getAppId()!= null && qryvo.getAppId() > 0 ){
				sql.append(" and APP_ID="+qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(") ");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType() > 0){
				sql.append(" and AUTH_TYPE="+qryvo.getAuthType());
			}
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by year(t.AUTH_TIME),month(t.AUTH_TIME)");
			sql.append(" ORDER BY Y ASC, M ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for(Map map: list){
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("Y")+"-"+map.get("M"));
					
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByMonth of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByMonth of MulDetailAuthLogDaoImpl:", e);
		}
	}

	/**
	 * Counts log rows per year, oldest first, with the year's string form as the group name.
	 */
	@Override
	public List statisticUserByYear(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into statisticByYear of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" , year(t.AUTH_TIME) Y from AUTH_LOG t where 1=1 ");
			if(qryvo.getAppId()!= null && qryvo.getAppId() > 0 ){
				sql.append(" and t.APP_ID="+qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(") ");
			}
			if(qryvo.getAuthType()!=null && qryvo.getAuthType() > 0){
				sql.append(" and t.AUTH_TYPE="+qryvo.getAuthType());
			}
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by year(t.AUTH_TIME)");
			sql.append(" ORDER BY Y ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for(Map map: list){
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("Y")+"");
					
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}else{
				return null;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByYear of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByYear of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts matching entities with HQL. A null qryvo skips every filter and counts all rows; any
	 * exception, checked or not, is wrapped.
	 */
	@Override
	public int queryUserCount(MulDetailAuthQryVO qryvo) throws DAOException {
		logger.debug("enter into queryCount of MulDetailAuthLogDaoImpl");
		try {
			StringBuffer sql = new StringBuffer("select count(*) from MulDetailAuthLog t where 1=1 ");
			
			if(qryvo != null){
				if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0){
					sql.append(" and t.appInfo.appId="+qryvo.getAppId());
				}	
				if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
					sql.append(" and t.appInfo.appId IN (");
					boolean flag = false;
					for(Integer in:qryvo.getAppIds()){
						if(flag){
							sql.append(" , "+in);
						}else{
							sql.append(in);
							flag = true;
						}
					}
					sql.append(") ");
				}
				if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
					sql.append(" and t.authType="+qryvo.getAuthType());
				}
				if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
					sql.append(" and t.authTime>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
				}
				if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
					sql.append(" and t.authTime<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
				}
			}
			
			return baseHibernateDao.countByConditions(sql.toString());
		} catch (Exception e) {
			logger.error("Exception in queryCount of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("Exception in queryCount of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts log rows per auth type, lowest type first.
	 */
	@Override
	public List queryCountAndAuthType(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAndAuthType of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C ");
			sql.append(" ,t.AUTH_TYPE from AUTH_LOG t where 1=1 ");			
			if(qryvo.getAppId()!= null && qryvo.getAppId() > 0 ){
				sql.append(" and t.APP_ID="+qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and t.APP_ID IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(") ");
			}
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and t.AUTH_TIME>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and t.AUTH_TIME<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			sql.append(" group by AUTH_TYPE");
			sql.append(" ORDER BY AUTH_TYPE ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for(Map map: list){
					// The group whose AUTH_TYPE is null is skipped, so a result that holds only
					// that group gives an empty list, not null.
					if(map.get("AUTH_TYPE") != null){
						vo = new UserStatisticVO();
						vo.setCount(Long.valueOf(map.get("C").toString()));
						vo.setAuthType(Integer.valueOf(map.get("AUTH_TYPE").toString()));
						
						accessList.add(vo);
						vo = null;
					}
				}
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountAndAuthType of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAndAuthType of MulDetailAuthLogDaoImpl:", e);
		}
	}
	/**
	 * Counts rows per day: grouping by year, month and date yields one group per date. Each VO
	 * holds the count in sum and the day in columnName.
	 */
	@Override
	public List queryCount(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCount of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(",year(u.auth_time) Y, month(u.auth_time) M , date(u.auth_time) D from auth_log u where 1=1 ");
			
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			// Any non-null result filters, 0 included, so result 0 adds " and u.result = 0".
			if(qryvo.getResult() != null){
				sql.append(" and u.result = "+qryvo.getResult());
			}
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				sql.append(" and u.auth_type = "+qryvo.getAuthType());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0 ){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and u.app_id IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(")");
			}
			
			sql.append(" group by year(u.auth_time),month(u.auth_time),date(u.auth_time)");
			sql.append(" ORDER BY D ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				MulDetailAuthLogVO vo = null;
				List<MulDetailAuthLogVO> accessList = new ArrayList<MulDetailAuthLogVO>();
				for(Map map: list){
					vo = new MulDetailAuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					vo.setColumnName(map.get("D").toString());
					
					accessList.add(vo);
					vo = null;
				}
				
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCount of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCount of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Collects one label per row from the distinct year, month and date of matching logs. The
	 * select and the ORDER BY are added only when st is the empty string.
	 */
	@Override
	public List<String> getColNameList(MulDetailAuthQryVO qryvo,String st)
			throws DAOException {
		logger.debug("enter into getColNameList of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			if(st !=null && "".equals(st)){
			sql.append("select distinct year(u.auth_time) Y, month(u.auth_time) M , date(u.auth_time) D from auth_log u where 1=1 ");
			}
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if(qryvo.getResult() != null){
				sql.append(" and u.result = "+qryvo.getResult());
			}
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				sql.append(" and u.auth_type = "+qryvo.getAuthType());
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0 ){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and u.app_id IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(")");
			}
			if(st !=null && "".equals(st)){
			sql.append(" ORDER BY D ASC");
			}
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				List<String> accessList = new ArrayList<String>();
				// st picks the label kept for each row: "1" and "" keep the day D, "2" keeps the
				// month M, "3" keeps the year Y; any other value adds nothing, giving an empty
				// list.
				for(Map map: list){
					if(st !=null && "1".equals(st)){
					accessList.add(String.valueOf(map.get("D")));
					}else if(st !=null && "2".equals(st)){
					accessList.add(String.valueOf(map.get("M")));
					}else if(st !=null && "3".equals(st)){
					accessList.add(String.valueOf(map.get("Y")));
					}else if(st !=null && "".equals(st)){
					accessList.add(String.valueOf(map.get("D")));
					}
				}
				
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in statisticByDay of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in statisticByDay of MulDetailAuthLogDaoImpl:", e);
		}
	}

	/**
	 * Counts logs per application name, in name order. The left join to app_info gives each log
	 * its app name, and the filters sit inside the sub-select so they apply before grouping.
	 */
	@Override
	public List queryCountApp(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountApp of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			// count(tt.auth_time) counts only rows with a non-null auth_time. Grouping is by name,
			// so two apps that share a name are merged into one row.
			sql.append("select count(tt.auth_time) C,tt.app_name from (select a.app_name,u.* from auth_log u  left join app_info a on u.app_id=a.app_id where 1=1 ");
			sql.append(" ");
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0 ){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and u.app_id IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(")");
			}
			// closes the sub-select whether or not an app filter was added
			sql.append(") tt");
		
			sql.append(" group by tt.app_name ");
			sql.append(" ORDER BY tt.app_name ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				MulDetailAuthLogVO vo = null;
				List<MulDetailAuthLogVO> accessList = new ArrayList<MulDetailAuthLogVO>();
				for(Map map: list){
					vo = new MulDetailAuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					vo.setColumnName(map.get("APP_NAME").toString());
					
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountApp of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountApp of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	/**
	 * Counts logs per auth type, lowest type first. Rows without a type are left out by the "is
	 * not null" condition, which is part of the base query.
	 */
	@Override
	public List queryCountAuthType(MulDetailAuthQryVO qryvo)
			throws DAOException {
		logger.debug("enter into queryCountAuthType of MulDetailAuthLogDaoImpl ");
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(",u.auth_type from auth_log u where 1=1 and u.auth_type is not null ");
			
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime())){
				sql.append(" and u.auth_time>='").append(escapeSql(qryvo.getBeginTime())+" 00:00:00").append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime())){
				sql.append(" and u.auth_time<='").append(escapeSql(qryvo.getEndTime())+" 23:59:59").append("'");
			}
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				sql.append(" and u.auth_type = "+qryvo.getAuthType());
			}
			
			if(qryvo.getAppId()!=null && qryvo.getAppId().intValue()>0 ){
				sql.append(" and u.APP_ID = ").append(qryvo.getAppId());
			}
			if(qryvo.getAppIds()!=null && qryvo.getAppIds().size()>0){
				sql.append(" and u.app_id IN (");
				boolean flag = false;
				for(Integer in:qryvo.getAppIds()){
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(")");
			}
			sql.append(" group by u.auth_type");
			sql.append(" ORDER BY u.auth_type ASC");
			
			logger.debug(sql.toString());
			List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql.toString());
			if(list != null && list.size() > 0){
				MulDetailAuthLogVO vo = null;
				List<MulDetailAuthLogVO> accessList = new ArrayList<MulDetailAuthLogVO>();
				for(Map map: list){
					vo = new MulDetailAuthLogVO();
					vo.setSum(Integer.valueOf(map.get("C").toString()));
					// columnName is set only for a present, non-empty type; otherwise the VO
					// carries the count with no label.
					if(map.get("AUTH_TYPE") != null && !"".equals(map.get("AUTH_TYPE"))){
					vo.setColumnName(map.get("AUTH_TYPE").toString());
					}
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}else{
				return null;
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryCountAuthType of MulDetailAuthLogDaoImpl:",e);
			throw new DAOException("RuntimeException in queryCountAuthType of MulDetailAuthLogDaoImpl:", e);
		}
	}
	
	
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	/**
	 * Injection point for the Hibernate DAO; it must be set before any query, save or update
	 * method is called.
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * Injection point for the JDBC DAO that insertMulDetailAuthLogJdbc needs; the other methods do
	 * not use it.
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
	
}
