/*
 * Issues and checks SMS verification codes. sendMsg generates a code of the configured length,
 * sends it, and on a successful send caches an SmsCodeBean keyed by phone number with an expiry of
 * now plus the configured timeout. smsAuth, validateSms and validateSmsBankSDK read a cached bean
 * and test expiry first, then compare codes case-insensitively. Only smsAuth removes the entry on
 * success, so validateSms can pass the same code repeatedly until it expires. updateAuthStatusJdbc
 * records the phone number as a passed SMS authentication for a user, inserting a new row or
 * updating an existing one.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IUserAuthInfoDao;
import com.garlator.dao.interfaces.IUserInfoDao;
import com.garlator.entity.sheca.sms.SendSmsInterfaceNewImpl;
import com.garlator.entity.sheca.sms.SmsCacheManager;
import com.garlator.entity.sheca.sms.SmsCodeBean;
import com.garlator.entity.sheca.sms.SmsCodeGenerator;
import com.garlator.service.interfaces.ISmsAuthService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Person;
import com.garlator.vo.sp.Sms;
import com.garlator.vo.sp.SmsRequest;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ServiceException.class })
public class SmsAuthServiceImpl implements ISmsAuthService {
	private Logger logger = Logger.getLogger(FaceAuthServiceImpl.class);
	private IUserInfoDao userInfoDao;
	private IUserAuthInfoDao userAuthInfoDao;

	// 短信验证码的位数
	private static int length = Integer.valueOf(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_LENGTH));
	// 短信验证码的有效时长，单位s
	private static int timeout = Integer
			.valueOf(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_TIMEOUT_TIME));

	/**
	 * 发送短信验证码
	 * 
	 * @param mobilePhone
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public ResultVO sendMsg(String mobilePhone) throws ServiceException {
		// 生成验证码
		String code = SmsCodeGenerator.createSmsCode(length);
		ResultVO resultVO = null;
		String content = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SMS_CONTENT_TEMPLATE);
		try {
			// Only IOException becomes a failure result here; any other exception from the sender
			// propagates to the caller.
			resultVO = SendSmsInterfaceNewImpl.getInstance().sendSms(mobilePhone, content, new String[] { code });
		} catch (IOException e) {
			resultVO = new ResultVO();
			resultVO.setResultCode(Constant.RESULT_FAILURE);
			resultVO.setResultDesc("发送短信失败！");
		}
		// The code is cached only when the send reports success, so a failed send does not touch
		// the cache.
		if (resultVO != null && resultVO.getResultCode() == Constant.RESULT_SUCCESS) {
			logger.info("send sms code success, mobilePhone = " + mobilePhone);
			SmsCodeBean smsCodeBean = new SmsCodeBean();
			smsCodeBean.setMobilePhone(mobilePhone);
			smsCodeBean.setCode(code);
			Calendar calendar = Calendar.getInstance();
			smsCodeBean.setCreateTime(calendar.getTime());
			// The end time is the creation time plus timeout seconds. For example, a timeout of
			// 300 puts the end time five minutes after the create time.
			calendar.add(Calendar.SECOND, timeout);
			smsCodeBean.setEndTime(calendar.getTime());
			SmsCacheManager.getInstance().put(mobilePhone, smsCodeBean);
		}
		// The generated code is placed in pk and returned to the caller whether or not the send
		// succeeded.
		resultVO.setPk(code);
		return resultVO;
	}

	@Override
	public ResultVO sendMsg(String mobilePhone, Integer smsTemplate) throws ServiceException {
		// 生成短信验证码
		String code = SmsCodeGenerator.createSmsCode(length);
		ResultVO resultVO = null;
		// The template is looked up by the caller-supplied config key rather than
		// SMS_CONTENT_TEMPLATE; everything else matches the single-argument overload.
		String content = ConfigInfoUtil.getInstance().getValueFromData(smsTemplate);
		try {
			resultVO = SendSmsInterfaceNewImpl.getInstance().sendSms(mobilePhone, content, new String[] { code });
		} catch (IOException e) {
			resultVO = new ResultVO();
			resultVO.setResultCode(Constant.RESULT_FAILURE);
			resultVO.setResultDesc("发送短信失败！");
		}
		if (resultVO != null && resultVO.getResultCode() == Constant.RESULT_SUCCESS) {
			logger.info("send sms code success, mobilePhone = " + mobilePhone);
			SmsCodeBean smsCodeBean = new SmsCodeBean();
			smsCodeBean.setMobilePhone(mobilePhone);
			smsCodeBean.setCode(code);
			Calendar calendar = Calendar.getInstance();
			smsCodeBean.setCreateTime(calendar.getTime());
			calendar.add(Calendar.SECOND, timeout);
			smsCodeBean.setEndTime(calendar.getTime());
			SmsCacheManager.getInstance().put(mobilePhone, smsCodeBean);
		}
		resultVO.setPk(code);
		return resultVO;
	}

	/**
	 * 短信验证
	 * 
	 * @param request
	 * @return
	 * @throws ServiceException
	 */
	@Override
	public AuthResponse smsAuth(SmsRequest request, int dataSource, String ownBizsn, Integer appId)
			throws ServiceException {
		logger.debug("enter into smsAuth of SmsAuthServiceImpl");

		AuthResponse response = new AuthResponse();
		Person person = request.getPerson();
		Sms sms = request.getSms();
		String mobilePhone = person.getMobilephone();
		String code = sms.getCode();

		// Expiry is tested before the code is compared, so a correct code entered after the end
		// time is reported as a timeout.
		SmsCodeBean smsCodeBean = SmsCacheManager.getInstance().get(mobilePhone);
		if (smsCodeBean != null) {
			// after() is strict, so a check made at exactly the end time still counts as valid.
			if (new Date().after(smsCodeBean.getEndTime())) {
				// 超时
				response.setResult(AuthErrorCode.sms_timeout);
				response.setReturn("短信验证码已经失效");
				return response;
			} else if (!code.equalsIgnoreCase(smsCodeBean.getCode())) {
				// 验证码错误
				response.setResult(AuthErrorCode.sms_not_equal);
				response.setReturn("短信验证码错误");
				return response;
			} else {
				// 短信验证成功，清除缓存短信验证码
				SmsCacheManager.getInstance().remove(mobilePhone);
				response.setRespSource(6);
				response.setResult(AuthErrorCode.success);
				response.setReturn("短信验证成功");
			}
		} else {
			response.setResult(AuthErrorCode.sms_null);
			response.setReturn("无短信验证信息");
		}
		return response;
	}

	@Override
	public ResultVO updateAuthStatusJdbc(int userId, String mobilePhone) throws ServiceException {
		try {
			// When no auth record matches this lookup, a new one is built for the user; otherwise
			// the found record is reused.
			UserAuthInfoVO authInfo = userAuthInfoDao.findByAuthValueJdbc(userId, mobilePhone, 3, 0);
			if (authInfo == null) {
				UserInfoVO userInfoVO = new UserInfoVO();
				userInfoVO.setUserId(userId);
				authInfo = new UserAuthInfoVO();
				authInfo.setUserInfoVO(userInfoVO);
				authInfo.setAuthType(DictionaryConstant.AUTH_TYPE_SMS);
				// Both branches set status 1 and refresh the auth time. Only a new record also
				// gets the SMS auth type, the phone as its value and an insert time.
				authInfo.setAuthStatus(1);
				authInfo.setAuthValue(mobilePhone);
				authInfo.setInsertTime(new Date());
				authInfo.setAuthTime(new Date());
				return userAuthInfoDao.addUserAuthInfoJdbc(authInfo);
			} else {
				authInfo.setAuthStatus(1);
				authInfo.setAuthTime(new Date());
				return userAuthInfoDao.updateAuthStatusJdbc(authInfo);
			}
		} catch (DAOException e) {
			logger.error("DAOException in updateAuthStatusJdbc of SmsAuthServiceImpl", e);
			throw new ServiceException("DAOException in updateAuthStatusJdbc of SmsAuthServiceImpl", e);
		}
	}

	public IUserInfoDao getUserInfoDao() {
		return userInfoDao;
	}

	public void setUserInfoDao(IUserInfoDao userInfoDao) {
		this.userInfoDao = userInfoDao;
	}

	public IUserAuthInfoDao getUserAuthInfoDao() {
		return userAuthInfoDao;
	}

	public void setUserAuthInfoDao(IUserAuthInfoDao userAuthInfoDao) {
		this.userAuthInfoDao = userAuthInfoDao;
	}

	@Override
	public ResultVO validateSms(String mobilePhone, String smsCode) throws ServiceException {
		logger.debug("enter into validateSms of SmsAuthServiceImpl");

		// Result codes are -1 when no code is cached, -2 when it has expired, -3 when it does not
		// match and 1 when it passes. The cache entry is never removed here.
		ResultVO res = new ResultVO();
		try {
			SmsCodeBean smsCodeBean = SmsCacheManager.getInstance().get(mobilePhone);
			if (smsCodeBean != null) {
				if (new Date().after(smsCodeBean.getEndTime())) {
					// 超时
					logger.debug("验证码已过期");
					res.setResultCode(-2);
					res.setResultDesc("验证码已过期");
				} else if (!smsCode.equalsIgnoreCase(smsCodeBean.getCode())) {
					// 验证码错误
					logger.debug("验证码错误");
					res.setResultCode(-3);
					res.setResultDesc("验证码错误");
				} else {
					// 短信验证成功
					logger.debug("验证通过");
					res.setResultCode(1);
					res.setResultDesc("验证通过");
				}
			} else {
				logger.debug("未获取验证码");
				res.setResultCode(-1);
				res.setResultDesc("未获取验证码");
			}
			return res;
		} catch (Exception e) {
			logger.error("DAOException in validateSms of SmsAuthServiceImpl", e);
			throw new ServiceException("DAOException in validateSms of SmsAuthServiceImpl", e);
		}
	}

	@Override
	public ResultVO validateSmsBankSDK(String mobilePhone, String smsCode) throws ServiceException {
		logger.debug("enter into validateSms of SmsAuthServiceImpl");

		ResultVO res = new ResultVO();
		try {
			// Applies the same checks and result codes as validateSms, but reads the bean through
			// getBankSDKSms instead of get.
			SmsCodeBean smsCodeBean = SmsCacheManager.getInstance().getBankSDKSms(mobilePhone);
			if (smsCodeBean != null) {
				if (new Date().after(smsCodeBean.getEndTime())) {
					// 超时
					logger.debug("验证码已过期");
					res.setResultCode(-2);
					res.setResultDesc("验证码已过期");
				} else if (!smsCode.equalsIgnoreCase(smsCodeBean.getCode())) {
					// 验证码错误
					logger.debug("验证码错误");
					res.setResultCode(-3);
					res.setResultDesc("验证码错误");
				} else {
					// 短信验证成功
					logger.debug("验证通过");
					res.setResultCode(1);
					res.setResultDesc("验证通过");
				}
			} else {
				logger.debug("未获取验证码");
				res.setResultCode(-1);
				res.setResultDesc("未获取验证码");
			}
			return res;
		} catch (Exception e) {
			logger.error("DAOException in validateSms of SmsAuthServiceImpl", e);
			throw new ServiceException("DAOException in validateSms of SmsAuthServiceImpl", e);
		}
	}

}
