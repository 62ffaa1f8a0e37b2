/*
 * Declares reading and saving of the server certificate configuration.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

public interface IServerCertService {
    /**
     * Takes no arguments and returns one ServerCertConfigVO, like qryServerCertInfoJdbc below.
     */
    ServerCertConfigVO qryServerCertInfo() throws ServiceException;
    /**
     * 获取服务器证书信息
     *
     * @return
     * @throws ServiceException
     */
    ServerCertConfigVO qryServerCertInfoJdbc() throws ServiceException;

    /**
     * 修改服务器证书信息
     *
     * @param certConfigVO
     * @return
     * @throws ServiceException
     */
    ResultVO addOrUpdateServerCertInfo(ServerCertConfigVO certConfigVO) throws ServiceException;

}
