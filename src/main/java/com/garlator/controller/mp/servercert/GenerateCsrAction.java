/*
 * Builds a certificate signing request for a stored key without persisting anything. execute
 * assembles an X.509 name from the form fields and loads the key record by keyInfoId. It chooses
 * the RSA or SM2 algorithm set from the key's algorithm name and fetches the public key stored
 * under the key's number and length. The algorithm then signs the generator's to-be-signed bytes
 * with the key under that number, and the signature goes back into the generator. subject, csr,
 * formatCsr and keyDesc are left in fields for the view to read.
 */
package com.garlator.controller.mp.servercert;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.security.common.util.X509NameUtil;
import com.garlator.security.x509.csr.CertificateRequestGenerator;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.infovo.KeyInfoVO;

import java.security.PublicKey;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 生成服务器证书请求文件
 */
public class GenerateCsrAction extends BaseAction{
	private Logger logger = Logger.getLogger(GenerateCsrAction.class);
	
	private IKeyInfoService keyInfoService;
	
	private int keyInfoId;
	private String signAlg; // 签名算法
	
	/**
	 * Name components passed to X509NameUtil. c defaults to "CN" unless the request sets it.
	 */
	private String cn;
	private String o;
	private String ou;
	private String st;
	private String l;
	private String email;
	private String c = "CN";

	private String csr;
	private String formatCsr;
	private String subject;
	
	private String keyDesc;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		try{
			// The constructor takes cn, c, st, l, o, ou, email in that order, which differs from
			// the field declaration order. Keep this order when editing.
			X509NameUtil x509Name = new X509NameUtil(cn, c, st, l, o, ou, email);
			// The string form is kept for display. The same name object is passed to the request
			// generator below.
			subject = x509Name.getX509Name().toString();
			
			logger.debug("subject == " + subject);
			logger.debug("keyInfoId == " + keyInfoId);
			KeyInfoVO keyInfoVO = keyInfoService.getKeyInfoById(keyInfoId);
			
			{
				// keyDesc uses the same layout as in AddServerCertAction, for example "SM2_3 (256
				// Bits)".
				keyDesc = keyInfoVO.getKeyAlg() + "_" + keyInfoVO.getKeyNum() + 
				" (" + keyInfoVO.getKeyLength() + " Bits)";
				logger.debug("keyDesc == " + keyDesc);
			}
			
			IAsymmAlgorithms asymm_alg = null;
			// Only the exact, case-sensitive names "RSA" and "SM2" select an algorithm set. Any
			// other value leaves asymm_alg null and leads to ERROR.
			if(keyInfoVO.getKeyAlg().equals("RSA")){
				asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
			}else if(keyInfoVO.getKeyAlg().equals("SM2")){
				asymm_alg = Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
			}
			
			if(asymm_alg == null){
				addActionMessage("暂不支持的密钥算法：" + keyInfoVO.getKeyAlg());
				return ERROR;
			}
			
			// Key number and length are stored as strings and parsed here. A non-numeric value
			// throws NumberFormatException, which the outer catch turns into ERROR.
			int keyNum = Integer.valueOf(keyInfoVO.getKeyNum());
			int keyLength = Integer.valueOf(keyInfoVO.getKeyLength());
			logger.debug("keyNum == " + keyNum);
			PublicKey publicKey = asymm_alg.getPublicKey(keyNum, keyLength);
			// A null public key means nothing usable was found for this number and length, so no
			// request is built.
			if(publicKey == null){
				logger.error("IAsymmAlgorithms.generateInternalKeyPairs() error: keyAlg == " + keyInfoVO.getKeyAlg()
						+ ", keyNo == " + keyInfoVO.getKeyNum() + " , keyLength == " + keyInfoVO.getKeyLength());
				addActionMessage("获取公钥信息失败");
				return ERROR;
			}		

			/*generate the csr, key-pair should be legal*/
			CertificateRequestGenerator generator = new CertificateRequestGenerator(x509Name.getX509Name(), publicKey);
			// The order matters: getIndata supplies the exact bytes to sign, internalSign signs
			// them, generate attaches the signature, and getCsr is valid only after generate. The
			// same generator, holding the same name and public key, must be used throughout.
			byte[] indata = generator.getIndata();
			logger.debug("signAlg == " + signAlg);
			// The same signAlg value goes to internalSign and to generate, so the algorithm
			// recorded in the request matches the signature produced.
			byte[] signData = asymm_alg.internalSign(signAlg, keyNum, keyLength, indata);
			generator.generate(signData, signAlg);
			csr = generator.getCsr();
			// formatCsr is derived from csr purely for display; csr is the value handed on.
			formatCsr = CertificateRequestGenerator.format(csr);
			logger.debug("csr == " + csr);
			return SUCCESS;
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage("生成证书请求文件失败: " + e.getMessage());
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

	public String getSignAlg() {
		return signAlg;
	}

	public void setSignAlg(String signAlg) {
		this.signAlg = signAlg;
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
}
