/*
 * Persists and reads operator records through an injected BaseHibernateDao, converting between
 * OperatorInfoVO objects and OperatorInfo entities. Write methods either build an entity from the
 * VO or run an HQL or native statement. They report through a ResultVO whose code starts as
 * failure and is set to success only after the data calls return. Every data method logs a caught
 * runtime exception and rethrows it as DAOException. Read methods convert entities back to VOs;
 * the private copy helper turns query lists into VO lists, and the two single-operator lookups
 * also attach privilege VOs. The paged and full searches build HQL text by appending conditions
 * and double any single quote in string values.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IOperatorInfoDao;
import com.garlator.pojo.OperatorInfo;
import com.garlator.pojo.PrivilegeInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.qryvo.OperatorQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class OperatorInfoDaoImpl implements IOperatorInfoDao {

	private Logger logger = Logger.getLogger(OperatorInfoDaoImpl.class);
	/**
	 * Every query and update method here goes through this helper; it is injected through
	 * setBaseHibernateDao and must be set before any of them is called.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	
	/**
	 * 增加操作员信息
	 */
	@Override
	public ResultVO addOperator(OperatorInfoVO vo) throws DAOException {

		logger.debug("enter into addOperator of OperatorInfoDaoImpl");
		
		if(vo == null) {
			logger.error("parameter is null in addOperator of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in addOperator of OperatorInfoDaoImpl");
		}
		
		ResultVO res = new ResultVO();
		// Failure is only the default: it is replaced once save and flush both return, and a
		// runtime exception is rethrown rather than returned with this code.
		res.setResultCode(Constant.RESULT_FAILURE);
		
		try {
			OperatorInfo pojo = new OperatorInfo(vo);
			int id = baseHibernateDao.save(pojo);			
			// Flushing straight after save asks for the pending insert to be written now, inside
			// this try, rather than at some later flush.
			baseHibernateDao.flush();
			
			// The key returned by save is handed back to the caller as the ResultVO pk.
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add operator success: id = " + id);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in addOperator of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in addOperator of OperatorInfoDaoImpl:", e);
		}
		
		return res;
	}

	/**
	 * 根据id修改status状态
	 * @param vo 操作员信息
	 */
	@Override
	public ResultVO changeStatus(OperatorInfoVO vo) throws DAOException {

		logger.debug("enter into changeStatus of OperatorInfoDaoImpl");
		
		if(vo == null) {
			logger.error("parameter is null in changeStatus of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in changeStatus of OperatorInfoDaoImpl");
		}
		
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		
		try {
			// Bulk HQL update of the status column only, matched on operatorId; no entity is
			// loaded, and the affected-row count is not checked, so an id that matches nothing
			// still reports success.
			String hsql = "update OperatorInfo set status=? where operatorId=?";
			baseHibernateDao.updateBySQL(hsql, vo.getStatus(), vo.getOperatorId());
			res.setResultCode(Constant.RESULT_SUCCESS);
			
			logger.debug("changeStatus success: id = " + vo.getOperatorId());
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in changeStatus of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in changeStatus of OperatorInfoDaoImpl:", e);
		}
		
		return res;
	}

	/**
	 * 根据certsn查询操作员和对应的权限信息
	 */
	@Override
	public OperatorInfoVO getOperAndPriByCertSn(String certSn) throws DAOException {

		logger.debug("enter into getOperAndPriByCertSn of OperatorInfoDaoImpl: certsn="+certSn);
		// Null, empty or whitespace-only serials are rejected; the trimmed value is what gets
		// matched.
		if(certSn == null || "".equals(certSn.trim())) {
			logger.error("parameter is null in getOperAndPriByCertSn of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in getOperAndPriByCertSn of OperatorInfoDaoImpl");
		}
		
		OperatorInfoVO vo = null;
		
		try {
			String hsql = " from OperatorInfo where certSn=?";
			OperatorInfo pojo = (OperatorInfo)baseHibernateDao.getUniqueResult(hsql, certSn.trim());
			// When no operator carries the serial, vo stays null and null is returned.
			if(pojo != null) {
				vo = pojo.convertVO();
				
				Set<PrivilegeInfo> priSet = pojo.getPrivilegeInfos();
				// A missing or empty privilege set leaves the VO's privileges as convertVO left
				// them; if every privilege is disabled, an empty list is still set.
				if(priSet != null && priSet.size() > 0) {
					List<PrivilegeInfoVO> priList = new ArrayList<PrivilegeInfoVO>();
					for(PrivilegeInfo pri : priSet) {
						if(pri.getStatus()==1){//只取启用状态的权限
							priList.add(pri.convertVO());
						}
					}
					vo.setPrivileges(priList);
				}
				
				logger.debug("find operator by certsn success, id = " + vo.getOperatorId());
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in getOperAndPriByCertSn of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in getOperAndPriByCertSn of OperatorInfoDaoImpl:", e);
		}
		
		return vo;
	}

	/**
	 * 根据id查询操作员以及对应的权限
	 */
	@Override
	public OperatorInfoVO getOperAndPriById(int id) throws DAOException {
		
		logger.debug("enter into getOperAndPriById of OperatorInfoDaoImpl: id=" + id);
		// Ids of zero or below are rejected before any lookup.
		if(id <= 0) {
			logger.error("parameter is null in getOperAndPriById of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in getOperAndPriById of OperatorInfoDaoImpl");
		}
		
		OperatorInfoVO vo = null;
		
		try {
			OperatorInfo pojo = (OperatorInfo)baseHibernateDao.get(OperatorInfo.class, id);
			if(pojo != null) {
				vo = pojo.convertVO();
				logger.debug("find operator by id success, id = " + vo.getOperatorId());
				
				// Unlike the cert-serial lookup, every privilege is copied here whatever its
				// status.
				Set<PrivilegeInfo> priSet = pojo.getPrivilegeInfos();
				if(priSet != null && priSet.size() > 0) {
					List<PrivilegeInfoVO> priList = new ArrayList<PrivilegeInfoVO>();
					
					for(PrivilegeInfo pri : priSet) {
						priList.add(pri.convertVO());
					}
					vo.setPrivileges(priList);
				}
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in getOperAndPriById of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in getOperAndPriById of OperatorInfoDaoImpl:", e);
		}
		
		return vo;
	}

	/**
	 * 多条件查询操作员
	 * @param qryvo 查询条件
	 */
	@Override
	public Map qryOpForPage(OperatorQryVO qryvo) throws DAOException {

		logger.debug("enter into qryOpForPage of OperatorInfoDaoImpl");
		if(qryvo == null) {
			logger.error("parameter is null in qryOpForPage of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in qryOpForPage of OperatorInfoDaoImpl");
		}
		
		Map map = null;
		// Stays 0 unless the count query runs, so a search that is not the first page request, or
		// is not paged, reports totalNum 0.
		int totalNum = 0;
		
		try {
			// "where 1=1" lets every optional condition start with " and" whichever others are
			// present; the count and list queries share whereSql so the count matches the filtered
			// list.
			StringBuffer qrySql = new StringBuffer(" from OperatorInfo t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from OperatorInfo t where 1=1 ");
			StringBuffer whereSql = new StringBuffer();
			
			if(qryvo.getOrganizationId() != null && qryvo.getOrganizationId().intValue() > 0) {
				whereSql.append(" and t.organizationInfo.organizationId=").append(qryvo.getOrganizationId());
				
			}
			if(qryvo.getOperatorName() != null && !"".equals(qryvo.getOperatorName())) {
				// Doubling single quotes keeps the value inside the quoted HQL literal, e.g. a'b
				// becomes 'a''b'.
				whereSql.append(" and t.operatorName='").append(qryvo.getOperatorName().replace("'", "''")).append("'");
			}
			if(qryvo.getTelephone() != null && !"".equals(qryvo.getTelephone())) {
				whereSql.append(" and t.telephone='").append(qryvo.getTelephone().replace("'", "''")).append("'");
			}
			if(qryvo.getManagerType() != null && qryvo.getManagerType().intValue() > 0) {
				// managerType excludes operators of that type (!=), while flag below requires an
				// exact managerType match; both can apply at once.
				whereSql.append(" and t.managerType !=").append(qryvo.getManagerType());
				
			}
			if(qryvo.getFlag() != null && qryvo.getFlag().intValue() > 0) {
				whereSql.append(" and t.managerType =").append(qryvo.getFlag());
				
			}
			
			// Always appended, so the operator whose id is qryvo.getOperatorId() never appears in
			// the list or the count.
			whereSql.append(" and t.operatorId!=").append(qryvo.getOperatorId());
					
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			// Newest ids first. Example: organizationId 3, flag 2 and operatorId 7 give " from
			// OperatorInfo t where 1=1 and t.organizationInfo.organizationId=3 and t.managerType
			// =2 and t.operatorId!=7 order by operatorId desc".
			String qrySqlStr = qrySql.append(whereSql).append(" order by operatorId desc").toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			
			List list = null;
			
			if(qryvo.getIsNeedPage()) {
				// beginIndex and pageSize are passed through exactly as the query VO holds them.
				list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			} else {
				list = baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			
			// No rows yields a null map rather than an empty one.
			if(list != null && !list.isEmpty()) {
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in qryOpForPage of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in qryOpForPage of OperatorInfoDaoImpl:", e);
		}
		
		return map;
	}

	/**
	 * 修改操作员
	 * @param vo 操作员信息(整个pojo)
	 */
	@Override
	public ResultVO updOperator(OperatorInfoVO vo) throws DAOException {

		logger.debug("enter into updOperator of OperatorInfoDaoImpl");
		if(vo == null) {
			logger.error("parameter is null in updOperator of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in updOperator of OperatorInfoDaoImpl");
		}

		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);

		try {
			// A fresh entity built from the VO is passed to update, so the stored operator takes
			// the VO's values rather than those of a loaded copy.
			OperatorInfo pojo = new OperatorInfo(vo);
			baseHibernateDao.update(pojo);
			
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("updOperator success: id = " + vo.getOperatorId());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in updOperator of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in updOperator of OperatorInfoDaoImpl:", e);
		}
		return res;
	}

	/**
	 * 设置操作员的权限
	 * @param operatorId 操作员id
	 * @param privileges 权限信息
	 */
	@Override
	public ResultVO setPrivileges(int operatorId, String[] privileges) throws DAOException {

		logger.debug("enter into setPrivileges of OperatorInfoDaoImpl");
		
		// Null privileges are rejected, but an empty array is allowed and leaves the operator with
		// no privileges.
		if(operatorId <= 0 || privileges == null) {
			logger.error("parameter is error in setPrivileges of OperatorInfoDaoImpl");
			throw new DAOException("parameter is error in setPrivileges of OperatorInfoDaoImpl");
		}
		
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			
			String delstr = "delete from operator_privilege_info where OPERATOR_ID=?";
			String insertstr = "insert into operator_privilege_info(PRIVILEGE_ID, OPERATOR_ID) values(?,?)";
			
			// The delete runs before the inserts, so each call replaces the whole privilege set.
			// Example: ["2"," ","5"] removes the old rows, inserts 2 and 5, and skips the blank
			// entry.
			baseHibernateDao.execteNativeSQLUpdate(delstr, operatorId);
			
			/*
			 * privileges = 0 ，即空数组，说明设置无任何权限
			 */
			if(privileges != null && privileges.length > 0) {
				for(int i=0; i<privileges.length; i++) {
					if(privileges[i] != null && !"".equals(privileges[i].trim())) {
						// The privilege id is bound as the untrimmed string from the array, with
						// the operator id second to match the column order of insertstr.
						baseHibernateDao.execteNativeSQLUpdate(insertstr, privileges[i], operatorId);
					}
				}
			}

			// Flushes the native delete and inserts before success is reported.
			baseHibernateDao.flush();
			
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("setPrivileges success: opid = " + operatorId);
		} catch (Exception e) {
			logger.error("RuntimeException in setPrivileges of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in setPrivileges of OperatorInfoDaoImpl:", e);
		}
		
		return res;
	}

	/**
	 * 判断证书唯一性
	 */
	@Override
	public boolean onlyOneCert(int operatorId, String certsn) throws DAOException {

		logger.debug("enter into onlyOneCert of OperatorInfoDaoImpl");
		
		if(certsn == null) {
			logger.error("parameter is error in onlyOneCert of OperatorInfoDaoImpl");
			throw new DAOException("parameter is error in onlyOneCert of OperatorInfoDaoImpl");
		}
		
		try {
			String hql = "";
			// A positive operatorId excludes that operator's own row, so an operator being edited
			// can keep its serial. Example: if operator 4 holds serial X, onlyOneCert(4, X)
			// returns true and onlyOneCert(0, X) returns false.
			if(operatorId > 0) {
				hql = " from OperatorInfo t where t.operatorId!=" + operatorId + " and t.certSn=?";
			} else {
				hql = " from OperatorInfo t where t.certSn=?";
			}
			
			OperatorInfo po = (OperatorInfo)baseHibernateDao.getUniqueResult(hql, certsn);
			if(po != null) {
				return false;
			} else {
				return true;
			}
		} catch(Exception e) {
			logger.error("RuntimeException in onlyOneCert of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in onlyOneCert of OperatorInfoDaoImpl:", e);
		}
	}
	
	/**
	 * 查询某个角色拥有的全部权限
	 */
	@Override
	public List qryRolePrivileges(Integer type) throws DAOException {
		logger.debug("enter into qryRolePrivileges of AdministratorDaoImpl");

		List list = null;

		try {
			// Native query with type bound as role_id and no null check; rows come back in
			// whatever form execteNativeSQLSelect returns them.
			String sql = "select * from ROLE_PRIVILEGE_INFO where role_id = ?";
			list = this.baseHibernateDao.execteNativeSQLSelect(sql, type);

			return list;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in qryRolePrivileges of AdministratorDaoImpl:",e);
			throw new DAOException("RuntimeException in qryRolePrivileges of AdministratorDaoImpl:",e);
		}
	}

	/**
	 * 多条件查询所有
	 */
	@Override
	public List<OperatorInfoVO> findAllByCondition(OperatorInfoVO vo)
			throws DAOException {
		logger.debug("enter into queryByClientID of OperatorInfoDaoImpl");

		if(vo == null) {
			logger.error("parameter is null in vo of OperatorInfoDaoImpl");
			throw new DAOException("parameter is null in vo of OperatorInfoDaoImpl");
		}

		try {
			
			StringBuffer hsql = new StringBuffer();
			hsql.append(" from OperatorInfo ");
			
			// The first condition present opens the where clause; the name check uses
			// indexOf("where") to pick "where " or " and ". Example: id 5 and name "abc" give "
			// from OperatorInfo where operatorId = 5 and operatorName = 'abc' order by operatorId
			// ".
			if(vo.getOperatorId() != null && vo.getOperatorId() > 0) {
				hsql.append("where operatorId = ").append(vo.getOperatorId());
			}
			
			if(vo.getOperatorName() != null && !"".equals(vo.getOperatorName().trim())) {
				hsql.append(hsql.indexOf("where") < 0 ? "where " : " and ").append("operatorName = '").append(vo.getOperatorName().trim().replace("'", "''")).append("'");
			}
			
			List list = null;
			hsql.append(" order by operatorId ");
			list = baseHibernateDao.listAllByConditions(hsql.toString());
			
			// No rows gives null, not an empty list.
			if(list == null || list.isEmpty()) {
				return null;
			}
			return copy(list);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findAllByCondition of OperatorInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in findAllByCondition of OperatorInfoDaoImpl:", e);
		}
	}
	
	/**
	 * Converts each entity with convertVO in list order; null or empty input returns null, so
	 * callers get null instead of an empty list.
	 */
	private List<OperatorInfoVO> copy(List<OperatorInfo> list) {
		
		if(list != null && !list.isEmpty()) {
			List<OperatorInfoVO> volist = new ArrayList<OperatorInfoVO>();
			for(OperatorInfo pojo : list) {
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
	
	
}
