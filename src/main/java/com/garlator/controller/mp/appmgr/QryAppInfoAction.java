/*
 * Builds one page of top-level application records for the listing view and, for the admin manager
 * type, the list of organizations to filter by. execute trims the search text and, unless the
 * manager type is admin, limits the query to the operator's organization and operator id. It then
 * asks the app service for a page and turns status and IP-check codes into display names using
 * dictionary lists held in application scope. It renders a text page bar and pads the list with
 * empty records up to the page size. The finally block stores the current URL in the session under
 * returnURL.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;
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
 * 
 * 描 述：应用信息管理的查询Action<br>
 */
public class QryAppInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(QryAppInfoAction.class);
	private IAppInfoService appInfoService;
	
	private IOrganizationInfoService organizationInfoService;
	
	/**
	 * Filled only for admin managers: the operator's own organization first, followed by the
	 * active organizations the service returns for it.
	 */
	private List<OrganizationInfoVO> organizationInfos;
	
	/**
	 * A value of "1" marks the first query of a search, which makes the total count come from the
	 * service instead of from the page.
	 */
	private String flag;
	
	/**
	 * Carries the filter and paging state (page number, page size, total count) between requests
	 * and receives the rendered page bar.
	 */
	private AppInfoQryVO qryVO = new AppInfoQryVO();
	
	private List<AppInfoVO> appInfos;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryAppInfoAction");
		if(flag!=null&&flag.equals("1")){
			qryVO.setIsFirst(true);
		}
		// Trim the search text so leading or trailing spaces typed in the form don't change the
		// match.
		if(qryVO.getAppName()!=null){
			qryVO.setAppName(qryVO.getAppName().trim());
		}
		if(qryVO.getAppCode()!=null){
			qryVO.setAppCode(qryVO.getAppCode().trim());
		}
		//判断管理员类型
		if(operatorInfoSession.getManagerType()!=DictionaryConstant.MANAGER_TYPE_ADMIN){
			// Non-admin operators see only apps of their own organization and operator id; for
			// admins these fields stay as bound from the request.
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			qryVO.setOperatorId(this.operatorInfoSession.getOperatorId());
		}
		if(operatorInfoSession.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN){
			// A separate, unpaged organization query; this local hides the qryVO field only inside
			// this block.
			OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
			qryVO.setIsNeedPage(false);
			qryVO.setStatus(DictionaryConstant.STATUS_OK);
			//只查直接属于该租户的机构信息
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			Map map = organizationInfoService.qryForPage(qryVO);
			// The service returns its rows under "list"; a null or empty map leaves
			// organizationInfos null.
			if(map!=null && map.size()>0){
				organizationInfos = (List<OrganizationInfoVO>)map.get("list");
				// The operator's own organization goes to index 0 so it is listed ahead of the
				// organizations found under it.
				organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
			}
		}
		qryVO.setIsNeedPage(true);
		try{
			//只查询parentId为0的数据
			qryVO.setParentId(0);
			// parentId 0 limits the page to top-level apps; sub-systems, which are saved with
			// their parent's id, are left out.
			Map map = appInfoService.queryForPage(qryVO);
			// totalNum starts as the count the page sent back; only on a first query is it
			// replaced by the service's "totalNum", so later page turns reuse the stored count.
			int totalNum = qryVO.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			if(map!=null && map.size()>0){
				appInfos = (List<AppInfoVO>)map.get("list");
				if(qryVO.getIsFirst()){
					totalNum = (Integer)map.get("totalNum");
					qryVO.setTotalNum(totalNum);
				}
				if(appInfos!=null && appInfos.size()>0){
					// "STATUS" and "SWITCH_STATUS" are dictionary lists kept in application scope;
					// WebUtil.locateValueOfkey maps each stored code to its label, and null codes
					// are left without a name.
					Map appMap = ActionContext.getContext().getApplication();
					List<DictInfoVO> statusList = (List<DictInfoVO>)appMap.get("STATUS");
					List<DictInfoVO> switchList = (List<DictInfoVO>)appMap.get("SWITCH_STATUS");
					for(AppInfoVO vo:appInfos){
						if(vo.getStatus()!=null){
							vo.setStatusName(WebUtil.locateValueOfkey(statusList, vo.getStatus()));
						}
						if(vo.getIpCheck()!=null){
							vo.setIpCheckName(WebUtil.locateValueOfkey(switchList, vo.getIpCheck()));
						}
					}
				}
				// The page bar is built from the totals held in qryVO and is only rendered when
				// the service returned a non-empty map.
				PageUtil util = new PageUtil(qryVO.getTotalNum(),qryVO.getPageSize(),qryVO.getPageNo());
				qryVO.setPageUtil(util.getTxtPageBar());
			}
			// Ensures the view and the padding loop below always have a list, even when the
			// service returned nothing.
			if(appInfos==null){
				appInfos = new ArrayList<AppInfoVO>();
			}
			
			// 补齐要显示的行
			int leftrow = qryVO.getPageSize() - appInfos.size();
			// Pad with blank records to exactly pageSize rows: pageSize 10 with 7 results appends
			// 3 empty AppInfoVO, while 12 results gives a negative count and adds none.
			AppInfoVO tempvo = null;
			for (int i = 0; i < leftrow; i++) {
				tempvo = new AppInfoVO();
				appInfos.add(appInfos.size(), tempvo);
			}
			
			return SUCCESS;
		}catch(Exception ex){
			// Logged, then rethrown so the framework's error handling still sees the failure.
			logger.error("Exception in QryAppInfoAction:",ex);
			throw ex;
		}
		finally{
			//设置当前地址栏URL到会话中
			String returnUrl=WebUtil.getUrl(null, ServletActionContext.getRequest());
			// Runs on success and on failure alike, so later pages can send the user back to this
			// list.
			sessionMap.put("returnURL", returnUrl);
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR;
	}

	/**
	 * @return the appInfoService
	 */
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	/**
	 * @param appInfoService the appInfoService to set
	 */
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}


	/**
	 * @return the flag
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * @param flag the flag to set
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * @return the qryVO
	 */
	public AppInfoQryVO getQryVO() {
		return qryVO;
	}

	/**
	 * @param qryVO the qryVO to set
	 */
	public void setQryVO(AppInfoQryVO qryVO) {
		this.qryVO = qryVO;
	}

	/**
	 * @return the appInfos
	 */
	public List<AppInfoVO> getAppInfos() {
		return appInfos;
	}

	/**
	 * @param appInfos the appInfos to set
	 */
	public void setAppInfos(List<AppInfoVO> appInfos) {
		this.appInfos = appInfos;
	}

	/**
	 * @return the organizationInfoService
	 */
	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	/**
	 * @param organizationInfoService the organizationInfoService to set
	 */
	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	/**
	 * @return the organizationInfos
	 */
	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	/**
	 * @param organizationInfos the organizationInfos to set
	 */
	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}
}
