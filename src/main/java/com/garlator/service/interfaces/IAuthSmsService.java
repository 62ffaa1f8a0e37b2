package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.infovo.AuthSmsVO;

import java.util.Date;
import java.util.List;

/**
 * SMS send records. countAuthSms takes a Date and countPhoneSms takes a phone number in addition
 * to the VO. insertAuthSms returns nothing, so it reports failure only by throwing
 * ServiceException.
 */
public interface IAuthSmsService {
	/**
	 * 统计短信记录
	 * 
	 * @param authSmsVO
	 * @return
	 * @throws ServiceException
	 */
	public List statAuthSms(AuthSmsVO authSmsVO) throws ServiceException;

	/**
	 * 统计某用户发送总条数
	 * 
	 * @param authSmsVO
	 * @param date
	 * @return
	 * @throws ServiceException
	 */
	public int countAuthSms(AuthSmsVO authSmsVO, Date date) throws ServiceException;

	/**
	 * 统计该手机号发送条数
	 * 
	 * @param smsVO
	 * @param phone
	 * @return
	 * @throws ServiceException
	 */
	public int countPhoneSms(AuthSmsVO smsVO, String phone) throws ServiceException;

	/**
	 * 根据请求编号查询params
	 * 
	 * @param smsVO
	 * @param reqID
	 * @return
	 * @throws ServiceException
	 */
	public AuthSmsVO querySmsById(AuthSmsVO smsVO, String reqID) throws ServiceException;

	/**
	 * 短信记录入库
	 * 
	 * @param smsVO
	 * @throws ServiceException
	 */
	public void insertAuthSms(AuthSmsVO smsVO) throws ServiceException;
}
