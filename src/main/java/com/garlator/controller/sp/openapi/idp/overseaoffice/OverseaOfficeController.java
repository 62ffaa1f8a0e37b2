/*
 * A servlet that reads a form-style parameter string, pulls an XML message out of its msg field,
 * and sends the request to one of four handlers chosen by the XML head code. JX0002SMRZ validates
 * and registers or updates a person and their civil-user record, TXSYS007 checks a time window
 * against stored records, TXSYS008 sets a record's pass flag, and REPUSH forwards the XML to a
 * remote web service. Most outcomes end in qryResponseHead, which issues a cached token on success
 * and writes a JSON envelope. Service beans are fetched by name into instance fields when first
 * needed, and the auth helpers read those fields, so they depend on JX0002SMRZ having set them. A
 * per-app rate record is taken before dispatch and released in a finally block.
 */
package com.garlator.controller.sp.openapi.idp.overseaoffice;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.cache.TokenGenerator;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.ratelimit.RateCacheManager;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.SimpleUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.controller.sp.openapi.idp.civil.util.AnalysisXML;
import com.garlator.controller.sp.openapi.idp.civil.util.XmlUtil;
import com.garlator.controller.sp.openapi.idp.civil.vo.BalanceBodyVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.SysBodyVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.VerificationBodyVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.XmlHeadVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.XmlTotalVO;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import net.sf.json.JSONArray;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class OverseaOfficeController extends HttpServlet {
    private static Logger logger = Logger.getLogger(OverseaOfficeController.class);
	/**
	 * Like the other service fields below, this is filled by ServiceBeanUtil.getBean inside the
	 * handlers rather than injected. It is an instance field, so every request this servlet
	 * instance serves overwrites the same reference.
	 */
	private ICivilUserInfoService civilUserInfoService;

	private IUserInfoService userInfoService;

	private IFaceInfoService faceInfoService;

	private IAppInfoService appInfoService;

	private IIDPAuthService iDPAuthService;

	private ProducerService producerService;
	/**
	 * Read and written only through getClientIp and setClientIp; doPost keeps its own local of the
	 * same name and never assigns this field.
	 */
	private String clientIp = "";

	// 身份证号
	public static final int CARD_TYPE_ID = 1;

	// 新户口簿
	public static final int CARD_TYPE_ACCOUNT_BOOK = 2;

	// 外国人
	public static final int CARD_TYPE_ID_FOREIGN_NATIONALS = 4;

	// 外国人普通护照
	public static final int CARD_TYPE_ID_FOREIGN_PASSPORT = 5;

	// 上海居住证B证
	public static final int CARD_TYPE_SHANGHAI_ID_B = 6;

	// 外国人永久居留身份证
	public static final int CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS = 7;

	// 港澳台居住证
	public static final int CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK = 8;

	// 台湾居民居住证
	public static final int CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK = 9;

	// 带关联人信息的身份证（双证）
	public static final int CARD_TYPE_ID_ASSOCIATE = 12;

	// 身份证号与姓名不符
	public static final int IDNO_NAME_NOT_EQUAL = 3;
	// 对不起,系统没有查询到该证件
	public static final int GREEN_CARD_NOTEQUALS = 4;


	/**
	 * Shared by getAge and isCardValidity. Both are static synchronized, so calls to them take
	 * turns on this one instance, which matters because SimpleDateFormat keeps mutable parsing
	 * state.
	 */
	private static SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd");

    /**
     * getAge only recognises ID numbers of these two lengths; any other length leaves the age at
     * 0.
     */
    private static final Integer FIFTEEN_ID_CARD = 15;
    private static final Integer EIGHTEEN_ID_CARD = 18;
    //新户口簿认证限制年龄小于18周岁
    private static final Integer ID_CARD_AGE = 18;

	public void destroy() {
		super.destroy();
	}

	/**
	 * GET requests get an empty response with no status or body set here; only POST is processed.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

	}

	/**
	 * Request path: authenticate the caller, parse the parameter string, check transactionId and
	 * msg, take a rate slot, then parse the XML head and call the handler named by its code. Each
	 * handler writes its own response. This method writes only for early rejections and for a
	 * missing or unknown code.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into OverseaOfficeController");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		// This local hides the clientIp field, which is left unchanged. The address is passed to
		// verifyRequest along with the product code for this endpoint.
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == " + clientIp);
		String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.Oversea_Office);
		// On failure verify already carries a ready-made error message, which is written
		// unchanged. On success it supplies the app record, the decoded parameter string and the
		// encryption type later used by qryResponseHead.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request, clientIp, DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK, productCode);
		// 判断鉴定返回结果
		if (!verify.isResult()) {
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}

		AppInfoVO appInfo = verify.getAppInfoVO();
		TransactionCodeGenerator.createTransactionCode("");
		String cert = appInfo.getAppCert();
		String data = verify.getParams();
		// This stays 1 for every handler call and for the remote web-service call. The flag=
		// parameter is read into a local, and that value goes nowhere else.
		byte flag = 1;
		String msg = "";
		String transactionId = "";
		// Parameters are matched by key prefix after splitting on "&". For
		// "transaction_id=t1&msg=<x/>" this gives transactionId "t1" and msg "<x/>". If a key
		// appears twice, the later value wins.
		String[] datas = data.split("&");
		for (int i = 0; i < datas.length; i++) {
			if (datas[i].startsWith("flag=")) {
				String flagValue = datas[i].split("=", -1)[1];
			}
			if (datas[i].startsWith("client_type=")) {
				String clientType = datas[i].split("=", -1)[1];
			}
			if (datas[i].startsWith("msg=")) {
				// Splitting on the literal "msg=" and taking element 1 keeps the text between the
				// first "msg=" and any second one. Any "=" signs inside the XML itself survive
				// this split.
				msg = datas[i].split("msg=", -1)[1];
			}
			if (datas[i].startsWith("transaction_id=")) {
				transactionId = datas[i].split("=", -1)[1];
			}
		}

		// 对transactionId进行校验
		if (!ParameterValidate.validateNull(transactionId)) {
			// The order here is transactionId present, transactionId at most 64 characters, then
			// msg present. All three checks run before the rate limiter, so a rejected request
			// never takes or has to release a rate slot.
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，每次请求的唯一标识不能为空", null,
					null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}

		if (!ParameterValidate.validateStringLength(transactionId, 64)) {
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，transactionId长度大于64",
					null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}

		// #msg不为空
		if (!ParameterValidate.validateNull(msg)) {
			String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，xml不能为空", null, null, 0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}

		// 限速
		boolean rateRecorded = false;
		// Rate limiting applies only when the app's limit is positive. record returns false once
		// the limit is reached, and the request is then refused without taking a slot.
		if (appInfo.getRateLimit() > 0) {
			boolean limit = RateCacheManager.getInstance().record(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK, appInfo.getRateLimit());
			if (!limit) {
				String error = ReturnMsgUtil.getReturnMsg(false, "SHOP_rate_limit_auth_fail",
						"超过最大并发限制，超过" + appInfo.getRateLimit() + "次调用(每秒)", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			// This marks that record succeeded, so the finally block removes only a record this
			// request actually added. Because removal happens when the request ends, the count
			// covers requests that are still being handled.
			rateRecorded = true;
		}

		try {
			// Each replaceFirst changes only the first match. For example, "<?xmlversion" becomes
			// "<?xml version", and the text before "encoding" gains a space. The same adjusted msg
			// is what every handler receives and stores.
			msg = msg.replaceFirst("xml", "xml ");
			msg = msg.replaceFirst("encoding", " encoding");
			msg = msg.replaceFirst("archives", "archives ");
			String type = null;

			ResultVO resultVO = new ResultVO();

			XmlHeadVO headVO = null;
			// 验证XML的参数
			if (msg != null && !"".equals(msg)) {
				XmlUtil xmlUtil = new XmlUtil();
				// Passing null as the body class parses only the head. A null result means the XML
				// could not be parsed at all and is answered with json_error and no head.
				XmlTotalVO vo = xmlUtil.AnaylysisXml(msg, null);
				// 判断数据格式是否正确
				if (vo == null) {
					resultVO.setResultCode(AuthErrorCode.json_error);
					resultVO.setResultDesc("Code: 数据格式错误");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}

				// 验证HEAD的参数
				headVO = vo.getHeadVO();
				// Codes are compared exactly and are case-sensitive. A missing head, a null code
				// or any other code falls through to the parameter_null reply below.
				if (headVO != null && headVO.getCode() != null) {
					if (headVO.getCode().equals("JX0002SMRZ")) {
						JX0002SMRZ(response, flag, msg, cert, verify);
						return;
					} else if (headVO.getCode().equals("TXSYS007")) {
						TXSYS007(response, flag, msg, cert, verify);
						return;
					} else if (headVO.getCode().equals("TXSYS008")) {
						TXSYS008(response, flag, msg, cert, verify);
						return;
					} else if (headVO.getCode().equals("REPUSH")){
						// If REPUSH throws ServiceException or DocumentException, the trace is
						// printed and control falls through to the parameter_null reply. Its
						// IOException still propagates out of doPost.
						try {
							REPUSH(response, flag, msg, cert, verify);
							return;
						} catch (ServiceException e) {
							e.printStackTrace();
						} catch (DocumentException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// This is reached only when no handler ran. type is still null here, so
			// qryResponseHead puts the text "null" into the XML body it builds for logging.
			resultVO.setResultCode(AuthErrorCode.parameter_null);
			resultVO.setResultDesc("Code: 参数为空");
			qryResponseHead(response, resultVO, type, headVO, cert, verify);
		} finally {
			// Runs on every exit path, including each early return from the handlers, so a rate
			// slot taken above is always given back.
			if (rateRecorded) {
				RateCacheManager.getInstance().removeRecord(appInfo.getAppId(), DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
			}
		}
	}

	/**
	 * Checks the SysBodyVO fields one by one and stops at the first failure. It then finds the
	 * user by paper type and number, updates or creates the user, face and civil-user rows, and
	 * may sync to the remote service when bitzone1 is "1". For associate cards it queues a
	 * message. Success ends at the final qryResponseHead with result code 1.
	 */
	public void JX0002SMRZ(HttpServletResponse response, byte flag, String msg, String cert, ParametersVO verify) throws IOException {
		CivilUserInfoVO civilUserInfoVO = new CivilUserInfoVO();
		CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
		logger.info("enter into OverseaOfficeServiceImpl.sys() !!");
		logger.debug("sys Request :" + msg);
		String type = "";
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(1);
		resultVO.setResultDesc("请求成功");
		boolean isIdCard = true;
		boolean isUpdate = true;
		XmlHeadVO headVO = null;
		// 验证XML
		if (msg != null && !"".equals(msg)) {
			XmlUtil xmlUtil = new XmlUtil();
			XmlTotalVO vo = xmlUtil.AnaylysisXml(msg, SysBodyVO.class);
			headVO = vo.getHeadVO();
			SysBodyVO sysVO = vo.getSysBodyVO();

			// Both parts must parse before any field is read; a null head here also means the
			// reply carries no head fields.
			if (sysVO == null || headVO == null){
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("XML 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证Suid
			if (null == headVO.getSuid() || "".equals(headVO.getSuid())) {
				logger.info("Suid is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Suid 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证名称
			if (null == sysVO.getName() || "".equals(sysVO.getName())) {
				logger.info("Name is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Name 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// Names longer than 50 characters, as counted by validateStringLength, get name_error.
			// Empty names were already rejected above.
			if(!ParameterValidate.validateStringLength(sysVO.getName(), 50)){
				resultVO.setResultCode(AuthErrorCode.name_error);
				resultVO.setResultDesc("姓名长度在50字以内");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			if (null == sysVO.getMobile() || "".equals(sysVO.getMobile())) {
				logger.info("mobile is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("mobile 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证性别
			if (null == sysVO.getSex() || "".equals(sysVO.getSex())) {
				logger.info("Sex is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Sex 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// Only the exact strings "1" and "2" are accepted. This lets Integer.valueOf(getSex())
			// further down succeed for every request that gets that far.
			if(!(sysVO.getSex().equals("1")||sysVO.getSex().equals("2"))){
				resultVO.setResultCode(AuthErrorCode.sex_error);
				resultVO.setResultDesc("性别格式错误，只能为1或2");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证证件类型
			if (null == sysVO.getCertType() || "".equals(sysVO.getCertType())) {
				logger.info("Certtype is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Certtype 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}
			// One to nine digits always fits in an int, so the parseInt below cannot overflow. For
			// example, "999999999" parses and "1234567890" is rejected here.
			if (!sysVO.getCertType().matches("\\d{1,9}")) {
				resultVO.setResultCode(AuthErrorCode.json_error);
				resultVO.setResultDesc("数据格式错误");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}
			int certType = Integer.parseInt(sysVO.getCertType()) ;

			// 验证证件号码
			if (null == sysVO.getIdcard() || "".equals(sysVO.getIdcard())) {
				logger.info("Idcard is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Idcard 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// For the new household book type, the person must be under 18 by getAge. getAge
			// returns 0 for numbers that are neither 15 nor 18 characters, so such numbers pass
			// this check.
			if(certType == CARD_TYPE_ACCOUNT_BOOK){
				String idcard = sysVO.getIdcard();
				int age = getAge(idcard);
				if(age >= ID_CARD_AGE){
					logger.info("Over 18 years old");
					resultVO.setResultCode(AuthErrorCode.certpye_error);
					resultVO.setResultDesc("Idcard 年龄超过18周岁，请选择使用身份证认证");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}
			//外国人普通护照
			if(certType == CARD_TYPE_ID_FOREIGN_PASSPORT){
				// An ordinary foreign passport requires the name to pass validateAZ; the ID number
				// is not format-checked for this type.
				if(!ParameterValidate.validateAZ(sysVO.getName())){
					resultVO.setResultCode(AuthErrorCode.json_error);
					resultVO.setResultDesc("数据格式错误");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}
			//外国人永久居留身份证
			if(certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS){
				// A permanent-resident card is validated by its number only, through validateLkhm.
				if(!ParameterValidate.validateLkhm(sysVO.getIdcard())){
					resultVO.setResultCode(AuthErrorCode.json_error);
					resultVO.setResultDesc("数据格式错误");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}
			//上海居住证B证
			if(certType == CARD_TYPE_SHANGHAI_ID_B){
				// B cards need a checknum. Both the number and the checknum must then pass the
				// same validateIdCardAndCheckNum rule.
				if (null == sysVO.getChecknum() || "".equals(sysVO.getChecknum())) {
					logger.info("checknum is empty");
					resultVO.setResultCode(AuthErrorCode.parameter_null);
					resultVO.setResultDesc("checknum 参数为空");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
				if(!ParameterValidate.validateIdCardAndCheckNum(sysVO.getIdcard())||!ParameterValidate.validateIdCardAndCheckNum(sysVO.getChecknum())){
					resultVO.setResultCode(AuthErrorCode.json_error);
					resultVO.setResultDesc("数据格式错误");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}
			// Types 1 and 12 share these checks. The card validity date is checked only when it
			// was sent, then the ID format, then nation, residence address and photo are required
			// in that order.
			if (certType == CARD_TYPE_ID || certType == CARD_TYPE_ID_ASSOCIATE) {
				// A validity of "永久" or an empty string counts as unexpired. A date equal to today
				// counts as expired, because isCardValidity needs today to be strictly earlier.
				if (sysVO.getCardValidity() != null) {
					boolean isCardValidity = isCardValidity(sysVO.getCardValidity());
					if (!isCardValidity) {
						logger.info("Certificate expired");
						resultVO.setResultCode(AuthErrorCode.certpye_expired);
						resultVO.setResultDesc("Idcard 身份证有效期过期");
						qryResponseHead(response, resultVO, type, headVO, cert, verify);
						return;
					}
				}
				if(!ParameterValidate.validateIdCard(sysVO.getIdcard())){
					resultVO.setResultCode(AuthErrorCode.id_error);
					resultVO.setResultDesc("身份证号码格式不正确");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}

				// 验证身份证民族
				if (null == sysVO.getNation() || "".equals(sysVO.getNation())) {
					logger.info("nation is empty");
					resultVO.setResultCode(AuthErrorCode.parameter_null);
					resultVO.setResultDesc("nation 参数为空");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}

				// 验证身份证证件上地址
				if (null == sysVO.getResidenceAddress() || "".equals(sysVO.getResidenceAddress())) {
					logger.info("residenceAddress is empty");
					resultVO.setResultCode(AuthErrorCode.parameter_null);
					resultVO.setResultDesc("residenceAddress 参数为空");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}

				// 验证照片
				if (null == sysVO.getPhoto() || "".equals(sysVO.getPhoto())) {
					logger.info("photo is empty");
					resultVO.setResultCode(AuthErrorCode.parameter_null);
					resultVO.setResultDesc("photo 参数为空");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}

			} else if (certType == CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK
					|| certType == CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK
					|| certType == CARD_TYPE_ID_FOREIGN_NATIONALS) {
				// Only types 4, 8 and 9 clear isIdCard. Types 2, 5, 6 and 7 keep it true and so
				// take the ID-card path for an existing user below.
				isIdCard = false;
				// 验证国籍代码
				if (null == sysVO.getNationality() || "".equals(sysVO.getNationality())) {
					logger.info("nationality is empty");
					resultVO.setResultCode(AuthErrorCode.parameter_null);
					resultVO.setResultDesc("nationality 参数为空");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}

			// The only filter set is the ID number, so existing civil-user rows are matched by
			// number regardless of card type.
			qryVO.setIdcard(sysVO.getIdcard());

			try {
				civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");

				// This list is read further down in three places: the fallback nationality when
				// the name is not updated, the existing row id and YWTB data, and the stored
				// B-card checknum.
				List<CivilUserInfoVO> civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);

				userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");

				// For example, certType 2 looks up users as CARD_TYPE_ID, while types 1, 4, 8, 9
				// and 12 pass through unchanged.
				int paperType = convertCertType(certType);

				// 查询用户信息
				UserInfoVO userInfoVO = userInfoService.findByPaperNo(paperType, sysVO.getIdcard(), null);
				FaceInfoVO faceInfoVO = null;
				faceInfoService = (IFaceInfoService) ServiceBeanUtil.getBean("faceInfoService");
				appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
				// This also sets appInfoService, which idCardAuthHongMaTai, ForeignersPermitB and
				// GreenCard read. getIdpTypes likewise sets iDPAuthService. The online checks
				// called below therefore rely on these two lines running first.
				AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(
						ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.GreenCard));
				Integer[] idpTypes = getIdpTypes(appInfoVO);
				boolean userLocalFlag = true;
				// userLocalFlag becomes false when LOCAL_IDP is among the app's IDP types. A false
				// flag is what turns on the GreenCard and B-card checks for an existing user. A
				// null or empty list leaves it true.
				if (idpTypes != null && idpTypes.length > 0) {
					for (int i = 0; i < idpTypes.length; i++) {
						if (idpTypes[i] == Constant.LOCAL_IDP) {
							userLocalFlag = false;
							break;
						}
					}
				}
				// An existing user is updated. For a new user, the card is verified online where
				// its type requires it, and then the user is saved and the new id is read back.
				if (userInfoVO != null) {
					// 如果证件类型不属于身份证号，如外国人身份证，需要进行认证
					if (!isIdCard) {
						// For types 4, 8 and 9, the online check runs first. The mobile number is
						// updated only if the check returns 1, and any other code is sent straight
						// back.
						resultVO = updateUserInfo(userInfoVO, sysVO, certType, resultVO);
						if (resultVO.getResultCode() != 1) {
							qryResponseHead(response, resultVO, type, headVO, cert, verify);
							return;
						}
					} else {
						// When the stored name differs, types 6 and 7 keep the stored name and
						// clear isUpdate, so the civil-user row later copies the stored name.
						// Every other type overwrites the name. Both branches set extend1 to "3"
						// and sync the mobile number.
						if (!userInfoVO.getUserName().equals(sysVO.getName())) {
							// 如果是上海居住证B证或外国人永久居留身份证，不更新姓名
							if (certType == CARD_TYPE_SHANGHAI_ID_B || certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS) {
								isUpdate = false;
							} else {
								userInfoVO.setUserName(sysVO.getName());
							}
							//用户来源为身份证授权登录
							userInfoVO.setExtend1("3");
							if (!sysVO.getMobile().equals(userInfoVO.getMobilephone())) {
								userInfoVO.setMobilephone(sysVO.getMobile());
							}

							// A failed update is only logged; the request still goes on to the
							// photo and civil-user steps.
							ResultVO updateVO = userInfoService.updateUserNoAuth(userInfoVO);
							if (updateVO.getResultCode() != 1) {
								logger.error(sysVO.getIdcard() + ": update user info error");
							}

						} else {

							if (!sysVO.getMobile().equals(userInfoVO.getMobilephone())) {
								userInfoVO.setMobilephone(sysVO.getMobile());
							}
							//用户来源为身份证授权登录
							userInfoVO.setExtend1("3");

							ResultVO updateVO = userInfoService.updateUserNoAuth(userInfoVO);
							if (updateVO.getResultCode() != 1) {
								logger.error(sysVO.getIdcard() + ": update user info error");
							}
						}
						// 查询照片
						faceInfoVO = faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());

						// 更新照片(进行判断如果是null就插入,不为null,就更新)
						if (faceInfoVO != null) {
							// An existing face row gets the new photo and update time. When there
							// is no row, one is created below with status 1 and data source 1.
							faceInfoVO.setIdPhoto(sysVO.getPhoto());
							faceInfoVO.setUpdateTime(new Date());
							faceInfoService.updateFaceInfoJdbc(faceInfoVO);
						} else {
							faceInfoVO = new FaceInfoVO();
							faceInfoVO.setUserInfoVO(userInfoVO);
							faceInfoVO.setStatus(1);
							faceInfoVO.setInsertTime(new Date());
							faceInfoVO.setDataSource(1);
							faceInfoVO.setIdPhoto(sysVO.getPhoto());
							faceInfoService.addFaceInfoJdbc(faceInfoVO);
						}
					}
					// For a B card, the checknum comes from the stored user's extend3, not from
					// the request, so the civil-user row keeps the value saved when the user was
					// created.
					if(certType == CARD_TYPE_SHANGHAI_ID_B){
						civilUserInfoVO.setCheckNum(userInfoVO.getExtend3());
					}else{
						civilUserInfoVO.setCheckNum(sysVO.getChecknum());
					}
					civilUserInfoVO.setUserId(userInfoVO.getUserId());
					// For an existing user, these online checks run only when the app lists
					// LOCAL_IDP. For a new user, the checks for types 6 and 7 always run.
					if (!userLocalFlag) {
						if(certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS){
							ResultVO result = GreenCard(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType));
							if (result.getResultCode() != 1) {
								qryResponseHead(response, result, type, headVO, cert, verify);
								return;
							}
						}else if(certType == CARD_TYPE_SHANGHAI_ID_B){
							ResultVO result = ForeignersPermitB(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType),sysVO.getChecknum());
							if (result.getResultCode() != 1) {
								qryResponseHead(response, result, type, headVO, cert, verify);
								return;
							}
						}
					}
				} else {
					// A new user starts empty. Types 4, 8 and 9 must pass the HongMaTai check
					// before anything is saved.
					userInfoVO = new UserInfoVO();
					if (certType == CARD_TYPE_ID_FOREIGN_NATIONALS || certType == CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK || certType == CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK) {
						// 港澳台及外国人证件认证
						ResultVO result = idCardAuthHongMaTai(sysVO.getName(), sysVO.getIdcard(), certType,
								sysVO.getNationality());
						if (result.getResultCode() != 1) {
							qryResponseHead(response, result, type, headVO, cert, verify);
							return;
						}
					}
                    //上海居住证B证
                    if(certType == CARD_TYPE_SHANGHAI_ID_B){
                        // A B-card result other than 1 ends the request. On success, a non-null pk
                        // is read as a JSON array whose first element may override the name and
                        // nationality. It may also supply the Chinese name that fills extend4 and
                        // foreignersName.
                        ResultVO result = ForeignersPermitB(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType),sysVO.getChecknum());
                        if (result.getResultCode() != 1) {
                            qryResponseHead(response, result, type, headVO, cert, verify);
                            return;
                        }
                        if (result.getPk() != null){
							JSONArray json = (JSONArray) result.getPk();
							JSONObject objectre = JSONObject.parseObject(json.getString(0));
							if(!"".equals(objectre.getString("englishname"))){
								sysVO.setName(objectre.getString("englishname"));
							}
							if(!"".equals(objectre.getString("gj_cn"))){
								sysVO.setNationality(objectre.getString("gj_cn"));
							}
							if(!"".equals(objectre.getString("chinesename"))){
								userInfoVO.setExtend4(objectre.getString("chinesename"));
								civilUserInfoVO.setForeignersName(objectre.getString("chinesename"));
							}
							// If the remote data has any checknum key, the request's checknum is
							// stored in both the civil-user row and the user's extend3. JX0002SMRZ
							// reads extend3 back for B cards on later calls.
							if(objectre.getString("checknum")!=null){
								civilUserInfoVO.setCheckNum(sysVO.getChecknum());
								userInfoVO.setExtend3(sysVO.getChecknum());
							}
						}
                    }
					//外国人永久居留身份证
					if(certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS){
						// The green-card check must return 1. Its first data element can then
						// replace the name, nationality and Chinese name, in the same way as the
						// B-card branch.
						ResultVO result = GreenCard(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType));
						if (result.getResultCode() != 1) {
							qryResponseHead(response, result, type, headVO, cert, verify);
							return;
						}
						civilUserInfoVO.setIdcard(sysVO.getIdcard());
						userInfoVO.setPaperNo(sysVO.getIdcard());
						if (result.getPk() != null){
							JSONArray json = (JSONArray) result.getPk();
							JSONObject objectre = JSONObject.parseObject(json.getString(0));
							// An English name is built only when both parts are non-empty, given
							// name first. For example, ywm "X" and ywx "Y" give the name "X Y".
							if(!"".equals(objectre.getString("ywm"))&&!"".equals(objectre.getString("ywx"))){
								StringBuffer enName = new StringBuffer();
								enName.append(objectre.getString("ywm"));
								enName.append(" ");
								enName.append(objectre.getString("ywx"));
								sysVO.setName(enName.toString());
							}
							if(!"".equals(objectre.getString("gjdq"))){
								sysVO.setNationality(objectre.getString("gjdq"));
							}
							if(!"".equals(objectre.getString("zwxm"))){
								userInfoVO.setExtend4(objectre.getString("zwxm"));
								civilUserInfoVO.setForeignersName(objectre.getString("zwxm"));
							}
						}
					}

					// The name is set after the remote overrides above, so a name returned by the
					// remote check replaces the submitted one for new users.
					userInfoVO.setUserName(sysVO.getName());
					userInfoVO.setPaperNo(sysVO.getIdcard());
					userInfoVO.setPaperType(paperType);
					userInfoVO.setStatus(1);
					userInfoVO.setInsertTime(new Date());
					userInfoVO.setExtend1("3");
					OrganizationInfoVO orgInfo=new OrganizationInfoVO();
					orgInfo.setOrganizationId(1);
					userInfoVO.setOrganizationInfoVO(orgInfo);
					userInfoVO.setMobilephone(sysVO.getMobile());
					userInfoVO.setSourceWay(1);
					userInfoVO.setSourceInterface(33);
					userInfoVO.setIdPhoto(sysVO.getPhoto());
					userInfoVO.setPhotoSource(1);
					// Only types 4, 8 and 9 store nationality in extend2.
					if (!isIdCard) {
						userInfoVO.setExtend2(sysVO.getNationality());
					}
					// A failed save is turned into an exception, which the outer catch answers
					// with civil_system_error. No face or civil-user rows are written in that
					// case.
					ResultVO userResult = userInfoService.saveUserInfoVO(userInfoVO);
					if (userResult.getResultCode() != 1) {
						throw new Exception(sysVO.getIdcard() + ": save user info error");
					}

					// The save result's pk is cast to Integer as the new user id. It must be an
					// Integer, or the cast fails and the request is answered as a system error.
					userInfoVO.setUserId((Integer) userResult.getPk());
					civilUserInfoVO.setUserId(userInfoVO.getUserId());
				}

				civilUserInfoVO.setAffairno(headVO.getAffairno());
				civilUserInfoVO.setBirthday(sysVO.getBirthday());
				// bitzone1 must be a numeric string. A missing or non-numeric value throws here,
				// and the outer catch answers with civil_system_error.
				civilUserInfoVO.setBitZonel(Integer.valueOf(sysVO.getBitzone1()));
				civilUserInfoVO.setCardCompany(sysVO.getCardCompany());
				civilUserInfoVO.setCardCreateDate(sysVO.getCardCreateDate());
				civilUserInfoVO.setCardValidity(sysVO.getCardValidity());

				// Stored cert types: 2 becomes DictionaryConstant.CARD_TYPE_ACCOUNT_BOOK, 12
				// becomes 11 and carries the associate fields, and every other type stores the
				// converted paperType.
				if (certType == CARD_TYPE_ACCOUNT_BOOK) {
					civilUserInfoVO.setCertType(DictionaryConstant.CARD_TYPE_ACCOUNT_BOOK);
				} else if (certType == CARD_TYPE_ID_ASSOCIATE) {
					civilUserInfoVO.setCertType(11);
					civilUserInfoVO.setAssociateName(sysVO.getAssociateName());
					civilUserInfoVO.setAssociateIdcard(sysVO.getAssociateIdcard());
					civilUserInfoVO.setAssociateRemark(sysVO.getAssociateRemark());
				} else {
					civilUserInfoVO.setCertType(paperType);
				}
				Date date = new Date();
				civilUserInfoVO.setCreateTime(date);
				civilUserInfoVO.setIdcard(sysVO.getIdcard());
				// 认证结果
				civilUserInfoVO.setIsAuthPass(DictionaryConstant.AUTH_PASS_Y);
				civilUserInfoVO.setMobile(sysVO.getMobile());

				// When the name was kept, the stored user name is used. Nationality and foreigners
				// name come from the first existing civil-user row if the list is non-null,
				// otherwise from the request and extend4.
				if(!isUpdate){
					civilUserInfoVO.setName(userInfoVO.getUserName());
					if(civilUserInfoList!=null){
						CivilUserInfoVO civilUserInfoVO1 = civilUserInfoList.get(0);
						civilUserInfoVO.setNationality(civilUserInfoVO1.getNationality());
						civilUserInfoVO.setForeignersName(civilUserInfoVO1.getForeignersName());
					}else{
						civilUserInfoVO.setNationality(sysVO.getNationality());
						civilUserInfoVO.setForeignersName(userInfoVO.getExtend4());
					}
				}else{
					civilUserInfoVO.setName(sysVO.getName());
					civilUserInfoVO.setNationality(sysVO.getNationality());
				}

				civilUserInfoVO.setNation(sysVO.getNation());
				// The photo arrives Base64-encoded and is stored decoded as bytes. An absent photo
				// leaves the field unset.
				if (sysVO.getPhoto() != null && !"".equals(sysVO.getPhoto())) {
					civilUserInfoVO.setPhoto(Base64.decode(sysVO.getPhoto()));
				}

				civilUserInfoVO.setResidenceAddress(sysVO.getResidenceAddress());
				civilUserInfoVO.setSex(Integer.valueOf(sysVO.getSex()));
				civilUserInfoVO.setSuid(headVO.getSuid());
				civilUserInfoVO.setFlag(flag);
				civilUserInfoVO.setMsg(msg);
				// 公民云同步状态默认为2，同步成功后置为1
				civilUserInfoVO.setSynStatus(2);

				// Documents that contain a DOCTYPE declaration are rejected by this parser
				// feature. A DocumentException from this line reaches the outer catch and becomes
				// civil_system_error.
				SAXReader saxReader = new SAXReader();
				saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

				// document1 is parsed from msg before the element renames below. It is used later
				// to blank the photo, and its output then replaces msg.
				Document document1 = saxReader.read(new StringReader(msg));
				// 获取根节点
				Element root = document1.getRootElement();
				try {
					// The remote sync happens only when bitzone1 is exactly "1". Any exception
					// inside is logged, and the row is still saved with synStatus 2.
					if (sysVO.getBitzone1().equals("1")) {
						String msgb = "";
						// Mixed-case element names are lowercased for the remote service. Only msg
						// changes here; document1 still has the original names.
						msg = msg.replace("certType","certtype").replace("cardCompany","cardcompany").replace("cardValidity","cardvalidity");
						msg = msg.replace("residenceAddress","residenceaddress").replace("cardCreateDate","cardcreatedate");
						try {
							Document document = saxReader.read(new StringReader(msg));
							// 获取根节点
							Element root1 = document.getRootElement();
							Element removeElement1 = root1.element("body");
							// 查询要删除的节点
							Element removeElementChilderName = root1.element("body").element("associateName");
							// 查询要删除的节点
							Element removeElementChilderIdcard = root1.element("body").element("associateIdcard");
							// 查询要删除的节点
							Element removeElementRemark = root1.element("body").element("associateRemark");
							// 查询要删除的节点
							Element removeElementApplyDate = root1.element("body").element("applyDate");
							// 查询要删除的节点
							Element removeElementNationality = root1.element("body").element("nationality");
							// The associate, applyDate and nationality elements are removed only
							// when at least one of the three associate elements exists; otherwise
							// the renamed document is sent unchanged. If parsing fails here, msgb
							// stays empty and empty bytes are sent.
							if (removeElementChilderName == null && removeElementChilderIdcard == null
									&& removeElementRemark == null) {
								System.out.println("未找到该节点");
								msgb = document.asXML();
							} else {
								// 通过父节点删除节点
								removeElement1.remove(removeElementChilderName);
								removeElement1.remove(removeElementChilderIdcard);
								removeElement1.remove(removeElementRemark);
								removeElement1.remove(removeElementApplyDate);
								removeElement1.remove(removeElementNationality);
								System.out.println("已删除");
								msgb = document.asXML();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 开始掉用公民云
						byte[] request = msgb.getBytes("UTF-8");
						// invoke sends flag and the UTF-8 bytes and returns the Base64-decoded
						// reply. The reply's first character is dropped before it is parsed into a
						// map.
						byte[] byKey = invoke(flag, request);
						String response1 = new String(byKey, "UTF-8");
						response1 = response1.substring(1, response1.length());
						HashMap<String, Object> map = AnalysisXML.getMap(response1);
						logger.info("buscode，idcard =" + map.get("buscode") +","+civilUserInfoVO.getIdcard());
						// synStatus is raised to 1 only when the reply's buscode is exactly
						// "000000"; any other reply leaves it at 2.
						if (map.get("buscode") != null && map.get("buscode").equals("000000")) {
							civilUserInfoVO.setSynStatus(1);
						}
						logger.info("Bitzone response : " + response1);
					}
				} catch (Exception e) {
					// Sync failures are only logged, so a remote outage never stops the local
					// save.
					logger.error("Citizen cloud synchronization failed " , e);
				}
				JSONObject param = new JSONObject();
				try {
					// The stored msg keeps the photo element but with empty text, so the image
					// lives only in the photo column; sendSmy puts it back from there. If no photo
					// element exists, msg keeps whatever renames were applied above.
					Element removeElementphoto = root.element("body").element("photo");
					if (removeElementphoto == null ) {
						logger.info("未找到该节点");
					} else {
						removeElementphoto.setText("");
						logger.info("清空");
						msg = document1.asXML();
					}
				} catch (Exception e) {
					logger.error("Citizen cloud synchronization failed " , e);
				}
				param.put("flag", flag);
				param.put("msg", msg);
				// civilparam is saved as {"flag":1,"msg":...}. sendSmy reads these two keys back
				// when it rebuilds the message.
				civilUserInfoVO.setCivilparam(param.toJSONString());
				ResultVO result = null;
				Map associaInfo = new HashMap<>();
				// Updating an existing row keeps its id and original create time. Only the first
				// row of the list is used, whatever its size.
				if (civilUserInfoList != null && civilUserInfoList.size() > 0) {
					civilUserInfoVO.setCivilUserId(civilUserInfoList.get(0).getCivilUserId());
					civilUserInfoVO.setUpdateTime(date);
					civilUserInfoVO.setCreateTime(civilUserInfoList.get(0).getCreateTime());
					String civilParam = civilUserInfoList.get(0).getCivilparam();
					if(civilParam!=null && !"".equals(civilParam)){
						JSONObject objectY = JSONObject.parseObject(civilParam);
						try {
							// The stored YWTB value is spread into associaInfo keyed by position.
							// For example, YWTB "[{a},{b}]" gives {"0":{a},"1":{b}}. If it is a
							// single object, parseArray throws and the catch below stores it under
							// "0".
							if(objectY.containsKey("YWTB")){
								com.alibaba.fastjson.JSONArray ywtb = JSONObject.parseArray(objectY.getString("YWTB"));
								for(int i=0;i<ywtb.size();i++){
									JSONObject associateJson = JSONObject.parseObject(ywtb.getString(i));
									associaInfo.put(String.valueOf(i),associateJson);
								}
							}
						}catch (Exception e){
							logger.error("关联人信息兼容处理：");
							JSONObject associateJson = JSONObject.parseObject(objectY.getString("YWTB"));
							associaInfo.put("0",associateJson);
						}
					}

					// 更新用户数据
					if (certType == CARD_TYPE_SHANGHAI_ID_B) {
						CivilUserInfoVO civilUserInfoVO1 = civilUserInfoList.get(0);
						// For B cards, a stored checknum that differs from the request's checknum
						// is rejected with checkNum_error, and nothing is updated. A row with no
						// stored checknum is updated.
						if(civilUserInfoVO1.getCheckNum()!=null && (civilUserInfoVO1.getCheckNum()==null || !civilUserInfoVO1.getCheckNum().equals(sysVO.getChecknum()))){
							resultVO.setResultCode(AuthErrorCode.checkNum_error);
							resultVO.setResultDesc("B证审批编号错误");
							qryResponseHead(response, resultVO, type, headVO, cert, verify);
							return ;
						}
						result = civilUserInfoService.update(civilUserInfoVO);
					} else {
						result = civilUserInfoService.update(civilUserInfoVO);
					}
				} else {
					// 插入用户数据
					result = civilUserInfoService.add(civilUserInfoVO);
				}
				//双证过来,发消息到队列保持在父子账户
				if(certType == CARD_TYPE_ID_ASSOCIATE){
					// The queue message is sent before the save result is checked, so it goes out
					// whether or not the update or add returned 1.
					sendMsg(civilUserInfoVO, associaInfo);
				}
				// A failed update or add sends back the service's own ResultVO, including its code
				// and description.
				if (result.getResultCode() != 1) {
					logger.info("add civilUserInfo error");
					qryResponseHead(response, result, type, headVO, cert, verify);
					return;
				}

			} catch (Exception e) {
				// Catches every failure from the lookups, remote checks and saves, including the
				// parse and bitzone1 errors noted above, and answers with civil_system_error.
				logger.error("系统错误：", e);
				resultVO.setResultCode(AuthErrorCode.civil_system_error);
				resultVO.setResultDesc("系统异常");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
			}
		}

		// Every path that did not return earlier ends here with resultVO, which holds code 1
		// unless it was changed above.
		qryResponseHead(response, resultVO, type, headVO, cert, verify);
	}


	/**
	 * Requires a head suid and start and end times in yyyy-MM-dd HH:mm:ss, with start strictly
	 * before end. It then loads the civil-user rows in that window and builds an applys XML
	 * fragment with one apply per row. An empty result gets time_not_user_error; otherwise the
	 * reply carries code 1.
	 */
	public void TXSYS007(HttpServletResponse response, byte flag, String msg, String cert, ParametersVO verify) throws IOException {
		StringBuffer bodyApply = null;
		String type = "";
		CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(1);
		resultVO.setResultDesc("请求成功");
		logger.info("enter into OverseaOfficeServiceImpl.balance() !!");
		logger.debug("sys Request :" + msg);
		XmlHeadVO headVO = null;
		// 验证XML
		if (msg != null && !"".equals(msg)) {
			XmlUtil xmlUtil = new XmlUtil();
			XmlTotalVO vo = xmlUtil.AnaylysisXml(msg, BalanceBodyVO.class);
			headVO = vo.getHeadVO();
			BalanceBodyVO sysVO = vo.getBalanceBodyVO();

			if (sysVO == null || headVO == null){
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("XML 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证Suid
			if (null == headVO.getSuid() || "".equals(headVO.getSuid())) {
				logger.info("Suid is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Suid 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 结束时间
			if (null == sysVO.getEndtime() || "".equals(sysVO.getEndtime())) {
				logger.info("Endtime is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Endtime 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}
			// 开始时间
			if (null == sysVO.getStarttime() || "".equals(sysVO.getStarttime())) {
				logger.info("Starttime is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Starttime 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// Both times must pass isDate before they are parsed, so only a parse failure below
			// can reach the catch.
			if(!ParameterValidate.isDate(sysVO.getStarttime())||!ParameterValidate.isDate(sysVO.getEndtime())){
				resultVO.setResultCode(AuthErrorCode.date_format_error);
				resultVO.setResultDesc("时间格式错误(应为yyyy-MM-dd HH:mm:ss)");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}
			try {
				Date startTime = DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", sysVO.getStarttime());
				Date endTime = DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", sysVO.getEndtime());
				int i = startTime.compareTo(endTime);
				// compareTo returns 0 for equal times, so a window whose start equals its end is
				// rejected together with reversed windows.
				if(i>=0){
					logger.info("endtime befor Starttime");
					resultVO.setResultCode(AuthErrorCode.starttime_befor_entime);
					resultVO.setResultDesc("开始时间应当小于结束时间");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}catch (Exception e){
				logger.error("系统错误：", e );
				resultVO.setResultCode(AuthErrorCode.civil_system_error);
				resultVO.setResultDesc("系统异常");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
			}

			qryVO.setStartTime(sysVO.getStarttime());
			qryVO.setEndTime(sysVO.getEndtime());
			List<CivilUserInfoVO> civilUserInfoList = null;
			try {
				civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
				civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);
				// Only the start and end times are set on the query, so every row the service
				// matches in that window is counted.
				if(civilUserInfoList==null || civilUserInfoList.size()<=0){
					resultVO.setResultCode(AuthErrorCode.time_not_user_error);
					resultVO.setResultDesc("该时间段没有查询到用户");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
				// For two rows the fragment reads <applys
				// rows="2"><apply><affairsno>A</affairsno><suid>S</suid></apply>…</applys>, with
				// each value written as it is stored.
				bodyApply = new StringBuffer("<applys rows=\""+civilUserInfoList.size()+"\">");
				for(CivilUserInfoVO civilUserInfoVO:civilUserInfoList){
					bodyApply.append("<apply><affairsno>");
					bodyApply.append(civilUserInfoVO.getAffairno());
					bodyApply.append("</affairsno><suid>");
					bodyApply.append(civilUserInfoVO.getSuid());
					bodyApply.append("</suid></apply>");
				}
				bodyApply.append("</applys>");
			}catch (Exception e){
				logger.error("系统错误：", e );
				resultVO.setResultCode(AuthErrorCode.civil_system_error);
				resultVO.setResultDesc("系统异常");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
			}
		}
		qryResponseHead(response, resultVO, type, headVO, cert, verify);
	}

	/**
	 * Requires a head suid, a body suid, a result and an affairsno. It then finds civil-user rows
	 * by affairsno and sets the first row's pass flag from the result text.
	 */
	public void TXSYS008(HttpServletResponse response, byte flag, String msg, String cert, ParametersVO verify) throws IOException {
		String type = "";
		CivilUserInfoVO civilUserInfoVO = new CivilUserInfoVO();
		CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(1);
		resultVO.setResultDesc("请求成功");
		logger.info("enter into OverseaOfficeServiceImpl.verification() !!");
		logger.debug("sys Request :" + msg);
		XmlHeadVO headVO = null;
		// 验证XML
		if (msg != null && !"".equals(msg)) {
			XmlUtil xmlUtil = new XmlUtil();
			XmlTotalVO vo = xmlUtil.AnaylysisXml(msg, VerificationBodyVO.class);
			headVO = vo.getHeadVO();
			VerificationBodyVO sysVO = vo.getVerificationBodyVO();

			if (sysVO == null || headVO == null){
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("XML 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证头部Suid
			if (null == headVO.getSuid() || "".equals(headVO.getSuid())) {
				logger.info("Suid is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Suid 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 验证Suid
			if (null == sysVO.getSuid() || "".equals(sysVO.getSuid())) {
				// The body suid is checked separately from the head suid, and only for presence;
				// the two are not compared.
				logger.info("Suid is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Suid 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			// 结果
			if (null == sysVO.getResult() || "".equals(sysVO.getResult())) {
				logger.info("Result is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Result 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}
			// 业务流水号
			if (null == sysVO.getAffairsno() || "".equals(sysVO.getAffairsno())) {
				logger.info("Affairsno is empty");
				resultVO.setResultCode(AuthErrorCode.parameter_null);
				resultVO.setResultDesc("Affairsno 参数为空");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
				return;
			}

			try {
				qryVO.setAffairsno(sysVO.getAffairsno());
				civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
				List<CivilUserInfoVO> civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);
				if(civilUserInfoList!=null && civilUserInfoList.size() >0){
					civilUserInfoVO = civilUserInfoList.get(0);
					// Only the exact text "通过" marks the row as passed. Any other non-empty result
					// marks it as not passed.
					if(sysVO.getResult().equals("通过")){
						civilUserInfoVO.setIsAuthPass(DictionaryConstant.AUTH_PASS_Y);
					}else {
						civilUserInfoVO.setIsAuthPass(DictionaryConstant.AUTH_PASS_N);
					}
					civilUserInfoVO.setUpdateTime(new Date());
					ResultVO updateResult = civilUserInfoService.update(civilUserInfoVO);
					// A failed update replaces resultVO, so the service's code and description
					// reach the final reply.
					if (updateResult.getResultCode() != 1) {
						resultVO = updateResult;
					}
				}else {
					logger.info("civilUser not exist");
					// An unknown affairsno ends with civilUser_not_error, and no row is touched.
					resultVO.setResultCode(AuthErrorCode.civilUser_not_error);
					resultVO.setResultDesc("用户不存在");
					qryResponseHead(response, resultVO, type, headVO, cert, verify);
					return;
				}
			}catch (Exception e){
				logger.error("系统错误：", e );
				resultVO.setResultCode(AuthErrorCode.civil_system_error);
				resultVO.setResultDesc("系统异常");
				qryResponseHead(response, resultVO, type, headVO, cert, verify);
			}
		}
		qryResponseHead(response, resultVO, type, headVO, cert, verify);
	}

	/**
	 * Lowercases the same element names as the sync in JX0002SMRZ and rewrites the head code to
	 * JX0002SMRZ. It sends the result to the remote service through invoke and writes the decoded
	 * reply straight to the client. No token is issued and qryResponseHead is not used on the
	 * success path.
	 */
	public void REPUSH(HttpServletResponse response, byte flag, String msg, String cert, ParametersVO verify) throws IOException, ServiceException, DocumentException {
		String msgb = "";
		msg = msg.replace("certType","certtype").replace("cardCompany","cardcompany").replace("cardValidity","cardvalidity");
		msg = msg.replace("residenceAddress","residenceaddress").replace("cardCreateDate","cardcreatedate");
		// 创建SAXReader的对象reader
		try {
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(new StringReader(msg));
			// 获取根节点
			Element root = document.getRootElement();
			// A missing head element throws inside this try and leaves msgb empty, the same as a
			// missing code element. Either case is answered with json_error below.
			Element removeElementcode = root.element("head").element("code");
			if (removeElementcode == null ) {
				System.out.println("未找到该节点");
			} else {
				removeElementcode.setText("JX0002SMRZ");
				System.out.println("已删除");
				msgb = document.asXML();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("".equals(msgb)) {
			ResultVO resultVO = new ResultVO();
			resultVO.setResultCode(AuthErrorCode.json_error);
			resultVO.setResultDesc("数据格式错误");
			qryResponseHead(response, resultVO, "", null, cert, verify);
			return;
		}

		byte[] request = msgb.getBytes("UTF-8");
		byte[] byKey = invoke(flag, request);
		// The reply bytes are decoded with the platform default charset and written unchanged,
		// including the leading character that JX0002SMRZ drops.
		String resp = new String(byKey);
		ReturnMsgUtil.writeResponse(response, resp);
	}
	/**
	 * 将本地的证件类型转换为用户证件类型
	 * @param type
	 * @return
	 */
	private int convertCertType(int type){
		//新户口簿按身份证处理
		if (type == CARD_TYPE_ACCOUNT_BOOK) {
			// Type 2 maps to the ID-card code, and types 5, 6 and 7 map to their dictionary codes.
			// Types 1, 4, 8, 9, 12 and any other value are returned unchanged.
			return DictionaryConstant.CARD_TYPE_ID;
		}else if (type == CARD_TYPE_ID_FOREIGN_PASSPORT) {//外国人普通护照
			return DictionaryConstant.CARD_TYPE_ID_FOREIGN_PASSPORT;
		}else if(type == CARD_TYPE_SHANGHAI_ID_B){//上海居住证B证
			return DictionaryConstant.CARD_TYPE_SHANGHAI_ID_B;
		}else if(type == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS){//外国人永久居留身份证
			return DictionaryConstant.CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS;
		}
		return type;
	}

	/**
	 * Checks a name and ID number through the IDP service using the HongMaTai product's realname
	 * IDP types. Verify EQUAL or 5 gives 1, and any other value gives IDNO_NAME_NOT_EQUAL. An
	 * exception leaves code 2. It reads appInfoService, so that field must already be set.
	 */
	public ResultVO idCardAuth(String userName, String idNo) {
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(2);
		try {
			String ownBizsnIdcard = TransactionCodeGenerator.createTransactionCode("");
			// 查询产品
			AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(
					ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_HongMaTai_CHECK));

			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			String authType = appInfoVO.getAuthType();
			Integer[] idpTypesIdCard = ReturnMsgUtil.getIdpTypes(authType, DictionaryConstant.AUTH_TYPE_REALNAME);
			IDPAuthResultVO authResultVO = iDPAuthService.idCardAuth(userName, idNo, 1, ownBizsnIdcard,
					appInfoVO.getAppId(), idpTypesIdCard);
			if (authResultVO == null) {
				resultVO.setResultDesc("户口簿认证异常");
			}
			if (authResultVO.getVerify() == AuthStatusConstant.EQUAL || authResultVO.getVerify() == 5) {
				resultVO.setResultCode(1);
				resultVO.setResultDesc("比对一致");
			} else {
				resultVO.setResultCode(IDNO_NAME_NOT_EQUAL);
				resultVO.setResultDesc("认证不一致");
			}
		} catch (Exception e) {
			logger.error("idCardAuth", e);
		}
		return resultVO;
	}
	/**
	 * 港澳台及外国人证件认证
	 * @param name
	 * @param idcard
	 * @param idType
	 * @param nation
	 * @return
	 */
	private ResultVO idCardAuthHongMaTai(String name, String idcard, int idType, String nation) {
		// The result starts at code 2 with no description, and that is what the caller gets if
		// anything inside throws.
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(2);
		try {
			String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			// 查询产品
			AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(
					ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_HongMaTai_CHECK));

			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			String authType = appInfoVO.getAuthType();
			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(authType, DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK);
			IDPAuthResultVO authResultVO = iDPAuthService.idCardAuthHongMaTai(name, idcard, idType, nation, 1, ownBizsn,
					appInfoVO.getAppId(), idpTypes);
			if (authResultVO == null) {
				resultVO.setResultDesc("港澳台通行证认证异常");
			}
			logger.info("auth result:" + authResultVO.getResult());
			// Only the two not-match codes give IDNO_NAME_NOT_EQUAL; every other auth result is
			// treated as a match and returns 1.
			if (authResultVO.getResult() == AuthErrorCode.GuoBan_check_idcard_not_equal || authResultVO.getResult() == AuthErrorCode.location_data_not_match_error) {
				resultVO.setResultCode(IDNO_NAME_NOT_EQUAL);
				resultVO.setResultDesc("认证不一致");
			} else {
				resultVO.setResultCode(1);
				resultVO.setResultDesc("比对一致");
			}
		} catch (Exception e) {
			logger.error("idCardAuthHongMaTai", e);
		}
		return resultVO;
	}
	/**
	 * 认证后更新用户数据
	 * @param userInfoVO
	 * @param sysVO
	 * @param certType
	 * @param resultVO
	 * @return
	 */
	private ResultVO updateUserInfo(UserInfoVO userInfoVO, SysBodyVO sysVO, int certType, ResultVO resultVO) {
		try {
			// The caller's resultVO is replaced by the check result, so a mismatch returns that
			// code and desc and leaves the user untouched.
			resultVO = idCardAuthHongMaTai(sysVO.getName(), sysVO.getIdcard(), certType, sysVO.getNationality());
			if (resultVO.getResultCode() != 1) {
				return resultVO;
			}

			if (!sysVO.getMobile().equals(userInfoVO.getMobilephone())) {
				userInfoVO.setMobilephone(sysVO.getMobile());
			}

			// The mobile number is the only field this method changes. A failed update is logged,
			// but code 1 is still returned.
			ResultVO updateVO = userInfoService.updateUserNoAuth(userInfoVO);

			if (updateVO.getResultCode() != 1) {
				logger.error(sysVO.getIdcard() + ": update user info error");
			}

		} catch (com.garlator.common.exception.ServiceException e) {
			// Only the common ServiceException is caught here; other runtime failures reach
			// JX0002SMRZ's outer catch.
			logger.error("系统错误：", e);
			resultVO.setResultCode(AuthErrorCode.civil_system_error);
			resultVO.setResultDesc("系统异常");
		}
		return resultVO;
	}

	/**
	 * 外国人B证二要素认证
	 * 
	 * @param name
	 * @param idcard
	 * @param idType
	 * @param checknum
	 * @return
	 */
	private ResultVO ForeignersPermitB(String name, String idcard, String idType, String checknum) {
		// Code 2 with no description is returned on any exception, for example when authResultVO
		// or its foreignersDate is missing.
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(2);
		try {
			String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			// 查询产品
			AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(
					ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.FOREIGNERS_PERMIT_B_CHECK));
			// This call also sets iDPAuthService, which the next line depends on.
			Integer[] idpTypes = getIdpTypes(appInfoVO);
			IDPAuthResultVO authResultVO = iDPAuthService.foreignCheckAuth(name, idcard, idType, checknum, 1,
					ownBizsn, appInfoVO.getAppId(), idpTypes, 43);
			if (authResultVO == null) {
				resultVO.setResultDesc("外国人B证二要素认证异常");
			}
			logger.info("auth result:" + authResultVO.getResult());
			// The two B-card not-match codes give IDNO_NAME_NOT_EQUAL with the service's
			// description. Any other code counts as a match.
			if (authResultVO.getResult() == AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS || authResultVO.getResult() == AuthErrorCode.FOREIGNERS_PERMIT_B) {
				resultVO.setResultCode(IDNO_NAME_NOT_EQUAL);
				resultVO.setResultDesc(authResultVO.getDesc());
			} else {
				resultVO.setResultCode(1);
				resultVO.setResultDesc(authResultVO.getDesc());
                // foreignersDate is parsed as JSON, and its data is attached as pk only when code
                // is "0" and the array is non-empty. JX0002SMRZ casts pk to this json-lib
                // JSONArray and reads its first element.
                JSONObject result = JSONObject.parseObject(authResultVO.getForeignersDate());
                String code = result.getString("code");
                String data = result.getString("data");
                if(code.equals("0")){
                    JSONArray json = JSONArray.fromObject(data);
                    if(json.size()>0){
                        resultVO.setPk(json);
                    }
                }
			}
		} catch (Exception e) {
			logger.error("idCardAuthHongMaTai", e);
		}
		return resultVO;
	}

	/**
	 * 外国人绿卡二要素认证
	 *
	 * @param name
	 * @param lkhm
	 * @param idType
	 * @return
	 */
	private ResultVO GreenCard(String name, String lkhm, String idType) {
		// Works like ForeignersPermitB without a checknum. A not-match or HTTP failure code gives
		// GREEN_CARD_NOTEQUALS (4) rather than 3.
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(2);
		try {
			String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
			// 查询产品
			AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(
					ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.GreenCard));
			Integer[] idpTypes = getIdpTypes(appInfoVO);
			IDPAuthResultVO authResultVO = iDPAuthService.foreignCheckAuth(name, lkhm, idType, null, 1,
					ownBizsn, appInfoVO.getAppId(), idpTypes, 43);
			if (authResultVO == null) {
				resultVO.setResultDesc("绿卡人口查询异常");
			}
			logger.info("auth result:" + authResultVO.getResult());
			if (authResultVO.getResult() == AuthErrorCode.GREEN_CARD_NOTEQUALS || authResultVO.getResult()== AuthErrorCode.GREEN_CARD_FIND_HTTP) {
				resultVO.setResultCode(GREEN_CARD_NOTEQUALS);
				resultVO.setResultDesc(authResultVO.getDesc());
			} else {
				resultVO.setResultCode(1);
				resultVO.setResultDesc(authResultVO.getDesc());
				JSONObject result = JSONObject.parseObject(authResultVO.getForeignersDate());
				String code = result.getString("code");
				String data = result.getString("data");
				// A non-zero code, or an empty data array, leaves pk null, and the caller then
				// keeps the submitted name and nationality.
				if(code.equals("0")){
					JSONArray json = JSONArray.fromObject(data);
					if(json.size()>0){
						resultVO.setPk(json);
					}
				}
			}
		} catch (Exception e) {
			logger.error("idCardAuthHongMaTai", e);
		}
		return resultVO;
	}

	/**
	 * Besides returning the app's FOREIGN_CHECK IDP types, this sets the iDPAuthService field,
	 * which ForeignersPermitB and GreenCard then use. It returns null if the app record is null or
	 * the lookup throws.
	 */
	private Integer[] getIdpTypes(AppInfoVO appInfoVO){
		Integer[] idpTypes = null;
		try {
			iDPAuthService = (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
			String authType = appInfoVO.getAuthType();
			idpTypes = ReturnMsgUtil.getIdpTypes(authType, DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
		} catch (Exception e) {
			logger.error("idCardAuthHongMaTai", e);
		}
		return idpTypes;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * Makes one Axis SOAP call to the configured endpoint with an 8000 ms timeout. The arguments
	 * are flag as a byte and request as Base64 binary. The reply's string form is Base64-decoded
	 * into the returned bytes.
	 */
	public byte[] invoke(byte flag, byte[] request) throws ServiceException, RemoteException {
		Service service = new Service();
		Call call = (Call) service.createCall();
		call.setTimeout(8000);
		// 公民云地址
		String url = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BITZONE_WEBSERVICE_URL);
		call.setTargetEndpointAddress(url);

		call.addParameter("flag", XMLType.XSD_BYTE, ParameterMode.IN);
		call.addParameter("message", XMLType.XSD_BASE64, ParameterMode.IN);
		call.setOperationName(new QName("http://impl.service.idcard.wonders.com", "service"));
		Object[] o = { flag, request };

		// call.invoke's result must be non-null with a Base64 string form; otherwise this line
		// throws to the caller.
		return Base64.decode(call.invoke(o).toString());
	}

	/**
	 * 发送MQ，适用父子、双证
	 * 
	 * @param civilUserInfoVO
	 */
	public void sendMsg(CivilUserInfoVO civilUserInfoVO, Map associaInfo) {
		try {
			CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
			// A row that was just added has no civilUserId yet, so the id is looked up by ID
			// number. A lookup failure is logged, and the message is still sent with a null id.
			if (civilUserInfoVO.getCivilUserId() == null) {
				qryVO.setIdcard(civilUserInfoVO.getIdcard());
				civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
				List<CivilUserInfoVO> civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);
				if (civilUserInfoList != null && civilUserInfoList.size() > 0) {
					CivilUserInfoVO civilUser = civilUserInfoList.get(0);
					civilUserInfoVO.setCivilUserId(civilUser.getCivilUserId());
				}
			}
		} catch (Exception e) {
			logger.error("系统错误：", e);
		}

		// The main person's data goes into the guardian fields and the associate's data into the
		// ward fields, with wardMobile always empty.
		JSONObject json = new JSONObject();
		json.put("guardianName", civilUserInfoVO.getName());
		json.put("guardianIdCard", civilUserInfoVO.getIdcard());
		json.put("guardianMobile", civilUserInfoVO.getMobile());
		json.put("wardName", civilUserInfoVO.getAssociateName());
		json.put("wardIdcard", civilUserInfoVO.getAssociateIdcard());
		json.put("wardMobile", "");
		json.put("applyStatus", 2);
		json.put("relationship", civilUserInfoVO.getAssociateRemark());
		json.put("origin", 2);
		json.put("civilUserId", civilUserInfoVO.getCivilUserId());
		json.put("civilParam", civilUserInfoVO.getCivilparam());
		// associaInfo is included only when the stored YWTB produced at least one entry.
		if(associaInfo.size() != 0){
			json.put("associaInfo", associaInfo);
		}
		producerService = (ProducerService) ServiceBeanUtil.getBean("producerService");
		producerService.sendMessgaeToQueue(json.toJSONString(), "civilassociatequeue");
	}

	/**
	 * Rebuilds the remote-service message from a stored row. It takes msg and flag from
	 * civilparam, restores the stored photo as Base64 text into the blanked photo element and
	 * removes associateRemark, applyDate and nationality. It then queues msg, flag and bitZonel.
	 */
	public void sendSmy(CivilUserInfoVO civilUserInfoVO) {
		// 从msg获取xml
		String msg = "";
		byte flag = 0;
		try {
			if (civilUserInfoVO != null && !"".equals(civilUserInfoVO)) {
				// civilparam is expected to hold the {"flag","msg"} JSON that JX0002SMRZ saves;
				// flag is read back as a string and narrowed to a byte.
				JSONObject object = JSONObject.parseObject(civilUserInfoVO.getCivilparam());
				msg = object.getString("msg");
				flag = (byte) Integer.parseInt(object.getString("flag"));
			}
			// The photo column holds decoded bytes, so it is Base64-encoded again before being put
			// into the XML.
			String photo = new String(Base64.encode(civilUserInfoVO.getPhoto()));
			// 创建SAXReader的对象reader
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = saxReader.read(new StringReader(msg));
			// 获取根节点
			Element root = document.getRootElement();
			try {
				// 删除公民云接口增加字段
				Element removeElement1 = root.element("body");
				// 查询要删除的节点
				Element removeElementphoto = root.element("body").element("photo");
				// 查询要删除的节点
				Element removeElementRemark = root.element("body").element("associateRemark");
				// 查询要删除的节点
				Element removeElementApplyDate = root.element("body").element("applyDate");
				// 查询要删除的节点
				Element removeElementNationality = root.element("body").element("nationality");
				// Elements are removed only when at least one of the four was found. If parsing or
				// removal fails, msg stays as the stored text.
				if (removeElementphoto == null && removeElementApplyDate == null && removeElementNationality == null
						&& removeElementRemark == null) {
					System.out.println("未找到该节点");
				} else {
					// 通过父节点删除节点
					removeElement1.remove(removeElementRemark);
					removeElement1.remove(removeElementApplyDate);
					removeElement1.remove(removeElementNationality);
					removeElementphoto.setText(photo);

					msg = document.asXML();
				}
			} catch (Exception e) {
				logger.error("Citizen cloud synchronization failed " , e);
			}
		} catch (DocumentException e) {
			logger.error("sendSmy:", e);
		} catch (SAXException e) {
			logger.error("sendSmy:", e);
		}

		// This is built even when parsing failed above, so the queue may receive the stored msg
		// unchanged.
		JSONObject json = new JSONObject();
		json.put("msg", msg);
		json.put("flag", flag);
		json.put("bitZonel", civilUserInfoVO.getBitZonel());
		producerService = (ProducerService) ServiceBeanUtil.getBean("producerService");
		producerService.sendMessgaeToQueue(json.toJSONString(), "civilshiminyunequeue");
	}

	/**
	 * Works out age from an ID number using the shared date format for today. 15-digit numbers use
	 * "19" plus digits 6–7 as the year and compare months only. 18-digit numbers use digits 6–9 as
	 * the year and compare month, then day. Blank input or any other length returns 0.
	 */
	public static synchronized Integer getAge(String IDCard){
        //最终结果
        Integer age = 0;
        Date date = new Date();//取时间
        if(StringUtils.isNotBlank(IDCard)){
        	//15位身份证号
            if(IDCard.length() == FIFTEEN_ID_CARD) {
              String uyear="19"+IDCard.substring(6, 8);//得到年份
              String uyue=IDCard.substring(8, 10);//得到月份
              String fyear = (format.format(date)).substring(0,4);
              String fyue = (format.format(date)).substring(5,7);
              // For 15-digit numbers, a birth month of 5 with a current month of 7 gives current
              // year minus birth year plus 1. A birth month of 9 gives current year minus birth
              // year.
              if(Integer.parseInt(uyue)<=Integer.parseInt(fyue)){
                  age=Integer.parseInt(fyear)-Integer.parseInt(uyear)+1;
              }else{
                  age=Integer.parseInt(fyear)-Integer.parseInt(uyear);
              }
                //18位身份证号
            }else if(IDCard.length() == EIGHTEEN_ID_CARD){
          	  //得到年份
               String year = IDCard.substring(6).substring(0, 4);
              //得到月份
              String yue = IDCard.substring(10).substring(0, 2);
              //得到日
              String dat = IDCard.substring(12).substring(0, 2);
              String fyear = format.format(date).substring(0,4);
              String fyue = format.format(date).substring(5,7);
              String fdat = format.format(date).substring(8,10);
              // For 18-digit numbers, a birth month before the current month gives the full year
              // difference, and a later month gives one less.
              if (Integer.parseInt(yue) < Integer.parseInt(fyue)) {
                  age = Integer.parseInt(fyear) - Integer.parseInt(year);
              } else if (Integer.parseInt(yue) == Integer.parseInt(fyue)) {
                  //同月时按日判断是否已满周岁
                  if(Integer.parseInt(dat) <=  Integer.parseInt(fdat)){
                      // In the birth month, the full difference applies only once the birth day
                      // has passed or is today. For example, birth day 20 with today's day 15
                      // gives the difference minus one.
                      age = Integer.parseInt(fyear)-Integer.parseInt(year);
                  }else{
                      age = Integer.parseInt(fyear)-Integer.parseInt(year)-1;
                  }
              } else {
                  age = Integer.parseInt(fyear) - Integer.parseInt(year)-1;
              }
            }
        }
        return age;
    }
	/**
	 * 判断身份证有效期是否过期
	 * @param cardValidity
	 * @return
	 */
	public static synchronized boolean isCardValidity(String cardValidity){
		// Today is formatted and then parsed back, which drops the time so only calendar dates are
		// compared.
		Date date = new Date();
		String nowTime = format.format(date);
		String idCardTime = cardValidity;
		boolean  before = false;
		// "永久" and an empty string both count as valid. A null value throws here instead.
		if(idCardTime.equals("永久") || idCardTime.equals("")){
			before = true;
		}else{
			try {
				Date date1 = format.parse(nowTime);
				Date date2 = format.parse(idCardTime);
				// Valid only if today is strictly before the validity date, so a card whose
				// validity date is today is treated as expired.
				before = date1.before(date2);
			} catch (ParseException e) {
				// An unparseable date is logged, and before stays false, so the card is treated as
				// expired.
				e.printStackTrace();
			}
		}

		return before;
	}

	/**
	 * Builds an XML reply in the head/rst/body shape, but the XML is only logged and converted to
	 * bytes. The client receives a JSON envelope with bizNo, success, verify and msg, plus a token
	 * code on success, made by getReturnMsg with the app cert and encType.
	 */
	public void qryResponseHead(HttpServletResponse response1, ResultVO vo, String type, XmlHeadVO headVO, String cert, ParametersVO verify) throws IOException {
		StringBuffer head = new StringBuffer();
		head.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><msg><head>");
		// Without a parsed head, only the rst block is written into the XML head.
		if (headVO != null) {
		head.append("<version>" + headVO.getVersion() + "</version>");
		head.append("<ref>" + headVO.getRef() + "</ref>");
		head.append("<code>" + headVO.getCode() + "</code>");
		String src = headVO.getSrc();
		// Any src or dest tags left inside the values are stripped, and the two values are then
		// swapped so the reply is addressed back to the sender.
		src = src.replace("<src>","").replace("</src>","");
		String dest = headVO.getDest();
		dest = dest.replace("<dest>","").replace("</dest>","");
		head.append("<src>" + dest + "</src>");
		head.append("<dest>" + src + "</dest>");
		head.append("<time>" + headVO.getTime() + "</time>");
		head.append("<ext>" + headVO.getExt() + "</ext>");
		head.append("<sign>" + headVO.getSign() + "</sign>");
		}
		head.append("<rst>");
		String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		net.sf.json.JSONObject object = new net.sf.json.JSONObject();
		object.put("bizNo",ownBizsn);
		// Only code 1 counts as success. Any other code appears as both buscode and verify, with
		// the description used as errmsg and msg.
		if (vo.getResultCode() == 1) {
			head.append("<syscode>00</syscode>");
			head.append("<buscode>000000</buscode>");
			head.append("<errmsg></errmsg>");
			object.put("success",true);
			// On success a new token is cached with the FOREIGN_CHECK auth type and returned as
			// code.
			String code = TokenGenerator.createToken();
			object.put("code",code);
			TokenBean bean = new TokenBean();
			bean.setToken(code);
			bean.setAuthType(DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
			TokenCacheManager.getInstance().put(code, bean);
			object.put("verify",vo.getResultCode());
			object.put("msg","请求成功");
		} else {
			// syscode is "00" on both paths; only buscode and errmsg carry the failure.
			head.append("<syscode>00</syscode>");
			head.append("<buscode>" + vo.getResultCode() + "</buscode>");
			head.append("<errmsg>" + vo.getResultDesc() + "</errmsg>");
			object.put("success",false);
			object.put("verify",vo.getResultCode());
			object.put("msg",vo.getResultDesc());
		}
		// type fills the XML body; JX0002SMRZ, TXSYS007 and TXSYS008 always pass an empty string
		// here.
		head.append("</rst></head><body>" + type + "</body></msg>");
		String response = head.toString();
		logger.info(response);
		byte[] by = null;
		try {
			by = response.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("qryResponseHead error:" + e);
		}
		byte[] UnitList = new byte[1];
		SimpleUtil.unitByteArray(UnitList, by);
		// The JSON object, not the XML, is what goes into the envelope, built with the app cert
		// and the request's encryption type.
		String success = ReturnMsgUtil.getReturnMsg(true, "success", "success",
				object.toString(), cert, verify.getEncType());
		ReturnMsgUtil.writeResponse(response1, success);
	}
}
