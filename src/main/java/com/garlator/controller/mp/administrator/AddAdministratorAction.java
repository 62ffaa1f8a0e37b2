/*
 * Creates an administrator-type operator inside the organization of the operator who is logged in.
 * checkCommon() checks the name and the uploaded certificate file, parses the certificate into the
 * cert, certDn, certSn and validTime fields, and returns a JSON string holding a boolean "result"
 * plus one message per failed field. check() writes that JSON straight to the response for
 * validation before submit. execute(Map) runs checkCommon() again and, if it passes, fills the
 * operator, loads the privileges for the administrator role and saves through the service. The
 * certificate fields are set only by checkCommon(), so execute(Map) must run it before using them.
 */
package com.garlator.controller.mp.administrator;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * <p>Title: AddAdministratorAction.java</p> 
 * 添加管理人员
 *                
 */
public class AddAdministratorAction extends BaseAction {

	private static Logger logger = Logger
			.getLogger(AddAdministratorAction.class);

	private IOperatorInfoService operatorInfoService;

	// 管理人员信息
	private OperatorInfoVO operator = new OperatorInfoVO();

	/**
	 * The uploaded certificate file, bound from the request; checkCommon() reads it.
	 */
	private File adCert;

	/**
	 * This field and the three below are filled from the parsed certificate in checkCommon(),
	 * never from request parameters.
	 */
	private String cert;

	private Date validTime;

	private String certSn;

	private String certDn;

	@Override
	public String execute(Map sessionMap) throws Exception {

		// Validation runs again on submit because check() keeps no state between requests; this
		// call also fills the certificate fields used below.
		String check = checkCommon();
		JSONObject obj = JSONObject.fromObject(check);
		boolean res = (Boolean) obj.get("result");
		logger.info("校验结果：" + res);
		if (!res) {
			logger.info("数据校验不通过");
			// "result" is removed so the loop sees only the error keys (name_error, cert_error),
			// each shown as an action message.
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
		// Stored upper-cased so that LoginAction's upper-cased lookup finds this operator.
		operator.setCertSn(certSn.toUpperCase());
		operator.setValidTime(validTime);
		operator.setInsertTime(new Date());
		operator.setStatus(DictionaryConstant.STATUS_OK);
		// The new administrator always belongs to the session operator's organization.
		operator.setOrganizationInfoVO(operatorInfoSession
				.getOrganizationInfoVO());
		operator.setManagerType(DictionaryConstant.MANAGER_TYPE_ADMIN);

		// Each entry is a map with a PRIVILEGE_ID key; its value is turned into a string for the
		// array below.
		List list = operatorInfoService.qryRolePrivileges(operator
				.getManagerType());
		List<String> groups = new ArrayList<String>();

		// One slot per list entry; for three maps with ids 1, 2 and 3 this gives {"1", "2", "3"},
		// and a null map leaves its slot null.
		String[] privileges = new String[list.size()];
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = (Map<String, Object>) list.get(i);
				if (map != null) {
					String privilege_id = map.get("PRIVILEGE_ID").toString();
					privileges[i] = privilege_id;
				}
			}
		}

		// 新增管理人员
		operatorInfoService.addOperator(operator, privileges, null);
		return "success";
	}

	/**
	 * 检查数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public String check() throws Exception {

		// Writes the JSON itself and returns null, so Struts renders no result page.
		String res = checkCommon();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = response.getWriter();
		out.println(res);
		out.flush();
		out.close();
		return null;

	}

	/**
	 * 检查数据项
	 * 
	 * @return
	 * @throws Exception
	 */
	private String checkCommon() throws Exception {

		logger.info("校验数据项");

		// Every check runs even after one fails, so a single response can report a name error and
		// a certificate error together.
		boolean check = true;

		JSONObject obj = new JSONObject();

		// 检查超级管理员名称
		if (operator.getOperatorName() == null
				|| "".equals(operator.getOperatorName())) {
			logger.info("超级管理员名称为空");
			obj.put("name_error", "请填写超级管理员名称！");
			check = false;
		}

		// 检查证书
		if (adCert != null && adCert.isFile()) {

			try {

				// 1.读取数据
				byte[] certByte = ReadFileUtil.getByte(adCert);
				CertificateInfo certInfo = new CertificateInfo(certByte, true);
				cert = certInfo.getBase64CertString();
				certDn = certInfo.getSubject();
				certSn = certInfo.getSerialNumber().toUpperCase();
				validTime = certInfo.getNotAfter();
				logger.debug("证书SN：" + certSn);

				// 2.1检查证书sn唯一性
				boolean haveCert = operatorInfoService.onlyOneCert(0, certSn);

				logger.info("证书是唯一的：" + haveCert);

				// A false result from onlyOneCert() means the serial is already held by an
				// operator, so the certificate is rejected.
				if (!haveCert) {
					logger.info("该证书已使用，请选择其他证书！");
					obj.put("cert_error", "该证书已使用，请选择其他证书！");
					check = false;
				}

			} catch (SignatureException e) {

				// Each exception type below maps to its own cert_error text, so the user learns
				// why the certificate was rejected.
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
				// CertificateExpiredException is a subclass of CertificateException, so its
				// handler must stay above that one; reversing them would not compile.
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
				// Any other failure, including a service error during the uniqueness check, gets a
				// generic retry message.
				logger.error("Exception:", e);
				e.printStackTrace();
				obj.put("cert_error", "检查证书唯一性失败，请稍后再试！");
				check = false;
			}

		} else {
			logger.info("请选择超级管理员证书");
			obj.put("cert_error", "请选择超级管理员证书！");
			check = false;
		}

		// Added last; with an empty name and no file the result is {"name_error":…,
		// "cert_error":…, "result":false}.
		obj.put("result", check);

		String res = obj.toString();

		logger.info("res = " + res);

		return res;
	}

	@Override
	public int getPrivilegeCode() {
		// The same code as PreAddAdministratorAction, so one privilege gates both showing the form
		// and submitting it.
		return PrivilegeConstant.ADMIN_MGR_ADD;
	}

	public OperatorInfoVO getOperator() {
		return operator;
	}

	public void setOperator(OperatorInfoVO operator) {
		this.operator = operator;
	}

	public File getAdCert() {
		return adCert;
	}

	public void setAdCert(File adCert) {
		this.adCert = adCert;
	}

	public void setOperatorInfoService(
			IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

}
