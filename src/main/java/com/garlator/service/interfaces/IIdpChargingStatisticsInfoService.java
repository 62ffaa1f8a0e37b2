package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IdpChargingStatisticsInfoVO;
import com.garlator.vo.qryvo.IdpChargingStatisticsQryVO;

import java.util.Map;

/**
 * del takes the id as a String, while add and update take whole VOs. qryList returns a raw Map, so
 * its contents are not type-checked.
 */
public interface IIdpChargingStatisticsInfoService {
    /**
     * 分页查询供应商统计记录
     *
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    Map qryList(IdpChargingStatisticsQryVO qryVO) throws ServiceException;

    /**
     * 新增供应商统计记录
     *
     * @param chargeInfo
     * @return
     * @throws ServiceException
     */
    ResultVO add(IdpChargingStatisticsInfoVO chargeInfo) throws ServiceException;

    /**
     * 修改供应商统计记录
     *
     * @param chargeInfo
     * @return
     * @throws ServiceException
     */
    ResultVO update(IdpChargingStatisticsInfoVO chargeInfo) throws ServiceException;

    /**
     * 删除供应商统计记录
     *
     * @param id
     * @return
     * @throws ServiceException
     */
    ResultVO del(String id) throws ServiceException;
}
