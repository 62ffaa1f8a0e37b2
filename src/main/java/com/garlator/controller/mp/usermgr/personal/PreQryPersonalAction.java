/*
 * Prepares the empty personal-user query page by padding the user list with blank UserInfoVO rows
 * up to the page size in qryvo, so the grid shows full-height before any search runs.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 个人用户查询页面预处理，填充空白行
 */
public class PreQryPersonalAction extends BaseAction {
    private Logger                 logger   = Logger
                                                    .getLogger(PreQryPersonalAction.class);

    //查询条件传参
    private UserQryVO              qryvo    = new UserQryVO();

    //用户列表
    private List<UserInfoVO> userInfoVO;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into PreQryPersonalAction");

        // The list is null unless a caller set it, so it is created here before padding.
        if (userInfoVO == null) {
            userInfoVO = new ArrayList<UserInfoVO>();
        }

        // With a page size of 10 and an empty list, leftrow is 10 and ten blank rows are appended;
        // a list at or above the page size gives 0 or less and nothing is added.
        int leftrow = qryvo.getPageSize() - userInfoVO.size();
        UserInfoVO tempvo = null;
        for (int i = 0; i < leftrow; i++) {
            tempvo = new UserInfoVO();
            userInfoVO.add(userInfoVO.size(), tempvo);
        }

        return SUCCESS;
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.PERSONAL_USER_MGR;
    }

    public UserQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(UserQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public List<UserInfoVO> getUserInfoVO() {
        return userInfoVO;
    }

    public void setUserInfoVO(List<UserInfoVO> userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

}
