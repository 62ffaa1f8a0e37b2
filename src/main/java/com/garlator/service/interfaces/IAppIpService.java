package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppIpVO;
import com.garlator.vo.qryvo.AppIpQryVO;

import java.util.List;
import java.util.Map;

/**
 * IP addresses registered per app. getIpsByAppIdJdbc returns the addresses as plain strings, not
 * as VOs.
 */
public interface IAppIpService {

	/**
	 * 添加app ip地址
	 * @param appIp
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AppIpVO appIp) throws ServiceException;
	
	/**
	 * 根据id 删除
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO delById(int id) throws ServiceException;
	
	/**
	 * 分页查询
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map queryForPage(AppIpQryVO qryVO) throws ServiceException;
	
	/**
	 * 根据某属性是否存在
	 * @param propertyName
	 * @param value
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public boolean isExistByProperty(String propertyName, Object value, int id) throws ServiceException;
	
	/**
	 * 根据app id查询ip地址
	 * @param appId
	 * @return
	 * @throws ServiceException
	 */
	public List<String> getIpsByAppIdJdbc(int appId) throws ServiceException;
}
