/*
 * Authenticates a person's ID photo for a registered calling application and answers with a
 * signed, URL-encoded JSON result. doPost reads three parameters: the JSON request, the signature
 * algorithm and the signature value. It checks them, then checks the application record: status,
 * certificate, signature over the JSON, auth-type permission, an optional IP whitelist and
 * optional billing. After that it calls the face auth service. Results go out through
 * writeResponse, and the finally block hands the collected state to insertAuthLog. Service beans
 * are looked up per request and stored in instance fields that every request on this servlet
 * instance writes to.
 */
package com.garlator.controller.sp.interfaces.photoauth;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.RkkProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.FaceRequest;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.codehaus.jackson.map.ObjectMapper;

public class IDPhotoAuthServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;
	
	private static final Logger logger = Logger.getLogger(IDPhotoAuthServlet.class);

	/**
	 * These fields stay null until a request reaches the matching ServiceBeanUtil.getBean lookup;
	 * each request reassigns them just before use rather than once at initialisation.
	 */
	private  IAppInfoService appInfoService;//调用哪个service类，就定义哪个类型，在下面实例化
	private  IAppIpService appIpService;
	private  IFaceAuthService faceAuthService;
	private  IAuthLogService authLogService;
	private  IUserInfoService userInfoService;

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a GET request is made.
	 *
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET is handled exactly like POST, so the three parameters may arrive in the query string
		// as well as the body.
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a POST request is made.
	 *
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
        logger.debug("enter into IDPhotoAuthServlet");
		// The request encoding has to be set before the first getParameter call below, or the
		// parameters would be decoded with the container's default charset.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		

		// Trimmed because checkAppIp compares this value to whitelist entries with exact string
		// equality.
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
	
		
		String json = request.getParameter("IDPhotoRequest");
		String signAlg = request.getParameter("SignatureAlgorithm");
		String signValue = request.getParameter("SignatureValue");

		if (json != null && !"".equals(json)) {
			try {
				// The parameter is URL-decoded a second time on top of the container's own
				// decoding; a malformed percent sequence throws IllegalArgumentException and is
				// answered as a JSON format error.
				json = URLDecoder.decode(json, "UTF-8");
			} catch (IllegalArgumentException e) {
				this.writeResponse(response, AuthErrorCode.json_error, "数据格式错误", "", "", "");
				return;
			}
			// URL decoding turns '+' into a space, which would corrupt Base64 content such as the
			// photo. For example, "ab+c" sent unencoded arrives as "ab c" and is restored to
			// "ab+c". Every real space in the payload also becomes '+', and the signature check
			// later runs over this rewritten text.
			json = json.replaceAll(" ", "+");
			logger.debug("BillPerformRequest == " + json);
		} else {
			this.writeResponse(response, AuthErrorCode.parameter_null,
					"参数为空 IDPhotoRequest", "", "", "");
			return;
		}

		if (signAlg != null && !"".equals(signAlg)) {
			// Same '+' restoration as for the JSON; this value is only passed as the algorithm
			// name to the verifier.
			signAlg = signAlg.replaceAll(" ", "+");
			logger.debug("signAlg == " + signAlg);
		} else {
			this.writeResponse(response, AuthErrorCode.parameter_null,
					"参数为空 SignatureAlgorithm", "", "", "");
			return;
		}

		if (signValue != null && !"".equals(signValue)) {
			// Restoring '+' matters here because signValue is Base64-decoded before verification.
			signValue = signValue.replaceAll(" ", "+");
			logger.debug("signValue == " + signValue);
		} else {
			this.writeResponse(response, AuthErrorCode.parameter_null,
					"参数为空 SignatureValue", "", "", "");
			return;
		}

		// Any parse failure, including unknown or mistyped fields, is reported as a JSON format
		// error and is not logged, since no app info or response exists yet.
		ObjectMapper mapper = new ObjectMapper();
		FaceRequest faceRequest = null;

		try {
			faceRequest = mapper.readValue(json, FaceRequest.class);//读取输入参数
		} catch (Exception e) {
			this.writeResponse(response, AuthErrorCode.json_error, "数据格式错误",
					"", "", "");
			return;
		}

		String appCode = faceRequest.getAppID();
		String bizSN = faceRequest.getBizSN();
        String memberCode = faceRequest.getPaidAppID();

				// 第一步 基本请求内容判空
		if (appCode == null || "".equals(appCode)) {//确认appCode的值
			// bizSN is echoed and signed in every response; when it is itself missing,
			// writeResponse concatenates null into the signed string as "null".
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 AppID", bizSN,
					"", "");
			return;
		}

		if (bizSN == null || "".equals(bizSN)) {//确认bizSN的值
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 BizSN", bizSN,
					"", "");
			return;
		}

		if (faceRequest.getPerson() == null) {//确认Person对象是否为空
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Person", bizSN,
					"", "");
			return;
		}
		
		// These person fields may be null. They are echoed and signed in later responses and
		// copied into the audit log.
		String personName = faceRequest.getPerson().getPersonName();//获取Person对象的PersonName值
		String personID   = faceRequest.getPerson().getPersonID();;//获取Person对象的PersonID值
		String mobilephone = faceRequest.getPerson().getMobilephone();//获取Person对象的Mobilephone值

		if (faceRequest.getFace() == null) {
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 Face",
					bizSN, personName, personID);
			return;
		}

		if (faceRequest.getFace().getFacePhoto() == null || "".equals(faceRequest.getFace().getFacePhoto())){
			this.writeResponse(response, AuthErrorCode.parameter_null, "参数为空 FacePhoto",
					bizSN, personName, personID);
			return;
		}

		// 第二步 接入应用的合法性校验
		AppInfoVO authAppInfo = null;

		AuthResponse faceResponse = null;
		// The internal transaction code is created before the try block so that the log lines, the
		// service call and the finally-block audit record all share it.
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		logger.info(bizSN + ": ownBizsn:" + ownBizsn);
		try {
			appInfoService = (IAppInfoService ) ServiceBeanUtil.getBean("appInfoService");
			logger.info(bizSN + ": find appcod:" + ownBizsn);
			authAppInfo = appInfoService.findByAppCodeJdbc(appCode);/*根据应用id获取应用信息*/

			// 第三步
			// 为空说明该应用无权限通过接口的方式接入
			if (authAppInfo == null) {
				this.writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限",
						bizSN, "", "");
				return;
			}
			//判断应用状态，为启用则可进行
			if (authAppInfo.getStatus() == null
					|| authAppInfo.getStatus() != DictionaryConstant.STATUS_OK) {
				this.writeResponse(response, AuthErrorCode.status_invalid, "状态无效 AppID",
						bizSN, "", "");
				return;
			}
			// 第四步
			// 校验应用的有效性，若没有配置证书，则不允许接入
			if (authAppInfo.getAppCert() == null || "".equals(authAppInfo.getAppCert())) {
				this.writeResponse(response, AuthErrorCode.app_cert_null, "接入应用未配置身份证书",
						bizSN, "", "");
				return;
			}
			
			// 第五步
			// 验证签名
			boolean verifyResult = false;
			// The signature is checked with the certificate stored for the app over the UTF-8
			// bytes of the decoded, '+'-restored JSON, using the algorithm name the client
			// supplied.
			verifyResult = SecurityUtil.getInstance().verifyWithCert(
					authAppInfo.getAppCert(), json.getBytes("UTF-8"), Base64
							.decode(signValue), signAlg);
			if (!verifyResult) {
				this.writeResponse(response, AuthErrorCode.app_verify_error,
						"接入应用鉴权失败，验证签名错误", bizSN, "", "");
				return;
			}
			
			// 验证是否有该业务接入权限
			if(authAppInfo.getAuthType() == null || "".equals(authAppInfo.getAuthType()) ) {
					this.writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限",
							bizSN, personName, personID);
					return;
			}
			
			verifyResult = false;
			// The app's configured auth types must include the ID-photo type; getIdpTypes then
			// derives from the same configuration the idpTypes array that is forwarded to the face
			// service.
			verifyResult = ReturnMsgUtil.containsAuthType(authAppInfo.getAuthType(),
					  DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
			if(!verifyResult) {
					this.writeResponse(response, AuthErrorCode.app_auth_error, "接入应用鉴权失败，无认证服务权限",
							bizSN, personName, personID);
					return;
			}
					
			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(authAppInfo.getAuthType(),
		    			  DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
			  
		    // 验证是否需要ip白名单校验
			if (authAppInfo.getIpCheck() == DictionaryConstant.SWITCH_STATUS_OPEN) {//说明需要校验IP白名单
				verifyResult = false;
				// Only an exact textual match against a stored whitelist entry passes.
				verifyResult = checkAppIp(clientIp, authAppInfo.getAppId());
				if (!verifyResult) {//IP白名单校验失败
					this.writeResponse(response, AuthErrorCode.app_ip_error, "接入应用鉴权失败，校验IP白名单错误", bizSN, "", "");
					return;
				}
			}

			// 查询可用资源：产品编码已配置且应用开启计费时进行计费鉴权
			String productCode = ConfigInfoUtil.getInstance().getValueFromData(
					ConfigInfoUtil.PRODUCT_CODE_PHOTOAUTH);
			
			// This billing pre-check runs only when validateNull accepts the configured product
			// code and the app's billCheck flag equals 1. A non-zero billAuth result code and its
			// description are returned to the caller unchanged.
			if (ParameterValidate.validateNull(productCode)) {
				if (authAppInfo.getBillCheck() != null
						&& authAppInfo.getBillCheck() == 1) {
					IBillService billService = (IBillService) ServiceBeanUtil
							.getBean("billService");
					ResultVO resultVO = billService.billAuth(
							productCode, authAppInfo.getAppCode(), "");
					if (resultVO.getResultCode() != 0) {
						logger.info("qryBillingAuth false");
						// faceResponse is filled in here so that the finally block records this
						// billing rejection; the earlier rejections leave it null and produce no
						// audit log.
						faceResponse = new AuthResponse();
						faceResponse.setResult(resultVO.getResultCode());
						faceResponse.setReturn(resultVO.getResultDesc());
						this.writeResponse(response, resultVO.getResultCode(),
								resultVO.getResultDesc(), bizSN, personName, personID);
						return;
					}
				}
			}



			// 开始对接RKK与相似度对比后台等后端服务
			faceAuthService = (IFaceAuthService ) ServiceBeanUtil.getBean("faceAuthService");
			logger.info(bizSN + ": idphoto auth before:" + ownBizsn);
			// The service result carries the code, message, similarity, source and user id that
			// are later written to the response and the audit log.
			faceResponse =
					faceAuthService.idPhotoAuth(faceRequest, 1, ownBizsn, authAppInfo.getAppId(), idpTypes);
			logger.info(bizSN + ": idphoto auth after:" + ownBizsn);
			// 核查结果为空
			if (faceResponse == null) {
				this.writeResponse(response, AuthErrorCode.system_error,
						"系统异常", bizSN, personName, personID);
				return;
			}

			// 返回值为0并且计费
			if (faceResponse.getResult() == 0) {
				// On a successful result billAuth is called again to charge the app. Its failures
				// are only logged and swallowed, so a billing error never changes the successful
				// answer already decided.
				try {
					if (authAppInfo.getBillCheck() != null
							&& authAppInfo.getBillCheck() == 1) {
						if (ParameterValidate.validateNull(productCode)) {
							IBillService billService = (IBillService) ServiceBeanUtil
									.getBean("billService");
							ResultVO resultVO = billService.billAuth(
									productCode, authAppInfo.getAppCode(),
									"");
							if (resultVO.getResultCode() != 0) {
								logger.error("计费执行失败："
										+ resultVO.getResultCode() + ","
										+ resultVO.getResultDesc());
							}
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：", e);
				}
			}

			// The service's own result code and message are passed straight through to the client.
			this.writeResponse(response, faceResponse.getResult(),
					faceResponse.getReturn(), bizSN, personName, personID);
			return;
		} catch (ServiceException e) {
			e.printStackTrace();
			// The catch clauses are ordered from specific to general. The two proxy exceptions map
			// to network error codes, and everything else maps to system_error. The finally block
			// still runs after each of these returns.
			this.writeResponse(response, AuthErrorCode.system_error,
					"系统异常", bizSN, personName, personID);
			return;

		} catch (RkkProxyException e) {
			e.printStackTrace();
			this.writeResponse(response, AuthErrorCode.rkk_proxy_error,
					"系统网络异常", bizSN,
					personName, personID);
			return;
		} catch (FaceProxyException e) {
			e.printStackTrace();
			this.writeResponse(response, AuthErrorCode.face_proxy_error,
					"系统网络异常", bizSN,
					personName, personID);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			this.writeResponse(response, AuthErrorCode.system_error,
					"系统异常", bizSN, personName, personID);
			return;
		} finally {
			// 记录应用访问日志
			insertAuthLog(faceRequest, authAppInfo, faceResponse, clientIp, ownBizsn);
		}
	}

	/**
	 * 应用调用认证信息记录日志
	 * @param faceRequest
	 * @param appInfo
	 * @param faceResponse
	 * @param clientIp
	 * @param ownBizsn
	 */
	private void insertAuthLog(FaceRequest faceRequest, AppInfoVO appInfo,
			AuthResponse faceResponse, String clientIp, String ownBizsn) {
		// Requests rejected before the app lookup succeeded or before a response object existed
		// leave no audit record.
		if (appInfo == null || faceResponse == null) {
			return;
		}

		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(faceRequest.getBizSN());
		log.setAuthType(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
		log.setAuthTime(new Date());

		if (faceResponse.getResult() == AuthErrorCode.success) {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		} else {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		}

		log.setOwnBizsn(ownBizsn);

		log.setRequestIp(clientIp);

		log.setResultSource(faceResponse.getRespSource());

		// Face and Person are non-null here, because faceResponse is only assigned after the Face,
		// FacePhoto and Person checks in doPost have passed.
		log.setAuthData(faceRequest.getFace().getFacePhoto());
		log.setResultCode("" + faceResponse.getResult());
		log.setResultDesc(faceResponse.getReturn());
		log.setSimilarity(faceResponse.getSimilarity());

		log.setUserName(faceRequest.getPerson().getPersonName());
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		log.setPaperNo(faceRequest.getPerson().getPersonID());
		log.setMobilephone(faceRequest.getPerson().getMobilephone());
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

		authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {
			UserInfoVO userInfo = null;
			// A positive user id from the service is used directly. Otherwise the user is looked
			// up by ID-card type, number and name from the request.
			if (faceResponse.getUserId() <= 0) {
				userInfoService = (IUserInfoService ) ServiceBeanUtil.getBean("userInfoService");
				logger.info(faceRequest.getBizSN() + ": find user before:" + ownBizsn);
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(),
						log.getPaperNo(), log.getUserName());
				logger.info(faceRequest.getBizSN() + ": find user after:" + ownBizsn);
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(faceResponse.getUserId());
			}
			log.setUserInfoVO(userInfo);
			logger.info(faceRequest.getBizSN() + ": insert log before:" + ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info(faceRequest.getBizSN() + ": insert log after:" + ownBizsn);
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

	/**
	 * 响应结果输出
	 * @param response
	 * @param resultCode
	 * @param resultDesc
	 * @param bizSN
	 * @param personName
	 * @param personID
	 * @throws IOException
	 */
	private void writeResponse(HttpServletResponse response, int resultCode,
			String resultDesc, String bizSN, String personName, String personID)
			throws IOException {
		logger.debug(bizSN + ": { Result: " + resultCode + ", Retrun: " + resultDesc
				+ " }");

		// 签名
		String signAlg = "SHA256withRSA";
		// The signed string joins the fields in a fixed order. For example, result 0, BizSN "B1",
		// name "Li" and ID "X" give "Result=0&BizSN=B1&PersonName=Li&PersonID=X". The Return
		// message is not covered by the signature.
		String inData = "Result=" + resultCode + "&BizSN=" + bizSN
				+ "&PersonName=" + personName
				+ "&PersonID=" + personID;
		String signValue = SecurityUtil.getInstance().signWithServerCert(
				signAlg, inData);

		JSONObject obj = new JSONObject();
		obj.put("Result", resultCode);
		obj.put("Return", resultDesc);
		obj.put("BizSN", bizSN);
		obj.put("PersonName", personName);
		obj.put("PersonID", personID);
		obj.put("SignatureAlgorithm", signAlg);
		obj.put("SignatureValue", signValue);

		String ret = obj.toString();

		// URL编码
		ret = URLEncoder.encode(ret, "UTF-8");
		logger.info(bizSN + ": IDPhotoResponse == " + ret);
		PrintWriter pw = response.getWriter();
		pw.print(ret);
		// Closing the writer commits the response, so each request path calls this method once and
		// then returns.
		pw.close();
		return;
	}
	
	/**
	 * 验证请求IP合法性
	 * @param clientIp
	 * @param appId
	 * @throws ServiceException
	 */
	private boolean checkAppIp(String clientIp, int appId) throws ServiceException {
		appIpService = (IAppIpService ) ServiceBeanUtil.getBean("appIpService");
		List<String> ips = appIpService.getIpsByAppIdJdbc(appId);
		boolean ret = false;
		// A linear scan that stops at the first equal entry; an empty whitelist yields false and
		// rejects the request.
		for (int i = 0; i < ips.size(); i++) {
			String ip = ips.get(i);
			if (ip.equals(clientIp)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
