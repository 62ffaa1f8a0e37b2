/*
 * Adds, updates, finds and deletes CustomizationFile records through an injected BaseHibernateDao,
 * converting between CustomizationFileVO and the entity. add and update build a new entity from
 * the VO, and add returns the generated key in ResultVO. findByCondition filters by client id and
 * an optional auth type, while del removes rows with native SQL. Failures are logged and rethrown
 * as DAOException with the cause attached.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.ICustomizationFileDao;
import com.garlator.pojo.CustomizationFile;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CustomizationFileVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class CustomizationFileDaoImpl implements ICustomizationFileDao {
	private Logger logger=Logger.getLogger(CustomizationFileDaoImpl.class);
	private BaseHibernateDao baseHibernateDao;

	/**
	 * Saves a new entity and flushes inside the same try, so a RuntimeException from either call
	 * is wrapped; the id returned by save goes back as the result's pk.
	 */
	public ResultVO add(CustomizationFileVO vo) throws DAOException {
		logger.debug("enter into add of CustomizationFileDaoImpl");
		if(vo==null){
			logger.error("parameter is null in add of CustomizationFileDaoImpl");
			throw new DAOException("parameter is null in add of CustomizationFileDaoImpl");
		}
		
		ResultVO res= new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			CustomizationFile pojo=new CustomizationFile(vo);
			int id=baseHibernateDao.save(pojo);
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add AppInfo success: id = "+ id);
			return res;
		}catch(RuntimeException e){
			logger.error("RuntimeException in add of CustomizationFileDaoImpl:",e);
			throw new DAOException("RuntimeException in add of CustomizationFileDaoImpl:",e);
		}

	}
	
	/**
	 * Unlike add and del, no flush follows the update; the result code is set to success once
	 * update returns.
	 */
	public ResultVO update(CustomizationFileVO vo) throws DAOException {
		logger.debug("enter into update of CustomizationFileDaoImpl");
		if(vo==null){
			logger.error("parameter is null in update of CustomizationFileDaoImpl");
			throw new DAOException("parameter is null in update of CustomizationFileDaoImpl");
		}
		
		ResultVO res= new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			baseHibernateDao.update(new CustomizationFile(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = "+ vo.getFileId());
			return res;
		}catch(RuntimeException e){
			logger.error("RuntimeException in update of CustomizationFileDaoImpl:",e);
			throw new DAOException("RuntimeException in update of CustomizationFileDaoImpl:",e);
		}

	}

	public List<CustomizationFileVO> findByCondition(CustomizationFileVO qryvo) throws DAOException {
		logger.debug("enter into findByCondition of AppAuthPageDaoImpl");
		if(qryvo==null){
			logger.error("parameter is null in findByCondition of CustomizationFileDaoImpl");
			throw new DAOException("parameter is null in findByCondition of CustomizationFileDaoImpl");
		}
		
		try{
			
			// clientId is bound as the positional parameter. authType is added only when it is
			// non-null and non-empty, and unlike the config query it is not trimmed, so " " still
			// adds a clause.
			StringBuffer hsql=new StringBuffer(" from CustomizationFile t where t.clientId = ? ");
			if(qryvo.getAuthType()!=null && !"".equals(qryvo.getAuthType())){
				// quotes are doubled so the value stays inside the literal
				hsql.append(" and t.authType ='").append(qryvo.getAuthType().replace("'", "''")).append("'");
			}
	        List list=null;
	        logger.debug("sql = "+hsql.toString());
			// Passes clientId as the value for the single "?" placeholder.
			list=baseHibernateDao.listAllByConditions(hsql.toString(),qryvo.getClientId());

			// An empty result returns null rather than an empty list.
			if(list!=null && !list.isEmpty()){
				return copy(list);
			}
			return null;
		}catch(RuntimeException e){
			logger.error("RuntimeException in findByCondition of CustomizationFileDaoImpl:",e);
			throw new DAOException("RuntimeException in findByCondition of CustomizationFileDaoImpl:",e);
		}

	}
	
	
	/**
	 * Deletes every row that matches both clientId and authType; only clientId is checked for
	 * null. Catching Exception here also wraps checked exceptions from the native call in a
	 * DAOException.
	 */
	public ResultVO del(String clientId, String authType) throws DAOException {
		logger.debug("enter into resetOperatorAppInfos of AppAuthPageDaoImpl");
		if(clientId==null){
			logger.error("parameter is error in clientId of AppAuthPageDaoImpl");
			throw new DAOException("parameter is error in clientId of AppAuthPageDaoImpl");
		}
		
		ResultVO res= new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// This is native SQL, so it names the table and columns rather than the entity and its
			// fields; both values are bound positionally, clientId first and then authType.
			String delstr="delete from Customization_File where CLIENT_ID=? and auth_type=? ";
			baseHibernateDao.execteNativeSQLUpdate(delstr, clientId,authType);
			baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("AppAuthPageDaoImpl success: opid = "+ clientId);
			return res;
		}catch(Exception e){
			logger.error("RuntimeException in clientId of AppAuthPageDaoImpl:",e);
			throw new DAOException("RuntimeException in clientId of AppAuthPageDaoImpl:",e);
		}

	}
	
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}
	/**
	 * Must be called before any other method; a null DAO fails inside each try block and comes
	 * back as a DAOException.
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}
	
	/**
	 * List copy
	 * @param list
	 * @return
	 */
	private List<CustomizationFileVO> copy(List<CustomizationFile> list){
		
		// Converts each entity to a VO in list order; null or empty input returns null.
		if(list!=null && !list.isEmpty()){
			List<CustomizationFileVO> volist=new ArrayList<CustomizationFileVO>();
			for(CustomizationFile pojo: list){
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		return null;
	}
}
