/*
 * Declares a single add operation for UserInfoTempVO records that reports through ResultVO.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoTempVO;

public interface IUserInfoTempService {
	
	ResultVO add(UserInfoTempVO vo) throws ServiceException;
	
}
