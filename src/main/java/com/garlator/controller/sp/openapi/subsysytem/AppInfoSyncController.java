/*
 * Handles a POST from an application that has passed request verification, and uses its JSON
 * parameters either to insert or update an OAuth client record, or to add or update a
 * sub-application under a parent application. doPost verifies the request through ReturnMsgUtil,
 * parses the parameters and branches on syncType. Each exit of doPost writes exactly one response
 * through ReturnMsgUtil.writeResponse, mostly a resultObj JSON string wrapped by getReturnMsg with
 * the calling app's cert. The service fields are fetched from ServiceBeanUtil inside doPost before
 * any branch uses them, and any exception in the main block becomes a system-error reply carrying
 * the exception message.
 */
package com.garlator.controller.sp.openapi.subsysytem;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;
import com.garlator.vo.sync.SubAppInfoParam;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AppInfoSyncController extends HttpServlet {
	private static Logger logger = Logger.getLogger(AppInfoSyncController.class);

	/**
	 * Null until the first POST, then reassigned from ServiceBeanUtil on every doPost call before
	 * any lookup uses it.
	 */
	private IAppInfoService appInfoService;
	private IOauthClientDetailsService oauthClientDetailsService;

	/**
	 * The body is empty, so a GET gets a response with nothing written to it.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into AppInfoSyncController.execute()...");
		// Under the servlet API, the request encoding only takes effect if it is set before any
		// parameter is read, so it stays ahead of verifyRequest.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");

		// 获取客户ip
		String clientIp = HttpUtil.getRemortIP(request);
		clientIp = clientIp.trim();
		logger.debug("clientIp == " + clientIp);

		// Yields the calling app, the raw parameter string and the encryption type; on failure its
		// prepared error text is sent unchanged.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp);
		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		AppInfoVO appInfo = verify.getAppInfoVO();

		// The argument is an empty string and the return value is not used.
		TransactionCodeGenerator.createTransactionCode("");

		JSONObject resultObj = new JSONObject();
		try {
			// Starts as false, so any path that never sets it to true reports failure inside the
			// final message.
			resultObj.put("success", false);

			String data = verify.getParams();
			// The caller's cert goes into most replies; the empty-parameter replies pass "" and
			// the exception reply passes null instead.
			String cert = appInfo.getAppCert();

			appInfoService = (IAppInfoService) ServiceBeanUtil
					.getBean("appInfoService");
			oauthClientDetailsService = (IOauthClientDetailsService) ServiceBeanUtil
					.getBean("oauthClientDetailsService");

			JSONObject subAppJson = JSONObject.parseObject(data);
			// fastjson's getIntValue gives 0 when the key is absent, so a missing syncType takes
			// the sub-application branch.
			int syncType = subAppJson.getIntValue("syncType");
			if(Constant.SUB_APP_TO_PARENT_APP_SYNC_TYPE_OAUTH_UPDATE == syncType){
				OauthClientDetailsVO clientDetails = JSONObject.toJavaObject(subAppJson, OauthClientDetailsVO.class);    
				String clientid = clientDetails.getClientId();
				// A false result from validateNull is treated as a missing value.
				if (!ParameterValidate.validateNull(clientid)) {
					resultObj.put("msg", "clientid参数为空");
					String msg = resultObj.toString();
					String resultMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHOP.invalid_platform_appid_param",
							"无效的渠道商app_id参数",
							msg, "");
					ReturnMsgUtil.writeResponse(response, resultMsg);
					return;
				}
				
				OauthClientDetailsVO oauthClientDetailsVO = oauthClientDetailsService.findByClientIdJdbc(clientid);
				ResultVO resultVO = null;
				// Acts as an upsert: when no row matches the client id, the record is added,
				// otherwise the same object overwrites the existing row.
				if(oauthClientDetailsVO == null){
					resultVO = oauthClientDetailsService.add(clientDetails);
				}else{
					resultVO = oauthClientDetailsService.update(clientDetails);
				}
				// A resultCode of 1 is the only success value; on failure the wrapper still gets
				// true, and the failure is carried only in resultObj's msg.
				if(resultVO == null || resultVO.getResultCode() != 1){
					logger.warn("update sub app failed:"+clientid);
					resultObj.put("msg", "oauth更新失败");
					
					String msg = resultObj.toString();
					String result = ReturnMsgUtil.getReturnMsg(true,
							"SHOP.invalid_platform_appid_param",
							"无效的渠道商app_id参数", msg, cert);
					ReturnMsgUtil.writeResponse(response, result);
					return;
				}
				resultObj.put("success", true);
				resultObj.put("msg", "oauth更新成功");
				logger.info("update sub app success:"+clientid);
			}else{
				// The same parsed JSON is mapped again, and syncType is read back through the
				// getter to pick add or update below.
				SubAppInfoParam subAppInfoParam = JSONObject.toJavaObject(subAppJson, SubAppInfoParam.class);
				// 二级应用密码置为空串
				subAppInfoParam.setSubAppPasswd("");
					
				String parentAppCode = subAppInfoParam.getParentAppCode();
				if (!ParameterValidate.validateNull(parentAppCode)) {
					resultObj.put("msg", "app_id参数为空");
					String msg = resultObj.toString();
					String resultMsg = ReturnMsgUtil.getReturnMsg(false,
							"SHOP.invalid_platform_appid_param",
							"无效的渠道商app_id参数",
							msg, "");
					ReturnMsgUtil.writeResponse(response, resultMsg);
					return;
				}
				
				//检验父级app是否存在
				AppInfoVO parentAppVO = appInfoService.findByAppCodeJdbc(parentAppCode);
				if(parentAppVO == null){
					resultObj.put("msg", "未查询到符合条件的一级应用");
					
					String msg = resultObj.toString();
					String result = ReturnMsgUtil.getReturnMsg(true,
							"SHOP.invalid_platform_appid_param",
							"无效的渠道商app_id参数", msg, cert);
					ReturnMsgUtil.writeResponse(response, result);
					return;
				}
				
				// Fetched once ahead of the branch: ADD requires it to be null and UPDATE requires
				// it to exist. Any other syncType changes nothing and reaches the final reply with
				// success false and no msg.
				AppInfoVO subAppVO = appInfoService.findByAppCodeJdbc(subAppInfoParam.getSubAppCode());
				
				if(Constant.SUB_APP_TO_PARENT_APP_SYNC_TYPE_ADD == subAppInfoParam.getSyncType()){
					if (!ParameterValidate.validateNull(subAppInfoParam.getSubAppName())) {
						resultObj.put("msg", "应用名称不能为空");
						String msg = resultObj.toString();
						String resultMsg = ReturnMsgUtil.getReturnMsg(false,
								"SHOP_sub_app_name_not_null",
								"二级应用appname不能为空",
								msg, cert, verify.getEncType());
						ReturnMsgUtil.writeResponse(response, resultMsg);
						return;
					}
					// Runs only after the null check above, so getSubAppName() is non-null here;
					// the limit counts Java chars.
					if (subAppInfoParam.getSubAppName().length() > Constant.SUB_APP_NAME_LEN) {
						resultObj.put("msg", "二级应用appname过长，不能超过:"
								+ Constant.SUB_APP_NAME_LEN);
						String msg = resultObj.toString();
						String resultMsg = ReturnMsgUtil
								.getReturnMsg(
										false,
										"二级应用appname过长，不能超过:",
										"二级应用appname过长，不能超过:",
										msg, cert, verify.getEncType());
						ReturnMsgUtil.writeResponse(response, resultMsg);
						return;
					}
					if(subAppVO != null){
						resultObj.put("msg", "添加二级应用失败：二级应用app_id已存在，请重新生成!");
						
						String resultMsg = resultObj.toString();
						String result = ReturnMsgUtil.getReturnMsg(false,
								"SHOP_sub_app_is_exist",
								"二级应用已存在,请重新生成！", resultMsg, cert, verify.getEncType());
						ReturnMsgUtil.writeResponse(response, result);
						return;
					}
					// The new sub-app gets fixed defaults for access style, IP check, rate limit
					// and bill check, and starts with the apply-on status.
					subAppVO = new AppInfoVO();
					subAppVO.setAppName(subAppInfoParam.getSubAppName());
					subAppVO.setAppCode(subAppInfoParam.getSubAppCode());
					subAppVO.setAppPasswd(subAppInfoParam.getSubAppPasswd());
					subAppVO.setStatus(DictionaryConstant.STATUS_APPLY_ON);
					subAppVO.setContact(subAppInfoParam.getContact());
					subAppVO.setTelephone(subAppInfoParam.getTelephone());
					subAppVO.setEmail(subAppInfoParam.getEmail());
					subAppVO.setAuthType(subAppInfoParam.getAuthType());
					// The user-info attributes, organization and parent id are taken from the
					// parent app, not from the request.
					subAppVO.setUserInfoAttr(parentAppVO.getUserInfoAttr());
					// 如果参数里没有authorize_check的值,给二级应用设置默认值2
					if (subAppInfoParam.getAuthorizeCheck() == null)
						subAppVO.setAuthorizeCheck(2);
					else
						subAppVO.setAuthorizeCheck(subAppInfoParam.getAuthorizeCheck());

					subAppVO.setAccessStyle(DictionaryConstant.ACCESS_STYLE_OPEN);
					subAppVO.setIpCheck(DictionaryConstant.SWITCH_STATUS_CLOSE);
					subAppVO.setRateLimit(0);
					subAppVO.setBillCheck(2);
					subAppVO.setInsertTime(new Date());
					subAppVO.setIndustryId(DictionaryConstant.APP_INFO_INDUSTRY_ID_OTHERS);
					
					//获得父级应用组织信息编号
					subAppVO.setOrganizationInfoVO(parentAppVO.getOrganizationInfoVO());
					subAppVO.setParentId(parentAppVO.getAppId());
					
					// Copies the parent's operator ids. Example: two rows with OPERATOR_ID 5 and 9
					// give {5, 9}. A null list gives a single 0, and a value that is not an
					// Integer throws ClassCastException, which the catch block turns into an error
					// reply.
					List<Map<String, Object>> list=appInfoService.findOperatorId(subAppInfoParam.getParentAppCode());
					int[] operatorIdArr = null;
					if(list == null){
						operatorIdArr = new int[1];
					}else{
						operatorIdArr = new int[list.size()];
						for(int i=0;i<list.size();i++){
							Map<String, Object> map=list.get(i);
							operatorIdArr[i]=(int) map.get("OPERATOR_ID");
						}
					}
					ResultVO resultVO = appInfoService.add(subAppVO, operatorIdArr);
					// A failed add does not return early; it falls through to the common reply
					// with success still false.
					if(resultVO == null || resultVO.getResultCode() != 1){
						resultObj.put("msg", "添加二级应用失败");
					}else{
						resultObj.put("success", true);
						resultObj.put("msg", "添加二级应用成功，等待审核");
						logger.info("add new sub app successful,subAppCode = "+subAppVO.getAppCode());
					}
				}else if(Constant.SUB_APP_TO_PARENT_APP_SYNC_TYPE_UPDADE == subAppInfoParam.getSyncType()){
					if(subAppVO == null){
						resultObj.put("msg", "未查询到符合条件的二级应用");
						String msg = resultObj.toString();
						String result = ReturnMsgUtil.getReturnMsg(true,
								"SHOP.invalid_platform_appid_param",
								"无效的渠道商app_id参数", msg, cert);
						ReturnMsgUtil.writeResponse(response, result);
						return;
					}
					// The stored password becomes the empty string set earlier. Unlike add,
					// authorizeCheck is copied as is, so a missing value is written as null.
					subAppVO.setAppPasswd(subAppInfoParam.getSubAppPasswd());
					subAppVO.setContact(subAppInfoParam.getContact());
					subAppVO.setTelephone(subAppInfoParam.getTelephone());
					subAppVO.setEmail(subAppInfoParam.getEmail());
					subAppVO.setAuthType(subAppInfoParam.getAuthType());
					subAppVO.setAuthorizeCheck(subAppInfoParam.getAuthorizeCheck());
					subAppVO.setRedirectUri(subAppInfoParam.getRedirectUri());
					subAppVO.setStatus(subAppInfoParam.getStatus());
					
					ResultVO resultVO = appInfoService.update(subAppVO);
					if(resultVO == null || resultVO.getResultCode() != 1){
						logger.warn("update sub app failed:"+subAppVO.getAppCode());
						resultObj.put("msg", "更新二级应用失败");
						
						String msg = resultObj.toString();
						String result = ReturnMsgUtil.getReturnMsg(true,
								"SHOP.invalid_platform_appid_param",
								"无效的渠道商app_id参数", msg, cert);
						ReturnMsgUtil.writeResponse(response, result);
						return;
					}
					resultObj.put("success", true);
					resultObj.put("msg", "更新二级应用成功");
					logger.info("update sub app success:"+subAppVO.getAppCode());
				}
			}
			
			// Shared exit for the OAuth success, both add outcomes, the update success and any
			// other syncType value; the reply is always built with true and "success".
			String resultMsg = resultObj.toString();
			String result = ReturnMsgUtil.getReturnMsg(true, "success",
					"success", resultMsg, cert);
			ReturnMsgUtil.writeResponse(response, result);
		} catch (Exception e) {
			logger.error("AppInfoSyncController:", e);
			// The exception message becomes msg, so it is null when the exception carries none.
			resultObj.put("msg", e.getMessage());
			String resultMsg = resultObj.toString();
			resultMsg = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error",
					"系统错误", resultMsg, null);
			ReturnMsgUtil.writeResponse(response, resultMsg);
		}
	}

	private void giveSameIDPType(AppInfoVO subAppInfo, String newAuthType, String parentAuthType){
		
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Does nothing beyond the superclass; the services are resolved in doPost instead.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
}
