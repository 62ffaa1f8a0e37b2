/*
 * Stores and reads IDP request log rows in the IDP_LOG_INFO table through two injected helpers. A
 * Hibernate helper handles single-row save and lookup and paged HQL queries on the IDPLogInfo
 * entity. A JDBC helper handles the sequence-keyed insert and the grouped statistics written in
 * raw SQL. Each public method logs a runtime failure and rethrows it wrapped in a DAOException,
 * and returns value objects rather than entities. Both helpers must be set through their setters
 * before the methods that use them are called.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IIDPLogInfoDao;
import com.garlator.pojo.IDPLogInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/*************************************************************************
 * 类名：IDPLogInfoDaoImpl.java
 * 功能：IDP请求日志数据访问实现类
 *************************************************************************/
public class IDPLogInfoDaoImpl implements IIDPLogInfoDao{

	/**
	 * Shared by all methods; every caught failure is logged here with its cause before being
	 * rethrown, so the stack trace appears in the log even if the caller discards the
	 * DAOException.
	 */
	private Logger logger = Logger.getLogger(IDPLogInfoDaoImpl.class);
	
	/**
	 * Injected through setBaseHibernateDao; add, findById and queryForPage depend on it.
	 */
	private	BaseHibernateDao baseHibernateDao;
	/**
	 * 功能：保存一条IDP请求日志 JDBC方式
	 * @param vo 
	 * @return ResultVO
	 * @throws DAOException
	 */
	@Override
	public ResultVO insertLogJdbc(IDPLogInfoVO vo) throws DAOException {
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// The ID column takes its value from the sequence SEQ_IDP_LOG_INFO inside the
			// statement, so the 13 placeholders cover the other 13 columns in the listed order,
			// from USER_NAME to SAVE_PATH.
			String sql="insert into IDP_LOG_INFO(ID, USER_NAME, ID_NO, REQUEST,  RESPONSE, RET, " +
					"INSERT_TIME, IDP_TYPE, AUTH_TYPE,OWN_BIZSN,IDP_RETURN_CODE,IDP_RETURN_DESC,APP_ID,SAVE_PATH) " +
					" values(nextval for SEQ_IDP_LOG_INFO,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Array positions must follow the column list exactly: args[0] binds USER_NAME and
			// args[12] binds SAVE_PATH, so adding a column means shifting both the SQL and these
			// indexes.
			Object[] args=new Object[13];
			args[0]=vo.getUserName();
			args[1]=vo.getIdNO();
			args[2]=vo.getRequest();
			args[3]=vo.getResponse();
			args[4]=vo.getRet();
			args[5]=vo.getInsertTime();
			args[6]=vo.getIdpType();
			args[7]=vo.getAuthType();
			args[8]=vo.getOwnBizSn();
			args[9]=vo.getIdpReturnCode();
			args[10]=vo.getIdpReturnDesc();
			// When no app info is attached, args[11] stays null and APP_ID is bound as null.
			if(vo.getAppInfoVO() != null){
				args[11]=vo.getAppInfoVO().getAppId();
			}
			args[12]=vo.getSavePath();
			// The third argument names the generated key column; the returned int becomes the
			// primary key on the result.
			int id = baseJdbcDao.insert(sql, args, "ID");
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
		}
		catch(Exception e){
			logger.error("RuntimeException in insertLogJdbc of IDPLogInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in insertLogJdbc of IDPLogInfoDaoImpl:", e);
		}
		return res;
	}
	/**
	 * 功能：保存一条IDP请求日志 hibernate方式
	 * @param vo 
	 * @return ResultVO
	 * @throws DAOException
	 */
	@Override
	public ResultVO add(IDPLogInfoVO vo) throws DAOException{
	
		logger.debug("enter into add of IDPLogInfoDaoImpl");

		// A null value object is rejected before any entity is built.
		if (vo == null) {
			logger.error("parameter is null in add of IDPLogInfoDaoImpl");
			throw new DAOException("parameter is null in add of IDPLogInfoDaoImpl");
		}

		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		
		try{

			IDPLogInfo pojo = new IDPLogInfo(vo);
			
			int id = baseHibernateDao.save(pojo);

			// Flushing right after save sends the insert to the database within this call, so
			// database errors surface here and are wrapped as DAOException, not later at commit.
			baseHibernateDao.flush();

			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			
			logger.debug("add IDPLogInfo success: id = " + id);
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in add of IDPLogInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in add of IDPLogInfoDaoImpl:", e);
		}
		return res;
	}
	/**
     * 功能：根据id查询IDP请求信息
     * @param id
     * @return IDPLogInfoVO
     * @throws DAOException
     */
	@Override
	public IDPLogInfoVO findById(int id) throws DAOException {
		logger.debug("enter into findById of IDPLogInfoDaoImpl: id="+id);
		
		// Any id of zero or below is rejected; the check is on the range, not on null.
		if(id<=0){
			logger.error("parameter is null in findById of IDPLogInfoDaoImpl");
			throw new DAOException("parameter is null in findById of IDPLogInfoDaoImpl");
		}

		IDPLogInfoVO vo = null;
		try{

			// When no row has this id, pojo is null and the method returns null instead of
			// throwing.
			IDPLogInfo pojo = (IDPLogInfo)baseHibernateDao.get(IDPLogInfo.class, id);
			
			if (pojo != null){
				vo = pojo.convertVO();
				logger.debug("find IDPLogInfo by id success, id = "+vo.getId());
			}
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in findById of IDPLogInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findById of IDPLogInfoDaoImpl:", e);
		}
		return vo;
	}
	
	/**
     * 分页查询IDP请求信息
     * @param qryvo IDPLogInfoQryVO
     * @return Map list:List IDPLogInfoVO totalNum:Integer
     * @throws DAOException
     */
	@Override
	public Map queryForPage(IDPLogInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into queryForPage of IDPLogInfoDaoImpl");
		if(qryvo==null){
			logger.error("parameter is null in queryForPage of IDPLogInfoDaoImpl");
			throw new DAOException("parameter is null in queryForPage of IDPLogInfoDaoImpl");
		}
		
		// The map stays null when the query finds no rows, so callers must handle a null return,
		// not an empty map.
		Map map = null;
		int totalNum = 0;
		
		try{

			// Both statements are HQL on the mapped entity and later share the same whereSql, so
			// the count and the page always apply identical filters; "1=1" lets every filter begin
			// with " and".
			StringBuffer qrySql = new StringBuffer(" from IDPLogInfo t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from IDPLogInfo t where 1=1 ");

			StringBuffer whereSql = new StringBuffer();

			// User name matches as a substring after trimming: "li" becomes t.userName like
			// '%li%'; a blank or whitespace-only value adds no filter.
			if(qryvo.getUserName()!=null && !"".equals(qryvo.getUserName().trim())){
				whereSql.append(" and t.userName like " +
						"'%").append(escapeSql(qryvo.getUserName().trim())).append("%'");
			}

			if(qryvo.getIdNO()!=null && !"".equals(qryvo.getIdNO().trim())){
				whereSql.append(" and t.idNO = '")
					.append(escapeSql(qryvo.getIdNO().trim()))
					.append("'");
			}
			
			// Begin and end times are compared inclusively as given; unlike the other string
			// filters they are not trimmed before being appended.
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.insertTime>='")
					.append(escapeSql(qryvo.getBeginTime())).append("'");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.insertTime<='")
					.append(escapeSql(qryvo.getEndTime())).append("'");
			}
			
			// Numeric filters apply only to positive values, so null or 0 means no restriction;
			// they are Integer values and are appended without escaping.
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				whereSql.append(" and t.authType=").append(qryvo.getAuthType());
			}
			if(qryvo.getIdpType() != null && qryvo.getIdpType() > 0){
				whereSql.append(" and t.idpType=").append(qryvo.getIdpType());
			}
			if(qryvo.getRet() != null && qryvo.getRet() > 0){
				whereSql.append(" and t.ret=").append(qryvo.getRet());
			}
			if(qryvo.getOwnBizSn() != null && !"".equals(qryvo.getOwnBizSn().trim())){
				whereSql.append(" and t.ownBizSn='")
					.append(escapeSql(qryvo.getOwnBizSn().trim()))
					.append("'");
			}
			
			
			// The count runs only for the first request of a paged query; on later pages and for
			// unpaged queries totalNum stays 0 in the returned map.
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				// count
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
				
			}
			// 组合查询sql
	        whereSql.append(" order by t.id desc");

			String qrySqlStr = qrySql.append(whereSql).toString();
			logger.debug("qrySqlStr = "+qrySqlStr);


			List list = null;
			
			if(qryvo.getIsNeedPage()){
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
				
			}else{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
				
			}
			if (list != null && !list.isEmpty()){
				map = new HashMap();
				// The list is non-empty here, so copy always yields a converted list, never null.
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
				
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in queryForPage of IDPLogInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in queryForPage of IDPLogInfoDaoImpl:", e);
		}
		return map;
	}

	/**
     * 功能：统计输出IDP请求日志的信息
     * @param qryvo 
     * @return  list
     * @throws DAOException
     */
	@Override
	public List<IDPLogInfoVO> findCount(IDPLogInfoQryVO qryvo) throws DAOException {
		
		logger.debug("enter into findCount of IDPLogInfoDaoImpl");
		List reslist = null;
		try{
			// Raw SQL on table columns: rows are grouped by return code, description and auth
			// type, and C holds the row count of each group.
			StringBuffer qrySql = new StringBuffer("select  count(insert_Time) C,t.idp_return_code IDP, t.idp_return_desc IDP_DESC, t.auth_Type " +
			"from idp_log_info t where 1=1 ");
			// Dates are widened to whole days: a date D yields D 00:00:00 as the lower bound and D
			// 23:59:59 as the upper bound, so both boundary days are fully included; a value that
			// already carries a time part would produce an invalid literal.
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.insert_Time >='")
					.append(escapeSql(qryvo.getBeginTime()))
					.append(" 00:00:00' ");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.insert_Time <='")
					.append(escapeSql(qryvo.getEndTime()))
					.append(" 23:59:59' ");
			}
			if(qryvo.getIdpType() != null && qryvo.getIdpType() > 0){
				qrySql.append(" and t.idp_Type=").append(qryvo.getIdpType());
			}
			// The app filter applies for any non-zero id, negative included, unlike the idpType
			// filter, which needs a positive value.
			if(qryvo.getAppId() != null && qryvo.getAppId() != 0){
				qrySql.append(" and t.app_id=").append(qryvo.getAppId());
			}
			qrySql.append(" group by t.idp_return_code, t.idp_return_desc, t.auth_Type");
			
			String sql=qrySql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list = baseJdbcDao.queryForList(sql);
			if(list != null && list.size() > 0){
				IDPLogInfoVO vo = null;
				reslist = new ArrayList();
				for (Map map : list) {
					vo =new IDPLogInfoVO();
					// The cast requires the driver to return the count as an Integer; any other
					// numeric type throws ClassCastException, which is wrapped as DAOException.
					vo.setCount((Integer)map.get("C"));
					// Null codes are replaced by placeholder text so every returned row has a
					// displayable code.
					if(map.get("IDP") == null){
						vo.setIdpReturnCode("无返回码");
					}else{
						vo.setIdpReturnCode(map.get("IDP").toString());
					}
					// Read under the exact key auth_Type; when the value is null only the display
					// name gets a placeholder and authType itself is left unset.
					if(map.get("auth_Type") == null){
						vo.setAuthTypeName("无认证方式");
					}else{
						vo.setAuthType((Integer)map.get("auth_Type"));
					}
					if(map.get("IDP_DESC") == null){
						vo.setIdpReturnDesc("无返回描述");
					}else{
						vo.setIdpReturnDesc(map.get("IDP_DESC").toString());
					}
					reslist.add(vo);
					vo = null;
				}
			}
		
		}
		catch(RuntimeException e){
			logger.error("RuntimeException in findCount of IDPLogInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findCount of IDPLogInfoDaoImpl:", e);
		}
		return reslist;
	}
	
	/**
     * 功能：查询IDP返回提示
     * @param qryvo 
     * @return  list
     * @throws DAOException
     */
	@Override
	public List<IDPLogInfoVO> queryIDPReturnCode(IDPLogInfoQryVO qryvo) throws DAOException {
		
		logger.debug("enter into queryIDPReturnCode of IDPLogInfoDaoImpl");
		List reslist = null;
		try{
			// DISTINCT yields each description once within the filters; a null description comes
			// back as one row and maps to the placeholder text.
			StringBuffer qrySql = new StringBuffer("select DISTINCT idp_return_desc from idp_log_info t where 1=1");
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.insert_Time>='")
					.append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.insert_Time<='")
					.append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if(qryvo.getIdpType() != null && qryvo.getIdpType() > 0){
				qrySql.append(" and t.idp_Type=").append(qryvo.getIdpType());
			}
			if(qryvo.getAppId() != null && qryvo.getAppId() != 0){
				qrySql.append(" and t.app_id=").append(qryvo.getAppId());
			}
			String sql = qrySql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list = baseJdbcDao.queryForList(sql);
			if(list != null && list.size() > 0){
				IDPLogInfoVO vo = null;
				reslist = new ArrayList();
				for (Map map : list) {
					vo =new IDPLogInfoVO();
					if(map.get("IDP_RETURN_DESC") == null){
						vo.setIdpReturnDesc("无返回描述");
					}else{
						vo.setIdpReturnDesc(map.get("IDP_RETURN_DESC").toString());
					}
					reslist.add(vo);
					vo = null;
				}
			}
		
		}
		catch(Exception e){
			logger.error("Exception in queryIDPReturnCode of IDPLogInfoDaoImpl:", e);
			throw new DAOException("Exception in queryIDPReturnCode of IDPLogInfoDaoImpl:", e);
		}
		return reslist;
	}
	
	/**
     * 功能：按返回描述 统计输出IDP请求日志的信息
     * @param qryvo 
     * @return  list
     * @throws DAOException
     */
	@Override
	public List<IDPLogInfoVO> countLogByReturnDesc(IDPLogInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into countLogByReturnDesc of IDPLogInfoDaoImpl");
		List reslist = null;
		try{
			// The count and description columns always follow the time-bucket columns chosen
			// below.
			String cover = ",count(insert_Time) C,IDP_RETURN_DESC ";
			String exportSql ="";
			// exportType chooses the time bucket: 1 groups per day (alias D), 2 per year and month
			// (Y, M), 3 per year (Y). The same choice is repeated twice below, and all three
			// places must stay in step.
			if(qryvo.getExportType() != null){
				if(qryvo.getExportType() == 1){
					exportSql = "date(INSERT_TIME) D";
				}else if(qryvo.getExportType() == 2){
					exportSql = "year(INSERT_TIME) Y,month(INSERT_TIME) M";
				}else if(qryvo.getExportType() == 3){
					exportSql = "year(INSERT_TIME) Y";
				}
			}
			StringBuffer qrySql = new StringBuffer("select "+exportSql+" "+cover+" from idp_log_info t where 1=1");
			if(qryvo.getBeginTime()!=null && !"".equals(qryvo.getBeginTime().trim())){
				qrySql.append(" and t.insert_Time>='")
					.append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime()!=null && !"".equals(qryvo.getEndTime().trim())){
				qrySql.append(" and t.insert_Time<='")
					.append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			if(qryvo.getIdpType() != null && qryvo.getIdpType() > 0){
				qrySql.append(" and t.idp_Type=").append(qryvo.getIdpType());
			}
			if(qryvo.getAppId() != null && qryvo.getAppId() != 0){
				qrySql.append(" and t.app_id=").append(qryvo.getAppId());
			}
			// The same expressions are rebuilt without aliases because the group by and order by
			// clauses repeat the expressions themselves.
			if(qryvo.getExportType() != null){
				if(qryvo.getExportType() == 1){
					exportSql = "date(INSERT_TIME)";
				}else if(qryvo.getExportType() == 2){
					exportSql = "year(INSERT_TIME),month(INSERT_TIME)";
				}else if(qryvo.getExportType() == 3){
					exportSql = "year(INSERT_TIME)";
				}	
			}
			// Each result row counts the logs with one description in one period, ordered by
			// ascending period.
			qrySql.append(" group by "+exportSql+",IDP_RETURN_DESC ");
			qrySql.append(" order by "+exportSql+" asc");
			String sql = qrySql.toString();
			logger.debug("sql =="+sql);
			List<Map<String, Object>> list = baseJdbcDao.queryForList(sql);
			if(list != null && list.size() > 0){
				IDPLogInfoVO vo = null;
				reslist = new ArrayList();
				for (Map map : list) {
					vo =new IDPLogInfoVO();
					if(qryvo.getExportType() != null){
						if(qryvo.getExportType() == 1){
							vo.setExportTime(map.get("D").toString());
						}else if(qryvo.getExportType() == 2){
							// Year and month are joined with a dash and no zero padding, so month
							// 3 of year Y gives "Y-3".
							vo.setExportTime(map.get("Y").toString()+"-"+map.get("M").toString());
						}else if(qryvo.getExportType() == 3){
							vo.setExportTime(map.get("Y").toString());
						}
					}
					if(map.get("IDP_RETURN_DESC") == null){
						vo.setIdpReturnDesc("无返回描述");
					}else{
						vo.setIdpReturnDesc(map.get("IDP_RETURN_DESC").toString());
					}
					// A null count is stored as 0; otherwise the same Integer cast as in findCount
					// applies.
					if(map.get("C") == null){
						vo.setCount(0);
					}else{
						vo.setCount((Integer)map.get("C"));
					}
					reslist.add(vo);
					vo = null;
				}
			}
		
		}
		catch(Exception e){
			logger.error("Exception in countLogByReturnDesc of IDPLogInfoDaoImpl:", e);
			throw new DAOException("Exception in countLogByReturnDesc of IDPLogInfoDaoImpl:", e);
		}
		return reslist;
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
	/**
	 * Injected through setBaseJdbcDao; insertLogJdbc and the three statistics methods depend on
	 * it.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	/**
	 * Converts each entity with convertVO, keeping the list order; null or empty input returns
	 * null, not an empty list.
	 */
	private List<IDPLogInfoVO> copy(List<IDPLogInfo> list) {
		if (list != null && !list.isEmpty()) {
			List<IDPLogInfoVO> volist = new ArrayList<IDPLogInfoVO>();
			for (IDPLogInfo pojo : list) {
				volist.add(pojo.convertVO());
			}
			return volist;
		} else {
			return null;
		}
	}

	/**
	 * 转义字符串中的单引号，用于拼接到SQL字符串字面量中
	 */
	private String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal: a'b becomes
		// a''b. A null value would throw, so every caller checks for null first.
		return value.replace("'", "''");
	}
}
