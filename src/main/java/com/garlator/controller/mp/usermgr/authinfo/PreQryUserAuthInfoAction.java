/*
 * Prepares the blank user list shown before any search. Execute creates the userInfoVO list when
 * none was bound, then appends empty UserInfoVO rows until the list reaches the page size held in
 * qryvo. It reports the same privilege code as UserAuthInfoAction.
 */
package com.garlator.controller.mp.usermgr.authinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.UserQryVO;
import com.opensymphony.xwork2.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 准入认证管理
 */
public class PreQryUserAuthInfoAction extends BaseAction{

	private Logger logger = Logger.getLogger(PreQryUserAuthInfoAction.class);

	private UserQryVO qryvo = new UserQryVO();

	private List<UserInfoVO> userInfoVO;

	@Override
	public int  getPrivilegeCode() {
		return PrivilegeConstant.PERSON_USER_AUTH_INFO_MGR;
	}

	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryPersonalAction");
		if(userInfoVO==null)
			userInfoVO = new ArrayList<UserInfoVO>();

		// This is the number of rows still missing from one page. With a page size of 10 and 3
		// bound rows, 7 blanks are appended at the end. A list already at or above the page size
		// gets none, because leftrow is then zero or negative.
		int leftrow = qryvo.getPageSize()- userInfoVO.size();
		UserInfoVO tempvo = null;
		for(int i=0; i< leftrow;i++)
		{
			tempvo = new UserInfoVO();
			userInfoVO.add(userInfoVO.size(), tempvo);
		}
		return Action.SUCCESS;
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
