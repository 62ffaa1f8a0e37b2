/*
 * Declares the user service contract: single and batch add, updates, status change, and lookups by
 * id, by any named property or by paper type, paper number and real name. Filtered lists and
 * statistics take a UserQryVO. Each write reports through ResultVO, and every method may throw
 * ServiceException.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.util.List;
import java.util.Map;

public interface IUserInfoService {
	
	UserInfoVO queryById(int id) throws ServiceException;

	ResultVO addBatchPersonal(List<UserInfoVO> userInfoList) throws ServiceException;

	Map qryList(UserQryVO qryVO) throws ServiceException;
	
	ResultVO saveUserInfoVO(UserInfoVO userInfoVO) throws ServiceException;
	
	ResultVO updateUserInfoVO(UserInfoVO userInfoVO) throws ServiceException;
	
	ResultVO modifyStatus(int userId, int status) throws ServiceException;
	
	/**
	 * propName is a plain String and o an Object, so neither the property name nor the value's
	 * type is checked at compile time.
	 */
	UserInfoVO findByProperty(String propName,Object o) throws ServiceException;
	
	List<UserInfoVO> queryAll() throws ServiceException;
	
	UserInfoVO findByPaperNo(int paperType, String paperNo, String realName) throws ServiceException;
	
	UserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String realName) throws ServiceException;
	
	public List<UserStatisticVO> statisticUser(UserQryVO qryVO) throws ServiceException;
	
	public List<UserStatisticVO> statisticUserByMonth(UserQryVO qryVO) throws ServiceException;
	
	UserInfoVO getFirstUser() throws ServiceException;
	
	/**
	 * The List is raw, so callers cast each element, and begin is passed beside the AuthLogQryVO
	 * rather than inside it.
	 */
	public List queryCountAndFeature(AuthLogQryVO qryVO, int begin) throws ServiceException;
	
	public ResultVO addUserInfoJdbc(UserInfoVO userInfoVO) throws ServiceException;
	
	public UserInfoVO findUpperOrLowerJdbc(int paperType, String paperNo, String realName) throws ServiceException;
	
	public ResultVO updateUserNoAuth(UserInfoVO userInfoVO) throws ServiceException;
	
	ResultVO updateUserInfoJdbc(UserInfoVO userInfoVO) throws ServiceException;
}
