package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.qryvo.AuthTypeInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * Auth type catalogue. del takes its ids as one String, not an array, so several IDs must be
 * packed into a single value. add and addAuthTypeInfoByJdbc are two separate insert paths.
 */
public interface IAuthTypeInfoService {

	/**
	 * 入库
	 * 
	 * @param authTypeInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AuthTypeInfoVO authTypeInfo) throws ServiceException;

	/**
	 * 根据id来查询
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public AuthTypeInfoVO findById(int id) throws ServiceException;

	/**
	 * 更新信息
	 * 
	 * @param authTypeInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(AuthTypeInfoVO authTypeInfo) throws ServiceException;

	/**
	 * 根据属性查询
	 * 
	 * @param authTypeInfo
	 * @return
	 * @throws ServiceException
	 */
	public List<AuthTypeInfoVO> findAllByCondition(AuthTypeInfoVO authTypeInfo) throws ServiceException;

	/**
	 * 删除某条信息
	 * 
	 * @param ids
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO del(String ids) throws ServiceException;

	/**
	 * 可分页查询
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map queryForPage(AuthTypeInfoQryVO qryVO) throws ServiceException;

	/**
	 * 查询应用允许认证的认证类型列表
	 * 
	 * @param appId
	 * @return
	 * @throws ServiceException
	 */
	public List<AuthTypeInfoVO> findAuthTypesByAppId(int appId) throws ServiceException;

	/**
	 * jdbc添加认证类型
	 * 
	 * @param authTypeInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addAuthTypeInfoByJdbc(AuthTypeInfoVO authTypeInfo) throws ServiceException;
}
