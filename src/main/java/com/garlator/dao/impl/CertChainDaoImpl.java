/*
 * Reads and writes certificate chain records through the injected Hibernate helper, turning each
 * TrustCertChain entity into a TrustCertChainVO before it leaves the class. The paged query and
 * the full-list query build HQL strings, run them, and pass the rows through copy. Add, get and
 * delete each move one object across. Every runtime failure is logged and rethrown wrapped in
 * DAOException. baseHibernateDao must be set through its setter before any query runs.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.ICertChainDao;
import com.garlator.pojo.TrustCertChain;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.vo.qryvo.CertChainQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 证书链信息Dao
 */
public class CertChainDaoImpl implements ICertChainDao {
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(CertChainDaoImpl.class); 		
	
	/**
	 * spring hibernate Dao
	 */
	private BaseHibernateDao baseHibernateDao;

	/**
	 * 分页查询证书链信息
	 */	
	@Override
	public Map qryCertChainForPage(CertChainQryVO qryvo) throws DAOException{
		logger.debug("enter into qryCertChainForPage of CertChainDaoImpl");
		Map map=null;
		int totalNum=0;
		try {						
			// The fixed where 1=1 lets every optional filter begin with and, so whereSql can be
			// appended unchanged to both the row query and the count query.
			StringBuffer qrySql=new StringBuffer(" from TrustCertChain t where 1=1 ");
			StringBuffer countSql=new StringBuffer(" select count(*) from TrustCertChain t where 1=1");
			StringBuffer whereSql=new StringBuffer();
			
			if(qryvo.getChainName() != null && !"".equals(qryvo.getChainName().trim())) {
				// Single quotes in the trimmed name are doubled so they stay inside the HQL string
				// literal, for example O'Neil becomes O''Neil.
				whereSql.append(" and chainName='").append(qryvo.getChainName().trim().replace("'", "''")).append("'");				
			}
			

			// The total is counted only on the first paged request; on later pages or unpaged
			// calls totalNum stays 0 and the caller keeps the earlier total.
			if (qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}			
						
			String qrySqlStr=qrySql.append(whereSql).append(" order by chainId asc").toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			List list=null;
			if (qryvo.getIsNeedPage()) {
				// beginIndex and pageSize come straight from the query object, so the caller
				// computes the offset.
				list=baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			} else {
				list=baseHibernateDao.listAllByConditions(qrySqlStr);		
			}
			// No rows gives a null map rather than an empty one, even when a count was taken.
			if(list!=null&&!list.isEmpty()){			
				map=new HashMap();
				map.put("list", this.copy(list));
				map.put("totalNum", totalNum);				
			}			
			return map;
		} catch (RuntimeException re) {
			logger.error("RuntimeException in qryCertChainForPage of CertChainDaoImpl:",re);
			throw new DAOException("RuntimeException in qryCertChainForPage of CertChainDaoImpl:",re);
		}

	}

	/**
	 * 转换证书链信息POJO链表为VO链表
	 * @param list POJO链表
	 * @return VO链表
	 */
	private List<TrustCertChainVO> copy(List<TrustCertChain> list) {
		// Returns null, not an empty list, for null or empty input, so callers test for null.
		if(list==null||list.isEmpty()){//判断信息链表
			return null;
		}
		List<TrustCertChainVO> volist=new ArrayList<TrustCertChainVO>();//证书链信息链表		
		for(TrustCertChain pojo:list){//遍历链表
			volist.add(pojo.convertVO());//添加至证书链链表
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
	 * 添加证书链信息
	 */	
	@Override
	public ResultVO addCertChain(TrustCertChainVO infovo) throws DAOException {
		logger.debug("enter into addCertChain of CertChainDaoImpl");
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// The entity is built from the VO and save returns its generated key, which becomes
			// the result's pk; the code turns to success only after save returns.
			TrustCertChain pojo=new TrustCertChain(infovo);
			int id = baseHibernateDao.save(pojo);
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add certchain success: id = "+id);
		} catch (RuntimeException re) {
			logger.error("RuntimeException in addCertChain of CertChainDaoImpl:",re);
			throw new DAOException("RuntimeException in addCertChain of CertChainDaoImpl:",re);
		}
		return res;
	}

	/**
	 * 获取证书链信息
	 */	
	@Override
	public TrustCertChainVO getCertChainById(int id) throws DAOException {
		logger.debug("enter into getCertChainById of CertChainDaoImpl: id="+id);
		TrustCertChainVO vo = null;
		try {			
			// A missing id yields null instead of an exception.
			TrustCertChain pojo = (TrustCertChain) baseHibernateDao.get(TrustCertChain.class, id);
			if (pojo != null) {
				vo = pojo.convertVO();
			}
		} catch (RuntimeException re) {
			logger.error("RuntimeException in getKeyInfoById of CertChainDaoImpl:",re);
			throw new DAOException("RuntimeException in getKeyInfoById of CertChainDaoImpl:",re);
		}
		return vo;
	}

	/**
	 * 删除证书链信息
	 */	
	@Override
	public ResultVO delCertChain(TrustCertChainVO vo) throws DAOException {
		logger.debug("enter into delCertChain of CertChainDaoImpl");
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {			
			// A new entity is built from the VO and handed to delete, so the VO must carry the key
			// of the row to remove.
			baseHibernateDao.deleteObject(new TrustCertChain(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("delCertChain success: id = "+vo.getChainId());
		} catch (RuntimeException re) {
			logger.error("RuntimeException in delCertChain of CertChainDaoImpl:",re);
			throw new DAOException("RuntimeException in delCertChain of CertChainDaoImpl:",re);
		}
		return res;
	}

	/**
	 * 查询所有证书链
	 * @return VO链表
	 */	
	@Override
	public List<TrustCertChainVO> qryCertChainList() throws DAOException {
		logger.debug("enter into qryCertChainList of CertChainDaoImpl");		
		List<TrustCertChainVO> list=null;
		try {			
			StringBuffer qrySql=new StringBuffer(" from TrustCertChain t where 1=1 ");
			StringBuffer whereSql=new StringBuffer();			
			// whereSql is empty here, so the query selects every chain ordered by chainId; null
			// comes back when there are none.
			String qrySqlStr=qrySql.append(whereSql).append(" order by chainId asc").toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			List temp=null;
			temp=baseHibernateDao.listAllByConditions(qrySqlStr);
			if(temp!=null&&!temp.isEmpty()){				
				list=this.copy(temp);
			}			
			return list;
		} catch (RuntimeException re) {
			logger.error("RuntimeException in qryCertChainList of CertChainDaoImpl:",re);
			throw new DAOException("RuntimeException in qryCertChainList of CertChainDaoImpl:",re);
		}
	}

}
