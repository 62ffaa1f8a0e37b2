/*
 * Reads privilege records in two ways: filtered HQL lookups on the mapped entity, and a per-role
 * native SQL lookup over the privilege table joined to the role link table. Both return view
 * objects ordered by privilege order, or null when nothing matches. Both wrap runtime failures
 * from the shared Hibernate helper in a DAOException. The helper must be set through
 * setBaseHibernateDao before either query runs.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IPrivilegeInfoDao;
import com.garlator.pojo.PrivilegeInfo;
import com.garlator.vo.infovo.PrivilegeInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PrivilegeInfoDaoImpl implements IPrivilegeInfoDao {
	
	private  Logger logger = Logger.getLogger(PrivilegeInfoDaoImpl.class);

	private BaseHibernateDao baseHibernateDao;
	@Override
	public List<PrivilegeInfoVO> findByCondition(PrivilegeInfoVO vo)
			throws DAOException {
		logger.debug("enter into findByCondition of PrivilegeInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in findByCondition of PrivilegeInfoDaoImpl");
			throw new DAOException("parameter is null in findByCondition of PrivilegeInfoDaoImpl");
		}
		try {
			StringBuffer qrySql =new StringBuffer(" from PrivilegeInfo t where 1=1 ");
			// A null or non-positive type or status adds no filter, so an empty query object lists
			// every privilege.
			if(vo.getPrivilegeType()!=null&&vo.getPrivilegeType()>0){
				qrySql.append(" and t.privilegeType=").append(vo.getPrivilegeType());
			}
			if(vo.getStatus()!=null&&vo.getStatus()>0){
				qrySql.append(" and t.status=").append(vo.getStatus());
			}
			qrySql.append(" order by t.privilegeOrder asc ");
			logger.debug("sql = "+qrySql.toString());
			List<PrivilegeInfo> list =baseHibernateDao.listAllByConditions(qrySql.toString());
			if(list!=null&&list.size()>0){
				return copy(list);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findByCondition of PrivilegeInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findByCondition of PrivilegeInfoDaoImpl:",e);
		}
		return null;
	}

	@Override
	public List<PrivilegeInfoVO> findByRole(int role, int status)
			throws DAOException {
		logger.debug("enter into findByRole of PrivilegeInfoDaoImpl");
		List<PrivilegeInfoVO> reslist =null;
		List<Map<String, Object>> list =null;
		try {
			// The inner join yields one row per role link, so without a role filter a privilege
			// linked to several roles appears once for each.
			StringBuffer  qrySql = new StringBuffer(" SELECT P.PRIVILEGE_ID,P.PRIVILEGE_NAME,P.PARENT_ID,P.PRIVILEGE_DESC  FROM PRIVILEGE_INFO P,ROLE_PRIVILEGE_INFO R WHERE R.PRIVILEGE_ID=P.PRIVILEGE_ID ");
			// A status or role of zero or less adds no filter; with role 3 and status 1 the text
			// ends AND P.STATUS=1 AND R.ROLE_ID=3 ORDER BY P.PRIVILEGE_ORDER ASC.
			if(status>0){
				qrySql.append(" AND P.STATUS=").append(status);
			}
			if(role>0){
				qrySql.append(" AND R.ROLE_ID=").append(role);
			}
			qrySql.append(" ORDER BY P.PRIVILEGE_ORDER ASC ");
			logger.debug("sql = "+qrySql.toString());
			list = baseHibernateDao.execteNativeSQLSelect(qrySql.toString());
			if(list!=null&&list.size()>0){
				PrivilegeInfoVO  vo =null;
				reslist = new ArrayList();
				// Each row is a map keyed by the selected column names. The casts assume ids come
				// back as Integer and text columns as String. Any other type throws
				// ClassCastException, which the catch below turns into a DAOException.
				for (Map map : list) {
					vo =new PrivilegeInfoVO();
					vo.setPrivilegeId((Integer)map.get("PRIVILEGE_ID"));
					vo.setPrivilegeName((String)map.get("PRIVILEGE_NAME"));
					vo.setParentId((Integer)map.get("PARENT_ID"));
					vo.setPrivilegeDesc((String)map.get("PRIVILEGE_DESC"));
					reslist.add(vo);
					vo =null;
				}
				return reslist;
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findByRole of PrivilegeInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findByRole of PrivilegeInfoDaoImpl:",e);
		}
		// Reached only when no rows came back, so this returns null.
		return reslist;
	}
	
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	private List<PrivilegeInfoVO> copy(List<PrivilegeInfo> list){
		if(list!=null&&!list.isEmpty()){
			List<PrivilegeInfoVO> volist = new ArrayList();
			for(PrivilegeInfo pojo:list){
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		return null;
	}

}
