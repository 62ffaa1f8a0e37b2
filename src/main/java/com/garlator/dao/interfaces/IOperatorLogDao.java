/*
 * Declares add, paged query, lookup and update of operator operation logs.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.vo.qryvo.OperatorLogQryVO;

import java.util.Map;

/**
 * updOpLog returns void while addOpLog returns ResultVO, so update failures surface only as
 * DAOException.
 */
public interface IOperatorLogDao {
    // 操作员操作日志
    public ResultVO addOpLog(OperatorLogVO operatorLogVO)throws DAOException;
    // 操作员操作日志
    public Map queryOpLog(OperatorLogQryVO opLogQryVO)throws DAOException;
    // 操作员操作日志
    public OperatorLogVO getOpLog(int logId)throws DAOException;
    // 操作员操作日志
    public void updOpLog(OperatorLogVO operatorLog)throws DAOException;
}
