package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.qryvo.KeyInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * addKeyInfo declares java.lang.SecurityException, which is unchecked, so the throws clause does
 * not force callers to catch it. delKeyInfo takes the whole VO rather than an id.
 */
public interface IKeyInfoService {

    /**
     * 新增接口信息
     * @param keyInfo
     * @return
     * @throws ServiceException
     * @throws SecurityException
     */
    ResultVO addKeyInfo(KeyInfoVO keyInfo) throws ServiceException, SecurityException;

    /**
     * 修改接口信息
     * @param keyInfo
     * @return
     * @throws ServiceException
     */
    ResultVO updKeyInfo(KeyInfoVO keyInfo) throws ServiceException;

    /**
     * 修改只修改描述和状态
     * @param keyInfo
     * @return
     * @throws ServiceException
     */
    ResultVO updKeyInfoOnlyData(KeyInfoVO keyInfo) throws ServiceException;

    /**
     * 删除信息
     * @param keyInfo
     * @return
     * @throws ServiceException
     */
    ResultVO delKeyInfo(KeyInfoVO keyInfo) throws ServiceException;

    /**
     * 查询接口信息列表
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List<KeyInfoVO> qryKeyInfoList(KeyInfoQryVO qryVO)throws ServiceException;

    /**
     * 分页
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map qryKeyInfoForPage(KeyInfoQryVO qryVO) throws ServiceException;

    /**
     * Looks up by a primitive int id, so no id can be passed as null.
     */
    KeyInfoVO getKeyInfoById(int id) throws ServiceException;

}
