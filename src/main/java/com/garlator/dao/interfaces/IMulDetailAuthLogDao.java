/*
 * Declares storage and statistics over detail comparison log records. It follows the same method
 * set as the authentication log contract, but uses MulDetailAuthQryVO as the filter for the paged,
 * statistics and count queries.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.vo.qryvo.MulDetailAuthQryVO;

import java.util.List;
import java.util.Map;

/**
 * 详情对比日志
 */
public interface IMulDetailAuthLogDao {
    public Map queryMulDetailAuthLog(MulDetailAuthQryVO authLogQryVO) throws DAOException;

    public List statMulDetailAuthLog(MulDetailAuthQryVO vo) throws DAOException;

    public List statAllMulDetailAuthLog(MulDetailAuthQryVO vo) throws DAOException;

    /**
     * authType is passed as a String separate from the query object.
     */
    public List statFeatureMulDetailAuthLog(MulDetailAuthQryVO vo, String authType)throws DAOException;

    /**
     * Returns an int, unlike add which returns ResultVO, and the interface leaves the meaning of
     * that int to the implementation.
     */
    public int insertMulDetailAuthLogJdbc(MulDetailAuthLogVO mulDetailAuthLog) throws DAOException;

    public ResultVO add(MulDetailAuthLogVO mulDetailAuthLog) throws DAOException;

    public MulDetailAuthLogVO findById(int id) throws DAOException;

    public MulDetailAuthLogVO findOneByCondition(MulDetailAuthQryVO mulDetailAuthLog) throws DAOException;

    public ResultVO update(MulDetailAuthLogVO mulDetailAuthLog) throws DAOException;

    public List statisticUserByDay(MulDetailAuthQryVO qryVO) throws DAOException;

    public List statisticUserByMonth(MulDetailAuthQryVO qryVO) throws DAOException;

    public List statisticUserByYear(MulDetailAuthQryVO qryVO) throws DAOException;

    public int queryUserCount(MulDetailAuthQryVO qryVO) throws DAOException;

    public List queryCountAndAuthType(MulDetailAuthQryVO qryVO) throws DAOException;

    public List queryCount(MulDetailAuthQryVO qryVO) throws DAOException;

    /**
     * The column name is a runtime string, so the chosen column is not checked at compile time.
     */
    public List<String> getColNameList(MulDetailAuthQryVO qryVO, String colName) throws DAOException;

    public List queryCountApp(MulDetailAuthQryVO qryVO) throws DAOException;

    public List queryCountAuthType(MulDetailAuthQryVO qryVO) throws DAOException;
}
