/*
 * Handles a face comparison request whose body is a JSON object with the fields token, data, uid,
 * timestamp, appid and sign, and answers with a JSON object. doGet hands off to doPost, which
 * reads the body through getRequest and parses it. It then looks up the application by uid, picks
 * the identity-provider types and calls iDPAuthService.youtuCompare. Every written response
 * carries errorcode and errormsg: "-91" when the body cannot be parsed, "-98" on any later
 * exception, and "-12000" when the comparison result is not success.
 */
package com.garlator.controller.sp.youtu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class FaceAuthYoutuController extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger
			.getLogger(FaceAuthYoutuController.class);

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * Both verbs share one code path, so a GET with a JSON body is handled the same as a POST.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into AppInitController");
		request.setCharacterEncoding("UTF-8");
		// The content type and charset are set before getWriter is called, because the writer's
		// encoding is fixed at that point.
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String contentType = response.getContentType();
		logger.info("contentType == " + contentType);
		JSONObject resObject = new JSONObject();

		String token = null;
		String data = null;
		String uid = null;
		String timestamp = null;
		String appid = null;
		String sign = null;
		// JSONObject.getString throws when a key is absent, so a body that is not JSON or lacks
		// any of the six keys ends in the catch below.
		try {
			String requestData = getRequest(request);
			JSONObject requestObject = JSONObject.fromObject(requestData);
			logger.debug("requestObject == " + requestObject);
			token = requestObject.getString("token");
			data = requestObject.getString("data");
			uid = requestObject.getString("uid");
			timestamp = requestObject.getString("timestamp");
			appid = requestObject.getString("appid");
			sign = requestObject.getString("sign");
			logger.info("token = "+token);
			logger.info("uid = "+uid);
			logger.info("timestamp = "+timestamp);
			logger.info("appid = "+appid);
			logger.info("sign = "+sign);
		} catch (Exception e) {
			logger.error("", e);
			resObject.put("errorcode", "-91");
			resObject.put("errormsg", "数据格式错误");

			PrintWriter writer = response.getWriter();
			writer.print(resObject.toString());
			// 关闭输出流
			writer.close();
			// Returning here stops the method from reaching the second response write at the end.
			return;
		}

		// One transaction code is made per request and passed to the comparison as ownBizsn.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");// 自动生成交易流水号
		try {			
			// The uid from the body serves as the application code for the lookup.
			String appCode = uid;
			logger.info("appCode： " + appCode);
			IAppInfoService appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
			
			AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(appCode);
			// If the lookup returns null, this line throws, and the outer catch answers with
			// "-98".
			int appId = appInfoVO.getAppId();
			logger.info("appId： " + appId);
			// The three auth-type constants are tried in order, and the first one that yields a
			// non-empty array is used. If all three yield nothing, the null or empty array is
			// passed on as it is.
			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(appInfoVO.getAuthType(), DictionaryConstant.AUTH_TYPE_YOUTU);
			if(idpTypes==null||idpTypes.length<=0){
				idpTypes = ReturnMsgUtil.getIdpTypes(appInfoVO.getAuthType(), DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE);
			}
			if(idpTypes==null||idpTypes.length<=0){
				idpTypes = ReturnMsgUtil.getIdpTypes(appInfoVO.getAuthType(), DictionaryConstant.AUTH_TYPE_WXQUICK_QRCODE);
			}
			
			logger.info("youtuCompare start");
			// The entirety_time field covers only the youtuCompare call, in milliseconds. For
			// example, a start of 1000 and an end of 1350 gives "350".
			long startTime = System.currentTimeMillis();
			IIDPAuthService iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			
			IDPAuthResultVO authResultVO = iDPAuthService.youtuCompare(token, data,uid,timestamp,appid,sign,
					1, ownBizsn,appId,idpTypes);
			long endTime = System.currentTimeMillis();
			logger.info("youtuCompare end");
			
			// The data and timing fields are set whatever the result, so a failed comparison still
			// returns them.
			resObject.put("data", authResultVO.getCompareData());	
			resObject.put("lib_time", authResultVO.getLibTime()+"");	
			resObject.put("entirety_time", (endTime-startTime)+"");
			// Any result other than success becomes the fixed code "-12000". On success, the
			// service's own code and description are passed through.
			if (authResultVO.getResult() != AuthErrorCode.success) {
				resObject.put("errorcode", "-12000");
				resObject.put("errormsg", "未找到与身份信息匹配的照片或照片匹配错误");
			}else{
				resObject.put("errorcode", authResultVO.getResult()+"");
				resObject.put("errormsg", authResultVO.getDesc());
			}
			
		} catch (Exception ex) {
			logger.error("Exception in FaceAuthYoutuController:", ex);
			resObject.put("errorcode", "-98");
			resObject.put("errormsg", "系统异常");
		}
		// The normal path and the "-98" path both end in this single write.
		logger.info("retrun json :"+resObject.toString());
		PrintWriter writer = response.getWriter();
		writer.print(resObject.toString());
		// 关闭输出流
		writer.close();

	}

	/**
	 * Reads the body line by line and joins the lines without separators, so line breaks are
	 * dropped and an empty body gives an empty string.
	 */
	private String getRequest(HttpServletRequest request) throws IOException {
		String msg = null;
		InputStream inputStream = request.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;
		StringBuilder sb = new StringBuilder();
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		msg = sb.toString();
		return msg;
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
	
	}
}
