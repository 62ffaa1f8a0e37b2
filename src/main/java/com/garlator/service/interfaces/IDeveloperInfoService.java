package com.garlator.service.interfaces;

import com.garlator.common.exception.ParameterException;
import com.garlator.common.exception.ServiceException;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.DeveloperInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * Developer accounts. Every method declares both ServiceException and ParameterException. add
 * returns an int, while update, delete and changeStatus return nothing, so their failures show
 * only as exceptions.
 */
public interface IDeveloperInfoService {

	/**
	 * 添加开发者信息
	 * 
	 * @param developerInfoVO
	 * @return
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public int add(DeveloperInfoVO developerInfoVO) throws ServiceException, ParameterException;

	/**
	 * 更新开发者信息
	 * 
	 * @param developerInfoVO
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public void update(DeveloperInfoVO developerInfoVO) throws ServiceException, ParameterException;

	/**
	 * 删除开发者信息
	 * 
	 * @param id
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public void delete(int id) throws ServiceException, ParameterException;

	/**
	 * 根据条件查询开发者信息
	 * 
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public Map qryForPage(DeveloperInfoQryVO qryVO) throws ServiceException, ParameterException;

	/**
	 * 根据ID查询开发者信息
	 * 
	 * @param id
	 * @return
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public DeveloperInfoVO findById(int id) throws ServiceException, ParameterException;

	/**
	 * 改变开发者状态
	 * 
	 * @param id
	 * @param status
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public void changeStatus(int id, int status) throws ServiceException, ParameterException;

	/**
	 * 根据属性查询开发者信息
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 * @throws ServiceException
	 * @throws ParameterException
	 */
	public DeveloperInfoVO findByProperty(String propertyName, Object value)
			throws ServiceException, ParameterException;

	/**
	 * Takes the same query VO as qryForPage and count, and returns the matches as a raw List.
	 */
	public List findAllByCondition(DeveloperInfoQryVO qryVO) throws ServiceException, ParameterException;

	/**
	 * Counts the matches for the same query VO that findAllByCondition and qryForPage take.
	 */
	public int count(DeveloperInfoQryVO qryVO) throws ServiceException, ParameterException;

}
