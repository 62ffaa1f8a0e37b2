/*
 * Data access for identity provider records, through a Hibernate helper for most calls and a JDBC
 * helper for one insert path. Paged and filtered queries build HQL text, run it, and convert each
 * entity to a value object before returning it. Lookups by property are kept in a static map that
 * every instance shares, and clean() empties that map. The JDBC insert assigns keys itself, from a
 * counter seeded once from the table's largest key.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IIDPInfoDao;
import com.garlator.pojo.IDPInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.qryvo.IDPInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 资源提供信息操作接口
 *
 */
public class IDPInfoDaoImpl implements IIDPInfoDao {
    private Logger logger = Logger.getLogger(IDPInfoDaoImpl.class);
    private BaseHibernateDao baseHibernateDao;
    private BaseJdbcDao      baseJdbcDao;
    //按属性值缓存已查到的信息
    public static Map<String, IDPInfoVO> idpInfoMap = new ConcurrentHashMap<String, IDPInfoVO>();
    /**
     * Stays null until the first JDBC insert on this instance and then holds the last key that
     * insert path handed out.
     */
    private AtomicInteger atomicId;


    /**
     * 转义HQL字符串字面量中的单引号
     */
    private static String escapeHql(Object value) {
        // Doubles each single quote so the value stays inside a quoted HQL literal, e.g. o'k
        // becomes o''k; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 获取分页数据
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map queryForPage(IDPInfoQryVO qryVO) throws DAOException {
        logger.debug("enter into queryForPage of IdpInfoDaoImpl");
        if (qryVO == null) {
            logger.error("parameter is null in queryForPage of IdpInfoDaoImpl");
            throw new DAOException("parameter is null queryForPage of IdpInfoDaoImpl");
        }
        HashMap map = null;
        int totalNum = 0;
        try {
            // Both queries start from "where 1=1" so that every optional filter can be appended
            // with a leading "and", and one shared where clause serves both.
            StringBuffer qrySql = new StringBuffer(" from IDPInfo t where 1=1");
            StringBuffer countSql = new StringBuffer(" select count(*) from IDPInfo t where 1=1");
            StringBuffer whereSql = new StringBuffer();
            if (qryVO.getIdpAppId() != null && !"".equals(qryVO.getIdpAppId())) {
                // A partial match on the app id: "ab" adds "and t.idpAppId like '%ab%'".
                whereSql.append(" and t.idpAppId like '%").append(escapeHql(qryVO.getIdpAppId())).append("%'");
            }
            if (qryVO.getIdpType() != null && qryVO.getIdpType()>0) {
                whereSql.append(" and t.idpType=").append(qryVO.getIdpType());
            }
            // The count runs only on a first request that also wants paging, so totalNum stays 0
            // for later pages and for unpaged calls; callers must keep the total from the first
            // page.
            if (qryVO.getIsFirst() && qryVO.getIsNeedPage()) {
                String countSqlStr = countSql.append(whereSql).toString();
                logger.debug("count sql = " + countSqlStr);
                totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
            }
            // Ordering by key keeps page boundaries stable from one request to the next.
            String qrySqlStr = qrySql.append(whereSql).append(" order by t.idpId asc").toString();
            logger.debug("qrySqlStr = " + qrySqlStr);
            List list = null;
            if(qryVO.getIsNeedPage()){
            	list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryVO.getBeginIndex(), qryVO.getPageSize());
            }else{
            	list = baseHibernateDao.listAllByConditions(qrySqlStr);
            }
            // When no rows match, map stays null rather than holding an empty list, so callers
            // must check for null.
            if (list != null && list.size() > 0) {
                map = new HashMap();
                List<IDPInfoVO> volist = new ArrayList<IDPInfoVO>();
                for (int i = 0; i < list.size(); i++) {
                    IDPInfo idpInfo = (IDPInfo) list.get(i);
                    volist.add(idpInfo.convertVO());
                }
                map.put("list", volist);
                map.put("totalNum", totalNum);
            }
        } catch (RuntimeException e) {
            logger.error("RuntimeException in queryForPage of IdpInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in queryForPage of IdpInfoDaoImpl:", e);
        }
        return map;
    }

