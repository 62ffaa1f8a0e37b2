/*
 * Contract linking auth types to IDP records: list one auth type's IDPs, and add or delete its
 * links for an array of IDP ids.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;

import java.util.List;

public interface IAuthTypeIdpDao {

    List<IDPInfoVO> queryIpdInfoByAuthType(int authType) throws DAOException;

    ResultVO addAuthTypeAndIdp(int authTypeId, Integer[] idpId) throws DAOException;

    ResultVO deleteByAuthType(int authTypeId, Integer[] idpId) throws DAOException;
}
