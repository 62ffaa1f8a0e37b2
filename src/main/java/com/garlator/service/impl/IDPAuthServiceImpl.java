/*
 * Runs identity checks against external identity sources and normalises every outcome into an
 * IDPAuthResultVO. The sequenced methods start from newResult (verify 100, no source), try the
 * sources in the given order, log each call through insertIdpLog, map its code with fill (plus
 * fillMobileBank or fillForeign where needed) and stop at the first source whose verify is no
 * longer 100. Face checks share compareFace, faceProxy, comparePhotos and similar, which apply the
 * configured similarity threshold. Successful checks then look up or create the user (findUser,
 * saveUser, saveForeignUser) and, for third-party accounts, write or resolve USER_AUTH_INFO
 * bindings.
 */
package com.garlator.service.impl;

import com.garlator.common.appletcache.OfflineAuthCacheBean;
import com.garlator.common.appletcache.OfflineBeanCacheManager;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.SimpleUtil;
import com.garlator.entity.idp.factory.IDPFactory;
import com.garlator.entity.idp.factory.bankcard.BankAuthResponse;
import com.garlator.entity.idp.factory.bankcard.IBankCardAuth;
import com.garlator.entity.idp.factory.foreigncheck.ForeignCheckResponse;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.factory.idcardcheck.IIdCardCheck;
import com.garlator.entity.idp.factory.idcardcheck.IdCardCheckResponse;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.entity.face.junyu.IVideoParseInterface;
import com.garlator.entity.face.junyu.VideoParseResponse;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.IdCardCompareResponse;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idphotoocr.IDPhotoOCRResponse;
import com.garlator.entity.idp.factory.idphotoocr.IIDPhotoOCR;
import com.garlator.entity.idp.factory.idcardphoto.IdPhotoResponse;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.MobileAuthResponse;
import com.garlator.entity.face.youtu.YoutuCompareEntity;
import com.garlator.entity.face.youtu.YoutuCompareResponse;
import com.garlator.entity.idp.resources.youtu.YoutuEntity;
import com.garlator.entity.idp.resources.youtu.YoutuResponse;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuAntiFakeApi;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuAntiFakeResponse;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuH5CommonApi;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuH5Response;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuNewSDKParam;
import com.garlator.entity.idp.resources.youtu.newapi.YoutuSDKCommonApi;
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
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.service.interfaces.IForeignUserInfoService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.MessageQueueVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoQueueVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 身份核验服务：按应用合约中的身份源顺序（sequences）逐个调用身份源，直到得到确定的结果；
 * 每次调用记身份源日志（IDP_LOG_INFO）。
 * 核验结果 verify：1 一致，2 不一致，3 库中无此人，100 系统异常（不计费、不缓存，换下一个身份源）。
 */
public class IDPAuthServiceImpl implements IIDPAuthService {

