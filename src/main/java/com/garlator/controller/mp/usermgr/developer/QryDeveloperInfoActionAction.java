/*
 * Lists developers one page at a time. For an admin manager, execute first loads all organizations
 * with status STATUS_OK filtered by the session organization's id, without paging, and puts the
 * session's own organization at the front. It then runs a paged developer query, takes the total
 * count from the result on a first visit, and builds a text page bar with PageUtil. The list is
 * padded with empty rows to a full page. Whether the query succeeds or throws, the finally block
 * stores the current request URL under "returnURL" in the session and removes "parentReturnUrl".
 */
package com.garlator.controller.mp.usermgr.developer;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.DeveloperInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryDeveloperInfoActionAction extends BaseAction {

    private Logger logger = Logger.getLogger(QryDeveloperInfoActionAction.class);
    
    private IDeveloperInfoService developerInfoService;
    
    private IOrganizationInfoService organizationInfoService;
    
    private List<OrganizationInfoVO> organizationInfos;
    
    private List<DeveloperInfoVO> develist;
    
    private DeveloperInfoQryVO qryvo = new DeveloperInfoQryVO();
    
    //1 用户首次访问该页面
    private String flag;
    
    public String execute(Map sessionMap) throws Exception {
        
        logger.debug("进入 QryDeveloperInfoActionAction");
 
        if(operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
            OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
            // With paging off, the map's "list" is meant to hold every match. add(0, ...) then
            // inserts into that returned list itself, so it has to accept inserts.
            qryVO.setIsNeedPage(false);
            qryVO.setStatus(DictionaryConstant.STATUS_OK);
            qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            Map map = organizationInfoService.qryForPage(qryVO);
            // If the result map is null or empty, organizationInfos stays null.
            if (map != null && map.size()>0){
                organizationInfos = (List<OrganizationInfoVO>) map.get("list");
                organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
            }
        }
        // Only the exact string "1" marks a first visit; any other value, or null, leaves isFirst
        // as qryvo already had it.
        if (flag != null && flag.equals("1")){
            qryvo.setIsFirst(true);
        }
        qryvo.setIsNeedPage(true);
        try {
            
            Map map = developerInfoService.qryForPage(qryvo);
            // Before the query, this is the count the page submitted; on later pages it is reused
            // instead of recounting.
            int totalNum = qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为："+totalNum);
            if (map != null && map.size() > 0){
                develist = (List<DeveloperInfoVO>) map.get("list");
                // On a first visit the count comes from the map's "totalNum" entry and is written
                // back into qryvo, so later page requests can submit it. If that entry is missing,
                // unboxing the null Integer throws NullPointerException.
                if (qryvo.getIsFirst()){
                    totalNum = (Integer)map.get("totalNum");
                    qryvo.setTotalNum(totalNum);
                }
                // PageUtil receives the total, the page size and the page number, for example 45,
                // 10 and 2, and only its text bar is kept in qryvo.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }
            /** 列表结果补空行 */
            if ( develist == null ){
                develist = new ArrayList<DeveloperInfoVO>();
            }
            // With page size 10 and 7 rows, leftrow is 3 and three empty rows are appended. If the
            // list already holds a full page or more, leftrow is zero or negative and nothing is
            // added.
            int leftrow = qryvo.getPageSize() - develist.size();
            DeveloperInfoVO tempvo =null;
            for ( int i = 0; i < leftrow; i++ ){
                tempvo = new DeveloperInfoVO();
                // Adding at index size() appends at the end, so the real rows keep their order
                // ahead of the blanks.
                develist.add(develist.size(), tempvo);
            }
    
            return "success";
            
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged; the finally block still runs before
            // it leaves execute.
            logger.error("分页查询出现异常：",e);
            throw e;
        }
        finally {
            
           // Runs on success and on failure. WebUtil.getUrl gets a null first argument and the
           // current servlet request.
           String returnUrl = WebUtil.getUrl(null,ServletActionContext.getRequest());
        
            sessionMap.put("returnURL", returnUrl);
            sessionMap.remove("parentReturnUrl");
        
           
        }
       
        
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.DEVELOPER_MGR;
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


    
    public IDeveloperInfoService getDeveloperInfoService() {
        return developerInfoService;
    }

    
    public void setDeveloperInfoService(
            IDeveloperInfoService developerInfoService) {
        this.developerInfoService = developerInfoService;
    }

    
    public List<DeveloperInfoVO> getDevelist() {
        return develist;
    }

    
    public void setDevelist(List<DeveloperInfoVO> develist) {
        this.develist = develist;
    }

    
    public DeveloperInfoQryVO getQryvo() {
        return qryvo;
    }

    
    public void setQryvo(DeveloperInfoQryVO qryvo) {
        this.qryvo = qryvo;
    }
    
}
