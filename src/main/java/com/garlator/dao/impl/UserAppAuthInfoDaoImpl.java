/*
 * Reads and writes user-to-application authorization records through an injected BaseHibernateDao,
 * converting between UserAppAuthInfo entities and UserAppAuthInfoVO objects. qryList and
 * findByCondition build an HQL string from whichever query fields are set, then hand it to the
 * base DAO. qryList can also count matching rows and fetch one page, while findByCondition always
 * fetches every match. changeStatus runs a parameterised bulk update, and add and update build an
 * entity from the VO and save it. Each public data method rejects a null argument and rethrows
 * runtime failures as DAOException, and setBaseHibernateDao must be called before any of them.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.interfaces.IUserAppAuthInfoDao;
import com.garlator.pojo.UserAppAuthInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.garlator.vo.qryvo.UserAppAuthInfoQryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 功能描述
 * 用户和应用授权表操作
 *
 */
public class UserAppAuthInfoDaoImpl implements IUserAppAuthInfoDao {
    private Logger logger = Logger.getLogger(UserAppAuthInfoDaoImpl.class);
    private BaseHibernateDao baseHibernateDao;

    /**
     * 按条件取应用授权表信息列表
     *
     * @param qryVO
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public Map qryList(UserAppAuthInfoQryVO qryVO) throws DAOException {
        logger.debug("enter into queryForPage of UserAppAuthInfoDaoImpl");
        if (qryVO == null) {
            logger.error("parameter is null in queryForPage of UserAppAuthInfoDaoImpl");
            throw new DAOException("parameter is null queryForPage of UserAppAuthInfoDaoImpl");
        }
        Map map = null;
        // Stays 0 unless both isFirst and isNeedPage are true, so later pages and unpaged queries
        // report a totalNum of 0.
        int totalNum = 0;
        try {
            StringBuffer qrySql = new StringBuffer(" from UserAppAuthInfo t ");
            StringBuffer countSql = new StringBuffer(" select count(*) from UserAppAuthInfo t ");
            StringBuffer whereSql = new StringBuffer();
            // Starting with 1=1 lets every optional filter below begin with "and"; with no filter
            // set, the query matches every row.
            whereSql.append("where 1=1 ");
            // Ids and codes of 0 or less count as unset. Example: appId 5 and status 1 give " from
            // UserAppAuthInfo t where 1=1  and t.appAuthInfoId.appInfo.appId=5 and t.status=1".
            if (qryVO.getAppId() != null && qryVO.getAppId() > 0) {
                whereSql.append(" and t.appAuthInfoId.appInfo.appId=").append(qryVO.getAppId());
            }
            if (qryVO.getUserId() != null && !"".equals(qryVO.getUserId())) {
                // The user id is trimmed and parsed as a long before it goes into the query, so
                // text that is not a number throws NumberFormatException, which the catch below
                // turns into DAOException.
                whereSql.append(" and t.appAuthInfoId.userInfo.userId=").append(Long.parseLong(String.valueOf(qryVO.getUserId()).trim()));
            }
            if (qryVO.getStatus() != null && qryVO.getStatus() > 0) {
                whereSql.append(" and t.status=").append(qryVO.getStatus());
            }
            if (qryVO.getAuthType() != null && qryVO.getAuthType() > 0) {
                whereSql.append(" and t.appAuthInfoId.authType=").append(qryVO.getAuthType());
            }
            // quotes are doubled so the values stay inside the string literals
            if (qryVO.getUserName() != null && !qryVO.getUserName().equals("")) {
                // The % wildcards on both sides match the name anywhere inside userName, whereas
                // the ID number below must equal paperNo exactly.
                whereSql.append(" and t.appAuthInfoId.userInfo.userName like '%").append(qryVO.getUserName().replace("'", "''")).append("%'");
            }
            if (qryVO.getIdNo() != null && !qryVO.getIdNo().equals("")) {
                whereSql.append(" and t.appAuthInfoId.userInfo.paperNo='").append(qryVO.getIdNo().replace("'", "''")).append("'");
            }
            // The count uses the same where clause as the list query, so totalNum counts exactly
            // the rows that the paged query walks through.
            if (qryVO.getIsFirst() && qryVO.getIsNeedPage()) {
                String countSqlStr = countSql.append(whereSql).toString();
                logger.debug("count sql = " + countSqlStr);
                totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
            }
            qrySql.append(whereSql);
            String qrySqlStr = qrySql.toString();
            logger.debug("qrySqlStr = " + qrySqlStr);
            List list = null;
            // With paging, only pageSize rows starting at beginIndex are requested; otherwise
            // every match is fetched.
            if (qryVO.getIsNeedPage()) {
                list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryVO.getBeginIndex(), qryVO.getPageSize());
            } else {
                list = baseHibernateDao.listAllByConditions(qrySqlStr);
            }
            // The map is returned even when nothing matched, but it is then empty, so callers must
            // check for the "list" key rather than for null.
            map = new HashMap();
            if (list != null && list.size() > 0) {
                map.put("list", this.copy(list));
                map.put("totalNum", totalNum);
            }

            return map;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in queryForPage of UserAppAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in queryForPage of UserAppAuthInfoDaoImpl:", e);
        }
    }

    /**
     * 修改用户在某应用下的授权状态
     *
     * @param vo
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO changeStatus(UserAppAuthInfoVO vo) throws DAOException {
        logger.debug("enter into changeStatus of UserAppAuthInfoDaoImpl");
        if (vo == null) {
            logger.error("parameter is null in changeStatus of UserAppAuthInfoDaoImpl");
            throw new DAOException("parameter is null in changeStatus of UserAppAuthInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        // The result starts as failure and becomes success only after the update returns; every
        // caught exception is rethrown, so callers see either success or an exception.
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            // The four placeholders are bound in the order status, appId, authType, userId, so the
            // argument list on the next line must keep this order. Every row matching all three
            // key parts is updated.
            String hsql = "update UserAppAuthInfo set status=? where appAuthInfoId.appInfo.appId=? and appAuthInfoId.authType=? and appAuthInfoId.userInfo.userId = ?";
            // A null AppInfoVO or UserInfoVO raises NullPointerException here, which is caught and
            // rethrown as DAOException.
            baseHibernateDao.updateBySQL(hsql, vo.getStatus(), vo.getAppInfoVO().getAppId(), vo.getAuthType(), vo.getUserInfoVO().getUserId());
            res.setResultCode(Constant.RESULT_SUCCESS);
            return res;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in changeStatus of UserAppAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in changeStatus of UserAppAuthInfoDaoImpl:", e);
        }
    }

    /**
     * 用户和应用授权表-记录新增
     *
     * @param vo
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO add(UserAppAuthInfoVO vo) throws DAOException {
        logger.debug("enter into add of UserAppAuthInfoDaoImpl");
        if (vo == null) {
            logger.error("parameter is null in add of UserAppAuthInfoDaoImpl");
            throw new DAOException("parameter is null in add of UserAppAuthInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            UserAppAuthInfo pojo = new UserAppAuthInfo(vo);
            // saveOrUpdate is followed by flush inside the same try, so any RuntimeException from
            // either call is logged and wrapped here.
            baseHibernateDao.saveOrUpdate(pojo);
            baseHibernateDao.flush();
            res.setResultCode(Constant.RESULT_SUCCESS);
            logger.debug("add UserAppAuthInfo success: userId = " + vo.getUserInfoVO().getUserId());
            return res;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in add of UserAppAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in add of UserAppAuthInfoDaoImpl:", e);
        }
    }

    /**
     * 用户和应用授权表-记录更新
     *
     * @param vo
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO update(UserAppAuthInfoVO vo) throws DAOException {
        logger.debug("enter into update of UserAppAuthInfoDaoImpl");
        if (vo == null) {
            logger.error("parameter is null in update of UserAppAuthInfoDaoImpl");
            throw new DAOException("parameter is null in update of UserAppAuthInfoDaoImpl");
        }
        ResultVO res = new ResultVO();
        res.setResultCode(Constant.RESULT_FAILURE);
        try {
            // Unlike add, this path has no flush and calls update instead of saveOrUpdate.
            baseHibernateDao.update(new UserAppAuthInfo(vo));
            res.setResultCode(Constant.RESULT_SUCCESS);
            return res;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in update of UserAppAuthInfoDao" + "Impl:", e);
            throw new DAOException("RuntimeException in update of UserAppAuthInfo" + "DaoImpl:", e);
        }
    }

    /**
     * Turns each entity into a VO with convertVO, keeping the list order. Returns null, not an
     * empty list, for a null or empty input.
     */
    private List<UserAppAuthInfoVO> copy(List<UserAppAuthInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<UserAppAuthInfoVO> volist = new ArrayList<UserAppAuthInfoVO>();
        for (UserAppAuthInfo pojo : list) {
            volist.add(pojo.convertVO());
        }
        return volist;
    }

