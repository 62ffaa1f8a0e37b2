/*
 * Checks whether a face photo matches an ID-card photo for a given name and ID number, and answers
 * a signed POST with a JSON result. doPost verifies the request and parses the form-style
 * parameter string. It may then answer from an error cache keyed on the four identity fields;
 * otherwise it validates the fields, takes a per-app rate-limit slot, calls the photo comparison
 * service, issues a token on a match and may bill the call. The finally block runs after every
 * exit from the try block, including early validation returns, and writes the auth log through
 * insertAuthLog and gives back any rate slot taken.
 */
package com.garlator.controller.sp.openapi.idp.compare2photo;

import com.garlator.common.appletcache.OfflineAuthCacheBean;
import com.garlator.common.appletcache.OfflineBeanCacheManager;
import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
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
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 
 * Class Name: Compare2PhotoController
 * @Description: 两张照片比对接口
 *
 */
public class Compare2PhotoController extends HttpServlet
{

	private static Logger logger = Logger.getLogger(Compare2PhotoController.class);

	/**
	 * Assigned from ServiceBeanUtil inside insertAuthLog on each call rather than set up once; the
	 * field is shared by every request this servlet instance serves.
	 */
	private IAuthLogService authLogService;
	
	/**
	 * Likewise looked up on each request in doPost, just before the comparison call.
	 */
	private IIDPAuthService iDPAuthService;

	private IUserInfoService userInfoService;

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * GET is not served: the method writes no body.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException {
	}

