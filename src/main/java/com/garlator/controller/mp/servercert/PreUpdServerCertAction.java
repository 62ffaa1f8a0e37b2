/*
 * Loads one key record by the bound keyInfoId and splits the certificate subject DN stored on it
 * into separate subject fields (CN, O, OU, ST, L and email), which the getters then expose. The
 * injected key service and the keyInfoId must both be set before execute runs. When the stored DN
 * is null or empty, nothing is parsed and SUCCESS is still returned, and any exception returns
 * ERROR with an action message.
 */
package com.garlator.controller.mp.servercert;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.security.common.util.X509NameUtil;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.infovo.KeyInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 服务器证书管理-预更新
 */ 

public class PreUpdServerCertAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(PreUpdServerCertAction.class);
	
	private IKeyInfoService keyInfoService;
	
	private int keyInfoId;
	
	private String cn;
	
	private String o;
	
	private String ou;
	
	private String st;
	
	private String l;
	
	private String email;

	@Override
	public String execute(Map sessionMap) throws Exception {
		try {
			logger.debug("keyInfoId == " + keyInfoId);
			// If the service returns null here, the getCertDn call below throws
			// NullPointerException, which the catch turns into ERROR.
			KeyInfoVO keyInfoVO = keyInfoService.getKeyInfoById(keyInfoId);
			
			String certDn = keyInfoVO.getCertDn();
			// A null or empty DN skips parsing, so the subject fields keep whatever was bound
			// through their setters, null by default.
			if(certDn != null && !"".equals(certDn)){
				X509NameUtil x509NameUtil = new X509NameUtil(certDn);
				cn = x509NameUtil.getCn();
				o = x509NameUtil.getO();
				ou = x509NameUtil.getOu();
				st = x509NameUtil.getSt();
				l = x509NameUtil.getL();
				
				email = x509NameUtil.getEmail();
			}
			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text is appended so the page shows the cause along with the fixed
			// prefix.
			addActionMessage("获取服务器证书信息失败: " + e.getMessage());
		}
		return ERROR;
	}

	@Override
	public int getPrivilegeCode() {
		// Uses the same privilege code as the query action, so one server-certificate-management
		// right covers both.
		return PrivilegeConstant.SERVERCERT_MGR;
	}
	
	public int getKeyInfoId() {
		return keyInfoId;
	}

	public void setKeyInfoId(int keyInfoId) {
		this.keyInfoId = keyInfoId;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getO() {
		return o;
	}

	public void setO(String o) {
		this.o = o;
	}

	public String getOu() {
		return ou;
	}

	public void setOu(String ou) {
		this.ou = ou;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public IKeyInfoService getKeyInfoService() {
		return keyInfoService;
	}

	public void setKeyInfoService(IKeyInfoService keyInfoService) {
		this.keyInfoService = keyInfoService;
	}
	
}
