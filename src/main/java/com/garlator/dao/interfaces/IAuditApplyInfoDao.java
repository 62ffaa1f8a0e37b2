/*
 * Contract for audit application records: add, update and fetch by int id, a paged query returning
 * a raw Map, and a single-record lookup driven by the same query VO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;

import java.util.Map;

public interface IAuditApplyInfoDao {

    ResultVO add(AuditApplyInfoVO auditApplyInfoVO) throws DAOException;

    ResultVO update(AuditApplyInfoVO auditApplyInfoVO) throws DAOException;

    AuditApplyInfoVO findById(int id) throws DAOException;

    Map queryForPage(AuditApplyInfoQryVO qryVO) throws DAOException;

    AuditApplyInfoVO findOneByCondition(AuditApplyInfoQryVO qryVO) throws DAOException;
}
