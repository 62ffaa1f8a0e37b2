/*
 * Runs a paged organization search and prepares the rows for a fixed-size table. execute first
 * normalizes qryVO: it sets the first-query flag, trims the name and takes the organization id
 * from the session operator. It then asks the service for a map holding the page's list and, on a
 * first query, the total count. Next it fills status names from the application-scope STATUS
 * dictionary, builds the page bar and pads the list with empty rows up to the page size. The
 * current request URL is saved in the session as returnURL even when the query throws.
 */
package com.garlator.controller.mp.organization;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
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
 * 查询机构信息
 * 
 */
public class QryOrganizationAction extends BaseAction {
	private Logger logger = Logger.getLogger(QryOrganizationAction.class);
	private IOrganizationInfoService organizationInfoService;
	private String flag;
	/**
	 * Created up front so execute can set values on it even when the request binds no query
	 * fields.
	 */
	private OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
	private List<OrganizationInfoVO> organizationInfos;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 QryOrganizationAction");
		// A flag of "1" marks a first query; only a first query takes the total count from the
		// service, otherwise the count already in qryVO is kept.
		if (flag != null && flag.equals("1")) {
			qryVO.setIsFirst(true);
		}

		if(qryVO.getOrganizationName()!=null){
            qryVO.setOrganizationName(qryVO.getOrganizationName().trim());
        }
        qryVO.setIsNeedPage(true);
        // The organization id always comes from the session operator and overrides any value bound
        // from the request.
        qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
        try {
            Map map = organizationInfoService.qryForPage(qryVO);
            int totalNum = qryVO.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            if (map != null && map.size() > 0) {
                // The map's "list" entry holds the rows of the requested page; on later pages
                // totalNum stays at the value the page sent back.
                organizationInfos = (List) map.get("list");
                if (qryVO.getIsFirst()) {
                    totalNum = (Integer) map.get("totalNum");
                    qryVO.setTotalNum(totalNum);
                }
                //把状态按照字典项进行赋值
                if (organizationInfos != null && organizationInfos.size() > 0) {
                    Map appMap = ActionContext.getContext().getApplication();
                    // Status codes are turned into display names through the STATUS list kept in
                    // application scope; rows with a null status get no name.
                    List<DictInfoVO> statusList = (List) appMap.get("STATUS");
                    for (OrganizationInfoVO vo : organizationInfos) {
                    	if(vo.getStatus()!=null) {
                    		vo.setStatusName(WebUtil.locateValueOfkey(statusList, vo.getStatus().intValue()));
                    	}
                    }
                }
                // The page bar is built only when the service returned a non-empty map.
                PageUtil util = new PageUtil(qryVO.getTotalNum(), qryVO.getPageSize(), qryVO.getPageNo());
                qryVO.setPageUtil(util.getTxtPageBar());
            }
            //空白行数
            if(organizationInfos == null){
                organizationInfos = new ArrayList<OrganizationInfoVO>();
            }
            // Empty placeholder rows fill the table to a full page; e.g. pageSize 10 with 3 rows
            // adds 7, while a list already at or over pageSize gets none because leftrow is zero
            // or negative.
            int leftrow = qryVO.getPageSize() - organizationInfos.size();
            OrganizationInfoVO tempvo = null;
            for(int i = 0; i < leftrow; i++) {
                tempvo = new OrganizationInfoVO();
                organizationInfos.add(organizationInfos.size(), tempvo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and on failure alike, storing this query's URL under returnURL in
            // the session.
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }

        return "success";
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ORGANIZATION_MGR;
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

	public OrganizationInfoQryVO getQryVO() {
		return qryVO;
	}

	public void setQryVO(OrganizationInfoQryVO qryVO) {
		this.qryVO = qryVO;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}
}
