/*
 * Declares paged listing, status change, add, update and condition queries for user application
 * authorization records.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.garlator.vo.qryvo.UserAppAuthInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IUserAppAuthInfoDao {
    public Map qryList(UserAppAuthInfoQryVO userAppAuthInfoQryVO)throws DAOException;

    public ResultVO changeStatus(UserAppAuthInfoVO userAppAuthInfo)throws DAOException;

    public ResultVO add(UserAppAuthInfoVO userAppAuthInfo)throws DAOException;

    public ResultVO update(UserAppAuthInfoVO userAppAuthInfo)throws DAOException;

    /**
     * Takes the same query type as qryList but returns a typed list instead of a raw Map.
     */
    public List<UserAppAuthInfoVO> findByCondition(UserAppAuthInfoQryVO userAppAuthInfoQryVO)throws DAOException;
}
