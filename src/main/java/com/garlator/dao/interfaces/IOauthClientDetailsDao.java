/*
 * Declares add, update, status change and lookup by client id for OAuth client records.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;

public interface IOauthClientDetailsDao {
    public ResultVO add(OauthClientDetailsVO oauthClientDetails)throws DAOException;

    /**
     * Looks up by a String client id rather than an int key.
     */
    public OauthClientDetailsVO findByClientIdJdbc(String clientId)throws DAOException;

    public ResultVO update(OauthClientDetailsVO oauthClientDetails)throws DAOException;

    public ResultVO changeStatus(OauthClientDetailsVO oauthClientDetails)throws DAOException;
}
