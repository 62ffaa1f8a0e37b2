package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;

/**
 * Stored face data per user, read and written through the Jdbc methods. Lookup is by int user ID.
 */
public interface IFaceInfoService {
	
	/**
	 * 根据jdbc存储用户信息
	 * @param face
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO addFaceInfoJdbc(FaceInfoVO face) throws ServiceException;
	
	/**
	 * jdbc更新用户认证信息
	 * @param face
	 * @return
	 * @throws ServiceException
	 */
	public ResultVO updateFaceInfoJdbc(FaceInfoVO face) throws ServiceException;
	
	/**
	 * 根据用户等信息查询
	 * @param userId
	 * @return
	 * @throws ServiceException
	 */
	public FaceInfoVO findByUserIdJdbc(int userId) throws ServiceException;

}
