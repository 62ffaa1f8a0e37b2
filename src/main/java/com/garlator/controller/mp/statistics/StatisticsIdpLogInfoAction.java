/*
 * Lists IDP log counts returned by iDPLogInfoService.findCount for the request-bound qryvo,
 * filling each row's auth type name from the "AUTH_TYPE" dictionary in application scope.
 * Admin-type operators also get the active organizations under their own organization, with their
 * own first, in organizationInfos. No organization is set on qryvo here, so the query uses
 * whatever the request bound. On success, list is never null.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatisticsIdpLogInfoAction extends BaseAction {

    private Logger logger = Logger
            .getLogger(StatisticsIdpLogInfoAction.class);
    private String st;
    private IDPLogInfoQryVO qryvo = new IDPLogInfoQryVO();
    private IIDPLogInfoService iDPLogInfoService;
    private IOrganizationInfoService organizationInfoService;
    private List<OrganizationInfoVO> organizationInfos;
    private List<IDPLogInfoVO> list;

    @Override
    public String execute(Map sessionMap) throws Exception {
        try {
            // The organization list is loaded only for admin-type operators; for others
            // organizationInfos stays null.
            if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
                OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
                qryVO.setIsNeedPage(false);
                qryVO.setStatus(DictionaryConstant.STATUS_OK);
                qryVO.setOrganizationId(operatorInfoSession
                        .getOrganizationInfoVO().getOrganizationId());
                Map map = organizationInfoService.qryForPage(qryVO);
                if (map != null && map.size() > 0) {
                    organizationInfos = (List<OrganizationInfoVO>) map
                            .get("list");
                    // The operator's own organization is inserted at the front of the list
                    // returned by the service.
                    organizationInfos.add(0, this.operatorInfoSession
                            .getOrganizationInfoVO());
                }
            }
            // qryvo is passed exactly as bound from the request; this action adds no filters of
            // its own.
            list = iDPLogInfoService.findCount(this.qryvo);
            if (list != null) {
                Map<?, ?> appMap = ActionContext.getContext().getApplication();
                List<DictInfoVO> authTypeList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
                for (int i = 0; i < list.size(); i++) {
                    // Rows with a null auth type keep no auth type name; the others are translated
                    // by key through the cached dictionary list.
                    if (list.get(i).getAuthType() != null) {
                        list.get(i).setAuthTypeName(WebUtil.locateValueOfkey(authTypeList, list.get(i).getAuthType()));
                    }
                }
            } else {
                // A null result from the service is replaced with an empty list, so getList
                // returns an empty list rather than null.
                this.list = new ArrayList<IDPLogInfoVO>();
            }

        } catch (Exception e) {
            // Any failure, including in the organization lookup, becomes an action message and the
            // "error" result.
            e.printStackTrace();
            addActionMessage("查询认证源失败: " + e.getMessage());
            return "error";
        }
        return "success";
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.STATISTIC_INFO_IDP;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public IDPLogInfoQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(IDPLogInfoQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public IIDPLogInfoService getiDPLogInfoService() {
        return iDPLogInfoService;
    }

    public void setiDPLogInfoService(IIDPLogInfoService iDPLogInfoService) {
        this.iDPLogInfoService = iDPLogInfoService;
    }

    public List<IDPLogInfoVO> getList() {
        return list;
    }

    public void setList(List<IDPLogInfoVO> list) {
        this.list = list;
    }

    public List<OrganizationInfoVO> getOrganizationInfos() {
        return organizationInfos;
    }

    public void setOrganizationInfos(
            List<OrganizationInfoVO> organizationInfos) {
        this.organizationInfos = organizationInfos;
    }

    public void setOrganizationInfoService(
            IOrganizationInfoService organizationInfoService) {
        this.organizationInfoService = organizationInfoService;
    }

}
