package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.vo.qryvo.OperatorLogQryVO;

import java.util.Map;

/**
 * updOpLog returns void, unlike addOpLog, so a failed update can only be reported by throwing.
 */
public interface IOperatorLogService {

    /**
     * 新增操作员日志信息
     *
     * @param opLog
     * @return
     * @throws ServiceException
     */
    ResultVO addOpLog(OperatorLogVO opLog) throws ServiceException;

    /**
     * 分页查询日志信息
     *
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map queryOpLog(OperatorLogQryVO qryVO) throws ServiceException;

    /**
     * 查询单个日志
     *
     * @param id
     * @return
     * @throws ServiceException
     */
    OperatorLogVO getOpLog(int id) throws ServiceException;

    /**
     * 修改日志信息
     *
     * @param opLog
     * @throws ServiceException
     */
    void updOpLog(OperatorLogVO opLog) throws ServiceException;

}
