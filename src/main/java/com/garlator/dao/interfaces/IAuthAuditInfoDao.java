/*
 * Contract for auth audit records: add, fetch by id, update, a paged query returning a raw Map,
 * and a lookup by two strings.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;

import java.util.Map;

public interface IAuthAuditInfoDao {

    ResultVO add(AuthAuditInfoVO authAuditInfoVO) throws DAOException;

    AuthAuditInfoVO findById(int id) throws DAOException;

    /**
     * The two parameters are an app code string and an obizsn string.
     */
    AuthAuditInfoVO findByAuthTimeAndOwnBizsn(String appCodeStr, String obizsnStr) throws DAOException;

    ResultVO update(AuthAuditInfoVO authAuditInfoVO) throws DAOException;

    Map queryForPage(AuthAuditInfoQryVO qryVO) throws DAOException;
}
