/*
 * Registers a new application from a submitted form. validate() checks the name, checks that the
 * code is non-empty and not already taken, and parses any uploaded certificate into the cert and
 * certDn fields. When it finds errors, it rebuilds the organization list for the input page.
 * execute() copies those fields and the uploaded image into appInfoVO, applies fixed defaults and
 * resolves the full organization record before saving through the app service. On success it
 * writes the extension info under the new key. cert and certDn are filled only in validate(), so
 * execute() must run after it for the certificate to be stored.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.CertChainException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadFileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppExpandInfoService;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AccountInfoVO;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.CertificateInfo;
import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AddAppInfoAction extends BaseAction{
	private Logger logger = Logger.getLogger(AddAppInfoAction.class);
	private IAppInfoService appInfoService;
	private IAppExpandInfoService appExpandInfoService;
	private AppInfoVO appInfoVO;
	private AppExpandInfoVO expandInfoVO;
	private File messageCert;//证书文件
	/**
	 * Filled by validate() from the parsed messageCert, and copied into appInfoVO by execute()
	 * only when messageCert is a file.
	 */
	private String cert;//base64编码
	private String certDn;//证书dn
	private IOrganizationInfoService organizationInfoService;
	private List<OrganizationInfoVO> organizationInfos; //机构列表
	private File imgFile;//图片
	private String imgFileContentType;//图片的类型
	/**
	 * Clearing happens before the upload is read, so when sel is 1 and a new image is also sent,
	 * the new image is the one kept.
	 */
	private int sel;//是否删除图片的标志
	private String userInfoAttr;//个人信息采集项
	private String authTypes;//授权类型
	private String allianceAuthTypes;//联盟方授权类型
	private String authTypeJson;//授权类型json
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AddAppInfoAction");
		//使用校验时解析出的证书信息
		if(messageCert!=null&&messageCert.isFile()){
			appInfoVO.setAppCert(cert);
			appInfoVO.setCertDn(certDn);
		}
		logger.debug("sel == "+sel);
		if(sel==1){
			appInfoVO.setAppImg(null);
			appInfoVO.setAppImgType(null);
		}
		//读取上传的logo
		if(imgFile!=null){
			appInfoVO.setAppImg(ReadFileUtil.getByte(imgFile));
			appInfoVO.setAppImgType(imgFileContentType);
		}

		// These defaults overwrite whatever the form put in status, insert time, IP check and
		// access style, so the form cannot set them.
		appInfoVO.setStatus(DictionaryConstant.STATUS_OK);//系统状态：正常
		appInfoVO.setInsertTime(new Date());
		appInfoVO.setIpCheck(DictionaryConstant.SWITCH_STATUS_CLOSE);//默认不检验客户端ip
		appInfoVO.setAccessStyle(DictionaryConstant.ACCESS_STYLE_OPEN);//默认支持用户登录
		//添加用户信息采集项
		appInfoVO.setUserInfoAttr(ParameterValidate.trim(userInfoAttr));
		appInfoVO.setAuthType(ParameterValidate.trim(authTypes));
		appInfoVO.setAllianceAuth(ParameterValidate.trim(allianceAuthTypes));

		
		// A form with no organization, or one without an id, falls back to the operator's own
		// organization. findById then replaces the partial VO with the full stored record.
		if(appInfoVO.getOrganizationInfoVO()==null || appInfoVO.getOrganizationInfoVO().getOrganizationId()==null){
			appInfoVO.setOrganizationInfoVO(operatorInfoSession.getOrganizationInfoVO());
		}
		OrganizationInfoVO orgvo = organizationInfoService.findById(appInfoVO.getOrganizationInfoVO().getOrganizationId());
		appInfoVO.setOrganizationInfoVO(orgvo);
		
		int operatorId = 0;
		// Administrators pass 0 and every other manager type passes its own operator id.
		if(operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN) {
			operatorId = operatorInfoSession.getOperatorId();
		}
		ResultVO res = appInfoService.add(appInfoVO, operatorId);

		//如果注册成功，保存应用扩展信息
		if(res!= null && res.getResultCode()==Constant.RESULT_SUCCESS) {
			//初始化用户账户
			AccountInfoVO accountInfoVO = new AccountInfoVO();
			// This local shadows the appInfoVO field and only carries the new key from
			// res.getPk(). That key must be an Integer, or the cast throws.
			AppInfoVO appInfoVO = new AppInfoVO();
			appInfoVO.setAppId((Integer)res.getPk());
			accountInfoVO.setAppInfoVO(appInfoVO);
			accountInfoVO.setAvailAmount(0);
			accountInfoVO.setFreezAmount(0);
			accountInfoVO.setAfterAmount(0);
			accountInfoVO.setAfterCredit(0);
			accountInfoVO.setStatus(1); //账户正常
			//保存appExpandInfo
			expandInfoVO.setAppId(appInfoVO.getAppId());
			AppExpandInfoVO newVO = appExpandInfoService.findById(expandInfoVO.getAppId());
			if(newVO==null){
				appExpandInfoService.add(expandInfoVO);
			}else{
				appExpandInfoService.update(expandInfoVO);
			}
		}else{
			this.addFieldError("name_error","应用系统添加失败！");
			return Action.INPUT;
		}


		// SUCCESS is returned only when resultCode is 1, after the extension data is written.
		return Action.SUCCESS;
	}
	/**
	 * Collects every error instead of stopping at the first. The special-character check runs only
	 * on a non-empty name, and the uniqueness query runs only for a non-empty code.
	 */
	public void validate(){
		this.clearFieldErrors();
		if(!ParameterValidate.validateNull(appInfoVO.getAppName())){
			logger.debug("应用系统名称不能为空");
			this.addFieldError("name_error", "应用系统名称不能为空！");
		} else if(ParameterValidate.filterCharacter(appInfoVO.getAppName())){
			logger.debug("应用系统名称不能包含特殊字符");
			this.addFieldError("name_error","应用系统名称不能包含特殊字符！");
		}
		if(!ParameterValidate.validateNull(appInfoVO.getAppCode())){
			logger.debug("应用系统标识不能为空");
			this.addFieldError("code_error", "应用系统标识不能为空！");
		} else{
			try{
				boolean b = appInfoService.isExistByProperty("appCode", appInfoVO.getAppCode(),0);
				if(b){
					logger.debug("该应用系统标识已存在");
					this.addFieldError("code_error","该应用系统标识已存在！");
				}
			}catch(Exception e){
				logger.debug("应用系统标识可用性检测失败", e);
				this.addFieldError("code_error", "应用系统标识可用性检测失败！");
			}
		}
		// CertificateInfo is built from the uploaded bytes with true as its second argument. Each
		// exception it can raise maps to its own cert_error message. CertificateExpiredException
		// must stay before CertificateException because it is a subclass, and reversing them would
		// not compile.
		if(messageCert!=null&&messageCert.isFile()){
			try {
				byte[] certByte = ReadFileUtil.getByte(messageCert);
				CertificateInfo certInfo = null;
					certInfo = new CertificateInfo(certByte,true);
				cert = certInfo.getBase64CertString();
				certDn = certInfo.getSubject();
			} catch (SignatureException e) {
				this.addFieldError("cert_error","证书验证失败，验证颁发者签名失败！");
			} catch (NoSuchProviderException e) {
				this.addFieldError("cert_error","证书验证失败，不支持的算法提供者！");
			} catch (NoSuchAlgorithmException e) {
				this.addFieldError("cert_error","证书验证失败，不支持的算法类型！");
			} catch (InvalidKeyException e) {
				this.addFieldError("cert_error","证书验证失败，无效的密钥！");
			} catch (CertificateExpiredException e) {
				this.addFieldError("cert_error","证书验证失败，证书已经过期！");
			}  catch (CertificateException e) {
				this.addFieldError("cert_error","证书验证失败，证书解析错误！");
			} catch (IOException e) {
				this.addFieldError("cert_error","证书验证失败，I/O异常！");
			} catch (CertChainException e) {
				this.addFieldError("cert_error","证书验证失败，没有对应的证书链信息");
			}
			}
		// The list is rebuilt only when errors exist, and only for administrators, so it stays
		// null for other operators.
		if(!getFieldErrors().isEmpty()){
			//重新填充机构列表
			try{
				// The operator is read from the session directly. A missing entry makes
				// getManagerType() throw a NullPointerException, which the catch turns into a
				// cert_error.
				OperatorInfoVO operatorInfoSession = (OperatorInfoVO)ActionContext.getContext().getSession().get("OPERATOR_SESSION");
				if(operatorInfoSession.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN){
					logger.info("超级管理员准备添加应用系统");
					OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
					// Asks for every active organization in one unpaged result, filtered by the
					// administrator's own organization id.
					qryVO.setIsNeedPage(false);
					qryVO.setStatus(DictionaryConstant.STATUS_OK);
					qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
					Map map = organizationInfoService.qryForPage(qryVO);
					// The list is taken only from a non-empty map. The administrator's own
					// organization is inserted at index 0, ahead of the queried ones.
					if(map!=null&&map.size()>0){
						organizationInfos = (List) map.get("list");
						//添加当前机构
						organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
					}
				}
			}catch(Exception e){
				logger.error("Exception in validate of UpdBusinessInfoAction:", e);
				this.addFieldError("cert_error","机构列表信息查询失败");
			}
		}
	}
	@Override
	public int getPrivilegeCode(){
		return PrivilegeConstant.APP_MGR_ADD;
	}
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}
	
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public File getMessageCert() {
		return messageCert;
	}
	public void setMessageCert(File messageCert) {
		this.messageCert = messageCert;
	}
	public String getCert() {
		return cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}
	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}
	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public File getImgFile() {
		return imgFile;
	}

	public void setImgFile(File imgFile) {
		this.imgFile = imgFile;
	}

	public String getImgFileContentType() {
		return imgFileContentType;
	}

	public void setImgFileContentType(String imgFileContentType) {
		this.imgFileContentType = imgFileContentType;
	}

	public int getSel() {
		return sel;
	}

	public void setSel(int sel) {
		this.sel = sel;
	}
	public String getCertDn() {
		return certDn;
	}
	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}
	public void setUserInfoAttr(String userInfoAttr) {
		this.userInfoAttr = userInfoAttr;
	}
	public String getUserInfoAttr() {
		return userInfoAttr;
	}
	public String getAuthTypes() {
		return authTypes;
	}
	public void setAuthTypes(String authTypes) {
		this.authTypes = authTypes;
	}
	public String getAuthTypeJson() {
		return authTypeJson;
	}
	public void setAuthTypeJson(String authTypeJson) {
		this.authTypeJson = authTypeJson;
	}
	public String getAllianceAuthTypes() {
		return allianceAuthTypes;
	}
	public void setAllianceAuthTypes(String allianceAuthTypes) {
		this.allianceAuthTypes = allianceAuthTypes;
	}
	public IAppExpandInfoService getAppExpandInfoService() {
		return appExpandInfoService;
	}
	public void setAppExpandInfoService(IAppExpandInfoService appExpandInfoService) {
		this.appExpandInfoService = appExpandInfoService;
	}
	public AppExpandInfoVO getExpandInfoVO() {
		return expandInfoVO;
	}
	public void setExpandInfoVO(AppExpandInfoVO expandInfoVO) {
		this.expandInfoVO = expandInfoVO;
	}

}
