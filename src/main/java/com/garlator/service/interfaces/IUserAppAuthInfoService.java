/*
 * Declares the contract for user-app authorization records: paged listing, listing by condition,
 * add, update and status change.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.garlator.vo.qryvo.UserAppAuthInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IUserAppAuthInfoService {
    /**
     * Returns an untyped Map for paged results, while findByCondition takes the same query type
     * but returns a typed list.
     */
    Map qryList(UserAppAuthInfoQryVO qryVO) throws ServiceException;

    ResultVO changeStatus(UserAppAuthInfoVO userAppAuthInfoVO) throws ServiceException;

    ResultVO add(UserAppAuthInfoVO userAppAuthInfoVO) throws ServiceException;

    ResultVO update(UserAppAuthInfoVO userAppAuthInfoVO) throws ServiceException;

    List<UserAppAuthInfoVO> findByCondition(UserAppAuthInfoQryVO qryVO) throws ServiceException;
}
