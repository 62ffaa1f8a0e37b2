/*
 * Writes client records through baseHibernateDao and reads them back with plain SQL through
 * baseJdbcDao. add saves or updates an entity built from a VO. changeStatus changes only the
 * archived flag by clientId, and update replaces the record from the VO. findByClientIdJdbc reads
 * one row and copies its columns into a VO one by one. Runtime failures are logged and rethrown as
 * DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IOauthClientDetailsDao;
import com.garlator.pojo.OauthClientDetails;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 系统应用
 */
public class OauthClientDetailsDaoImpl implements IOauthClientDetailsDao{
	private Logger logger = Logger.getLogger(OauthClientDetailsDaoImpl.class);
	private BaseHibernateDao baseHibernateDao;
	private BaseJdbcDao baseJdbcDao;
	
	/*增加*/
	@Override
	public ResultVO add(OauthClientDetailsVO vo) throws DAOException {
		logger.debug("enter into add of OauthClientDetailsDao");
		if(vo == null){
			logger.error("parameter is null in add of OauthClientDetailsDao");
			throw new DAOException("parameter is null in add of OauthClientDetailsDao");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			OauthClientDetails pojo = new OauthClientDetails(vo);
			// Uses saveOrUpdate, then flushes before success is set so the write is pushed inside
			// the try block.
			baseHibernateDao.saveOrUpdate(pojo);
			baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);
		}catch(RuntimeException e){
			logger.error("RuntimeException in add of OauthClientDetailsDao:",e);
			throw new DAOException("RuntimeException in add of OauthClientDetailsDao:",e);
		}
		return res;
	}

	/*修改状态*/
	@Override
	public ResultVO changeStatus(OauthClientDetailsVO vo) throws DAOException {
		logger.debug("enter into changeStatus of OauthClientDetailsDao");
		if(vo == null){
			logger.error("parameter is null in changeStatus of OauthClientDetailsDao");
			throw new DAOException("parameter is null in changeStatus of OauthClientDetailsDao");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// Values are bound as positional parameters in order: archived, then clientId. The
			// number of rows changed is not checked, so success is returned even when no client
			// matches.
			String hsql = "update OauthClientDetails set archived=? where clientId=?";
			baseHibernateDao.updateBySQL(hsql, vo.getArchived(),vo.getClientId());
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("changeStatus success: id = "+vo.getClientId());
		}catch(RuntimeException e){
			logger.error("RuntimeException in changeStatus of OauthClientDetailsDao:",e);
			throw new DAOException("RuntimeException in changeStatus of OauthClientDetailsDao:",e);
		}
		return res;
	}
	
	/*修改*/
	@Override
	public ResultVO update(OauthClientDetailsVO vo) throws DAOException {
		logger.debug("enter into update of OauthClientDetailsDao");
		if(vo == null){
			logger.error("parameter is null in update of OauthClientDetailsDao");
			throw new DAOException("parameter is null in update of OauthClientDetailsDao");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// Built from the VO without loading the stored record, so every field the VO carries
			// is what update receives.
			OauthClientDetails pojo = new OauthClientDetails(vo);
			baseHibernateDao.update(pojo);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = "+vo.getClientId());
		}catch(RuntimeException e){
			logger.error("RuntimeException in update of OauthClientDetailsDao:",e);
			throw new DAOException("RuntimeException in update of OauthClientDetailsDao:",e);
		}
		return res;
	}
	
	/**
	 * 根据clientId查询系统应用
	 */
	@Override
	public OauthClientDetailsVO findByClientIdJdbc(String clientId)
			throws DAOException {
		logger.debug("enter into findByClientIdJdbc of OauthClientDetailsDao");
		
		// Selects named columns so the map keys below are known; clientId is escaped and quoted.
		StringBuilder sql = new StringBuilder("select t.CLIENT_ID, t.RESOURCE_IDS, t.CLIENT_SECRET, t.SCOPE, t.AUTHORIZED_GRANT_TYPES," +
				" t.WEB_SERVER_REDIRECT_URI, t.AUTHORITIES, t.ACCESS_TOKEN_VALIDITY, t.REFRESH_TOKEN_VALIDITY,"+
				" t.ADDITIONAL_INFORMATION, t.CREATE_TIME, t.ARCHIVED, t.TRUSTED,t.FAIL_REDIRECT_URI,t.FAIL_REDIRECT" +
				" from OAUTH_CLIENT_DETAILS t where t.CLIENT_ID = '").append(escapeSql(clientId)).append("'");
		
		logger.debug("sql = "+sql);
		
		OauthClientDetailsVO oauthClientDetailsVO = null;
		try{
			List list = baseJdbcDao.queryForList(sql.toString());
			// Both no match and more than one match give null.
			if(list == null || list.size() !=1 ){
				return null;
			}
			
			// Columns are read by upper-case name; each one is copied only when non-null, so a
			// null column leaves that VO field at its default.
			Map map = (Map)list.get(0);
			oauthClientDetailsVO = new OauthClientDetailsVO();
			if(map.get("CLIENT_ID") != null){
				oauthClientDetailsVO.setClientId((String)map.get("CLIENT_ID"));
			}
			if(map.get("RESOURCE_IDS") != null){
				oauthClientDetailsVO.setResourceIds((String)map.get("RESOURCE_IDS"));
			}
			if(map.get("CLIENT_SECRET") != null){
				oauthClientDetailsVO.setClientSecret((String)map.get("CLIENT_SECRET"));
			}
			if(map.get("SCOPE") != null){
				oauthClientDetailsVO.setScope((String)map.get("SCOPE"));
			}
			if(map.get("AUTHORIZED_GRANT_TYPES") != null){
				oauthClientDetailsVO.setGrantTypes((String)map.get("AUTHORIZED_GRANT_TYPES"));
			}
			if(map.get("WEB_SERVER_REDIRECT_URI") != null){
				oauthClientDetailsVO.setRedirectUri((String)map.get("WEB_SERVER_REDIRECT_URI"));
			}
			if(map.get("AUTHORITIES") != null){
				oauthClientDetailsVO.setAuthorities((String)map.get("AUTHORITIES"));
			}
			if(map.get("ACCESS_TOKEN_VALIDITY") != null){
				// These casts expect the driver to return Integer; any other numeric type throws
				// ClassCastException, which the catch below wraps.
				oauthClientDetailsVO.setAccessTokenValidity((Integer)map.get("ACCESS_TOKEN_VALIDITY"));
			}
			if(map.get("REFRESH_TOKEN_VALIDITY") != null){
				oauthClientDetailsVO.setRefreshTokenValidity((Integer)map.get("REFRESH_TOKEN_VALIDITY"));
			}
			if(map.get("ADDITIONAL_INFORMATION") != null){
				oauthClientDetailsVO.setAdditionalInformation((String)map.get("ADDITIONAL_INFORMATION"));
			}
			if(map.get("ARCHIVED") != null){
				oauthClientDetailsVO.setArchived((Integer)map.get("ARCHIVED"));
			}
			if(map.get("TRUSTED") != null){
				oauthClientDetailsVO.setTrusted((Integer)map.get("TRUSTED"));
			}
			if(map.get("FAIL_REDIRECT_URI")!=null){
				oauthClientDetailsVO.setFailRedirectUri((String) map.get("FAIL_REDIRECT_URI"));
			}
			if(map.get("FAIL_REDIRECT")!=null){
				oauthClientDetailsVO.setFailRedirect((Integer) map.get("FAIL_REDIRECT"));
			}
		}catch(Exception e){
			logger.error("RuntimeException in findByClientIdJdbc of OauthClientDetailsDao:",e);
			throw new DAOException("RuntimeException in findByClientIdJdbc of OauthClientDetailsDao:",e);
		}
		return oauthClientDetailsVO;
	}

	/**
	 * 转义字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so clientId stays inside its quoted literal, for example a'b
		// becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}
	/**
	 * Used by add, changeStatus and update.
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * Used only by findByClientIdJdbc.
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
}
