/*
 * Admits a request to the rest of the filter chain only when its AppID and AppKey parameters match
 * a registered application that is allowed to use the service and, if its IP check is switched on,
 * when the caller's IP is on that application's whitelist. doFilter runs the checks in a fixed
 * order and stops at the first failure. Every rejection goes through writeResponse, which prints a
 * signed JSON AuthResponse and returns without calling the chain. On success the loaded AppInfoVO
 * is stored as the request attribute "appInfo" for later handlers. The service beans are fetched
 * from ServiceBeanUtil on each request and written into the instance fields.
 */
package com.garlator.controller.sp.filters;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class InterfaceVerifyFilter implements Filter {
	
	private static final Logger logger = Logger.getLogger(InterfaceVerifyFilter.class);
	
	/**
	 * Shared by all requests through this filter instance; doFilter and checkAppIp overwrite them
	 * from ServiceBeanUtil before each use, so a value given through the setters is replaced.
	 */
	private IAppIpService appIpService;
	private IAppInfoService appInfoService;

	@Override
	public void destroy() {
		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		logger.debug("enter into InterfaceVerifyFilter");
		// Trimmed because checkAppIp compares it with whitelist entries by exact string equality.
		String clientIp = HttpUtil.getRemortIP((HttpServletRequest)request).trim();
		logger.debug("clientIp == " + clientIp);
		// Set before the first getParameter call, so the parameters are decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String appCode = request.getParameter("AppID");
		String appKey = request.getParameter("AppKey");
		//验证接口参数
		if(appCode == null || "".equals(appCode)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", "", "", "");
			return;
		}
		if(appKey == null || "".equals(appKey)){
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppKey", "", "", "");
			return;
		}
		//验证接入应用是否已申请接口服务，并且获取应用信息
		AppInfoVO appInfo = null;
		try {
			appInfoService = (IAppInfoService)ServiceBeanUtil.getBean("appInfoService");
			appInfo = appInfoService.findByAppCodeJdbc(appCode);
			if(appInfo == null){
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", "", "", "");
				return;
			}
			// Exact, case-sensitive comparison of the stored password with the AppKey parameter.
			if(!appInfo.getAppPasswd().equals(appKey)){
				writeResponse(response, -94, "接入应用鉴权失败，验证密码错误", "", "", "");
				return;
			}
			if(appInfo.getAuthType() == null || "".equals(appInfo.getAuthType())){
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", "", "", "");
				return;
			}
			//验证接入应用权限
			boolean ok = appInfo.getAuthType().contains("1");
			// ok is true when the auth type contains the character "1" anywhere, so "1", "1,3" and
			// "21" all pass.
			if(!ok){
				writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限", "", "", "");
				return;
			}
			//验证接入IP
			if(appInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN){
				ok = checkAppIp(clientIp, appInfo.getAppId());
				if(!ok){
					writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", "", "", "");
					return;
				}
			}
			// Later handlers can read the verified application here without looking it up again.
			request.setAttribute("appInfo", appInfo);
			// The chain runs inside the try block, so a ServiceException thrown further down the
			// chain is also answered with the system error JSON.
			chain.doFilter(request, response);
		} catch (ServiceException e) {
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", "", "", "");
			return;
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		
	}

	/**
	 * Only bizSN, personName and personID are signed, with SHA1withRSA and the server certificate;
	 * the result code and description are not. With the empty strings passed by doFilter, the
	 * signed data is "BizSN=&PersonName=&PersonID=". The writer is left open.
	 */
	private void writeResponse(ServletResponse response, int resultCode, String resultDesc, String bizSN, String personName, String personID) throws JsonGenerationException, JsonMappingException, IOException{
		logger.debug("{ Result: " + resultCode + ", Retrun: " + resultDesc + " }");
		String alg = "SHA1withRSA";
		String data = "BizSN=" + bizSN + "&PersonName=" + personName + "&PersonID=" + personID;
		String signValue = SecurityUtil.getInstance().signWithServerCert(alg, data);
		AuthResponse faceResponse = new AuthResponse(resultCode, resultDesc, bizSN, personName, personID, alg, signValue);
		ObjectMapper mapper = new ObjectMapper();
		String ret = mapper.writeValueAsString(faceResponse);
		logger.info("Response == " + ret);
		response.getWriter().print(ret);
	}
	
	/**
	 * Linear exact-match search; when the list is empty it returns false, so with the IP check on
	 * every request is rejected.
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException{
		appIpService = (IAppIpService)ServiceBeanUtil.getBean("appIpService");
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		for(int i = 0; i < ips.size(); i++){
			String ip = ips.get(i);
			if(ip.equals(clientIp)){
				ret = true;
				break;
			}
		}
		return ret;
 	}

	public IAppIpService getAppIpService() {
		return appIpService;
	}

	public void setAppIpService(IAppIpService appIpService) {
		this.appIpService = appIpService;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

}
