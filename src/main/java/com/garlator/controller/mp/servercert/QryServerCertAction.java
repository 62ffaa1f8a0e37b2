/*
 * Reads the server certificate configuration and chooses a view from the state of its key. No
 * configuration, or a key with status KEY_STATUS_NOTUSE, returns "add". A key with a CSR but no
 * certificate returns "import" with the key and CSR details. A key with a certificate returns
 * "detail" with the parsed certificate fields and an expiry flag. Any other state, or any
 * exception, adds an action message and returns ERROR, and in every case the finally block stores
 * the current request URL in the session under "returnURL".
 */
package com.garlator.controller.mp.servercert;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.security.x509.csr.CertificateRequestGenerator;
import com.garlator.service.interfaces.IServerCertService;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.infovo.ServerCertConfigVO;
import com.garlator.webutil.CertificateInfo;
import com.garlator.webutil.WebUtil;

import java.security.cert.CertificateExpiredException;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 服务器证书管理-查询
 */ 

public class QryServerCertAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(QryServerCertAction.class);
	
	private IServerCertService serverCertService;
	
	private ServerCertConfigVO serverCert;
	
	/**
	 * Custom result names beside the inherited SUCCESS and ERROR; the action mapping must define a
	 * result for each.
	 */
	private static String ADD = "add";
	
	private static String IMPORT = "import";
	
	private static String DETAIL = "detail";
	
	private String subject;
	
	private String keyDesc;
	
	private String formatCsr;
	
	private String signAlg;
	
	private int keyInfoId;
	
	private String cert;
	
	private String formatCert;
	
	private String issuer;
	
	private String serialNumber;
	
	private Date notBefore;
	
	private Date notAfter;
	
	private int isExpired; //0为未过期，1为过期
	
	private String tips;

	@Override
	public String execute(Map sessionMap) throws Exception {
		try {
			serverCert = serverCertService.qryServerCertInfo();
			if(serverCert == null){
				return ADD;
			}else{
				// This test runs before the CSR and certificate tests, so a key marked as not in
				// use goes to "add" even if it still holds a certificate.
				if(serverCert.getKeyInfoVO() != null && serverCert.getKeyInfoVO().getStatus() == DictionaryConstant.KEY_STATUS_NOTUSE){
					tips = "对应证书密钥已经更新，请重新进行配置！";
					return ADD;
				}else if(serverCert.getKeyInfoVO() != null && (serverCert.getKeyInfoVO().getCert() == null || "".equals(serverCert.getKeyInfoVO().getCert()))
						&& serverCert.getKeyInfoVO().getCsr() != null && !"".equals(serverCert.getKeyInfoVO().getCsr())){
					//已有证书申请，尚未导入证书
				KeyInfoVO keyInfoVO = serverCert.getKeyInfoVO();
				// Example: algorithm "RSA", key number 3 and length 2048 give "RSA_3 (2048 Bits)".
				keyDesc = keyInfoVO.getKeyAlg() + "_" + keyInfoVO.getKeyNum()
						+ " (" + keyInfoVO.getKeyLength()
						+ " Bits)";
				formatCsr = CertificateRequestGenerator.format(keyInfoVO.getCsr());
				// In this branch the subject comes from the DN stored on the key, not from the
				// decoded CSR.
				subject = keyInfoVO.getCertDn();
				CertificateRequestGenerator requestGenerator = new CertificateRequestGenerator();
                // The CSR is decoded only to read its signature algorithm for display.
                requestGenerator.decode(keyInfoVO.getCsr());
                signAlg = requestGenerator.getSignAlg();
				keyInfoId = keyInfoVO.getKeyInfoId();
				return IMPORT;
				}else if(serverCert.getKeyInfoVO() != null && serverCert.getKeyInfoVO().getCert() != null && !"".equals(serverCert.getKeyInfoVO().getCert())){
					//已导入服务器证书
					KeyInfoVO keyInfoVO = serverCert.getKeyInfoVO();
					keyDesc = keyInfoVO.getKeyAlg() + "_" + keyInfoVO.getKeyNum()
							+ " (" + keyInfoVO.getKeyLength()
							+ " Bits)";
					formatCsr = CertificateRequestGenerator.format(keyInfoVO.getCsr());
					cert = keyInfoVO.getCert();
					// This first parse, with the flag false, fills all displayed fields. The
					// second parse below, with the flag true, can throw
					// CertificateExpiredException, which only sets isExpired to 1. The fields stay
					// filled and DETAIL is still returned. Any other exception from that second
					// parse reaches the outer catch and returns ERROR.
					CertificateInfo certInfo = new CertificateInfo(cert.getBytes(), false);
					
					formatCert = certInfo.getFormatCertString();
					issuer = certInfo.getIssuer();
					subject = certInfo.getSubject();
					signAlg = certInfo.getSignAlg();
					serialNumber = certInfo.getSerialNumber();
					notBefore = certInfo.getNotBefore();
					notAfter = certInfo.getNotAfter();
					keyInfoId = keyInfoVO.getKeyInfoId();
					
					// 再次解析并校验有效期，过期时标记
					try {
						certInfo = new CertificateInfo(cert.getBytes(), true);
					} catch (CertificateExpiredException exp) {
						isExpired = 1;
					}
					
					return DETAIL;
				}else{
					// Reached when the configuration has no key record, or the key has neither a
					// certificate nor a CSR; control falls through to ERROR.
					addActionMessage("查询服务器证书信息失败");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("查询服务器证书信息失败: " + e.getMessage());
		}finally{
			// Because this is in finally, returnURL is also written when the add, import or detail
			// result is returned.
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
		return ERROR;
	}

	public IServerCertService getServerCertService() {
		return serverCertService;
	}

	public void setServerCertService(IServerCertService serverCertService) {
		this.serverCertService = serverCertService;
	}

	public ServerCertConfigVO getServerCert() {
		return serverCert;
	}

	public void setServerCert(ServerCertConfigVO serverCert) {
		this.serverCert = serverCert;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.SERVERCERT_MGR;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getKeyDesc() {
		return keyDesc;
	}

	public void setKeyDesc(String keyDesc) {
		this.keyDesc = keyDesc;
	}

	public String getFormatCsr() {
		return formatCsr;
	}

	public void setFormatCsr(String formatCsr) {
		this.formatCsr = formatCsr;
	}

	public String getSignAlg() {
		return signAlg;
	}

	public void setSignAlg(String signAlg) {
		this.signAlg = signAlg;
	}

	public int getKeyInfoId() {
		return keyInfoId;
	}

	public void setKeyInfoId(int keyInfoId) {
		this.keyInfoId = keyInfoId;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getFormatCert() {
		return formatCert;
	}

	public void setFormatCert(String formatCert) {
		this.formatCert = formatCert;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public int getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(int isExpired) {
		this.isExpired = isExpired;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
	
}
