/*
 * Checks a person's name and ID number against both a mobile number and a bank card, running the
 * two checks on parallel threads and merging their verdicts into one JSON reply. doPost validates
 * the request, parses the parameter string, may answer from an earlier cached result, checks the
 * fields and takes a per-app rate slot. It then starts InvokeMobile and InvokeBank, which each
 * call the IDP auth service, write a detail log through insertAuthLog and publish their result
 * into one shared IDPMABAuthResultVO. The request thread polls that object until both results are
 * present, replies, and may issue a token, cache a failure or bill. Its finally block writes a
 * combined log through insertMulAuthLog and releases the rate slot.
 */
package com.garlator.controller.sp.openapi.idp.phonebank;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.APIErrorCacheManager;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.security.algorithm.imple.soft.SoftHash;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IMulAuthLogInfoService;
import com.garlator.service.interfaces.IMulDetailAuthLogService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 手机号、银行卡三要素认证（并行）
 */
public class MobileBankController extends HttpServlet{
	/**
	 * Static so the nested worker classes can log from their own threads through the same logger.
	 */
	private static Logger logger = Logger.getLogger(MobileBankController.class);
	private IIDPAuthService iDPAuthService;
	private IUserInfoService userInfoService;


	@Override
	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	  
	}

	/**
	 * Only an early return from verifyRequest skips logging. Every later exit, including cache
	 * hits, validation failures, timeouts and exceptions, passes through the finally block, which
	 * writes the combined log and may release the rate slot.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		logger.debug("enter into MobileBankController.execute()...");
		
		// Must be set before the request body is first read, or parameters are not decoded as
		// UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);

		// The same product code is passed to verifyRequest and later to billing, which is skipped
		// when the code is null or empty.
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_MOBILE_BANK_AUTH);
		// When isResult() is false, getError() already holds a complete reply body, which is
		// written as it stands. On success the VO supplies the app info, the parameter string, the
		// encryption type and the attach info used below.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD,
				productCode);
		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		String name = "";
		String idCard = "";
		String mobile = "";
		String bankNo = "";
		String transactionId = "";
		AppInfoVO appInfo = verify.getAppInfoVO();
		IDPMABAuthResultVO authResultVO = new IDPMABAuthResultVO();
		// Server-side serial for the whole request. It is returned to the client as bizNo and
		// stored in the combined log. Each worker creates its own separate serial for its upstream
		// call.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		// The log record starts as a failure and only becomes code 1 on a combined success. Any
		// early return or exception is therefore logged as a failure.
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(2);
		resultVO.setResultDesc("认证失败！");
		// Set only when a rate slot was actually taken, so the finally block never releases a slot
		// it did not hold.
		boolean rateRecorded = false;

		try {
			String cert = appInfo.getAppCert();
			String data = verify.getParams();
			// Values are used as they stand, with no decoding here. split("=", -1)[1] keeps only
			// the text between the first and second '=', so "bank_card=12=3" yields "12".
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith("name=")) {
					// The last pair with a key wins. A pair like "name=" gives "", which the
					// checks below reject.
					name = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith("id_card=")) {
					idCard = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith("mobile_num=")) {
					mobile = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith("transaction_id=")) {
					transactionId = datas[i].split("=", -1)[1];
				}
				if (datas[i].startsWith("bank_card=")) {
					bankNo = datas[i].split("=", -1)[1];
				}
			}


			SoftHash hash = new SoftHash();
			// The cache key joins the four identity fields in a fixed order, for example
			// "name=A&id_card=X&mobile_num=M&bank_card=B". It leaves out transactionId, so
			// repeated requests with new transaction ids share one cache entry.
			StringBuffer params = new StringBuffer();
			params.append("name=").append(name);
			params.append("&id_card=").append(idCard);
			params.append("&mobile_num=").append(mobile);
			params.append("&bank_card=").append(bankNo);
			new String(hash.sha1Digest(params.toString().getBytes()));
			String result = null;
			// The app whose code equals this configured value skips the cache read and, on a
			// success, clears any cached entry for the same key.
			String reCheckCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			//是否在重试时使用缓存，复核账号不使用缓存
			if(!appInfo.getAppCode().equals(reCheckCode)) {
				result = APIErrorCacheManager.getInstance().get(params.toString());
			}
			// A cache hit is answered before any field check, rate limit or upstream call. The
			// finally block still logs it, with resultVO still at its initial failure values and
			// no detail log ids.
			if (result != null && !"".equals(result)) {
				String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", result, cert, verify.getEncType());
				ReturnMsgUtil.writeResponse(response, success);
				return;
			}
			// Each check writes a parameter_invalid reply and returns on the first failure, so the
			// order of the checks decides which message the client sees. A false from validateNull
			// is treated as an empty value.
			if (!ParameterValidate.validateNull(transactionId)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			// transactionId is checked before the name so that later log lines can be tagged with
			// it.
			if (!ParameterValidate.validateStringLength(transactionId, 64)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);
			if (!ParameterValidate.validateNull(name)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，用户名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			// Only the arrival of the value is logged, not the value itself.
			logger.info(transactionId + ": userName received");
			if (!ParameterValidate.validateNull(idCard)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": idNo received");
			if (!ParameterValidate.validateIdCard(idCard)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，身份证号格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			if (!ParameterValidate.validateNull(mobile)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info(transactionId + ": mobile received");
			if (!ParameterValidate.isMobile(mobile)) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，手机号格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			// Limits only when the app has a positive rate limit. The record is keyed by app id
			// and 6, and the finally block releases that same key only when the record was taken.
			if (appInfo.getRateLimit().intValue() > 0) {
				// A false from record means the app is already at its limit. rateRecorded stays
				// false in that case, so nothing is released later.
				boolean limit = RateCacheManager.getInstance().record(
						appInfo.getAppId(),
						6,
						appInfo.getRateLimit());
				rateRecorded = limit;
				if (!limit) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail", "超过最大并发限制，超过"
							+ appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}
			logger.info(transactionId + ": auth start:" + ownBizsn);
			// The attach info is cast to a list of Integer arrays. Element 0 becomes the mobile
			// worker's idpTypes and element 1 the bank worker's. A list with fewer than two
			// entries throws and is answered by the catch block as a system error.
			List<Integer[]> list = (List<Integer[]>) verify.getAttachInfo();

			//分配线程
			Thread invokeMobile = new Thread(new InvokeMobile(authResultVO, name, idCard, mobile, 1,
					appInfo.getAppId(), list.get(0), Integer.valueOf(DictionaryConstant.AUTH_TYPE_MOBILE), transactionId, clientIp));

			// Both workers write into the same authResultVO. The bank worker gets null for the
			// mobile argument, and each worker is given the client's transactionId as its bizSn.
			Thread invokeBank = new Thread(new InvokeBank(authResultVO, name, idCard, null, bankNo, 1,
					appInfo.getAppId(), list.get(1), Integer.valueOf(DictionaryConstant.AUTH_TYPE_BANK), transactionId, clientIp));
			//提交线程
			invokeMobile.start();
			// The threads are plain unpooled threads that are never joined. The loop below only
			// observes the results they publish.
			invokeBank.start();
			//等待结果
			int i = 0;
			// The loop ends only when both volatile result fields are non-null. Workers set their
			// field even after an upstream exception, using the fallback result. The wait is
			// capped at 110 × 500 ms = 55 s. On timeout the workers keep running, and any log ids
			// they have not yet stored are missing from the combined log.
			while(authResultVO == null || authResultVO.getBankAuthResultVO() == null || authResultVO.getMobileAuthResultVO() == null) {
				// An interrupt during this sleep escapes to the outer catch and becomes a
				// system-error reply.
				Thread.sleep(500);
				//最大等待时间55s
				if (++i >= 110) {
					String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, error);
					return;
				}
			}

			logger.info(transactionId + ": auth finsh :" + ownBizsn);
			IDPAuthResultVO mobileAuthResultVO = authResultVO.getMobileAuthResultVO();
			IDPAuthResultVO bankAuthResultVO = authResultVO.getBankAuthResultVO();

			// The combined verdict is EQUAL only when both parts are EQUAL, and the user id is
			// then taken from the mobile result. Any other mix becomes 2.
			if (mobileAuthResultVO.getVerify() == AuthStatusConstant.EQUAL && bankAuthResultVO.getVerify() == AuthStatusConstant.EQUAL) {
				authResultVO.setUserId(mobileAuthResultVO.getUserId());
				authResultVO.setVerify(AuthStatusConstant.EQUAL);
			} else {
				authResultVO.setVerify(2);
			}
			JSONObject object = new JSONObject();
			object.put("bizNo", ownBizsn);
			// On success a fresh token is stored in TokenCacheManager with the user id and auth
			// type, and returned to the client as "code".
			if(authResultVO.getVerify() == AuthStatusConstant.EQUAL){
				//接口校验账号返回成功结果缓存清除
				if(appInfo.getAppCode().equals(reCheckCode)){
					APIErrorCacheManager.getInstance().remove(params.toString());
				}
				object.put("success", true);
				String code = TokenGenerator.createToken();
				object.put("code", code);
				TokenBean bean = new TokenBean();
				bean.setToken(code);
				bean.setUserId(authResultVO.getUserId());
				bean.setAuthType(DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD);
				TokenCacheManager.getInstance().put(code, bean);
				resultVO.setResultCode(1);
				resultVO.setResultDesc("认证成功");
			}else{
				object.put("success", false);
				// Both part descriptions are joined for the combined log, for example
				// "手机认证：X;;银行卡认证：Y".
				resultVO.setResultDesc("手机认证：" + mobileAuthResultVO.getDesc() + ";;" + "银行卡认证：" + bankAuthResultVO.getDesc());
			}
			object.put("verify", authResultVO.getVerify());
			object.put("msg", null);
			object.put("phone_code", mobileAuthResultVO.getVerify());
			object.put("phone_message", mobileAuthResultVO.getDesc());
			object.put("bankcard_code", bankAuthResultVO.getVerify());
			object.put("bankcard_message", bankAuthResultVO.getDesc());
			// The switch is read from the config file on each request. A null value disables
			// caching, the same as "1".
			String apiErrorCache =  ReadPropertiesUtil.getInstance().getValueFromFile("config", "APIErrorCache_on_off");
			//APIErrorCache_on_off=1：关闭缓存开关，APIErrorCache_on_off=0：开启缓存开关
			if(apiErrorCache == null || ("1".equals(apiErrorCache) || authResultVO.getVerify() == AuthStatusConstant.EQUAL
					|| authResultVO.getVerify() == AuthStatusConstant.IDP_ERROR || authResultVO.getVerify() == 3
					|| mobileAuthResultVO.getVerify() == AuthStatusConstant.IDP_ERROR || bankAuthResultVO.getVerify() == AuthStatusConstant.IDP_ERROR)){
					//缓存无需保存
			}else {
					 // The cache is written only for a failed combined result, and only when the
					 // switch is set and not "1", neither part is IDP_ERROR and the combined
					 // verdict is not 3. For example, two plain mismatches with the switch at "0"
					 // are cached, and the next identical request is answered from the cache check
					 // above.
					 APIErrorCacheManager.getInstance().put(params.toString(), object.toString());
			}


			// Billing errors are caught and only logged, so they never change the reply already
			// built.
			if(authResultVO.getVerify() != 100){
				try {
					// Billing runs only when the app's BillCheck is 1 and a product code is
					// configured. Any billing result code other than 0 is logged as a failure.
					if (appInfo.getBillCheck() != null && appInfo.getBillCheck().intValue() == 1) {
						if(productCode != null && !"".equals(productCode)) {
							IBillService billService = (IBillService) ServiceBeanUtil.getBean("billService");
							ResultVO resultVO2 = billService.billAuth(productCode, appInfo.getAppCode(), "");
							if (resultVO2.getResultCode() != 0) {
								logger.error("计费执行失败：" + resultVO2.getResultCode() + "," + resultVO2.getResultDesc());
							}
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}


			// Success replies are built with the app certificate and the encryption type from
			// verification. Error replies pass null and 0 instead.
			String success = ReturnMsgUtil.getReturnMsg(true, "success", "success", object.toString(), cert, verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
			return;

		} catch (Exception e) {
			// The description is overwritten so the combined log written in finally records the
			// system error.
			logger.error("Exception in MobileController:", e);
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			resultVO.setResultDesc("系统错误");
			return;
		} finally {
			// Builds a comma list of the detail log ids, skipping any that are 0 because insertion
			// failed or was skipped. Mobile id 15 with bank id 16 gives "15,16", and mobile 0 with
			// bank 16 gives "16".
			String authLogIds = "";
			if(authResultVO.getMobileLogId() != 0) {
				authLogIds += authResultVO.getMobileLogId();
			}

			if(authResultVO.getBankLogId() != 0) {
				if(!authLogIds.equals("")){
					authLogIds += "," + authResultVO.getBankLogId();
				}else {
					authLogIds += authResultVO.getBankLogId();
				}
			 }

			// Uses whatever fields were parsed before the exit, so some may still be "" after an
			// early return.
			insertMulAuthLog(transactionId, ownBizsn, idCard, name, appInfo, resultVO, authLogIds, DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD, mobile);
			if(rateRecorded){
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), 6);
			}
		}

	}





	public void init(ServletConfig config) throws ServletException {
	}



	/**
	 *  手机、银行卡认证结果返回实体
	 */
	public static class IDPMABAuthResultVO {
		/**
		 * volatile so the polling request thread, which reads without the lock, sees each worker's
		 * write.
		 */
		private volatile IDPAuthResultVO mobileAuthResultVO; //手机认证结果
		private volatile IDPAuthResultVO bankAuthResultVO;  //银行卡认证结果
		private int userId;
		/**
		 * Set only by the request thread, after both part results have arrived.
		 */
		private int verify;
		/**
		 * Stays 0 when no detail log was written. The combined log id list skips 0.
		 */
		private int mobileLogId; //手机认证所生成的日志id
		private int bankLogId;   //银行卡认证所生成的日志id

		public IDPAuthResultVO getMobileAuthResultVO() {
			return mobileAuthResultVO;
		}

		public void setMobileAuthResultVO(IDPAuthResultVO mobileAuthResultVO) {
			this.mobileAuthResultVO = mobileAuthResultVO;
		}

		public IDPAuthResultVO getBankAuthResultVO() {
			return bankAuthResultVO;
		}

		public void setBankAuthResultVO(IDPAuthResultVO bankAuthResultVO) {
			this.bankAuthResultVO = bankAuthResultVO;
		}

		public int getMobileLogId() {
			return mobileLogId;
		}

		public void setMobileLogId(int mobileLogId) {
			this.mobileLogId = mobileLogId;
		}

		public int getBankLogId() {
			return bankLogId;
		}

		public void setBankLogId(int bankLogId) {
			this.bankLogId = bankLogId;
		}

		public int getVerify() {
			return verify;
		}

		public void setVerify(int verify) {
			this.verify = verify;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}
	}



	/**
	 * 手机号认证线程
	 */
	public static class InvokeMobile implements Runnable {
		public IDPMABAuthResultVO authResultVO;
		public String userName;
		public String idNo;
		public String mobile;
		public int idType;
		public int dataSource;
		public Integer appId;
		public Integer[] idpTypes;
		public  Integer authType;
		public  String bizSn;
		public  String clentIp;

		/**
		 * bizSn receives the client's transactionId, not the server serial.
		 */
		public InvokeMobile(IDPMABAuthResultVO authResultVO, String userName,
							String idNo, String mobile, int dataSource,
							Integer appId, Integer[] idpTypes, Integer authType, String bizSn,
							String clientIp) {
			this.authResultVO = authResultVO;
			this.userName = userName;
			this.idNo = idNo;
			this.mobile = mobile;
			this.dataSource = dataSource;
			this.appId = appId;
			this.idpTypes = idpTypes;
			this.authType = authType;
			this.bizSn = bizSn;
			this.clentIp = clientIp;
		}

		public void run() {
			logger.info("enter into mobile auth thread");
			// Each worker's own serial is used for its upstream call and its detail log row.
			String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			IIDPAuthService iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
			IDPAuthResultVO resultVO = new IDPAuthResultVO();
			// On any exception the fallback result is marked with result 9999 and IDP_ERROR.
			// IDP_ERROR stops the reply from being cached, and 9999 makes the code below skip the
			// detail log.
			try {
				resultVO = iDPAuthService.mobileAuth(userName, idNo, mobile, idType, 1,
						ownBizsn, appId, idpTypes, 6, null, null);

			} catch (Exception e) {
				logger.error("mobile auth error", e);
				resultVO.setResult(9999);
				resultVO.setDesc("调用接口异常！");
				resultVO.setVerify(AuthStatusConstant.IDP_ERROR);
			}
			// Each worker sets only its own result field under this lock. Here the mobile result
			// is set after its log id.
			synchronized (authResultVO) {
				if(resultVO.getResult() != 9999){
					AppInfoVO appInfo = new AppInfoVO();
					appInfo.setAppId(appId);
					try {
						// Passing the mobile number and a null bank number makes insertAuthLog
						// record the mobile number as the auth data.
						int detailId = insertAuthLog(bizSn, mobile, null, appInfo,
								resultVO, clentIp, ownBizsn, authType);
						authResultVO.setMobileLogId(detailId);
					} catch (ServiceException e) {
						logger.error("mobile auth record fail");
					}
				}
				// Because this is a volatile write made after the log id was set, the request
				// thread sees the mobile log id once it sees this result.
				authResultVO.setMobileAuthResultVO(resultVO);
				logger.info("leave mobile auth thread");
			}
		}
	}

	/**
	 * 银行卡认证线程
	 */
	public static class InvokeBank implements Runnable {
		public IDPMABAuthResultVO authResultVO;
		public String userName;
		public String idNo;
		public String bankNo;
		public int dataSource;
		public Integer appId;
		public Integer[] idpTypes;
		public  Integer authType;
		public  String bizSn;
		public  String clentIp;

		/**
		 * The mobile argument is accepted but not stored.
		 */
		public InvokeBank(IDPMABAuthResultVO authResultVO, String userName,
						  String idNo, String mobile, String bankNo, int dataSource, Integer appId,
						  Integer[] idpTypes, Integer authType, String bizSn, String clientIp) {
			this.authResultVO = authResultVO;
			this.userName = userName;
			this.idNo = idNo;
			this.dataSource = dataSource;
			this.appId = appId;
			this.idpTypes = idpTypes;
			this.bankNo = bankNo;
			this.authType = authType;
			this.bizSn = bizSn;
			this.clentIp = clientIp;
		}

		public void run() {
			logger.info("enter into bank auth thread");
			try {
				// The bank worker starts 500 ms after the mobile worker. An interrupt only prints
				// the stack trace, and the worker carries on.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			IIDPAuthService iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
			IDPAuthResultVO resultVO = new IDPAuthResultVO();
			try {
				resultVO = iDPAuthService.bankAuth(userName, idNo, null, bankNo, 1,
						ownBizsn, appId, idpTypes, 7, null, null, null);
			} catch (Exception e) {
				logger.error("bank auth error", e);
				resultVO.setResult(9999);
				resultVO.setDesc("调用接口异常！");
				resultVO.setVerify(AuthStatusConstant.IDP_ERROR);
			}finally {
				if(resultVO.getResult() != 9999){
					AppInfoVO appInfo = new AppInfoVO();
					appInfo.setAppId(appId);
					try {
						int detailId = insertAuthLog(bizSn, null, bankNo, appInfo,
								resultVO, clentIp, ownBizsn, authType);
						// Set before the volatile bank result is published below, so the request
						// thread sees this id once it sees the result.
						authResultVO.setBankLogId(detailId);
					} catch (ServiceException e) {
						logger.error("bank auth record fail");
					}
				}
			}
			synchronized (authResultVO) {
				authResultVO.setBankAuthResultVO(resultVO);
				logger.info("leave bank auth thread");
			}
		}
	}
	
	/**
	 * Returns the new detail log id, or 0 when appInfo or the result is null or a ServiceException
	 * occurs during the user lookup or the insert. It is called from both worker threads.
	 */
	public static int insertAuthLog(String bizSN, String mobile,
			String bankNo, AppInfoVO appInfo, IDPAuthResultVO authResultVO,
			String clientIp, String ownBizsn, Integer authType) throws ServiceException {
		if (appInfo == null || authResultVO == null) {
			return 0;
		}

		MulDetailAuthLogVO log = new MulDetailAuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAuthTypeKind(DictionaryConstant.AUTH_TYPE_KIND_UNION);
		log.setAppBizsn(bizSN);
		log.setAuthType(authType);
		log.setAuthTime(new Date());
		// A detail row counts as a success only when this single check returned EQUAL.
		if (authResultVO.getVerify() == AuthStatusConstant.EQUAL) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}
		// 交易流水号
		log.setOwnBizsn(ownBizsn);
		// 调用方请求IP
		log.setRequestIp(clientIp);
		log.setResultSource(authResultVO.getDataSource());

		// The auth data is whichever of the mobile and bank numbers is non-null. If both were
		// given, the bank number would win.
		if (mobile != null) {
			log.setAuthData(mobile);
		}

		if (bankNo != null) {
			log.setAuthData(bankNo);
		}
		log.setResultCode(authResultVO.getResult() + "");
		log.setResultDesc(authResultVO.getDesc());
		// The name and ID number come from the IDP result, not from the request parameters.
		log.setUserName(authResultVO.getUserName());
		// 默认为身份证类型
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(authResultVO.getIdNo());

		log.setMobilephone(mobile);
		if (appInfo.getOrganizationInfoVO() != null) {
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
		}
		IMulDetailAuthLogService authLogService;
		IUserInfoService userInfoService;
		authLogService = (IMulDetailAuthLogService) ServiceBeanUtil
				.getBean("mulDetailAuthLogService");
		userInfoService = (IUserInfoService) ServiceBeanUtil
				.getBean("userInfoService");
		// 获取用户信息
		UserInfoVO userInfo = null;
		try {
			// With no user id in the result, the user is looked up by paper type, number and name.
			// Otherwise a stub UserInfoVO carrying only the id is used.
			if (authResultVO.getUserId() <= 0) {// 未传入用户id
				userInfoService = (IUserInfoService) ServiceBeanUtil
						.getBean("userInfoService");
				logger.info(bizSN + ": find user before:" + ownBizsn);
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(),
						log.getPaperNo(), log.getUserName());
				logger.info(bizSN + ": find user after:" + ownBizsn);
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResultVO.getUserId());
			}
			log.setUserInfoVO(userInfo);
			logger.info(bizSN + ": insert log before:" + ownBizsn);
			int detailId = authLogService.insertMulDetailAuthLogJdbc(log);
			logger.info(bizSN + ": insert log after:" + ownBizsn);
			return detailId;
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
			return 0;
		}
	}

	/**
	 * 记录认证日志
	 * @param appBizNo
	 * @param ownBizsn
	 * @param idNo
	 * @param userName
	 * @param appInfo
	 * @param resultVO
	 * @param authLogId
	 * @param authType
	 */
	private int insertMulAuthLog(String appBizNo, String ownBizsn,
                                 String idNo, String userName, AppInfoVO appInfo, ResultVO resultVO,
                                 String authLogId, int authType, String mobile) {
		// 保存认证记录
		if (appInfo != null) {
			// Writes one combined row whose authLogIds links the detail rows. It counts as a
			// success only when resultVO's code is 1, which doPost sets only on a combined EQUAL.
			MulAuthLogInfoVO log = new MulAuthLogInfoVO();
			log.setMulAuthLogType(1);
			log.setAppInfoVO(appInfo);
			log.setAuthLogType(authType);
			log.setAppBizsn(appBizNo);
			log.setAuthTime(new Date());
			log.setAuthLogIds(authLogId);
			if (resultVO.getResultCode() == 1) {
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			} else {
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			log.setResultDesc(resultVO.getResultDesc());
			log.setOwnBizsn(ownBizsn);
			log.setUserName(userName);
			log.setPaperType(Integer.parseInt("1"));
			log.setPaperNo(idNo);
			log.setMobilePhone(mobile);

			IMulAuthLogInfoService mulAuthLogInfoService = (IMulAuthLogInfoService) ServiceBeanUtil
					.getBean("mulAuthLogInfoService");
			IUserInfoService userInfoService = (IUserInfoService) ServiceBeanUtil
					.getBean("userInfoService");
			try {
				// The user is looked up only when both the ID number and the name are non-blank.
				// If no user is found, the log is added without one.
				if (StringUtils.isNotBlank(idNo)
						&& StringUtils.isNotBlank(userName)) {
					UserInfoVO userInfoVO = userInfoService.findByPaperNoJdbc(
							Integer.parseInt("1"), idNo, userName);
					if (userInfoVO != null) {
						log.setUserInfoVO(userInfoVO);
					}
				}
				// A result code other than 1 is turned into a ServiceException that the catch just
				// below handles, so the method returns 0.
				ResultVO res = mulAuthLogInfoService.add(log);
				if(res.getResultCode() != 1){
					logger.error("记录日志失败!");
					throw new ServiceException();
				}
				return Integer.parseInt(String.valueOf(res.getPk()));
			} catch (ServiceException e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Builds an unencrypted error body whose message fields are URL-encoded as UTF-8.
	 * URLEncoder.encode throws on a null message.
	 */
	private String getErrorReturnMsg(boolean ret, String code, String msg,
			String mobileCode, String mobileMessgae, String bankCode,
			String bankMessgae) throws UnsupportedEncodingException {
		JSONObject error = new JSONObject();
		error.put("encrypted", false);
		JSONObject biz = new JSONObject();
		biz.put("success", false);
		biz.put("error_code", code);
		biz.put("error_message", URLEncoder.encode(msg, "UTF-8"));
		biz.put("phone_code", mobileCode);
		biz.put("phone_message", URLEncoder.encode(mobileMessgae, "UTF-8"));
		biz.put("bankcard_code", bankCode);
		biz.put("bankcard_message", URLEncoder.encode(bankMessgae, "UTF-8"));
		error.put("biz_response", biz);
		String result = error.toString();
		logger.info("return error msg = " + result);
		return result;
	}

	public static void main(String[] args) throws InterruptedException {
	}

}
