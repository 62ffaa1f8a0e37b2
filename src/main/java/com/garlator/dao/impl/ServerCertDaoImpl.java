/*
 * Saves and reads the server certificate configuration, which both reads treat as a single record.
 * Saving and one read go through the Hibernate helper on the mapped entity. The other read runs
 * plain SQL through the JDBC helper, joining the configuration to its key information and filling
 * the nested KeyInfoVO by hand. Both helpers must be injected through their setters before use,
 * and failures are rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IServerCertDao;
import com.garlator.pojo.ServerCertConfig;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class ServerCertDaoImpl implements IServerCertDao {
	
	private Logger logger = Logger.getLogger(ServerCertDaoImpl.class);
	
	/**
	 * hibernate
	 */
	private BaseHibernateDao baseHibernateDao;
	
	/**
	 * jdbc连接数据库
	 */
	private BaseJdbcDao baseJdbcDao;

	@Override
	public ResultVO addOrUpdateServerCertInfo(ServerCertConfigVO vo) throws DAOException {
		logger.debug("enter into addOrUpdateServerCertInfo of ServerCertDaoImpl");
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// The entity is built straight from vo with no null check first; failures throw, so a
			// returned result always says success.
			ServerCertConfig pojo = new ServerCertConfig(vo);
			baseHibernateDao.saveOrUpdate(pojo);
			res.setResultCode(Constant.RESULT_SUCCESS);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in addOrUpdateServerCertInfo of ServerCertDaoImpl:",e);
			throw new DAOException("RuntimeException in addOrUpdateServerCertInfo of ServerCertDaoImpl:",e);
		}
		return res;
	}

	@Override
	public ServerCertConfigVO qryServerCertInfo() throws DAOException {
		logger.debug("enter into qryServerCertInfo of ServerCertDaoImpl");
		ServerCertConfigVO serverCertConfigVO=null;
		try {
			// The query has no filter, so it reads the whole table as one unique result; an empty
			// table leaves the returned value null.
			String hsql = " from ServerCertConfig t where 1=1";
			logger.debug("hsql = "+hsql);
			ServerCertConfig pojo = (ServerCertConfig) baseHibernateDao.getUniqueResult(hsql);
			if(pojo!=null){
				serverCertConfigVO = pojo.convertVO();
			}
		} catch (Exception e) {
			logger.error("RuntimeException in qryServerCertInfo of ServerCertDaoImpl:",e);
			throw new DAOException("RuntimeException in qryServerCertInfo of ServerCertDaoImpl:",e);
		}
		return serverCertConfigVO;
	}

	@Override
	public ServerCertConfigVO qryServerCertInfoJdbc() throws DAOException {
		logger.debug("enter into qryServerCertInfoJdbc of ServerCertDaoImpl");
		// Inner join, so a configuration row whose KEY_INFO_ID has no match in key_info is not
		// returned.
		String sql = "select t.CERT_ID, t.KEY_INFO_ID, t2.KEY_ALG, t2.KEY_NUM, t2.KEY_LENGTH, t2.CERT_DN, t2.CSR, "
				+ "t2.CERT, t2.KEY_STORE_TYPE, t2.STATUS from server_cert_config t ,key_info t2 "
				+ "where t.KEY_INFO_ID = t2.KEY_INFO_ID";
		logger.debug("sql = "+sql);
		ServerCertConfigVO serverCertConfigVO=null;
		try {
			List list = baseJdbcDao.queryForList(sql.toString());
			if(list!=null && list.size() > 0){
				// Only the first row is used; any further rows are ignored.
				Map map = (Map) list.get(0);
				serverCertConfigVO = new ServerCertConfigVO();
				KeyInfoVO keyInfoVO = new KeyInfoVO();
				// Each column is copied only when not null, so an absent value leaves the view
				// object's default. The casts assume ids and STATUS come back as Integer and the
				// other columns, KEY_NUM and KEY_LENGTH included, as String. A mismatch is caught
				// below and rethrown as DAOException.
				if(map.get("CERT_ID")!=null){
					serverCertConfigVO.setCertId((Integer)map.get("CERT_ID"));
				}
				if(map.get("KEY_INFO_ID")!=null){
					keyInfoVO.setKeyInfoId((Integer)map.get("KEY_INFO_ID"));
				}
				if(map.get("CERT_DN")!=null){
					keyInfoVO.setCertDn((String)map.get("CERT_DN"));
				}
				if(map.get("CSR")!=null){
					keyInfoVO.setCsr((String)map.get("CSR"));
				}
				if(map.get("KEY_ALG")!=null){
					keyInfoVO.setKeyAlg((String)map.get("KEY_ALG"));
				}
				if(map.get("KEY_NUM")!=null){
					keyInfoVO.setKeyNum((String)map.get("KEY_NUM"));
				}
				if(map.get("KEY_LENGTH")!=null){
					keyInfoVO.setKeyLength((String)map.get("KEY_LENGTH"));
				}
				if(map.get("CERT")!=null){
					keyInfoVO.setCert((String)map.get("CERT"));
				}
				if(map.get("KEY_STORE_TYPE")!=null){
					keyInfoVO.setKeyStoreType((String)map.get("KEY_STORE_TYPE"));
				}
				if(map.get("STATUS")!=null){
					keyInfoVO.setStatus((Integer)map.get("STATUS"));
				}
				// The key info object is attached even when every one of its columns was null.
				serverCertConfigVO.setKeyInfoVO(keyInfoVO);
			}
		} catch (Exception e) {
			logger.error("RuntimeException in qryServerCertInfoJdbc of ServerCertDaoImpl:",e);
			throw new DAOException("RuntimeException in qryServerCertInfoJdbc of ServerCertDaoImpl:",e);
		}
		return serverCertConfigVO;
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

	/**
	 * Only qryServerCertInfoJdbc uses this helper; the other methods go through the Hibernate
	 * helper.
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

}
