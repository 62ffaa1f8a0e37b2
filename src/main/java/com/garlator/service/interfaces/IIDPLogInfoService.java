package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * add and insertLogJdbc take the same IDPLogInfoVO and both return ResultVO; callers choose
 * between them only by name.
 */
public interface IIDPLogInfoService {

    /**
     * 新增日志信息
     */
    ResultVO insertLogJdbc(IDPLogInfoVO idpLogInfo)throws ServiceException;
    /**
     * 新增日志信息
     *
     * @param idpLogInfo
     * @return
     * @throws ServiceException
     */
    ResultVO add(IDPLogInfoVO idpLogInfo) throws ServiceException;

    /**
     * 查询单个日志
     *
     * @param id
     * @return
     * @throws ServiceException
     */
    IDPLogInfoVO findById(int id) throws ServiceException;

    /**
     * 分页查询所有日志信息
     *
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map queryForPage(IDPLogInfoQryVO qryVO) throws ServiceException;

    /**
     * Takes the same query object as queryForPage but returns a list instead of a page map.
     */
    List<IDPLogInfoVO> findCount(IDPLogInfoQryVO qryVO) throws ServiceException;

    /**
     * 反查统计returncode里的数量
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List<IDPLogInfoVO> queryIDPReturnCode(IDPLogInfoQryVO qryVO) throws ServiceException;

    /**
     * 统计IDP returnDesc信息
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List<IDPLogInfoVO> countLogByReturnDesc(IDPLogInfoQryVO qryVO) throws ServiceException;

}
