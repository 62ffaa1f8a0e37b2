/*
 * Declares persistence for user records: add, update, status change, lookups by id, property or
 * paper details, paged listing, statistics by period, and feature counts.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.util.List;
import java.util.Map;

public interface IUserInfoDao {
    public ResultVO add(UserInfoVO userInfoVO) throws DAOException;

    public UserInfoVO queryById(int id) throws DAOException;

    public ResultVO update(UserInfoVO userInfoVO) throws DAOException;

    public ResultVO modifyStatus(int id, int status) throws DAOException;

    public Map qryList(UserQryVO qryVo) throws DAOException;

    public List<UserInfoVO> queryAll() throws DAOException;

    public UserInfoVO findByProperty(String propertyName, Object value) throws DAOException;

    /**
     * The three paper lookups here share the argument order paperType, paperNo, userId, unlike the
     * foreign user findUpperOrLowerJdbc.
     */
    public UserInfoVO findByPaperNo(int paperType, String paperNo, String userId) throws DAOException;

    public UserInfoVO findUpperOrLowerJdbc(int paperType, String paperNo, String userId) throws DAOException;

    public UserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String userId) throws DAOException;

    public ResultVO addUserInfoJdbc(UserInfoVO userInfo) throws DAOException;

    public ResultVO updateUserInfoJdbc(UserInfoVO userInfo) throws DAOException;

    public List<UserStatisticVO> statisticUser(UserQryVO qryVo) throws DAOException;

    public List<UserStatisticVO> statisticUserByMonth(UserQryVO qryVo) throws DAOException;

    public UserInfoVO getFirstUser() throws DAOException;

    /**
     * Takes an AuthLogQryVO along with an int countType, and the interface does not fix which
     * countType values are valid.
     */
    public List queryCountAndFeature(AuthLogQryVO qryVO, int countType) throws DAOException;

}
