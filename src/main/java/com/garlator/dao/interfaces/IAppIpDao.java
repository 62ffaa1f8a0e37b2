/*
 * Contract for app IP entries: add, delete by id, a property existence check, a paged query
 * returning a raw Map, and a JDBC read of one app's IPs as strings.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppIpVO;
import com.garlator.vo.qryvo.AppIpQryVO;

import java.util.List;
import java.util.Map;

public interface IAppIpDao {

    ResultVO add(AppIpVO appIpVO) throws DAOException;

    ResultVO delById(int id) throws DAOException;

    boolean isExistByProperty(String propertyName, Object value, int id) throws DAOException;

    Map queryForPage(AppIpQryVO qryVO) throws DAOException;

    List<String> getIpsByAppIdJdbc(int appId) throws DAOException;

}
