package com.garlator.controller.sp.openapi.idp.token;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.webutil.HttpUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class TokenController extends HttpServlet {
	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger
			.getLogger(TokenController.class);

	/**
	 * Constructor of the object.
	 */
	public TokenController() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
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
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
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
		logger.debug("enter into TokenController");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		int appAuthType = 0;
		// 如果传入productCode则认为需要进行计费，可按需开放
		String productCode = null;
		ParametersVO paramsvo = ReturnMsgUtil.verifyRequest(request, clientIp, appAuthType,
				productCode);
		if (!paramsvo.isResult()) {
			ReturnMsgUtil.writeResponse(response, paramsvo.getError());
			return;
		}
		
		String transactionId = "";
		String code = "";
		AppInfoVO appInfoVO = paramsvo.getAppInfoVO();
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		try {
			/**
			 * 平台传入参数
			 */
			String cert = appInfoVO.getAppCert();	//应用证书编号
			String data = paramsvo.getParams();	//请求参数
			String[] datas = data.split("&");
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].startsWith("code=")) {
					code = datas[i].split("=", -1)[1];
				}
			}
			
			//生成随机token
			String access_token = TokenGenerator.createToken();
			//根据code获取缓存的token信息
			TokenBean tokenBean = TokenCacheManager.getInstance().get(code);
			
			if(tokenBean == null){//说明code过期
				String retError = ReturnMsgUtil.getReturnMsg(false, "SHECA.code_expired", "code已过期",
						null,
						null, 0);
				ReturnMsgUtil.writeResponse(response, retError);
				return;
			}
			//根据code，更新token
			tokenBean.setToken(access_token);
			TokenCacheManager.getInstance().put(access_token, tokenBean);
			//删除code
			TokenCacheManager.getInstance().remove(code);
					
			//返回结果
			logger.info(transactionId + ": realName auth after:" + ownBizsn);
			JSONObject responseContent = new JSONObject();
			responseContent.put("success", true);
			responseContent.put("access_token", access_token);
			responseContent.put("expires_in", 20);
			String retMsg = ReturnMsgUtil.getReturnMsg(true, "success", "success", responseContent.toString(),
					cert, paramsvo.getEncType());
			ReturnMsgUtil.writeResponse(response, retMsg);
		} catch (Exception e) {
			logger.error("Exception in TokenController:", e);
			//系统错误
			String retMsg = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", "系统错误",
					null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, retMsg);
		} 
		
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
