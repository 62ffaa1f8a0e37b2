/*
 * Updates an existing operator's name, contact details, organization, privileges and, optionally,
 * certificate. checkCommon validates the submitted form and returns its verdict as a JSON string.
 * When a certificate file is uploaded, it also parses the file into the cert, certDn, certSn and
 * validTime fields. check sends that JSON straight to the client for an asynchronous form check.
 * execute parses it again and stops with error messages on failure; otherwise it loads the stored
 * operator, copies the accepted values onto it and saves it with the selected privileges and
 * applications. execute must call checkCommon before it reads the certificate fields, because only
 * checkCommon fills them.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.exception.CertChainException;
import com.garlator.common.util.ReadFileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.webutil.CertificateInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 管理员信息修改
 * 
 */
public class UpdOperatorAction extends BaseAction {
	private Logger logger = Logger.getLogger(UpdOperatorAction.class);
	private IOperatorInfoService operatorInfoService;
	private OperatorInfoVO operator;
	/**
	 * Uploaded certificate file; both checkCommon and execute treat it as present only when it is
	 * non-null and a regular file.
	 */
	private File opcert;
	private String[] sel; //权限设置
	private String[] apps;//所属机构应用
	/**
	 * Base64 form of the uploaded certificate, filled by checkCommon; this field, certDn, certSn
	 * and validTime only hold meaningful values after a certificate has been parsed successfully.
	 */
	private String cert;
	private Date validTime;
	private String certSn;  //证书序列号
	private String certDn;  //证书Dn

	@Override
	public String execute(Map sessionMap) throws Exception {
		// Validation runs first and also fills the certificate fields read further down.
		String check = checkCommon();
		JSONObject obj = JSONObject.fromObject(check);
		boolean res = ((Boolean) obj.get("result")).booleanValue();
		logger.info("校验结果：" + res);
		if (!res) {
			logger.info("数据校验不通过");
			// Removing the verdict leaves only error entries, so each remaining value becomes one
			// action message; e.g. a blank name and no privileges give two messages.
			obj.remove("result");
			Iterator iter = obj.keys();
			String desc = null;
			while(iter.hasNext()) {
				desc = obj.getString((String) iter.next());
				logger.info("错误消息：" + desc);
				addActionMessage(desc);
			}
			return "error";
		}
		// Changes are applied to the stored record rather than to the submitted object, so any
		// field not copied below keeps its stored value.
		OperatorInfoVO updvo = operatorInfoService.getOperAndPriById(operator.getOperatorId());
		if (updvo == null) {
			logger.info("查询的管理员信息不存在");
			this.addActionMessage("查询的管理员信息不存在");
			return "error";
		}
		//如果上传了证书
		if (opcert != null && opcert.isFile()) {
			// Certificate values replace the stored ones only when a new file came with this
			// request; otherwise the existing certificate stays.
			updvo.setCert(cert);
			updvo.setCertDn(certDn);
			updvo.setCertSn(certSn.toUpperCase());
			updvo.setValidTime(validTime);
		}
		
		updvo.setEmail(operator.getEmail());
		updvo.setTelephone(operator.getTelephone());
		updvo.setOperatorName(operator.getOperatorName());
		logger.info("修改管理员信息：" + updvo.getOperatorId());
		// An organization counts as chosen only when it carries an id; otherwise the operator gets
		// the organization of the operator held in the session.
		if (operator.getOrganizationInfoVO() != null && operator.getOrganizationInfoVO().getOrganizationId() != null) {
			updvo.setOrganizationInfoVO(operator.getOrganizationInfoVO());
		} else {
			updvo.setOrganizationInfoVO(operatorInfoSession.getOrganizationInfoVO());
		}
		//执行修改
		operatorInfoService.updOperator(updvo, sel, apps);
		addActionMessage("管理员信息修改成功");
		return "success";
	}
	
	/**
	 * Returns null so no result page is rendered; the JSON verdict, written as text/html in UTF-8,
	 * is the whole reply.
	 */
	public String check() throws Exception {
		String res = checkCommon();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.println(res);
		out.flush();
		out.close();
		return null;
	}
	
