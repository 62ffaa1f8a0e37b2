/*
 * Completes a web face authentication. It takes the person and application that an earlier step
 * left in the HTTP session, signs the business serial number together with the person's name and
 * ID, and sends the submitted photo to the identity-provider face service. A passed check may be
 * billed, and faceResponse is filled for the result page. Whenever the main try block is entered,
 * insertAuthLog records the attempt and may issue an SSO token into the token field, and the
 * session's person and appInfo entries are then removed so they serve one attempt only. Rejections
 * before that block return without logging or clearing the session.
 */
package com.garlator.controller.sp.web.face;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.controller.sp.web.SSOAuth;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Face;
import com.garlator.vo.sp.FaceRequest;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class FaceAuthRedirectAction extends ActionSupport{
	private Logger logger= Logger.getLogger(FaceAuthRedirectAction.class);
	
	private IAuthLogService authLogService; 
	private IUserInfoService userInfoService;
	/**
	 * Filled through its setter; execute uses it without a null check, reads its BizSN, and stores
	 * the session person and the photo into it.
	 */
	private FaceRequest faceRequest;
	private Face face;
	private String ReturnURL;
	/**
	 * Created fresh on each execute call. Every return path, errors included, leaves a result code
	 * and message in it.
	 */
	private AuthResponse faceResponse;
	
	/**
	 * Set only by insertAuthLog after an authentication that passed and was logged; otherwise it
	 * keeps whatever its setter last supplied.
	 */
	private String token;
	public String execute() throws Exception {
		logger.debug("enter into FaceAuthAction");
		faceResponse=new AuthResponse();
		//签名算法和签名值
		String signatureAlgorithm = "SHA1withRSA";
		faceResponse.setSignatureAlgorithm(signatureAlgorithm);
		// Copied first so every response, including the error responses below, carries the
		// caller's serial number.
		faceResponse.setBizSN(faceRequest.getBizSN());
		//获取session中存储的person
		Map sessionMap=ActionContext.getContext().getSession();
		Person person=	(Person)sessionMap.get("person");
		AppInfoVO appInfo=(AppInfoVO)sessionMap.get("appInfo");
		// If either session object is missing, the response is still signed, but over an empty
		// name and ID, e.g. BizSN A1 gives 'BizSN=A1&PersonName=&PersonID='.
		if(person==null||appInfo==null){
			//请求非法或会话已超时
			addActionMessage("错误码：-90；请求非法或操作超时");
			faceResponse.setPersonName("");
			faceResponse.setPersonID("");
			String inData = "BizSN=" + faceRequest.getBizSN() + "&PersonName="
					+ faceResponse.getPersonName() + "&PersonID="
					+ faceResponse.getPersonID();
			String signatureValue = SecurityUtil.getInstance()
					.signWithServerCert(signatureAlgorithm, inData);
			faceResponse.setSignatureValue(signatureValue);
			faceResponse.setResult(-90);
			faceResponse.setReturn("请求非法或操作超时");
			return ERROR;
		}
		faceRequest.setPerson(person);
		faceResponse.setPersonName(person.getPersonName());
		faceResponse.setPersonID(person.getPersonID());
		//签名
		String inData = "BizSN=" + faceRequest.getBizSN()+ "&PersonName=" + faceRequest.getPerson().getPersonName()
				+ "&PersonID=" + faceRequest.getPerson().getPersonID();
		String signatureValue = SecurityUtil.getInstance()
				.signWithServerCert(signatureAlgorithm, inData);
		faceResponse.setSignatureValue(signatureValue);
		HttpServletRequest req=ServletActionContext.getRequest();
		String clientIp=HttpUtil.getRemortIP(req).trim();
		logger.info("clientIp == "+clientIp);
			//照片为空
			if(face==null||face.getFacePhoto()==null||"".equals(face.getFacePhoto())){
				addActionMessage("错误码：-24；未获取有效照片数据");
				faceResponse.setResult(AuthErrorCode.photo_null);
				faceResponse.setReturn("未获取有效照片数据");
				return ERROR;
			}
		faceRequest.setFace(face);
		
		faceRequest.setClientType("web");//硬编码，表明调用统一认证服务的接口来源为web
		// Declared before the try so the finally block can log the same serial number on every
		// path through it.
		String ownBizsn=TransactionCodeGenerator.createTransactionCode("");
		String isPhoto="1";//返回照片结果：0：不返回照片，1：返回照片
		try {
			Integer[] idpTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(),
					DictionaryConstant.AUTH_TYPE_FACE);
			IIDPAuthService iDPAuthService = (IIDPAuthService)ServiceBeanUtil.getBean("iDPAuthService");
			IDPAuthResultVO authResultVO = iDPAuthService.faceAuth(faceRequest.getPerson().getPersonName(),faceRequest.getPerson().getPersonID(),
					faceRequest.getFace().getFacePhoto(),faceRequest.getClientType(),2,ownBizsn, appInfo.getAppId(),idpTypes,isPhoto,1);
			// A null result is reported as a system error; the finally block still logs it as a
			// failure and clears the session.
			if (authResultVO==null){
				//系统异常，终止业务，设置字段
				addActionMessage("错误码：-98；系统异常");
				faceResponse.setResult(AuthErrorCode.system_error);
				faceResponse.setReturn("系统异常");
				return ERROR;
			}

			//计费配置是否需要收费(是->结果码为0时收费)
			if(authResultVO.getResult()==0){
			  try {
					String productCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.PRODUCT_CODE_FACE);
					if(null!=appInfo.getBillCheck() && appInfo.getBillCheck().intValue()==1 && ParameterValidate.validateNull(productCode)){
						IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
						ResultVO resultVO = billService.billAuth(productCode,appInfo.getAppCode(),"");
						//增加返回值判定
						if(resultVO.getResultCode()!=0){
							logger.error("计费执行失败："+resultVO.getResultCode()+","+resultVO.getResultDesc());
						}
					}
				} catch (Exception e) {
					logger.error("计费执行失败：",e);
				}
			}

			// Copied only after a normal service result; the error paths leave source, user ID and
			// similarity as they were when the response was constructed.
			faceResponse.setRespSource(authResultVO.getDataSource());
			faceResponse.setUserId(authResultVO.getUserId());
			faceResponse.setResult(authResultVO.getResult());
			faceResponse.setReturn(authResultVO.getDesc());
			faceResponse.setSimilarity(authResultVO.getSimilarity());
		} catch (Exception e) {
			logger.error("",e);
			addActionMessage("错误码：-98；系统异常");
			faceResponse.setResult(AuthErrorCode.system_error);
			faceResponse.setReturn("系统异常");
			return ERROR;
		}finally{
			insertAuthLog(faceRequest,appInfo,faceResponse,clientIp,ownBizsn);	
			sessionMap.remove("person");
			sessionMap.remove("appInfo");
		}
		return SUCCESS;
	}
	@Override
	public void validate() {
		clearFieldErrors();
		//不手动添加FieldError，由错误码返回结果
	}
	/**
	 * 记录认证日志
	 * @param faceRequest
	 * @param appInfo
	 * @param faceResponse
	 * @param clientIp
	 * @param ownBizsn
	 */
	private void insertAuthLog(FaceRequest faceRequest,AppInfoVO appInfo,AuthResponse faceResponse,String clientIp,String ownBizsn){		
		// Relies on faceRequest already holding the person and the face, which execute sets before
		// its only call here.
		if(appInfo!=null&&faceResponse!=null){
			AuthLogVO log=new AuthLogVO();
			log.setAppInfoVO(appInfo);
			log.setAppBizsn(faceRequest.getBizSN());
			//认证类型为1
			log.setAuthType(DictionaryConstant.AUTH_TYPE_FACE);
			//认证时间
			log.setAuthTime(new Date());
			//认证结果
			if(faceResponse.getResult()==AuthErrorCode.success){
				//认证通过
				log.setResult(DictionaryConstant.RESULT_SUCCESS);
			}else{
				//认证未通过
				log.setResult(DictionaryConstant.RESULT_FAILURE);
			}
			//自身业务流水号
			log.setOwnBizsn(ownBizsn);
			//请求方ip
			log.setRequestIp(clientIp);
			//认证结果来源
			log.setResultSource(faceResponse.getRespSource());
			//认证参数
			log.setAuthData(faceRequest.getFace().getFacePhoto());
			//结果码
			log.setResultCode(faceResponse.getResult()+"");
			//出错信息
			log.setResultDesc(faceResponse.getReturn());
			log.setSimilarity(faceResponse.getSimilarity());
			log.setClientName(faceRequest.getClientName());
			log.setClientType(faceRequest.getClientType());
			log.setUserName(faceRequest.getPerson().getPersonName());
			log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
			log.setPaperNo(faceRequest.getPerson().getPersonID());
			log.setMobilephone(faceRequest.getPerson().getMobilephone());
			//机构id
			log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());

			try {
				//根据userId或证件号生成token
				UserInfoVO userInfo=null;
				// A positive userId from the provider is used as is. Otherwise the user is looked
				// up by ID-card type, number and name, and the lookup result is attached to the
				// log unchanged.
				if(faceResponse.getUserId()<=0){
					userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
					userInfo=userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(),log.getUserName());
				}else{
					userInfo = new UserInfoVO();
					userInfo.setUserId(faceResponse.getUserId());
				}
				log.setUserInfoVO(userInfo);
				// authLogService comes from its setter, whereas userInfoService is fetched from
				// the bean registry at each lookup.
				ResultVO logRes=authLogService.add(log);
				//日志记录成功后签发token
				if(logRes!=null && logRes.getResultCode()==Constant.RESULT_SUCCESS && faceResponse.getResult()==AuthErrorCode.success){
					int logId=((Integer)logRes.getPk()).intValue();
					SSOAuth sso=new SSOAuth();
					token=sso.issueToken(log.getUserName(), log.getPaperNo(), DictionaryConstant.AUTH_TYPE_FACE, logId, log.getRequestIp());
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("记录认证日志失败");
			}

		}
	}
	public void setFaceRequest(FaceRequest faceRequest) {
		this.faceRequest = faceRequest;
	}
	public FaceRequest getFaceRequest() {
		return faceRequest;
	}
	
	
	public Face getFace() {
		return face;
	}
	public void setFace(Face face) {
		this.face = face;
	}
	public String getReturnURL() {
		return ReturnURL;
	}
	public void setReturnURL(String returnURL) {
		ReturnURL = returnURL;
	}
	public AuthResponse getFaceResponse() {
		return faceResponse;
	}
	public void setFaceResponse(AuthResponse faceResponse) {
		this.faceResponse = faceResponse;
	}
	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
	
	
	
}
