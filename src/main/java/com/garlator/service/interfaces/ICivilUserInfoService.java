package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;

import java.util.List;
import java.util.Map;

/**
 * 公安三要素 - 人像对比号码库
 **/
public interface ICivilUserInfoService {
	
	/**
	 * 根据id查询信息
	 * @param id
	 * @return
	 * @throws ServiceException
	 */
	public CivilUserInfoVO queryById(int id) throws ServiceException;
	
	/**
	 * 添加信息
	 * @param userInfoVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(CivilUserInfoVO userInfoVO) throws ServiceException;
	
	/**
	 * 公安1:1 不保存用户信息
	 * @param userInfoVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addCivilCompare2photo(CivilUserInfoVO userInfoVO) throws ServiceException;
	
	/**
	 * 更新信息
	 * @param userInfoVO
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(CivilUserInfoVO userInfoVO) throws ServiceException;
	
	/**
	 * 根据条件查询
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public List<CivilUserInfoVO> qryByProperty(CivilUserInfoQryVO qryVO) throws ServiceException;
	
	/**
	 * 分页查询
	 * @param qryVO
	 * @return
	 * @throws ServiceException
	 */
	public Map qryList(CivilUserInfoQryVO qryVO) throws ServiceException;
}
