package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppAuthPageVO;

import java.util.List;

/**
 * Authorization page entries: add inserts one entry, while query and delete act on every entry for
 * a clientId and appId pair.
 */
public interface IAppAuthPageDao {

    /**
     * 根据clientId、appIdkey查询授权页面中多条信息
     *
     * @param clientId String
     * @param appId   String
     * @return List<AppAuthPageVO>
     */
    List<AppAuthPageVO> queryByClientID(String clientId, String appId) throws DAOException;

    /**
     * 添加授权页面中信息
     *
     * @param vo AppAuthPageVO
     * @return ResultVO
     */
    ResultVO add(AppAuthPageVO vo) throws DAOException;

    /**
     * 根据clientId、appIdkey删除授权页面中多条信息
     *
     * @param clientId String
     * @param appId    String
     * @return ResultVO
     */
    ResultVO del(String clientId, String appId) throws DAOException;
}
