/*
 * Serves POST requests that look up the audit record for a business serial number, and GET
 * requests do nothing. After the shared request check it takes ownbizsn from the parameter string,
 * queries the audit service and turns the first record's audit status into success, verify and msg
 * fields. The result goes back through ReturnMsgUtil with the app certificate and encryption type,
 * and errors become a system-error reply.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * 审核信息查询
 */
public class FaceAuditController extends HttpServlet {
	private static final Logger logger = Logger.getLogger(FaceAuditController.class);
	private IAuthAuditInfoService AuthAuditInfoService;


	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into FaceAuditController");
		request.setCharacterEncoding("UTF-8"); //设置请求字符编码
		response.setContentType("application/json;charset=UTF-8"); //设置响应字符编码
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);

		// Passes an empty product code, unlike the face comparison endpoint.
		ParametersVO parametersVO = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FACE,"");
		if (!parametersVO.isResult()) {/*验证请求合法性*/
			ReturnMsgUtil.writeResponse(response, parametersVO.getError());
			return;
		}
		String ownbizsn = "";

		AppInfoVO appInfoVO = parametersVO.getAppInfoVO();
		String cert = appInfoVO.getAppCert();
		String data = parametersVO.getParams();//获取请求参数
		try {
			// The value is taken from the ownbizsn pair of the parameter string.
			if (data.contains("ownbizsn")) {
				for (String pair : data.split("&")) {
					if (pair.startsWith("ownbizsn=")) {
						// Keeps everything after the prefix, so a value containing '=' stays
						// whole.
						ownbizsn = pair.substring("ownbizsn=".length());
					}
				}
			}
			// A missing pair and an empty value are both rejected here.
			if (!ParameterValidate.validateNull(ownbizsn)) {
				String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，查询流水号不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, msg);
				return;
			}

			AuthAuditInfoQryVO authAuditInfoQryVO = new AuthAuditInfoQryVO();
			authAuditInfoQryVO.setOwnBizsn(ownbizsn);
			AuthAuditInfoService = (IAuthAuditInfoService)ServiceBeanUtil.getBean("authAuditInfoService");
			// The service returns a page map; its records sit under the "list" key.
			Map faceAuditMap = AuthAuditInfoService.queryForPage(authAuditInfoQryVO);
			JSONObject resultObj = new JSONObject();
			if (faceAuditMap != null) {
				List<AuthAuditInfoVO> authAuditInfoVOS = (List<AuthAuditInfoVO>) faceAuditMap.get("list");
				// A map with no list is treated as a system error, unlike a null map, which means
				// no data.
				if (authAuditInfoVOS == null) {
					String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
					ReturnMsgUtil.writeResponse(response, msg);
					return;
				}
				if (authAuditInfoVOS.isEmpty()) {
					resultObj.put("success", false);
					resultObj.put("verify", AuthStatusConstant.NO_FIND_DATA);
					resultObj.put("msg", "查询无数据");
					String msg = ReturnMsgUtil.getReturnMsg(true, "success", "success",  resultObj.toString(), cert, parametersVO.getEncType());
					ReturnMsgUtil.writeResponse(response, msg);
					return;
				}
				AuthAuditInfoVO authAuditInfoVO = null;
				// An empty list is answered above as verify 4, "no data".
				authAuditInfoVO = authAuditInfoVOS.get(0);
				int auditStatu = authAuditInfoVO.getAuditStatus();
				// Statuses map as follows: pass gives verify EQUAL, not-pass gives 2, not-audited
				// gives 3, and 4 gives 12; any other status leaves resultObj empty, so "{}" is
				// returned.
				if (auditStatu == DictionaryConstant.AUDIT_STATUS_PASS) {
					resultObj.put("success", true);
					resultObj.put("verify", AuthStatusConstant.EQUAL);
					resultObj.put("msg", "审核通过");
				}else if (auditStatu == DictionaryConstant.AUDIT_STATUS_NOPASS) {
					resultObj.put("success", false);
					resultObj.put("verify", 2);
					String unauditReason = authAuditInfoVO.getUnauditReason();
					if (unauditReason!=null&&!"".equals(unauditReason)) {
						// The stored reason is parsed as JSON and its "reason" field is sent back;
						// text that is not valid JSON throws, and the catch below answers with a
						// system error.
						com.alibaba.fastjson.JSONObject jasonObject = com.alibaba.fastjson.JSONObject.parseObject(authAuditInfoVO.getUnauditReason());
						String reason = jasonObject.getString("reason");
						resultObj.put("msg", reason);
					}else{
						resultObj.put("msg", "审核不通过");
					}
				}else if (auditStatu == DictionaryConstant.AUDIT_STATUS_NOAUDIT) {
					resultObj.put("success", false);
					resultObj.put("verify", 3);
					resultObj.put("msg", "未审核");
				} else if (auditStatu == 4) {
					resultObj.put("success", false);
					resultObj.put("verify", 12);
					resultObj.put("msg", "数据查询失败");
				}
			}else{
				// A null map is answered like an empty list, with verify NO_FIND_DATA.
				resultObj.put("success", false);
				resultObj.put("verify", AuthStatusConstant.NO_FIND_DATA);
				resultObj.put("msg", "查询无数据");
			}
			String msg = ReturnMsgUtil.getReturnMsg(true, "success", "success",  resultObj.toString(), cert, parametersVO.getEncType());
			ReturnMsgUtil.writeResponse(response, msg);
		} catch (Exception e) {
			// Any exception, including one from unboxing a null audit status, is answered with a
			// system error.
			logger.info("FaceAppletController",e);
			String msg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, msg);
		}
	}


}
