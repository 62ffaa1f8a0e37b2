/*
 * Builds the per-row authentication statistics table for the auth-count page. Admin-type operators
 * get the active organizations under their own organization, with their own first; other operators
 * have the query pinned to their own organization. The query is then narrowed to the apps the
 * operator can see, or to one requested app. Each row from the auth log service gets organization,
 * auth type, result and app names, and the list is padded with blank rows to a full page. The
 * request URL is stored in the session as "returnURL" on both success and error.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class StatisticsAuthLogAction extends BaseAction {

    private Logger logger = Logger.getLogger(StatisticsAuthLogAction.class);
    private IOrganizationInfoService organizationInfoService;
    private AuthLogQryVO qryvo = new AuthLogQryVO();
    /**
     * Rows read through getStatlist. After a successful run it is never null and holds at least
     * pageSize entries, because short results are padded with empty AuthLogVO objects.
     */
    private List<AuthLogVO> statlist;
    private List<OrganizationInfoVO> organizationInfos;
    private IAuthLogService authLogService;
    /**
     * Set to 1 only when the statistics query returned real rows. It is set before padding, so
     * blank filler rows never set it; otherwise it keeps whatever value it already had.
     */
    private int export;
    private IAppInfoService appInfoService;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into StatisticsAuthLogAction");
        try {
            // Only admin-type operators get an organization list; for everyone else
            // organizationInfos stays null, which later selects the single-organization naming
            // branch.
            if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
                OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
                qryVO.setIsNeedPage(false);
                qryVO.setStatus(DictionaryConstant.STATUS_OK);
                qryVO.setOrganizationId(operatorInfoSession
                        .getOrganizationInfoVO().getOrganizationId());
                // Paging is turned off, so the "list" entry holds every active organization
                // matching the operator's organization id.
                Map map = organizationInfoService.qryForPage(qryVO);
                if (map != null && map.size() > 0) {
                    organizationInfos = (List<OrganizationInfoVO>) map
                            .get("list");
                    // The operator's own organization is put at index 0, so rows belonging to it
                    // are named by the lookup loop too.
                    organizationInfos.add(0, this.operatorInfoSession
                            .getOrganizationInfoVO());
                }
            } else {
                // For non-admins, request-supplied export type and organization are overridden, so
                // the query can only cover the operator's own organization.
                qryvo.setExportType(null);
                qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            }

            Map<?, ?> appMap = ActionContext.getContext().getApplication();
            List<DictInfoVO> authList = (List<DictInfoVO>) appMap
                    .get("AUTH_TYPE");
            List<DictInfoVO> resultList = (List<DictInfoVO>) appMap
                    .get(DictionaryConstant.RESULT);

            // 未指定应用时统计当前操作员可见的全部应用
            List<Integer> appIds = new ArrayList<Integer>();
            List<Integer> visibleAppIds = new ArrayList<Integer>();
            int oId = operatorInfoSession.getOperatorId();
            int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
            List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
            if (apps != null && apps.size() > 0) {
                for (AppInfoVO appInfoVO : apps) {
                    visibleAppIds.add(appInfoVO.getAppId());
                }
            }
            // A requested app id is used only if it is non-zero and among the visible apps;
            // otherwise every visible app is queried. Example: visible apps [3, 5] and a request
            // for 7 gives appIds [3, 5]. If nothing is visible, appIds is empty.
            if (qryvo.getAppId() != null && qryvo.getAppId() != 0
                    && visibleAppIds.contains(qryvo.getAppId())) {
                appIds.add(qryvo.getAppId());
                qryvo.setAppIds(appIds);
            } else {
                appIds.addAll(visibleAppIds);
                qryvo.setAppIds(appIds);
            }

            statlist = authLogService.statAuthLog(qryvo);
            if (statlist != null && statlist.size() > 0) {
                for (AuthLogVO vo : statlist) {
                    if (organizationInfos != null) {

                        // Every organization is scanned without breaking, so if ids repeat, the
                        // last match's name wins. Rows with a null orgId, or an id not in the
                        // list, keep no organization name.
                        for (int i = 0; i < organizationInfos.size(); i++) {
                            if (vo.getOrgId() != null
                                    && vo.getOrgId().intValue() == organizationInfos
                                    .get(i).getOrganizationId().intValue()) {
                                vo.setOrganizationName(organizationInfos.get(i)
                                        .getOrganizationName());
                            }
                        }

                    } else {
                        // With no organization list, every row is labelled with the operator's own
                        // organization name, whatever its orgId.
                        vo.setOrganizationName(operatorInfoSession.getOrganizationInfoVO().getOrganizationName());
                    }
                    // Auth type and result codes are translated through the dictionary lists
                    // cached in application scope under "AUTH_TYPE" and DictionaryConstant.RESULT.
                    if (vo.getAuthType() != null) {
                        vo.setAuthTypeName(WebUtil.locateValueOfkey(authList,
                                vo.getAuthType()));
                    }
                    if (vo.getResult() != null) {
                        vo.setResultName(WebUtil.locateValueOfkey(resultList,
                                vo.getResult()));
                    }
                    int appId = vo.getAppInfoVO().getAppId();
                    // One findById call is made per row, so an app appearing in several rows is
                    // looked up each time; a null result leaves appName unset.
                    AppInfoVO appInfoVO = appInfoService.findById(appId);
                    if (appInfoVO != null) {
                        vo.setAppName(appInfoVO.getAppName());
                    }

                }

            }
            if (statlist == null) {
                statlist = new ArrayList<AuthLogVO>();
            }
            if (statlist != null && statlist.size() > 0) {
                export = 1;
            }
            // 用空行补满一页
            if (statlist.size() <= qryvo.getPageSize()) {
                int leftrow = qryvo.getPageSize() - statlist.size();
                AuthLogVO tempvo = null;
                for (int i = 0; i < leftrow; i++) {
                    tempvo = new AuthLogVO();
                    statlist.add(statlist.size(), tempvo);
                }
            }
        } catch (Exception e) {
            // Any failure above becomes an action message and the "error" result; the finally
            // block still records the return URL.
            e.printStackTrace();
            addActionMessage("用户认证计次统计失败: " + e.getMessage());
            return "error";
        } finally {
            // The URL is taken from the current servlet request and saved in the session, so a
            // later page can return here.
            String returnUrl = WebUtil.getUrl(null,
                    ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
        return "success";
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.STATISTICS_AUTH;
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

    public void setOrganizationInfos(
            List<OrganizationInfoVO> organizationInfos) {
        this.organizationInfos = organizationInfos;
    }

    public int getExport() {
        return export;
    }

    public void setExport(int export) {
        this.export = export;
    }


    public AuthLogQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(AuthLogQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public List<AuthLogVO> getStatlist() {
        return statlist;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }
}
