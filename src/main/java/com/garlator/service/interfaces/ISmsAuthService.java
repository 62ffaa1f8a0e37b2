package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.SmsRequest;

/**
 * sendMsg has two overloads, and the second adds an Integer appid that may be null. smsAuth also
 * takes an Integer authId that may be null. updateAuthStatusJdbc takes a primitive int dataId.
 */
public interface ISmsAuthService {

    /**
     * 下发查询手机号
     *
     * @param phoneNum
     * @return
     * @throws ServiceException
     */
    ResultVO sendMsg(String phoneNum) throws ServiceException;

    /**
     * 绑定短验验证
     * @param phoneNum
     * @param appid
     * @return
     * @throws ServiceException
     */
    ResultVO sendMsg(String phoneNum, Integer appid) throws ServiceException;

    /**
     * 生成短验认证流水
     *
     * @param smsRequest
     * @param authType
     * @return
     * @throws ServiceException
     */
    AuthResponse smsAuth(SmsRequest smsRequest, int authType,String appKey,Integer authId) throws ServiceException;

    /**
     * 验证用户下发短信是否与用户填写一致
     *
     * @param userName   用户名
     * @param phoneVoice 手机验证码
     * @return
     * @throws ServiceException
     */
    ResultVO validateSms(String userName, String phoneVoice) throws ServiceException;

    /**
     * 银行卡SDK短信验证
     * @param phoneNum
     * @param phoneVoice
     * @return
     * @throws ServiceException
     */
    ResultVO validateSmsBankSDK(String phoneNum , String phoneVoice) throws ServiceException;

    /**
     * 批量更新认证状态
     * @param dataId
     * @return
     */
    ResultVO updateAuthStatusJdbc(int dataId, String msg) throws ServiceException;

}
