package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.qryvo.AuditPushInfoQryVO;

import java.util.Map;

/**
 * Extra input parameters per app. queryForPage takes AuditPushInfoQryVO rather than a query type
 * of its own, so changing that type also changes this paging.
 */
public interface IAppExpandInfoService {
	
	/**
	 * 入参保存
	 * @param AppExpandInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AppExpandInfoVO AppExpandInfo) throws ServiceException;
	
	/**
	 * 根据id查询入参信息
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public AppExpandInfoVO findById(int id) throws ServiceException;
	
	/**
	 * 更新入参信息
	 * @param appExpandInfo
	 * @return
	 */
	public ResultVO update(AppExpandInfoVO appExpandInfo) throws ServiceException;

	/**
	 * 分页查询
	 * @param qryVO
	 * @return
	 */
	public Map queryForPage(AuditPushInfoQryVO qryVO) throws ServiceException;

}
