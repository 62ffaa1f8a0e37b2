/*
 * Declares the contract for OAuth client details: add, update, status change, and lookup.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;

public interface IOauthClientDetailsService {


    ResultVO add(OauthClientDetailsVO oauthClientDetails) throws ServiceException;

    /**
     * Lookup is keyed by the client id string rather than a numeric id.
     */
    OauthClientDetailsVO findByClientIdJdbc(String clientId) throws ServiceException;

    ResultVO update(OauthClientDetailsVO oauthClientDetails) throws ServiceException;

    ResultVO changeStatus(OauthClientDetailsVO oauthClientDetails) throws ServiceException;
}
