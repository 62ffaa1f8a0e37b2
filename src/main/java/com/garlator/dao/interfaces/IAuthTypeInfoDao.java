/*
 * Contract for auth type configuration: add, fetch, update and delete, filtered and paged
 * searches, the types of one app, and a second add path named for JDBC.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.qryvo.AuthTypeInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * 授权配置信息Dao接口
 */
public interface IAuthTypeInfoDao {

    ResultVO add(AuthTypeInfoVO authTypeInfoVO) throws DAOException;

    AuthTypeInfoVO findById(int authTypeId) throws DAOException;

    ResultVO update(AuthTypeInfoVO authTypeInfoVO) throws DAOException;

    // 前台授权VO查询
    List<AuthTypeInfoVO> findAllByCondition(AuthTypeInfoVO authTypeInfoVO) throws DAOException;

    /**
     * Takes the id as a string, unlike findById's int; parsing it is left to the implementation.
     */
    ResultVO del(String authTypeIdStr) throws DAOException;

    Map queryForPage(AuthTypeInfoQryVO qryVO) throws DAOException;

    List<AuthTypeInfoVO> findAuthTypesByAppId(int appId) throws DAOException;

    ResultVO addAuthTypeInfoByJdbc(AuthTypeInfoVO vo) throws DAOException;
}
