package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.qryvo.ConfigInfoQryVO;

import java.util.Map;

/**
 * Configuration entries are read and updated by id. This interface declares no add or delete.
 */
public interface IConfigInfoService {

	/**
	 * 根据查询条件获取配置信息
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map queryConfigInfo(ConfigInfoQryVO qryVO) throws ServiceException;
	
	/**
	 * 根据id查询配置信息
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public ConfigInfoVO getConfigInfo(int id) throws ServiceException;
	
	/**
	 * 根据id修改配置信息
	 * 
	 * @param configInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO updConfigInfo(ConfigInfoVO configInfo) throws ServiceException;
}
