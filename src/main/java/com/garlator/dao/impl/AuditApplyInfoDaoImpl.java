/*
 * Reads and writes audit application records through a Hibernate helper, converting between
 * AuditApplyInfo entities and AuditApplyInfoVO objects. add and update build an entity from a VO.
 * findById and queryForPage turn loaded entities back into VOs, while findOneByCondition runs a
 * native SQL query and fills a VO by hand from the returned column map. Query text is assembled as
 * strings, with quoted values passed through escapeSql first. Each data method rejects a null or
 * non-positive argument with DAOException and rewraps any RuntimeException from the helper the
 * same way, so callers see one checked exception type.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAuditApplyInfoDao;
import com.garlator.pojo.AuditApplyInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 
 * 类名称：AuditApplyInfoDaoImpl 
 * 类描述：数据访问层实现类
 */
public class AuditApplyInfoDaoImpl implements IAuditApplyInfoDao{
	
	private Logger logger = Logger.getLogger(AuditApplyInfoDaoImpl.class);
	
	/**
	 * Must be set through setBaseHibernateDao before use; if it is left null, the
	 * NullPointerException arises inside each data method's try block and comes out wrapped as
	 * DAOException.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	private BaseJdbcDao baseJdbcDao;
	
	@Override
	public ResultVO add(AuditApplyInfoVO vo) throws DAOException {
		logger.debug("enter into add of AuditApplyInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is null in add of AuditApplyInfoDaoImpl");
			throw new DAOException("parameter is null in add of AuditApplyInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		// The result starts as failure and switches to success only after save and flush both
		// return; any exception escapes as DAOException instead of this object being returned.
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			AuditApplyInfo pojo = new AuditApplyInfo(vo);
			int id = baseHibernateDao.save(pojo);
			// flush is called inside the try and before the pk is recorded, so a RuntimeException
			// it throws is wrapped here and no success result is returned.
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add AuditApplyInfo success: id = " + id);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of AuditApplyInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in add of AuditApplyInfoDaoImpl:", e);
		}
		return res;
	}

	@Override
	public AuditApplyInfoVO findById(int id) throws DAOException {
		logger.debug("enter into findById of AuditApplyInfoDaoImpl: id="+id);
		// Zero and negative ids are rejected before any lookup; a positive id with no matching row
		// yields null rather than an exception.
		if(id <= 0){
			logger.error("parameter is null in findById of AuditApplyInfoDaoImpl");
			throw new DAOException("parameter is null in findById of AuditApplyInfoDaoImpl");
		}
		AuditApplyInfoVO vo = null;
		try {
			AuditApplyInfo pojo = (AuditApplyInfo)baseHibernateDao.get(AuditApplyInfo.class, id);
			if(pojo != null){
				vo = pojo.convertVO();
				logger.debug("find AuditApplyInfo by id success, id = "+vo.getAppId());
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findById of AuditApplyInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findById of AuditApplyInfoDaoImpl:", e);
		}
		return vo;
	}

	@Override
	public Map queryForPage(AuditApplyInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into queryForPage of AuditApplyInfoDaoImpl");
		if(qryvo == null){
			logger.error("parameter is null in queryForPage of AuditApplyInfoDaoImpl");
			throw new DAOException("parameter is null in queryForPage of AuditApplyInfoDaoImpl");
		}
		Map map = null;
		int totalNum = 0;
		try {
			// Both statements start with where 1=1 so every optional filter can be appended the
			// same way as " and ...". The same whereSql goes onto each, so the count and the list
			// use identical conditions.
			StringBuffer qrySql = new StringBuffer(" from AuditApplyInfo t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from AuditApplyInfo t where 1=1 " );
			StringBuffer whereSql = new StringBuffer();
			if(qryvo.getUserName() != null && !"".equals(qryvo.getUserName().trim())){
				// Name and mobile phone use like with % on both sides, giving a substring match,
				// while paperNo and appBizsn must match exactly.
				whereSql.append(" and t.userName like '%").append(escapeSql(qryvo.getUserName().trim())).append("%'");
			}
			if(qryvo.getPaperType() != null && qryvo.getPaperType() > 0){
				whereSql.append(" and t.paperType=").append(qryvo.getPaperType());
			}
			if(qryvo.getPaperNo() != null && !"".equals(qryvo.getPaperNo().trim())){
				whereSql.append(" and t.paperNo = '").append(escapeSql(qryvo.getPaperNo().trim())).append("'");
			} 
			if(qryvo.getAppBizsn() != null && !"".equals(qryvo.getAppBizsn().trim())){
				whereSql.append(" and t.appBizsn = '").append(escapeSql(qryvo.getAppBizsn().trim())).append("'");
			}
			if(qryvo.getMobilephone() != null && !"".equals(qryvo.getMobilephone().trim())){
				whereSql.append(" and t.mobilephone like '%").append(escapeSql(qryvo.getMobilephone().trim())).append("%'");
			}
			// Date-only bounds are widened to whole days: a beginTime D becomes auditTime>='D
			// 00:00:00' and an endTime D becomes auditTime<='D 23:59:59', so both ends are
			// inclusive.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.auditTime>='").append(escapeSql(qryvo.getBeginTime())).append(" 00:00:00' ");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.auditTime<='").append(escapeSql(qryvo.getEndTime())).append(" 23:59:59' ");
			}
			// Numeric filters apply only when positive, so null or 0 means no filter on that
			// field.
			if(qryvo.getAppId() != null && qryvo.getAppId() > 0){
				whereSql.append(" and t.appId=").append(qryvo.getAppId());
			}
			if(qryvo.getAuditStatus() != null && qryvo.getAuditStatus() > 0){
				whereSql.append(" and t.auditStatus=").append(qryvo.getAuditStatus());
			}
			if(qryvo.getOrgId() != null && qryvo.getOrgId() > 0){
				whereSql.append(" and t.orgId=").append(qryvo.getOrgId());
			}
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				whereSql.append(" and t.authType=").append(qryvo.getAuthType());
			}
			
			// The count runs only on the first page of a paged query; on any other call totalNum
			// stays 0 in the map, so callers must keep the total from the first page.
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			String qrySqlStr = qrySql.append(whereSql).append(" order by applyId desc").toString();
			logger.debug("qrySqlStr = "+qrySqlStr);
			List list = null;
			if(qryvo.getIsNeedPage()){
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// A null or empty list leaves map null, so nothing, not even totalNum, is returned
			// when no row matches.
			if(list != null && !list.isEmpty()){
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryForPage of AuditApplyInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in queryForPage of AuditApplyInfoDaoImpl:", e);
		}
		return map;
	}

	@Override
	public AuditApplyInfoVO findOneByCondition(AuditApplyInfoQryVO qryvo)
			throws DAOException {
		logger.debug("enter into AuditApplyInfoVO of AuditApplyInfoDaoImpl");
		if(qryvo == null){
			logger.error("parameter is null in AuditApplyInfoVO of AuditApplyInfoDaoImpl");
			throw new DAOException("parameter is null in AuditApplyInfoVO of AuditApplyInfoDaoImpl");
		}
		AuditApplyInfoVO vo = null;
		try {
			// Uses table and column names rather than entity properties, because this is native
			// SQL. With every filter empty, the where clause is only 1=1.
			StringBuffer qrySql = new StringBuffer(" select t.APPLY_ID,t.APP_BIZSN,t.AUDIT_STATUS,t.AUTH_TYPE,t.PAPER_TYPE,t.PAPER_NO,t.APP_ID from AUDIT_APPLY_INFO t where 1=1 ");
			if(qryvo.getPaperType() != null && qryvo.getPaperType() > 0){
				qrySql.append(" and t.PAPER_TYPE=").append(qryvo.getPaperType());
			}
			if(qryvo.getPaperNo() != null && !"".equals(qryvo.getPaperNo().trim())){
				qrySql.append(" and t.PAPER_NO='").append(escapeSql(qryvo.getPaperNo().trim())).append("'");
			} 
			if(qryvo.getAuditStatus() != null && qryvo.getAuditStatus() > 0){
				qrySql.append(" and t.AUDIT_STATUS=").append(qryvo.getAuditStatus());
			}
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				qrySql.append(" and t.AUTH_TYPE=").append(qryvo.getAuthType());
			}
			String sql = qrySql.toString();
			logger.debug("query SQL："+sql);
			// Values are cast by column name to Integer and String; if a column comes back as
			// another type, the ClassCastException is a RuntimeException and is rethrown as
			// DAOException.
			Map<String,Object> tempMap = baseHibernateDao.execteNativeSQLUniqueResult(sql);
			if(tempMap != null){
				vo = new AuditApplyInfoVO();
				vo.setApplyId((Integer)tempMap.get("APPLY_ID"));
				vo.setAppBizsn((String)tempMap.get("APP_BIZSN"));
				vo.setAuditStatus((Integer)tempMap.get("AUDIT_STATUS"));
				vo.setAuthType((Integer)tempMap.get("AUTH_TYPE"));
				vo.setPaperType((Integer)tempMap.get("PAPER_TYPE"));
				vo.setPaperNo((String)tempMap.get("PAPER_NO"));
				vo.setAppId((Integer)tempMap.get("APP_ID"));
				
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findOneByCondition of AuditApplyInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findOneByCondition of AuditApplyInfoDaoImpl:", e);
		}
		return vo;
	}

	@Override
	public ResultVO update(AuditApplyInfoVO vo) throws DAOException {
		logger.debug("enter into update of AuditApplyInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is null in update of AuditApplyInfoDaoImpl");
			throw new DAOException("parameter is null in update of AuditApplyInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// The entity is rebuilt from the VO instead of being loaded first, so the VO's values
			// are exactly what update receives.
			baseHibernateDao.update(new AuditApplyInfo(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = "+ vo.getAppId());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in update of AuditApplyInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in update of AuditApplyInfoDaoImpl:", e);
		}
		return res;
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

	private String escapeSql(String value){
		// Doubles each single quote so the value stays inside its quoted literal, e.g. a'b becomes
		// a''b; a null value would throw NullPointerException, so every caller tests for null
		// first.
		return value.replace("'", "''");
	}

	/**
	 * Converts each entity with convertVO in list order and returns null rather than an empty list
	 * for empty input; queryForPage only calls it with a non-empty list.
	 */
	private List<AuditApplyInfoVO> copy(List<AuditApplyInfo> list){
		if(list != null && !list.isEmpty()){
			List<AuditApplyInfoVO> volist = new ArrayList<AuditApplyInfoVO>();
			for(AuditApplyInfo pojo : list){
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		return null;
	}
}
