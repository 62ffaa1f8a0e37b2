/*
 * Declares one operation that adds a temporary user record and reports the outcome through
 * ResultVO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoTempVO;

public interface IUserInfoTempDao {
    public ResultVO add(UserInfoTempVO userInfoTempVO) throws DAOException;
}
