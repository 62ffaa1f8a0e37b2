/*
 * Takes appId, idCard, facePhoto and transactionId as plain request parameters, checks that each
 * is present, and passes the photo and ID number to IIDPAuthService.pictureCompression. The
 * returned photo, success flag and verify status are placed in a biz_response object, and an
 * encrypted flag is set true only when the verify status is EQUAL. That JSON is written directly
 * rather than through ReturnMsgUtil.getReturnMsg, which is used only for the error replies.
 */
package com.garlator.controller.sp.openapi.idp.face;

import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class PictureCompressionController extends HttpServlet {
	
	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger.getLogger(PictureCompressionController.class);
	
	private IIDPAuthService iDPAuthService;
	
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into PictureCompressionController");
		
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		//获取请求方的IP地址
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
			// Parameters are read with request.getParameter, so a missing one arrives as null. The
			// validateNull checks below then reject it.
			String appId = request.getParameter("appId");
			String idCard = request.getParameter("idCard");
			String facePhoto = request.getParameter("facePhoto");
			
			String transactionId = request.getParameter("transactionId");
			
			IDPAuthResultVO authResultVO = null;
			
			//记录审计所需的认证业务流水号
			String ownBizsn = UUID.randomUUID().toString();
			
			// 检查参数
			if(!ParameterValidate.validateNull(transactionId)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId不能为空", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			// A transactionId longer than 64 characters is rejected before any service call is
			// made.
			if(!ParameterValidate.validateStringLength(transactionId, 64)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("transactionId == " + transactionId);
					
			if(!ParameterValidate.validateNull(appId)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，Appid cannot be empty ", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
								
			if(!ParameterValidate.validateNull(idCard)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，idCard cannot be empty", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
						
			if(!ParameterValidate.validateNull(facePhoto)){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，facePhoto cannot be empty", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			JSONObject object = new JSONObject();
			JSONObject object2 = new JSONObject();
			try {
				logger.info(transactionId + ": auth start:" + ownBizsn);
				iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
				// authResultVO is used without a null check. Any exception raised here or while
				// building the JSON falls into the catch block, which returns a generic system
				// error.
				authResultVO = iDPAuthService.pictureCompression(facePhoto,idCard,ownBizsn);
				logger.info(transactionId + ": auth finsh :" + ownBizsn);				
				object.put("bizNo", ownBizsn);
				logger.info("authResultVO.getResult(): " + authResultVO.getResult());
				// Both branches copy the photo and verify status. They differ only in the success
				// flag and the encrypted flag set on the outer object.
				if (authResultVO.getVerify()==AuthStatusConstant.EQUAL) {
					object.put("photo", authResultVO.getPhoto());
					object.put("success", true);
					object.put("verify", authResultVO.getVerify());					
					object2.put("encrypted", true);
				}else{
					object.put("photo", authResultVO.getPhoto());
					object.put("success", false);
					object.put("verify", authResultVO.getVerify());
					object2.put("encrypted", false);
				}
				
				object2.put("biz_response", object);
				String press = object2.toString();
		
				ReturnMsgUtil.writeResponse(response, press);
				return;
	
			} catch (Exception e) {
				logger.error(transactionId + ": pictureCompression failed:" + ownBizsn, e);
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
	}
}