    /**
     * 添加记录
     */
    public ResultVO add(IDPInfoVO vo) throws DAOException {
        logger.debug("enter into add of IDPInfoDaoImpl");
        if (vo == null) {
            logger.error("parameter is null in add of IDPInfoDaoImpl");
            throw new DAOException("parameter is null in add of IDPInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        // Preset to failure and switched to success only after the save and flush both return; a
        // runtime error is rethrown as DAOException, so no result is returned for it.
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
        	IDPInfo pojo = new IDPInfo(vo);
            // The save returns the generated key as an int, and it becomes the result's pk.
            int id = baseHibernateDao.save(pojo);
            baseHibernateDao.flush();
            res.setPk(id);
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("add IDPInfoDaoImpl success: id = " + id);
        } catch (RuntimeException e) {
            logger.error("RuntimeException in add of IDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in add of IDPInfoDaoImpl:", e);
        }
        return res;
    }

    /**
     * 根据主键获取记录
     */
    public IDPInfoVO findById(int id) throws DAOException {
        logger.debug("enter into findById of IDPInfoDaoImpl: id=" + id);
        // Zero and negative ids are rejected before any query runs, although the message says
        // "null".
        if (id <= 0) {
            logger.error("parameter is null in findById of IDPInfoDaoImpl");
            throw new DAOException("parameter is null in findById of IDPInfoDaoImpl");
        }
        IDPInfoVO vo = null;
        try {
            // A missing row gives a null entity, and the method then returns null rather than
            // throwing.
            IDPInfo pojo = (IDPInfo) baseHibernateDao.get(IDPInfo.class, id);
            if (pojo != null) {
                vo = pojo.convertVO();
                logger.debug("find IDPInfo by id success, id = " + vo.getIdpId());
            }
        } catch (RuntimeException e) {
            logger.error("RuntimeException in findById of IDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findById of IDPInfoDaoImpl:", e);
        }
        return vo;
    }

    /**
     * 修改记录
     */
    public ResultVO update(IDPInfoVO vo) throws DAOException {
        logger.debug("enter into update of IDPInfoDaoImpl");
        if (vo == null) {
            logger.error("parameter is null in update of IDPInfoDaoImpl");
            throw new DAOException("parameter is null in update of IDPInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            // The whole record is rebuilt from the value object and passed to update, so every
            // mapped field is written from vo, not just the changed ones.
            baseHibernateDao.update(new IDPInfo(vo));
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("update success: id = " + vo.getIdpId());
        } catch (RuntimeException e) {
            logger.error("RuntimeException in update of IDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in update of IDPInfoDaoImpl:", e);
        }
        return res;
    }
    /**
	 * 启用和停用功能
	 */
	public ResultVO changeStatus(IDPInfoVO vo) throws DAOException {
		logger.debug("enter into changeStatus of IDPInfoDaoImpl");
		if(vo==null){
			logger.error("parameter is null in changeStatus of IDPInfoDaoImpl");
			throw new DAOException("parameter is null in changeStatus of IDPInfoDaoImpl");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try{
			// Only state is written, keyed by idpId, with both values bound as parameters rather
			// than joined into the text.
			String hsql = "update IDPInfo set state=? where idpId=?";
			baseHibernateDao.updateBySQL(hsql,vo.getState(),vo.getIdpId());
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("changeStatus success: id = "+vo.getIdpId());
		}catch (RuntimeException e) {
			logger.error("RuntimeException in changeStatus of IDPInfoDaoImpl:",e);
			throw new DAOException("RuntimeException in changeStatus of IDPInfoDaoImpl:",e);
		}
		return res;
	}


    /**
     * 查找某个字段，是否唯一
     */
    public boolean isExistByProperty(String property, Object value, int id) throws DAOException {
        logger.debug("enter into isExistByProperty of IDPInfoDaoImpl");
        if (property == null || "".equals(property)) {
            logger.error("parameter is error in isExistByProperty of IDPInfoDaoImpl");
            throw new DAOException("parameter is error in isExistByProperty of IDPInfoDaoImpl");
        }
        try {
            // The property name goes into the query text as given, so it must be a mapped field of
            // IDPInfo.
            String hsql = " from IDPInfo t where t." + property + "=";
            // Integer values are written bare, and everything else is quoted and escaped, e.g.
            // idpType and 3 gives "t.idpType=3", while idpAppId and abc gives "t.idpAppId='abc'".
            if (value instanceof Integer) {
                hsql += value;
            } else {
                hsql += "'" + escapeHql(value) + "'";
            }
            // A positive id leaves that row out, so a record being edited, say id 7, is not
            // counted as a clash with its own current value; pass 0 or less when adding.
            if (id > 0) {
                hsql += " and t.idpId!=" + id;
            }
            logger.debug("hsql = " + hsql);
            // A match returns true; getUniqueResult is used, so the check expects at most one
            // other row with the value.
            IDPInfo po = (IDPInfo) baseHibernateDao.getUniqueResult(hsql);
            if (po == null) {
                return false;
            }

        } catch (Exception e) {
            logger.error("RuntimeException in isExistByProperty of IDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in isExistByProperty of IDPInfoDaoImpl:", e);
        }
        return true;
    }

    /**
     * 根据某个字段查找记录
     */
    public IDPInfoVO findByProperty(String property, Object value) throws DAOException {
        logger.debug("enter into findByProperty of IDPInfoDaoImpl");
        // The key joins property and value as text, e.g. "idpAppId=abc". An Integer 5 and a String
        // "5" therefore share the key "idpType=5".
        String cacheKey = property + "=" + value;
        // The cache is read before the property is validated, so a hit returns with no database
        // work.
        IDPInfoVO cacheVO = idpInfoMap.get(cacheKey);
        if (cacheVO != null) {
            return cacheVO;
        }
        if (property == null || "".equals(property)) {
            logger.error("parameter is error in findByProperty of IDPInfoDaoImpl");
            throw new DAOException("parameter is error in findByProperty of IDPInfoDaoImpl");
        }
        try {
            String hsql = " from IDPInfo t where t." + property + "=";
            if (value instanceof Integer) {
                hsql += value;
            } else {
                hsql += "'" + escapeHql(value) + "'";
            }
            logger.debug("hsql = " + hsql);
            IDPInfo po = (IDPInfo) baseHibernateDao.getUniqueResult(hsql);
            // Misses are not cached, so a later lookup for the same value queries again.
            if (po == null) {
                return null;
            } else {
                IDPInfoVO vo = po.convertVO();
                // Only found records are stored. The entry then stays until clean() runs, and
                // neither update nor changeStatus removes it.
                if (vo != null) {
                    idpInfoMap.put(cacheKey, vo);
                }
                return vo;
            }
        } catch (Exception e) {
            logger.error("RuntimeException in findByProperty of IDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findByProperty of IDPInfoDaoImpl:", e);
        }
    }

    /**
     * 根据IDP类型和appId获取记录
     */
    public List<IDPInfoVO> findAllByCondition(IDPInfoVO vo) throws DAOException {
        logger.debug("enter into findAllByCondition of IDPInfoDaoImpl");
        if (vo == null) {
            logger.error("parameter is null in findAllByCondition of IDPInfoDaoImpl");
            throw new DAOException("parameter is null in findAllByCondition of IDPInfoDaoImpl");
        }
        try {
            StringBuffer qrySql = new StringBuffer(" from IDPInfo t where 1=1 ");
            //添加条件
            if (vo.getIdpType() != null && vo.getIdpType()>0) {
                qrySql.append(" and t.idpType=").append(vo.getIdpType());
            }
            if (vo.getIdpAppId() != null && !vo.getIdpAppId().equals("")) {
                // An exact app id match, unlike the partial match in queryForPage.
                qrySql.append(" and t.idpAppId='").append(escapeHql(vo.getIdpAppId())).append("'");
            }
            qrySql.append(" order by t.idpId asc ");
            logger.debug("qrySql = " + qrySql);
            List list = baseHibernateDao.listAllByConditions(qrySql.toString());
            if (list != null && list.size() > 0) {
                List<IDPInfoVO> volist = new ArrayList<IDPInfoVO>();
                for (int i = 0; i < list.size(); i++) {
                    IDPInfo idpInfo = (IDPInfo) list.get(i);
                    volist.add(idpInfo.convertVO());
                }
                // With no rows the method falls through to return null, not an empty list.
                return volist;
            }
        } catch (RuntimeException e) {
            logger.error("RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
        }
        return null;
    }
    
    /**
     * 添加IDP信息-JDBC
     */
    public ResultVO addIDPInfoByJdbc(IDPInfoVO vo) throws DAOException {
    	ResultVO resultVO = new ResultVO();
    	resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			// The lock makes sure only one thread on this instance seeds the counter. The max
			// query runs once per instance, e.g. a largest key of 41 seeds 41, so the first insert
			// uses 42.
			synchronized (this) {
				if (atomicId == null) {
					String sql = "select max(idp_id) from idp_info";
					int val = baseJdbcDao.queryForInt(sql);
					atomicId = new AtomicInteger(val);
				}
			}
			// incrementAndGet gives each call its own next key without holding the lock, and keys
			// taken by inserts that then fail are not reused.
			int idpId = atomicId.incrementAndGet();
			StringBuilder sb = new StringBuilder();
			sb.append("insert into idp_info ");
			// The column list order must match the positions filled in objects below: key, URL,
			// app id, secret, params, params description, insert time, type, state.
			sb.append("(IDP_ID,IDP_SERVICE_URL,IDP_APPID,IDP_SECRET,IDP_PARAMS,IDP_PARAMS_DESC,INSERT_TIME,IDP_TYPE,STATE)");
			sb.append(" values (?,?,?,?,?,?,?,?,?)");
			Object[] objects = new Object[9];
			objects[0] = idpId;
			objects[1] = vo.getIdpSerivrUrl();
			objects[2] = vo.getIdpAppId();
			objects[3] = vo.getIdpSecret();
			objects[4] = vo.getIdpParams();
			objects[5] = vo.getIdpParamsDesc();
			objects[6] = vo.getInsertTime();
			objects[7] = vo.getIdpType();
			objects[8] = vo.getState();
			String sql = sb.toString();
			logger.debug("sql = " + sql);
			// Only DAOException is caught and wrapped here, so any runtime exception reaches the
			// caller unchanged and the result stays unreturned.
			baseJdbcDao.update(sql, objects);
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
			// The pk reported is the key assigned by the counter, not one read back from the
			// database.
			resultVO.setPk(idpId);
		} catch (DAOException e) {
			logger.error("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:", e);
			throw new DAOException("RuntimeException in insertAuthLogJdbc of AuthLogDaoImpl:", e);
		}
		return resultVO;
    }

    /**
     * Must be set before any method other than addIDPInfoByJdbc runs, since they all go through
     * the Hibernate helper.
     */
    public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
        this.baseHibernateDao = baseHibernateDao;
    }

	/**
	 * The map is static, so this clears cached lookups for every instance, and the next
	 * findByProperty calls go back to the database.
	 */
	public void clean() {
		idpInfoMap.clear();
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * The JDBC helper is used only by addIDPInfoByJdbc, for both seeding the counter and the
	 * insert.
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}

}
