/*
 * Deletes one trusted certificate chain chosen by id. execute first loads the stored chain through
 * the service, then passes that loaded object, not just the id, to the service's delete call. A
 * missing chain, a RESULT_FAILURE result or any exception each yield "error" with a page message.
 * A null result from the delete is treated as success.
 */
package com.garlator.controller.mp.certchain;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.ICertChainService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.TrustCertChainVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 类DelCertChainAction.java的实现描述：删除信任证书链Action
 */
public class DelCertChainAction extends BaseAction {
    
    private Logger logger = Logger.getLogger(DelCertChainAction.class);
    
    private ICertChainService certChainService;
    
    /**
     * Bound from the request; as an int it stays 0 when no value is sent.
     */
    private int id;

    @Override
    public String execute(Map sessionMap) throws Exception {
        try {
            TrustCertChainVO trustCertChainVO = certChainService.getCertChainById(id);
            if(trustCertChainVO == null){
                addActionMessage("获取证书链信息失败");
                return "error";
            }
            
            ResultVO resultVO = certChainService.delCertChain(trustCertChainVO);
            if(resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE){//错误码
                // Only a fixed message is shown here; resultVO's description is not passed to the
                // page.
                addActionMessage("删除证书链失败");
                return "error"; 
            }
            addActionMessage("删除证书链成功");
            return "success";
        } catch (Exception e) {
            // The exception text is appended so the page shows the cause.
            e.printStackTrace();
            addActionMessage("删除证书链失败: " + e.getMessage());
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

    /**
     * @return Returns the id.
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(int id) {
        this.id = id;
    }
}
