/*
 * Validates and saves a new administrator from a submitted form that carries a name, an uploaded
 * certificate file, privilege codes and business systems. checkCommon collects every validation
 * error into one JSON object. As a side effect, it parses the certificate into the cert, certDn,
 * certSn and validTime fields. execute runs that check and turns each failure into an action
 * message. Otherwise it fills the operator from the parsed fields and the session, then passes it
 * with sel and apps to the operator service. check runs the same validation and only writes the
 * JSON to the response.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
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

public class AddOperatorAction extends BaseAction {

	private Logger logger = Logger.getLogger(AddOperatorAction.class);

	private IOperatorInfoService operatorInfoService;

	/**
	 * Created up front so form parameters such as operator.operatorName can be bound onto it;
	 * execute later adds the certificate data, status, node and manager type.
	 */
	private OperatorInfoVO operator = new OperatorInfoVO();
	// 操作员证书
	private File opcert;
	// 管理权限
	private String[] sel;
	// 选择业务系统
	private String[] apps;
	// 管理员证书信息 (解析后)
	private String cert;
	// 证书有效期截止时间
	private Date validTime;
	// 证书序列号
	private String certSn;
	// 证书DN
	private String certDn;

	/**
	 * 新增管理员，节点级
	 */
	@Override
	public String execute(@SuppressWarnings("rawtypes") Map map) throws Exception {
		// Validation must run first: besides returning the JSON verdict, it is the only place
		// where the certificate fields read below get filled in.
		String check = this.checkCommon();
		JSONObject obj = JSONObject.fromObject(check);
		boolean res = (Boolean) obj.get("result");
		logger.info("校验结果：" + res);
		if (!res) {// 校验不通过
			logger.info("数据校验不通过");
			// Removing the boolean leaves only error keys (name_error, cert_error, authSet_error),
			// so each remaining value becomes one action message.
			obj.remove("result");
			Iterator iter = obj.keys();
			String desc = null;
			while (iter.hasNext()) {
				desc = obj.getString((String) iter.next());
				logger.info("错误消息：" + desc);
				addActionMessage(desc);
			}
			return "error";
		}
		operator.setCert(cert);
		operator.setCertDn(certDn);
		operator.setCertSn(certSn.toUpperCase());
		operator.setValidTime(validTime);
		operator.setInsertTime(new Date());
		operator.setStatus(DictionaryConstant.STATUS_OK);
		// 未指定节点时使用当前登录用户所在节点
		if (operator.getOrganizationInfoVO() == null || operator.getOrganizationInfoVO().getOrganizationId() == null) {
			operator.setOrganizationInfoVO(operatorInfoSession.getOrganizationInfoVO());
		}
		// 根据当前登录用户所在的 节点 的级别 to 向下一级添加管理员
		if (operatorInfoSession.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_ADMIN) {// 超级
			// Only the session's manager type decides the new level, not the chosen node: an ADMIN
			// session creates OP2, and any other type creates OP3.
			operator.setManagerType(DictionaryConstant.MANAGER_TYPE_OP2);
		} else {
			operator.setManagerType(DictionaryConstant.MANAGER_TYPE_OP3);
		}
		operatorInfoService.addOperator(operator, sel, apps);
		return "success";
	}

	/**
	 * Runs the same checks as execute without saving; the JSON becomes the response body, and null
	 * is returned so Struts renders no result view.
	 */
	public String check() throws Exception {
		String res = this.checkCommon();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		out.println(res);
		out.flush();
		out.close();
		return null;
	}

	private String checkCommon() throws Exception {
		logger.info("校验数据项");
		boolean check = true;// 为true的时候说明时可以操作的，为false的时候是有异常信息的
		// Each failing check adds its own key, so one call reports every problem. For example, a
		// blank name, no file and no privileges give name_error, cert_error and authSet_error with
		// result false.
		JSONObject obj = new JSONObject();
		if (operator.getOperatorName() == null || "".equals(operator.getOperatorName())) {
			logger.info("管理员名称为空");
			obj.put("name_error", "请填写管理员名称！");
			check = false;
		}
		// A missing upload, or a path that is not a regular file, falls to the else branch below.
		if (opcert != null && opcert.isFile()) {
			try {
				byte[] certByte = ReadFileUtil.getByte(opcert);
				// The parsed values are stored even when the uniqueness test below fails; execute
				// reads them only after the whole check has passed.
				CertificateInfo certInfo = new CertificateInfo(certByte, false);
				cert = certInfo.getBase64CertString();
				certDn = certInfo.getSubject();
				certSn = certInfo.getSerialNumber().toUpperCase();
				validTime = certInfo.getNotAfter();
				logger.debug("证书SN：" + certSn);
				// A false return means the serial number is already held by another administrator.
				boolean haveCert = operatorInfoService.onlyOneCert(0, certSn);
				logger.info("证书是唯一的：" + haveCert);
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
				// This catch must stay ahead of the CertificateException one, because Java rejects
				// a subclass catch placed after its superclass.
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
				// Any other failure, including one from the uniqueness lookup, is logged and
				// reported as retryable. Every branch writes the same cert_error key, so only one
				// certificate message survives.
				logger.error("Exception:", e);
				e.printStackTrace();
				obj.put("cert_error", "检查证书唯一性失败，请稍后再试！");
				check = false;
			}
		} else {
			logger.info("请选择管理员证书");
			obj.put("cert_error", "请选择管理员证书！");
			check = false;
		}

		// An empty array counts as no selection; apps is not checked, so no business system need
		// be chosen.
		if (sel == null || sel.length <= 0) {
			logger.info("请选择管理权限！");
			obj.put("authSet_error", "请选择管理权限！");
			check = false;
		}
		obj.put("result", check);
		String res = obj.toString();
		logger.info("res = " + res);
		return res;
	}

	/**
	 * Shares OPERATOR_MGR_ADD with PreAddOperatorAction.
	 */
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.OPERATOR_MGR_ADD;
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

	public String[] getApps() {
		return apps;
	}

	public void setApps(String[] apps) {
		this.apps = apps;
	}

}
