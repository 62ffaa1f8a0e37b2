/*
 * Stores and looks up user authentication records. The methods ending in Jdbc and findByVO use
 * plain SQL through BaseJdbcDao, while qryList, findById and delById use HQL or entity calls
 * through BaseHibernateDao. The JDBC lookups build a SELECT string from the set fields of their
 * input and copy each result row, a map keyed by upper-case column name, into a UserAuthInfoVO by
 * hand. The Hibernate paths convert entities with convertVO instead. Both DAOs are injected
 * through setters and must be set before the methods that use them, and failures are logged and
 * rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IUserAuthInfoDao;
import com.garlator.pojo.UserAuthInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.UserAuthInfoQryVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 功能描述：
 * 用户认证注册表操作类
 */
public class UserAuthInfoDaoImpl implements IUserAuthInfoDao {
    private Logger logger = Logger.getLogger(UserAuthInfoDaoImpl.class);
    private BaseHibernateDao baseHibernateDao;
    private BaseJdbcDao baseJdbcDao;

    @Override
    public ResultVO addUserAuthInfoJdbc(UserAuthInfoVO vo) throws DAOException {
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try {
            // AUTH_ID is not bound: the SQL takes it from the SEQ_USER_AUTH_INFO sequence, so the
            // nine placeholders start at AUTH_TYPE.
            String sql = "insert into USER_AUTH_INFO (" +
                    "AUTH_ID, AUTH_TYPE, USER_ID, " +
                    " AUTH_VALUE, AUTH_STATUS, INSERT_TIME, AUTH_TIME, UPDATE_TIME," +
                    " EXTENDS_VALUE1,CLIENT_TYPE) values (nextval for SEQ_USER_AUTH_INFO, " +
                    "?, ?, ?, ?, ?, ?, ?, ?,?)";

            // The values must stay in the same order as the column list, from AUTH_TYPE through
            // CLIENT_TYPE. A null UserInfoVO throws here and is wrapped as DAOException by the
            // catch.
            Object[] columnValues = new Object[]{
                    vo.getAuthType(),//认证类型
                    vo.getUserInfoVO().getUserId(),//用户标识
                    vo.getAuthValue(),//认证值
                    vo.getAuthStatus(),//认证状态
                    vo.getInsertTime(),//纪录插入时间
                    vo.getAuthTime(),//认证时间
                    vo.getUpdateTime(), //更新时间
                    vo.getExtendsValue1(),//扩展标识
                    vo.getClientType()//客户端类型
            };

            // AUTH_ID is passed as the key column name, and the int returned is stored as the
            // result's pk so that the caller learns the new id.
            int authId = baseJdbcDao.insert(sql, columnValues, "AUTH_ID");
            logger.debug("insert userAuthInfo success, id == " + authId);

            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            resultVO.setPk(authId);
        } catch (Exception e) {
            logger.error("Exception in addUserAuthInfoJdbc of UserAuthInfoDaoImpl:", e);
            throw new DAOException("Exception in addUserAuthInfoJdbc of UserAuthInfoDaoImpl:", e);
        }

        return resultVO;
    }

    @Override
    public UserAuthInfoVO findByAuthValueJdbc(int userId, String authValue, int authType, int authStatus) throws DAOException {
        UserAuthInfoVO vo = null;
        StringBuffer sql = new StringBuffer("select * from USER_AUTH_INFO where 1=1 ");
        // userId and authStatus filter only when above 0, but AUTH_TYPE is always added, so an
        // authType of 0 still limits the search to type 0.
        if (userId > 0) {
            sql.append(" and USER_ID=").append(userId);
        }
        // quotes are doubled so the value stays inside the string literal
        if (authValue != null && !"".equals(authValue)) {
            sql.append(" and AUTH_VALUE='").append(authValue.replace("'", "''")).append("'");
        }
        if (authStatus > 0) {
            sql.append(" and AUTH_STATUS=").append(authStatus);
        }
        sql.append(" and AUTH_TYPE=").append(authType);

        // Sorting by AUTH_ID descending and reading the first row picks the match with the highest
        // id when several rows qualify.
        sql.append(" order by AUTH_ID desc");
        try {
            List list = baseJdbcDao.queryForList(sql.toString());
            if (list != null && list.size() > 0) {
                // Only the first row is read; a null return means nothing matched.
                Map map = (Map) list.get(0);
                vo = new UserAuthInfoVO();
                if (map.get("AUTH_ID") != null) {
                    // Values are cast straight to Integer, String or Date, so a column read as
                    // another Java type raises ClassCastException, which the catch wraps.
                    vo.setAuthId((Integer) map.get("AUTH_ID"));
                }
                if (map.get("AUTH_TYPE") != null) {
                    vo.setAuthType((Integer) map.get("AUTH_TYPE"));
                }

                if (map.get("USER_ID") != null) {
                    // This table yields only the user id, so the UserInfoVO carries just that
                    // field.
                    UserInfoVO userInfoVO = new UserInfoVO();
                    userInfoVO.setUserId((Integer) map.get("USER_ID"));
                    vo.setUserInfoVO(userInfoVO);
                }

                if (map.get("AUTH_VALUE") != null) {
                    vo.setAuthValue((String) map.get("AUTH_VALUE"));
                }

                if (map.get("AUTH_STATUS") != null) {
                    vo.setAuthStatus((Integer) map.get("AUTH_STATUS"));
                }

                // Of the time columns, only UPDATE_TIME is copied here.
                if (map.get("UPDATE_TIME") != null) {
                    vo.setUpdateTime((java.util.Date) map.get("UPDATE_TIME"));
                }
                if (map.get("EXTENDS_VALUE1") != null) {
                    vo.setExtendsValue1((String) map.get("EXTENDS_VALUE1"));
                }
                if (map.get("CLIENT_TYPE") != null) {
                    vo.setClientType((String) map.get("CLIENT_TYPE"));
                }
            }
        } catch (Exception e) {
            logger.error("RuntimeException in findByAuthValueJdbc of UserAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findByAuthValueJdbc of UserAuthInfoDaoImpl:", e);
        }

        return vo;
    }

