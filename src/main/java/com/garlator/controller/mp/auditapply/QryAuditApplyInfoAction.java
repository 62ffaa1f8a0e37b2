/*
 * Lists audit applications one page at a time for the logged-in operator. Admin operators also get
 * a list of active organizations, with their own organization placed first. The request-bound
 * qryvo has its search text trimmed and, for non-admin operators, is limited to the operator's own
 * organization before it goes to auditApplyInfoService.queryForPage. The rows then get status and
 * auth-type display names from dictionary lists held in application scope. A page bar is built and
 * the list is padded with blank rows to a full page. The request URL is saved in the session under
 * returnURL whether the query succeeds or throws.
 */
package com.garlator.controller.mp.auditapply;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryAuditApplyInfoAction extends BaseAction
{
    private Logger logger = Logger.getLogger(QryAuditApplyInfoAction.class);
    
    private IAuditApplyInfoService auditApplyInfoService;
    private IOrganizationInfoService organizationInfoService;

    /**
     * Set only for admin operators; for anyone else it stays null after execute.
     */
    private List<OrganizationInfoVO> organizationInfos;
    /**
     * Filled from the request through setQryvo; execute reads and writes it without a null check,
     * so it must be bound before execute runs.
     */
    private AuditApplyInfoQryVO qryvo;
    private List<AuditApplyInfoVO> applyList;
    /**
     * When this is "1", the query is marked as the first one, so the total count is taken from the
     * service and not from the request.
     */
    private String flag;
    
    @Override
    public String execute(Map sessionMap) throws Exception
    {
        logger.debug("enter into QryAuditApplyInfoAction");
        if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
            OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
            // Paging is turned off so that every matching organization comes back in one list.
            qryVO.setIsNeedPage(false);
            qryVO.setStatus(DictionaryConstant.STATUS_OK);
            qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            Map map = organizationInfoService.qryForPage(qryVO);
            if (map != null && map.size() > 0){
                organizationInfos = (List<OrganizationInfoVO>)map.get("list");
                // Inserting at index 0 changes the list taken from the service map, so the
                // operator's own organization always comes first.
                organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
            }
        }

        if (flag != null && flag.equals("1")){
            qryvo.setIsFirst(true);
        }
        
        // Null stays null; otherwise leading and trailing spaces are removed, so " 138 " is
        // searched as "138".
        qryvo.setUserName(qryvo.getUserName() != null ? qryvo.getUserName().trim() : null);
        qryvo.setPaperNo(qryvo.getPaperNo() != null ? qryvo.getPaperNo().trim() : null);
        qryvo.setMobilephone(qryvo.getMobilephone() != null ? qryvo.getMobilephone().trim() : null);
        qryvo.setIsNeedPage(true);

        // Any orgId sent by a non-admin operator is overwritten with their own organization; an
        // admin keeps whatever orgId was submitted, including none.
        if (operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN){
            qryvo.setOrgId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
        }

        try{
            Map map = auditApplyInfoService.queryForPage(qryvo);
            // Starts as the count carried in by the request. It is replaced only on a first query,
            // so later pages reuse the count from that first query.
            int totalNum = qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            if (map != null && map.size() > 0){
                applyList = (List<AuditApplyInfoVO>)map.get("list");
                if (qryvo.getIsFirst()){
                    // When isFirst is set, the map must hold "totalNum" as an Integer, because the
                    // cast unboxes it straight into an int.
                    totalNum = (Integer)map.get("totalNum");
                    qryvo.setTotalNum(totalNum);
                }
                if (applyList != null && applyList.size() > 0){
                    // The dictionary lists come from application scope, which every request
                    // shares; rows whose code has no matching entry are still passed to the
                    // lookup.
                    Map appMap = ActionContext.getContext().getApplication();
                    List<DictInfoVO> auditStatusList = (List<DictInfoVO>) appMap.get("APPLY_STATUS");
                    List<DictInfoVO> authTypeList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
                    for (AuditApplyInfoVO applyInfo : applyList){
                        applyInfo
                                .setAuditStatusName(WebUtil.locateValueOfkey(auditStatusList, applyInfo.getAuditStatus()));
                        applyInfo.setAuthTypeName(WebUtil.locateValueOfkey(authTypeList, applyInfo.getAuthType()));
                    }
                }

                // Built only when the service map is non-empty, so a null or empty result leaves
                // the page bar unset.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }

            // A null list is replaced here so the padding loop below can run.
            if (applyList == null)
            {
                applyList = new ArrayList<AuditApplyInfoVO>();
            }

            // Example: page size 10 with 3 rows gives leftrow 7, so 7 blank VOs are appended and
            // the page shows 10 rows. With more rows than the page size, leftrow is negative and
            // nothing is added.
            int leftrow = qryvo.getPageSize() - applyList.size();
            AuditApplyInfoVO tempvo = null;
            for (int i = 0; i < leftrow; i++){
                tempvo = new AuditApplyInfoVO();
                applyList.add(applyList.size(), tempvo);
            }

            return SUCCESS;
        }
        catch (Exception e){
            e.printStackTrace();
            logger.error("分页查询出现异常：", e);
            // The exception is rethrown after logging, so the finally block still records
            // returnURL before it leaves the method.
            throw e;
        }
        finally{
            // This runs on both success and failure, so the session's returnURL always points at
            // this listing request.
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
    }
    
    @Override
    public int getPrivilegeCode()
    {
        return PrivilegeConstant.AUDIT_AUTH_MGR;
    }

    public IAuditApplyInfoService getAuditApplyInfoService()
    {
        return auditApplyInfoService;
    }

    public void setAuditApplyInfoService(IAuditApplyInfoService auditApplyInfoService)
    {
        this.auditApplyInfoService = auditApplyInfoService;
    }

    public IOrganizationInfoService getOrganizationInfoService()
    {
        return organizationInfoService;
    }

    public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService)
    {
        this.organizationInfoService = organizationInfoService;
    }
    
    public List<OrganizationInfoVO> getOrganizationInfos(){
        return organizationInfos;
    }

    public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos){
        this.organizationInfos = organizationInfos;
    }

    public AuditApplyInfoQryVO getQryvo()
    {
        return qryvo;
    }

    public void setQryvo(AuditApplyInfoQryVO qryvo)
    {
        this.qryvo = qryvo;
    }

    public List<AuditApplyInfoVO> getApplyList(){
        return applyList;
    }

    public void setApplyList(List<AuditApplyInfoVO> applyList){
        this.applyList = applyList;
    }

    public String getFlag(){
        return flag;
    }

    public void setFlag(String flag){
        this.flag = flag;
    }

}
