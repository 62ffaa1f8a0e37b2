package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;

import java.util.List;

/**
 * Links auth types to IDPs. IDP IDs arrive as Integer arrays, so single elements may be null.
 * deleteByAuthType takes both the type and the IDP IDs.
 */
public interface IAuthTypeIdpService {
	
	/**
	 * 根据认证类型查询idp信息
	 * 
	 * @Param authType
	 * @return
	 */
	public List<IDPInfoVO> queryIpdInfoByAuthType(int authType) throws ServiceException;
	
	/**
	 * 绑定认证类型和idp
	 * 
	 * @param authType
	 * @param idpIds
	 * @return
	 */
	public ResultVO addAuthTypeAndIdp(int authType, Integer[] idpIds) throws ServiceException;
	
	/**
	 * 更新
	 * @param authType
	 * @param idpIds
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO updateAuthTypeAndIdp(int authType, Integer[] idpIds) throws ServiceException;
	
	/**
	 * 删除关系表
	 * @param authType
	 * @param idpIds
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO deleteByAuthType(final int authType, final Integer[] idpIds) throws ServiceException;
}
