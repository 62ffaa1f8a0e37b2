/*
 * Contract for civil user records: fetch by id, add, update, and two searches driven by the same
 * query VO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;

import java.util.List;
import java.util.Map;

public interface ICivilUserInfoDao {
    /**
     * 获取指定用户信息VO
     *
     * @param id 用户ID
     * @return 用户信息VO
     * @throws com.garlator.common.exception.DAOException
     */
    CivilUserInfoVO queryById(int id) throws DAOException;

    ResultVO add(CivilUserInfoVO civilUserInfoVO) throws DAOException;

    ResultVO update(CivilUserInfoVO civilUserInfoVO) throws DAOException;

    List<CivilUserInfoVO> qryByProperty(CivilUserInfoQryVO civilUserInfoQryVO) throws DAOException;
    
    /**
     * qryByProperty returns a typed list, while qryList returns a raw Map whose keys are set by
     * the implementation.
     */
    Map qryList(CivilUserInfoQryVO civilUserInfoQryVO) throws DAOException;
}
