/*
 * Handles an eID identity-verification request: doPost checks the calling app, reads the envelope
 * key, cipher text, transaction id, mobile number and photo from the verified parameter string,
 * opens the envelope with the platform private key, and reads name, idnum and idtype from the
 * JSON. For idtype 1 it looks the user up by ID-card number and either creates the user and face
 * rows (saveUserInfoFromEID) or updates name or photo (compareUserFromUserInfo); both cache a
 * fresh token and write success and code into the reply object. insertUserAuthLog then adds or
 * refreshes the auth-method row, and its result chooses between a success reply and a system
 * error. Once the try block is entered, the finally block writes an auth log row. Service fields
 * are fetched from ServiceBeanUtil before use; the helpers rely on the userInfoService that doPost
 * assigns first.
 */
package com.garlator.controller.sp.openapi.idp.tencent;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.JsonUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 腾讯eID身份认证接口
 */
public class TencentEIDController extends HttpServlet {
	/**
	 * 日志LOGGER
	 */
	private static Logger logger = Logger.getLogger(TencentEIDController.class);
	/**
	 * 信封中密钥key标识
	 */
	private final String PS_DE_SKEY = "ps_de_skey";
	/**
	 * 信封中密文标识
	 */
	private final String PS_CIPHER_DATA = "ps_cipher_data";
	/**
	 * 手机号码
	 */
	private final String MOBILE_NUM = "mobile_num";
	/**
	 * 人脸照片
	 */
	private final String PHOTO = "photo";
	/**
	 * 交易流水号
	 */
	private final String TRANSACTION_ID = "transaction_id";
	/**
	 * 用户姓名
	 */
	private final String NAME = "name";
	/**
	 * 用户身份证号码
	 */
	private final String ID_MUM = "idnum";
	/**
	 * 用户证件类型
	 */
	private final String ID_TYPE = "idtype";
	/**
	 * 用户信息表service
	 */
	private IUserInfoService userInfoService;
	/**
	 * 用户认证信息表service
	 */
	private IUserAuthInfoService userAuthInfoService;
	/**
	 * 人脸表service
	 */
	private IFaceInfoService faceInfoService;
	/**
	 * 认证记录表service
	 */
	private IAuthLogService authLogService;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into TencentEIDController.execute()...");
		request.setCharacterEncoding("UTF-8");
		// 设置返回
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// 获取clientIp
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		// 根据服务模式（腾讯eID产品编号）验证传递参数合法性
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(
				ConfigInfoUtil.PRODUCT_CODE_TENCENT_EID);
		// verifyRequest is given the client IP, the eID auth type and the configured product code.
		// On failure its error text is written as is, and no auth log follows because the try
		// block has not started.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp,
				DictionaryConstant.AUTH_TYPE_TENCENT_EID, productCode);
		// 失败，返回验证错误信息
		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		// These start as empty strings, not null, so the checks and the finally-block log get
		// strings even when a key is missing. userInfoVO stays null unless idtype is 1.
		String ps_de_skey = "";
		String ps_cipher_data = "";
		String mobileNum = "";
		String photo = "";
		AppInfoVO appInfo = verify.getAppInfoVO();
		String transactionId = "";
		UserInfoVO userInfoVO = null;
		ResultVO resultVO = null;
		// The platform's own serial number is made once per request, returned to the caller as
		// bizNo and stored in the auth log beside the caller's transactionId.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			String cert = appInfo.getAppCert();
			// 获取请求参数串，格式为 key1=value1&key2=value2
			String data = verify.getParams();
			// Pairs are matched by key prefix, and a later duplicate overwrites an earlier one.
			// The envelope key, cipher text and transaction id use split limit -1 and keep only
			// the text between the first and second '='. mobile_num and photo use limit 2 and keep
			// everything after the first '='. Example: "photo=ab==" yields "ab==", while
			// "ps_cipher_data=ab==" yields "ab".
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith(PS_DE_SKEY + "=")) {
					ps_de_skey = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith(PS_CIPHER_DATA + "=")) {
					ps_cipher_data = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith(TRANSACTION_ID + "=")) {
					transactionId = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith(MOBILE_NUM + "=")) {
					mobileNum = datas[i].split("=", 2)[1];
				}
				if (datas[i].startsWith(PHOTO + "=")) {
					photo = datas[i].split("=", 2)[1];
				}
			}
			logger.info(transactionId + ": ownBizsn:" + ownBizsn);

			// 验证信封key不能为空
			if (!ParameterValidate.validateNull(ps_de_skey)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误,信封不能为空", null, null,
						0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("ps_de_key == " + ps_de_skey);

			// 验证transactionId参数长度，不能大于64
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误，transactionId长度大于64",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);

			// 验证密文数据不能为空
			if (!ParameterValidate.validateNull(ps_cipher_data)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误,用户数据不能为空", null, null,
						0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("ps_cipher_data == " + ps_cipher_data);

			// Decoding comes after the emptiness checks, so those checks see the raw encoded
			// values and the envelope call gets the decoded ones.
			ps_de_skey = URLDecoder.decode(ps_de_skey, "UTF-8");
			ps_cipher_data = URLDecoder.decode(ps_cipher_data, "UTF-8");
			
			// 数字信封密文解密，得到明文字符串
			String decryptData = SecurityUtil
					.getInstance()
					.decrptyDataByEnvelope(ps_de_skey, ps_cipher_data,
							ConfigInfoUtil.APP_PRIVATEKEYHEX_STR);

			// 验证信封解密失败，直接返回解密失败错误码以及错误信息
			if (!ParameterValidate.validateNull(decryptData)) {
				String error = ReturnMsgUtil
						.getReturnMsg(false,
								"SHOP.decode_private_key_error",
								"用认证平台私钥解密错误,解密用户数据失败",
								null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			String name = JsonUtil.json2String(decryptData, NAME);
			String idnum = JsonUtil.json2String(decryptData, ID_MUM);
			Integer idtype = JsonUtil.json2Integer(decryptData, ID_TYPE);
			
			// 返回给腾讯的信息
			JSONObject object = new JSONObject();
			object.put("bizNo", ownBizsn);
			
			// 如果是身份证，看一下在不在用户表中
			if(idtype == 1){
				// 根据证件类型和证件号码查找用户表中在不在这个用户
				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");
				// An empty user name is passed, so only card type and number select the user. This
				// assignment of userInfoService is what both helpers use later.
				userInfoVO = userInfoService.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, idnum, "");

				// 如果用户表里不存在此人，根据用户输入信息保存用户信息表
				if (userInfoVO == null) {
					userInfoVO = saveUserInfoFromEID(idnum, name, mobileNum, photo, object);
				}else{
					compareUserFromUserInfo(userInfoVO, name, photo, object);
				}
				
			}
			String success = "";
			// A null result or result code 2 gives a system error, even if a token was already
			// cached for this request.
			resultVO = insertUserAuthLog(userInfoVO, mobileNum);
			// 注册和返回响应值
			if (resultVO != null && resultVO.getResultCode() != 2) {
				success = ReturnMsgUtil.getReturnMsg(true, "success",
						"success", object.toString(), cert,
						verify.getEncType());
			} else {
				success = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.system_error", "系统错误", null, null, 0);
			}
			ReturnMsgUtil.writeResponse(response, success);
			return;
		} catch (Exception e) {
			logger.error("Exception in TencentEIDController:", e);
			String error = ReturnMsgUtil
					.getReturnMsg(false, "SHECA.system_error", "系统错误",
							null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		} finally {
			// 记录认证日志
			insertAuthLog(transactionId, mobileNum, appInfo, clientIp,
					ownBizsn, userInfoVO);
		}
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET requests take the same path as POST.
		doPost(req, resp);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void init() throws ServletException {
	}
	
	/**
	 * 第一次访问，没有此用户时，保存用户表和人脸表
	 * @param idnum 身份证号码
	 * @param name 姓名
	 * @param mobileNum 手机号码
	 * @param photo 人脸照片
	 * @param object 返回信息
	 * @return UserInfoVO用户信息
	 */
	private UserInfoVO saveUserInfoFromEID(String idnum, String name, String mobileNum, String photo, JSONObject object){
		// The user object is returned even when saving fails, so the caller never gets null.
		// userId is set only when the save succeeds.
		UserInfoVO userInfoVO = new UserInfoVO();
		FaceInfoVO faceInfoVO = null;
		ResultVO res = new ResultVO(2);
		try {
			ResultVO resultVO = null;
			userInfoVO.setUserName(name);
			userInfoVO.setPaperNo(idnum);
			userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			userInfoVO.setMobilephone(mobileNum);
			userInfoVO.setInsertTime(new Date());
			userInfoVO.setStatus(1);
			// 调用saveUserInfoVO服务保存用户信息
			resultVO = userInfoService.saveUserInfoVO(userInfoVO);
			// 如果保存用户成功
			if (resultVO != null && resultVO.getResultCode() != 2) {
				// 如果保存成功将userId返回
				userInfoVO.setUserId(((Integer) resultVO.getPk()));
				res.setResultCode(1);
				object.put("success", true);
				// The code is cached with the new userId and the eID auth type, so a later lookup
				// by code resolves to this user. It goes into the reply before the face row is
				// saved.
				String code = TokenGenerator.createToken();// 生成code
				object.put("code", code);
				TokenBean bean = new TokenBean();
				bean.setToken(code);
				bean.setUserId(userInfoVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_TENCENT_EID);
				TokenCacheManager.getInstance().put(code, bean);
				// 同时保存人脸表
				faceInfoService = (IFaceInfoService) ServiceBeanUtil	.getBean("faceInfoService");
				userInfoVO.setUserId(((Integer) resultVO.getPk()));
				faceInfoVO = new FaceInfoVO();
				faceInfoVO.setUserInfoVO(userInfoVO);
				faceInfoVO.setFacePhoto(photo);// 存入人脸照片
				faceInfoVO.setDataSource(1);
				// 调用addFaceInfoJdbc方法保存人脸信息
				resultVO = faceInfoService
						.addFaceInfoJdbc(faceInfoVO);
				// 验证保存人脸信息返回结果
				if (resultVO == null) {
					logger.error("update face_info error,userid="
							+ faceInfoVO.getUserInfoVO().getUserId());
				} else if (resultVO.getResultCode() == 2) {
					logger.error("update face_info failure,userid="
							+ faceInfoVO.getUserInfoVO().getUserId());
				} 
			} else {
				res.setResultCode(2);// 保存用户信息失败，返回身份信息错误
				object.put("success", false);
				object.put("verify", AuthStatusConstant.SAVE_USER_INFO_FAILURE);
				object.put("msg", "保存用户信息失败");
				logger.error("insert user_info error,paperno="
						+ userInfoVO.getPaperNo());
			}
		} catch (Exception e) {
			logger.error("Exception in saveUserInfoFromEID:" + e.getMessage(), e);
			// Any exception flips success to false and drops code from the reply.
			object.put("success", false);
			object.remove("code");
		}
		return userInfoVO;
	}
	
	/**
	 * 用户已存在时，姓名一致则更新人脸照片，否则更新用户姓名，并生成code
	 */
	private void compareUserFromUserInfo(UserInfoVO userInfoVO, String name, String photo, JSONObject object){
		ResultVO res = new ResultVO();
		try {
			FaceInfoVO faceInfoVO = null;
			ResultVO resultVO = null;
			Date date = new Date();
			faceInfoService = (IFaceInfoService) ServiceBeanUtil	.getBean("faceInfoService");
			// Null-safe name comparison. When the names match, only the face photo is stored;
			// otherwise only the user name is replaced and the photo is left as it was.
			if (userInfoVO.getUserName() == null ? name == null : userInfoVO.getUserName().equals(name)) {
				faceInfoVO = faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
				// With no face row yet, one is built the same way as in saveUserInfoFromEID. Both
				// branches then go through updateFaceInfoJdbc.
				if(faceInfoVO == null){
					faceInfoVO = new FaceInfoVO();
					faceInfoVO.setUserInfoVO(userInfoVO);
					faceInfoVO.setFacePhoto(photo);// 存入人脸照片
					faceInfoVO.setDataSource(1);
					faceInfoVO.setInsertTime(date);
				}else{
					faceInfoVO.setFacePhoto(photo);
					faceInfoVO.setUpdateTime(date);
				} 
				resultVO = faceInfoService.updateFaceInfoJdbc(faceInfoVO);
				if(resultVO == null || resultVO.getResultCode() == 2){
					logger.error("update tencent eid user face_photo error:idnum ="+userInfoVO.getPaperNo());
				}
			}else{
				userInfoVO.setUserName(name);
				// A name change also resets insertTime to now. userInfoService here is the one
				// doPost assigned.
				userInfoVO.setInsertTime(date);
				resultVO = userInfoService.updateUserNoAuth(userInfoVO);
				if(resultVO == null || resultVO.getResultCode() == 2){
					logger.error("update tencent eid user info error:idnum ="+userInfoVO.getPaperNo());
				}	
			}
			// A token is issued whether or not the update calls succeeded, since their failures
			// are only logged.
			String code = TokenGenerator.createToken();// 生成code
			object.put("success", true);
			object.put("code", code);
			TokenBean bean = new TokenBean();
			bean.setToken(code);
			bean.setUserId(userInfoVO.getUserId());
			bean.setAuthType(DictionaryConstant.AUTH_TYPE_TENCENT_EID);
			TokenCacheManager.getInstance().put(code, bean);
		} catch (Exception e) {
			logger.error("Exception in compareUserFromUserInfo:" + e.getMessage(), e);
			object.put("success", false);
			object.remove("code");
		}
		
	}
	
	/**
	 * 记录认证日志
	 * @param bizSN 验证源交易流水号
	 * @param mobile 手机号码
	 * @param appInfo 应用信息
	 * @param clientIp 请求IP
	 * @param ownBizsn 认证平台交易流水号
	 * @param userInfoVO 用户信息
	 */
	private void insertAuthLog(String bizSN, String mobile,
			AppInfoVO appInfo, String clientIp, String ownBizsn,
			UserInfoVO userInfoVO) {
		try {
			// 验证appInfo不为空
			if (appInfo != null) {
				// 新建认证日志AuthLogVO并赋值
				AuthLogVO log = new AuthLogVO();
				log.setAppInfoVO(appInfo);
				log.setAppBizsn(bizSN);
				log.setAuthType(DictionaryConstant.AUTH_TYPE_TENCENT_EID);
				log.setAuthTime(new Date());
				// Result, result code "1" and description are fixed values, the same for every
				// outcome of the request.
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
				log.setOwnBizsn(ownBizsn);
				log.setRequestIp(clientIp);
				log.setResultSource(DictionaryConstant.RESULT_SOURCE_TENCENT_EID);
				log.setResultCode("1");
				log.setResultDesc("认证一致");
				// userInfoVO is read directly. When it is null, the exception reaches the outer
				// catch and no row is inserted.
				log.setUserName(userInfoVO.getUserName());
				log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
				log.setPaperNo(userInfoVO.getPaperNo());
				log.setOrgId(appInfo.getOrganizationInfoVO()
						.getOrganizationId());
				authLogService = (IAuthLogService) ServiceBeanUtil
						.getBean("authLogService");
				// 调用insertAuthLogJdbc记录认证日志
				try {
					UserInfoVO userVO = null;
					// userId无效时，根据证件类型，证件号码，用户名称查找userId
					if (userInfoVO.getUserId() <= 0) {
						userInfoService = (IUserInfoService) ServiceBeanUtil
								.getBean("userInfoService");
						logger.info(bizSN + ": find user before:" + ownBizsn);
						userVO = userInfoService.findByPaperNoJdbc(
								log.getPaperType(), log.getPaperNo(),
								log.getUserName());
						if (userVO != null) {
							userInfoVO.setUserId(userVO.getUserId());
						}
						logger.info(bizSN + ": find user after:" + ownBizsn);
					}
					log.setUserInfoVO(userInfoVO);

					logger.info(bizSN + ": insert log before:" + ownBizsn);
					authLogService.insertAuthLogJdbc(log);
					logger.info(bizSN + ": insert log after:" + ownBizsn);
				} catch (ServiceException e) {
					logger.error("记录认证日志失败");
				}
			}
		} catch (Exception e) {
			logger.error("Exception in insertAuthLog:" + e.getMessage(), e);
		}

	}
	
	/**
	 * 根据用户id，手机号，认证方式，认证来源 查询用户认证表，存在 更新认证信息，
	 * 不存在则新增
	 * 
	 * @param userInfoVO
	 *            用户信息
	 * @param mobileNum
	 *            手机号
	 * @return 新增或更新的返回结果
	 */
	private ResultVO insertUserAuthLog(UserInfoVO userInfoVO,
			String mobileNum) {
		UserAuthInfoVO userAuthInfoVO = null;
		ResultVO resultVO = null;
		try {
			// 插入用户认证方式
			Date date = new Date();
			userAuthInfoService = (IUserAuthInfoService) ServiceBeanUtil
					.getBean("userAuthInfoService");
			// The existing row is searched by userId, the user's stored mobile phone and the eID
			// auth type. A new row instead takes the mobile number from the request as its auth
			// value.
			userAuthInfoVO = userAuthInfoService.findByAuthValueJdbc(
					userInfoVO.getUserId(), userInfoVO.getMobilephone(),
					DictionaryConstant.AUTH_TYPE_TENCENT_EID, 0);
			if (userAuthInfoVO == null) {
				// 新增用户认证表
				userAuthInfoVO = new UserAuthInfoVO();
				userAuthInfoVO
						.setAuthType(DictionaryConstant.AUTH_TYPE_TENCENT_EID);
				userAuthInfoVO.setUserInfoVO(userInfoVO);
				userAuthInfoVO.setAuthValue(mobileNum);
				// New rows start with auth status 2.
				userAuthInfoVO.setAuthStatus(2);
				userAuthInfoVO.setExtendsValue1("");
				userAuthInfoVO.setInsertTime(date);
				userAuthInfoVO.setAuthTime(date);

				// 插入用户认证表，返回插入结果
				resultVO = userAuthInfoService
						.addUserAuthInfoJdbc(userAuthInfoVO);

			} else {
				// 修改用户认证表
				userAuthInfoVO.setAuthTime(date);
				userAuthInfoVO.setUpdateTime(date);
				userAuthInfoVO.setAuthTime(date);
				// 调用更新接口，更新用户已有记录
				resultVO = userAuthInfoService.updateAuthStatusJdbc(userAuthInfoVO);
			}
		} catch (Exception e) {
			// Any exception, including a null userInfoVO, leaves resultVO null, which doPost
			// treats as failure.
			logger.error("Exception in insertUserAuthLog:" + e.getMessage(), e);
		}
		return resultVO;
	}

}