    @Override
    public ResultVO updateAuthStatusJdbc(UserAuthInfoVO vo) throws DAOException {
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        // Sets the status, auth time, update time and EXTENDS_VALUE1 of the one row chosen by
        // AUTH_ID; the args array binds them in that order, with AUTH_ID last.
        StringBuffer sql = new StringBuffer("update USER_AUTH_INFO set AUTH_STATUS=?, AUTH_TIME=?,UPDATE_TIME=? " +
                ",EXTENDS_VALUE1=?")
                .append("where AUTH_ID=? ");
        Object[] args = new Object[]{
                vo.getAuthStatus(),
                vo.getAuthTime(),
                vo.getUpdateTime(),
                vo.getExtendsValue1(),
                vo.getAuthId()
        };
        try {
            // The returned row count is not inspected; success is set whenever update returns
            // without throwing.
            baseJdbcDao.update(sql.toString(), args);
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
        } catch (Exception e) {
            logger.error("RuntimeException in updateAuthStatusJdbc of UserAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in updateAuthStatusJdbc of UserAuthInfoDaoImpl:", e);
        }

        return resultVO;
    }

    @Override
    public List findByVO(UserAuthInfoVO vo) throws DAOException {
        if (vo == null) {
            logger.error("parameter is error: vo == null");
            throw new DAOException("parameter is error: vo == null");
        }
        UserAuthInfoVO authInfoVO = null;
        StringBuffer sql = new StringBuffer("select * from USER_AUTH_INFO where 1=1 ");

        // Each filter is added only when its field is set: a user id above 0, a non-blank auth
        // value (trimmed before matching), a non-empty privilege list, or a positive status.
        if (vo.getUserInfoVO() != null && vo.getUserInfoVO().getUserId() > 0) {
            sql.append(" and USER_ID=").append(vo.getUserInfoVO().getUserId());
        }

        // quotes are doubled so the value stays inside the string literal
        if (vo.getAuthValue() != null && !vo.getAuthValue().trim().equals("")) {
            sql.append(" and AUTH_VALUE='").append(vo.getAuthValue().trim().replace("'", "''")).append("'");
        }

        // Joins the privilege codes into an IN list, and flag puts a separator before every code
        // but the first. Example: privileges [1, 3] add " and AUTH_TYPE IN (1 , 3)".
        if (vo.getPrivilege() != null && vo.getPrivilege().size() > 0) {
            sql.append(" and AUTH_TYPE IN (");
            boolean flag = false;
            for (Integer in : vo.getPrivilege()) {
                if (flag) {
                    sql.append(" , " + in);
                } else {
                    sql.append(in);
                    flag = true;
                }
            }
            sql.append(")");
        }
        if (vo.getAuthStatus() != null && vo.getAuthStatus() > 0) {
            sql.append(" and AUTH_STATUS=").append(vo.getAuthStatus());
        }
        // Stays null when no row matches, so callers get null rather than an empty list.
        List<UserAuthInfoVO> resList = null;
        try {
            // No ORDER BY is added, so the list follows whatever row order the database returns.
            List<Map> list = baseJdbcDao.queryForList(sql.toString());
            if (list != null && list.size() > 0) {
                resList = new ArrayList<UserAuthInfoVO>();
                for (Map map : list) {
                    authInfoVO = new UserAuthInfoVO();
                    if (map.get("AUTH_ID") != null) {
                        authInfoVO.setAuthId((Integer) map.get("AUTH_ID"));
                    }
                    if (map.get("AUTH_TYPE") != null) {
                        authInfoVO.setAuthType((Integer) map.get("AUTH_TYPE"));
                    }

                    if (map.get("USER_ID") != null) {
                        UserInfoVO userInfoVO = new UserInfoVO();
                        userInfoVO.setUserId((Integer) map.get("USER_ID"));
                        authInfoVO.setUserInfoVO(userInfoVO);
                    }

                    if (map.get("AUTH_VALUE") != null) {
                        authInfoVO.setAuthValue((String) map.get("AUTH_VALUE"));
                    }

                    if (map.get("AUTH_STATUS") != null) {
                        authInfoVO.setAuthStatus((Integer) map.get("AUTH_STATUS"));
                    }
                    // Unlike findByAuthValueJdbc, this copies AUTH_TIME but leaves CLIENT_TYPE
                    // unset.
                    if (map.get("AUTH_TIME") != null) {
                        authInfoVO.setAuthTime((java.util.Date) map.get("AUTH_TIME"));
                    }
                    if (map.get("UPDATE_TIME") != null) {
                        authInfoVO.setUpdateTime((java.util.Date) map.get("UPDATE_TIME"));
                    }

                    if (map.get("EXTENDS_VALUE1") != null) {
                        authInfoVO.setExtendsValue1((String) map.get("EXTENDS_VALUE1"));
                    }

                    resList.add(authInfoVO);
                }
            }
        } catch (Exception e) {
            logger.error("RuntimeException in findByVO of UserAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findByVO of UserAuthInfoDaoImpl:", e);
        }

        return resList;
    }

