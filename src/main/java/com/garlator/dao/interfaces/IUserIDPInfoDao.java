/*
 * Declares add, update and lookup of user-IDP records, where lookup takes both the user id and the
 * IDP id.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserIDPInfoVO;

public interface IUserIDPInfoDao {

    public ResultVO addUserIDPInfoJdbc(UserIDPInfoVO userIDPInfo) throws DAOException;

    public ResultVO updateUserIDPInfoJdbc(UserIDPInfoVO userIDPInfo) throws DAOException;

    public UserIDPInfoVO findByUserIdJdbc(int userId, int idpId) throws DAOException;
}
