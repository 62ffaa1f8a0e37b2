package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CustomizationFileVO;

import java.util.List;

/**
 * Customised files per app. del names a file by app code and file name together, so that pair
 * identifies the file to delete.
 */
public interface ICustomizationFileService {

	/**
	 * 增加文件信息
	 * 
	 * @param file
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(CustomizationFileVO file) throws ServiceException;

	/**
	 * 更新某条信息
	 * 
	 * @param file
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(CustomizationFileVO file) throws ServiceException;

	/**
	 * 根据属性查询
	 * 
	 * @param file
	 * @return
	 * @throws ServiceException
	 */
	public List<CustomizationFileVO> findByCondition(CustomizationFileVO file) throws ServiceException;

	/**
	 * 删除某条信息
	 * 
	 * @param appCode
	 * @param fileName
	 * @return 
	 * @throws ServiceException
	 */
	public ResultVO del(String appCode, String fileName) throws ServiceException;
}