	private String checkCommon() throws Exception {
		logger.info("校验数据项");
		// Every check runs even after an earlier one fails, so all errors are collected into one
		// reply, each under its own key.
		boolean check = true;
		
		JSONObject obj = new JSONObject();
		//校验管理员名称
		if (operator.getOperatorName() == null || "".equals(operator.getOperatorName())) {
			logger.info("管理员名称为空");
			obj.put("name_error", "请填写管理员名称！");
			check = false;
		}
		// A certificate is optional; when one is given, it is parsed, its details are kept for
		// execute, and its serial number is checked for uniqueness.
		if (opcert != null && opcert.isFile()) {
			try {
				byte[] certByte = ReadFileUtil.getByte(opcert);
				CertificateInfo certInfo = new CertificateInfo(certByte, true);
				cert = certInfo.getBase64CertString();
				certDn = certInfo.getSubject();
				// The serial number is upper-cased before the uniqueness lookup, so the lookup and
				// the stored value always use one letter case.
				certSn = certInfo.getSerialNumber().toUpperCase();
				validTime = certInfo.getNotAfter();
				logger.debug("证书SN：" + certSn);
				// The 0 argument is passed as given; a false result is reported as the certificate
				// already being in use.
				boolean b = operatorInfoService.onlyOneCert(0, certSn);
				logger.info("证书是唯一的：" + b);
				if (!b) {
					logger.info("该证书已使用，请选择其他证书！");
					obj.put("cert_error", "该证书已使用，请选择其他证书！");
					check = false;
				}
			} catch (SignatureException e) {
				obj.put("cert_error", "证书验证失败，验证颁发者签名失败！");
				check = false;
			} catch (NoSuchProviderException e) {
				obj.put("cert_error", "证书验证失败，不支持的算法提供者！");
				check = false;
			} catch (NoSuchAlgorithmException e) {
				obj.put("cert_error", "证书验证失败，不支持的算法类型！");
				check = false;
			} catch (InvalidKeyException e) {
				obj.put("cert_error", "证书验证失败，无效的密钥！");
				check = false;
			} catch (CertificateExpiredException e) {
				// CertificateExpiredException has to be caught before CertificateException, its
				// superclass; otherwise this catch would be unreachable and the class would not
				// compile.
				obj.put("cert_error", "证书验证失败，证书已经过期！");
				check = false;
			} catch (CertificateException e) {
				obj.put("cert_error", "证书验证失败，证书解析错误！");
				check = false;
			} catch (IOException e) {
				obj.put("cert_error", "证书验证失败，I/O异常！");
				check = false;
			} catch (CertChainException e) {
				obj.put("cert_error", "证书验证失败，没有对应的证书链信息！");
				check = false;
			}
			catch (Exception e) {
				// Any other failure, including one thrown by the uniqueness lookup, ends here with
				// a generic message and a logged stack trace.
				logger.error("Exception:", e);
				e.printStackTrace();
				obj.put("cert_error", "检查证书唯一性失败，请稍后再试！");
				check = false;
			}			
		}
		//权限设置
		if (sel == null || sel.length <= 0) {
			logger.info("请选择管理权限！");
			obj.put("authSet_error", "请选择管理权限！");
			check = false;
		}
		// The verdict is stored last as a Boolean; execute reads it and then removes it before
		// listing the errors.
		obj.put("result", check);
		String res = obj.toString();
		logger.info("res = " + res);
		return res;
	}	
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.OPERATOR_MGR_UPDATE;
	}
	
	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public OperatorInfoVO getOperator() {
		return operator;
	}

	public void setOperator(OperatorInfoVO operator) {
		this.operator = operator;
	}

	public File getOpcert() {
		return opcert;
	}

	public void setOpcert(File opcert) {
		this.opcert = opcert;
	}

	public String[] getSel() {
		return sel;
	}

	public void setSel(String[] sel) {
		this.sel = sel;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public Date getValidTime() {
		return validTime;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getCertDn() {
		return certDn;
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}

	public String[] getApps() {
		return apps;
	}

	public void setApps(String[] apps) {
		this.apps = apps;
	}


}
