package com.garlator.controller.sp.openapi.app;

import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet that opens a digital envelope sent by a verified app and returns the plaintext in the
 * standard reply built by ReturnMsgUtil.
 */
public class AppDecryptDataController extends HttpServlet {

	private static final long serialVersionUID = 8433374297884918928L;

	private static final Logger logger = Logger
			.getLogger(AppDecryptDataController.class);

	public void init() throws ServletException {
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

		// GET requests take exactly the same path as POST.
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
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
		// The request encoding must be set before anything reads the parameters, or non-ASCII
		// values decode with the container default.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		// verifyRequest supplies the app record, the raw parameter string and the encryption type;
		// if it fails, its own error is returned and nothing else runs.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp,
				0, null);

		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}

		String ps_de_skey = "";
		String ps_cipher_data = "";

		// 获得应用信息
		AppInfoVO appInfo = verify.getAppInfoVO();
		// 定义交易识别标识
		String transactionId = "";
		String ownBizsn = "";

		// 生成交易识别码
		ownBizsn = TransactionCodeGenerator.createTransactionCode("");

		try {
			String cert = appInfo.getAppCert();
			// 获得参数
			String data = verify.getParams();
			// Parameters arrive as a name=value&name=value string. A pair matches if its text
			// merely contains the name, and the last match wins. A matching pair without "="
			// throws, which becomes a system_error reply.
			String[] datas = data.split("&");

			for (int i = 0; i < datas.length; i++) {
				if (datas[i].contains("ps_de_skey")) {
					ps_de_skey = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("ps_cipher_data")) {
					ps_cipher_data = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("transaction_id")) {
					transactionId = datas[i].split("=", -1)[1];

				}

			}

			logger.info(transactionId + ": ownBizsn:" + ownBizsn);

			// 判断参数是否为空，对参数合法性进行验证
			if (!ParameterValidate.validateNull(ps_de_skey)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误,信封不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("ps_de_key == " + ps_de_skey);
			if (!ParameterValidate.validateNull(ps_cipher_data)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHECA.parameter_invalid", "参数错误,用户数据不能为空",
						null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			logger.info("ps_cipher_data == " + ps_cipher_data);
			// 对参数进行URL 解码
			ps_de_skey = URLDecoder.decode(ps_de_skey, "UTF-8");
			// Values are still URL-encoded until here because they were cut straight from the raw
			// parameter string.
			ps_cipher_data = URLDecoder.decode(ps_cipher_data, "UTF-8");

			// 用认证平台私钥解密用户数据
			String decryptData = SecurityUtil.getInstance()
					.decrptyDataByEnvelope(ps_de_skey, ps_cipher_data,
							ConfigInfoUtil.APP_PRIVATEKEYHEX_STR); 

			// An empty decryption result counts as failure and uses its own error code.
			if (!ParameterValidate.validateNull(decryptData)) {
				String error = ReturnMsgUtil.getReturnMsg(false,
						"SHOP.decode_private_key_error",
						"用认证平台私钥解密错误,解密用户数据失败", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}

			// The app certificate and the request's encryption type go to ReturnMsgUtil along with
			// the plaintext.
			String success = ReturnMsgUtil.getReturnMsg(true,
					"success", "success", decryptData,
					cert, verify.getEncType());

			ReturnMsgUtil.writeResponse(response, success);
			return;

		} catch (Exception e) {
			// Any exception here, including parsing and decryption failures, yields a system_error
			// reply with no data.
			logger.error("Exception in AppDecryptDataController:", e);
			String error = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}

	}

}
