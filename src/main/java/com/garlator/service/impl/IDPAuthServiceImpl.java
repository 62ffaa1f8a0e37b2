package com.garlator.service.impl;

import com.garlator.common.appletcache.OfflineAuthCacheBean;
import com.garlator.common.appletcache.OfflineBeanCacheManager;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.SimpleUtil;
import com.garlator.entity.idp.factory.foreigncheck.ForeignCheckResponse;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.factory.foreigncheck.impl.ChuRuJingCheckImpl;
import com.garlator.entity.idp.factory.foreigncheck.impl.ForeignersPermitBChecklmpl;
import com.garlator.entity.idp.factory.foreigncheck.impl.GreenCardPepoleFindImpl;
import com.garlator.entity.idp.factory.foreigncheck.impl.GuoBanCheckImpl;
import com.garlator.entity.idp.factory.idcardcheck.IIdCardCheck;
import com.garlator.entity.idp.factory.idcardcheck.IdCardCheckResponse;
import com.garlator.entity.idp.factory.idcardcheck.impl.JunyuCardCheckImple;
import com.garlator.entity.idp.factory.idcardcheck.impl.NanJingIdCardCheckImpl;
import com.garlator.entity.idp.factory.idcardcheck.impl.NciicIdCardCheckImple;
import com.garlator.entity.idp.factory.idcardcheck.impl.YiSuoIdCardCheckImpl;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.factory.idcardphoto.impl.JunyuIdCardImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.JunyuIdCardPhotoImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.LongZeIdCardCheckDImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.LongZeIdCardPhotoImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.NciicIdCardImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.NciicIdCardPhotoImple;
import com.garlator.entity.idp.resources.alipay.AlipayApi;
import com.garlator.entity.idp.resources.alipay.AlipayResponse;
import com.garlator.entity.idp.resources.eid.EidApi;
import com.garlator.entity.idp.resources.eid.EidResponse;
import com.garlator.entity.idp.resources.eshimin.EshiminApi;
import com.garlator.entity.idp.resources.eshimin.EshiminResponse;
import com.garlator.entity.idp.resources.qq.QQApi;
import com.garlator.entity.idp.resources.qq.QQResponse;
import com.garlator.entity.idp.resources.wechat.WechatApi;
import com.garlator.entity.idp.resources.wechat.WechatResponse;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IForeignUserInfoService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.MessageQueueVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoQueueVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 身份核验服务：按应用合约中的身份源顺序（sequences）逐个调用身份源，直到得到确定的结果；
 * 每次调用记身份源日志（IDP_LOG_INFO）。
 * 核验结果 verify：1 一致，2 不一致，3 库中无此人，100 系统异常（不计费、不缓存，换下一个身份源）。
 * 身份证核查、照片查询、港澳台核验由本 issue（13）实现；其余方法由各自的 issue 实现，之前抛 UnsupportedOperationException。
 */
public class IDPAuthServiceImpl implements IIDPAuthService {

	private Logger logger = Logger.getLogger(IDPAuthServiceImpl.class);
	private IIDPLogInfoService iDPLogInfoService;
	private IUserInfoService userInfoService;
	private IAuthLogService authLogService;
	private IForeignUserInfoService foreignUserInfoService;
	private IAppInfoService appInfoService;
	private IUserAuthInfoService userAuthInfoService;

