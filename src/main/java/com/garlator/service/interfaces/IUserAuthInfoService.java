/*
 * Declares the service contract for user auth records: lookup by id, by a client, value, org type
 * and auth type key, or by a filled VO, plus insert, status update, delete and filtered or paged
 * listing. Every method may throw ServiceException.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.qryvo.UserAuthInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IUserAuthInfoService {

	UserAuthInfoVO findByAuthValueJdbc(int clientId, String value, int orgType, int authType) throws ServiceException;

	public UserAuthInfoVO findById(int id) throws ServiceException;
	
	public ResultVO addUserAuthInfoJdbc(UserAuthInfoVO userAuthInfoVO) throws ServiceException;
	
	/**
	 * The List is raw, so callers must cast each element themselves.
	 */
	public List findByVO(UserAuthInfoVO userAuthInfoVO) throws ServiceException;
	
	public ResultVO updateAuthStatusJdbc(UserAuthInfoVO userAuthInfoVO) throws ServiceException;
	
	Map qryList(UserAuthInfoQryVO qryVO) throws ServiceException;

	List<UserAuthInfoVO> query(int begin, int pageSize) throws ServiceException;
	
	ResultVO delById(int id) throws ServiceException;
	
}
