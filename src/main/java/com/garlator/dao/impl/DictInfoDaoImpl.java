/*
 * Reads and writes dictionary entries keyed by a head id plus a value, through two injected
 * helpers: HQL queries and entity saves go through baseHibernateDao, while the distinct-head
 * query, the JDBC insert, the update and the delete run plain SQL through baseJdbcDao. Query
 * methods turn entity lists into DictInfoVO lists with copy. Write methods return a ResultVO that
 * starts as failure and is switched to success only after the helper call returns. Both helpers
 * must be set through their setters before any method is called, and errors caught in each method
 * are logged and rethrown wrapped in a new DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IDictInfoDao;
import com.garlator.pojo.DictInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.DictInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class DictInfoDaoImpl implements IDictInfoDao {
    /**
     * 日志
     */
    private Logger logger = Logger.getLogger(DictInfoDaoImpl.class);
    
    /**
     * Hibernate方式访问数据
     */
    private BaseHibernateDao baseHibernateDao;
    
    /**
     * JDBC方式访问数据
     */
    private BaseJdbcDao baseJdbcDao;
    
    /**
     * 根据数据字典的父节点获取所有子节点
     * 
     * @param headId 父节点id
     * @return List<DictInfoVO> 要返回的结果集对象
     */
    @Override
    public List<DictInfoVO> queryByHeadId(String headId) throws DAOException{
    	logger.debug("enter into queryByHeadId of DictInfoDaoImpl");
    	// A null or empty headId is rejected before any query runs.
    	if(headId == null || "".equals(headId)){
    		logger.error("parameter is null in queryByHeadId of DictInfoDaoImpl");
            throw new DAOException("parameter is null in queryByHeadId of DictInfoDaoImpl");    		
    	}
    	try {
    		// Children come back ordered by value ascending, and headId is bound as the single
    		// positional parameter.
    		String hsql = " from DictInfo t where t.id.headId=? order by t.id.value asc";
    		List list = baseHibernateDao.listAllByConditions(hsql,headId);
    		// An empty result yields null rather than an empty list, so callers must check for
    		// null.
    		if(list!=null&&!list.isEmpty()){
                return copy(list);
    		}else{
    			return null;
    		}
    	} catch (RuntimeException e) {
            logger.error("RuntimeException in queryByHeadId of DictInfoDaoImpl:", e);
            // Wraps unchecked persistence errors so that callers only have to handle DAOException.
            throw new DAOException("RuntimeException in queryByHeadId of DictInfoDaoImpl:", e);
        }	
    }
    
    /**
	   * 查询所有不同的DictInfo（根据headId去重）
	   * @return a List<head_id> 要返回的结果集对象
	   * @throws DAOException
	   */
    @Override
    public List<Map<String, Object>>  queryHeadIdByDistinct() throws DAOException{
    	logger.debug("enter into queryHeadIdByDistinct of DictInfoDaoImpl");
    	try {
    		StringBuffer sql = new StringBuffer();
    		sql.append("select Distinct head_id from dict_info_v2");
    		// Returns one map per distinct head_id row, as built by the JDBC helper's
    		// queryForList.
    		return baseJdbcDao.queryForList(sql.toString());
    	} catch (DAOException e) {
    		
    	    // Only a DAOException from the helper is caught here; it is logged and wrapped again.
    	    logger.error("RuntimeException in queryHeadIdByDistinct of DictInfoDaoImpl:", e);
    	    throw new DAOException("RuntimeException in queryHeadIdByDistinct of DictInfoDaoImpl:", e);
        }
    }
    
    /**
     * 根据查询VO对象查询字典信息
     * 
     * @param qryVO 查询VO
     * @return Map<String, Object> 要返回的结果集对象
     */
    @Override
    public Map qryList(DictInfoQryVO qryVO) throws DAOException
    {
    	logger.debug("enter into qryList of DictInfoDaoImpl");
    	if (qryVO == null)
    	{
    		logger.error("parameter is error");
            throw new DAOException("parameter is error");
    	}
    	Map map = null;
    	int totalNum = 0;
    	try {
    		 // The always-true 1=1 lets each optional filter be appended with a leading " and ",
    		 // whichever filters are present.
    		 StringBuffer qrySql = new StringBuffer(" from DictInfo t where 1=1 ");
    		 StringBuffer countSql = new StringBuffer(" select count(*) from DictInfo t where 1=1 ");
    	     // whereSql is shared by the count query and the row query, so both apply exactly the
    	     // same filters.
    	     StringBuffer whereSql = new StringBuffer();
    	     if(qryVO.getHeadId() != null && !qryVO.getHeadId().trim().equals(""))
             {
    	         // Text filters are substring matches, and single quotes are doubled before the
    	         // value is spliced into the literal: a'b becomes like '%a''b%'.
    	         whereSql.append(" and t.id.headId like '%")
                         .append(escapeHqlLiteral(qryVO.getHeadId().trim()))
                         .append("%'");
             }
             if(qryVO.getValue() != null && !qryVO.getValue().trim().equals(""))
             {
                 whereSql.append(" and t.id.value like '%")
                         .append(escapeHqlLiteral(qryVO.getValue().trim()))
                         .append("%'");
             }
             if(qryVO.getName() != null && !qryVO.getName().trim().equals(""))
             {
                 whereSql.append(" and t.name like '%")
                         .append(escapeHqlLiteral(qryVO.getName().trim()))
                         .append("%'");
             }
             // Status filters only when it is positive, so a null, zero or negative status puts no
             // restriction on status; the Integer is appended as a number without quotes.
             if(qryVO.getStatus() != null && qryVO.getStatus() > 0)
             {
                 whereSql.append(" and t.status=")
                         .append(qryVO.getStatus());
             }
             //只有第一次请求的时候才去统计总条数
             if(qryVO.getIsFirst() && qryVO.getIsNeedPage())
             {
                 // Counting runs only when isFirst and isNeedPage are both true; otherwise
                 // totalNum stays 0 in the returned map.
                 String countSqlStr = countSql.append(whereSql).toString();
                 logger.debug("count sql = " + countSqlStr);
                 totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
             }
             // The headId-descending order is added only to the row query, after the shared
             // filters, and the count query gets no order clause.
             String qrySqlStr = qrySql.append(whereSql)
                                      .append(" order by t.id.headId desc")
                                      .toString();
             logger.debug("qrySqlStr = " + qrySqlStr);
             List list = null;
             if(qryVO.getIsNeedPage())
             {
            	 // beginIndex and pageSize are passed unchanged to the paging helper.
            	 list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryVO.getBeginIndex(), qryVO.getPageSize());
             }
             else
             {
            	 list = baseHibernateDao.listAllByConditions(qrySqlStr);
             }
             
             // map stays null when no rows match, so an empty result returns null rather than a
             // map that carries totalNum.
             if(list!=null&&!list.isEmpty()){
            	 map = new HashMap();
                 map.put("list", copy(list));
                 map.put("totalNum", totalNum);
             }
    	}catch (Exception e) {
    		// Any Exception is caught here, including checked ones from the helpers, and is
    		// rethrown as a DAOException.
    		logger.error("RuntimeException in queryAllDictInfo of DictInfoDaoImpl:", e);
    		throw new DAOException("RuntimeException in queryAllDictInfo of DictInfoDaoImpl:", e);
    	}
    	return map;
    }
    
    /**
     * 新增字典信息
     * 
     * @param dictInfoVO
     * @return ResultVO 要返回的结果集对象
     */
    @Override
    public ResultVO add(DictInfoVO dictInfoVO) throws DAOException
    {
    	logger.debug("enter into queryHeadIdByDistinct of DictInfoDaoImpl");
    	if(dictInfoVO == null){
    		logger.error("parameter is null in add of AppInfoDaoImpl");
    		throw new DAOException("parameter is null in add of AppInfoDaoImpl");
    	}
    	ResultVO res = new ResultVO();
        // The result is marked as failure first and switched to success only after save and flush
        // both return.
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
        	// The entity is built from the VO by the DictInfo constructor.
        	DictInfo dictInfo = new DictInfo(dictInfoVO);
        	int id =baseHibernateDao.save(dictInfo);
        	// Flushing makes the insert run now, so database errors from it are raised inside this
        	// try block.
        	baseHibernateDao.flush();
        	// The integer id returned by save becomes the result's pk.
        	res.setPk(id);
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("add DictInfo success: id = " + id);
            return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in queryHeadIdByDistinct of DictInfoDaoImpl:", e);
    		throw new DAOException("RuntimeException in queryHeadIdByDistinct of DictInfoDaoImpl:", e);
		}
    }
    
    /**
     * 根据主键headId(父节点编码) 和 value(子节点编码) 来删除子节点
     * 
     * @param headId,value
     * @return ResultVO 要返回的结果集对象
     */
    @Override
    public ResultVO deleteDictByIDAndVal(String headId,String value) throws DAOException
    {
    	logger.debug("enter into queryHeadIdByDistinct of DictInfoDaoImpl");
    	// Both key parts must be non-null and non-empty; a string of spaces still passes this
    	// check.
    	if(headId == null || value ==null || headId.isEmpty() || value.isEmpty()){
    		logger.error("parameter is null in deleteDictByIDAndVal of DictInfoDaoImpl");
    		throw new DAOException("parameter is null in deleteDictByIDAndVal of DictInfoDaoImpl");
    	}
    	ResultVO res = new ResultVO();
    	res.setResultCode(Constant.RESULT_FAILURE);
    	try{
    		StringBuffer sql = new StringBuffer();
    		sql.append("delete from dict_info_v2 where head_id = ? and value = ?");
    		// headId and value are bound as parameters. The affected-row count is not read, so a
    		// key that matches no row still returns success.
    		baseJdbcDao.update(sql.toString(), new Object[] { headId, value });
    		res.setResultCode(Constant.RESULT_SUCCESS);
    		logger.debug("del DictInfo success: id = " + headId);
    		return res;
    	}catch (RuntimeException e) {
            logger.error("RuntimeException in delById of UserAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in delById of UserAuthInfoDaoImpl:", e);
        }
    }
    
    /**
     * Jdbc方式新增字典信息
     * 
     * @param dictInfoVO
     * @return ResultVO 要返回的结果集对象
     */
    @Override
    public ResultVO addDictInfoByJdbc(DictInfoVO dictInfoVO) throws DAOException {
    	logger.debug("enter into addDictInfoByJdbc of DictInfoDaoImpl");
    	if(dictInfoVO == null){
    		logger.error("parameter is null in addDictInfoByJdbc of DictInfoDaoImpl");
            throw new DAOException("parameter is null in addDictInfoByJdbc of DictInfoDaoImpl");
    	}
    	ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
			// Values are filled by position, so the argument order must match the table's column
			// order: head id, value, name, status.
			String sql = "insert into dict_info_v2 values(?, ?, ?, ?)";
			Object[] args = new Object[] { dictInfoVO.getHeadId(), dictInfoVO.getValue(),
					dictInfoVO.getName(), dictInfoVO.getStatus() };
			logger.debug("sql = " + sql);
			baseJdbcDao.update(sql, args);
			res.setResultCode(Constant.RESULT_SUCCESS);
			// The pk here is the headId string, whereas add stores the integer id returned by
			// save.
			res.setPk(dictInfoVO.getHeadId());
			return res;
		} catch (DAOException e) {
			 // Only a DAOException from the helper is caught here.
			 logger.error("RuntimeException in addDictInfoByJdbc of UserAuthInfoDaoImpl:", e);
	         throw new DAOException("RuntimeException in addDictInfoByJdbc of UserAuthInfoDaoImpl:", e);
		}
    }
    
    /**
     * 更新字典信息的名称和状态
     * 
     * @param dictInfoVO
     * @return ResultVO 要返回的结果集对象
     */
    @Override
	public ResultVO update(DictInfoVO dictInfoVO) throws DAOException {
    	logger.debug("enter into update of DictInfoDaoImpl");
		if(dictInfoVO == null){
			logger.error("parameter is null in update of DictInfoDaoImpl");
            throw new DAOException("parameter is null in update of DictInfoDaoImpl");
    	}
		ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
		try {
			 // Only name and status change. The composite key of headId and value selects the row
			 // and is bound last, matching the order of the placeholders.
			 String sql = "update dict_info_v2 set name = ?,status = ? where head_id = ? and value = ?";
			 Object[] args = new Object[] { dictInfoVO.getName(), dictInfoVO.getStatus(),
					 dictInfoVO.getHeadId(), dictInfoVO.getValue() };
			 logger.debug("sql ="+ sql);
			 baseJdbcDao.update(sql, args);
			 res.setResultCode(Constant.RESULT_SUCCESS);
	         logger.debug("update success: id = " + dictInfoVO.getHeadId());
	         return res;
		} catch (RuntimeException e) {
			logger.error("RuntimeException in update of AppInfoDaoImpl:", e);
	         throw new DAOException("RuntimeException in update of AppInfoDaoImpl:", e);
		}
    } 
	
    /**
     * 将po对象转化为VO对象
     * 
     * @param poList pojo对象列表
     * @return List<DictInfoVO> 要返回的结果集对象
     */
	private String escapeHqlLiteral(String value) {
		// Doubling each single quote is how a quote is written inside an HQL string literal. The
		// input must be non-null, which qryList checks before calling.
		return value.replace("'", "''");
	}

	/**
	 * Converts each entity with its own convertVO. Null or empty input returns null, which keeps
	 * the callers' null-for-empty rule.
	 */
	private List<DictInfoVO> copy(List<DictInfo> poList) {
		if(poList!=null&&!poList.isEmpty()){
            List<DictInfoVO> volist =  new ArrayList<DictInfoVO>();
            for (DictInfo p : poList) {
            	DictInfoVO vo =  p.convertVO();
                volist.add(vo);
            }
            return volist;
        }
        return null;
	}
	/**
	 * @return the baseHibernateDao
	 */
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	/**
	 * @param baseHibernateDao the baseHibernateDao to set
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	/**
	 * @return the baseJdbcDao
	 */
	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * @param baseJdbcDao the baseJdbcDao to set
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
    
	
}
