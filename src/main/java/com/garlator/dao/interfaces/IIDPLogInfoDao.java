/*
 * Declares storage and querying of IDP log entries: two insert methods, lookup by id, a paged
 * query, and count and return-code queries over IDPLogInfoQryVO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IIDPLogInfoDao {
    public ResultVO insertLogJdbc(IDPLogInfoVO idpLogInfo) throws DAOException;

    public ResultVO add(IDPLogInfoVO idpLogInfo) throws DAOException;

    public IDPLogInfoVO findById(int id) throws DAOException;

    /**
     * Returns a raw Map, whereas the count queries below return IDPLogInfoVO lists, so their rows
     * use the same type as a log entry.
     */
    public Map queryForPage(IDPLogInfoQryVO qryVO) throws DAOException;
    //统计返回信息的次数
    public List<IDPLogInfoVO> findCount(IDPLogInfoQryVO idpLogInfoQryVO)throws DAOException;
    /**
     * 查询返回码IDP_RETURN_CODE
     */
    public List<IDPLogInfoVO> queryIDPReturnCode(IDPLogInfoQryVO idpLogInfoQryVO) throws DAOException;
    /**
     * 统计返回码
     */
    public List<IDPLogInfoVO> countLogByReturnDesc(IDPLogInfoQryVO idpLogInfoQryVO)throws DAOException;
}
