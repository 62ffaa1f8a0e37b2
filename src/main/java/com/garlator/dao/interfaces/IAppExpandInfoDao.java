/*
 * Contract for app expansion records addressed by an int app id: add, fetch, update, and a paged
 * query driven by an audit-push query VO that returns a raw Map.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.qryvo.AuditPushInfoQryVO;

import java.util.Map;

public interface IAppExpandInfoDao {

    ResultVO add(AppExpandInfoVO appExpandInfoVO) throws DAOException;

    AppExpandInfoVO findById(int appId) throws DAOException;

    ResultVO update(AppExpandInfoVO appExpandInfoVO) throws DAOException;

    Map queryForPage(AuditPushInfoQryVO qryVO) throws DAOException;
}
