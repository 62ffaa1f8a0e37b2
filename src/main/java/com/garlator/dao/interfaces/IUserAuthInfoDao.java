/*
 * Declares storage of user authentication values: lookup by value or id, add, status update, paged
 * listing and delete by id.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.qryvo.UserAuthInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IUserAuthInfoDao {

    /**
     * Takes authType, authValue, fkIdpId and authStatus together, and the three int arguments
     * cannot be null, so every call supplies a value for each.
     */
    public UserAuthInfoVO findByAuthValueJdbc(int authType, String authValue, int fkIdpId, int authStatus) throws DAOException;

    public ResultVO addUserAuthInfoJdbc(UserAuthInfoVO userAuthInfo) throws DAOException;


    /**
     * Returns a raw List, using a UserAuthInfoVO as the filter.
     */
    public  List findByVO(UserAuthInfoVO userAuthInfoVO) throws DAOException;
    public UserAuthInfoVO findById(int id) throws DAOException;
    public ResultVO updateAuthStatusJdbc(UserAuthInfoVO userAuthInfo) throws DAOException;

    public Map qryList(UserAuthInfoQryVO userAuthInfoQryVO)throws DAOException;

    public ResultVO delById(int id)throws DAOException;
}
