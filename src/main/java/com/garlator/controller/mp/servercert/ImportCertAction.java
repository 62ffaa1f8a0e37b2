/*
 * Attaches an uploaded server certificate to a stored key after checking it. execute loads the key
 * record by keyInfoId, reads the uploaded file into bytes and parses and checks it through
 * CertificateInfo, giving each exception type its own message. It then asks the RSA or SM2
 * algorithm set whether the certificate matches the key at the record's key number and length.
 * Only on a match are the certificate and its subject DN written to the key record. Every failure
 * returns ERROR with an action message, and success adds a confirmation.
 */
package com.garlator.controller.mp.servercert;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.exception.CertChainException;
import com.garlator.common.util.ReadFileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.webutil.CertificateInfo;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 导入服务器证书
 */
public class ImportCertAction extends BaseAction{
	private Logger logger = Logger.getLogger(ImportCertAction.class);
	
	private IKeyInfoService keyInfoService;
	
	private int keyInfoId;
	/**
	 * The uploaded certificate file bound from the request.
	 */
	private File cert;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		try{
			logger.debug("keyInfoId == " + keyInfoId);
			KeyInfoVO keyInfoVO = keyInfoService.getKeyInfoById(keyInfoId);
			
			byte[] certByte = ReadFileUtil.getByte(cert); // 文件证书
			
			CertificateInfo certInfo = null;
			try{
				// The constructor both parses and checks the certificate. Each failure type below
				// maps to a distinct message and returns before the key record is touched.
				certInfo = new CertificateInfo(certByte, true);
			} catch (SignatureException e) {
				addActionMessage("证书验证失败，验证颁发者签名失败");
				return ERROR;
			} catch (NoSuchProviderException e) {
				addActionMessage("证书验证失败，不支持的算法提供者");
				return ERROR;
			} catch (NoSuchAlgorithmException e) {
				addActionMessage("证书验证失败，不支持的算法类型");
				return ERROR;
			} catch (InvalidKeyException e) {
				addActionMessage("证书验证失败，无效的密钥");
				return ERROR;
			} catch (CertificateNotYetValidException e) {
				addActionMessage("证书验证失败，证书尚未生效");
				return ERROR;
			} catch (CertificateExpiredException e) {
				addActionMessage("证书验证失败，证书已经过期");
				return ERROR;
			} catch (CertificateException e) {
				addActionMessage("证书验证失败，证书解析错误");
				return ERROR;
			} catch (IOException e) {
				addActionMessage("证书验证失败，I/O异常");
				return ERROR;
			} catch (CertChainException e) {
				// A CertChainException gets its own message about missing certificate-chain
				// information.
				addActionMessage("证书验证失败，没有对应的证书链信息");
				return ERROR;
			}
			String certDn = certInfo.getSubject();
			// This local variable shadows the File field cert. From here on, cert is the Base64
			// string form of the certificate.
			String cert = certInfo.getBase64CertString();
			
			IAsymmAlgorithms asymm_alg = null;
			// Algorithm selection matches GenerateCsrAction: only exact "RSA" or "SM2" is
			// accepted, and anything else returns ERROR.
			if(keyInfoVO.getKeyAlg().equals("RSA")){
				asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
			}else if(keyInfoVO.getKeyAlg().equals("SM2")){
				asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
			}
			
			if(asymm_alg == null){
				addActionMessage("暂不支持的密钥算法：" + keyInfoVO.getKeyAlg());
				return ERROR;
			}
			
			int keyNum = Integer.valueOf(keyInfoVO.getKeyNum());
			int keyLength = Integer.valueOf(keyInfoVO.getKeyLength());
			logger.debug("keyNum == " + keyNum);
			// Checks the certificate against the key pair held under keyNum and keyLength. A false
			// result means the certificate belongs to another key, and the record is left
			// unchanged.
			boolean ret = asymm_alg.verifyInternalCert(cert, keyNum, keyLength);
			if(!ret){
				addActionMessage("验证公私钥匹配性失败，请导入正确的证书");
				return ERROR;
			}
			
			{
				// Only cert and certDn change here. Status and CSR keep whatever
				// AddServerCertAction stored earlier.
				keyInfoVO.setCert(cert);
				keyInfoVO.setCertDn(certDn);
				ResultVO resultVO = keyInfoService.updKeyInfoOnlyData(keyInfoVO);
				// A null result counts as success; only an explicit RESULT_FAILURE reports an
				// import failure.
				if(resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE){
					addActionMessage("导入服务器证书失败");
					return ERROR;
				}
			}
			
			addActionMessage("导入服务器证书成功");
			return SUCCESS;
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage("导入服务器证书失败: " + e.getMessage());
			return ERROR;
		}
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.SERVERCERT_MGR;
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

	public File getCert() {
		return cert;
	}

	public void setCert(File cert) {
		this.cert = cert;
	}
}
