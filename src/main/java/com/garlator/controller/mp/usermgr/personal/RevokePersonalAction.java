/*
 * Revokes one personal user. For a positive id it loads the user and rejects users that are
 * missing or outside the operator's organization. It then asks the user service to set the status
 * to STATUS_REVOKE. The new status is fixed here rather than read from the request, and every
 * outcome adds an action message.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 注销个人状态信息更新
 */
public class RevokePersonalAction extends BaseAction {
    private Logger            logger = Logger
                                             .getLogger(RevokePersonalAction.class);
    private IUserInfoService  userInfoService;

    //查询条件传参
    private int id;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into ModPersonalAction");
        // id defaults to 0, so a request without it fails here and returns ERROR.
        if (id > 0) {
            UserInfoVO uservo = userInfoService.queryById(id);
            // Missing users and users outside the operator's organization get the same message.
            if (uservo == null || !inOperatorOrganization(uservo.getOrganizationInfoVO())) {
                logger.info("查询该用户信息不存在，检查参数是否正确");
                addActionMessage("查询该用户信息不存在，检查参数是否正确");
                return ERROR;
            }

            ResultVO res = userInfoService.modifyStatus(id, DictionaryConstant.STATUS_REVOKE);
            // Success needs a non-null result with code RESULT_SUCCESS; anything else is reported
            // as failure.
            if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
                logger.debug("注销个人用户成功");
                addActionMessage("注销个人用户成功");
                return SUCCESS;
            } else {
                logger.debug("注销个人用户失败");
                addActionMessage("注销个人用户失败");
                return ERROR;
            }

        } else {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }

    }

    /**
     * Reports PERSONAL_USER_REVOKE, a separate privilege from the PERSONAL_USER_MOD code of the
     * status change action.
     */
    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.PERSONAL_USER_REVOKE;
    }

    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    public void setUserInfoService(IUserInfoService userInfoService) {
        this.userInfoService = userInfoService;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
