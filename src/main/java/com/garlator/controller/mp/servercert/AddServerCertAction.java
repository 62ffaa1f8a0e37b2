/*
 * Ties a stored key to the server-certificate configuration using the CSR and subject strings
 * supplied to the action. execute loads the key record by keyInfoId, writes the CSR and subject
 * into it, clears its certificate, marks it in use and saves it. It then loads the configuration
 * returned by qryServerCertInfo, or creates one, points it at that key and saves it. formatCsr is
 * built for display only after both saves. An explicit RESULT_FAILURE from either save stops the
 * flow with ERROR, and any exception becomes an action message.
 */
package com.garlator.controller.mp.servercert;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.security.x509.csr.CertificateRequestGenerator;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.service.interfaces.IServerCertService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 设置和更新服务器证书
 */
public class AddServerCertAction extends BaseAction{
	private Logger logger = Logger.getLogger(AddServerCertAction.class);
	
	private IServerCertService serverCertService; // 服务器证书操作类
	private IKeyInfoService keyInfoService;
	
	private int keyInfoId;
	private String csr;
	private String subject;
	
	/**
	 * keyDesc and formatCsr are output values read through their getters after execute.
	 */
	private String keyDesc; // 密钥标识
	private String formatCsr;
	
	private String signAlg;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		try{
			logger.debug("keyInfoId == " + keyInfoId);
			KeyInfoVO keyInfoVO = keyInfoService.getKeyInfoById(keyInfoId);
			{
				// Built as algorithm_number (length Bits). For example, algorithm RSA, number 1
				// and length 2048 give "RSA_1 (2048 Bits)".
				keyDesc = keyInfoVO.getKeyAlg() + "_" + keyInfoVO.getKeyNum() + 
				" (" + keyInfoVO.getKeyLength() + " Bits)";
			}
			
			{
				keyInfoVO.setCsr(csr);
				keyInfoVO.setCertDn(subject);
				// Clearing cert drops any certificate previously stored with this key. The record
				// then holds only the new request until ImportCertAction writes a certificate.
				keyInfoVO.setCert(null);
				keyInfoVO.setStatus(DictionaryConstant.KEY_STATUS_INUSE);
				ResultVO resultVO = keyInfoService.updKeyInfoOnlyData(keyInfoVO);
				// A null result counts as success; only an explicit RESULT_FAILURE aborts.
				// Returning here leaves the configuration below untouched.
				if(resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE){
					addActionMessage("更新密钥信息失败");
					return ERROR;
				}
			}
			
			{
				ServerCertConfigVO serverCertConfigVO = serverCertService.qryServerCertInfo();
				// With no existing configuration, a new one is created. insertTime is set to now
				// in both cases, so updating an existing configuration also resets its insert
				// time.
				if(serverCertConfigVO == null){
					serverCertConfigVO = new ServerCertConfigVO();
				}
				serverCertConfigVO.setKeyInfoVO(keyInfoVO);
				serverCertConfigVO.setInsertTime(new Date());
				serverCertConfigVO.setUpdateTime(new Date());
				ResultVO resultVO = serverCertService.addOrUpdateServerCertInfo(serverCertConfigVO);
				if(resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE){
					addActionMessage("保存证书请求文件失败");
					return ERROR;
				}
			}
			
			// Reached only after both saves succeeded, so formatCsr is set only on the SUCCESS
			// path.
			formatCsr = CertificateRequestGenerator.format(csr);
			return SUCCESS;
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage("添加服务器证书信息失败: " + e.getMessage());
			return ERROR;
		}
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.SERVERCERT_MGR;
	}

	public IServerCertService getServerCertService() {
		return serverCertService;
	}

	public void setServerCertService(IServerCertService serverCertService) {
		this.serverCertService = serverCertService;
	}

	public int getKeyInfoId() {
		return keyInfoId;
	}

	public void setKeyInfoId(int keyInfoId) {
		this.keyInfoId = keyInfoId;
	}

	public IKeyInfoService getKeyInfoService() {
		return keyInfoService;
	}

	public void setKeyInfoService(IKeyInfoService keyInfoService) {
		this.keyInfoService = keyInfoService;
	}

	public String getCsr() {
		return csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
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
}
