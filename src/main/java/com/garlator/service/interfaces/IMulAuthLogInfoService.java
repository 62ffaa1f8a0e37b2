/*
 * Declares the service contract for multi-authentication log records: paged query, lookup by a
 * named property or by id, insert and update, each able to throw ServiceException.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.qryvo.MulAuthLogInfoQryVO;

import java.util.Map;

public interface IMulAuthLogInfoService {

    /**
     * Takes all filter criteria in one query object and returns an untyped Map, so callers must
     * know its keys.
     */
    Map queryMulAuthLog(MulAuthLogInfoQryVO qryVO)throws ServiceException;


    MulAuthLogInfoVO findByProperty(String propertyName, Object value) throws ServiceException;
    /**
     * 新增日志服务
     * @param authLog
     * @return
     */
    ResultVO add(MulAuthLogInfoVO authLog) throws ServiceException;

    /**
     * 根据id获取日志详情
     * @param id
     * @return
     * @throws ServiceException
     */
    MulAuthLogInfoVO getMulAuthLog(int id) throws ServiceException;

    /**
     * 修改多重认证大日志
     * @param multiLogInfoVO
     * @return
     */
    public ResultVO updMulAuthLog(MulAuthLogInfoVO multiLogInfoVO) throws ServiceException;
}
