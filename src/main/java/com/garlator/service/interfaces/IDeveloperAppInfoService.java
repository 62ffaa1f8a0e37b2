package com.garlator.service.interfaces;

import com.garlator.common.exception.ParameterException;
import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperAppInfoVO;
import com.garlator.vo.qryvo.DeveloperAppInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * Apps owned by developers, handled as AppInfoVO like IAppInfoService. add, addList and
 * changeStatus also take a developer ID as a boxed Integer, so null can be passed. addList takes
 * each app as a String.
 */
public interface IDeveloperAppInfoService {

	/**
	 * 根据条件查询开发者app信息列表
	 * 
	 * @param appQryVO
	 * @return
	 * @throws ServiceException
	 */
	public List<DeveloperAppInfoVO> findAllByCondition(DeveloperAppInfoQryVO appQryVO) throws ServiceException;

	/**
	 * 多表关联查询
	 * 
	 * @param appInfo
	 * @return
	 * @throws ServiceException
	 */
	public List<AppInfoVO> findAllByJoin(AppInfoVO appInfo) throws ServiceException;

	/**
	 * 应用添加入库
	 * 
	 * @param appInfo
	 * @param developerId
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AppInfoVO appInfo, Integer developerId) throws ServiceException;

	/**
	 * 批量添加应用
	 * 
	 * @param appInfoStr
	 * @param developerId
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addList(String[] appInfoStr, Integer developerId) throws ServiceException;

	/**
	 * 根据ID查询应用信息
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public AppInfoVO findById(int id) throws ServiceException;

	/**
	 * 更新应用信息
	 * 
	 * @param appInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(AppInfoVO appInfo) throws ServiceException;

	/**
	 * 分页查询
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map qryForPage(DeveloperAppInfoQryVO qryVO) throws ServiceException;

	/**
	 * 启用停用开发者应用
	 * 
	 * @param appInfo
	 * @param developerId
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO changeStatus(AppInfoVO appInfo, Integer developerId) throws ServiceException;

	/**
	 * This is the only method here that also declares ParameterException, so its callers must
	 * handle both checked exceptions.
	 */
	public AppInfoVO findByProperty(String propertyName, Object value) throws ServiceException, ParameterException;

	/**
	 * 查询应用
	 * 
	 * @param developerId
	 * @return
	 * @throws ServiceException
	 */
	public List findAppByDevId(int developerId) throws ServiceException;

	/**
	 * 查看二级系统id不为0的应用列表
	 * 
	 * @param appInfo
	 * @return
	 * @throws ServiceException
	 */
	public List<AppInfoVO> findAllJoinAppInfo(AppInfoVO appInfo) throws ServiceException;

}
