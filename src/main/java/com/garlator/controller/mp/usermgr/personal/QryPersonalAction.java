/*
 * Runs a paged query of personal users and prepares the list page. Admin managers also get the
 * active organizations for their organization id, with their own organization first; other
 * managers have the user query limited to their own organization's id. The user service returns
 * the page of rows and, on a refresh, the total count. Status and paper-type codes are turned into
 * names from application-scope dictionaries, a text page bar is built, and the list is padded with
 * blank rows to the page size. Whatever the outcome, the current request URL is kept in the
 * session.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.vo.qryvo.UserQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 分页查询个人用户信息
 *
 */
public class QryPersonalAction extends BaseAction {
    private Logger                       logger                = Logger
                                                                       .getLogger(QryPersonalAction.class);

    //用户服务管理接口
    private IUserInfoService             userInfoService;
    
    private IOrganizationInfoService     organizationInfoService;
    
    //机构列表
    private List<OrganizationInfoVO>     organizationInfos;
    
    //用户列表
    private List<UserInfoVO>             userInfos;

    //查询条件传参
    private UserQryVO                    qryvo                 = new UserQryVO();

    //页面刷新标志
    private String                       flag;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("进入 QryPersonalAction");
        // Admins choose among organizations, so they get a list; for everyone else the user query
        // is pinned to the operator's organization id, passed as a string.
        if(operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
        	OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
    		// The whole list is wanted, so paging is off, and only STATUS_OK organizations are
    		// requested.
    		qryVO.setIsNeedPage(false);
    		qryVO.setStatus(DictionaryConstant.STATUS_OK);
    		qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
    		Map map = organizationInfoService.qryForPage(qryVO);
    		if(map != null && map.size() > 0){
        		this.organizationInfos = (List<OrganizationInfoVO>) map.get("list");
        		 // The operator's own organization goes in at index 0 so it heads the list.
        		 this.organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
        	}
        }else{
        	qryvo.setOrgId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId()+"");
        }
        //刷新标志，为1则重新查询总数
        if (flag != null && flag.equals("1")) {
            qryvo.setIsFirst(true);
        }
        //需要分页
        qryvo.setIsNeedPage(true);
        try {
            Map map = userInfoService.qryList(qryvo);
            // Unless isFirst was set, this is the total carried in qryvo from the request, and it
            // is what the page bar uses.
            int totalNum = qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            if (map != null && map.size() > 0) {
                userInfos = (List<UserInfoVO>) map.get("list");

                if (qryvo.getIsFirst()) {
                    // On a recount the service's totalNum entry replaces it; the cast expects an
                    // Integer there.
                    totalNum = ((Integer) map.get("totalNum")).intValue();
                    qryvo.setTotalNum(totalNum);
                }

                if (userInfos != null && userInfos.size() > 0) {
                    // Dictionaries come from application scope under STATUS and CARD_TYPE, and
                    // each row's code is looked up with WebUtil.locateValueOfkey to fill its
                    // display name.
                    Map appMap = ActionContext.getContext().getApplication();
                    List<DictInfoVO> statusList = (List<DictInfoVO>) appMap
                            .get("STATUS");
                    List<DictInfoVO> cardTypeList = (List<DictInfoVO>) appMap
                            .get("CARD_TYPE");

                    // 状态、证件类型名称映射
                    for (UserInfoVO user : userInfos) {
                        user.setStatusName(WebUtil.locateValueOfkey(
                                statusList, user.getStatus()));
                        // Status is looked up for every row, paper type only when one is set.
                        if(user.getPaperType() != null){
                        	user.setPaperTypeName(WebUtil.locateValueOfkey(cardTypeList,
                                    user.getPaperType()));
                        }
                    }
                }

                // The page bar is built only when the service returned a non-empty map.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo
                        .getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }

            if (userInfos == null) {
                userInfos = new ArrayList<UserInfoVO>();
            }

            // With a page size of 10 and 3 rows found, leftrow is 7 and seven blank rows are
            // appended so the table keeps a fixed height.
            int leftrow = qryvo.getPageSize() - userInfos.size();
            UserInfoVO tempvo = null;
            for (int i = 0; i < leftrow; i++) {
                tempvo = new UserInfoVO();
                userInfos.add(userInfos.size(), tempvo);
            }

            return SUCCESS;
        } catch (Exception e) {
            // Logged and rethrown, so the caller still sees the failure.
            logger.error("分页查询出现异常：", e);
            throw e;
        } finally {
            // Runs on success and failure alike: the current request URL is stored as returnURL
            // and any parentReturnUrl is dropped.
            String returnUrl = WebUtil.getUrl(null, ServletActionContext
                    .getRequest());
            sessionMap.put("returnURL", returnUrl);
            sessionMap.remove("parentReturnUrl");
        }
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.PERSONAL_USER_MGR;
    }

    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    public void setUserInfoService(IUserInfoService userInfoService) {
        this.userInfoService = userInfoService;
    }

    public List<UserInfoVO> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfoVO> userInfos) {
        this.userInfos = userInfos;
    }

    public UserQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(UserQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

}
