/*
 * Contract for cache entries keyed by a string cache key: add, fetch, update and delete by key.
 * Property-based lookup and delete take a CacheInfoVO as their filter.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CacheInfoVO;

import java.util.List;

public interface ICacheInfoDao {

    ResultVO add(CacheInfoVO cacheInfoVO) throws DAOException;

    CacheInfoVO queryById(String cacheKeyStr) throws DAOException;

    ResultVO update(CacheInfoVO cacheInfoVO) throws DAOException;

    List<CacheInfoVO> qryByProperty(CacheInfoVO cacheInfoVO) throws DAOException;

    ResultVO del(String cacheKey) throws DAOException;

    ResultVO delByCondition(CacheInfoVO cacheInfoVO) throws DAOException;
}
