/*
 * Declares saving and reading of a server certificate configuration.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

/**
 * Both reads take no argument and each returns one configuration, not a list.
 */
public interface IServerCertDao {
    // 证书保存
    public ResultVO addOrUpdateServerCertInfo(ServerCertConfigVO serverCertConfig)throws DAOException;
    // 查询证书信息
    public ServerCertConfigVO qryServerCertInfo()throws DAOException;
    // 查询证书信息
    public ServerCertConfigVO qryServerCertInfoJdbc()throws DAOException;
}