	private Logger logger = Logger.getLogger(IDPAuthServiceImpl.class);
	/**
	 * Each injected service must be set before the methods that use it; appInfoService, for
	 * instance, is needed only when a new user is created.
	 */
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
		// Starts as verify 100, result -1 and the no-source message, which is what the caller gets
		// when no type in sequences has an ID-card checker.
		IDPAuthResultVO result = newResult(realName, idCard);
		// A null sequences array is treated as empty.
		for (int i = 0; sequences != null && i < sequences.length; i++) {
			IIdCardCheck check = IDPFactory.getIdCardCheck(sequences[i]);
			// Types that are not ID-card checkers are skipped without a log row.
			if (check == null) {
				continue;
			}
			logger.info(appKey + ": idcard check by idp " + sequences[i]);
			IdCardCheckResponse response = check.check(realName, idCard);
			// Every call is logged before its code is interpreted, including failures after which
			// the next source is tried.
			insertIdpLog(idCard, realName, DictionaryConstant.AUTH_TYPE_REALNAME, sequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, sequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), response.getFaceSource());
			// Only system error (100) continues; match, mismatch and not-found all end the loop,
			// e.g. with two sources, a mismatch from the first means the second is never called.
			if (result.getVerify() != 100) {
				break;
			}
		}
		// findUser adds the user id only when verify is 1.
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
			IQueryIdPhoto query = IDPFactory.getQueryFacePhoto(sequences[i]);
			if (query == null) {
				continue;
			}
			logger.info(appKey + ": idcard photo by idp " + sequences[i]);
			// authType and sequence are passed through to the query along with the constant 5.
			IdPhotoResponse response = query.queryPhoto(realName, idCard, authType, sequence, 5);
			insertIdpLog(idCard, realName, DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, sequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, sequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), response.getFaceSource());
			// The photo is overwritten by each source tried, so after the loop it belongs to the
			// last source called and may be null.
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
			IForeignCheck check = IDPFactory.getForeignCheck(instanceSequences[i]);
			if (check == null) {
				continue;
			}
			logger.info(Message + ": hongmatai check by idp " + instanceSequences[i]);
			// authType goes to the source as its decimal string, e.g. 1 becomes "1".
			ForeignCheckResponse response = check.check(realName, idCard, String.valueOf(authType), appKey);
			insertIdpLog(idCard, realName, DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), Message, response.getResultDesc(), sequence);
			// Face source is fixed at 0 for these cards.
			fill(result, instanceSequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), 0);
			if (result.getVerify() != 100) {
				break;
			}
		}
		// No findUser runs here, so userId is never filled for these cards.
		return result;
	}



	private IDPAuthResultVO newResult(String realName, String idCard) {
		IDPAuthResultVO result = new IDPAuthResultVO();
		result.setUserName(realName);
		result.setIdNo(idCard);
		// Verify 100 with result -1 is the default that every method falls back to when no source
		// answers; callers test verify != 100 to decide whether to stop.
		result.setVerify(100);
		result.setResult(-1);
		result.setDesc("无可用的身份源");
		return result;
	}

	/**
	 * 身份源结果码转为核验结果：0 一致；各身份源的不一致、无此人代码；其余（调用失败等）为系统异常
	 */
	private void fill(IDPAuthResultVO result, int idpType, int resultCode, String desc, int dataSource, int faceSource) {
		// All descriptive fields are overwritten on each call, so the result reflects the most
		// recent source.
		result.setIdpType(idpType);
		result.setResult(resultCode);
		result.setDesc(desc);
		result.setDataSource(dataSource);
		result.setFaceSource(faceSource);
		// Codes are tested in order: success, then the mismatch list, then the not-found list;
		// e.g. -301 gives 2, -305 gives 3, and a code in neither list gives 100, which lets the
		// caller try the next source.
		if (resultCode == AuthErrorCode.success) {
			result.setVerify(1);
		} else if (resultCode == -301 || resultCode == AuthErrorCode.junyu_query_not_match_error || resultCode == AuthErrorCode.longze_not_equal || resultCode == -1401 || resultCode == AuthErrorCode.yisuo_check_name_idno_not_equal_0202007
				|| resultCode == AuthErrorCode.rkk_proxy_disagree_error || resultCode == AuthErrorCode.GuoBan_check_idcard_not_equal) {// 不一致：公安部、骏誉、龙泽、南京、易所、人口库、国办
			result.setVerify(2);
		} else if (resultCode == -305 || resultCode == -503 || resultCode == -1 || resultCode == -1402 || resultCode == -1513
				|| resultCode == AuthErrorCode.rkk_proxy_not_find_error) {// 库中无此人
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
		// A lookup failure is logged and swallowed, leaving userId unset rather than failing a
		// check that already matched.
		try {
			UserInfoVO user = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, result.getIdNo(), result.getUserName());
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
			// The log keeps only success (1) or failure (2); the exact code is stored as text in
			// idpReturnCode.
			if (resultCode == AuthErrorCode.success) {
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
				// The config value has the form "folder,number"; the folder and the number go to
				// SimpleUtil.fileUrl together with the fixed "idploginfo" segment and the ID
				// number.
				String authLogFilePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
				String[] arg = authLogFilePath.split(",");
				String fileUrl = SimpleUtil.fileUrl(arg[0], "idploginfo", idNo, Integer.valueOf(arg[1]));
				// Request and response are joined with "########" into one UTF-8 file, null parts
				// becoming empty.
				String data = (request == null ? "" : request) + "########" + (response == null ? "" : response);
				// The file is named by the insert time in milliseconds followed by
				// _request_response.txt.
				String logFile = fileUrl + "/" + idpLogInfoVO.getInsertTime().getTime() + "_" + "request_response" + ".txt";
				// The ID number is part of the path, so the resolved file must lie under the
				// configured folder; a value such as ../../x is refused.
				if (!isWithinFolder(arg[0], logFile)) {
					throw new IOException("log file path outside of log folder: " + logFile);
				}
				FileUtil.writeFile(logFile, data.getBytes("UTF-8"));
				// savePath is stored relative to the folder by removing the folder prefix; if
				// writing failed it stays unset, but the database row is still added.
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
		// A separator is appended before the prefix test so that a sibling such as /logs2 does not
		// pass for base /logs; the base folder itself also counts as inside.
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
	 * 手机号三要素（姓名+身份证号+手机号），按身份源顺序调用手机号核验源
	 * @param appId 证件类型（idType，作运营商参数传给核验源）
	 * @param authType 来源方式（调用方传1）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param sequences 身份源顺序
	 * @param status 认证方式（记入身份源日志）
	 */
	@Override
	public IDPAuthResultVO mobileAuth(String realName, String idCard, String mobile, int appId, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; sequences != null && i < sequences.length; i++) {
			IMobileAuth auth = IDPFactory.getMobileAuth(sequences[i]);
			if (auth == null) {
				continue;
			}
			logger.info(appKey + ": mobile check by idp " + sequences[i]);
			MobileAuthResponse response;
			try {
				// The fourth argument is appId, passed through as the card type the source
				// expects.
				response = auth.mobileAuth(idCard, realName, mobile, appId);
			} catch (Exception e) {
				logger.error(appKey + ": mobile check failed by idp " + sequences[i], e);
				continue;
			}
			// status, when given, replaces the default mobile auth type in the log.
			insertIdpLog(idCard, realName, status == null ? DictionaryConstant.AUTH_TYPE_MOBILE : status, sequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, sequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), 0);
			// Applied after fill, so these mobile-only codes override its verdict before the stop
			// test.
			fillMobileBank(result);
			if (result.getVerify() != 100) {
				break;
			}
		}
		findUser(result);
		return result;
	}


	/**
	 * 手机号源另有的结果码：龙泽复核 -1106 非本人为不一致；-1103 未查到数据、-1104 查无此记录为库中无此人
	 */
	private void fillMobileBank(IDPAuthResultVO result) {
		if (result.getResult() == AuthErrorCode.longze_check_non_self) {
			result.setVerify(2);
		} else if (result.getResult() == AuthErrorCode.longze_not_found || result.getResult() == AuthErrorCode.longze_check_not_found) {
			result.setVerify(3);
		}
	}

	/**
	 * 查询民政信息：民政用户表（CIVIL_USER_INFO，由民政 web 服务与民政两照比对写入）中有此证件号时，
	 * 同名且审核通过为一致，同名未通过或异名为不一致；没有时为库中无此人
	 */
	@Override
	public IDPAuthResultVO civilAuth(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
		qryVO.setIdcard(idCard);
		// The civil user service is looked up from the bean container rather than injected.
		List<CivilUserInfoVO> civilUsers = ((ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService")).qryByProperty(qryVO);
		// Preset to not-found, so an empty or null list gives verify 3.
		result.setVerify(3);
		result.setResult(-1);
		result.setDesc("民政库中无此人");
		// Rows are scanned in order: the first row with the same name and a passed review wins;
		// every other row sets mismatch and the scan goes on, e.g. rows [other name, same name
		// passed] end as 1 while [same name not passed] ends as 2.
		for (int i = 0; civilUsers != null && i < civilUsers.size(); i++) {
			CivilUserInfoVO civilUser = civilUsers.get(i);
			if (realName != null && realName.equals(civilUser.getName()) && civilUser.getIsAuthPass() != null && civilUser.getIsAuthPass() == DictionaryConstant.AUTH_PASS_Y) {
				result.setVerify(1);
				result.setResult(AuthErrorCode.success);
				result.setDesc("民政信息一致");
				break;
			}
			result.setVerify(2);
			result.setResult(2);
			result.setDesc("民政信息不一致");
		}
		logger.info(appKey + ": civil check verify " + result.getVerify());
		findUser(result);
		return result;
	}

	/**
	 * 银行卡核验，按身份源顺序调用银行卡核验源。调用方按位置传参：
	 * @param idCode 姓名
	 * @param name 身份证号
	 * @param bankId 手机号（可空）
	 * @param message 银行卡号
	 * @param authType 来源方式（调用方传1）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param sequences 身份源顺序
	 * @param status 认证方式（记入身份源日志）
	 * @param appId 证件类型（非空时作国籍/证件参数传给核验源）
	 */
	@Override
	public IDPAuthResultVO bankAuth(String idCode, String name, String bankId, String message, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel, Integer appId) throws ServiceException {
		// Rebinds the positional arguments: idCode holds the name and name holds the ID number.
		String realName = idCode;
		String idCard = name;
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; sequences != null && i < sequences.length; i++) {
			IBankCardAuth auth = IDPFactory.getBankCardAuth(sequences[i]);
			if (auth == null) {
				continue;
			}
			logger.info(appKey + ": bank card check by idp " + sequences[i]);
			// message is the card number and bankId the optional mobile; appId, when present, goes
			// to the source as its decimal string.
			BankAuthResponse response = auth.bankCardAuth(idCard, realName, message, bankId, appId == null ? null : String.valueOf(appId));
			insertIdpLog(idCard, realName, status == null ? DictionaryConstant.AUTH_TYPE_BANK : status, sequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, sequences[i], response.getResultCode(), response.getResultDesc(), response.getResultSource(), 0);
			if (result.getVerify() != 100) {
				break;
			}
		}
		findUser(result);
		return result;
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
		// Logged under auth type 2 with the eID source type.
		insertIdpLog(idCard, realName, 2, DictionaryConstant.IDP_TYPE_EID, response.getResultCode(), response.getRequestData(), response.getResponseData(),
				appKey, response.getResultDesc(), sequence);
		result.setIdpType(DictionaryConstant.IDP_TYPE_EID);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		// Only success (verify 1, user saved) and the identified-error code (verify 2) are
		// decided; any other code keeps verify 100 from newResult.
		if (response.getResultCode() == AuthErrorCode.success) {
			result.setVerify(1);
			// sequence is the application id and becomes the new user's source application.
			result.setUserId(saveUser(realName, idCard, null, sequence));
		} else if (response.getResultCode() == AuthErrorCode.eid_identified_error) {// 认证错误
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
		// Name and ID number come from the Alipay answer, not the caller; missing values become
		// empty strings so the log and result never hold null.
		IDPAuthResultVO result = newResult(response.getUserName() == null ? "" : response.getUserName(), response.getCertNo() == null ? "" : response.getCertNo());
		insertIdpLog(result.getIdNo(), result.getUserName(), DictionaryConstant.AUTH_TYPE_ALIPAY, AlipayApi.TYPE_WEB, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), appKey, response.getResultDesc(), sequence);
		result.setIdpType(AlipayApi.TYPE_WEB);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		// All three must hold: the call succeeded, the account is certified ("T") and an ID number
		// came back.
		if (response.getResultCode() == AuthErrorCode.success && "T".equals(response.getIsCertified()) && !"".equals(result.getIdNo())) {
			result.setVerify(1);
			result.setUnionid(response.getUserId());
			result.setUserId(saveUser(response.getUserName(), response.getCertNo(), null, sequence));
			// idCard carries the client type and is stored as the binding's client type.
			bind(result.getUserId(), DictionaryConstant.AUTH_TYPE_ALIPAY, response.getUserId(), idCard);
		} else if (response.getResultCode() == AuthErrorCode.success) {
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
		// userId 0 (no user saved) or an existing binding of this account for this user and type
		// makes this a no-op, so repeated logins add no duplicate rows.
		if (userId <= 0 || userAuthInfoService.findByAuthValueJdbc(userId, account, authType, 0) != null) {
			return;
		}
		UserAuthInfoVO authInfo = new UserAuthInfoVO();
		UserInfoVO user = new UserInfoVO();
		user.setUserId(userId);
		authInfo.setUserInfoVO(user);
		authInfo.setAuthType(authType);
		authInfo.setAuthValue(account);
		// Bindings written here always carry status 2.
		authInfo.setAuthStatus(2);
		authInfo.setClientType(clientType);
		authInfo.setAuthTime(new Date());
		authInfo.setInsertTime(new Date());
		userAuthInfoService.addUserAuthInfoJdbc(authInfo);
	}

	/**
	 * 实名照片核验：证件照与现场照由人脸识别代理比对
	 * @param realName 证件照（Base64）
	 * @param idCard 现场照（Base64）
	 * @param aiuappKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO realnameAuth(String realName, String idCard, int authType, String aiuappKey, Integer sequence, Integer[] instanceSequence) throws ServiceException {
		// Name and ID number are unknown, so the result and its log row carry empty strings.
		IDPAuthResultVO result = newResult("", "");
		// realName holds the ID photo and idCard the live photo, the order comparePhotos expects.
		comparePhotos(result, realName, idCard, aiuappKey, sequence, DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
		return result;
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
		// The ID check runs first; anything but a match returns that result unchanged and WeChat
		// is never called.
		IDPAuthResultVO result = idCardAuth(realName, idCard, authType, appKey, sequence, sequences);
		if (result.getVerify() != 1) {
			return result;
		}
		int idpType = "2".equals(openId) ? WechatApi.TYPE_APP : WechatApi.TYPE_WEB;
		WechatResponse response = new WechatApi(idpType, null).wechatAuth(token);
		insertIdpLog(idCard, realName, DictionaryConstant.AUTH_TYPE_WECHAT, idpType, response.getResultCode(), response.getRequestData(), response.getResponseData(),
				appKey, response.getResultDesc(), sequence);
		// A WeChat failure turns the earlier match into system error with WeChat's code, and
		// nothing is bound.
		if (response.getResultCode() != AuthErrorCode.success) {
			result.setVerify(100);
			result.setResult(response.getResultCode());
			result.setDesc(response.getResultDesc());
			return result;
		}
		result.setUnionid(response.getUnionid());
		// saveUser finds or creates the user by the checked name and number; openId, the client
		// type, goes into the binding.
		result.setUserId(saveUser(realName, idCard, null, sequence));
		bind(result.getUserId(), DictionaryConstant.AUTH_TYPE_WECHAT, response.getUnionid(), openId);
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
		// No name or ID number is known before the lookup, so the log row has empty ones.
		insertIdpLog("", "", DictionaryConstant.AUTH_TYPE_WECHAT, idpType, response.getResultCode(), response.getRequestData(), response.getResponseData(),
				appKey, response.getResultDesc(), sequence);
		result.setIdpType(idpType);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == AuthErrorCode.success) {
			result.setUnionid(response.getUnionid());
			// A failed call keeps verify 100; a successful one becomes 1 or 3 depending on whether
			// the unionid is bound.
			boundUser(result, response.getUnionid(), DictionaryConstant.AUTH_TYPE_WECHAT, "微信账号未绑定实名用户");
		}
		return result;
	}

	/**
	 * 第三方账号绑定的实名用户：有则一致（1）并带出用户，否则库中无此人（3）
	 */
	private void boundUser(IDPAuthResultVO result, String account, int authType, String unboundDesc) throws ServiceException {
		UserAuthInfoVO bound = userAuthInfoService.findByAuthValueJdbc(0, account, authType, 0);
		// A missing binding, a binding without a user, or no user row for its id all lead to the
		// unbound branch.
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
		// On a match the stored name and number replace whatever the result held, so wechatAuth
		// and qqLogin return them.
		result.setIdNo(user.getPaperNo());
	}

	/**
	 * 身份源返回的实名信息对应的用户，库中没有时入库
	 */
	private int saveUser(String realName, String idCard, String mobile, Integer appId) throws ServiceException {
		UserInfoVO user = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, idCard, realName);
		if (user == null) {
			user = new UserInfoVO();
			user.setUserName(realName);
			user.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			user.setPaperNo(idCard);
			user.setMobilephone(mobile);
			user.setStatus(DictionaryConstant.STATUS_OK);
			user.setSourceApp(appId);
			// The new user takes the calling application's organisation, so appId must name an
			// existing application.
			user.setOrganizationInfoVO(appInfoService.findById(appId).getOrganizationInfoVO());
			user.setInsertTime(new Date());
			userInfoService.addUserInfoJdbc(user);
			// Re-read after the insert to obtain the generated id; 0 is returned if the user still
			// cannot be found.
			user = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, idCard, realName);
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
		// Null name or number become empty strings; they are only echoed and logged.
		IDPAuthResultVO result = newResult(realName == null ? "" : realName, idCard == null ? "" : idCard);
		WechatResponse response = new WechatApi(WechatApi.TYPE_WEB, null).wechatAuth(token);
		insertIdpLog(result.getIdNo(), result.getUserName(), DictionaryConstant.AUTH_TYPE_WECHAT, WechatApi.TYPE_WEB, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), appKey, response.getResultDesc(), sequence);
		result.setIdpType(WechatApi.TYPE_WEB);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		// Success only means an unionid was obtained; no binding or user is checked.
		if (response.getResultCode() == AuthErrorCode.success) {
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
		// QQApi.TYPE_WEB serves as both the log's auth type and its source type, and boundUser
		// looks bindings up under the same value.
		insertIdpLog(result.getIdNo(), result.getUserName(), QQApi.TYPE_WEB, QQApi.TYPE_WEB, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), appkey, response.getResultDesc(), sequence);
		result.setIdpType(QQApi.TYPE_WEB);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		if (response.getResultCode() == AuthErrorCode.success) {
			result.setUnionid(response.getUnionid());
			boundUser(result, response.getUnionid(), QQApi.TYPE_WEB, "QQ账号未绑定实名用户");
		}
		return result;
	}

	/**
	 * 人脸认证：按身份源顺序，人像比对源直接比对现场照；照片查询源先取证件照，再由人脸识别代理（idpType 9）比对
	 * @param message 现场照（Base64）
	 * @param extra 客户端类型
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param platform 照片格式
	 */
	@Override
	public IDPAuthResultVO faceAuth(String realName, String idCard, String message, String extra, int authType, String appKey, Integer sequence, Integer[] instanceSequences, String platform, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			// Every source gets the same live photo with no base photo, so compareFace decides per
			// source whether to compare directly or fetch the ID photo first; extra is the client
			// type for the face proxy.
			compareFace(result, realName, idCard, message, null, extra, appKey, sequence, instanceSequences[i]);
			// A below-threshold mismatch (verify 2) also stops the loop.
			if (result.getVerify() != 100) {
				break;
			}
		}
		findUser(result);
		return result;
	}

	/**
	 * 用一个身份源比对现场照：basePhoto 不为空时直接与之比对，否则人像比对源比对、照片查询源取照后比对
	 */
	private void compareFace(IDPAuthResultVO result, String realName, String idCard, String facePhoto, String basePhoto,
			String clientType, String appKey, Integer appId, int idpType) {
		// With a base photo supplied, the direct-compare and photo-query paths are skipped and the
		// proxy compares against it.
		IIdCardCompare compare = basePhoto == null ? IDPFactory.getIdCardCompare(idpType) : null;
		if (compare != null) {
			logger.info(appKey + ": face compare by idp " + idpType);
			IdCardCompareResponse response = compare.comapre(idCard, realName, facePhoto);
			insertIdpLog(idCard, realName, 1, idpType, response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), appId);
			fill(result, idpType, response.getResultCode(), response.getResultDesc(), response.getResultSource(), response.getFaceSource());
			// The similarity is judged only on success, where fill already set verify 1; similar
			// may then lower it to 2.
			similar(result, response.getResultCode() == AuthErrorCode.success ? response.getSimilarity() + "" : null);
			return;
		}
		if (basePhoto == null) {
			IQueryIdPhoto query = IDPFactory.getQueryFacePhoto(idpType);
			// A type that is neither kind of source leaves result untouched, so it stays 100 and
			// the caller moves on.
			if (query == null) {
				return;
			}
			logger.info(appKey + ": face photo by idp " + idpType);
			IdPhotoResponse photo = query.queryPhoto(realName, idCard, 1, appId, 5);
			insertIdpLog(idCard, realName, DictionaryConstant.AUTH_TYPE_QRYIDPHOTO, idpType, photo.getResultCode(), photo.getRequestData(),
					photo.getResponseData(), appKey, photo.getResultDesc(), appId);
			fill(result, idpType, photo.getResultCode(), photo.getResultDesc(), photo.getResultSource(), photo.getFaceSource());
			// A failed query keeps fill's verdict, so e.g. not-found ends the caller's loop; a
			// successful query without a photo is forced to 100 with the no-photo code so the next
			// source is tried.
			if (photo.getResultCode() != AuthErrorCode.success || photo.getPhoto() == null || "".equals(photo.getPhoto())) {
				if (photo.getResultCode() == AuthErrorCode.success) {
					result.setResult(AuthErrorCode.nciic_query_nophoto_error);
					result.setDesc(AuthErrorCode.nciic_query_nophoto_error_desc);
					result.setVerify(100);
				}
				return;
			}
			basePhoto = photo.getPhoto();
		}
		// The photo used for the comparison is returned in result.photo.
		result.setPhoto(basePhoto);
		FaceProxyResponse response = faceProxy(realName, idCard, facePhoto, basePhoto, clientType, appKey);
		// Logged under the face proxy's own source type, as a separate row from the photo query.
		insertIdpLog(idCard, realName, DictionaryConstant.AUTH_TYPE_FACE, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, response.getResult(), response.getRequestData(), response.getResponseData(),
				appKey, response.getReturn(), appId);
		// Any proxy failure, including the -105 made by faceProxy, becomes 100 so the next source
		// is tried.
		if (response.getResult() != AuthErrorCode.success) {
			result.setResult(response.getResult());
			result.setDesc(response.getReturn());
			result.setVerify(100);
			return;
		}
		result.setResult(AuthErrorCode.success);
		// Verify 1 is provisional here: similar turns it into 2 if the similarity is below the
		// threshold.
		result.setVerify(1);
		similar(result, response.getSimilarity());
	}

	/**
	 * 人脸识别代理比对两张照片（证件照与现场照）
	 */
	private FaceProxyResponse faceProxy(String realName, String idCard, String facePhoto, String basePhoto, String clientType, String appKey) {
		FaceProxyRequest request = new FaceProxyRequest();
		request.setBizSN(appKey);
		request.setClientName("security");
		// An empty or null client type defaults to "1".
		request.setClientType(clientType == null || "".equals(clientType) ? "1" : clientType);
		request.setPersonName(realName);
		request.setPersonID(idCard);
		request.setFacePhoto(facePhoto);
		request.setIDPhoto(basePhoto);
		try {
			return new FaceProxyInterfaceImpl().faceRecognitionEx(request);
		} catch (FaceProxyException e) {
			logger.error("face proxy failed", e);
			FaceProxyResponse response = new FaceProxyResponse();
			response.setResult(-105);
			response.setReturn("人脸比对接口调用失败");
			return response;
		}
	}

	/**
	 * 比对成功时按相似度阈值（CONFIG_INFO 701）定一致（1）或不一致（结果码2，核验2）
	 */
	private void similar(IDPAuthResultVO result, String similarity) {
		// With no similarity there is nothing to judge and the earlier verdict stands.
		if (similarity == null || "".equals(similarity)) {
			return;
		}
		result.setSimilarity(similarity);
		// 80 applies when the configured value is missing or unparsable; e.g. with 80, "75" gives
		// result 2 and verify 2, while "80" keeps the earlier verdict and only sets the
		// description.
		double threshold = 80;
		try {
			threshold = Double.parseDouble(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SIMILARITY_THRESHOLD));
		} catch (Exception e) {
			logger.info("similarity threshold not set, use " + threshold);
		}
		if (Double.parseDouble(similarity) < threshold) {
			result.setResult(2);
			result.setVerify(2);
			result.setDesc("人脸比对不一致");
		} else {
			result.setDesc("人脸比对一致");
		}
	}

	/**
	 * 两步人脸认证第一步：取证件照（同 idCardAuthPhoto），由调用方缓存
	 * @param message 客户端类型
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO faceFirstStepAuth(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences) throws ServiceException {
		// The photo in the returned result is what the second step later receives as extra.
		return idCardAuthPhoto(realName, idCard, authType, appKey, sequence, instanceSequences);
	}

	/**
	 * 两步人脸认证第二步：现场照与第一步的证件照由人脸识别代理比对
	 * @param message 现场照（Base64）
	 * @param extra 第一步的证件照
	 * @param authType 人脸来源
	 * @param appKey 客户端类型
	 * @param platform 内部业务流水
	 * @param status 应用ID
	 */
	@Override
	public IDPAuthResultVO faceSecStepAuth(String realName, String idCard, String message, String extra, int authType, String appKey, int level, String platform, Integer status, Integer[] instanceSequences) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		// Without the first step's photo nothing is compared and verify stays 100.
		if (extra == null || "".equals(extra)) {
			result.setDesc("第一步未取得证件照");
			return result;
		}
		result.setFaceSource(authType);
		// Passing extra as the base photo sends compareFace straight to the proxy; appKey becomes
		// the client type, platform the serial and status the application id.
		compareFace(result, realName, idCard, message, extra, appKey, platform, status, 9);
		// Set afterwards because compareFace's proxy-only path does not set the source type.
		result.setIdpType(DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION);
		findUser(result);
		return result;
	}

	/**
	 * 优图网页核身：按优图 token 取核身结果（姓名、身份证号、活体比对）
	 * @param token 优图核身 token
	 * @param clientType 客户端类型
	 * @param channel 来源方式
	 * @param ownBizSn 平台流水号
	 * @param appId 应用ID
	 * @param youtuAppid 优图 AppId（应用自有配置或 IDP_INFO 17、18、21、22 之一）
	 * @param authType 认证方式
	 */
	@Override
	public IDPAuthResultVO youtuAuth(String token, String clientType, int channel, String ownBizSn, Integer appId, String youtuAppid, Integer authType, Integer status, String message) throws ServiceException {
		// The first entity, bound to the application, runs the query; the second, built from the
		// AppId alone, only supplies the source type, which falls back to TYPE_SIMPLE when 0 or
		// less.
		YoutuEntity entity = new YoutuEntity(youtuAppid, appId);
		int idpType = new YoutuEntity(youtuAppid).getIdpType();
		if (idpType <= 0) {
			idpType = YoutuEntity.TYPE_SIMPLE;
		}
		logger.info(ownBizSn + ": youtu auth by idp " + idpType);
		YoutuResponse response = entity.getDetectInfo(token);
		// Name and number come from the detection answer; missing ones become empty strings.
		IDPAuthResultVO result = newResult(response.getPersonName() == null ? "" : response.getPersonName(),
				response.getPersonID() == null ? "" : response.getPersonID());
		insertIdpLog(result.getIdNo(), result.getUserName(), authType, idpType, response.getResultCode(),
				response.getRequestData(), response.getResponseData(), ownBizSn, response.getResultDesc(), appId);
		// The source type also serves as the data source.
		fill(result, idpType, response.getResultCode(), response.getResultDesc(), idpType, 0);
		// Code 827 with an ID number means detection data exists but did not pass, so it is set to
		// mismatch whatever fill decided.
		if (response.getResultCode() == 827 && response.getPersonID() != null) {// 取到了核身数据但未通过
			result.setVerify(2);
		}
		// Similarity and the first video frame are returned whatever the outcome.
		result.setSimilarity(response.getSimilarity());
		result.setComparePhoto(response.getVideopic1());
		findUser(result);
		return result;
	}

	/**
	 * 优图人脸比对：校验优图的签名，解密 data（姓名 name、身份证号 ID、现场照片 image），
	 * 取该人的证件照（公安部照片查询，IDP 2）后交优图比对（IDP 19），相似度不低于 80 为一致
	 * @param token 优图 token
	 * @param data 优图加密的数据
	 * @param uid 应用编码
	 * @param timestamp 时间戳
	 * @param youtuAppid 优图 AppId
	 * @param sign 优图签名
	 * @param authType 认证方式
	 * @param ownBizSn 平台流水号
	 * @param appId 应用ID
	 */
	@Override
	public IDPAuthResultVO youtuCompare(String token, String data, String uid, String timestamp, String youtuAppid, String sign, int authType, String ownBizSn, Integer appId, Integer[] instanceSequences) throws ServiceException {
		IDPAuthResultVO result = newResult("", "");
		YoutuEntity entity = new YoutuEntity(youtuAppid, appId);
		// A bad signature or undecryptable data returns verify 100 with a specific message and
		// writes no log row.
		if (!entity.verifyParam(token, data, uid, timestamp, youtuAppid, sign)) {
			result.setDesc("优图签名错误");
			return result;
		}
		String info = entity.decrypt(data);
		if (info == null) {
			result.setDesc("优图数据解密失败");
			return result;
		}
		net.sf.json.JSONObject infoObject = net.sf.json.JSONObject.fromObject(info);
		String name = infoObject.optString("name");
		String idNo = infoObject.optString("ID");
		long start = System.currentTimeMillis();
		// The ID photo is fetched through idCardAuthPhoto with only the NCIIC source type, which
		// logs that call; libTime is its duration in milliseconds.
		IDPAuthResultVO photo = idCardAuthPhoto(name, idNo, 1, ownBizSn, appId, new Integer[] { DictionaryConstant.IDP_TYPE_NCIIC });
		long libTime = System.currentTimeMillis() - start;
		// If the number does not check out or no photo came back, the photo lookup's own result is
		// returned with its timing.
		if (photo.getVerify() != 1 || photo.getPhoto() == null) {
			photo.setLibTime(libTime);
			return photo;
		}
		YoutuCompareResponse response = new YoutuCompareEntity().compare(youtuAppid, token, infoObject.optString("image"), photo.getPhoto());
		int similarity = 0;
		try {
			// similarity is read from the raw response JSON; if it is missing or unreadable it
			// stays 0, which counts as a mismatch.
			similarity = net.sf.json.JSONObject.fromObject(response.getResponseData()).getInt("similarity");
		} catch (Exception e) {
			logger.error(ownBizSn + ": youtu compare answer unreadable", e);
		}
		// A failed call keeps its own code; otherwise similarity decides with a fixed cut of 80
		// rather than the configured threshold, e.g. 85 gives 0 and 79 gives 2.
		int code = response.getResultCode() != 0 ? response.getResultCode() : similarity >= 80 ? 0 : 2;
		String desc = response.getResultCode() != AuthErrorCode.success ? response.getResultDesc() : similarity >= 80 ? "比对一致" : "比对不一致";
		insertIdpLog(idNo, name, authType, response.getIdpType(), code, response.getRequestData(), response.getResponseData(),
				ownBizSn, desc, appId);
		// A new result replaces the one used on the error paths, carrying the decrypted name and
		// number.
		result = newResult(name, idNo);
		fill(result, response.getIdpType(), code, desc, response.getIdpType(), 0);
		result.setSimilarity(String.valueOf(similarity));
		result.setCompareData(response.getResponseData());
		result.setLibTime(libTime);
		findUser(result);
		return result;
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
		// Name and ID number come from the e-ID answer; missing ones become empty strings.
		IDPAuthResultVO result = newResult(response.getName() == null ? "" : response.getName(), response.getIdCard() == null ? "" : response.getIdCard());
		insertIdpLog(result.getIdNo(), result.getUserName(), DictionaryConstant.AUTH_TYPE_ESHIMIN, idpType, response.getResultCode(),
				response.getRequestData(), response.getResponseData(), appKey, response.getResultDesc(), sequence);
		result.setIdpType(idpType);
		result.setResult(response.getResultCode());
		result.setDesc(response.getResultDesc());
		// Any non-success code becomes mismatch, so this path never reports system error.
		if (response.getResultCode() == AuthErrorCode.success) {
			result.setVerify(1);
			// The user is created with the mobile number returned by e-ID.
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
		// The call is made with source 20, while the result and log carry
		// IDP_TYPE_ESHIMIN_OFFLINE.
		IDPAuthResultVO result = eshimin(new EshiminApi(20).eshiminAuth(MID, token), DictionaryConstant.IDP_TYPE_ESHIMIN_OFFLINE, appkey, sequence);
		// The name must match exactly and the ID number ignoring case, so a trailing "x" matches
		// "X".
		if (result.getVerify() == 1 && !(result.getUserName().equals(realName) && result.getIdNo().equalsIgnoreCase(idCard))) {
			result.setVerify(2);
			result.setResult(-1);
			result.setDesc("e身份实名信息与所给姓名、身份证号不一致");
		}
		return result;
	}

	/**
	 * 照片比对：现场照与证件照由人脸识别代理比对
	 * @param message 现场照（Base64）
	 * @param extra 证件照（Base64）
	 * @param token 客户端类型
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param level 认证方式
	 */
	@Override
	public IDPAuthResultVO compare2Photo(String realName, String idCard, String message, String extra, String token, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		// extra (ID photo) goes first and message (live photo) second, the order comparePhotos
		// expects; level becomes the log's auth type.
		comparePhotos(result, extra, message, appKey, sequence, level);
		findUser(result);
		return result;
	}

	/**
	 * 人证照片比对：现场照与证件芯片照由人脸识别代理比对
	 * @param message 现场照（Base64）
	 * @param extra 证件芯片照（Base64）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO compare2IdCardPhoto(String realName, String idCard, String message, String extra, int authType, String appKey, Integer sequence, int type, OfflineAuthCacheBean offlineAuthCacheBean, Integer[] instanceSequences) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		// Same as compare2Photo but logged under the fixed chip-photo comparison type.
		comparePhotos(result, extra, message, appKey, sequence, DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
		findUser(result);
		return result;
	}

	/**
	 * 人脸识别代理（idpType 9）比对两张照片，按相似度阈值定结果
	 */
	private void comparePhotos(IDPAuthResultVO result, String photo1, String photo2, String appKey, Integer appId, int authType) {
		FaceProxyRequest request = new FaceProxyRequest();
		// The serial is the only request field besides the two photos; name and number reach only
		// the log, through result.
		request.setBizSN(appKey);
		request.setIDPhoto(photo1);
		request.setFacePhoto(photo2);
		FaceProxyResponse response;
		try {
			response = new FaceProxyInterfaceImpl().compare2Photo(request);
		} catch (FaceProxyException e) {
			logger.error("face proxy failed", e);
			response = new FaceProxyResponse();
			response.setResult(-105);
			response.setReturn("人脸比对接口调用失败");
		}
		// The source type is always the face proxy, whatever the outcome.
		result.setIdpType(DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION);
		result.setResult(response.getResult());
		result.setDesc(response.getReturn());
		// Failure keeps verify 100 from the caller's fresh result; success sets 1 and lets similar
		// apply the threshold.
		if (response.getResult() == AuthErrorCode.success) {
			result.setVerify(1);
			similar(result, response.getSimilarity());
		}
		// Logged after the verdict, so the log row holds the final code, e.g. 2 when the threshold
		// rejected the match.
		insertIdpLog(result.getIdNo(), result.getUserName(), authType, DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION, result.getResult(), response.getRequestData(),
				response.getResponseData(), appKey, result.getDesc(), appId);
	}

	/**
	 * 二证质证：现场照先与证件照比对，一致时再按身份源顺序与身份源的证件照比对（同十个参数的 faceAuth），
	 * 身份源的证件照放在 comparePhoto
	 * @param extra 现场照（Base64）
	 * @param message 证件照（Base64）
	 * @param appKey 客户端类型
	 * @param AppId 内部业务流水
	 * @param sequence 应用ID
	 * @param images 身份源顺序
	 * @param level 认证方式
	 */
	@Override
	public IDPAuthResultVO twoPhotoAuth(String realName, String idCard, String extra, String message, String appKey, int authType, String AppId, Integer sequence, Integer[] images, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		// The supplied ID photo (message) is compared with the live photo (extra) first; AppId is
		// the business serial here.
		comparePhotos(result, message, extra, AppId, sequence, level);
		// Tested on result rather than verify, so a below-threshold match (result 2) also stops
		// here.
		if (result.getResult() != AuthErrorCode.success) {
			return result;
		}
		// The second stage starts from a new result, so the first comparison only gates it;
		// arguments shift into faceAuth's order, with appKey as the client type and AppId as the
		// serial.
		result = faceAuth(realName, idCard, extra, appKey, authType, AppId, sequence, images, "1", level);
		// The ID photo obtained from the source is also exposed as comparePhoto.
		result.setComparePhoto(result.getPhoto());
		return result;
	}

	/**
	 * 人脸三要素认证（姓名、身份证号、现场照），同十个参数的 faceAuth
	 * @param mobile 现场照（Base64）
	 * @param message 客户端类型
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param images 身份源顺序
	 */
	@Override
	public IDPAuthResultVO faceAuth(String realName, String idCard, String mobile, String message, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException {
		// Fixes the photo format to "1"; message is the client type.
		return faceAuth(realName, idCard, mobile, message, authType, appKey, sequence, images, "1", level);
	}

	/**
	 * 人脸比对（不取证件照）：只用人像比对源比对现场照
	 * @param message 现场照（Base64）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param images 身份源顺序
	 */
	@Override
	public IDPAuthResultVO faceAuthNoQueryPhoto(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(realName, idCard);
		for (int i = 0; images != null && i < images.length; i++) {
			// Only direct-compare sources are used; photo-query sources are skipped, so no ID
			// photo is fetched.
			if (IDPFactory.getIdCardCompare(images[i]) == null) {
				continue;
			}
			compareFace(result, realName, idCard, message, null, null, appKey, sequence, images[i]);
			if (result.getVerify() != 100) {
				break;
			}
		}
		findUser(result);
		return result;
	}

	/**
	 * 异步照片比对（消息队列 comparephotoqueue 的消息）：证件芯片照与现场照比对，结果记入身份源日志（业务流水 ownBizsn）
	 */
	@Override
	public IDPAuthResultVO comparePhotoByAsyn(MessageQueueVO param) throws ServiceException {
		IDPAuthResultVO result = newResult(param.getUserName(), param.getIdNo());
		// copyPhoto is the chip photo and facePhoto the live one; without an auth type in the
		// message the asynchronous comparison type is logged.
		comparePhotos(result, param.getCopyPhoto(), param.getFacePhoto(), param.getOwnBizsn(), param.getAppId(),
				param.getAuthType() == null ? DictionaryConstant.AUTH_TYPE_ASYN_COMPARE2PHOTO : param.getAuthType());
		logger.info(param.getOwnBizsn() + ": asyn compare verify " + result.getVerify());
		return result;
	}

	/**
	 * 境外人士人脸认证：按身份源顺序用人像比对源比对现场照（同 faceAuthNoQueryPhoto）；一致时取已入库的外国人用户
	 * @param data 姓名
	 * @param message 证件号
	 * @param token 现场照（Base64）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param images 身份源顺序
	 * @param status 证件类型（id_type；用户的证件类型同 saveForeignUser）
	 */
	@Override
	public IDPAuthResultVO faceAuthForeign(String data, String message, String token, int authType, String appKey, Integer sequence, Integer[] images, int level, Integer status) throws ServiceException {
		IDPAuthResultVO result = newResult(data, message);
		for (int i = 0; images != null && i < images.length; i++) {
			if (IDPFactory.getIdCardCompare(images[i]) == null) {
				continue;
			}
			compareFace(result, data, message, token, null, null, appKey, sequence, images[i]);
			if (result.getVerify() != 100) {
				break;
			}
		}
		if (result.getVerify() == 1) {
			String idType = String.valueOf(status);
			// Card type mapping 1→2, 2→3, 3→4, anything else →1, including a null status, which
			// becomes "null"; it must stay in step with saveForeignUser.
			int paperType = "1".equals(idType) ? 2 : "2".equals(idType) ? 3 : "3".equals(idType) ? 4 : 1;
			// message is the card number and data the name.
			ForeignUserInfoVO user = foreignUserInfoService.findByPaperNoJdbc(paperType, message, data);
			if (user != null && user.getForeignUserId() != null) {
				result.setUserId(user.getForeignUserId());
			}
		}
		return result;
	}

	/**
	 * 证件照OCR：按身份源顺序识别证件照上的姓名与证件号
	 * @param type 证件面（0 正面）
	 * @param extra 服务选项
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO getIDPhotoInfoByOCR(byte[] data, int type, String extra, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		IDPAuthResultVO result = newResult("", "");
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			IIDPhotoOCR ocr = IDPFactory.getIDPhotoOCR(instanceSequences[i]);
			if (ocr == null) {
				continue;
			}
			IDPhotoOCRResponse response = ocr.recognitionOCR(data, type, extra);
			insertIdpLog("", "", DictionaryConstant.AUTH_TYPE_IDPHOTO_OCR, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			result.setIdpType(instanceSequences[i]);
			result.setResult(response.getResultCode());
			result.setDesc(response.getResultDesc());
			result.setDataSource(response.getResultSource());
			// The first successful source wins and supplies name and number; each failure sets
			// verify 2 and tries the next, so 2 means all sources failed while no OCR source at
			// all leaves 100.
			if (response.getResultCode() == AuthErrorCode.success) {
				result.setVerify(1);
				result.setUserName(response.getName());
				result.setIdNo(response.getIdNo());
				break;
			}
			result.setVerify(2);
		}
		return result;
	}

	/**
	 * 视频人证比对：视频解析源（IDPFactory.getIVideoParseInterface）从视频取人脸帧并与证件正面照比对，
	 * 一致时人脸帧再按身份源顺序经人像比对源或照片查询源与该人比对（同 faceAuth）；合约中没有这两类源时以视频解析的结果为准
	 * @param mobile 证件正面照（Base64，OCR 时缓存）
	 * @param video 视频
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param level 认证方式（41）
	 */
	@Override
	public IDPAuthResultVO faceAuthByVideoComplete(String name, String idCard, String mobile, byte[] video, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		// The video is sent as Base64; a null video becomes an empty string.
		String videoStr = video == null ? "" : org.bouncycastle.util.encoders.Base64.toBase64String(video);
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			IVideoParseInterface parser = IDPFactory.getIVideoParseInterface(instanceSequences[i]);
			// Types without a video parser, or whose parser returns null, are skipped without a
			// log row.
			VideoParseResponse response = parser == null ? null : parser.parseVideoComplete(mobile, videoStr);
			if (response == null) {
				continue;
			}
			logger.info(appKey + ": video parse by idp " + instanceSequences[i]);
			insertIdpLog(idCard, name, level, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fill(result, instanceSequences[i], response.getResultCode(), response.getResultDesc(), instanceSequences[i], 0);
			// On success the extracted face frame is kept and the threshold applied, which may
			// turn 1 into 2.
			if (response.getResultCode() == AuthErrorCode.success) {
				result.setComparePhoto(response.getPhoto());
				similar(result, response.getSimilarity());
			}
			if (result.getVerify() != 100) {
				break;
			}
		}
		// Second stage: the extracted frame is checked against each source in the same order
		// through compareFace, where types that are neither compare nor photo-query sources leave
		// face untouched.
		if (result.getVerify() == 1) {
			IDPAuthResultVO face = newResult(name, idCard);
			for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
				compareFace(face, name, idCard, result.getComparePhoto(), null, null, appKey, sequence, instanceSequences[i]);
				if (face.getVerify() != 100) {
					break;
				}
			}
			// idpType stays 0 only if no face source ran, and then the video verdict stands;
			// otherwise the face verdict replaces it and carries the frame along.
			if (face.getIdpType() != 0) {
				face.setComparePhoto(result.getComparePhoto());
				result = face;
			}
		}
		findUser(result);
		return result;
	}

	/**
	 * 外国人证件核验（第一步）：向身份源提交核验，一致（1）时 unionid 为身份源的查询ID，之后由
	 * ForeignCheckCacheManager 以 pollForeignCheck 轮询结果
	 * @param extra 证件类型（id_type）
	 * @param message 上海B证核验号（checknum）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 * @param level 认证方式（43）
	 */
	@Override
	public IDPAuthResultVO foreignCheckAuth(String name, String idCard, String extra, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		for (int i = 0; instanceSequences != null && i < instanceSequences.length; i++) {
			IForeignCheck check = IDPFactory.getForeignCheck(instanceSequences[i]);
			// The permit-B source is called with check number, card number and serial; every other
			// source with name, number and card type.
			ForeignCheckResponse response = check == null ? null : instanceSequences[i] == DictionaryConstant.IDP_TYPE_FOREIGNERS_PERMIT_B // 核验号、证件号、业务流水
					? check.check(message, idCard, appKey) : check.check(name, idCard, extra);
			// If that call returns null, the same source is tried again with the card number
			// alone.
			if (response == null && check != null) {// 绿卡人员查找只按证件号
				response = check.check(idCard);
			}
			if (response == null) {
				continue;
			}
			logger.info(appKey + ": foreign check by idp " + instanceSequences[i]);
			insertIdpLog(idCard, name, level, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			// fillForeign is used instead of fill because these sources have their own codes and a
			// pending state.
			fillForeign(result, instanceSequences[i], response);
			// Pending (15) also stops the loop, so a pending submission is not sent to the next
			// source.
			if (result.getVerify() != 100) {
				break;
			}
		}
		return result;
	}

	/**
	 * 外国人证件核验结果：0 一致（查询ID记入 unionid）；-1608 尚无结果（15）；-1603 查无此人；
	 * -1604 人证不一致、-1605 证件格式错误、-1606 证件失效为不一致；绿卡 2401 一致、2402 不一致；
	 * 上海B证 -2301 一致、-2302 不一致；其余为系统异常。
	 * 身份源应答（JSON，code 与 data）记入 foreignersDate
	 */
	private void fillForeign(IDPAuthResultVO result, int idpType, ForeignCheckResponse response) {
		int code = response.getResultCode();
		result.setIdpType(idpType);
		result.setResult(code);
		result.setDesc(response.getResultDesc());
		result.setDataSource(response.getResultSource());
		result.setForeignersDate(response.getResponseData());
		// Order matters: the source-specific match codes are tested before the general success
		// code, and only general success records the query id used for polling.
		if (code == AuthErrorCode.GREEN_CARD_EQUALS || code == AuthErrorCode.FOREIGNERS_PERMIT_B_EQUALS) {
			result.setVerify(1);
		} else if (code == AuthErrorCode.GREEN_CARD_NOTEQUALS || code == AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS) {
			result.setVerify(2);
		} else if (code == AuthErrorCode.success) {
			result.setVerify(1);
			result.setUnionid(response.getQueryId());
		} else if (code == AuthErrorCode.churujing_check_no_results_error) {
			result.setVerify(15);
		} else if (code == AuthErrorCode.churujing_check_not_find_error_10) {
			result.setVerify(3);
		} else if (code == -1604 || code == -1605 || code == -1606) {
			result.setVerify(2);
		} else {
			// Any unlisted code is system error, letting the caller try the next source.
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
			IForeignCheck check = IDPFactory.getForeignCheck(instanceSequences[i]);
			// authType carries the polls made so far and pollCount the limit; both go to the
			// source with the query id.
			ForeignCheckResponse response = check == null ? null : check.queryCheckResult(message, authType, pollCount);
			if (response == null) {
				continue;
			}
			logger.info(appKey + ": foreign check poll " + authType + " by idp " + instanceSequences[i]);
			insertIdpLog(idCard, name, level, instanceSequences[i], response.getResultCode(), response.getRequestData(),
					response.getResponseData(), appKey, response.getResultDesc(), sequence);
			fillForeign(result, instanceSequences[i], response);
			// Only a match creates or finds the foreign user, with extra (card type) deciding its
			// paper type.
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
		// Same card type mapping as faceAuthForeign, e.g. id_type "2" is stored as paper type 3.
		int paperType = "1".equals(idType) ? 2 : "2".equals(idType) ? 3 : "3".equals(idType) ? 4 : 1;
		ForeignUserInfoVO user = foreignUserInfoService.findByPaperNoJdbc(paperType, idCard, name);
		if (user == null) {
			user = new ForeignUserInfoVO();
			user.setUserName(name);
			user.setPaperType(paperType);
			user.setPaperNo(idCard);
			user.setStatus(1);
			user.setInsertTime(new Date());
			// Validity dates, card validity and nation come from the source's answer and are
			// written only for a new user; an existing user is returned unchanged.
			user.setBeforeDate(response.getBeforeDate());
			user.setAfterDate(response.getAfterDate());
			user.setCardValidity(response.getCardValidity());
			user.setNation(response.getNation());
			user.setSourceApp(appId);
			// appId must name an existing application, since its organisation is copied.
			user.setOrganizationInfoVO(appInfoService.findById(appId).getOrganizationInfoVO());
			foreignUserInfoService.addUserInfoJdbc(user);
			user = foreignUserInfoService.findByPaperNoJdbc(paperType, idCard, name);
		}
		// 0 means the user could not be found even after the insert.
		return user == null || user.getForeignUserId() == null ? 0 : user.getForeignUserId();
	}

	public void setForeignUserInfoService(IForeignUserInfoService foreignUserInfoService) {
		this.foreignUserInfoService = foreignUserInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	/**
	 * 小程序人脸认证：未传比对照片时同 faceAuth（现场照与身份源的证件照比对），否则现场照与比对照片由人脸识别代理比对
	 * @param mobile 证件类型
	 * @param aiuuid 现场照（Base64）
	 * @param message 比对照片（Base64）
	 * @param appKey 内部业务流水
	 * @param sequence 应用ID
	 */
	@Override
	public IDPAuthResultVO faceAppletAuth(String realName, String idCard, String mobile, String aiuuid, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		// Without a comparison photo this is faceAuth with the live photo and an empty client
		// type; otherwise the two photos are compared directly.
		if (message == null || "".equals(message)) {
			return faceAuth(realName, idCard, aiuuid, "", authType, appKey, sequence, instanceSequences, "1", level);
		}
		IDPAuthResultVO result = newResult(realName, idCard);
		// message, the comparison photo, is the first photo and aiuuid, the live photo, the
		// second.
		comparePhotos(result, message, aiuuid, appKey, sequence, level);
		findUser(result);
		return result;
	}

	/**
	 * 小程序银行卡核验（同 bankAuth，手机号一并核对）。调用方按位置传参：
	 * @param idCard 姓名
	 * @param name 身份证号
	 * @param authType 来源方式（调用方传1）
	 * @param appKey 银行卡号
	 * @param message 手机号
	 * @param extra 内部业务流水
	 * @param sequence 应用ID
	 * @param instanceSequences 身份源顺序
	 * @param level 认证方式（记入身份源日志）
	 */
	@Override
	public IDPAuthResultVO bankAppletAuth(String idCard, String name, int authType, String appKey, String message, int channel, String extra, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException {
		// Arguments are rearranged into bankAuth's positional order: message (mobile) becomes
		// bankId, appKey (card number) becomes message, extra is the serial and level the status,
		// while level, channel and card type go as null.
		return bankAuth(idCard, name, message, appKey, authType, extra, sequence, instanceSequences, level, null, null, null);
	}

	/**
	 * 异步入库用户（userinfoqueue 的消息，UserInfoQueueVO 的 JSON）：库中没有该证件号与姓名的用户时新增
	 */
	@Override
	public IDPAuthResultVO asynUpdateUserInfo(String userId) throws ServiceException {
		// userId holds the whole queue message as JSON, mapped onto UserInfoQueueVO by json-lib.
		UserInfoQueueVO queueVO = (UserInfoQueueVO) JSONObject.toBean(JSONObject.fromObject(userId), UserInfoQueueVO.class);
		// A missing paper type defaults to the ID-card type.
		int paperType = queueVO.getPaperType() == null ? DictionaryConstant.CARD_TYPE_ID : queueVO.getPaperType();
		IDPAuthResultVO result = newResult(queueVO.getUserName(), queueVO.getPaperNo());
		UserInfoVO user = userInfoService.findByPaperNoJdbc(paperType, queueVO.getPaperNo(), queueVO.getUserName());
		if (user == null) {
			user = new UserInfoVO();
			user.setUserName(queueVO.getUserName());
			user.setPaperType(paperType);
			user.setPaperNo(queueVO.getPaperNo());
			user.setMobilephone(queueVO.getMobileNum());
			user.setStatus(DictionaryConstant.STATUS_OK);
			user.setSourceApp(queueVO.getSourceApp());
			user.setSourceInterface(queueVO.getSourceInterface());
			user.setSourceWay(queueVO.getSourceWay());
			// sourceApp must name an existing application, since its organisation is copied.
			user.setOrganizationInfoVO(appInfoService.findById(queueVO.getSourceApp()).getOrganizationInfoVO());
			user.setInsertTime(new Date());
			userInfoService.addUserInfoJdbc(user);
			user = userInfoService.findByPaperNoJdbc(paperType, queueVO.getPaperNo(), queueVO.getUserName());
		}
		// An existing user and a newly added one both give verify 1; if the re-read finds nothing,
		// verify stays 100.
		if (user != null) {
			result.setUserId(user.getUserId());
			result.setVerify(1);
			result.setResult(AuthErrorCode.success);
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
		// Preset to not-found; an offline configuration without app ids or auth types returns it
		// unchanged.
		result.setVerify(3);
		result.setResult(-1);
		result.setDesc("未查询到线下认证记录");
		OfflineAuthCacheBean offline = OfflineBeanCacheManager.getInstance().getAppletBeanFromCache();
		if (offline.getAppIdMap() == null || offline.getAppIdMap().isEmpty() || offline.getAuthTypes() == null) {
			return result;
		}
		AuthLogQryVO qryVO = new AuthLogQryVO();
		qryVO.setPaperNo(idCard);
		// Only successful auth logs of this ID number by the configured offline applications are
		// queried.
		qryVO.setResult(DictionaryConstant.RESULT_SUCCESS);
		List<Integer> appIds = new ArrayList<Integer>();
		for (String id : offline.getAppIdMap().keySet()) {
			appIds.add(Integer.valueOf(id));
		}
		qryVO.setAppIds(appIds);
		logger.info(aiuAppKey + ": query offline auth of app " + sequence);
		Map map = authLogService.queryAuthLog(qryVO);
		// The logs sit under the "list" entry of the query map; a null map means no logs.
		List<AuthLogVO> logs = map == null ? null : (List<AuthLogVO>) map.get("list");
		for (int i = 0; logs != null && i < logs.size(); i++) {
			AuthLogVO log = logs.get(i);
			// A log matches when its name is identical and its auth type, as a string, is a key of
			// the configured auth types; the first match wins, and realName must not be null.
			if (realName.equals(log.getUserName()) && offline.getAuthTypes().containsKey(String.valueOf(log.getAuthType()))) {
				result.setVerify(1);
				result.setResult(AuthErrorCode.success);
				result.setDesc("已线下认证");
				// The log's own user id is preferred; otherwise findUser looks the user up by name
				// and number.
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
	 * 腾讯人脸核身第一步：按默认规则取核身网页地址和 BizToken；所用规则ID放在 civilUserId 中，查询结果时带回
	 * @param authType 认证方式（网页1，小程序41）
	 * @param appId 应用ID
	 * @param channel 来源方式
	 * @param ownBizSn 平台流水号（作为 Extra 透传）
	 * @param redirect 核身完成后的跳转地址
	 * @param appCode 应用编码
	 * @param idpTypes 身份源顺序，取其中的腾讯核身源（53、60），都没有时用 60
	 */
	@Override
	public IDPAuthResultVO wechatDetectAuth(String name, String idCard, Integer authType, Integer appId, int channel, String ownBizSn, String redirect, String appCode, Integer[] idpTypes) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		// Defaults to the SDK reading source; the first of the two supported types found in
		// idpTypes wins, e.g. an order listing 53 before 60 picks 53, and null entries are
		// skipped.
		int idpType = DictionaryConstant.IDP_TYPE_YOUTU_SDK_READING;
		for (int i = 0; idpTypes != null && i < idpTypes.length; i++) {
			if (idpTypes[i] != null && (idpTypes[i] == DictionaryConstant.IDP_TYPE_YOUTU_H5_COMMON_SIMPLE_SILENCE || idpTypes[i] == DictionaryConstant.IDP_TYPE_YOUTU_SDK_READING)) {
				idpType = idpTypes[i];
				break;
			}
		}
		YoutuH5CommonApi api = new YoutuH5CommonApi(idpType, YoutuH5CommonApi.RULE_ID_TYPE_DEFAULT);
		logger.info(ownBizSn + ": tencent detect auth by idp " + idpType);
		YoutuH5Response response = api.detectAuth(name, idCard, redirect, ownBizSn);
		insertIdpLog(idCard, name, authType, idpType, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), ownBizSn, response.getResultDesc(), appId);
		// The source type also serves as the data source.
		fill(result, idpType, response.getResultCode(), response.getResultDesc(), idpType, 0);
		result.setBizToken(response.getBizToken());
		result.setRequestId(response.getRequestId());
		result.setUrl(response.getUrl());
		try {
			// The rule id travels in civilUserId so the second step can pass it back; a
			// non-numeric id falls back to the default rule type.
			result.setCivilUserId(Integer.parseInt(api.getRuleId()));
		} catch (NumberFormatException e) {
			result.setCivilUserId(YoutuH5CommonApi.RULE_ID_TYPE_DEFAULT);
		}
		return result;
	}

	/**
	 * 腾讯人脸核身第二步：按 BizToken 查询核身结果（姓名、身份证号、相似度、最佳帧照片）
	 * @param bizToken 第一步得到的 BizToken
	 * @param authType 认证方式
	 * @param appId 应用ID
	 * @param channel 来源方式（管理端重新拉取为5）
	 * @param ownBizSn 平台流水号
	 * @param idpType 第一步所用的身份源
	 * @param appCode 应用编码
	 * @param ruleId 第一步所用的规则ID
	 */
	@Override
	public IDPAuthResultVO wechatGetDetectInfo(String bizToken, Integer authType, Integer appId, int channel, String ownBizSn, Integer idpType, String appCode, Integer identity, String token, String ruleId) throws ServiceException {
		// Rebuilt with the first step's source and rule, so the query uses the same configuration.
		YoutuH5CommonApi api = new YoutuH5CommonApi(idpType, ruleId);
		logger.info(ownBizSn + ": tencent detect info by idp " + idpType);
		YoutuH5Response response = api.getDetectInfo(bizToken, ownBizSn);
		// Logged with the name and number from the answer, which may be null.
		insertIdpLog(response.getIdCard(), response.getName(), authType, idpType, response.getResultCode(),
				response.getRequestData(), response.getResponseData(), ownBizSn, response.getResultDesc(), appId);
		// 查询失败时没有姓名和证件号，以空串代替（调用方按它们查用户）
		IDPAuthResultVO result = newResult(response.getName() == null ? "" : response.getName(),
				response.getIdCard() == null ? "" : response.getIdCard());
		return detected(result, idpType, response, bizToken);
	}

	/**
	 * 照片压缩：JPEG 照片按质量（CONFIG_INFO 604，默认0.8）重新编码，逐步降低质量直到不大于压缩大小（603，KB，默认40）
	 * @param token 照片（Base64）
	 * @param picUrl 身份证号
	 * @param name 内部业务流水
	 */
	@Override
	public IDPAuthResultVO pictureCompression(String token, String picUrl, String name) throws ServiceException {
		// picUrl carries the ID number and only labels the result.
		IDPAuthResultVO result = newResult("", picUrl);
		try {
			// ImageIO returns null for bytes it cannot read as an image, while invalid Base64
			// throws into the catch; both give verify 2.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(org.bouncycastle.util.encoders.Base64.decode(token)));
			if (image == null) {
				result.setVerify(2);
				result.setDesc("照片格式错误");
				return result;
			}
			// The configured size is in KB, e.g. 40 gives a limit of 40960 bytes.
			int size = config(ConfigInfoUtil.PHOTO_COMPRESS_SIZE, 40) * 1024;
			// The configured quality is a percentage, e.g. 80 gives 0.8.
			float quality = config(ConfigInfoUtil.PHOTO_COMPRESS_QUALITY, 80) / 100f;
			byte[] jpeg = jpeg(image, quality);
			// Quality drops by 0.1 while the output is too large and quality is above 0.15; from
			// 0.8 the tries are 0.7, 0.6 and so on down to about 0.1, after which the last output
			// is kept even if still too large.
			while (jpeg.length > size && quality > 0.15f) {
				quality -= 0.1f;
				jpeg = jpeg(image, quality);
			}
			result.setPhoto(org.bouncycastle.util.encoders.Base64.toBase64String(jpeg));
			result.setResult(AuthErrorCode.success);
			result.setVerify(1);
			result.setDesc("压缩成功");
		} catch (Exception e) {
			logger.error(name + ": picture compression failed", e);
			result.setVerify(2);
			result.setDesc("照片格式错误");
		}
		return result;
	}

	private int config(int configId, int defaultValue) {
		try {
			// Missing, blank or non-numeric values fall back to defaultValue.
			return Integer.parseInt(ConfigInfoUtil.getInstance().getValueFromData(configId).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private byte[] jpeg(BufferedImage image, float quality) throws IOException {
		// Drawing onto an opaque RGB image lets images with alpha or a palette be written as JPEG;
		// transparent areas become black.
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, null);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// A configured quality below 5 percent is raised to 0.05.
		param.setCompressionQuality(Math.max(quality, 0.05f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(rgb, null, null), param);
		// Closing the image stream flushes the JPEG into out before its bytes are read.
		ios.close();
		writer.dispose();
		return out.toByteArray();
	}

	/**
	 * 腾讯云人脸核身 SDK 方式第一步：取 FaceIdToken，连同订单号、随机串放入 data（YoutuNewSDKParam）交给客户端 SDK
	 * @param authType 认证方式
	 * @param appId 应用ID
	 * @param ownBizSn 平台流水号（订单号，作为 Extra 透传）
	 * @param channel 来源方式
	 * @param idpTypes 身份源顺序（SDK 方式只有身份源 60）
	 */
	@Override
	public IDPAuthResultVO getFaceId(String name, String idCard, Integer authType, Integer appId, String ownBizSn, int channel, Integer[] idpTypes) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		// The SDK reading source is always used, whatever idpTypes holds.
		int idpType = DictionaryConstant.IDP_TYPE_YOUTU_SDK_READING;
		logger.info(ownBizSn + ": tencent face id by idp " + idpType);
		YoutuSDKCommonApi api = new YoutuSDKCommonApi(idpType);
		YoutuH5Response response = api.getFaceIdToken(name, idCard, ownBizSn);
		insertIdpLog(idCard, name, authType, idpType, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), ownBizSn, response.getResultDesc(), appId);
		fill(result, idpType, response.getResultCode(), response.getResultDesc(), idpType, 0);
		// Only success, which fill maps to verify 1, gets client parameters.
		if (result.getVerify() == 1) {
			YoutuNewSDKParam param = new YoutuNewSDKParam();
			// The returned token serves as both FaceIdToken and FaceId, ownBizSn as both order
			// number and user id, and the nonce is a random UUID without dashes, 32 hex
			// characters.
			param.setFaceIdToken(response.getBizToken());
			param.setFaceId(response.getBizToken());
			param.setOrderNo(ownBizSn);
			param.setNonce(UUID.randomUUID().toString().replace("-", ""));
			param.setUserId(ownBizSn);
			result.setData(param);
		}
		return result;
	}

	/**
	 * 腾讯云人脸核身 SDK 方式第二步：按 FaceIdToken 取核身结果（姓名、证件号、相似度、最佳帧照片）
	 * @param orderNo 订单号（第一步的平台流水号）
	 * @param nonceStr 第一步的随机串
	 * @param authType 认证方式
	 * @param appId 应用ID
	 * @param ownBizSn 平台流水号
	 * @param idpType 第一步所用的身份源
	 * @param channel 来源方式（管理端重新拉取为5）
	 * @param faceIdToken 第一步得到的 FaceIdToken；为空时（身份源 67 的订单号方式）无可用的身份源
	 */
	@Override
	public IDPAuthResultVO getAuthInfo(String orderNo, String nonceStr, String name, String idCard, Integer authType, Integer appId, String ownBizSn, Integer idpType, int channel, String faceIdToken) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		// Without a token nothing is called or logged and the default no-source result returns.
		if (faceIdToken == null || faceIdToken.isEmpty()) {
			return result;
		}
		logger.info(ownBizSn + ": tencent face id result by idp " + idpType);
		YoutuSDKCommonApi api = new YoutuSDKCommonApi(idpType);
		YoutuH5Response response = api.getFaceIdResult(faceIdToken);
		insertIdpLog(idCard, name, authType, idpType, response.getResultCode(), response.getRequestData(),
				response.getResponseData(), ownBizSn, response.getResultDesc(), appId);
		return detected(result, idpType, response, faceIdToken);
	}

	/**
	 * 腾讯核身结果填入核验结果：826 核身未通过为不一致；带相似度与最佳帧，并按姓名与证件号找用户
	 */
	private IDPAuthResultVO detected(IDPAuthResultVO result, int idpType, YoutuH5Response response, String bizToken) {
		fill(result, idpType, response.getResultCode(), response.getResultDesc(), idpType, 0);
		// A failed verification is set to mismatch, overriding fill's verdict.
		if (response.getResultCode() == AuthErrorCode.youtu_user_verify_error) {// 核身未通过
			result.setVerify(2);
		}
		// bizToken is echoed back so the caller can relate the result to its request.
		result.setBizToken(bizToken);
		result.setRequestId(response.getRequestId());
		result.setSimilarity(String.valueOf(response.getSimilarity()));
		// Similarity and best frame are returned whatever the outcome.
		result.setComparePhoto(response.getBestFrame());
		findUser(result);
		return result;
	}

	/**
	 * 优图人像防伪（IDP 66）：结果码 0 为真实视频，829 为伪造（第一张伪造帧放在 comparePhoto）
	 * @param videoBase64 核身视频，Base64
	 * @param authType 认证方式
	 * @param appId 应用ID
	 * @param channel 来源方式
	 * @param ownBizSn 平台流水号
	 */
	@Override
	public IDPAuthResultVO antiFakesVideo(String name, String idCard, String videoBase64, Integer authType, Integer appId, int channel, String ownBizSn) throws ServiceException {
		IDPAuthResultVO result = newResult(name, idCard);
		logger.info(ownBizSn + ": youtu anti fake by idp 66");
		YoutuAntiFakeResponse response = new YoutuAntiFakeApi().antiFakesVideo(videoBase64);
		// 请求即整段视频，不写入日志文件
		insertIdpLog(idCard, name, authType, DictionaryConstant.IDP_TYPE_YOUTU_ANTI_FAKES, response.getResultCode(), null, response.getResponseData(), ownBizSn,
				response.getResultDesc(), appId);
		fill(result, DictionaryConstant.IDP_TYPE_YOUTU_ANTI_FAKES, response.getResultCode(), response.getResultDesc(), 66, 0);
		// Only the forgery code is a mismatch; other failures keep fill's verdict, and the first
		// fake frame, if any, is returned as comparePhoto.
		if (response.getResultCode() == AuthErrorCode.YOUTU_FACE_ANTI_FAKE_ERROR) {// 伪造
			result.setVerify(2);
			if (response.getFakeFrames() != null && !response.getFakeFrames().isEmpty()) {
				result.setComparePhoto(response.getFakeFrames().get(0));
			}
		}
		return result;
	}
}
