/*
 * Stores and looks up authentication audit records through a Hibernate helper, converting between
 * AuthAuditInfo entities and AuthAuditInfoVO objects. add and update build an entity from a VO.
 * findById, findByAuthTimeAndOwnBizsn and queryForPage load entities and convert them back with
 * convertVO, queryForPage through copy. HQL text is assembled as strings: quoted values pass
 * through escapeHql, and list values are written straight into IN clauses. Each data method
 * rejects missing arguments and rewraps any RuntimeException as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAuthAuditInfoDao;
import com.garlator.pojo.AuthAuditInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class AuthAuditInfoDaoImpl implements IAuthAuditInfoDao{

	private Logger logger = Logger.getLogger(AuthAuditInfoDaoImpl.class);
	
	/**
	 * Must be injected through setBaseHibernateDao before use; a null helper fails inside each
	 * data method's try block and is rethrown as DAOException.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	private BaseJdbcDao baseJdbcDao;
	
	@Override
	public ResultVO add(AuthAuditInfoVO vo) throws DAOException {
		logger.debug("enter into add of AuthAuditInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is null in add of AuthAuditInfoDaoImpl");
			throw new DAOException("parameter is null in add of AuthAuditInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		// Success is set only after save and flush both return; a failure in either is wrapped as
		// DAOException, so this object is never returned in its failure state.
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			AuthAuditInfo pojo = new AuthAuditInfo(vo);
			int id = baseHibernateDao.save(pojo);
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add AuthAuditInfo success: id = " + id);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of AuthAuditInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in add of AuthAuditInfoDaoImpl:", e);
		}
		return res;
	}

	@Override
	public AuthAuditInfoVO findById(int id) throws DAOException {
		logger.debug("enter into findById of AuthAuditInfoDaoImpl: id="+id);
		// Zero and negative ids are rejected up front; a positive id with no row returns null.
		if(id <= 0){
			logger.error("parameter is null in findById of AuthAuditInfoDaoImpl");
			throw new DAOException("parameter is null in findById of AuthAuditInfoDaoImpl");
		}
		AuthAuditInfoVO vo = null;
		try {
			AuthAuditInfo pojo = (AuthAuditInfo)baseHibernateDao.get(AuthAuditInfo.class, id);
			if(pojo != null){
				vo = pojo.convertVO();
				logger.debug("find AuthAuditInfo by id success, id = "+vo.getAppId());
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findById of AuthAuditInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findById of AuthAuditInfoDaoImpl:", e);
		}
		return vo;
	}
	
	

	@Override
	public AuthAuditInfoVO findByAuthTimeAndOwnBizsn(String authTime,String ownBizsn)
			throws DAOException {
		logger.debug("enter into findById of AuthAuditInfoDaoImpl: authTime="+authTime+",ownBizsn="+ownBizsn);
		// Both arguments must be non-null and non-empty. Whitespace-only values still pass,
		// because no trim is applied here, unlike the tests in queryForPage.
		if(authTime == null || "".equals(authTime) || ownBizsn == null || "".equals(ownBizsn)){
			logger.error("parameter is null in findByAuthTimeAndOwnBizsn of AuthAuditInfoDaoImpl");
			throw new DAOException("parameter is null in findByAuthTimeAndOwnBizsn of AuthAuditInfoDaoImpl");
		}
		AuthAuditInfoVO vo = null;
		try {
			// Both values are compared as exact quoted string literals after escaping; when no row
			// matches, pojo is null and the method returns null.
			String qrySql = new StringBuilder(" from AuthAuditInfo t where t.authTime = '").append(escapeHql(authTime)).append("' and t.ownBizsn= '").append(escapeHql(ownBizsn)).append("'").toString();
			AuthAuditInfo pojo = (AuthAuditInfo)baseHibernateDao.getUniqueResult(qrySql);
			if(pojo != null){
				vo = pojo.convertVO();
				logger.debug("find AuthAuditInfo by AuthTime And OwnBizsn success, authTime="+authTime+",ownBizsn="+ownBizsn);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findByAuthTimeAndOwnBizsn of AuthAuditInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findByAuthTimeAndOwnBizsn of AuthAuditInfoDaoImpl:", e);
		}
		return vo;
	}

	@Override
	public ResultVO update(AuthAuditInfoVO vo) throws DAOException {
		logger.debug("enter into update of AuthAuditInfoDaoImpl");
		if(vo == null){
			logger.error("parameter is null in update of AuthAuditInfoDaoImpl");
			throw new DAOException("parameter is null in update of AuthAuditInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// A fresh entity built from the VO is passed to update without loading the stored row,
			// so the VO's values are what gets written.
			baseHibernateDao.update(new AuthAuditInfo(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = "+ vo.getAuditId());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in update of AuthAuditInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in update of AuthAuditInfoDaoImpl:", e);
		}
		return res;
	}


	


	@Override
	public Map queryForPage(AuthAuditInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into queryForPage of AuthAuditInfoDaoImpl");
		if(qryvo == null){
			logger.error("parameter is null in queryForPage of AuthAuditInfoDaoImpl");
			throw new DAOException("parameter is null queryForPage of AuthAuditInfoDaoImpl");
		}
		Map map = null;
		int totalNum = 0;
		try {
			StringBuffer qrySql = new StringBuffer(" from AuthAuditInfo t ");
			StringBuffer countSql = new StringBuffer(" select count(*) from AuthAuditInfo t ");
			// whereSql carries the where 1=1 itself, so appending it to either head gives the
			// count and the list identical conditions.
			StringBuffer whereSql = new StringBuffer(" where 1=1 ");
			
			if(qryvo.getUserName() != null && !"".equals(qryvo.getUserName().trim())){
				whereSql.append(" and t.userName like '%").append(escapeHql(qryvo.getUserName().trim())).append("%'");
			}
			
			// The emptiness test trims, but the appended value is not trimmed, so surrounding
			// spaces take part in the equality.
			if(qryvo.getPaperNo() != null && !"".equals(qryvo.getPaperNo().trim())){
				whereSql.append(" and t.paperNo = '").append(escapeHql(qryvo.getPaperNo())).append("'");
			}
			
			if(qryvo.getAuthType() != null && qryvo.getAuthType() > 0){
				whereSql.append(" and t.authType = ").append(qryvo.getAuthType());
			}
			
			// Time bounds are appended exactly as given, with no time-of-day added, and both ends
			// are inclusive.
			if(qryvo.getBeginTime() != null && !"".equals(qryvo.getBeginTime().trim())){
				whereSql.append(" and t.authTime>='").append(escapeHql(qryvo.getBeginTime())).append("'");
			}
			if(qryvo.getEndTime() != null && !"".equals(qryvo.getEndTime().trim())){
				whereSql.append(" and t.authTime<='").append(escapeHql(qryvo.getEndTime())).append("'");
			}
			if(qryvo.getAuditStatus() != null && qryvo.getAuditStatus() > 0){
				whereSql.append(" and t.auditStatus=").append(qryvo.getAuditStatus());
			}
			if(qryvo.getOperatorId() != null && qryvo.getOperatorId() > 0){
				whereSql.append(" and t.operatorId=").append(qryvo.getOperatorId());
			}
			if(qryvo.getAppId() != null && qryvo.getAppId() > 0){
				whereSql.append(" and t.appId=").append(qryvo.getAppId());
			}
			// String.valueOf leaves the already-checked value unchanged; the match is exact, not
			// like.
			if(qryvo.getOwnBizsn() != null && !"".equals(qryvo.getOwnBizsn())){
				whereSql.append(" and t.ownBizsn='").append(escapeHql(String.valueOf(qryvo.getOwnBizsn()))).append("'");
			}
			
			// 没有查看全部的权限时
			if(!qryvo.isViewPermissions()){
				// This is ANDed with any explicit auditStatus filter, so auditStatus 2 without
				// view permission gives t.auditStatus=2 and t.auditStatus='1', which matches no
				// rows.
				whereSql.append(" and t.auditStatus='1'");// 只看得到审核通过的
			}
			
			// Each id string is parsed with Integer.parseInt before being written, so ["3","7"]
			// becomes " and t.operatorId IN (3 , 7)". A non-numeric entry throws
			// NumberFormatException, which is rethrown as DAOException. The flag puts a separator
			// before every entry but the first.
			if(qryvo.getOperatorIds()!= null && !qryvo.getOperatorIds().isEmpty()){
				whereSql.append(" and t.operatorId  IN (");
				boolean flag = false;
				for (String in : qryvo.getOperatorIds()) {
					if(flag){
						// 以,分隔
						whereSql.append(" , ").append(Integer.parseInt(in));
					}else{
						whereSql.append(Integer.parseInt(in));
						flag = true;
					}
				}
				whereSql.append(")");
			}
			
			// Same parsing and separator pattern as operatorIds; when the single auditStatus
			// filter is also set, both conditions apply together.
			if(qryvo.getAuditStatuss()!= null && !qryvo.getAuditStatuss().isEmpty()){
				whereSql.append(" and t.auditStatus  IN (");
				boolean flag = false;
				for (String in : qryvo.getAuditStatuss()) {
					if(flag){
						// 以,分隔
						whereSql.append(" , ").append(Integer.parseInt(in));
					}else{
						whereSql.append(Integer.parseInt(in));
						flag = true;
					}
				}
				whereSql.append(")");
			}
			
			// Ids are already Integer, so they are appended without parsing, using the same
			// first-entry flag to place the separators.
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0){
				whereSql.append(" and t.appId  IN (");
				boolean flag = false;
				for (Integer in : qryvo.getAppIds()) {
					if(flag){
						// 以,分隔
						whereSql.append(" , ").append(in);
					}else{
						whereSql.append(in);
						flag = true;
					}
				}
				whereSql.append(")");
			}
			
			// 第一页且需要分页时统计总数
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()){
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = "+countSqlStr);
				// The count runs only on the first page of a paged query; otherwise totalNum stays
				// 0 in the returned map.
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			// Sorting by auditId descending gives paging offsets a stable order from the highest
			// id to the lowest.
			String qrySqlStr = qrySql.append(whereSql).append(" order by t.auditId desc").toString();
			logger.debug("qrySqlStr = "+qrySqlStr);
			List list = null;
			if(qryvo.getIsNeedPage()){
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// When no row matches, map stays null, so callers get no totalNum either.
			if(list != null && list.size() > 0){
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryForPage of AuthAuditInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in queryForPage of AuthAuditInfoDaoImpl:", e);
		}
		return map;
	}

	
	private static String escapeHql(String value){
		// Null passes through as null; otherwise each single quote is doubled, so a'b becomes a''b
		// and stays inside its literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Converts each entity with convertVO in order and returns null for null or empty input;
	 * queryForPage calls it only with a non-empty list.
	 */
	private List<AuthAuditInfoVO> copy(List<AuthAuditInfo> list){
		if(list != null && !list.isEmpty()){
			List<AuthAuditInfoVO> volist = new ArrayList<AuthAuditInfoVO>();
			for(AuthAuditInfo pojo : list){
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		return null;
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
