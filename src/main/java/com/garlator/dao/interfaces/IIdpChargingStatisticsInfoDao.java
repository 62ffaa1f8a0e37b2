/*
 * Declares listing, add, update and delete of IDP charging statistics rows.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IdpChargingStatisticsInfoVO;
import com.garlator.vo.qryvo.IdpChargingStatisticsQryVO;

import java.util.Map;

public interface IIdpChargingStatisticsInfoDao {
    public Map qryList(IdpChargingStatisticsQryVO   qryVo)throws DAOException ;

    public ResultVO add(IdpChargingStatisticsInfoVO  IdpChargingStatisticsInfoVO)throws DAOException ;

    public ResultVO update(IdpChargingStatisticsInfoVO IdpChargingStatisticsInfoVO)throws DAOException ;

    /**
     * Deletion takes a single String named sns rather than an id or value object, and the
     * implementation decides its format.
     */
    public ResultVO del(String sns)throws DAOException ;
}
