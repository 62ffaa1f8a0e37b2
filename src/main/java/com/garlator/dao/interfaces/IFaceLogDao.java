/*
 * Declares access to authentication log records: insert, find, update, paged query, and a set of
 * statistics and count queries that take AuthLogQryVO as the filter. Depending on the method,
 * results come back as raw Lists, typed AuthLogVO lists, a Map, an int or an Integer.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.qryvo.AuthLogQryVO;

import java.util.List;
import java.util.Map;

public interface IFaceLogDao {

    public Map queryAuthLog(AuthLogQryVO authLogQryVO) throws DAOException;

    public List statAuthLog(AuthLogQryVO vo) throws DAOException;

    public List statAllAuthLog(AuthLogQryVO vo) throws DAOException;

    public List statFeatureAuthLog(AuthLogQryVO vo, String authType)throws DAOException;

    /**
     * Returns void, unlike add, so a failure can only surface as DAOException.
     */
    public void insertAuthLogJdbc(AuthLogVO authLog) throws DAOException;

    public ResultVO add(AuthLogVO authLog) throws DAOException;

    public AuthLogVO findById(int id) throws DAOException;

    public AuthLogVO findOneByCondition(AuthLogQryVO authLog) throws DAOException;

    public ResultVO update(AuthLogVO authLog) throws DAOException;

    public List statisticUserByDay(AuthLogQryVO qryVO) throws DAOException;

    public List statisticUserByMonth(AuthLogQryVO qryVO) throws DAOException;

    public List statisticUserByYear(AuthLogQryVO qryVO) throws DAOException;

    public int queryUserCount(AuthLogQryVO qryVO) throws DAOException;

    public List queryCountAndAuthType(AuthLogQryVO qryVO) throws DAOException;

    public List queryCount(AuthLogQryVO qryVO) throws DAOException;

    /**
     * The column is passed as a plain string and chosen at call time, so the compiler cannot check
     * it.
     */
    public List<String> getColNameList(AuthLogQryVO qryVO, String colName) throws DAOException;

    public List queryCountApp(AuthLogQryVO qryVO) throws DAOException;

    public List queryCountAuthType(AuthLogQryVO qryVO) throws DAOException;

    public List findAppByAuthType(int authType) throws DAOException;

    public List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryVO) throws DAOException;

    public List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryVO) throws DAOException;

    /**
     * Returns a boxed Integer, so the result type admits null, and unboxing a null throws
     * NullPointerException.
     */
    public Integer queryCountAuthByIndustryId(AuthLogQryVO qryVO) throws DAOException;

    public List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryVO) throws DAOException;

}
