package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;

import java.util.Map;

/**
 * Extra data for real-name authentication. A record is found either by int id or by the authTime
 * and ownBizsn pair, and the time is passed as a String, not a Date.
 */
public interface IAuthAuditInfoService {

	/**
	 * 入库
	 * @param authAuditInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO add(AuthAuditInfoVO authAuditInfo) throws ServiceException;
	
	/**
	 * 根据id查询
	 * @param id
	 * @return
	 */
	public AuthAuditInfoVO findById(int id) throws ServiceException;
	
	/**
	 * 根据请求时间和ownBizsn查询
	 * @param authTime
	 * @param ownBizsn
	 * @return
	 * @throws ServiceException
	 */
	public AuthAuditInfoVO findByAuthTimeAndOwnBizsn(String authTime,String ownBizsn) throws ServiceException;
	
	/**
	 * 更新实名认证附加信息
	 * @param authAuditInfo
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO update(AuthAuditInfoVO authAuditInfo) throws ServiceException;
	
	
	/**
	 * 分页查询
	 * @param qryVo
	 * @return
	 */
	public Map queryForPage(AuthAuditInfoQryVO qryVo) throws ServiceException;
}
