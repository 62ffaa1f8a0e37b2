/*
 * Declares the data access contract for developer application records, split across two value
 * types: AppInfoVO for finds, joins and one update, and DeveloperAppInfoVO for add, delete,
 * another update and condition listing. Every method can throw DAOException, so callers handle a
 * single checked failure type.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperAppInfoVO;
import com.garlator.vo.qryvo.DeveloperAppInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IDeveloperAppInfoDao {
    public Map qryForPage(DeveloperAppInfoQryVO qryVO)throws DAOException;
    public ResultVO update(AppInfoVO appInfoVO)throws DAOException;
    public AppInfoVO findById(int id)throws DAOException;
    public AppInfoVO findByProperty(String propertyName, Object value)throws DAOException;
    public ResultVO add(DeveloperAppInfoVO appInfoVO)throws DAOException;
    public void delete(DeveloperAppInfoVO appInfoVO)throws DAOException;
    /**
     * Overloads update with the AppInfoVO version, and Java picks between them by the argument's
     * static type, so calling update with a bare null literal does not compile.
     */
    public ResultVO update(DeveloperAppInfoVO appInfoVO)throws DAOException;

    public List<DeveloperAppInfoVO> findAllByCondition(DeveloperAppInfoQryVO qryVO)throws DAOException;

    public List<AppInfoVO> findAllByJoin(AppInfoVO appInfo) throws DAOException;
    public List<AppInfoVO> findAllJoinAppInfo(AppInfoVO appInfo) throws DAOException;

    public List findAppByDevId(int devId) throws DAOException;
}