	/**
	 * 身份证核查（姓名+身份证号）
	 * @param authType 来源方式（调用方传1）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param sequences 身份源顺序
	 */
	@Override
	public IDPAuthResultVO idCardAuth(String realName, String idCard, int authType, String appKey, Integer sequence, Integer[] sequences) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; sequences != null && i < sequences.length; i++) {
			IIdCardCheck check = getIdCardCheck(sequences[i]);
			if (check == null) {
				continue;
			}
			logger.info(appKey + ": idcard check by idp " + sequences[i]);
			IdCardCheckResponse response = check.check(realName, idCard);
			insertIdpLog(idCard, realName, 4, sequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, sequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), response.getFaceSource());
			if (result.getVerify() != 100) {
				break;
			}
		}
		findUser(result);
		return result;
	}

	/**
	 * 证照查询：姓名与身份证号一致时返回证件照
	 * @param authType 来源方式（调用方传1）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param sequences 身份源顺序
	 */
	@Override
	public IDPAuthResultVO idCardAuthPhoto(String realName, String idCard, int authType, String appKey, Integer sequence, Integer[] sequences) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; sequences != null && i < sequences.length; i++) {
			IQueryIdPhoto query = getQueryFacePhoto(sequences[i]);
			if (query == null) {
				continue;
			}
			logger.info(appKey + ": idcard photo by idp " + sequences[i]);
			IdPhotoResponse response = query.queryPhoto(realName, idCard, authType, sequence, 5);
			insertIdpLog(idCard, realName, 5, sequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, sequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), response.getFaceSource());
			result.setPhoto(response.getPhoto());
			if (result.getVerify() != 100) {
				break;
			}
		}
		findUser(result);
		return result;
	}

	/**
	 * 港澳台证件核验
	 * @param authType 证件类型（id_type）
	 * @param appKey 国籍/地区（nation）
	 * @param channel 来源方式（调用方传1）
	 * @param Message 内部业务流水
	 * @param sequence 应用ID
	 * @param instanceSequences 身份源顺序
	 */
	@Override
	public IDPAuthResultVO idCardAuthHongMaTai(String realName, String idCard, int authType, String appKey, int channel, String Message, Integer sequence, Integer[] instanceSequences) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			IForeignCheck check = getForeignCheck(instanceSequences[i]);
			if (check == null) {
				continue;
			}
			logger.info(Message + ": hongmatai check by idp " + instanceSequences[i]);
			ForeignCheckResponse response = check.check(realName, idCard, String.valueOf(authType), appKey);
			insertIdpLog(idCard, realName, 44, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), Message, response.getResultDesc(), sequence);
			fill(result, instanceSequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), 0);
			if (result.getVerify() != 100) {
				break;
			}
		}
		return result;
	}

	/**
	 * 身份核查源，编号同 IDPFactory.getIdCardCheck（30 龙泽待 issue 14 的 SuanHuaApi）。
	 * IDPFactory 还引用手机、银行卡、外国人证件、视频等身份源（issue 14、15、17），能编译之前在此选择，之后改用 IDPFactory。
	 */
	private IIdCardCheck getIdCardCheck(int sourceType) {
		if (sourceType == 7) {// 聚源
			return new JunyuCardCheckImple();
		} else if (sourceType == 33) {// 公安网
			return new NciicIdCardCheckImple();
		}
		return null;
	}

	/**
	 * 照片查询源，编号同 IDPFactory.getQueryFacePhoto（见 getIdCardCheck 的说明；1、24 人口库待其通信证书，30 龙泽待 SuanHuaApi）
	 */
	private IQueryIdPhoto getQueryFacePhoto(int sourceType) {
		if (sourceType == 2) {// 公安部
			return new NciicIdCardPhotoImple();
		} else if (sourceType == 6) {// 聚源
			return new JunyuIdCardPhotoImple();
		} else if (sourceType == 23) {// 龙泽
			return new LongZeIdCardPhotoImple();
		} else if (sourceType == 37) {// 龙泽
			return new LongZeIdCardCheckDImple();
		} else if (sourceType == 33) {// 公安网
			return new NciicIdCardImple();
		} else if (sourceType == 7) {// 聚源
			return new JunyuIdCardImple();
		} else if (sourceType == 41) {// 南京
			return new NanJingIdCardCheckImpl();
		} else if (sourceType == 42) {// 易索
			return new YiSuoIdCardCheckImpl();
		}
		return null;
	}

	/**
	 * 外国人及港澳台证件核验源，编号同 IDPFactory.getForeignCheck（见 getIdCardCheck 的说明）
	 */
	private IForeignCheck getForeignCheck(int sourceType) {
		if (sourceType == 46) {// 出入境
			return new ChuRuJingCheckImpl();
		} else if (sourceType == 47) {// 国办
			return new GuoBanCheckImpl();
		} else if (sourceType == 70) {// 外国人许可B证
			return new ForeignersPermitBChecklmpl();
		} else if (sourceType == 71) {// 绿卡人员查找
			return new GreenCardPepoleFindImpl();
		}
		return null;
	}

	private IDPAuthResultVO newResult(String realName, String idCard) {
		IDPAuthResultVO result = new IDPAuthResultVO();
		result.setUserName(realName);
		result.setIdNo(idCard);
		result.setVerify(100);
		result.setResult(-1);
		result.setDesc("无可用的身份源");
		return result;
	}

	/**
	 * 身份源结果码转为核验结果：0 一致；各身份源的不一致、无此人代码；其余（调用失败等）为系统异常
	 */
	private void fill(IDPAuthResultVO result, int idpType, int resultCode, String desc, int dataSource, int faceSource) {
		result.setIdpType(idpType);
		result.setResult(resultCode);
		result.setDesc(desc);
		result.setDataSource(dataSource);
		result.setFaceSource(faceSource);
		if (resultCode == 0) {
			result.setVerify(1);
		} else if (resultCode == -301 || resultCode == -502 || resultCode == 2 || resultCode == -1401 || resultCode == -1508
				|| resultCode == 1701) {// 不一致：公安部、骏誉、龙泽、南京、易所、国办
			result.setVerify(2);
		} else if (resultCode == -305 || resultCode == -503 || resultCode == -1 || resultCode == -1402 || resultCode == -1513) {// 库中无此人
			result.setVerify(3);
		} else {
			result.setVerify(100);
		}
	}

	/**
	 * 一致时取已入库用户的ID
	 */
	private void findUser(IDPAuthResultVO result) {
		if (result.getVerify() != 1) {
			return;
		}
		try {
			UserInfoVO user = userInfoService.findByPaperNoJdbc(1, result.getIdNo(), result.getUserName());
			if (user != null) {
				result.setUserId(user.getUserId());
			}
		} catch (ServiceException e) {
			logger.error("find user failed", e);
		}
	}

	/**
	 * 记录身份源日志，请求与响应写入认证日志目录下的文件（同 FaceAuthServiceImpl）
	 */
	private void insertIdpLog(String idNo, String userName, int authType, int idpType, int resultCode, String request,
			String response, String ownBizSn, String IdpReturnDesc, Integer appId) {
		IDPLogInfoVO idpLogInfoVO = new IDPLogInfoVO();
		try {
			idpLogInfoVO.setIdNO(idNo);
			idpLogInfoVO.setUserName(userName);
			idpLogInfoVO.setAuthType(authType);
			if (resultCode == 0) {
				idpLogInfoVO.setRet(1);
			} else {
				idpLogInfoVO.setRet(2);
			}
			idpLogInfoVO.setIdpReturnCode(resultCode + "");
			idpLogInfoVO.setIdpReturnDesc(IdpReturnDesc);
			AppInfoVO appInfoVO = new AppInfoVO();
			appInfoVO.setAppId(appId);
			idpLogInfoVO.setAppInfoVO(appInfoVO);
			idpLogInfoVO.setIdpType(idpType);
			idpLogInfoVO.setInsertTime(new Date());
			try {
				String authLogFilePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
				String[] arg = authLogFilePath.split(",");
				String fileUrl = SimpleUtil.fileUrl(arg[0], "idploginfo", idNo, Integer.valueOf(arg[1]));
				String data = (request == null ? "" : request) + "########" + (response == null ? "" : response);
				String logFile = fileUrl + "/" + idpLogInfoVO.getInsertTime().getTime() + "_" + "request_response" + ".txt";
				if (!isWithinFolder(arg[0], logFile)) {
					throw new IOException("log file path outside of log folder: " + logFile);
				}
				FileUtil.writeFile(logFile, data.getBytes("UTF-8"));
				idpLogInfoVO.setSavePath(fileUrl.replace(arg[0], ""));
			} catch (Exception e) {
				logger.error("写入文件失败：", e);
			}
			idpLogInfoVO.setOwnBizSn(ownBizSn);
			iDPLogInfoService.add(idpLogInfoVO);
		} catch (ServiceException e) {
			logger.error("ownBizSn :" + ownBizSn);
			logger.error("认证源日志记录失败：", e);
		}
	}

	private boolean isWithinFolder(String baseFolder, String path) throws IOException {
		String base = new File(baseFolder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	public void setiDPLogInfoService(IIDPLogInfoService iDPLogInfoService) {
		this.iDPLogInfoService = iDPLogInfoService;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	/**
	 * 由 issue 14 实现
	 */
	@Override
	public IDPAuthResultVO mobileAuth(String realName, String idCard, String mobile, int appId, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel) throws ServiceException {
		throw new UnsupportedOperationException("mobileAuth: brought by issue 14");
	}

	/**
	 * 由 issue 14 实现
	 */
	@Override
	public IDPAuthResultVO civilAuth(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel) throws ServiceException {
		throw new UnsupportedOperationException("civilAuth: brought by issue 14");
	}

	/**
	 * 由 issue 14 实现
	 */
	@Override
	public IDPAuthResultVO bankAuth(String idCode, String name, String bankId, String message, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel, Integer appId) throws ServiceException {
		throw new UnsupportedOperationException("bankAuth: brought by issue 14");
	}

	/**
	 * eID实名认证（eidlink SDK）：eID 证书与其签名对应姓名与身份证号时一致，用户入库
	 * @param socialSecurityId 证书颁发者（eid_issuer）
	 * @param message 颁发者序列号（eid_issuer_sn）
	 * @param appId 证书序列号（eid_sn）
	 * @param token 待签原文（data_to_sign）
	 * @param extra 签名值（eid_sign）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO eidAuth(String realName, String idCard, String socialSecurityId, String message, String appId, String token, String extra, int authType, String appKey, Integer sequence) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		EidResponse response = new EidApi().eidAuth(realName, idCard, socialSecurityId, message, appId, token, extra);
		insertIdpLog(idCard, realName, 2, 4, response.getResultCode(), response.getRequestData(), response.getResponseData(),
				appKey, response.getResultDesc(), sequence);
		result.setIdpType(4);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == 0) {
			result.setVerify(1);
			result.setUserId(saveUser(realName, idCard, null, sequence));
		} else if (response.getResultCode() == -533) {// 认证错误
			result.setVerify(2);
		}
		return result;
	}

	/**
	 * 支付宝认证：以授权 code 取支付宝用户的实名信息，已实名（is_certified T）为一致，用户入库并绑定支付宝用户ID
	 * （认证方式8）；未实名为库中无此人
	 * @param realName 授权 code
	 * @param idCard 客户端类型
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO alipayAuth(String realName, String idCard, int authType, String appKey, Integer sequence, String token) throws ServiceException {
		AlipayResponse response = new AlipayApi().alipayAuth(realName);
		IDPAuthResultVO result = newResult(response.getUserName() == null ? "" : response.getUserName(), response.getCertNo() == null ? "" : response.getCertNo());
		insertIdpLog(result.getIdNo(), result.getUserName(), 8, AlipayApi.TYPE_WEB, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), appKey, response.getResultDesc(), sequence);
		result.setIdpType(AlipayApi.TYPE_WEB);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == 0 && "T".equals(response.getIsCertified()) && !"".equals(result.getIdNo())) {
			result.setVerify(1);
			result.setUnionid(response.getUserId());
			result.setUserId(saveUser(response.getUserName(), response.getCertNo(), null, sequence));
			bind(result.getUserId(), 8, response.getUserId(), idCard);
		} else if (response.getResultCode() == 0) {
			result.setVerify(3);
			result.setResult(-1);
			result.setDesc("支付宝账号未实名认证");
		}
		return result;
	}

	/**
	 * 绑定第三方账号（USER_AUTH_INFO，状态2），已绑定时不重复
	 */
	private void bind(int userId, int authType, String account, String clientType) throws ServiceException {
		if (userId <= 0 || userAuthInfoService.findByAuthValueJdbc(userId, account, authType, 0) != null) {
			return;
		}
		UserAuthInfoVO authInfo = new UserAuthInfoVO();
		UserInfoVO user = new UserInfoVO();
		user.setUserId(userId);
		authInfo.setUserInfoVO(user);
		authInfo.setAuthType(authType);
		authInfo.setAuthValue(account);
		authInfo.setAuthStatus(2);
		authInfo.setClientType(clientType);
		authInfo.setAuthTime(new Date());
		authInfo.setInsertTime(new Date());
		userAuthInfoService.addUserAuthInfoJdbc(authInfo);
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO realnameAuth(String realName, String idCard, int authType, String aiuappKey, Integer sequence, Integer[] instanceSequence) throws ServiceException {
		throw new UnsupportedOperationException("realnameAuth: brought by issue 15");
	}

	/**
	 * 微信绑定：姓名与身份证号核查一致后，以授权 code 取微信 unionid 并绑定到该用户（认证方式11）
	 * @param message 人脸照片
	 * @param openId 客户端类型（2 APP，其余网页）
	 * @param token 授权 code
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param sequences 身份核查的身份源顺序
	 */
	@Override
	public IDPAuthResultVO wechatBind(String realName, String idCard, String message, String openId, String token, int authType, String appKey, Integer sequence, Integer[] sequences) throws ServiceException {
		IDPAuthResultVO result = idCardAuth(realName, idCard, authType, appKey, sequence, sequences);
		if (result.getVerify() != 1) {
			return result;
		}
		int idpType = "2".equals(openId) ? WechatApi.TYPE_APP : WechatApi.TYPE_WEB;
		WechatResponse response = new WechatApi(idpType, null).wechatAuth(token);
		insertIdpLog(idCard, realName, 11, idpType, response.getResultCode(), response.getRequestData(), response.getResponseData(),
				appKey, response.getResultDesc(), sequence);
		if (response.getResultCode() != 0) {
			result.setVerify(100);
			result.setResult(response.getResultCode());
			result.setDesc(response.getResultDesc());
			return result;
		}
		result.setUnionid(response.getUnionid());
		result.setUserId(saveUser(realName, idCard, null, sequence));
		bind(result.getUserId(), 11, response.getUnionid(), openId);
		return result;
	}

	/**
	 * 微信认证：以授权 code 向微信取 unionid，unionid 已绑定（USER_AUTH_INFO 认证方式11）实名用户时一致
	 * @param realName 授权 code
	 * @param idCard 客户端类型（2 APP，其余网页）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO wechatAuth(String realName, String idCard, int authType, String appKey, Integer sequence) throws ServiceException {
		IDPAuthResultVO result = newResult("", "");
		int idpType = "2".equals(idCard) ? WechatApi.TYPE_APP : WechatApi.TYPE_WEB;
		WechatResponse response = new WechatApi(idpType, null).wechatAuth(realName);
		insertIdpLog("", "", 11, idpType, response.getResultCode(), response.getRequestData(), response.getResponseData(),
				appKey, response.getResultDesc(), sequence);
		result.setIdpType(idpType);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == 0) {
			result.setUnionid(response.getUnionid());
			boundUser(result, response.getUnionid(), 11, "微信账号未绑定实名用户");
		}
		return result;
	}

	/**
	 * 第三方账号绑定的实名用户：有则一致（1）并带出用户，否则库中无此人（3）
	 */
	private void boundUser(IDPAuthResultVO result, String account, int authType, String unboundDesc) throws ServiceException {
		UserAuthInfoVO bound = userAuthInfoService.findByAuthValueJdbc(0, account, authType, 0);
		UserInfoVO user = bound == null || bound.getUserInfoVO() == null ? null : userInfoService.queryById(bound.getUserInfoVO().getUserId());
		if (user == null) {
			result.setVerify(3);
			result.setResult(-1);
			result.setDesc(unboundDesc);
			return;
		}
		result.setVerify(1);
		result.setUserId(user.getUserId());
		result.setUserName(user.getUserName());
		result.setIdNo(user.getPaperNo());
	}

	/**
	 * 身份源返回的实名信息对应的用户，库中没有时入库
	 */
	private int saveUser(String realName, String idCard, String mobile, Integer appId) throws ServiceException {
		UserInfoVO user = userInfoService.findByPaperNoJdbc(1, idCard, realName);
		if (user == null) {
			user = new UserInfoVO();
			user.setUserName(realName);
			user.setPaperType(1);
			user.setPaperNo(idCard);
			user.setMobilephone(mobile);
			user.setStatus(1);
			user.setSourceApp(appId);
			user.setInsertTime(new Date());
			userInfoService.addUserInfoJdbc(user);
			user = userInfoService.findByPaperNoJdbc(1, idCard, realName);
		}
		return user == null ? 0 : user.getUserId();
	}

	public void setUserAuthInfoService(IUserAuthInfoService userAuthInfoService) {
		this.userAuthInfoService = userAuthInfoService;
	}

	/**
	 * 微信认证（只取标识）：以授权 code 取微信 unionid，取到即成功（verify 1，unionid 带回），不查绑定
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param token 授权 code
	 */
	@Override
	public IDPAuthResultVO wechatAuthOnlyID(String realName, String idCard, int authType, String appKey, Integer sequence, String token) throws ServiceException {
		IDPAuthResultVO result = newResult(realName == null ? "" : realName, idCard == null ? "" : idCard);
		WechatResponse response = new WechatApi(WechatApi.TYPE_WEB, null).wechatAuth(token);
		insertIdpLog(result.getIdNo(), result.getUserName(), 11, WechatApi.TYPE_WEB, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), appKey, response.getResultDesc(), sequence);
		result.setIdpType(WechatApi.TYPE_WEB);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == 0) {
			result.setVerify(1);
			result.setUnionid(response.getUnionid());
		}
		return result;
	}

	/**
	 * QQ登录：以 access token 取 openid，openid 已绑定（USER_AUTH_INFO，认证方式记为身份源28）实名用户时一致
	 * @param appkey 内部业务流水
	 * @param Token QQ access token
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO qqLogin(String realName, String idCard, String appkey, int authType, String Token, Integer sequence) throws ServiceException {
		IDPAuthResultVO result = newResult(realName == null ? "" : realName, idCard == null ? "" : idCard);
		QQResponse response = new QQApi(QQApi.TYPE_WEB).qqAuth(Token, null);
		insertIdpLog(result.getIdNo(), result.getUserName(), QQApi.TYPE_WEB, QQApi.TYPE_WEB, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), appkey, response.getResultDesc(), sequence);
		result.setIdpType(QQApi.TYPE_WEB);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == 0) {
			result.setUnionid(response.getUnionid());
			boundUser(result, response.getUnionid(), QQApi.TYPE_WEB, "QQ账号未绑定实名用户");
		}
		return result;
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceAuth(String realName, String idCard, String message, String extra, int authType, String appKey, Integer sequence, Integer[] instanceSequences, String platform, int level) throws ServiceException {
		throw new UnsupportedOperationException("faceAuth: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceFirstStepAuth(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences) throws ServiceException {
		throw new UnsupportedOperationException("faceFirstStepAuth: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceSecStepAuth(String realName, String idCard, String message, String extra, int authType, String appKey, int level, String platform, Integer status, Integer[] instanceSequences) throws ServiceException {
		throw new UnsupportedOperationException("faceSecStepAuth: brought by issue 15");
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO youtuAuth(String realName, String idCard, int authType, String appKey, Integer sequence, String platform, Integer status, Integer level, String message) throws ServiceException {
		throw new UnsupportedOperationException("youtuAuth: brought by issue 16");
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO youtuCompare(String realName, String idCard, String message, String extra, String appId, String token, int authType, String appKey, Integer sequence, Integer[] instanceSequences) throws ServiceException {
		throw new UnsupportedOperationException("youtuCompare: brought by issue 16");
	}

	/**
	 * e身份（网页）认证：以授权 code 向e身份取实名信息，取到即一致，用户入库
	 * @param realName 授权 code
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO eshiminAuth(String realName, String idCard, int authType, String appKey, Integer sequence) throws ServiceException {
		return eshimin(new EshiminApi(EshiminApi.TYPE_WEB).eshiminAuth(realName), EshiminApi.TYPE_WEB, appKey, sequence);
	}

	/**
	 * e身份（APP）认证：以e身份账号与其 token 向e身份取实名信息，取到即一致，用户入库
	 * @param realName e身份账号
	 * @param idCard e身份 token
	 * @param token 客户端类型
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO eshiminAuth4App(String realName, String idCard, String token, int authType, String appKey, Integer sequence) throws ServiceException {
		return eshimin(new EshiminApi(EshiminApi.TYPE_APP).eshiminAuth(realName, idCard), EshiminApi.TYPE_APP, appKey, sequence);
	}

	/**
	 * e身份的结果：成功时为一致并入库用户，接口失败（-950，含账号与 token 不符）为不一致
	 */
	private IDPAuthResultVO eshimin(EshiminResponse response, int idpType, String appKey, Integer sequence) throws ServiceException {
		IDPAuthResultVO result = newResult(response.getName() == null ? "" : response.getName(), response.getIdCard() == null ? "" : response.getIdCard());
		insertIdpLog(result.getIdNo(), result.getUserName(), 15, idpType, response.getResultCode(),
				response.getRequestData(), response.getResponseData(), appKey, response.getResultDesc(), sequence);
		result.setIdpType(idpType);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == 0) {
			result.setVerify(1);
			result.setUserId(saveUser(response.getName(), response.getIdCard(), response.getMobile(), sequence));
		} else {
			result.setVerify(2);
		}
		return result;
	}

	/**
	 * 线下e身份认证（身份源20）：以e身份账号（MID）与 token 取实名信息，与所给姓名、身份证号相同时一致，否则不一致
	 * @param appkey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO eshiminOfflineAuth(String realName, String idCard, String MID, String message, String token, int authType, String appkey, Integer sequence) throws ServiceException {
		IDPAuthResultVO result = eshimin(new EshiminApi(20).eshiminAuth(MID, token), 20, appkey, sequence);
		if (result.getVerify() == 1 && !(result.getUserName().equals(realName) && result.getIdNo().equalsIgnoreCase(idCard))) {
			result.setVerify(2);
			result.setResult(-1);
			result.setDesc("e身份实名信息与所给姓名、身份证号不一致");
		}
		return result;
	}

	/**
	 * 由 issue 18 实现
	 */
	@Override
	public IDPAuthResultVO compare2Photo(String realName, String idCard, String message, String extra, String token, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException {
		throw new UnsupportedOperationException("compare2Photo: brought by issue 18");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO compare2IdCardPhoto(String realName, String idCard, String message, String extra, int authType, String appKey, Integer sequence, int type, OfflineAuthCacheBean offlineAuthCacheBean, Integer[] instanceSequences) throws ServiceException {
		throw new UnsupportedOperationException("compare2IdCardPhoto: brought by issue 15");
	}

	/**
	 * 由 issue 18 实现
	 */
	@Override
	public IDPAuthResultVO twoPhotoAuth(String realName, String idCard, String extra, String message, String appKey, int authType, String AppId, Integer sequence, Integer[] images, int level) throws ServiceException {
		throw new UnsupportedOperationException("twoPhotoAuth: brought by issue 18");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceAuth(String realName, String idCard, String mobile, String message, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException {
		throw new UnsupportedOperationException("faceAuth: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceAuthNoQueryPhoto(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException {
		throw new UnsupportedOperationException("faceAuthNoQueryPhoto: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO comparePhotoByAsyn(MessageQueueVO param) throws ServiceException {
		throw new UnsupportedOperationException("comparePhotoByAsyn: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceAuthForeign(String data, String message, String token, int authType, String appKey, Integer sequence, Integer[] images, int level, Integer status) throws ServiceException {
		throw new UnsupportedOperationException("faceAuthForeign: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO getIDPhotoInfoByOCR(byte[] data, int type, String extra, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		throw new UnsupportedOperationException("getIDPhotoInfoByOCR: brought by issue 15");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceAuthByVideoComplete(String name, String idCard, String mobile, byte[] video, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		throw new UnsupportedOperationException("faceAuthByVideoComplete: brought by issue 15");
	}

	/**
	 * 外国人证件核验（第一步）：向身份源提交核验，一致（1）时 unionid 为身份源的查询ID，之后由
	 * ForeignCheckCacheManager 以 pollForeignCheck 轮询结果
	 * @param extra 证件类型（id_type）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param level 认证方式（43）
	 */
	@Override
	public IDPAuthResultVO foreignCheckAuth(String name, String idCard, String extra, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			IForeignCheck check = getForeignCheck(instanceSequences[i]);
			ForeignCheckResponse response = check == null ? null : check.check(name, idCard, extra);
			if (response == null) {
				continue;
			}
			logger.info(appKey + ": foreign check by idp " + instanceSequences[i]);
			insertIdpLog(idCard, name, level, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fillForeign(result, instanceSequences[i], response);
			if (result.getVerify() != 100) {
				break;
			}
		}
		return result;
	}

	/**
	 * 外国人证件核验结果：0 一致（查询ID记入 unionid）；-1608 尚无结果（15）；-1603 查无此人；
	 * -1604 人证不一致、-1605 证件格式错误、-1606 证件失效为不一致；其余为系统异常
	 */
	private void fillForeign(IDPAuthResultVO result, int idpType, ForeignCheckResponse response) {
		int code = response.getResultCode();
		result.setIdpType(idpType);
		result.setResult(code);
		result.setDesc(response.getResultDesc());
		result.setDataSource(response.getResultSource());
		if (code == 0) {
			result.setVerify(1);
			result.setUnionid(response.getQueryId());
		} else if (code == -1608) {
			result.setVerify(15);
		} else if (code == -1603) {
			result.setVerify(3);
		} else if (code == -1604 || code == -1605 || code == -1606) {
			result.setVerify(2);
		} else {
			result.setVerify(100);
		}
	}

	/**
	 * 外国人证件核验（轮询）：按查询ID向身份源取结果，尚无结果时 verify 为 15；一致时入库外国人用户
	 * @param extra 证件类型（id_type）
	 * @param message 身份源查询ID
	 * @param authType 已查询次数
	 * @param pollCount 查询次数上限
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param level 认证方式（43）
	 */
	@Override
	public IDPAuthResultVO pollForeignCheck(String name, String idCard, String extra, String message, int authType, int pollCount, int pollTime, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			IForeignCheck check = getForeignCheck(instanceSequences[i]);
			ForeignCheckResponse response = check == null ? null : check.queryCheckResult(message, authType, pollCount);
			if (response == null) {
				continue;
			}
			logger.info(appKey + ": foreign check poll " + authType + " by idp " + instanceSequences[i]);
			insertIdpLog(idCard, name, level, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fillForeign(result, instanceSequences[i], response);
			if (result.getVerify() == 1) {
				result.setUserId(saveForeignUser(name, idCard, extra, response, sequence));
			}
			if (result.getVerify() != 100) {
				break;
			}
		}
		return result;
	}

	/**
	 * 核验一致的外国人入库（已有则取其ID），机构与来源为调用的应用；证件类型同认证日志：1→2，2→3，3→4，其余为1
	 */
	private int saveForeignUser(String name, String idCard, String idType, ForeignCheckResponse response, Integer appId) throws ServiceException {
		int paperType = "1".equals(idType) ? 2 : "2".equals(idType) ? 3 : "3".equals(idType) ? 4 : 1;
		ForeignUserInfoVO user = foreignUserInfoService.findByPaperNoJdbc(paperType, idCard, name);
		if (user == null) {
			user = new ForeignUserInfoVO();
			user.setUserName(name);
			user.setPaperType(paperType);
			user.setPaperNo(idCard);
			user.setStatus(1);
			user.setInsertTime(new Date());
			user.setBeforeDate(response.getBeforeDate());
			user.setAfterDate(response.getAfterDate());
			user.setCardValidity(response.getCardValidity());
			user.setNation(response.getNation());
			user.setSourceApp(appId);
			user.setOrganizationInfoVO(appInfoService.findById(appId).getOrganizationInfoVO());
			foreignUserInfoService.addUserInfoJdbc(user);
			user = foreignUserInfoService.findByPaperNoJdbc(paperType, idCard, name);
		}
		return user == null || user.getForeignUserId() == null ? 0 : user.getForeignUserId();
	}

	public void setForeignUserInfoService(IForeignUserInfoService foreignUserInfoService) {
		this.foreignUserInfoService = foreignUserInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO faceAppletAuth(String realName, String idCard, String mobile, String aiuuid, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		throw new UnsupportedOperationException("faceAppletAuth: brought by issue 15");
	}

	/**
	 * 由 issue 14 实现
	 */
	@Override
	public IDPAuthResultVO bankAppletAuth(String idCard, String name, int authType, String appKey, String message, int channel, String extra, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		throw new UnsupportedOperationException("bankAppletAuth: brought by issue 14");
	}

	/**
	 * 异步入库用户（userinfoqueue 的消息，UserInfoQueueVO 的 JSON）：库中没有该证件号与姓名的用户时新增
	 */
	@Override
	public IDPAuthResultVO asynUpdateUserInfo(String userId) throws ServiceException {
		UserInfoQueueVO queueVO = (UserInfoQueueVO) JSONObject.toBean(JSONObject.fromObject(userId), UserInfoQueueVO.class);
		int paperType = queueVO.getPaperType() == null ? 1 : queueVO.getPaperType();
		IDPAuthResultVO result = newResult(queueVO.getUserName(), queueVO.getPaperNo());
		UserInfoVO user = userInfoService.findByPaperNoJdbc(paperType, queueVO.getPaperNo(), queueVO.getUserName());
		if (user == null) {
			user = new UserInfoVO();
			user.setUserName(queueVO.getUserName());
			user.setPaperType(paperType);
			user.setPaperNo(queueVO.getPaperNo());
			user.setMobilephone(queueVO.getMobileNum());
			user.setStatus(1);
			user.setSourceApp(queueVO.getSourceApp());
			user.setSourceInterface(queueVO.getSourceInterface());
			user.setSourceWay(queueVO.getSourceWay());
			user.setInsertTime(new Date());
			userInfoService.addUserInfoJdbc(user);
			user = userInfoService.findByPaperNoJdbc(paperType, queueVO.getPaperNo(), queueVO.getUserName());
		}
		if (user != null) {
			result.setUserId(user.getUserId());
			result.setVerify(1);
			result.setResult(0);
			result.setDesc("用户已入库");
		}
		return result;
	}

	/**
	 * 查询线下认证用户：离线认证应用（CONFIG 904）以离线认证方式（CONFIG 905）认证成功过的同名同证件号用户为一致，
	 * 否则为库中无此人
	 * @param aiuAppKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO qryUserIsOfflineAuth(String realName, String idCard, int level, int authType, String aiuAppKey, Integer sequence, Integer[] images, int appId) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		result.setVerify(3);
		result.setResult(-1);
		result.setDesc("未查询到线下认证记录");
		OfflineAuthCacheBean offline = OfflineBeanCacheManager.getInstance().getAppletBeanFromCache();
		if (offline.getAppIdMap() == null || offline.getAppIdMap().isEmpty() || offline.getAuthTypes() == null) {
			return result;
		}
		AuthLogQryVO qryVO = new AuthLogQryVO();
		qryVO.setPaperNo(idCard);
		qryVO.setResult(1);
		List<Integer> appIds = new ArrayList<Integer>();
		for (String id : offline.getAppIdMap().keySet()) {
			appIds.add(Integer.valueOf(id));
		}
		qryVO.setAppIds(appIds);
		logger.info(aiuAppKey + ": query offline auth of app " + sequence);
		Map map = authLogService.queryAuthLog(qryVO);
		List<AuthLogVO> logs = map == null ? null : (List<AuthLogVO>) map.get("list");
		for (int i = 0; logs != null && i < logs.size(); i++) {
			AuthLogVO log = logs.get(i);
			if (realName.equals(log.getUserName()) && offline.getAuthTypes().containsKey(String.valueOf(log.getAuthType()))) {
				result.setVerify(1);
				result.setResult(0);
				result.setDesc("已线下认证");
				if (log.getUserInfoVO() != null && log.getUserInfoVO().getUserId() != null) {
					result.setUserId(log.getUserInfoVO().getUserId());
				} else {
					findUser(result);
				}
				break;
			}
		}
		return result;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO wechatDetectAuth(String name, String idCard, Integer message, Integer wechatAccount, int code, String aiuuid, String openId, String verifyOpenId, Integer[] images) throws ServiceException {
		throw new UnsupportedOperationException("wechatDetectAuth: brought by issue 16");
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO wechatGetDetectInfo(String testNo, Integer message, Integer wechatAccount, int code, String picUrl, Integer identityType, String identityNum, Integer identity, String token, String openId) throws ServiceException {
		throw new UnsupportedOperationException("wechatGetDetectInfo: brought by issue 16");
	}

	/**
	 * 由 issue 15 实现
	 */
	@Override
	public IDPAuthResultVO pictureCompression(String token, String picUrl, String name) throws ServiceException {
		throw new UnsupportedOperationException("pictureCompression: brought by issue 15");
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO getFaceId(String message, String token, Integer identityType, Integer status, String resultUrl, int devFeatures, Integer[] images) throws ServiceException {
		throw new UnsupportedOperationException("getFaceId: brought by issue 16");
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO getAuthInfo(String message, String token, String platform, String resultUrl, Integer within5Minute, Integer status, String resultFeatures, Integer devFeatures, int videoStatus, String videoUrl) throws ServiceException {
		throw new UnsupportedOperationException("getAuthInfo: brought by issue 16");
	}

	/**
	 * 由 issue 16 实现
	 */
	@Override
	public IDPAuthResultVO antiFakesVideo(String message, String magic_params, String waterMark, Integer userId, Integer status, int appId, String headPortrait) throws ServiceException {
		throw new UnsupportedOperationException("antiFakesVideo: brought by issue 16");
	}
}
