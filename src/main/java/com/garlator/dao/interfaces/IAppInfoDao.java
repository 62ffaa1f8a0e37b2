/*
 * Contract for app records: add, fetch, update and status change of one app, paged and filtered
 * searches, and lookups by app code, area or industry. It also links operators to apps.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IAppInfoDao {

    /**
     * 添加应用信息
     *
     * @param appInfoVO
     * @return ResultVO
     * @throws DAOException
     */
    ResultVO add(AppInfoVO appInfoVO) throws DAOException;

    AppInfoVO findById(int id) throws DAOException;

    ResultVO update(AppInfoVO appInfoVO) throws DAOException;

    /**
     * Returns a raw Map, whose keys are fixed by the implementation.
     */
    Map queryForPage(AppInfoQryVO qryVO) throws DAOException;

    ResultVO changeStatus(AppInfoVO appInfoVO) throws DAOException;

    /**
     * The property is named by a string, so the compiler does not check that the name exists.
     */
    boolean isExistByProperty(String propertyName, Object value, int appId) throws DAOException;

    List<AppInfoVO> findAllByCondition(AppInfoVO appInfoVO) throws DAOException;

    AppInfoVO findByAppCodeJdbc(String appCodeStr) throws DAOException;

    List<AppInfoVO> findAppsByArea(int areaCode, int operatorId, int industryId) throws DAOException;

    ResultVO addOperatorAppInfos(int id, int operatorId) throws DAOException;

    /**
     * Takes app ids as a string array, unlike addOperatorAppInfos, which takes one int id.
     */
    ResultVO resetOperatorAppInfos(int operatorId, String[] ids) throws DAOException;

    /**
     * 获取某行业下的所有APPID
     *
     * @param industryId
     * @return
     * @throws DAOException
     */
    @SuppressWarnings("rawtypes")
    List queryAllAppIdByIndustry(Integer industryId) throws DAOException;

    int queryIndustryByAppCode(String appCode) throws DAOException;

    List<AppInfoVO> findAllAppInfoHasSubSys() throws DAOException;

    @SuppressWarnings("rawtypes")
    List findOperatorId(String appId) throws DAOException;
}
