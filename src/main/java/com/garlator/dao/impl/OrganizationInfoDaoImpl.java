/*
 * Stores and reads organization records through a shared Hibernate helper, converting view objects
 * to mapped entities for writes and back with convertVO for reads. Write methods report success in
 * a ResultVO. Read methods build HQL text from their arguments before running it. Each method
 * wraps runtime failures from the helper in a DAOException, so callers deal with one checked
 * exception type. setBaseHibernateDao must be called before any other method runs.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IOrganizationInfoDao;
import com.garlator.pojo.OrganizationInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class OrganizationInfoDaoImpl implements IOrganizationInfoDao {
	
	private  Logger logger = Logger.getLogger(OrganizationInfoDaoImpl.class);
	
	
	private BaseHibernateDao baseHibernateDao;
	@Override
	public ResultVO add(OrganizationInfoVO vo) throws DAOException {
		logger.debug("enter into add of OrganizationInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in add of OrganizationInfoDaoImpl");
			throw new DAOException("parameter is null in add of OrganizationInfoDaoImpl");
		}
		// The result starts as failure and becomes success only once save returns; a failure
		// throws instead, so a returned result always says success.
		ResultVO res =new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			int id =baseHibernateDao.save(new OrganizationInfo(vo));
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add OrganizationInfo success: id = "+id);
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in add of OrganizationInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in add of OrganizationInfoDaoImpl:",e);
		}
		
		return res;
	}

	@Override
	public ResultVO changeStatus(OrganizationInfoVO vo) throws DAOException {
		logger.debug("enter into changeStatus of OrganizationInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in changeStatus of OrganizationInfoDaoImpl");
			throw new DAOException("parameter is null in changeStatus of OrganizationInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Entity and property names, not table columns; the two placeholders take the
			// arguments below in order, status first, then organizationId.
			String hsql ="update OrganizationInfo set status=? where organizationId=?";
			
			baseHibernateDao.updateBySQL(hsql, vo.getStatus(),vo.getOrganizationId());
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("changeStatus success: id = "+vo.getOrganizationId());
		} catch (RuntimeException e) {
			logger.error("RuntimeException in changeStatus of OrganizationInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in changeStatus of OrganizationInfoDaoImpl:",e);
		}
		return res;
	}

	@Override
	public OrganizationInfoVO findById(int id) throws DAOException {
		logger.debug("enter into findById of OrganizationInfoDaoImpl");
		// Ids are treated as positive, so zero or a negative id is rejected before any lookup.
		if(id<=0){
			logger.error("parameter is null in findById of OrganizationInfoDaoImpl");
			throw new DAOException("parameter is null in findById of OrganizationInfoDaoImpl");
		}
		OrganizationInfoVO vo = null;
		try {
			OrganizationInfo pojo =(OrganizationInfo) baseHibernateDao.get(OrganizationInfo.class, id);
			// No row for the id leaves vo null, so the caller gets null rather than an exception.
			if(pojo!=null){
				vo=pojo.convertVO();
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findById of OrganizationInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in findById of OrganizationInfoDaoImpl:",e);
		}
		logger.debug("leave findById of OrganizationInfoDaoImpl: id = "+id);
		return vo;
	}

	@Override
	public boolean isExistByProperty(String property, Object value, int id)
			throws DAOException {
		logger.debug("enter into isExistByProperty of OrganizationInfoDaoImpl");
		// The property name is pasted into the query text, so it must be a dotted chain of Java
		// identifiers as checked by isPropertyPath.
		if(property==null||"".equals(property)||!isPropertyPath(property)){
			logger.error("parameter is error in isExistByProperty of OrganizationInfoDaoImpl");
			throw new DAOException("parameter is error in isExistByProperty of OrganizationInfoDaoImpl");
		}
		try {
			String hsql =" from OrganizationInfo t where t."+property+"=";
			// Integer values go in unquoted; anything else goes through String.valueOf, has each
			// single quote doubled and is wrapped in quotes, so a null value becomes the text
			// null. For property organizationName, value A'b and id 5 the query reads from
			// OrganizationInfo t where t.organizationName='A''b' and t.organizationId!=5.
			if(value instanceof Integer){
				hsql =hsql+value;
			}else{
				hsql=hsql+"'"+String.valueOf(value).replace("'", "''")+"'";
			}
			// A positive id leaves that record out of the check, so a record does not count as
			// matching its own value; zero or less checks the whole table.
			if(id>0){
				hsql=hsql+" and t.organizationId!="+id;
			}
			logger.debug("hsql = "+hsql);
			OrganizationInfo po = (OrganizationInfo) baseHibernateDao.getUniqueResult(hsql);
			if(po!=null){
				return true;
			}
			
		} catch (Exception e) {
			logger.error("RuntimeException in isExistByProperty of OrganizationInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in isExistByProperty of OrganizationInfoDaoImpl:",e);
		}
		logger.debug("leave isExistByProperty of OrganizationInfoDaoImpl");
		return false;
	}

	@Override
	public Map qryForPage(OrganizationInfoQryVO qryvo) throws DAOException {
		logger.debug("enter into qryForPage of OrganizationInfoDaoImpl");
		if(qryvo==null){
			logger.error("parameter is null in qryForPage of OrganizationInfoDaoImpl");
			throw new DAOException("parameter is null qryForPage of OrganizationInfoDaoImpl");
		}
		Map map=null;
		int totalNum =0;
		try {
			// The 1=1 lets every optional filter start with and, and the same filter text goes
			// onto both the count and the row query so they agree.
			StringBuffer  qrySql = new StringBuffer(" from OrganizationInfo t where 1=1 ");
			StringBuffer  countSql =new StringBuffer(" select count(*) from OrganizationInfo t where 1=1 ");
			StringBuffer  whereSql = new StringBuffer();
			if(qryvo.getOrganizationName()!=null&&!"".equals(qryvo.getOrganizationName())){
				whereSql.append(" and t.organizationName like '%").append(qryvo.getOrganizationName().replace("'", "''")).append("%'");
			}
			// A null or non-positive status or organization id adds no filter; a positive
			// organization id excludes that record rather than selecting it.
			if(qryvo.getStatus()!=null&&qryvo.getStatus()>0){
				whereSql.append(" and t.status=").append(qryvo.getStatus());
			}
			if(qryvo.getOrganizationId()!=null&&qryvo.getOrganizationId()>0){
				whereSql.append(" and t.organizationId !=").append(qryvo.getOrganizationId());
			}
			//查询记录数
			if(qryvo.getIsFirst()&&qryvo.getIsNeedPage()){
				// The total is counted only on the first page of a paged query; in every other
				// case totalNum stays 0 in the returned map.
				String countSqlStr =countSql.append(whereSql).toString();
				logger.debug("count sql = "+countSqlStr);
				totalNum=baseHibernateDao.countByConditions(countSqlStr, null);
			}
				
			// Newest ids come first. For name O'Neil and status 2 the text is from
			// OrganizationInfo t where 1=1 and t.organizationName like '%O''Neil%' and t.status=2
			// order by t.organizationId desc.
			String qrySqlStr=qrySql.append(whereSql).append(" order by t.organizationId desc").toString();
			logger.debug("qrySqlStr = "+qrySqlStr);
			List list =null;
			if(qryvo.getIsNeedPage()){
				list =baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			}else{
				list=baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// With no matching rows, map stays null even if a count was taken, so callers must
			// check for null before reading list or totalNum.
			if(list!=null&&list.size()>0){
				map =new HashMap();
				map.put("list", copy(list));
				map.put("totalNum",totalNum);
			}
		} catch (RuntimeException e) {
			logger.error("RuntimeException in qryForPage of OrganizationInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in qryForPage of OrganizationInfoDaoImpl:",e);
		}
		return  map;
	}

	@Override
	public ResultVO update(OrganizationInfoVO vo) throws DAOException {
		logger.debug("enter into update of OrganizationInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in update of OrganizationInfoDaoImpl");
			throw new DAOException("parameter is null in update of OrganizationInfoDaoImpl");
		}
		ResultVO res =new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// The entity is built from the view object as a whole, without loading the stored
			// record first.
			baseHibernateDao.update(new OrganizationInfo(vo));
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update success: id = "+vo.getOrganizationId());
			
		} catch (RuntimeException e) {
			logger.error("RuntimeException in update of OrganizationInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in update of OrganizationInfoDaoImpl:",e);
		}
		logger.debug("leave update of OrganizationInfoDaoImpl");
		return res;
	}
	
	/**
	 * Splits on dots with limit -1, which keeps the empty parts that a leading, trailing or
	 * doubled dot produces, so those paths are rejected. Each part must start with a Java
	 * identifier start character, and every later character must be an identifier character that
	 * is not ignorable. organizationName and t.status pass; name=1 and a..b fail.
	 */
	private static boolean isPropertyPath(String property){
		for(String part:property.split("\\.", -1)){
			if(part.length()==0||!Character.isJavaIdentifierStart(part.charAt(0))){
				return false;
			}
			for(int i=1;i<part.length();i++){
				if(!Character.isJavaIdentifierPart(part.charAt(i))||Character.isIdentifierIgnorable(part.charAt(i))){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Converts each entity with convertVO; a null or empty list gives null, not an empty list.
	 */
	private List<OrganizationInfoVO> copy(List<OrganizationInfo> list){
		if(list!=null&&!list.isEmpty()){
			List<OrganizationInfoVO> volist =new ArrayList();
			for(OrganizationInfo pojo:list){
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
