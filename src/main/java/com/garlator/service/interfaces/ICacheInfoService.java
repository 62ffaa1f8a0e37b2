package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CacheInfoVO;

import java.util.List;

/**
 * Cache entries keyed by the String ckey. add takes a second VO for the lookup and a flag that
 * turns the duplicate check on or off. save also takes an authType string.
 */
public interface ICacheInfoService {
	/**
	 * 根据Id查询缓存信息
	 * @param ckey
	 * @return
	 * @throws ServiceException
	 */
	public CacheInfoVO queryById(String ckey) throws ServiceException;
	
	/**
	 * 添加缓存信息
	 * @param vo
	 * @param queryVO
	 * @param isCheckDup
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(CacheInfoVO vo, CacheInfoVO queryVO,boolean isCheckDup) throws ServiceException;
	
	/**
	 * 删除缓存信息
	 * @param ckey
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO del(String ckey) throws ServiceException;
	
	/**
	 * 更新缓存信息
	 * @param vo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(CacheInfoVO vo) throws ServiceException;
	
	/**
	 * 根据属性查询缓存信息
	 * @param vo
	 * @return
	 * @throws ServiceException
	 */
	public List<CacheInfoVO> qryByProperty(CacheInfoVO vo) throws ServiceException;
	
	/**
	 * 保存缓存信息
	 * @param vo
	 * @param authType
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO save(CacheInfoVO vo, String authType) throws ServiceException;
}
