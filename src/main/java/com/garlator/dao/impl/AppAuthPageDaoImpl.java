/*
 * Reads, saves and deletes authorisation page records keyed by client id and auth type, converting
 * between AppAuthPage entities and AppAuthPageVO objects. Reads use an HQL query on the entity's
 * composite id and return VOs built by copy. Saves go through saveOrUpdate and deletes through a
 * native SQL statement, and both flush before reporting success. All database access runs through
 * the injected BaseHibernateDao, which must be set before any method is called, and runtime
 * failures are logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IAppAuthPageDao;
import com.garlator.pojo.AppAuthPage;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppAuthPageVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**   
 * AppAuthPageDao实现类 
 * 
 * 说明：
 * AppAuthPageDao实现类 
 *  
 */

public class AppAuthPageDaoImpl implements IAppAuthPageDao {

	private Logger logger=Logger.getLogger(AppAuthPageDaoImpl.class);
	/**
	 * Injected through setBaseHibernateDao; each data method uses it without a null check.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	@Override
	public List<AppAuthPageVO> queryByClientID(String clientId, String authType)throws DAOException {
		logger.debug("enter into queryByClientID of AppAuthPageDaoImpl");
		if(clientId==null||"".equals(clientId)){
			logger.error("parameter is null in queryByClientID of AppAuthPageDaoImpl");
			throw new DAOException("parameter is null in queryByClientID of AppAuthPageDaoImpl");
		}
		try {		
			// authType is optional: when it is null the extra condition is left off, giving " from
			// AppAuthPage t where t.id.clientId=? ".
			String authTypeSql="";
			if(authType!=null){
				authTypeSql="and t.id.authType=?";
			}
			
			String hsql = new StringBuilder(" from AppAuthPage t where t.id.clientId=? ").append(authTypeSql).toString();			
			List list=null;
			logger.debug(new StringBuilder("sql = ").append(hsql).toString());
			
			// The number of bound values must match the placeholders, so the two-placeholder query
			// gets both values and the one-placeholder query gets only clientId.
			if(authType!=null){
				list=this.baseHibernateDao.listAllByConditions(hsql, clientId,authType);
			}else{
				list=this.baseHibernateDao.listAllByConditions(hsql, clientId);
			}
			
			// No match yields null rather than an empty list, so callers must null-check the
			// result.
			if(list==null||list.isEmpty()){
				return null;
			}
			return copy(list);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryByClientID of AppAuthPageDaoImpl:",e);
			throw new DAOException("RuntimeException in queryByClientID of AppAuthPageDaoImpl:",e);
		}
	}

	@Override
	public ResultVO add(AppAuthPageVO vo) throws DAOException {
		logger.debug("enter into add of AppAuthPageDaoImpl");
		if(vo==null){
			logger.error("parameter is null in add of AppAuthPageDaoImpl");
			throw new DAOException("parameter is null in add of AppAuthPageDaoImpl");
		}
		ResultVO res=new ResultVO();
		// Starts as failure, but every error path throws, so a returned result always carries
		// RESULT_SUCCESS.
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			
		
			AppAuthPage pojo=new AppAuthPage(vo);		
			
			this.baseHibernateDao.saveOrUpdate(pojo);	
			// Flushing inside the try means database errors raised at write time are wrapped as
			// DAOException here instead of surfacing later.
			this.baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug(new StringBuilder("res = ").append(res.getResultCode()).toString());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of AppAuthPageDaoImpl:",e);
			throw new DAOException("RuntimeException in add of AppAuthPageDaoImpl:",e);
		}
		return res;
	}

	@Override
	public ResultVO del(String clientId, String authType)throws DAOException {
		logger.debug("enter into resetOperatorAppInfos of AppAuthPageDaoImpl");
		// Only null is rejected here; an empty clientId or a null authType is passed to the delete
		// unchanged.
		if(clientId==null){
			logger.error("parameter is error in clientId of AppAuthPageDaoImpl");
			throw new DAOException("parameter is error in clientId of AppAuthPageDaoImpl");
		}
		ResultVO res=new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Native SQL names the table and columns directly and removes every row matching both
			// values.
			String delstr="delete from App_OAuth_Page where CLIENT_ID=? and auth_type=? ";			
			this.baseHibernateDao.execteNativeSQLUpdate(delstr,clientId,authType);
			this.baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);			
			logger.info(new StringBuilder("AppAuthPageDaoImpl success: opid = ").append(clientId).toString());
		} catch (Exception e) {
			logger.error("RuntimeException in clientId of AppAuthPageDaoImpl:",e);
			throw new DAOException("RuntimeException in clientId of AppAuthPageDaoImpl:",e);
		}
		return res;
	}

	/**
	 * List<AppAuthPage> --> List<AppAuthPageVO>
	 */
	private List<AppAuthPageVO> copy(List<AppAuthPage> list){
		if(list==null||list.isEmpty()){
			return null;
		}
		List<AppAuthPageVO> volist=new ArrayList<AppAuthPageVO>();
		for(AppAuthPage pojo:list){
			volist.add(pojo.convertVO());
		}
		return volist;
	}

	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}
	
}
