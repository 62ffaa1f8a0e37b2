/*
 * Changes one personal user's status. It checks that id and s are set and that s passes the range
 * check with bounds 1 and 2. It then loads the user and rejects users that are missing, outside
 * the operator's organization or already revoked. Finally it asks the user service to store s as
 * the new status. Every rejection adds an action message and returns ERROR; only a successful
 * service result returns SUCCESS.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 个人用户状态信息变更
 */
public class ModPersonalAction extends BaseAction {
    private Logger            logger          = Logger
                                                      .getLogger(ModPersonalAction.class);
    private IUserInfoService  userInfoService;

    //查询条件传参
    private int id;
    /**
     * New status value, passed unchanged to modifyStatus once it passes
     * ParameterValidate.validateNumInVal with bounds 1 and 2.
     */
    private int s;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into ModPersonalAction");
        // Both int fields default to 0, so a request missing either value fails this guard and
        // ends in ERROR.
        if (id > 0 && s > 0) {

            //不允许状态随意输入，状态值只能是已启用和已停用
            if (!ParameterValidate.validateNumInVal(s, 1, 2)) {
                logger.error("修改后的状态值不在系统设置范围内，只能是已启用和已停用");
                addActionMessage("警告：不允许非正常操作");
                return ERROR;
            }

            UserInfoVO uservo = userInfoService.queryById(id);
            // A user outside the operator's organization gets the same message as a missing one,
            // so the reply does not tell the two apart.
            if (uservo == null || !inOperatorOrganization(uservo.getOrganizationInfoVO())) {
                logger.info("查询该用户信息不存在，检查参数是否正确");
                addActionMessage("查询该用户信息不存在，检查参数是否正确");
                return ERROR;
            }

            //已注销的用户，不能再变更状态
            if (uservo.getStatus() != null && uservo.getStatus() == DictionaryConstant.STATUS_REVOKE) {
                // Reached only for a non-null status, so a user without a status skips this
                // rejection and goes on to the update.
                logger.error("该用户已注销，不能再变更状态");
                addActionMessage("该用户已注销，不能再变更状态");
                return ERROR;
            }

            ResultVO res = userInfoService.modifyStatus(id, s);
            // A null result counts as failure, as does any code other than RESULT_SUCCESS.
            if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
                logger.debug("个人用户状态变更成功");
                addActionMessage("个人用户状态变更成功");
                return SUCCESS;
            } else {
                logger.debug("个人用户状态变更失败");
                addActionMessage("个人用户状态变更失败");
                return ERROR;
            }

        } else {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }

    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.PERSONAL_USER_MOD;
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

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

}
