package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * App registry. add takes industry IDs as varargs, so a caller may pass none, one or many. Writes
 * answer with a ResultVO, and the paged query returns a raw Map.
 */
public interface IAppInfoService {

	/**
	 * app添加入库
	 * 
	 * @param appInfo
	 * @param industryIds
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AppInfoVO appInfo, int... industryIds) throws ServiceException;

	/**
	 * 根据id来查询app信息
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public AppInfoVO findById(int id) throws ServiceException;

	/**
	 * 更新app信息
	 * 
	 * @param appInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(AppInfoVO appInfo) throws ServiceException;

	/**
	 * 根据查询条件查询app信息
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map queryForPage(AppInfoQryVO qryVO) throws ServiceException;

	/**
	 * 修改app相关信息状态
	 * 
	 * @param appInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO changeStatus(AppInfoVO appInfo) throws ServiceException;

	/**
	 * 根据某属性是否存在
	 * 
	 * @param propertyName
	 * @param value
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public boolean isExistByProperty(String propertyName, Object value, int id) throws ServiceException;

	/**
	 * Returns every app that matches the fields of the given VO.
	 */
	public List<AppInfoVO> findAllByCondition(AppInfoVO appInfo) throws ServiceException;

	/**
	 * Looks up a single app by its code instead of its numeric id.
	 */
	public AppInfoVO findByAppCodeJdbc(String appCode) throws ServiceException;

	/**
	 * start and limit bound the page of apps returned for the given area type.
	 */
	public List<AppInfoVO> findAppsByArea(int areaType, int start, int limit) throws ServiceException;

	/**
	 * Links one operator to one app by int IDs. resetOperatorAppInfos takes its operator IDs as
	 * strings instead.
	 */
	public ResultVO addOperatorAppInfos(int appId, int operatorId) throws ServiceException;

	public ResultVO resetOperatorAppInfos(int appId, String[] operatorIds) throws ServiceException;

	/**
	 * Returns a boxed Integer, so callers should check for null before unboxing.
	 */
	public Integer queryIndustryByAppCode(String appCode) throws ServiceException;

	/**
	 * 根据行业id查询应用ID
	 * 
	 * @param industryId
	 * @return
	 * @throws ServiceException
	 */
	public List queryAllAppIdByIndustry(int industryId) throws ServiceException;

	public List<AppInfoVO> findAllAppInfoHasSubSys() throws ServiceException;

	/**
	 * Takes the app ID as a String, unlike the int app IDs used elsewhere in this interface.
	 */
	public List findOperatorId(String appId) throws ServiceException;

}