    @Override
    public Map qryList(UserAuthInfoQryVO qryvo) throws DAOException {
        logger.debug("enter into qryList of UserAuthInfoDAOImple");
        if (qryvo == null) {
            logger.error("parameter is error");
            throw new DAOException("parameter is error");
        }
        Map map = null;
        int totalNum = 0;
        try {
            // Both strings already end in "where 1=1", so whereSql holds only and-clauses and is
            // shared by the count query and the list query.
            StringBuffer qrySql = new StringBuffer(" from UserAuthInfo  where 1=1 ");
            StringBuffer countSql = new StringBuffer(" select count(*) from UserAuthInfo  where 1=1 ");
            StringBuffer whereSql = new StringBuffer();

            if (qryvo.getAuthType() != null && qryvo.getAuthType() > 0) {
                whereSql.append(" and authType=").append(qryvo.getAuthType());
            }
            if (qryvo.getId() != null && !"".equals(qryvo.getId())) {
                // The id is trimmed and parsed as a long; a non-numeric id throws, and the catch
                // below turns that into DAOException.
                whereSql.append(" and userInfo.userId=").append(Long.parseLong(String.valueOf(qryvo.getId()).trim()));
            }
            // Rows are counted only on a first, paged request; otherwise 0 is stored as totalNum.
            if (qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
                String countSqlStr = countSql.append(whereSql).toString();
                logger.debug("count sql = " + countSqlStr);
                totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
            }
            // The ordering by USER_ID descending is added only to the list query; the count query
            // has none.
            String qrySqlStr = qrySql.append(whereSql).append(" order by USER_ID desc").toString();
            logger.debug("qrySqlStr = " + qrySqlStr);
            List list = null;
            if (qryvo.getIsNeedPage()) {
                list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
            } else {
                list = baseHibernateDao.listAllByConditions(qrySqlStr);
            }
            // When nothing matches, no map is built, so this method returns null.
            if (list != null && !list.isEmpty()) {
                map = new HashMap();
                map.put("list", this.copy(list));
                map.put("totalNum", totalNum);
            }
        } catch (Exception e) {
            // The cause is logged here but is not attached to the DAOException that is thrown.
            logger.error("qryList failed", e);
            throw new DAOException("qryList error");
        }
        return map;
    }

    @Override
    public UserAuthInfoVO findById(int id) throws DAOException {
        logger.debug("enter into findById of DeveloperAppInfoDaoImpl: id=" + id);
        // Ids of 0 or below are rejected before any lookup.
        if (id <= 0) {
            logger.error("parameter is null in findById of UserAuthInfoDaoImpl");
            throw new DAOException("parameter is null in findById of UserAuthInfoDaoImpl");
        }
        UserAuthInfoVO vo = null;
        try {
            UserAuthInfo pojo = (UserAuthInfo) baseHibernateDao.get(UserAuthInfo.class, id);
            // A missing row leaves vo null, and null is returned as is.
            if (pojo != null) {
                vo = pojo.convertVO();
                logger.debug("find AppInfo by id success, id = ");
            }
            return vo;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in findById of UserAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findById of UserAuthInfoDaoImpl:", e);
        }
    }

    @Override
    public ResultVO delById(int id) throws DAOException {
        logger.debug("enter into delById of AppIpDaoImpl: id=" + id);
        if (id <= 0) {
            logger.error("parameter is null in delById of UserAuthInfoDaoImpl");
            throw new DAOException("parameter is null in delById of UserAuthInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            // Deletes by entity class and primary key; success is reported once delete returns.
            baseHibernateDao.delete(UserAuthInfo.class, id);
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("del UserAuthInfo success: id = " + id);
            return res;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in delById of UserAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in delById of UserAuthInfoDaoImpl:", e);
        }
    }

    /**
     * Converts each entity through convertVO, keeping the order, and returns null for a null or
     * empty list.
     */
    private List<UserAuthInfoVO> copy(List<UserAuthInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<UserAuthInfoVO> volist = new ArrayList<UserAuthInfoVO>();
        for (UserAuthInfo pojo : list) {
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

    public BaseJdbcDao getBaseJdbcDao() {
        return baseJdbcDao;
    }

    public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
        this.baseJdbcDao = baseJdbcDao;
    }
}