    /*
     * (non-Javadoc)
     * @see com.garlator.dao.interfaces.IUserAppAuthInfoDao#findByCondition(com.garlator.vo.qryvo.UserAppAuthInfoQryVO)
     */
    @Override
    public List<UserAppAuthInfoVO> findByCondition(UserAppAuthInfoQryVO qryVO) throws DAOException {
        logger.debug("enter into findAllByCondition of UserAppAuthInfoDaoImpl");
        if (qryVO == null) {
            logger.error("parameter is null in findAllByCondition of UserAppAuthInfoDaoImpl");
            throw new DAOException("parameter is null in findAllByCondition of UserAppAuthInfoDaoImpl");
        }
        try {
            // Applies the same appId, userId, status and authType filters as qryList, but ignores
            // userName, idNo and the paging flags and never counts.
            StringBuffer qrySql = new StringBuffer(" from UserAppAuthInfo t where 1=1 ");
            if (qryVO.getAppId() != null && qryVO.getAppId() > 0) {
                qrySql.append(" and t.appAuthInfoId.appInfo.appId=").append(qryVO.getAppId());
            }
            if (qryVO.getUserId() != null && !"".equals(qryVO.getUserId())) {
                qrySql.append(" and t.appAuthInfoId.userInfo.userId=").append(Long.parseLong(String.valueOf(qryVO.getUserId()).trim()));
            }
            if (qryVO.getStatus() != null && qryVO.getStatus() > 0) {
                qrySql.append(" and t.status=").append(qryVO.getStatus());
            }
            if (qryVO.getAuthType() != null && qryVO.getAuthType() > 0) {
                qrySql.append(" and t.appAuthInfoId.authType=").append(qryVO.getAuthType());
            }
            List list = baseHibernateDao.listAllByConditions(qrySql.toString());
            // Returns null instead of an empty list when nothing matches.
            if (list != null && list.size() > 0) {
                return this.copy(list);
            }
            return null;
        } catch (RuntimeException e) {
            logger.error("RuntimeException in findAllByCondition of UserAppAuthInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findAllByCondition of UserAppAuthInfoDaoImpl:", e);
        }
    }

    public BaseHibernateDao getBaseHibernateDao() {
        return baseHibernateDao;
    }

    public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
        this.baseHibernateDao = baseHibernateDao;
    }


}
