package com.garlator.controller.sp.openapi.idp.civil.webservice;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.SimpleUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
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
import com.garlator.webutil.ServiceBeanUtil;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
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

/**
 * The service references below are not injected; each is assigned from ServiceBeanUtil inside the
 * methods that need it, so the instance carries state between steps of one request and a helper
 * called before its field is assigned would see null.
 */
@WebService(endpointInterface = "com.garlator.controller.sp.openapi.idp.civil.webservice.CivilSysService",targetNamespace="http://203.0.113.10/sp/services/CivilSysService")
public class CivilSysServiceImpl implements CivilSysService {
    private static Logger logger = Logger.getLogger(CivilSysServiceImpl.class);
    /**
     * Assigned by bean lookup in JX0002SMRZ, TXSYS007, TXSYS008 and sendMsg just before use; the
     * later methods rely on the value set in their own flow.
     */
    private ICivilUserInfoService civilUserInfoService;
    private IUserInfoService userInfoService;
    private IFaceInfoService faceInfoService;
    /**
     * Set only in JX0002SMRZ; idCardAuth, idCardAuthHongMaTai, ForeignersPermitB and GreenCard
     * read it without looking it up, so they must run after that assignment.
     */
    private IAppInfoService appInfoService;
    /**
     * Assigned by idCardAuth, idCardAuthHongMaTai and getIdpTypes; ForeignersPermitB and GreenCard
     * use it right after calling getIdpTypes, which is what sets it for them.
     */
    private IIDPAuthService iDPAuthService;
    /**
     * Looked up afresh in sendMsg and sendSmy before each queue send.
     */
    private ProducerService producerService;
    /**
     * Only read and written through getClientIp and setClientIp.
     */
    private String clientIp="";
    /**
     * Certificate type codes as they arrive in the request body's certType; convertCertType maps
     * some of them to a different stored paper type.
     */
    public static final int CARD_TYPE_ID = 1; //身份证
    public static final int CARD_TYPE_ACCOUNT_BOOK = 2; //户口簿
    public static final int CARD_TYPE_ID_FOREIGN_NATIONALS = 4; //港澳台通行证
    public static final int CARD_TYPE_ID_FOREIGN_PASSPORT = 5; //外国人护照
    public static final int CARD_TYPE_SHANGHAI_ID_B = 6;//上海B证
    public static final int CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS = 7;//外国人永久居住证
    public static final int CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK = 8;//中国港澳通行证
    public static final int CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK = 9;//台湾同胞来往内地通行证
    public static final int CARD_TYPE_ID_ASSOCIATE = 12;//关联人员身份证
    /**
     * Result codes that the external-check helpers put into a ResultVO on a mismatch; callers
     * treat any code other than 1 as a failure and return it in the reply.
     */
    public static final int IDNO_NAME_NOT_EQUAL = 3;//认证名字号码不一致
    public static final int GREEN_CARD_NOTEQUALS = 4;//绿卡人员没有
    /**
     * SimpleDateFormat is not thread-safe, so the two static methods that use this shared
     * instance, getAge and isCardValidity, are both synchronized on the class.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The two ID number lengths getAge can read a birth date from; any other length yields age 0.
     */
    private static final Integer FIFTEEN_ID_CARD = Integer.valueOf(15);
    private static final Integer EIGHTEEN_ID_CARD = Integer.valueOf(18);
    private static final Integer ID_CARD_AGE = Integer.valueOf(18);//户口簿认证允许的年龄上限，达到该值需使用身份证认证
    /**
     * Decodes the bytes, parses only the head (no body class is passed), and dispatches on the
     * head code by exact string match; each handler then parses msg again with its own body class.
     * An empty message, a missing head or code, or an unknown code all end in the same
     * parameter-null reply.
     */
    @Override
    @WebMethod(action="http://203.0.113.10/sp/services/CivilSysService/service")
    public byte[] service( @WebParam(name = "flag", targetNamespace = "http://203.0.113.10/sp/services/CivilSysService") byte flag,
                           @WebParam(name = "message", targetNamespace = "http://203.0.113.10/sp/services/CivilSysService") byte[] message) throws ServiceException, RemoteException, DocumentException, UnsupportedEncodingException {
        String msg =null;
        String type =null;
        ResultVO resultVO = new ResultVO();
        try {
            // UTF-8 is a charset every Java runtime must support, so this decode does not reach
            // the catch branch in practice.
            msg = new String (message,"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            logger.error("message error:"+e1);
        }
        XmlHeadVO headVO = null;
        if(msg!=null&&!"".equals(msg)){
            XmlUtil xmlUtil = new XmlUtil();
            XmlTotalVO vo = xmlUtil.AnaylysisXml(msg,null);

            // A null result means the XML could not be read; headVO is still null here, so the
            // error reply carries no echoed head.
            if(vo==null){
                resultVO.setResultCode(AuthErrorCode.json_error);
                resultVO.setResultDesc("Code: 数据格式错误");
                return qryResponseHead(resultVO,type,headVO);
            }
            headVO = vo.getHeadVO();
            if(headVO!=null&&headVO.getCode()!=null) {
                if (headVO.getCode().equals("JX0002SMRZ")) {//实名认证接入
                    return JX0002SMRZ(flag, msg);
                }
                if (headVO.getCode().equals("TXSYS007")) {//获取指定起止时间的采集数据接口
                    return TXSYS007(flag, msg);
                }
                if (headVO.getCode().equals("TXSYS008")) {//请求审核结果接口
                    return TXSYS008(flag, msg);
                }
                if (headVO.getCode().equals("REPUSH")) {//重新推送城云
                    return REPUSH(flag, msg);
                }
            }
        }
        // Reached when msg is empty, the head or its code is missing, or the code matches none of
        // the four handlers; type is still null, so the body text of this reply is the literal
        // "null".
        resultVO.setResultCode(AuthErrorCode.parameter_null);
        resultVO.setResultDesc("Code: 参数为空");
        return qryResponseHead(resultVO,type,headVO);
    }

    /**
     * Runs a fixed chain of field checks, each returning an error reply at the first failure, then
     * inside one try: looks up existing civil and user records by ID number, runs external checks
     * for some certificate types, updates or creates the user row, builds and saves the civil user
     * row, optionally pushes to the remote service, and for type 12 queues an associate message.
     * Every reply body is empty; only the head and rst part carry the outcome.
     */
    public byte[] JX0002SMRZ(byte flag, String msg) {

        CivilUserInfoVO civilUserInfoVO = new CivilUserInfoVO();
        CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
        logger.info("enter into CivilSysServiceImpl.sys() !!");
        logger.debug("sys Request :"+msg);
        // Stays empty for every reply from this method, so the reply body element is always empty
        // here.
        String type = "";
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(1);
        resultVO.setResultDesc("请求成功");
        // isIdCard becomes false only for certificate types 4, 8 and 9; isUpdate becomes false
        // only for an existing user whose stored name differs and whose type is 6 or 7.
        boolean isIdCard = true;//身份证验证
        boolean isUpdate = true;
        XmlHeadVO headVO = null;
        if (msg != null && !"".equals(msg)) {// 判断是否有参数传过来
            XmlUtil xmlUtil = new XmlUtil();
            XmlTotalVO vo = xmlUtil.AnaylysisXml(msg, SysBodyVO.class);
            headVO = vo.getHeadVO();
            SysBodyVO sysVO = vo.getSysBodyVO();
            if (sysVO == null || headVO == null) {
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("XML 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (headVO.getSuid() == null || "".equals(headVO.getSuid())) {
                logger.info("Suid is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Suid 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (sysVO.getName() == null || "".equals(sysVO.getName())) {
                logger.info("Name is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Name 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (!ParameterValidate.validateStringLength(sysVO.getName(),50)) {
                resultVO.setResultCode(AuthErrorCode.name_error);
                resultVO.setResultDesc("姓名长度在50字以内");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (sysVO.getMobile() == null || "".equals(sysVO.getMobile())) {
                logger.info("mobile is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("mobile 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }

            if (sysVO.getSex() == null || "".equals(sysVO.getSex())) {
                logger.info("Sex is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Sex 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            // Only the exact strings "1" and "2" pass, which also guarantees the later
            // Integer.valueOf on sex cannot fail.
            if(!sysVO.getSex().equals("1")&&!sysVO.getSex().equals("2")){
                resultVO.setResultCode(AuthErrorCode.sex_error);
                resultVO.setResultDesc("性别格式错误，只能为1或2");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (sysVO.getCertType() == null || "".equals(sysVO.getCertType())) {
                logger.info("Certtype is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Certtype 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            // Limiting certType to 1 to 9 digits keeps parseInt from overflowing: the largest
            // accepted value, 999999999, is below Integer.MAX_VALUE of 2147483647. Leading zeros
            // are accepted, so "02" becomes 2.
            if (!sysVO.getCertType().matches("\\d{1,9}")) {
                resultVO.setResultCode(AuthErrorCode.json_error);
                resultVO.setResultDesc("数据格式错误");
                return qryResponseHead(resultVO, type, headVO);
            }
            final int certType = Integer.parseInt(sysVO.getCertType());
            if (sysVO.getIdcard() == null || "".equals(sysVO.getIdcard())) {
                logger.info("Idcard is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Idcard 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            // The household book is accepted only for people under 18. With an 18-digit number
            // whose birth date is month 5 day 20 of year Y, a request on month 5 day 19 of year
            // Y+18 computes 17 and passes, while one on day 20 computes 18 and is rejected. A
            // number of any length other than 15 or 18 gives age 0 and always passes this check.
            if(certType==CARD_TYPE_ACCOUNT_BOOK){
                String idcard = sysVO.getIdcard();
                int age = getAge(idcard);
                if(age>=ID_CARD_AGE.intValue()){
                    logger.info("Over 18 years old");
                    resultVO.setResultCode(AuthErrorCode.certpye_error);
                    resultVO.setResultDesc("Idcard 年龄超过18周岁，请选择使用身份证认证");
                    return qryResponseHead(resultVO, type, headVO);
                }
            }

            // Passports (type 5) additionally require the name to pass
            // ParameterValidate.validateAZ.
            if(certType==CARD_TYPE_ID_FOREIGN_PASSPORT && !ParameterValidate.validateAZ(sysVO.getName())){
                resultVO.setResultCode(AuthErrorCode.json_error);
                resultVO.setResultDesc("数据格式错误");
                return qryResponseHead(resultVO, type, headVO);
            }

            if(certType==CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS && !ParameterValidate.validateLkhm(sysVO.getIdcard())){
                resultVO.setResultCode(AuthErrorCode.json_error);
                resultVO.setResultDesc("数据格式错误");
                return qryResponseHead(resultVO, type, headVO);
            }

            // Type 6 needs a non-empty checknum, and both the ID number and the checknum must pass
            // validateIdCardAndCheckNum.
            if(certType==CARD_TYPE_SHANGHAI_ID_B){
                if (sysVO.getChecknum() == null || "".equals(sysVO.getChecknum())) {
                    logger.info("checknum is empty");
                    resultVO.setResultCode(AuthErrorCode.parameter_null);
                    resultVO.setResultDesc("checknum 参数为空");
                    return qryResponseHead(resultVO, type, headVO);
                }

                if(!ParameterValidate.validateIdCardAndCheckNum(sysVO.getIdcard()) || !ParameterValidate.validateIdCardAndCheckNum(sysVO.getChecknum())){
                    resultVO.setResultCode(AuthErrorCode.json_error);
                    resultVO.setResultDesc("数据格式错误");
                    return qryResponseHead(resultVO, type, headVO);
                }
            }

            // Types 1 and 12 get the full ID checks: expiry only when cardValidity is present,
            // then ID number format, then non-empty nation, residenceAddress and photo, in that
            // order. isCardValidity accepts the permanent marker and the empty string as never
            // expired.
            if (certType == CARD_TYPE_ID || certType == CARD_TYPE_ID_ASSOCIATE) {
                if(sysVO.getCardValidity()!=null) {
                    boolean isCardValidity = isCardValidity(sysVO.getCardValidity());
                    if (!isCardValidity) {
                        logger.info("Certificate expired");
                        resultVO.setResultCode(AuthErrorCode.certpye_expired);
                        resultVO.setResultDesc("Idcard 身份证有效期过期");
                        return qryResponseHead(resultVO, type, headVO);
                    }
                }

                if(!ParameterValidate.validateIdCard(sysVO.getIdcard())){
                    resultVO.setResultCode(AuthErrorCode.id_error);
                    resultVO.setResultDesc("身份证号码格式不正确");
                    return qryResponseHead(resultVO, type, headVO);
                }
                if (sysVO.getNation() == null || "".equals(sysVO.getNation())) {
                    logger.info("nation is empty");
                    resultVO.setResultCode(AuthErrorCode.parameter_null);
                    resultVO.setResultDesc("nation 参数为空");
                    return qryResponseHead(resultVO, type, headVO);
                }
                if (sysVO.getResidenceAddress() == null || "".equals(sysVO.getResidenceAddress())) {
                    logger.info("residenceAddress is empty");
                    resultVO.setResultCode(AuthErrorCode.parameter_null);
                    resultVO.setResultDesc("residenceAddress 参数为空");
                    return qryResponseHead(resultVO, type, headVO);
                }
                if (sysVO.getPhoto() == null || "".equals(sysVO.getPhoto())) {
                    logger.info("photo is empty");
                    resultVO.setResultCode(AuthErrorCode.parameter_null);
                    resultVO.setResultDesc("photo 参数为空");
                    return qryResponseHead(resultVO, type, headVO);
                }
            } else if (certType == CARD_TYPE_ID_FOREIGN_NATIONALS || certType == CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK || certType == CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK) {
                isIdCard = false;
                if (sysVO.getNationality() == null || "".equals(sysVO.getNationality())) {
                    logger.info("nationality is empty");
                    resultVO.setResultCode(AuthErrorCode.parameter_null);
                    resultVO.setResultDesc("nationality 参数为空");
                    return qryResponseHead(resultVO, type, headVO);
                }
            }
            // Existing civil records are matched by ID number alone, regardless of certificate
            // type.
            qryVO.setIdcard(sysVO.getIdcard());
            //根据身份证号查询表里时候是否该用户
            try {
                // From here on any exception, including from the lookups, the external checks and
                // the saves, is turned into a civil_system_error reply by the outer catch.
                civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
                //查询xaq_civil_user_info表中 是否有这个人的身份证
                List<CivilUserInfoVO> civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);

                userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");
                //idcard convert to idcardtype
                int paperType = convertCertType(certType);
                //查询xaq_user_info表中是否有这个人的身份证
                UserInfoVO userInfoVO = userInfoService.findByPaperNo(paperType, sysVO.getIdcard(), null);
                FaceInfoVO faceInfoVO = null;

                faceInfoService = (IFaceInfoService) ServiceBeanUtil.getBean("faceInfoService");
                appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
                // The application record read under the GreenCard config key decides the
                // identity-provider list for every certificate type in this request, not only for
                // type 7.
                AppInfoVO appInfoVO = appInfoService.findByAppCodeJdbc(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.GreenCard));

                //获取idpTypes
                Integer[] idpTypes = getIdpTypes(appInfoVO);
                // userLocalFlag starts true and turns false as soon as Constant.LOCAL_IDP appears
                // in the list; a null or empty list leaves it true. The type 6 and 7 checks for
                // existing users below run only when it is false.
                boolean userLocalFlag = true;
                //判断认证类型是否是行内
                if (idpTypes != null && idpTypes.length > 0) {
                    for (int i = 0; i < idpTypes.length; i++) {
                        if (idpTypes[i] == Constant.LOCAL_IDP) {
                            userLocalFlag = false;
                            break;
                        }
                    }
                }
                //xaq_user_info表中有该用户
                if (userInfoVO != null) {
                    //证件类型为非身份证
                    if (!isIdCard) {
                        //更新xaq_user_info用户信息
                        resultVO = updateUserInfo(userInfoVO, sysVO, certType, resultVO);
                        if (resultVO.getResultCode() != 1) {
                            return qryResponseHead(resultVO, type, headVO);
                        }
                    } else {
                        // On a name mismatch, types 6 and 7 keep the stored name and set isUpdate
                        // false, which later makes the civil record reuse the stored name; all
                        // other types take the request's name. Failed updates in either branch are
                        // only logged and do not stop registration.
                        if (!userInfoVO.getUserName().equals(sysVO.getName())) {
                            //上海B证和外国人永久居住证不更新userName
                            if (certType == CARD_TYPE_SHANGHAI_ID_B || certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS) {
                                isUpdate = false;
                            } else {
                                userInfoVO.setUserName(sysVO.getName());
                            }
                            userInfoVO.setExtend1("3");
                            //更新用户信息
                            if (!sysVO.getMobile().equals(userInfoVO.getMobilephone())) {
                                userInfoVO.setMobilephone(sysVO.getMobile());
                            }
                            ResultVO updateVO = userInfoService.updateUserNoAuth(userInfoVO);
                            if (updateVO.getResultCode() != 1) {
                                logger.error(sysVO.getIdcard() + ": update user info error");
                            }
                        } else {
                            //业务系统的手机号与中心的不一致则修改为业务系统的手机号
                            if (!sysVO.getMobile().equals(userInfoVO.getMobilephone())) {
                                userInfoVO.setMobilephone(sysVO.getMobile());
                            }
                            userInfoVO.setExtend1("3");
                            ResultVO updateVO = userInfoService.updateUserNoAuth(userInfoVO);
                            if (updateVO.getResultCode() != 1) {
                                logger.error(sysVO.getIdcard() + ": update user info error");
                            }
                        }
                        //更新faceInfo表中的信息
                        faceInfoVO = faceInfoService.findByUserIdJdbc(userInfoVO.getUserId());
                        if (faceInfoVO != null) {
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
                    //上海B证的checknum 存在扩展3字段里面，从扩展3字段里面取出来set给civilUser
                    if (certType == CARD_TYPE_SHANGHAI_ID_B) {
                        civilUserInfoVO.setCheckNum(userInfoVO.getExtend3());
                    } else {
                        civilUserInfoVO.setCheckNum(sysVO.getChecknum());
                    }

                    civilUserInfoVO.setUserId(userInfoVO.getUserId());
                    //非行内验证
                    if (!userLocalFlag) {
                        //绿卡
                        if (certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS) {
                            ResultVO result = GreenCard(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType));
                            if (result.getResultCode() != 1) {
                                return qryResponseHead(result, type, headVO);
                            }
                        } else if (certType == CARD_TYPE_SHANGHAI_ID_B) {//上海B证
                            ResultVO result = ForeignersPermitB(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType), sysVO.getChecknum());
                            if (result.getResultCode() != 1) {
                                return qryResponseHead(result, type, headVO);
                            }
                        }
                    }

                    //xaq_user_info 表中没有该用户
                } else {
                    // A new user gets an external check for types 4, 8, 9, 6 and 7 before being
                    // saved, and for types 6 and 7 the check's returned data may replace the
                    // request's name and nationality and supply a Chinese name.
                    userInfoVO = new UserInfoVO();
                    JSONArray json = null;
                    if (certType == CARD_TYPE_ID_FOREIGN_NATIONALS || certType == CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK || certType == CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK) {
                        ResultVO result = idCardAuthHongMaTai(sysVO.getName(), sysVO.getIdcard(), certType, sysVO.getNationality());
                        if (result.getResultCode() != 1) {
                            return qryResponseHead(result, type, headVO);
                        }
                    }
                    if (certType == CARD_TYPE_SHANGHAI_ID_B) {
                        ResultVO result = ForeignersPermitB(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType), sysVO.getChecknum());
                        if (result.getResultCode() != 1) {
                            return qryResponseHead(result, type, headVO);
                        }
                        // pk holds the returned data array from ForeignersPermitB; only its first
                        // element is read. Each returned field replaces the request value unless
                        // it is an empty string.
                        if (result.getPk() != null) {
                            //用认证返回的英文名、国籍、中文名替换请求中的信息
                            json = (JSONArray) result.getPk();
                            JSONObject objectre = JSONObject.parseObject(json.getString(0));
                            if (!"".equals(objectre.getString("englishname"))) {
                                sysVO.setName(objectre.getString("englishname"));
                            }

                            if (!"".equals(objectre.getString("gj_cn"))) {
                                sysVO.setNationality(objectre.getString("gj_cn"));
                            }

                            if (!"".equals(objectre.getString("chinesename"))) {
                                userInfoVO.setExtend4(objectre.getString("chinesename"));
                                civilUserInfoVO.setForeignersName(objectre.getString("chinesename"));
                            }
                            // When the returned element has a checknum field, the request's
                            // checknum is what gets stored, both in the civil record and in the
                            // user's Extend3.
                            if (objectre.getString("checknum") != null) {
                                civilUserInfoVO.setCheckNum(sysVO.getChecknum());
                                userInfoVO.setExtend3(sysVO.getChecknum());//上海B证的checknum 存在扩展3字段里面
                            }
                        }
                    }

                    //绿卡查询
                    if (certType == CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS) {//绿卡
                        ResultVO result = GreenCard(sysVO.getName(), sysVO.getIdcard(), String.valueOf(paperType));
                        if (result.getResultCode() != 1) {
                            return qryResponseHead(result, type, headVO);
                        }
                        civilUserInfoVO.setIdcard(sysVO.getIdcard());
                        userInfoVO.setPaperNo(sysVO.getIdcard());

                        if (result.getPk() != null) {
                            //用查询返回的英文名、国籍、中文名替换请求中的信息
                            json = (JSONArray) result.getPk();
                            JSONObject objectre = JSONObject.parseObject(json.getString(0));
                            // The English name is built as given name, a space, then family name,
                            // so returned values "A" and "B" give the name "A B"; it is replaced
                            // only when both parts are non-empty strings.
                            if (!"".equals(objectre.getString("ywm")) && !"".equals(objectre.getString("ywx"))) {
                                StringBuffer enName = new StringBuffer();
                                enName.append(objectre.getString("ywm"));
                                enName.append(" ");
                                enName.append(objectre.getString("ywx"));
                                sysVO.setName(enName.toString());
                            }

                            if (!"".equals(objectre.getString("gjdq"))) {
                                sysVO.setNationality(objectre.getString("gjdq"));
                            }

                            if (!"".equals(objectre.getString("zwxm"))) {
                                userInfoVO.setExtend4(objectre.getString("zwxm"));
                                civilUserInfoVO.setForeignersName(objectre.getString("zwxm"));
                            }
                        }
                    }

                    //插入用户信息
                    userInfoVO.setUserName(sysVO.getName());
                    userInfoVO.setPaperNo(sysVO.getIdcard());
                    userInfoVO.setPaperType(paperType);
                    userInfoVO.setStatus(1);
                    userInfoVO.setInsertTime(new Date());
                    userInfoVO.setExtend1("3");
                    OrganizationInfoVO orgInfo = new OrganizationInfoVO();
                    orgInfo.setOrganizationId(1);
                    userInfoVO.setOrganizationInfoVO(orgInfo);
                    userInfoVO.setMobilephone(sysVO.getMobile());
                    userInfoVO.setSourceWay(1);
                    userInfoVO.setSourceInterface(33);
                    userInfoVO.setIdPhoto(sysVO.getPhoto());
                    userInfoVO.setPhotoSource(1);
                    if (!isIdCard) {
                        userInfoVO.setExtend2(sysVO.getNationality());
                    }

                    //将城云客户信息保存到 xaq_user_info表中
                    ResultVO userResult = userInfoService.saveUserInfoVO(userInfoVO);
                    if (userResult.getResultCode() != 1) {
                        throw new Exception(sysVO.getIdcard() + ": save user info error");
                    }
                    userInfoVO.setUserId((Integer) userResult.getPk());
                    civilUserInfoVO.setUserId(userInfoVO.getUserId());
                }

                //客户信息存到xaq_civil_user_info表
                civilUserInfoVO.setAffairno(headVO.getAffairno());
                civilUserInfoVO.setBirthday(sysVO.getBirthday());
                // Integer.valueOf on bitzone1 throws for a missing or non-numeric value, which
                // ends in the system-error reply; when it succeeds the later equals("1") test is
                // sure to have a non-null value.
                civilUserInfoVO.setBitZonel(Integer.valueOf(sysVO.getBitzone1()));
                civilUserInfoVO.setCardCompany(sysVO.getCardCompany());
                civilUserInfoVO.setCardCreateDate(sysVO.getCardCreateDate());
                civilUserInfoVO.setCardValidity(sysVO.getCardValidity());
                // The stored certificate type differs from paperType in two cases: type 2 uses the
                // dictionary's household-book code, and type 12 is stored as the fixed value 11
                // together with the associate fields.
                if (certType == CARD_TYPE_ACCOUNT_BOOK) {//户口簿
                    civilUserInfoVO.setCertType(DictionaryConstant.CARD_TYPE_ACCOUNT_BOOK);
                } else if (certType == CARD_TYPE_ID_ASSOCIATE) {//关联人员身份证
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
                // Every registration starts as passed; TXSYS008 can later set it to not passed.
                civilUserInfoVO.setIsAuthPass(DictionaryConstant.AUTH_PASS_Y);//1审核通过,2审核未通过
                civilUserInfoVO.setMobile(sysVO.getMobile());
                //不更新姓名时沿用用户表中的姓名
                if (!isUpdate) {
                    civilUserInfoVO.setName(userInfoVO.getUserName());
                    if (civilUserInfoList != null && civilUserInfoList.size() > 0) {
                        CivilUserInfoVO civilUserInfoVO1 = civilUserInfoList.get(0);
                        civilUserInfoVO.setNationality(civilUserInfoVO1.getNationality());
                        civilUserInfoVO.setForeignersName(civilUserInfoVO1.getForeignersName());
                    } else {
                        civilUserInfoVO.setNationality(sysVO.getNationality());
                        //中文名
                        civilUserInfoVO.setForeignersName(userInfoVO.getExtend4());
                    }
                } else {
                    civilUserInfoVO.setName(sysVO.getName());
                    civilUserInfoVO.setNationality(sysVO.getNationality());
                }
                civilUserInfoVO.setNation(sysVO.getNation());
                // The photo is stored as decoded bytes; sendSmy later Base64-encodes them again to
                // rebuild the message.
                if (sysVO.getPhoto() != null && !"".equals(sysVO.getPhoto())) {
                    civilUserInfoVO.setPhoto(Base64.decode(sysVO.getPhoto()));
                }
                civilUserInfoVO.setResidenceAddress(sysVO.getResidenceAddress());
                civilUserInfoVO.setSex(Integer.valueOf(sysVO.getSex()));
                civilUserInfoVO.setSuid(headVO.getSuid());
                civilUserInfoVO.setFlag(flag);
                civilUserInfoVO.setMsg(msg);
                // Stays 2 unless the remote push below returns buscode 000000.
                civilUserInfoVO.setSynStatus(2);//默认失败
                // This parse uses the message before the tag renames below; document is reused
                // afterwards to blank the photo.
                SAXReader saxReader = createSaxReader();
                Document document = saxReader.read(new StringReader(msg));//加载msg
                Element root = document.getRootElement();//获取根节点
                //推送城云，若bitZone值为1进行推送
                try {
                    // The push uses a fresh instance only to call invoke, which reads no instance
                    // fields.
                    if (sysVO.getBitzone1().equals("1")) {
                        CivilSysServiceImpl civil = new CivilSysServiceImpl();
                        String msgb = "";
                        // String.replace is a plain substring swap, so these names are lowercased
                        // wherever they occur in the text, not only in tag names. This reassigns
                        // msg, which affects what is stored in civilparam when no photo node is
                        // found later.
                        msg = msg.replace("certType", "certtype").replace("cardCompany", "cardcompany").replace("cardValidity", "cardvalidity");
                        msg = msg.replace("residenceAddress", "residenceaddress").replace("cardCreateDate", "cardcreatedate");
                        try {
                            // The associate, applyDate and nationality nodes are removed only when
                            // at least one of the three associate nodes exists; otherwise the
                            // renamed message is sent as is. If parsing fails, msgb stays empty
                            // and an empty byte array is sent.
                            Document document1 = saxReader.read(new StringReader(msg));//加载msg
                            Element root1 = document1.getRootElement();//获取根节点
                            //获取即将移除的本体节点
                            Element removeElement1 = root1.element("body");
                            Element removeElementChilderName = root1.element("body").element("associateName");
                            Element removeElementChilderIdcard = root1.element("body").element("associateIdcard");
                            Element removeElementRemark = root1.element("body").element("associateRemark");
                            Element removeElementApplyDate = root1.element("body").element("applyDate");
                            Element removeElementNationality = root1.element("body").element("nationality");
                            if (removeElementChilderName == null && removeElementChilderIdcard == null && removeElementRemark == null) {
                                System.out.println("未找到该节点");
                                msgb = document1.asXML();
                            } else {
                                removeElement1.remove(removeElementChilderName);
                                removeElement1.remove(removeElementChilderIdcard);
                                removeElement1.remove(removeElementRemark);
                                removeElement1.remove(removeElementApplyDate);
                                removeElement1.remove(removeElementNationality);
                                System.out.println("已删除");
                                msgb = document1.asXML();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        byte[] request = msgb.getBytes("UTF-8");//增加编码格式
                        byte[] byKey = civil.invoke(flag, request);//推送城云
                        // The first character of the remote reply is dropped before parsing,
                        // matching the one leading byte that qryResponseHead puts in front of this
                        // service's own replies.
                        String response = new String(byKey, "UTF-8");
                        response = response.substring(1, response.length());
                        HashMap<String, Object> map = AnalysisXML.getMap(response);
                        logger.info("buscode，idcard =" + map.get("buscode") + "," + civilUserInfoVO.getIdcard());
                        if (map.get("buscode") != null && map.get("buscode").equals("000000")) {
                            civilUserInfoVO.setSynStatus(1);//城云推送成功
                        }
                        logger.info("Bitzone response : " + response);
                    }
                } catch (Exception e) {
                    logger.error("Citizen cloud synchronization failed ", e);
                }
                // The stored civilparam holds the flag and the message with the photo text
                // blanked. If the photo node is missing, msg is not rebuilt from document, so it
                // keeps the tag-renamed text when a push was attempted, or the original text
                // otherwise.
                JSONObject param = new JSONObject();//将flag和msg存到表civil_user_info的字段civilparam中以json格式存储
                try {
                    //清空photo节点值
                    Element removeElementphoto = root.element("body").element("photo");
                    if (removeElementphoto == null) {
                        logger.info("未找到该节点");
                    } else {
                        removeElementphoto.setText("");
                        logger.info("清空");
                        msg = document.asXML();
                    }
                } catch (Exception e) {
                    logger.error("Citizen cloud synchronization failed ", e);
                }
                //将flag和msg存入表civil_user_info字段civilParam Json形式
                param.put("flag", flag);
                param.put("msg", msg);
                civilUserInfoVO.setCivilparam(param.toJSONString());
                ResultVO result = null;
                // Associate entries carried over from the existing record's YWTB value, keyed by
                // position as a string.
                Map associaInfo = new HashMap();
                // An existing record is updated in place, keeping its id and original create time
                // and setting the update time.
                if (civilUserInfoList != null && civilUserInfoList.size() > 0) {
                    civilUserInfoVO.setCivilUserId(civilUserInfoList.get(0).getCivilUserId());
                    //修改操作的上次时间
                    civilUserInfoVO.setUpdateTime(date);
                    civilUserInfoVO.setCreateTime(civilUserInfoList.get(0).getCreateTime());
                    //获取业务同步
                    String civilParam = civilUserInfoList.get(0).getCivilparam();
                    if (civilParam != null && !"".equals(civilParam)) {
                        JSONObject objectY = JSONObject.parseObject(civilParam);
                        try {
                            // YWTB is read as an array, so a value like [{"a":1},{"b":2}] yields
                            // entries "0" and "1". If it is not an array, the catch reads it as a
                            // single object stored under "0".
                            if (objectY.containsKey("YWTB")) {
                                com.alibaba.fastjson.JSONArray ywtb = JSONObject.parseArray(objectY.getString("YWTB"));
                                for (int i = 0; i < ywtb.size(); i++) {
                                    JSONObject associateJson = JSONObject.parseObject(ywtb.getString(i));
                                    associaInfo.put(String.valueOf(i), associateJson);
                                }
                            }
                        } catch (Exception e) {
                            logger.error("关联人信息兼容处理：");
                            JSONObject associateJson = JSONObject.parseObject(objectY.getString("YWTB"));
                            associaInfo.put("0", associateJson);
                        }
                    }
                    if (certType == CARD_TYPE_SHANGHAI_ID_B) {
                        CivilUserInfoVO civilUserInfoVO1 = civilUserInfoList.get(0);
                        // For type 6 the request is rejected when the stored record has a checknum
                        // and it differs from the request's; a record with no stored checknum is
                        // updated without this comparison.
                        if (civilUserInfoVO1.getCheckNum() != null &&(civilUserInfoVO1.getCheckNum()==null||!civilUserInfoVO1.getCheckNum().equals(sysVO.getChecknum()))) {
                            resultVO.setResultCode(AuthErrorCode.checkNum_error);
                            resultVO.setResultDesc("B证审批编号错误");
                            return qryResponseHead(resultVO, type, headVO);
                        }
                        result = civilUserInfoService.update(civilUserInfoVO);
                    } else {
                        result = civilUserInfoService.update(civilUserInfoVO);
                    }

                } else {
                    result = civilUserInfoService.add(civilUserInfoVO);
                }
                // This runs before the save result is inspected, so for type 12 the queue message
                // is sent whatever that result is.
                if (certType == CARD_TYPE_ID_ASSOCIATE) {
                    this.sendMsg(civilUserInfoVO, associaInfo);
                }
                //失败
                if (result.getResultCode() != 1) {
                    logger.info("add civilUserInfo error");
                    return qryResponseHead(result, type, headVO);
                }
            } catch (Exception e) {
                logger.error("系统错误：", e);
                resultVO.setResultCode(AuthErrorCode.civil_system_error);
                resultVO.setResultDesc("系统异常");
                return qryResponseHead(resultVO, type, headVO);
            }

        }
        // Returns the default success reply; for an empty msg that reply has no echoed head.
        return qryResponseHead(resultVO, type, headVO);
    }


    /**
     * Validates both time bounds, lists the civil records whose times fall in the window via
     * qryByProperty, and returns their affairs number and suid as an applys element in the reply
     * body.
     */
    public byte[] TXSYS007(byte flag, String msg) {
        StringBuffer bodyApply = null;
        String type = "";
        CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(1);
        resultVO.setResultDesc("请求成功");
        logger.info("enter into CivilSysServiceImpl.balance() !!");
        logger.debug("sys Request :" + msg);
        XmlHeadVO headVO = null;
        if (msg != null && !"".equals(msg)) {// 判断是否有参数传过来
            XmlUtil xmlUtil = new XmlUtil();
            XmlTotalVO vo = xmlUtil.AnaylysisXml(msg, BalanceBodyVO.class);
            headVO = vo.getHeadVO();
            BalanceBodyVO sysVO = vo.getBalanceBodyVO();
            if (sysVO == null || headVO == null) {
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("XML 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (headVO.getSuid() == null || "".equals(headVO.getSuid())) {
                logger.info("Suid is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Suid 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (sysVO.getEndtime() == null || "".equals(sysVO.getEndtime())) {
                logger.info("Endtime is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Endtime 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            if (sysVO.getStarttime() == null || "".equals(sysVO.getStarttime())) {
                logger.info("Starttime is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Starttime 参数为空");
                return qryResponseHead(resultVO, type, headVO);
            }
            // ParameterValidate.isDate is checked first so that the parse below sees values
            // already in the expected format.
            if (!ParameterValidate.isDate(sysVO.getStarttime()) || !ParameterValidate.isDate(sysVO.getEndtime())) {
                resultVO.setResultCode(AuthErrorCode.date_format_error);
                resultVO.setResultDesc("时间格式错误(应为yyyy-MM-dd HH:mm:ss)");
                return qryResponseHead(resultVO, type, headVO);
            }
            try {
                //判断开始时间是否小于结束时间
                Date startTime = DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", sysVO.getStarttime());
                Date endTime = DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", sysVO.getEndtime());
                // The start must be strictly earlier than the end; equal times are rejected as
                // well.
                int i = startTime.compareTo(endTime);
                if(i>=0){
                    logger.info("endtime befor Starttime");
                    resultVO.setResultCode(AuthErrorCode.starttime_befor_entime);
                    resultVO.setResultDesc("开始时间应当小于结束时间");
                    return qryResponseHead(resultVO, type, headVO);
                }
            } catch (Exception e) {
                logger.error("系统错误：", e);
                resultVO.setResultCode(AuthErrorCode.civil_system_error);
                resultVO.setResultDesc("系统异常");
                return qryResponseHead(resultVO, type, headVO);
            }
            qryVO.setStartTime(sysVO.getStarttime());
            qryVO.setEndTime(sysVO.getEndtime());

            List<CivilUserInfoVO> civilUserInfoList = null;
            try {
                civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
                civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);
                if (civilUserInfoList == null || civilUserInfoList.size() <= 0) {
                    //civilUserInfoList 为空
                    resultVO.setResultCode(AuthErrorCode.time_not_user_error);
                    resultVO.setResultDesc("该时间段没有查询到用户");
                    return qryResponseHead(resultVO, type, headVO);
                } else {
                    // Two matching records give <applys rows="2"> followed by two apply elements,
                    // each holding affairsno and suid; the values are appended as they come from
                    // the records.
                    bodyApply = new StringBuffer("<applys rows=\"" + civilUserInfoList.size() + "\">");
                    for (CivilUserInfoVO civilUserInfoVO : civilUserInfoList) {
                        bodyApply.append("<apply><affairsno>");
                        bodyApply.append(civilUserInfoVO.getAffairno());
                        bodyApply.append("</affairsno><suid>");
                        bodyApply.append(civilUserInfoVO.getSuid());
                        bodyApply.append("</suid></apply>");
                    }
                    bodyApply.append("</applys>");
                }
            } catch (Exception e) {
                logger.error("系统错误：", e);
                resultVO.setResultCode(AuthErrorCode.civil_system_error);
                resultVO.setResultDesc("系统异常");
                return qryResponseHead(resultVO, type, headVO);
            }

        }
        // The logged reply is built with the empty type, while the returned reply carries the
        // applys body.
        logger.info("sys Response :" + qryResponseHead(resultVO, type, headVO));
        return qryResponseHead(resultVO, bodyApply.toString(), headVO);
    }

    /**
     * Sets the audit flag of the civil record found by affairs number. Both the head suid and the
     * body suid must be non-empty, but only affairsno is used for the lookup, and only the first
     * match is updated.
     */
    public byte[] TXSYS008(byte flag,String msg) {
        String type ="";
        CivilUserInfoVO civilUserInfoVO = new CivilUserInfoVO();
        CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(1);
        resultVO.setResultDesc("请求成功");
        logger.info("enter into CivilSysServiceImpl.verification() !!");
        logger.debug("sys Request :"+msg);
        XmlHeadVO headVO = null;
        if(msg!=null&&!"".equals(msg)){// 判断是否有参数传过来
            XmlUtil xmlUtil = new XmlUtil();
            XmlTotalVO vo = xmlUtil.AnaylysisXml(msg,VerificationBodyVO.class);
            headVO = vo.getHeadVO();
            VerificationBodyVO sysVO = vo.getVerificationBodyVO();
            if(sysVO==null||headVO==null){
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("XML 参数为空");
                return qryResponseHead(resultVO,type,headVO);
            }
            if(headVO.getSuid()==null||"".equals(headVO.getSuid())){
                logger.info("Suid is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Suid 参数为空");
                return qryResponseHead(resultVO,type,headVO);
            }
            if(sysVO.getSuid()==null||"".equals(sysVO.getSuid())){
                logger.info("Suid is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Suid 参数为空");
                return qryResponseHead(resultVO,type,headVO);
            }
            // 判断result是否为空
            if(sysVO.getResult()==null||"".equals(sysVO.getResult())){
                logger.info("Result is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Result 参数为空");
                return qryResponseHead(resultVO,type,headVO);
            }
            // 判断affairsno是否为空
            if(sysVO.getAffairsno()==null||"".equals(sysVO.getAffairsno())){
                logger.info("Affairsno is empty");
                resultVO.setResultCode(AuthErrorCode.parameter_null);
                resultVO.setResultDesc("Affairsno 参数为空");
                return qryResponseHead(resultVO,type,headVO);
            }
            try {
                qryVO.setAffairsno(sysVO.getAffairsno());
                civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
                List<CivilUserInfoVO> civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);
                if(civilUserInfoList==null||civilUserInfoList.size()<=0){
                    //无此用户
                    logger.info("civilUser not exist");
                    resultVO.setResultCode(AuthErrorCode.civilUser_not_error);
                    resultVO.setResultDesc("用户不存在");
                    return qryResponseHead(resultVO,type,headVO);
                }
                else{
                    //有此用户
                    civilUserInfoVO = civilUserInfoList.get(0);
                    // Only the exact text "通过" marks the record as passed; any other non-empty
                    // result marks it as not passed.
                    if(sysVO.getResult().equals("通过")){
                        civilUserInfoVO.setIsAuthPass(DictionaryConstant.AUTH_PASS_Y);
                    }else{
                        civilUserInfoVO.setIsAuthPass(DictionaryConstant.AUTH_PASS_N);
                    }
                    civilUserInfoVO.setUpdateTime(new Date());
                    ResultVO updateResult = civilUserInfoService.update(civilUserInfoVO);
                    // A failed update replaces the success reply with the service's result, code
                    // and description included.
                    if (updateResult.getResultCode() != 1) {
                        resultVO = updateResult;
                    }
                }
            } catch (Exception e) {
                logger.error("系统错误：",e);
                resultVO.setResultCode(AuthErrorCode.civil_system_error);
                resultVO.setResultDesc("系统异常");
                return qryResponseHead(resultVO,type,headVO);
            }

        }
        logger.info("sys Response :"+qryResponseHead(resultVO,type,headVO));
        return qryResponseHead(resultVO,type,headVO);
    }

    /**
     * Lowercases the same tag names as the push in JX0002SMRZ, sets the head code to JX0002SMRZ,
     * and forwards the message through invoke. The remote reply bytes are returned as received,
     * without qryResponseHead.
     */
    public byte[] REPUSH(byte flag,String msg) throws UnsupportedEncodingException, ServiceException, RemoteException, DocumentException {

        CivilSysServiceImpl civil =new CivilSysServiceImpl();
        String msgb = "";
        msg = msg.replace("certType", "certtype").replace("cardCompany", "cardcompany").replace("cardValidity", "cardvalidity");
        msg = msg.replace("residenceAddress", "residenceaddress").replace("cardCreateDate", "cardcreatedate");
        try{
            SAXReader saxReader = createSaxReader();
            Document document = saxReader.read(new StringReader(msg));//加载msg
            Element root =document.getRootElement();//获取根节点
            //将报文code改为实名认证接入
            Element removeElementcode =root.element("head").element("code");
            if(removeElementcode==null){
                System.out.println("未找到该节点");
            }else{
                removeElementcode.setText("JX0002SMRZ");
                System.out.println("已删除");
                msgb = document.asXML();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        // msgb stays empty when the message cannot be parsed, when the head element is missing
        // (the resulting exception is caught above), or when there is no code element; all three
        // give a data-format error reply with no echoed head.
        if ("".equals(msgb)) {
            ResultVO resultVO = new ResultVO();
            resultVO.setResultCode(AuthErrorCode.json_error);
            resultVO.setResultDesc("数据格式错误");
            return qryResponseHead(resultVO, "", null);
        }
        byte[] request = msgb.getBytes("UTF-8");//增加编码格式
        //调用城市云
        return civil.invoke(flag, request);
    }


    /**
     * 组装接口响应报文，响应头中src与dest互换
     *
     * @param vo 处理结果
     * @param type 响应body内容
     * @param headVO 请求头
     * @return byte[]
     */
    public byte[] qryResponseHead(ResultVO vo, String type,XmlHeadVO headVO) {
        // With a head, version, ref, code, time, ext and sign are echoed as is; with a null head
        // only the rst part is written. syscode is always 00, and buscode is 000000 for result
        // code 1, otherwise the numeric code with the description as errmsg.
        StringBuffer head = new StringBuffer();
        head.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><msg><head>");
        if (headVO != null) {
        head.append("<version>"+headVO.getVersion()+"</version>");
        head.append("<ref>"+headVO.getRef()+"</ref>");
        head.append("<code>"+headVO.getCode()+"</code>");
        String src = headVO.getSrc();
        // src and dest may arrive with their own tags; stripping them keeps the swap from nesting
        // tags, so src "<src>A</src>" becomes "A" and is written inside dest.
        src = src.replace("<src>","").replace("</src>","");
        String dest = headVO.getDest();
        dest = dest.replace("<dest>","").replace("</dest>","");
        head.append("<src>"+dest+"</src>");
        head.append("<dest>"+src+"</dest>");
        head.append("<time>"+headVO.getTime()+"</time>");
        head.append("<ext>"+headVO.getExt()+"</ext>");
        head.append("<sign>"+headVO.getSign()+"</sign>");
        }
        head.append("<rst>");
        if (vo.getResultCode() == 1) {
            head.append("<syscode>00</syscode>");
            head.append("<buscode>000000</buscode>");
            head.append("<errmsg></errmsg>");
        }else{
            head.append("<syscode>00</syscode>");
            head.append("<buscode>"+vo.getResultCode()+"</buscode>");
            head.append("<errmsg>" + vo.getResultDesc() + "</errmsg>");
        }
        head.append("</rst></head><body>" + type + "</body></msg>");
        String response = head.toString();
        logger.info(response);
        byte[] by = null;
        try {
            by = response.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("qryResponseHead error:" + e);
        }

        // A new one-byte array holds zero, and SimpleUtil.unitByteArray joins it with the encoded
        // reply.
        byte[] first = new byte[1];
        return SimpleUtil.unitByteArray(first, by);

    }

    /**
     * Maps request certificate types to stored paper types: 2 becomes 1, 5 and 6 become their
     * DictionaryConstant codes, 7 becomes the fixed value 14, and every other value, such as 12,
     * is returned unchanged.
     */
    private int convertCertType(int type){
        //户口簿
        if(type==CARD_TYPE_ACCOUNT_BOOK){
            return CARD_TYPE_ID;
        }
        //外国人护照
        if(type==CARD_TYPE_ID_FOREIGN_PASSPORT){
            return DictionaryConstant.CARD_TYPE_ID_FOREIGN_PASSPORT;
        }
        //上海B证
        if(type==CARD_TYPE_SHANGHAI_ID_B){
            return DictionaryConstant.CARD_TYPE_SHANGHAI_ID_B;
        }
        //外国人永久居住证
        if(type==CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS){
            return 14;
        }
        return type;
    }

    /**
     * 身份证认证
     * */
    public ResultVO idCardAuth(String userName, String idNo) {
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(2);
        try{
            //生成认证事务流水号，后续需要根据该流水号查询认证结果
            String ownBizsnIdcard = TransactionCodeGenerator.createTransactionCode("");
            //从数据库读取到的相关内容,返回产品定义信息和接入信息
            AppInfoVO appInfoVO=appInfoService.findByAppCodeJdbc(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_HongMaTai_CHECK));
            iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
            String authType=appInfoVO.getAuthType();
            Integer[] idpTypesIdCard=ReturnMsgUtil.getIdpTypes(authType,DictionaryConstant.AUTH_TYPE_REALNAME);
            IDPAuthResultVO authResultVO =iDPAuthService.idCardAuth(userName,idNo,1,ownBizsnIdcard,appInfoVO.getAppId(),idpTypesIdCard);

            if (authResultVO == null){
                resultVO.setResultDesc("户口簿认证异常");
            }
            // 1 通过、5 匹配通过
            if (authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != 5){
                resultVO.setResultCode(IDNO_NAME_NOT_EQUAL);
                resultVO.setResultDesc("认证不一致");
            }
            else{
                resultVO.setResultCode(1);
                resultVO.setResultDesc("比对一致");
            }
        }catch (Exception e){
            logger.error("idCardAuth",e);
        }
        return resultVO;
    }

    /**
     * Runs the check for types 4, 8 and 9 with the application configured for
     * PRODUCT_CODE_HongMaTai_CHECK. Only the two listed mismatch results give IDNO_NAME_NOT_EQUAL;
     * any other result gives 1. An exception leaves code 2, which callers treat as a failure.
     */
    private ResultVO idCardAuthHongMaTai(String name, String idcard, int idType, String nation){
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(2);
        try{
            //生成认证事务流水号，后续需要根据该流水号查询认证结果
            String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
            //从数据库读取到的相关内容,返回产品定义信息和接入信息
            AppInfoVO appInfoVO=appInfoService.findByAppCodeJdbc(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_HongMaTai_CHECK));
            iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
            String authType=appInfoVO.getAuthType();
            //获取idpTypes
            Integer[]  idpTypes=ReturnMsgUtil.getIdpTypes(authType,DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK);
            IDPAuthResultVO authResultVO =iDPAuthService.idCardAuthHongMaTai(name,idcard,idType,nation,1,ownBizsn,appInfoVO.getAppId(),idpTypes);

            if (authResultVO == null){
                resultVO.setResultDesc("港澳台通行证认证异常");
            }
            logger.info("auth result:"+authResultVO.getResult());
            //姓名证件号码不通过
            if(authResultVO.getResult() == AuthErrorCode.GuoBan_check_idcard_not_equal || authResultVO.getResult() == AuthErrorCode.location_data_not_match_error ){
                resultVO.setResultCode(IDNO_NAME_NOT_EQUAL);
                resultVO.setResultDesc("认证不一致");
            }
            else{
                resultVO.setResultCode(1);
                resultVO.setResultDesc("比对一致");
            }

        }catch (Exception e){
            logger.error("idCardAuthHongMaTai",e);
        }

        return resultVO;
    }

    /**
     * Performs the external check first and returns its result unchanged when it fails; only on
     * success is the mobile number synced and the user row updated. An update failure is only
     * logged, so the check's success is still returned.
     */
    private ResultVO updateUserInfo(UserInfoVO userInfoVO,SysBodyVO sysVO,int certType,ResultVO resultVO){
        try {
            resultVO=idCardAuthHongMaTai(sysVO.getName(), sysVO.getIdcard(),certType,sysVO.getNationality());
            if(resultVO.getResultCode() !=1){
                return resultVO;
            }
            //更新用户信息
            if (!sysVO.getMobile().equals(userInfoVO.getMobilephone())) {
                userInfoVO.setMobilephone(sysVO.getMobile());
            }
            ResultVO updateVO = userInfoService.updateUserNoAuth(userInfoVO);
            if(updateVO.getResultCode() !=1){
                logger.error(sysVO.getIdcard() + ": update user info error");
            }
        } catch (com.garlator.common.exception.ServiceException e) {
            logger.error("系统错误：",e);
            resultVO.setResultCode(AuthErrorCode.civil_system_error);
            resultVO.setResultDesc("系统异常");
        }
        return resultVO;
    }

    /**
     * 上海B证
     * */
    private ResultVO ForeignersPermitB(String name, String idcard , String idType, String checknum){
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(2);
        try{
            //生成认证事务流水号，后续需要根据该流水号查询认证结果
            String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
            //从数据库读取到的相关内容,返回产品定义信息和接入信息
            AppInfoVO appInfoVO=appInfoService.findByAppCodeJdbc(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.FOREIGNERS_PERMIT_B_CHECK));
            // getIdpTypes also assigns the iDPAuthService field, which the next line depends on.
            Integer[]  idpTypes=getIdpTypes(appInfoVO);
            IDPAuthResultVO authResultVO = iDPAuthService.foreignCheckAuth(name, idcard, idType, checknum, 1, ownBizsn, appInfoVO.getAppId(), idpTypes,43);

            if (authResultVO == null){
                resultVO.setResultDesc("外国人B证二要素认证异常");
            }
            logger.info("auth result:"+authResultVO.getResult());
            //姓名证件号码不通过
            if(authResultVO.getResult() == AuthErrorCode.FOREIGNERS_PERMIT_B_NOTEQUALS || authResultVO.getResult() == AuthErrorCode.FOREIGNERS_PERMIT_B){
                resultVO.setResultCode(IDNO_NAME_NOT_EQUAL);
                resultVO.setResultDesc(authResultVO.getDesc());
            }else{
                resultVO.setResultCode(1);
                resultVO.setResultDesc(authResultVO.getDesc());
                //返回的人员信息放入pk
                JSONObject result = JSONObject.parseObject(authResultVO.getForeignersDate());
                String code = result.getString("code");

                String data = result.getString("data");
                if(code.equals("0")){
                    net.sf.json.JSONArray json=net.sf.json.JSONArray.fromObject(data);
                    if(json.size()>0){
                        resultVO.setPk(json);
                    }
                }
            }
        }catch (Exception e){
            logger.error("idCardAuthHongMaTai",e);
        }
        return resultVO;
    }
    /**
     * 绿卡人员
     * */
    private ResultVO GreenCard(String name, String lkhm , String idType ){
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(2);
        try{
            //生成认证事务流水号，后续需要根据该流水号查询认证结果
            String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
            //从数据库读取到的相关内容,返回产品定义信息和接入信息
            AppInfoVO appInfoVO=appInfoService.findByAppCodeJdbc(ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.GreenCard));

            // Also assigns iDPAuthService as a side effect, which the call on the next line needs.
            Integer[]  idpTypes=getIdpTypes(appInfoVO);
            IDPAuthResultVO authResultVO = iDPAuthService.foreignCheckAuth(name, lkhm, idType, null, 1, ownBizsn, appInfoVO.getAppId(), idpTypes,43);

            if (authResultVO == null){
                resultVO.setResultDesc("绿卡人口查询异常");
            }
            logger.info("auth result:"+authResultVO.getResult());
            //姓名证件号码不通过
            if(authResultVO.getResult() == AuthErrorCode.GREEN_CARD_NOTEQUALS || authResultVO.getResult() == AuthErrorCode.GREEN_CARD_FIND_HTTP){
                resultVO.setResultCode(GREEN_CARD_NOTEQUALS);
                resultVO.setResultDesc(authResultVO.getDesc());
            }else{
                resultVO.setResultCode(1);
                resultVO.setResultDesc(authResultVO.getDesc());
                //返回的人员信息放入pk
                JSONObject result = JSONObject.parseObject(authResultVO.getForeignersDate());
                String code = result.getString("code");

                String data = result.getString("data");
                if(code.equals("0")){
                    net.sf.json.JSONArray json=net.sf.json.JSONArray.fromObject(data);
                    if(json.size()>0){
                        resultVO.setPk(json);
                    }
                }
            }
        }catch (Exception e){
            logger.error("idCardAuthHongMaTai",e);
        }
        return resultVO;
    }

    /**
     * Reads the application's auth type and turns it into an identity-provider list for the
     * foreign-check category; any exception is logged and null is returned, which JX0002SMRZ
     * treats as an empty list.
     */
    private Integer[] getIdpTypes(AppInfoVO appInfoVO){
        Integer[]  idpTypes = null;
        try{
            iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
            String authType=appInfoVO.getAuthType();
            idpTypes=ReturnMsgUtil.getIdpTypes(authType,DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK);
        }catch (Exception e){
            logger.error("idCardAuthHongMaTai",e);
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
     * Makes a dynamic Axis call with an 8000 ms timeout to the endpoint URL read from
     * configuration on every call, passing the flag as xsd:byte and the request as Base64 binary.
     * The reply's string form is Base64-decoded into the returned bytes; call failures propagate
     * to the caller.
     */
    public byte[] invoke(byte flag, byte[] request) throws ServiceException, RemoteException {
        //创建axis客户端调用WebService的对象；
        Service service = new Service();
        //通过Service实例创建call对象；
        Call call = (Call) service.createCall();
        call.setTimeout(8000);
        String url = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.BITZONE_WEBSERVICE_URL);
        call.setTargetEndpointAddress(url);
        call.addParameter("flag",XMLType.XSD_BYTE,ParameterMode.IN);
        call.addParameter("message",XMLType.XSD_BASE64,ParameterMode.IN);
        call.setOperationName(new QName("http://impl.service.idcard.example","service"));

        Object[] o={flag,request};
        return Base64.decode(call.invoke(o).toString());
    }

    /**
     * Fills in a missing civil user id by querying on the ID number and taking the first match,
     * then queues a JSON message describing the guardian, the ward and the stored civilparam;
     * associaInfo is added only when it is non-empty. A lookup failure is only logged, and the
     * message is still sent.
     */
    public void sendMsg(CivilUserInfoVO civilUserInfoVO,Map  associaInfo) {
        try{
            CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
            if(civilUserInfoVO.getCivilUserId()==null){
                qryVO.setIdcard(civilUserInfoVO.getIdcard());
                civilUserInfoService = (ICivilUserInfoService) ServiceBeanUtil.getBean("civilUserInfoService");
                List<CivilUserInfoVO> civilUserInfoList = civilUserInfoService.qryByProperty(qryVO);
                if(civilUserInfoList!=null&&civilUserInfoList.size()>0){
                    CivilUserInfoVO civilUser= civilUserInfoList.get(0);
                    civilUserInfoVO.setCivilUserId(civilUser.getCivilUserId());
                }
            }
        }catch (Exception e){
            logger.error("系统错误：",e);
        }

        JSONObject json= new JSONObject();
        json.put("guardianName",civilUserInfoVO.getName());
        json.put("guardianIdCard",civilUserInfoVO.getIdcard());
        json.put("guardianMobile",civilUserInfoVO.getMobile());
        json.put("wardName",civilUserInfoVO.getAssociateName());
        json.put("wardIdcard",civilUserInfoVO.getAssociateIdcard());
        json.put("wardMobile","");
        json.put("applyStatus",2);
        json.put("relationship",civilUserInfoVO.getAssociateRemark());
        json.put("origin",2);
        json.put("civilUserId",civilUserInfoVO.getCivilUserId());
        json.put("civilParam",civilUserInfoVO.getCivilparam());
        if(associaInfo.size()!=0) {
            json.put("associaInfo", associaInfo);
        }
        producerService = (ProducerService)ServiceBeanUtil.getBean("producerService");
        producerService.sendMessgaeToQueue(json.toJSONString(),"civilassociatequeue");
    }

    /**
     * Rebuilds a message from the stored civilparam, puts the stored photo back as Base64 text,
     * removes the associateRemark, applyDate and nationality nodes, and queues it with the flag
     * and bitZonel.
     */
    public void sendSmy(CivilUserInfoVO civilUserInfoVO) {
        String msg="";
        byte flag=0x00;
        try{
            if(civilUserInfoVO!=null&&!"".equals(civilUserInfoVO)) {
                JSONObject object = JSONObject.parseObject(civilUserInfoVO.getCivilparam());
                msg = object.getString("msg");
                // The flag was stored as a JSON number, so it parses back to an int and narrows to
                // the same byte; a stored -1 returns as byte -1, and every byte value from -128 to
                // 127 round-trips.
                flag = (byte) Integer.parseInt(object.getString("flag"));
            }
            String photo = new String (Base64.encode(civilUserInfoVO.getPhoto()));
            SAXReader saxReader = createSaxReader();
            Document document = saxReader.read(new StringReader(msg));//加载msg
            Element root = document.getRootElement();//获取根节点
            try {
                //获取即将移除的本体节点
                Element removeElement1 = root.element("body");
                Element removeElementphoto =root.element("body").element("photo");
                Element removeElementRemark =root.element("body").element("associateRemark");
                Element removeElementApplyDate =root.element("body").element("applyDate");
                Element removeElementNationality =root.element("body").element("nationality");
                // The nodes are changed only when at least one of the four looked-up nodes exists;
                // otherwise the stored message, whose photo text was blanked, is queued unchanged.
                if(removeElementphoto==null && removeElementApplyDate==null && removeElementNationality==null && removeElementRemark==null){
                    System.out.println("未找到该节点");
                }else{
                    //填回photo节点值
                    removeElement1.remove(removeElementRemark);
                    removeElement1.remove(removeElementApplyDate);
                    removeElement1.remove(removeElementNationality);
                    removeElementphoto.setText(photo);
                    msg = document.asXML();
                }
            } catch (Exception e) {
                logger.error("Citizen cloud synchronization failed ", e);
            }
        }catch(DocumentException e){
            logger.error("sendSmy:",e);
        }
        JSONObject json= new JSONObject();
        json.put("msg",msg);
        json.put("flag",flag);
        json.put("bitZonel",civilUserInfoVO.getBitZonel());
        producerService = (ProducerService)ServiceBeanUtil.getBean("producerService");
        producerService.sendMessgaeToQueue(json.toJSONString(),"civilshiminyunequeue");
    }

    /**
     * 创建禁止DOCTYPE声明的SAXReader
     * */
    private static SAXReader createSaxReader() {
        SAXReader saxReader = new SAXReader();
        try {
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            logger.error("createSaxReader", e);
        }
        return saxReader;
    }

    /**
     * 根据身份证号计算年龄
     * */
    public static synchronized Integer getAge(String IDCard) {
        Integer age = 0;
        Date date=new Date();
        if ( StringUtils.isNotBlank(IDCard)) {
            //当身份证为15位时
            if (IDCard.length() == FIFTEEN_ID_CARD.intValue()) {
                String uyear = "19" + IDCard.substring(6, 8);//年份
                String uyue = IDCard.substring(8, 10);//月份
                String fyear = format.format(date).substring(0, 4);// 系统日期的年份
                String fyue = format.format(date).substring(5, 7);// 系统日期的月份
                if (Integer.parseInt(uyue) <= Integer.parseInt(fyue)) {// 出生月份不大于当前月份
                    age = Integer.parseInt(fyear) - Integer.parseInt(uyear) + 1;
                } else {
                    age = Integer.parseInt(fyear) - Integer.parseInt(uyear);
                }
            }else if (IDCard.length() == EIGHTEEN_ID_CARD.intValue()) {// 当用户为18位身份证的时
                String year = IDCard.substring(6).substring(0, 4);// 身份证年
                String yue = IDCard.substring(10).substring(0, 2);// 身份证月
                String dat = IDCard.substring(12).substring(0, 2);// 身份证日
                String fyear = format.format(date).substring(0, 4);// 系统日期的年份
                String fyue = format.format(date).substring(5, 7);// 系统日期的月份
                String fdat = format.format(date).substring(8, 10);// 系统日期的日期
                if (Integer.parseInt(yue) < Integer.parseInt(fyue)) {// 由于yue小于fyue可以计算年
                    age = Integer.parseInt(fyear) - Integer.parseInt(year);
                } else if (Integer.parseInt(yue) == Integer.parseInt(fyue)) {// yue等于fyue时比较日
                    if (Integer.parseInt(dat) <= Integer.parseInt(fdat)) {// dat不大于fdat时
                        age = Integer.parseInt(fyear) - Integer.parseInt(year);
                    } else {
                        age = Integer.parseInt(fyear) - Integer.parseInt(year) - 1;
                    }
                } else {
                    age = Integer.parseInt(fyear) - Integer.parseInt(year) - 1;// yue大于fyue
                }
            }
        }
        return age;
    }

    /**
     *判断身份证是否过期
     * */
    public static synchronized boolean isCardValidity(String cardValidity){
        //获取当前时间
        Date date = new Date();
        String nowTime=format.format(date);
        String idCardTime=cardValidity;
        boolean before=false;
        if(idCardTime.equals("永久") || idCardTime.equals("")){
            before=true;
        }else{
            try {
                Date date1 = format.parse(nowTime);
                Date date2 = format.parse(idCardTime);
                //当前时间date1在身份证截止时间date2之前即可
                before = date1.before(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return before;
    }

    /**
     * Calls getAge on a fixed 18-digit value and discards the result.
     */
    public static void main(String[] args) throws IllegalArgumentException, ParseException {
        String idcard = "110101200001010015";
        getAge(idcard);
    }
}
