/*
 * Declares add, update and lookup of user IDP records; a lookup needs both a user id and a channel
 * type, and every method may throw ServiceException.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserIDPInfoVO;

public interface IUserIDPInfoService {

	ResultVO addUserIDPInfoJdbc(UserIDPInfoVO userIDPInfoVO) throws ServiceException;
	
	ResultVO updateUserIDPInfoJdbc(UserIDPInfoVO userIDPInfoVO) throws ServiceException;

	UserIDPInfoVO findByUserIdJdbc(int userId, int channelType) throws ServiceException;

}
