/*
 * Reads and writes USER_IDP_INFO rows, each tying a user to an IDP type, using plain SQL run
 * through an injected BaseJdbcDao. addUserIDPInfoJdbc inserts a row keyed from SEQ_USER_IDP_INFO
 * and returns that key as the pk. updateUserIDPInfoJdbc rewrites START_TIME for a user and type,
 * and findByUserIdJdbc reads the first matching row back into a UserIDPInfoVO. setBaseJdbcDao must
 * run first, and failures are logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IUserIDPInfoDao;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserIDPInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class UserIDPInfoDaoImpl implements IUserIDPInfoDao {

    private Logger logger = Logger.getLogger(UserIDPInfoDaoImpl.class);

    private com.garlator.dao.BaseJdbcDao baseJdbcDao;

    /**
     * Values bind in placeholder order: user id, IDP type, start time. insert also receives the
     * key column name, and its int return becomes the pk. A null VO or null user info fails inside
     * the try and comes out as DAOException.
     */
    @SuppressWarnings("unchecked")
    public ResultVO addUserIDPInfoJdbc(UserIDPInfoVO userIDPInfoVO) throws DAOException {
        ResultVO resultVO = new ResultVO();
        // Failure is preset, but every error path throws, so any ResultVO this class returns
        // carries RESULT_SUCCESS.
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try {
            String sql = "insert into USER_IDP_INFO (USER_IDP_ID, USER_ID, IDP_TYPE, START_TIME) values (nextval for SEQ_USER_IDP_INFO, ?, ?, ?)";
            Object[] columnValues = new Object[]{userIDPInfoVO.getUserInfoVO().getUserId(), userIDPInfoVO.getIdpType(), userIDPInfoVO.getStartTime()};
            int newId = baseJdbcDao.insert(sql, columnValues, "USER_IDP_ID");

            logger.debug("insert userIDPInfo success, id == " + newId);
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            resultVO.setPk(newId);
            return resultVO;
        } catch (Exception e) {
            logger.error("Exception in addUserIDPInfoJdbc of UserIDPInfoDaoImpl:", e);
            throw new DAOException("Exception in addUserIDPInfoJdbc of UserIDPInfoDaoImpl:", e);
        }
    }

    /**
     * Rows are matched by USER_ID and IDP_TYPE, so every row for that pair gets the new
     * START_TIME. The return of update is not read, so a success result does not show whether any
     * row changed.
     */
    @SuppressWarnings("unchecked")
    public ResultVO updateUserIDPInfoJdbc(UserIDPInfoVO userIDPInfoVO) throws DAOException {
        ResultVO result = new ResultVO();
        result.setResultCode(Constant.RESULT_FAILURE);

        StringBuffer sql = new StringBuffer("update USER_IDP_INFO set START_TIME=? ");
        sql.append(" where USER_ID=? and IDP_TYPE=? ");

        // Built before the try, so a null VO or null user info throws a bare NullPointerException
        // instead of DAOException.
        Object[] args = new Object[]{
                userIDPInfoVO.getStartTime(),
                userIDPInfoVO.getUserInfoVO().getUserId(),
                userIDPInfoVO.getIdpType()
        };
        try {
            baseJdbcDao.update(sql.toString(), args);

            result.setResultCode(Constant.RESULT_SUCCESS);
            return result;
        } catch (Exception e) {
            logger.error("RuntimeException in updateUserIDPInfoJdbc of UserIDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in updateUserIDPInfoJdbc of UserIDPInfoDaoImpl:", e);
        }
    }

    @SuppressWarnings("unchecked")
    public UserIDPInfoVO findByUserIdJdbc(int userId, int idpType) throws DAOException {
        UserIDPInfoVO userIDPInfoVO = null;
        StringBuffer sql = new StringBuffer("select * from USER_IDP_INFO where ");
        // Both ids are ints appended as literals; for example, userId 42 and idpType 3 give "where
        // USER_ID=42 AND IDP_TYPE=3".
        sql.append(" USER_ID=").append(userId).append(" AND IDP_TYPE=").append(idpType);
        try {
            List<Map<String, Object>> list = baseJdbcDao.queryForList(sql.toString());
            if (null != list && list.size() > 0) {
                Map<String, Object> userMap = list.get(0);
                userIDPInfoVO = new UserIDPInfoVO();

                // Each column is copied only when non-null, so a null column leaves the VO field
                // unset. The casts expect Integer and Date, and any other type throws
                // ClassCastException, which is wrapped below.
                if (null != userMap.get("USER_IDP_ID")) {
                    userIDPInfoVO.setUserIDPId((Integer) userMap.get("USER_IDP_ID"));
                }

                if (null != userMap.get("USER_ID")) {
                    UserInfoVO userInfoVO = new UserInfoVO();
                    userInfoVO.setUserId((Integer) userMap.get("USER_ID"));
                    userIDPInfoVO.setUserInfoVO(userInfoVO);
                }

                if (null != userMap.get("IDP_TYPE")) {
                    userIDPInfoVO.setIdpType((Integer) userMap.get("IDP_TYPE"));
                }

                if (null != userMap.get("START_TIME")) {
                    userIDPInfoVO.setStartTime((Date) userMap.get("START_TIME"));
                }
            }

        } catch (Exception e) {
            logger.error("RuntimeException in findByUserIdJdbc of UserIDPInfoDaoImpl:", e);
            throw new DAOException("RuntimeException in findByUserIdJdbc of UserIDPInfoDaoImpl:", e);
        }

        return userIDPInfoVO;
    }

    public BaseJdbcDao getBaseJdbcDao() {
        return baseJdbcDao;
    }

    public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
        this.baseJdbcDao = baseJdbcDao;
    }
}
