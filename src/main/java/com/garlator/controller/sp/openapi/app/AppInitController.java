/*
 * Answers an app-initialization request by describing the calling app to the client as JSON.
 * ReturnMsgUtil.verifyRequest first yields the app record, the raw parameter string and the
 * encryption type; a failed verification is answered with its own error. doPost then combines the
 * app record with auth type names loaded from the auth type service, building the app's name,
 * status, trusted flag and enabled authentication methods, plus a Base64 logo and labels for the
 * user attributes the app requests. containsAuthType decides whether an auth type id appears in
 * the app's comma-separated list. Replies go out as UTF-8 JSON through ReturnMsgUtil; exceptions
 * inside the main try become a generic system error.
 */
package com.garlator.controller.sp.openapi.app;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.garlator.webutil.WebUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class AppInitController extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger
			.getLogger(AppInitController.class);

	/**
	 * Constructor of the object.
	 */
	public AppInitController() {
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

		// GET requests take the same path as POST, so parameters are read and answered identically
		// for both methods.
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
		// Must run before any request parameter is read, because the servlet container fixes the
		// body's character decoding on first read.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		// The returned ParametersVO supplies the app record, the raw parameter string and the
		// encryption type used below; a false result already carries a finished error message,
		// which is written back unchanged.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp,
				0, null);

		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}

		// 定义交易识别标识
		String transactionId = "";
		// 获得应用信息
		AppInfoVO appInfo = verify.getAppInfoVO();
		// ownBizsn and transactionId only reach the info log further down; neither is put into the
		// response.
		String ownBizsn = "";
		// 生成交易识别码
		ownBizsn = TransactionCodeGenerator.createTransactionCode("");

		try {
			String cert = appInfo.getAppCert();

			// 获得参数
			String data = verify.getParams();

			// Parameters are parsed by hand: split on '&', then each matching piece split on '='.
			// Matching uses contains, so a piece whose text includes the key anywhere counts, and
			// a later match overwrites an earlier one. Index 1 keeps only the text between the
			// first and second '=', so "transaction_id=a=b" yields "a". A matching piece with no
			// '=' throws ArrayIndexOutOfBoundsException, which ends in the generic system error.
			String[] datas = data.split("&");
			String clientInfo = "";
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].contains("client_info")) {
					clientInfo = datas[i].split("=", -1)[1];
				}
				if (datas[i].contains("transaction_id")) {
					transactionId = datas[i].split("=", -1)[1];

				}

			}
			// 加载所有认证方式的名称
			IAuthTypeInfoService authTypeInfoService = (IAuthTypeInfoService) ServiceBeanUtil
					.getBean("authTypeInfoService");
			List<DictInfoVO> configTypes = new ArrayList<DictInfoVO>();
			// A failure while loading auth types is only logged; configTypes stays empty or partly
			// filled and the response is still built from whatever was loaded.
			try {
				AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
				List<AuthTypeInfoVO> atilist = authTypeInfoService
						.findAllByCondition(tempVO);

				if (atilist != null && atilist.size() > 0) {
					for (AuthTypeInfoVO atiVO : atilist) {
						// Each auth type record becomes a DictInfoVO under head "AUTH_TYPE" whose
						// value is the id as decimal text, so id 5 is stored as "5".
						DictInfoVO diVO = new DictInfoVO();
						diVO.setHeadId("AUTH_TYPE");
						diVO.setName(atiVO.getAuthName());
						diVO.setValue(atiVO.getAuthTypeId() + "");
						diVO.setDesc(atiVO.getDes());
						configTypes.add(diVO);
					}
				}
			} catch (Exception e) {
				logger.error("更新缓存中的AUTH_TYPE失败！");
			}

			String authTypes = appInfo.getAuthType();

			JSONArray authTypesObj = new JSONArray();// 认证方式
			// A null authTypes leaves auth_types as an empty array. Otherwise the checks below run
			// in a fixed order, so entries appear in that order rather than in the order stored on
			// the app.
			if (authTypes != null) {
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_MOBILE)) {
					JSONObject authType = new JSONObject();
					authType.put("name",
							WebUtil.locateValueOfkey(configTypes,
									DictionaryConstant.AUTH_TYPE_MOBILE));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_MOBILE));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_BANK)) {
					JSONObject authType = new JSONObject();
					authType.put("name",
							WebUtil.locateValueOfkey(configTypes,
									DictionaryConstant.AUTH_TYPE_BANK));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_BANK));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_FACE)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_FACE));
					authType.put("id", String.valueOf(DictionaryConstant.AUTH_TYPE_FACE));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_ALIPAY)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_ALIPAY));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_ALIPAY));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_WECHAT)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_WECHAT));
					authType.put("id", String.valueOf(DictionaryConstant.AUTH_TYPE_WECHAT));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_EID)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_EID));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_EID));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_ESHIMIN)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_ESHIMIN));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_ESHIMIN));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_YOUTU)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_YOUTU));
					authType.put("id", String
							.valueOf(DictionaryConstant.AUTH_TYPE_YOUTU));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_FACE_ALIPAY)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_FACE_ALIPAY));
					authType.put("id", String.valueOf(DictionaryConstant.AUTH_TYPE_FACE_ALIPAY));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_TENCENT_EID)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_TENCENT_EID));
					authType.put("id", String.valueOf(DictionaryConstant.AUTH_TYPE_TENCENT_EID));
					authTypesObj.add(authType);
				}
				if (containsAuthType(authTypes, DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT)) {
					JSONObject authType = new JSONObject();
					authType.put("name", WebUtil.locateValueOfkey(configTypes,
							DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT));
					authType.put("id", String.valueOf(DictionaryConstant.AUTH_TYPE_FACE_THREE_ELEMENT));
					authTypesObj.add(authType);
				}
			}
			logger.info(transactionId + ": ownBizsn:" + ownBizsn);
			JSONObject object = new JSONObject();
			object.put("success", true);

			// 定义验证是否受信任
			boolean isAppVerify = false;
			// Only an authorizeCheck of exactly 1 marks the app trusted; null or any other value
			// leaves it false.
			if (appInfo.getAuthorizeCheck() != null
					&& appInfo.getAuthorizeCheck().intValue() == 1) {
				isAppVerify = true;
			}
			JSONObject dataObj = new JSONObject();
			dataObj.put("name", appInfo.getAppName());
			dataObj.put("status", appInfo.getStatus()); // 应用状态
			dataObj.put("trusted", isAppVerify); // 是否受信任
			dataObj.put("auth_types", authTypesObj);

			// The logo goes on the top-level object beside scope and data, not inside data; an app
			// without an image gets an empty string.
			if (appInfo.getAppImg() != null) {
				object.put("logo", new String(Base64.encode(appInfo.getAppImg())));
			} else {
				object.put("logo", "");
			}

			String startTitle = "获取您的";
			List<String> scopeList = new ArrayList<String>();
			String userInfoAttr = appInfo.getUserInfoAttr();

			// Each comma-separated entry goes through Integer.parseInt, which does not trim, so
			// "2, 5" throws NumberFormatException on " 5" and the request ends in the generic
			// system error. Entries that match no branch add nothing, and a repeated entry adds
			// its label again. All labels except the name label carry the startTitle prefix, so
			// entry 3 adds startTitle followed by the platform-identifier label.
			if (userInfoAttr != null
					&& !"".equals(ParameterValidate.trim(userInfoAttr))) {
				String[] attrs = ParameterValidate.trim(userInfoAttr).split(",");
				for (String s : attrs) {
					// 属性 1 和 4 不列入 scope
					if (DictionaryConstant.USER_ATTR_CERTIFICATE == Integer.parseInt(s)) {

					} else if (DictionaryConstant.USER_ATTR_NAME == Integer
							.parseInt(s)) {

						scopeList.add("姓名");
					} else if (DictionaryConstant.USER_ATTR_AUTH_TYPE == Integer
							.parseInt(s)) {

					} else if (3 == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "平台标识");
					} else if (DictionaryConstant.USER_ATTR_ID_CARD == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "身份证号");
					} else if (DictionaryConstant.USER_ATTR_MOBILE == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "手机号");
					} else if (DictionaryConstant.USER_ATTR_EMAIL == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "电子邮箱");
					} else if (DictionaryConstant.USER_ATTR_BANK_NO == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "银行卡号");
					} else if (DictionaryConstant.USER_ATTR_ALIPAY_ACCOUNT == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "支付宝账号");
					} else if (DictionaryConstant.USER_ATTR_WECHAT_ACCOUNT == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "微信账号");
					} else if (DictionaryConstant.USER_ATTR_ID_PHOTO == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "证件照");
					} else if (DictionaryConstant.USER_ATTR_WATEERMARK_PHOTO == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "证件水印照");
					} else if (DictionaryConstant.USER_ATTR_RECENT_PHOTO == Integer
							.parseInt(s)) {

						scopeList.add(startTitle + "基准近照");
					}
				}
			}
			// The JSON text of object becomes the success payload, which ReturnMsgUtil builds
			// together with the app certificate and the encryption type taken from verification.
			object.put("scope", scopeList);
			object.put("data", dataObj);
			String success = ReturnMsgUtil.getReturnMsg(true,
					"success", "success",
					object.toString(), cert, verify.getEncType());

			ReturnMsgUtil.writeResponse(response, success);
			return;
		} catch (Exception e) {
			logger.error("Exception in AppInitController:", e);
			String error = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error", "系统错误", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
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

	/**
	 * 是否包含某种验证方式
	 * */
	private static boolean containsAuthType(String authTypes, int authType) {
		// The whole string is trimmed once and then split on commas; each entry must equal the
		// decimal text of authType exactly, so for "1,12" and authType 2 the result is false, and
		// "03" never matches 3. An empty string splits to one empty entry and so matches nothing.
		String[] values = ParameterValidate.trim(authTypes).split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(authType + "")) {
				return true;
			}
		}
		return false;
	}

}
