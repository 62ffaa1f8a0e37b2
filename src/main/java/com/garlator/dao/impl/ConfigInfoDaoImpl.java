/*
 * Reads, lists and updates ConfigInfo records through an injected BaseHibernateDao and hands them
 * back as ConfigInfoVO objects. Single lookups go through the static configMap, which
 * getConfigInfo fills on a miss and clean() empties; because it is static, every instance shares
 * it. queryConfigInfo builds an HQL string from the query VO, can count the matches, can page the
 * rows, and passes them through copy(). Each RuntimeException from the data layer is logged and
 * rethrown as a DAOException that carries the cause.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IConfigInfoDao;
import com.garlator.pojo.ConfigInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.qryvo.ConfigInfoQryVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * ConfigInfoDaoImpl
 */
public class ConfigInfoDaoImpl implements IConfigInfoDao {
	
	
	private Logger logger=Logger.getLogger(ConfigInfoDaoImpl.class);
	/**
	 * Must be set through setBaseHibernateDao before use; if it is null, the NullPointerException
	 * raised inside each method's try block comes back as a DAOException.
	 */
	private BaseHibernateDao baseHibernateDao;
	//缓存
	public static Map<Integer,ConfigInfoVO> configMap=Collections.synchronizedMap(new HashMap<Integer, ConfigInfoVO>());
	
	
	/**
	 * Returns the cached VO for configId when there is one; otherwise it loads the entity by
	 * primary key, converts it, caches a non-null result and returns it.
	 */
	@SuppressWarnings("unchecked")
	public ConfigInfoVO getConfigInfo(int configId) throws DAOException{
		
		logger.debug("enter into getConfigInfo of ConfigInfoDaoImpl");
		ConfigInfoVO cacheVO=configMap.get(configId);
		if(cacheVO!=null){
			return cacheVO;
		}
		
		try{
			
			ConfigInfo pojo=(ConfigInfo)baseHibernateDao.get(ConfigInfo.class, configId);
			// A missing id is not cached, so each later call for it reaches the database again.
			if(pojo==null){
				return null;
			}
			ConfigInfoVO  configVO=pojo.convertVO();
			if(configVO!=null){
				//缓存configInfo
				configMap.put(configId, configVO);
			}
			return configVO;
			
		}catch(RuntimeException e){
			logger.error("RuntimeException in getConfigInfo of ConfigInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in getConfigInfo of ConfigInfoDaoImpl:",e);
		}
	
	}
	@SuppressWarnings("unchecked")
	public Map queryConfigInfo(ConfigInfoQryVO qryvo) throws DAOException {
		
		logger.debug("enter into queryConfigInfo of ConfigInfoDaoImpl");
		
		//查询条件不能为空
		if(qryvo==null){
			logger.error("parameter is null in queryConfigInfo of ConfigInfoDaoImpl");
			throw new DAOException("parameter is null in queryConfigInfo of ConfigInfoDaoImpl");
		}
		Map map=null;
		int totalNum=0;
		try{
			// The fixed "1=1" lets every optional condition be appended with a leading " and"; the
			// same whereSql feeds both the count and the list query, so both use the same filter.
			StringBuffer qrySql=new StringBuffer(" from ConfigInfo t where 1=1 ");
			StringBuffer countSql=new StringBuffer(" select count(*) from ConfigInfo t where 1=1");
			StringBuffer whereSql=new StringBuffer();
			
			if(qryvo.getConfigType()!=null && !"".equals(qryvo.getConfigType().trim())){
				// A type of " 12 " becomes " and t.configType=12"; a non-numeric value makes
				// parseLong throw NumberFormatException, which the catch below turns into a
				// DAOException.
				whereSql.append(" and t.configType=").append(Long.parseLong(qryvo.getConfigType().trim()));
			}
			if(qryvo.getConfigName()!=null && !"".equals(qryvo.getConfigName().trim())){
				// quotes are doubled so the value stays inside the literal
				whereSql.append(" and t.configName like '%").append(qryvo.getConfigName().replace("'", "''")).append("%' ");
			}
			
			
			// The count runs only when isFirst is set, so later pages return totalNum as 0.
			if(qryvo.getIsFirst()){
				String countSqlStr=countSql.append(whereSql).toString();
				logger.debug("select is first, sql = "+countSqlStr);
				totalNum=baseHibernateDao.countByConditions(countSqlStr, null);
			}
			
			String qrySqlStr=qrySql.append(whereSql).append(" order by configId asc").toString();
			logger.debug("qrySqlStr = "+qrySqlStr);
			List list=null;
			if(qryvo.getIsNeedPage()){
				list=baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(),qryvo.getPageSize());
			}else{
				list=baseHibernateDao.listAllByConditions(qrySqlStr);
			}
			// No matches give null, not an empty map, so callers must check for null.
			if(list!=null && !list.isEmpty()){
				map=new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
			return map;
		}catch(RuntimeException e){
			logger.error("RuntimeException in queryConfigInfo of ConfigInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in queryConfigInfo of ConfigInfoDaoImpl:",e);
		}

	}

	/**
	 * Builds a new entity from vo and updates it; configMap is not touched here, and only clean()
	 * removes cached entries.
	 */
	public ResultVO updConfigInfo(ConfigInfoVO vo) throws DAOException {
		logger.debug("enter into updConfigInfo of ConfigInfoDaoImpl");
		
		ResultVO res= new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			ConfigInfo pojo=new ConfigInfo(vo);
			baseHibernateDao.update(pojo);
			res.setResultCode(Constant.RESULT_SUCCESS);
			return res;
		}catch(RuntimeException e){
			logger.error("RuntimeException in updConfigInfo of ConfigInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in updConfigInfo of ConfigInfoDaoImpl:",e);
		}
	}
	
	/**
	 * List copy
	 * @param list
	 * @return
	 */
	private List<ConfigInfoVO> copy(List<ConfigInfo> list){
		
		// Converts each entity in list order; a null or empty list yields null.
		if(list!=null && !list.isEmpty()){
			List<ConfigInfoVO> volist=new ArrayList<ConfigInfoVO>();
			for(ConfigInfo pojo: list){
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
	/**
	 * Clears the static cache, so every instance reloads from the database on its next
	 * getConfigInfo call.
	 */
	public void clean() {
		configMap.clear();	
	}
	

	 
}
