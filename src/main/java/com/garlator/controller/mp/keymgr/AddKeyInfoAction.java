/*
 * Struts action that adds one key from the algorithm, length and number bound into keyInfoVO. It
 * calls keyInfoService.addKeyInfo and maps the result onto an action message and a SUCCESS or
 * ERROR result.
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 添加密钥Action
 */
public class AddKeyInfoAction extends BaseAction {

    private Logger logger = Logger.getLogger(AddKeyInfoAction.class);

    private IKeyInfoService keyInfoService;

    /**
     * Created eagerly so request parameters can be bound into its properties through getKeyInfoVO.
     */
    private KeyInfoVO keyInfoVO = new KeyInfoVO();

    @Override
    public String execute(Map sessionMap) throws Exception {

        logger.debug("keyInfoVO.getKeyAlg() == " + keyInfoVO.getKeyAlg());
        logger.debug("keyInfoVO.getKeyLength() == " + keyInfoVO.getKeyLength());
        logger.debug("keyInfoVO.getKeyNum() == " + keyInfoVO.getKeyNum());
        try {

            ResultVO resultVO = keyInfoService.addKeyInfo(keyInfoVO);
            // A null ResultVO counts as success; only an explicit failure code returns ERROR, with
            // the service's description as the message.
            if (resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE) {
                this.addActionMessage(resultVO.getResultDesc());
                return ERROR;
            } else {
                this.addActionMessage("添加密钥成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage("添加密钥失败: " + e.getMessage());
            return ERROR;
        }
        return SUCCESS;
    }

    @Override
    public int getPrivilegeCode() {
        // The same code is returned by the add, delete and query key actions.
        return PrivilegeConstant.KEY_MGR;
    }


    public IKeyInfoService getKeyInfoService() {
        return keyInfoService;
    }

    public void setKeyInfoService(IKeyInfoService keyInfoService) {
        this.keyInfoService = keyInfoService;
    }

    public KeyInfoVO getKeyInfoVO() {
        return keyInfoVO;
    }

    public void setKeyInfoVO(KeyInfoVO keyInfoVO) {
        this.keyInfoVO = keyInfoVO;
    }
}
