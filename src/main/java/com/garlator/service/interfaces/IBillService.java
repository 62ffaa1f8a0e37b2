package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;

/**
 * Billing calls. Every argument, including status and ownReqTime, is a String, so callers format
 * these values before the call.
 */
public interface IBillService {

	/**
	 * 
	 * 调用计费接口(认证)
	 * 
	 * @param appCode
	 * @param infoJson
	 * @param authType
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO billAuth(String appCode, String infoJson, String authType) throws ServiceException;

	/**
	 * 
	 * 调用计费接口（执行）
	 * 
	 * @param appCode
	 * @param resultJson
	 * @param authType
	 * @param ownReqBizsn
	 * @param status
	 * @param ownReqTime
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO billPerform(String appCode, String resultJson, String authType, String ownReqBizsn, String status,
			String ownReqTime) throws ServiceException;
}
