/*
 * Validates and saves changes to an administrator record, with an optional uploaded certificate.
 * checkCommon builds a JSON object with a boolean "result" and error texts under name_error and
 * cert_error. When the upload is a regular file, checkCommon also parses the certificate into the
 * cert, certDn, certSn and validTime fields and checks that the serial number is unique. check
 * writes that JSON straight to the response for a standalone validation call. execute runs the
 * same checks and turns any errors into action messages. It then loads the stored record, copies
 * only some submitted fields onto it and saves it through updOperator.
 */
package com.garlator.controller.mp.administrator;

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

public class UpdAdministratorAction extends BaseAction {
	private static Logger logger = Logger.getLogger(UpdAdministratorAction.class);
	private IOperatorInfoService operatorInfoService;

	private OperatorInfoVO operator;

	private File Adcert;// 上传的证书
	/**
	 * These four fields have no setters here. Only checkCommon fills them, so execute must run the
	 * check before it reads them.
	 */
	private String cert;// 证书base 64编码
	private Date validTime;// 证书过期时间
	private String certSn;// 证书序列号
	private String certDn;// 证书主题


	@Override
	public String execute(Map sessionMap) throws Exception {
		// Validation must come first: besides checking, it parses the uploaded certificate into
		// the fields copied onto the record below.
		String check = checkCommon();
		JSONObject obj = JSONObject.fromObject(check);
		boolean res = (Boolean) obj.get("result");
		logger.info("校验结果：" + res);
		if (!res) {
			logger.info("数据校验不通过");
			// With "result" removed, every remaining key is an error text, and each becomes an
			// action message.
			obj.remove("result");
			Iterator iter = obj.keys();
			String desc = null;
			while (iter.hasNext()){
				desc = obj.getString((String) iter.next());
				logger.info("错误消息："+desc);
				addActionMessage(desc);
			}
			return "error";
		}
		// The stored record is updated rather than the submitted one, so any field not copied
		// below keeps its saved value.
		OperatorInfoVO updvo = operatorInfoService
				.getOperAndPriById(operator.getOperatorId());
		if (updvo == null) {
			logger.info("查询的超级管理员信息不存在");
			addActionMessage("查询的超级管理员信息不存在");
			return "error";
		}
		// The certificate fields are replaced only when a file was uploaded. Otherwise the stored
		// certificate stays.
		if (Adcert != null && Adcert.isFile()) {
			updvo.setCert(cert);
			updvo.setCertDn(certDn);
			updvo.setCertSn(certSn.toUpperCase());
			updvo.setValidTime(validTime);
		}
		updvo.setEmail(operator.getEmail());
		updvo.setTelephone(operator.getTelephone());
		// 设置所属单位
		if (operator.getOrganizationInfoVO() != null && operator.getOrganizationInfoVO()
				.getOrganizationId() != null) {
			updvo.setOrganizationInfoVO(operator.getOrganizationInfoVO());
		} else {
			// 管理员所属单位是其所属组织
			updvo
					.setOrganizationInfoVO(operatorInfoSession
							.getOrganizationInfoVO());
		}
		operatorInfoService.updOperator(updvo,null, null);
		addActionMessage("管理员信息修改成功");
		return "success";
	}

	/**
	 * Writes the validation JSON directly to the response and returns null, so Struts2 renders no
	 * result view.
	 */
	public String check() throws Exception{
		String res = this.checkCommon();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.println(res);
		//刷新此输出流
		out.flush();
		out.close();
		return null;
	}
	
	private String checkCommon() throws Exception {
		logger.info("校验数据项");
		boolean check = true;
		JSONObject obj = new JSONObject();		
		// A missing name records an error but does not stop the certificate check, so both errors
		// can come back in one response.
		if (operator.getOperatorName() == null || "".equals(operator.getOperatorName())) {
			logger.info("管理员名称为空");
			obj.put("name_error", "请填写管理员名称！");
			check = false;
		}
		if (Adcert != null && Adcert.isFile()) {
			try {
				byte[] certByte = ReadFileUtil.getByte(Adcert);
				CertificateInfo certInfo = new CertificateInfo(certByte, true);
				cert = certInfo.getBase64CertString();
				certDn = certInfo.getSubject();
				// The serial number is uppercased here, so the uniqueness check and the stored
				// value use the same form.
				certSn = certInfo.getSerialNumber().toUpperCase();
				validTime = certInfo.getNotAfter();
				logger.debug("证书SN：" + certSn);
				boolean haveCert = operatorInfoService.onlyOneCert(0, certSn);
				logger.info("证书是唯一的：" + haveCert);
				// A false answer from onlyOneCert means the serial number is already in use.
				if (!haveCert) {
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
			} catch (Exception e) {
				logger.error("Exception:", e);
				e.printStackTrace();
				obj.put("cert_error", "检查证书唯一性失败，请稍后再试！");
				check = false;
			}
		}
		// "result" is always present. For example, an empty name with no upload yields name_error
		// with "result" false, while a clean form yields only "result" true.
		obj.put("result", check);
		String res = obj.toString();
		logger.info("res = " + res);
		return res;
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ADMIN_MGR_UPDATE;
	}

	public OperatorInfoVO getOperator() {
		return operator;
	}

	public void setOperator(OperatorInfoVO operator) {
		this.operator = operator;
	}

	public File getAdcert() {
		return Adcert;
	}

	public void setAdcert(File adcert) {
		Adcert = adcert;
	}
	
	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

}
