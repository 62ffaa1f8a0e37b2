/*
 * Serves the paged list of authentication log records for a batch task, limited to the operator's
 * organization and applications. execute fills the AuthLogQryVO from the operator session and the
 * bound request values (flag, taskId, sort, app) and passes it to the auth log service. It then
 * turns each record's result and auth type codes into display names, using dictionaries kept in
 * the application scope. The page is always padded to pageSize rows, and the current URL is stored
 * in the session as returnURL whether the query succeeds or throws.
 */
package com.garlator.controller.mp.batchuserauth;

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
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * @描述：实名认证日志查询
 */
public class DetailBatchLogAction extends BaseAction {
    /**
     * 日志记录
     */
    private Logger logger = Logger.getLogger(DetailBatchLogAction.class);

    /**
     * 实名认证服务
     */
    private IAuthLogService authLogService;

    /**
     * 机构信息服务类
     */
    private IOrganizationInfoService organizationInfoService;

    /**
     * appinfoService
     */
    private IAppInfoService appInfoService;

    /***
     * 机构列表展示
     */
    private List<OrganizationInfoVO> organizationInfos;

    /**
     * 实名认证日志列表
     */
    private List<AuthLogVO> logList;

    /**
     * 实名认证查询vo
     */
    private AuthLogQryVO qryvo = new AuthLogQryVO();

    /**
     * The value "1" marks a first query, on which the total comes from the service result instead
     * of from qryvo.
     */
    private String flag;
    /**
     * 批量任务ID
     */
    private Integer taskId;

    /**
     * Non-admin operators are always limited to their own organization. Admins get their
     * organization list for the page and keep whatever organizationId qryvo already holds, unless
     * that list comes back empty.
     */
    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into QryAuthLogAction");
        //需要设置机构ID
        if (operatorInfoSession.getManagerType()!=DictionaryConstant.MANAGER_TYPE_ADMIN) {
            qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
        }

        // 管理员加载本机构及下级机构列表
        if (operatorInfoSession.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN){
            OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
            orgVO.setIsNeedPage(false);
            orgVO.setStatus(DictionaryConstant.STATUS_OK);
            orgVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            Map map = organizationInfoService.qryForPage(orgVO);
            if (map != null && map.size() > 0) {
                organizationInfos = (List) map.get("list");
                // The operator's own organization is inserted at index 0 so it heads the list.
                organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
            }else{
                // With no organizations found, an admin is limited to their own organization, the
                // same as a non-admin.
                qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            }
        }

        if (flag != null && flag.equals("1")) {
            qryvo.setIsFirst(true);
        }
        // A zero or negative task id is ignored, so the query is then not narrowed to a task.
        if (taskId!=null&& taskId>0){
            qryvo.setTaskId(taskId);
        }


        if (qryvo.getUserName() != null) {
            qryvo.setUserName(qryvo.getUserName().trim());
        }
        // Sorting is only by user name. Any sortType other than exactly "asc" or "desc", for
        // example "ASC" or an empty string, clears both the column and the type, so no sort is
        // requested.
        qryvo.setSortColumn("userInfo.userName");
        if (qryvo.getSortType() != null && qryvo.getSortType().equals("asc")) {
            qryvo.setSortType("asc");
        } else if (qryvo.getSortType() != null && qryvo.getSortType().equals("desc")) {
            qryvo.setSortType("desc");
        } else {
            qryvo.setSortColumn(null);
            qryvo.setSortType(null);
        }
        qryvo.setIsNeedPage(true);
        try {
            List<Integer> appIds = new ArrayList<Integer>();

            // 未指定应用时，按登录人员的机构匹配出应用列表
            if (qryvo.getAppId()!=null && qryvo.getAppId()!=0){
                appIds.add(qryvo.getAppId());
                qryvo.setAppIds(appIds);
            }else{
                // With no app chosen, the ids come from findAppsByArea for this operator and
                // organization; if it returns null or nothing, an empty list is set.
                int oId = operatorInfoSession.getOperatorId();
                int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
                List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
                if (apps!=null && apps.size()>0){
                    for (AppInfoVO appInfoVO : apps) {
                        appIds.add(appInfoVO.getAppId());
                    }
                }
                qryvo.setAppIds(appIds);
            }

            Map map = authLogService.queryAuthLog(qryvo);

            // totalNum starts as the count qryvo carried from the earlier page. Only on a first
            // query is it replaced by the service's "totalNum" entry: with flag "1" and a count of
            // 57, qryvo holds 57 for this page bar and later pages.
            int totalNum = qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            if (map != null && map.size() > 0) {
                logList = (List) map.get("list");
                if (qryvo.getIsFirst()) {
                    totalNum = (Integer) map.get("totalNum");
                    qryvo.setTotalNum(totalNum);
                }

                if (logList != null && logList.size() > 0) {
                    // Each record's code is looked up in the RESULT and AUTH_TYPE dictionaries to
                    // fill its display names.
                    Map appMap = ActionContext.getContext().getApplication();
                    List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);
                    List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");

                    for (AuthLogVO log : logList) {
                        log.setResultName(WebUtil.locateValueOfkey(resultList, log.getResult()));
                        log.setAuthTypeName(WebUtil.locateValueOfkey(authList, log.getAuthType()));
                    }
                }
                // The page bar is built only when the service returned a non-empty map.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }
            if (logList == null)
                logList = new ArrayList<AuthLogVO>();
            // With pageSize 10 and 3 records, 7 empty AuthLogVO rows are appended. A list already
            // at or above pageSize gives a leftrow of zero or less, so nothing is added.
            int leftrow = qryvo.getPageSize() - logList.size();
            AuthLogVO tempvo = null;
            for (int i = 0; i < leftrow; i++) {
                tempvo = new AuthLogVO();
                logList.add(logList.size(), tempvo);
            }
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("分页查询出现异常：", e);
            throw e;
        } finally {
            // Runs on success and failure alike, saving this request's URL in the session map.
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.BATCH_IDCARD_DETAIL;
    }

    //Getter and Setter Methods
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

    public IAuthLogService getAuthLogService() {
        return authLogService;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public List<AuthLogVO> getLogList() {
        return logList;
    }

    public void setLogList(List<AuthLogVO> logList) {
        this.logList = logList;
    }

    public AuthLogQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(AuthLogQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }
}
