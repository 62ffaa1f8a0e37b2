/*
 * Declares add, update, delete and queries of key records, where each change takes a whole
 * KeyInfoVO and returns ResultVO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.qryvo.KeyInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * 密钥管理
 */
public interface IKeyInfoDao {
    public ResultVO addKeyInfo(KeyInfoVO keyInfo) throws DAOException;

    public ResultVO updKeyInfo(KeyInfoVO keyInfo) throws DAOException;

    public ResultVO delKeyInfo(KeyInfoVO keyInfo) throws DAOException;

    /**
     * The same KeyInfoQryVO drives both this paged Map query and the plain list query below.
     */
    public Map qryKeyInfoForPage(KeyInfoQryVO keyInfoQryVO) throws DAOException;

    public List<KeyInfoVO> qryKeyInfoList(KeyInfoQryVO keyInfoQryVO) throws DAOException;

    public KeyInfoVO getKeyInfoById(int id) throws DAOException;
}
