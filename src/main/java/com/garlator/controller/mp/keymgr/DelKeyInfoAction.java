/*
 * Struts action that destroys the key identified by id. It first loads the key, then asks
 * keyInfoService to delete it. On success it writes the ResultVO as JSON straight to the response
 * and returns null so no result view is rendered. Lookup or delete failures return ERROR with an
 * action message.
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.KeyInfoVO;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 销毁密钥Action
 */
public class DelKeyInfoAction extends BaseAction {

    private Logger logger = Logger.getLogger(DelKeyInfoAction.class);

    private IKeyInfoService keyInfoService;

    /**
     * Bound from the request; it stays 0 if no id parameter is supplied.
     */
    private int id;

    @Override
    public String execute(Map sessionMap) throws Exception {
        try {

            KeyInfoVO keyInfoVO = keyInfoService.getKeyInfoById(id);
            if (keyInfoVO == null) {
                this.addActionMessage("获取密钥信息失败");
                return ERROR;
            } else {
                ResultVO resultVO = keyInfoService.delKeyInfo(keyInfoVO);
                // As in the add action, only an explicit failure code is treated as failure; a
                // null ResultVO takes the success path.
                if (resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE) {
                    this.addActionMessage("销毁密钥失败");
                    return ERROR;
                } else {
                    this.addActionMessage("销毁密钥成功");

                    // The JSON body is the response the caller receives, so the action message set
                    // just above does not appear in it.
                    String json = JSONObject.fromObject(resultVO).toString();
                    HttpServletResponse response = ServletActionContext.getResponse();
                    response.setContentType("text/html");
                    response.setCharacterEncoding("utf-8");
                    PrintWriter out = response.getWriter();
                    out.println(json);
                    out.flush();
                    out.close();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage("销毁密钥失败: " + e.getMessage());
            return ERROR;
        }

    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.KEY_MGR;
    }

    public IKeyInfoService getKeyInfoService() {
        return keyInfoService;
    }

    public void setKeyInfoService(IKeyInfoService keyInfoService) {
        this.keyInfoService = keyInfoService;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