	/**
	 * Every reply goes through ReturnMsgUtil.writeResponse; only the success replies, cached or
	 * fresh, pass appCert and the request's encryption type, while error replies pass null and 0.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException {

		logger.debug("enter into Compare2PhotoController.execute()...");

		// The request encoding has to be set before verifyRequest reads the parameters, or it has
		// no effect on them.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		// 获取IP
		String clientIp = HttpUtil.getRemortIP(request).trim();

		logger.debug("clientIp == " + clientIp);
		//订单code
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_COMPARE2PHOTO_AUTH);

		/** 签名验签 */
		ParametersVO pvo = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO,productCode);
		
		// A failed signature check returns before the try block, so neither the auth log nor the
		// rate release in finally runs for it.
		if (pvo.isResult() == false) {
			ReturnMsgUtil.writeResponse(response, pvo.getError());
			return;
		}
		
		// 用户姓名
		String userName = "";
		// 用户身份证号
		String idNo = "";

		// 用户脸部照片
		String facePhoto = "";

		// 用户身份证照片
		String idCardPhoto = "";
		
		//交易ID
		String transactionId = "";

		AppInfoVO appInfoVO = pvo.getAppInfoVO();

		/** 认证返回结果VO */
		IDPAuthResultVO idpAuthResultVO = null;
		
		// 生成交易编号
		String bizSN = TransactionCodeGenerator.createTransactionCode("");

		// Set only when RateCacheManager.record succeeded, so finally decrements the counter only
		// for a slot this request actually took; a rejected or unlimited request leaves the count
		// alone.
		boolean rateRecorded = false;

		try
		{
			
			String appCert = appInfoVO.getAppCert();

			//请求参数
			String postParam = pvo.getParams();
			// Each pair is split on the first "=" and the value taken at index 1, so a known key
			// sent with no "=" (e.g. "name") throws here and the request ends in the system_error branch.
			String reqData[] = postParam.split("&");

			for(int i = 0; i < reqData.length; i++)
			{
				// The limit of 2 keeps any later "=" in the value, so "face_photo=ab==" yields the
				// key "face_photo" and the value "ab==". A repeated key overwrites the earlier
				// value, so the last one wins.
				String pair[] = reqData[i].split("=", 2);

				if("name".equals(pair[0]))
				{
					userName = pair[1];
				}
				if("id_card".equals(pair[0]))
				{
					idNo = pair[1];
				}


				if("face_photo".equals(pair[0]))
				{
					facePhoto = pair[1];
				}

				if("copyId_photo".equals(pair[0]))
				{
					idCardPhoto = pair[1];
				}

				if("transaction_id".equals(pair[0]))
				{
					transactionId = pair[1];
				}
				
			}

			// 拼接请求参数串，作为错误码缓存的key
			SoftHash softHash = new SoftHash();

			// The cache key is the raw concatenation of the four identity fields, with
			// transaction_id left out, so a repeat with a new transaction id but the same name, ID
			// number and photos hits the same entry.
			StringBuffer dataHashStr = new StringBuffer();
			dataHashStr.append("name=").append(userName);
			dataHashStr.append("&id_card=").append(idNo);
			dataHashStr.append("&face_photo=").append(facePhoto);
			dataHashStr.append("&copyId_photo=").append(idCardPhoto);

			byte[] temp = softHash.sha1Digest(dataHashStr.toString()
			        .getBytes());
			String checkHashCode = new String(temp);

			
			// For the app whose code matches APP_RE_CHECK_CODE the lookup is skipped and this
			// stays null, forcing a fresh comparison.
			String cacheValue = null;
			
			// 取外部配置的重新校验code对应的appCode
			String appCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.APP_RE_CHECK_CODE);
			
			// 若是配置的重新校验code，就不需要在本地缓存中查到错误码直接返回，而是需要重新调接口并要将本地缓存中的错误码删除,否则会出现重新校验还是返回同样的错误码而不是新调用的结果
			if (!(appInfoVO.getAppCode().equals(appCode)))
			{
				// 从错误缓存取返回结果
				cacheValue = APIErrorCacheManager.getInstance().get(dataHashStr.toString());
				
			}
			
			// 非空，就是第二次之后的重复调用，就不需要调用底层服务
			if((cacheValue != null) && !("".equals(cacheValue)))
			{
				// The cached value is the full JSON stored by an earlier request, including that
				// request's bizNo, so the caller gets the earlier bizNo back. This path also skips
				// validation, rate limiting and billing, and writes no auth log because no auth
				// result exists.
				String respData = ReturnMsgUtil.getReturnMsg(
				        true, "success",
				        "success", cacheValue, appCert, pvo.getEncType());
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}

			// 效验参数
			// 效验transactionId
			if (!ParameterValidate.validateNull(transactionId))
			{
				// Validation failures are answered before any rate slot is taken; finally still
				// calls insertAuthLog, which writes nothing because the auth result is null.
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，transactionId不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}

			if(!ParameterValidate.validateStringLength(transactionId, 64)){
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}
			
			logger.info("transactionId == " + transactionId);
			
			
			// 效验用户名
			if (!ParameterValidate.validateNull(userName))
			{
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，用户名不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}
			
			logger.info(transactionId + ": userName received");
			if(!ParameterValidate.validateStringLength(userName, 12)){
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，用户名长度超过12", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}

			// 效验身份证号
			if (!ParameterValidate.validateNull(idNo))
			{
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，身份证号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}
			
			logger.info(transactionId + ": idNo received");
			
			if (!ParameterValidate.validateIdCard(idNo))
			{
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，身份证号格式错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}

			// 效验用户照片
			if (!ParameterValidate.validateNull(facePhoto))
			{
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，用户照片不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}
			logger
			        .debug("facePhoto == " + facePhoto);
			
			// 效验芯片照片
			if (!ParameterValidate.validateNull(idCardPhoto))
			{
				String respData = ReturnMsgUtil.getReturnMsg(
				        false, "SHECA.parameter_invalid",
				        "参数错误，芯片照片不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}
			logger
			        .debug("copyIdPhoto == " + idCardPhoto);
			
		
			// 根据应用账号判断并发请求是否超限
			boolean rateResult = true;
			// A rate limit of zero or less means no limit: no record is made and rateRecorded
			// stays false.
			if(appInfoVO.getRateLimit() > 0){
				rateResult = RateCacheManager.getInstance().record(
						appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO,
						appInfoVO.getRateLimit());
				rateRecorded = rateResult;
				if (!rateResult)
				{
					String respData = ReturnMsgUtil.getReturnMsg(
							false, "SHOP_rate_limit_auth_fail",
							"超过最大并发限制，超过" + appInfoVO.getRateLimit()
							+ "次调用(每秒)", null, null, 0);
					ReturnMsgUtil.writeResponse(response, respData);
					return;
				}


			}
			
			// The offline cache bean is passed unchanged to the comparison service.
			OfflineAuthCacheBean offlineAuthCacheBean = OfflineBeanCacheManager
            .getInstance().getAppletBeanFromCache();

			
			logger.info(transactionId + ": auth start:"+ bizSN);
			
			// 获得认证服务接口,并执行照片比对认证
			iDPAuthService = (IIDPAuthService)ServiceBeanUtil
					.getBean("iDPAuthService");

			// bizSN is generated by this servlet and identifies the comparison; the caller's
			// transaction_id is only logged and stored in the auth log.
			idpAuthResultVO = iDPAuthService.compare2IdCardPhoto(userName, idNo, facePhoto, idCardPhoto, 1, bizSN, appInfoVO.getAppId(), 32, offlineAuthCacheBean, pvo.getIpdTypes());
			
			logger.info(transactionId + ": auth finsh :"+ bizSN);
			
			// 判断是否有返回结果
			if (null == idpAuthResultVO)
			{
				// A null result still reaches finally, where insertAuthLog writes nothing because
				// it needs a result.
				String respData = ReturnMsgUtil.getReturnMsg(false,
				        "SHECA.system_error", "系统错误", null,
				        null, 0);
				ReturnMsgUtil.writeResponse(response, respData);
				return;
			}

			JSONObject json = new JSONObject();
			
			// bizNo carries the generated transaction code, not the caller's transaction_id.
			json.put("bizNo", bizSN);

			// 判断是否通过
			if (idpAuthResultVO.getVerify() == AuthStatusConstant.EQUAL)
			{
				//重新校验的应用认证通过后删除缓存中的错误码
				if (appInfoVO.getAppCode().equals(appCode))
				{
					// A re-check app that now passes drops the stored error entry for the same
					// four fields, so later callers from other apps stop receiving the cached
					// failure.
					APIErrorCacheManager.getInstance().remove(dataHashStr.toString());
				}
				
				json.put("success", true);
				
				
				// 把认证成功的token放到缓存中
				String token =  TokenGenerator.createToken();
				// The token is stored with the user id and auth type and is returned as "code"
				// only on a match; a non-match reply has no code field.
				json.put("code", token);
				TokenBean tokenBean = new TokenBean();
				tokenBean.setToken(token);
				tokenBean.setUserId(idpAuthResultVO.getUserId());
				tokenBean.setAuthType(DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
				
				TokenCacheManager.getInstance().put(token, tokenBean);
			}
			else
			{
				json.put("success", false);
			}

			json.put("verify", idpAuthResultVO.getVerify());
			json.put("msg", idpAuthResultVO.getDesc());
			
			// 认证未通过且verify不为100、3时，缓存返回结果
			
			String apiSwitch ="APIErrorCache_on_off";
			//获取缓存开关
			String apiErrorCache = ReadPropertiesUtil.getInstance().getValueFromFile("config", apiSwitch);
			//开关已配置且不为1时缓存错误码
			if(apiErrorCache!=null&&!"1".equals(apiErrorCache)){
				// Caching needs the "APIErrorCache_on_off" entry to exist and differ from "1";
				// when it is missing or "1", nothing is cached. Only outcomes other than EQUAL,
				// IDP_ERROR and verify 3 are stored.
				if((idpAuthResultVO.getVerify() != AuthStatusConstant.EQUAL) && (idpAuthResultVO.getVerify() != AuthStatusConstant.IDP_ERROR) && (idpAuthResultVO.getVerify() != 3)){
					APIErrorCacheManager.getInstance().put(dataHashStr.toString(), json.toString());
				}
			}
			
			// verify不为100时记录计费
			if(idpAuthResultVO.getVerify() != 100)
			{				
				// 计费判断
				try
				{
					// Billing happens only when billCheck is exactly 1 and a product code is
					// configured. A non-zero result code or any exception is only logged, so a
					// billing failure never changes the reply.
					if(appInfoVO.getBillCheck() !=  null && appInfoVO.getBillCheck() == 1){
						if(productCode!=null&&!"".equals(productCode)){
							IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
							ResultVO resultVO = billService.billAuth(productCode, appInfoVO.getAppCode(), "");
							if(resultVO.getResultCode() != 0){
								logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
							}
						}

					}
				}
				catch (Exception e)
				{
					logger.error("计费执行失败：",e);
				}
				
			}
			

			// Wraps the JSON with appCert and the request's encryption type, the same way the
			// cached-reply path does.
			String respData = ReturnMsgUtil.getReturnMsg(
			        true, "success",
			        "success", json.toString(), appCert, pvo.getEncType());
			ReturnMsgUtil.writeResponse(response, respData);
			return;
			
			

		}
		catch (Exception e)
		{
			// Any exception in the try block ends here with a generic system_error that gives the
			// caller no detail.
			logger.error("Exception in Compare2PhotoController:", e);
			String respData = ReturnMsgUtil.getReturnMsg(
			        false, "SHECA.system_error", "系统错误",
			        null, null, 0);
			ReturnMsgUtil.writeResponse(response, respData);
			return;
		}finally {
			
			//写认证日志
			if(facePhoto != null && idCardPhoto != null){
				// The photo strings start as "" and are only replaced by split results, so they
				// are never null here and insertAuthLog is always called; it decides itself
				// whether to write. The caller's transactionId fills its bizSN parameter and the
				// generated bizSN fills ownBizsn.
				insertAuthLog(facePhoto, idCardPhoto, "web", transactionId, appInfoVO,
						idpAuthResultVO, clientIp, bizSN);
			}

			//并发控制计数减一
			if(rateRecorded){
				// Runs after the log insert and only for a slot that record() granted, keeping the
				// per-app concurrent count balanced.
				RateCacheManager.getInstance().removeRecord(
						appInfoVO.getAppId(), DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
			}

		}

	}

	/**
	 * Services are looked up per request through ServiceBeanUtil, so no setup is done here.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * 
	 * @Description: 插入认证日志
	 * @param facePhoto 用户脸部照片
	 * @param idCardPhoto 用户身份证照片
	 * @param albianClientType 客户端类型
	 * @param bizSN 业务流水
	 * @param appInfoVO 应用账号VO
	 * @param authResultVO 返回结果
	 * @param clientIp 请求IP
	 * @param ownBizsn 交易编号
	 */
	private void insertAuthLog(String facePhoto, String idCardPhoto, String albianClientType, 
			String bizSN, AppInfoVO appInfoVO, IDPAuthResultVO authResultVO, String clientIp, String ownBizsn)
	{
		
		// 记录日志
		if (appInfoVO != null && authResultVO != null)
		{
			// Writes one auth log row per comparison that produced a result; requests stopped
			// before the comparison, or whose service call returned null, leave no row.
			AuthLogVO authLog = new AuthLogVO();
			
			authLog.setAppInfoVO(appInfoVO);
			// From doPost this receives the caller's transaction_id, while ownBizsn receives the
			// generated transaction code.
			authLog.setAppBizsn(bizSN);
			authLog.setAuthType(DictionaryConstant.AUTH_TYPE_COMPARE2PHOTO_IDPHOTO);
			authLog.setAuthTime(new Date());

			// Success here is judged by getResult() against AuthErrorCode.success, not by the
			// verify value that doPost uses for its reply.
			if (authResultVO.getResult() == AuthErrorCode.success)
			{
				// 认证成功
				authLog.setResult(DictionaryConstant.RESULT_SUCCESS);
			}
			else
			{
				// 认证失败
				authLog.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			
			authLog.setOwnBizsn(ownBizsn);

			// 请求来源
			authLog.setRequestIp(clientIp);
			
			//安全单元认证数据
			authLog.setResultSource(authResultVO.getDataSource());

			// 认证数据
			authLog.setAuthData("facePhoto=== " + facePhoto + ", \n"
					+ " idCardPhoto === " + idCardPhoto);


			// 认证结果
			authLog.setResultCode(authResultVO.getResult() + "");

			// 结果描述
			authLog.setResultDesc(authResultVO.getDesc());
			
			authLog.setSimilarity(authResultVO.getSimilarity());
			
			// 客户端类型
			authLog.setClientType(albianClientType);
			
			authLog.setUserName(authResultVO.getUserName());
			
			authLog.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			
			authLog.setPaperNo(authResultVO.getIdNo());
			
			// Runs outside the try below, so the app's organization info must be present here.
			authLog.setOrgId(appInfoVO.getOrganizationInfoVO().getOrganizationId());

			try
			{
				// A user id of zero or less leaves no user attached to the log.
				if(authResultVO.getUserId() > 0){
					UserInfoVO userInfoVO = new UserInfoVO();
					userInfoVO.setUserId(authResultVO.getUserId());
					authLog.setUserInfoVO(userInfoVO);
				}

				logger.info(bizSN + ": insert log before:"+ ownBizsn);
				// 记录认证日志
				authLogService = (IAuthLogService) ServiceBeanUtil
						.getBean("authLogService");
				
				authLogService.insertAuthLogJdbc(authLog);
				logger.info(bizSN + ": insert log after:"+ ownBizsn);

			}
			catch (ServiceException e)
			{
				// Only ServiceException is handled: it is printed and logged, and since the reply
				// has already been written, the caller is not affected.
				e.printStackTrace();

				logger.error("记录认证日志失败");
			}
		}
	}

}
