/*
 * Contract for auth log storage and statistics: saving and updating single logs, paged lookup, and
 * grouped counts by time, app, auth type, result and industry. Most statistics methods take an
 * AuthLogQryVO as their filter and return raw Lists, whose element types are set by the
 * implementation.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.qryvo.AuthLogQryVO;

import java.util.List;
import java.util.Map;

public interface IAuthLogDao {

    /**
     * 分页查询授权日志
     * @param qryVO
     *            授权日志查询条件
     * @return
     * @throws DAOException
     */
    Map queryAuthLog(AuthLogQryVO qryVO) throws DAOException;

    /**
     * 根据时间分组ji汇总某个时间段的授权日志
     * @param qryVO
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    List statAuthLog(AuthLogQryVO qryVO) throws DAOException;

    /**
     * 加上特征值的某个时间段的授权日志
     */
    List statAllAuthLog(AuthLogQryVO qryVO)throws DAOException;
    /**
     * 加上特征值的某个时间段的授权日志
     */
    List statFeatureAuthLog(AuthLogQryVO qryVO, String featureValue)throws DAOException;

    /**
     * 保存授权日志
     * @param authLogVO
     *            授权日志VO
     * @throws DAOException
     */
    void insertAuthLogJdbc(AuthLogVO authLogVO) throws DAOException;

    /**
     * A second save path beside insertAuthLogJdbc. This one returns a ResultVO, while the JDBC one
     * returns nothing.
     */
    public ResultVO add(AuthLogVO authLogVO) throws DAOException;

    AuthLogVO findById(int id) throws DAOException;

    /**
     * 后台通过条件查询一个授权日志
     * @param qryVO
     * @return
     * @throws com.garlator.common.exception.DAOException
     */
    AuthLogVO findOneByCondition(AuthLogQryVO qryVO) throws DAOException;

    ResultVO update(AuthLogVO authLogVO) throws DAOException;

    /**
     * 按照一年中的天来统计用户信息情况
     */
    List statisticUserByDay(AuthLogQryVO qryVO) throws DAOException;

    /**
     * 按照一年中的月来统计用户信息情况
     */
    List statisticUserByMonth(AuthLogQryVO qryVO) throws DAOException;

    /**
     * 按照年来统计用户信息情况
     */
    List statisticUserByYear(AuthLogQryVO qryVO) throws DAOException;

    /**
     * 统计认证总用户数：去除重复的
     */
    int queryUserCount(AuthLogQryVO qryVO) throws DAOException;
    /**
     * 统计认证数：去除重复的'authType':'1','count':'0'
     */
    List queryCountAndAuthType(AuthLogQryVO qryVO) throws DAOException;

    List queryCount(AuthLogQryVO qryVO) throws DAOException;

    /**
     * The property is given by name as a string, which the compiler does not check.
     */
    List<String> getColNameList(AuthLogQryVO qryVO, String propertyName) throws DAOException;

    /**
     * 按照APPName分组进行查询
     */
    List queryCountApp(AuthLogQryVO qryVO) throws DAOException;
    /**
     * 进行具体授权方式的分组查询
     */
    List queryCountAuthType(AuthLogQryVO qryVO) throws DAOException;

    /**
     * Filters by auth type alone, with no query VO.
     */
    List findAppByAuthType(int authType) throws DAOException;

    /**
     * This and the methods below return typed AuthLogVO lists, unlike the raw Lists above.
     */
    List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryVO) throws DAOException;

    List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryVO) throws DAOException;

    /**
     * Returns a boxed Integer, unlike queryUserCount's int, so an implementation may return null.
     */
    Integer queryCountAuthByIndustryId(AuthLogQryVO qryVO) throws DAOException;

    List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryVO) throws DAOException;
}
