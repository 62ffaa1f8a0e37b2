/*
 * Manages authentication type definitions, stored as the AuthTypeInfo entity and the AUTHTYPE_INFO
 * table. Most methods go through the Hibernate helper: saving, fetching by id, updating, filtered
 * and paged listing, native delete, and native selects. Results are turned into AuthTypeInfoVO
 * through convertVO, usually via copy. addAuthTypeInfoByJdbc instead uses the JDBC helper and
 * assigns ids from the shared counter atomId. Runtime failures are logged and rethrown as
 * DAOException, and null or invalid arguments are rejected the same way.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAuthTypeInfoDao;
import com.garlator.pojo.AuthTypeInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.qryvo.AuthTypeInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class AuthTypeInfoDaoImpl implements IAuthTypeInfoDao {
    private Logger logger = Logger.getLogger(AuthTypeInfoDaoImpl.class);
    private BaseHibernateDao baseHibernateDao;
    private BaseJdbcDao baseJdbcDao;
    /**
     * atomId is null until the first addAuthTypeInfoByJdbc call, which seeds it from the table's
     * current maximum AUTHTYPE_ID. After that, each insert takes the next value from this
     * instance's counter without reading the table again.
     */
    private AtomicInteger atomId;

    /**
     * 添加认证方式
     * @param vo
     * @return ResultVO
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO add(AuthTypeInfoVO vo) throws DAOException {
        logger.debug("enter into add of AuthTypeInfoDaoImpl");
        if(vo == null) {
            logger.error("parameter is null in vo of AuthTypeInfoDaoImpl");
            throw new DAOException("parameter is null in vo of AuthTypeInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            // The VO is wrapped in a new entity and saved with saveOrUpdate. flush is called
            // before success is set, so errors it raises still reach the catch below.
            AuthTypeInfo pojo = new AuthTypeInfo(vo);
            baseHibernateDao.saveOrUpdate(pojo);
            baseHibernateDao.flush();
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("res = " + res.getResultCode());
            return res;

        } catch(RuntimeException e) {
            logger.error("RuntimeException in add of AuthTypeInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in add of AuthTypeInfoDaoImpl:", e);
        }
    }

    /**
     * 根据Id查找认证方式
     * @param id
     * @return AuthTypeInfoVO
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public AuthTypeInfoVO findById(int id) throws DAOException {
        logger.debug("enter into findById of AuthTypeInfoDaoImpl: id=" + id);
        // Ids of zero or below are rejected before any lookup.
        if(id <= 0) {
            logger.error("parameter is null in findById of AuthTypeInfoDaoImpl");
            throw new DAOException("parameter is null in findById of AuthTypeInfoDaoImpl");
        }
        AuthTypeInfoVO vo = null;
        try {
            AuthTypeInfo pojo = (AuthTypeInfo) baseHibernateDao.get(AuthTypeInfo.class, id);
            // When no entity has that id, the method returns null rather than throwing.
            if(pojo != null) {
                vo = pojo.convertVO();
                logger.debug("find AuthTypeInfo by id success, id = "+ vo.getAuthTypeId());
            }
        } catch(RuntimeException e) {
            logger.error("RuntimeException in findById of AuthTypeInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findById of AuthTypeInfoDaoImpl:", e);
        }
        return vo;
    }

    /**
     * 修改认证方式
     * @param vo
     * @return ResultVO
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO update(AuthTypeInfoVO vo) throws DAOException {
        logger.debug("enter into update of AuthTypeInfoDaoImpl");
        if(vo == null) {
            logger.error("parameter is null in update of AuthTypeInfoDaoImpl");
            throw new DAOException("parameter is null in update of AuthTypeInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            // A fresh entity built from the VO is passed to update, so the VO must carry the id of
            // an existing row.
            baseHibernateDao.update(new AuthTypeInfo(vo));
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("update success: id = " + vo.getAuthTypeId());
            return res;
        }catch(RuntimeException e) {
            logger.error("RuntimeException in update of AuthTypeInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in update of AuthTypeInfoDaoImpl:", e);
        }
    }

    /**
     * 查询所有认证方式
     * @param vo
     * @return List<AuthTypeInfoVO>
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public List<AuthTypeInfoVO> findAllByCondition(AuthTypeInfoVO vo) throws DAOException{
        logger.debug("enter into queryByClientID of AuthTypeInfoDaoImpl");
        if(vo == null) {
            logger.error("parameter is null in vo of AuthTypeInfoDaoImpl");
            throw new DAOException("parameter is null in vo of AuthTypeInfoDaoImpl");
        }
        try {
        	// Each filter is added only when its value is positive. For authTypeId null and
        	// authType 5, the query becomes " from AuthTypeInfo where authType = 5 order by sort
        	// ".
        	StringBuffer hsql = new StringBuffer(" from AuthTypeInfo ");
        	if(vo.getAuthTypeId() != null && vo.getAuthTypeId().intValue() > 0) {
        		hsql.append("where authTypeId = " + vo.getAuthTypeId());
        	}
        	if( vo.getAuthType() != null && vo.getAuthType().intValue()>0 ){
        		// The indexOf check picks "where " when no filter exists yet and " and "
        		// otherwise, so either filter can come first.
        		hsql.append(hsql.indexOf("where") < 0 ? "where " : " and ").append("authType = " + vo.getAuthType());
        	}
        	List list = null;
        	hsql.append(" order by sort ");
        	list = baseHibernateDao.listAllByConditions(hsql.toString());
        	// No match gives null, not an empty list.
        	if(list == null || list.isEmpty()){
        		return null;
        	}
        	return copy(list);
		} catch (RuntimeException e) {
			logger.error("RuntimeException in findAllByCondition of AuthTypeInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findAllByCondition of AuthTypeInfoDaoImpl:", e);
		}
	}


	@Override
	public ResultVO del(String authType) throws DAOException {
		logger.debug("enter into resetOperatorAppInfos of AuthTypeInfoDaoImpl");
        if(authType == null) {
            logger.error("parameter is error in authType of AuthTypeInfoDaoImpl");
            throw new DAOException("parameter is error in authType of AuthTypeInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
			// The native delete is keyed on the AUTHTYPE column, with the String argument bound as
			// the single parameter; flush follows before success is set.
			String delstr  ="delete from AuthType_Info where AUTHTYPE=? ";
			baseHibernateDao.execteNativeSQLUpdate(delstr, authType);
			baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);
			return res;
		} catch (Exception e) {
			logger.error("RuntimeException in del of AuthTypeInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in del of AuthTypeInfoDaoImpl:", e);
		}
	}

	/**
		 * 分页查询认证方式
		 * @param qryvo
		 * @return Map
		 * @throws DAOException
		 */
		@Override
		@SuppressWarnings("unchecked")
		public Map queryForPage(AuthTypeInfoQryVO qryvo) throws DAOException {
			logger.debug("enter into queryForPage of AppInfoDaoImpl");
	        if(qryvo == null) {
	            logger.error("parameter is null in queryForPage of AppInfoDaoImpl");
	            throw new DAOException("parameter is null queryForPage of AppInfoDaoImpl");
	        }

	        // The returned map always has two keys: "list" holding the VOs and "totalNum" holding
	        // the count.
	        Map map = new HashMap();
	        int totalNum = 0;
	        try {
		        StringBuffer qrySql = new StringBuffer(" from AuthTypeInfo t ");
		        StringBuffer countSql = new StringBuffer(" select count(*) from AuthTypeInfo t ");
		        StringBuffer whereSql = new StringBuffer();
		        if(qryvo != null){
	        		// "where 1=1" lets the optional authType condition begin with "and".
	        		whereSql.append(" where 1=1 ");
	        		if(qryvo.getAuthType() != null && qryvo.getAuthType().intValue() > 0) {
	        			whereSql.append("and authType =" + qryvo.getAuthType());
	        		}
		        }
	
		        // The count query runs only when the caller marks this as the first request of a
		        // paged query. Otherwise totalNum stays 0, so callers must keep the total from the
		        // first page.
		        if(qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
		        	String countSqlStr = countSql.append(whereSql).toString();
        			logger.debug("count sql = " + countSqlStr);
		        	// The count query takes no parameters, so null is passed as the argument
		        	// array.
		        	totalNum =  baseHibernateDao.countByConditions(countSqlStr, null);
		        }
	
		        // Paged results are ordered by sort descending, unlike findAllByCondition, which
		        // orders ascending.
		        String qrySqlStr = qrySql.append(whereSql).append(" order by t.sort desc").toString();
		        logger.debug("qrySqlStr = " + qrySqlStr);
		        List list = null;
		        if(qryvo.getIsNeedPage()) {
		        	// beginIndex and pageSize come from the query VO, and the helper applies them
		        	// as the page window.
		        	list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
		        } else {
		        	list = baseHibernateDao.listAllByConditions(qrySqlStr);
		        }
	
		        if(list !=null && list.size() > 0) {
		        	List<AuthTypeInfoVO> volist = new ArrayList<AuthTypeInfoVO>();
		        	for(int i = 0; i < list.size(); i++) {
		        		AuthTypeInfo appInfo = (AuthTypeInfo)list.get(i);
		        		volist.add(appInfo.convertVO());
		        	}
		           	map.put("list", volist);
		        } else {
		        	// This branch runs only for a null or empty list, where copy returns null, so
		        	// "list" maps to null.
		        	map.put("list", copy(list));
		        }
		        map.put("totalNum", totalNum);
	
		        return map;
            }catch (RuntimeException e){
	        	 logger.error("RuntimeException in queryForPage of AppInfoDaoImpl:", e);
	             throw new DAOException("RuntimeException in queryForPage of AppInfoDaoImpl:", e);
	        }
			
        }

	/**
	 * Converts each entity with convertVO, preserving order. It returns null for null or empty
	 * input, so callers cannot tell "no rows" from "no list".
	 */
	private List<AuthTypeInfoVO> copy(List<AuthTypeInfo> list) {
		if(list != null && !list.isEmpty()){
			List<AuthTypeInfoVO> volist = new ArrayList<AuthTypeInfoVO>();
			for(AuthTypeInfo pojo : list){
				volist.add(pojo.convertVO());
			}
			return volist;
		}
		return null;
	}


    public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}
	@Override
	@SuppressWarnings("unchecked")
	public List<AuthTypeInfoVO> findAuthTypesByAppId(int appId) throws DAOException {
		logger.debug("enter into findByAppId of AppInfoDaoImpl");
		List<AuthTypeInfoVO> reslist = null;
		try {
			// Reads the application's AUTH_TYPE_V2 value, a comma-separated list of auth types,
			// with the appId written into the SQL text.
			String appsql = "select AUTH_TYPE_V2 from APP_INFO where APP_ID="+appId;
			logger.debug("查询AUTH_TYPE_V2 SQL："+appsql);
			List<Map<String, Object>> listApp = baseHibernateDao.execteNativeSQLSelect(appsql);
			if(listApp == null) {
				return reslist;
		    } 
			String authTypes = "";
            List<String> listAuth = new ArrayList<String>();
            try {
                // Only the first returned row is used, and a null column leaves authTypes empty.
                if ((listApp.size() > 0) && (listApp.get(0).get("AUTH_TYPE_V2") != null)) {
                    authTypes = (String)listApp.get(0).get("AUTH_TYPE_V2");
                } 

                if ("".equals(authTypes)) {
                    return reslist;
                } else {
                    // The whole string is trimmed, but each entry is kept as split. Entries
                    // containing "-" are dropped, so "1,2-3,4" yields ["1","4"].
                    String[] values = authTypes.trim().split(",");

                    for (int i = 0; i < values.length; i++) {
                        if (values[i].contains("-")) {
                        	//跳过带有短横线的认证方式
                        } else {
                        	listAuth.add(values[i]);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("findAuthTypesByAppId ="+e);
            }

            if (listAuth.isEmpty()) {
                return reslist;
            }
            // This builds the IN list with " , " between entries, so ["1","4"] becomes "(1 , 4)".
            StringBuffer auths = new StringBuffer("(");

            boolean flag = false;

            for (int i=0; i < listAuth.size(); i++) {
            	if (flag) {
            		auths.append(" , " + listAuth.get(i));
            	} else {
            		auths.append(listAuth.get(i));
            		flag = true;
            	}
            }

            auths.append(")");
	        // The entries are placed unquoted into the IN clause, so each must read as a value of
	        // the AUTHTYPE column.
	        StringBuffer qrySql = new StringBuffer("select AUTHTYPE,AUTH_Name from AUTHTYPE_INFO where AUTHTYPE in " + auths.toString());
	        String sql = qrySql.toString();
	        logger.debug("统计执行SQL："+sql);
	        List<Map<String, Object>> list = baseHibernateDao.execteNativeSQLSelect(sql);
	        // reslist stays null when the app row is missing, the value is empty, every entry is
	        // skipped, or no auth type matches.
	        if(list != null && list.size() > 0) {
	        	AuthTypeInfoVO vo = null;
	        	reslist = new ArrayList<AuthTypeInfoVO>();
	        	for(Map map : list) {
	        		vo = new AuthTypeInfoVO();
	        		// The casts require AUTHTYPE to arrive as Integer and AUTH_NAME as String in
	        		// each row map.
	        		vo.setAuthType((Integer)map.get("AUTHTYPE"));
	        		vo.setAuthName((String)map.get("AUTH_NAME"));
	        		reslist.add(vo);
	        	}
	        }
	        return reslist;
        }catch (RuntimeException e){
	        	 logger.error("RuntimeException in statAuthLog of AppInfoDaoImpl:", e);
	             throw new DAOException("RuntimeException in statAuthLog of AppInfoDaoImpl:", e);
	        }
        }

	@Override
	public ResultVO addAuthTypeInfoByJdbc(AuthTypeInfoVO vo) throws DAOException {
		logger.debug("enter into findByAppId of AppInfoDaoImpl");
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			// An existing row with the same authType makes the method return failure with a
			// message, without inserting.
			String selectSql = "select authtype from authtype_info where authtype = "+vo.getAuthType();
			List list = baseJdbcDao.queryForList(selectSql);
			if (list.size() > 0) {
				resultVO.setResultDesc("认证方式已存在！");
				return resultVO;
			}

			Object[] objects = new Object[5];
            // Locking on this lets only one thread seed the counter. incrementAndGet then hands
            // out a distinct id to each concurrent caller; for a seed of 7, the first two inserts
            // get 8 and 9.
            synchronized (this) {
                if (atomId == null) {
                    String sql = "select max(AUTHTYPE_ID) from authtype_info";
                    int val = baseJdbcDao.queryForInt(sql);
                    atomId = new AtomicInteger(val);
                }
            }
            int authtypeId = atomId.incrementAndGet();

			StringBuilder sb = new StringBuilder(
					"insert into authtype_info (AUTHTYPE_ID,AUTHTYPE,AUTH_NAME,DES,SORT) values (?,?,?,?,?)");
	        String sql = sb.toString();

	        logger.debug("sql = " + sql);
	        
	        objects[0] = authtypeId;
			objects[1] = vo.getAuthType();
			objects[2] = vo.getAuthName();
			objects[3] = vo.getDes();
			objects[4] = vo.getSort();

			baseJdbcDao.update(sql, objects);

			resultVO.setResultCode(Constant.RESULT_SUCCESS);
			// On success, the generated AUTHTYPE_ID is returned as the result's pk.
			resultVO.setPk(authtypeId);
			return resultVO;
		} catch (DAOException e) {
			logger.error("RuntimeException in addAuthTypeInfoByJdbc of AppInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in addAuthTypeInfoByJdbc of AppInfoDaoImpl:", e);
		}
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

}
