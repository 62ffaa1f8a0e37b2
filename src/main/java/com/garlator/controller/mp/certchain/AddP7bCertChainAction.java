/*
 * Imports an uploaded p7b certificate chain file as a trusted chain. execute reads the file bytes,
 * turns them into Base64 text and asks the chain utility for the certificate list. From that list
 * it derives a path description and the end certificate's subject DN, then hands the filled value
 * object to the chain service. A parse failure, a service rejection or any exception ends as
 * "error" with a message for the page. The service signals rejection through a ResultVO whose code
 * equals RESULT_FAILURE.
 */
package com.garlator.controller.mp.certchain;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.util.ReadFileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.security.common.util.SecurityHelper;
import com.garlator.service.interfaces.ICertChainService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.webutil.CertChainUtil;
import com.garlator.webutil.CertificateInfo;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 类AddP7bCertChainAction.java的实现描述：添加信任证书链Action
 */
public class AddP7bCertChainAction extends BaseAction {
    
    private Logger logger = Logger.getLogger(AddP7bCertChainAction.class);
    
    private ICertChainService certChainService;

    private File p7b;
    
    private String chainName;
    
    @Override
    public String execute(Map sessionMap) throws Exception {
        try {
            TrustCertChainVO trustCertChainVO = new TrustCertChainVO();
            
            // The whole file is loaded into memory, so p7b must already be bound from the upload
            // before execute runs.
            byte[] certByte = ReadFileUtil.getByte(p7b);
            // checkPEM returns the DER of PEM or Base64 input and null for binary input. Either
            // DER is Base64-encoded, so p7bString below is bare Base64 without PEM armour.
            byte[] cc = SecurityHelper.checkPEM(certByte);
            // Base64编码DER（PEM时为去掉首尾标记后的内容）
            certByte = Base64.encode(cc == null ? certByte : cc);
            // Decoded with the platform default charset, which does no harm to Base64's ASCII
            // output.
            String p7bString = new String(certByte);
            
            List<String> certs = CertChainUtil.getCertficates(p7bString);
            // A null or empty list means the content did not parse as a chain, so nothing is
            // stored.
            if(certs == null || certs.size() == 0){
                addActionMessage("解析证书链错误，请上传p7b格式文件");
                return "error";
            }
            String chainDesc = CertChainUtil.getChainPathDesc(certs);
            // The end certificate string is stored as it is and also parsed for its subject, which
            // becomes endCertDn.
            String endCert = CertChainUtil.getLastCertficate(certs);
            CertificateInfo certInfo = new CertificateInfo(endCert.getBytes(), false);
            String endCertDn = certInfo.getSubject();
            
            trustCertChainVO.setChainName(chainName);
            trustCertChainVO.setEndCert(endCert);
            trustCertChainVO.setEndCertDn(endCertDn);
            trustCertChainVO.setP7b(p7bString);
            trustCertChainVO.setInsertTime(new Date());
            trustCertChainVO.setChainDesc(chainDesc);
            ResultVO resultVO = certChainService.addCertChain(trustCertChainVO);
            // A null result counts as success; only an explicit failure code shows the service's
            // own description.
            if(resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE){
                addActionMessage(resultVO.getResultDesc());
                return "error";
            }
            addActionMessage("添加证书链成功");
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage("添加证书链失败: " + e.getMessage());
            return "error";
        }
    }

	@Override
	public int getPrivilegeCode(){
		return PrivilegeConstant.CERTCHAIN_MGR;
	}
	
    /**
     * @return Returns the certChainService.
     */
    public ICertChainService getCertChainService() {
        return certChainService;
    }
    
    /**
     * @param certChainService The certChainService to set.
     */
    public void setCertChainService(ICertChainService certChainService) {
        this.certChainService = certChainService;
    }

	public File getP7b() {
		return p7b;
	}

	public void setP7b(File p7b) {
		this.p7b = p7b;
	}

	public String getChainName() {
		return chainName;
	}

	public void setChainName(String chainName) {
		this.chainName = chainName;
	}
}
