/*
 * Serves a paged search over authentication logs for the management console. execute narrows the
 * query to the operator's organization and to the applications the operator may see, asks the log
 * service for one page, and fills in display names for result and auth type from dictionaries held
 * in application scope. It then builds a text page bar and pads the list to the page size. The
 * query object, organization list and log list are exposed through getters for the view, and the
 * current request URL is saved in the session as returnURL whether or not the query succeeds.
 */
package com.garlator.controller.mp.logmgr;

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

public class QryAuthLogAction extends BaseAction{
	private Logger logger = Logger.getLogger(QryAuthLogAction.class);
	// 认证日志服务类
	private IAuthLogService authLogService;
	//机构服务类
	private IOrganizationInfoService organizationInfoService;
	//应用服务类
	private IAppInfoService appInfoService;
	// 机构列表
	private List<OrganizationInfoVO> organizationInfos;
	// 认证日志列表
	private List<AuthLogVO> logList;
	// 认证日志查询实体
	private AuthLogQryVO qryvo = new AuthLogQryVO();
	// 首次查询标识
	private String flag;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryAuthLogAction");
		// Non-admin operators are pinned to their own organization; admins instead get a list of
		// active organizations to choose from.
		if(operatorInfoSession.getManagerType()!=DictionaryConstant.MANAGER_TYPE_ADMIN)
			qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
		if(operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){ //管理员类型为1时，查询机构列表
				OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
				orgVO.setIsNeedPage(false);
				orgVO.setStatus(DictionaryConstant.STATUS_OK);
				orgVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				// Unpaged lookup of active organizations. When a non-empty map comes back, its
				// "list" entry gets the operator's own organization inserted at index 0; otherwise
				// the query falls back to the operator's organization, as for non-admins.
				Map map = organizationInfoService.qryForPage(orgVO);
				if(map!=null && map.size()>0){
					organizationInfos = (List<OrganizationInfoVO>)map.get("list");
					organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
				}else{
					qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				}			
		}	
		// flag "1" marks a first query, which makes the total count below come from the service
		// rather than from the page.
		if(flag!=null && flag.equals("1"))
			qryvo.setIsFirst(true);
		if(qryvo.getUserName()!=null)
			qryvo.setUserName(qryvo.getUserName().trim());
		// Sorting by user name applies only when sortType is exactly "asc" or "desc"; any other
		// value, including null, clears both column and type so no sort is requested.
		qryvo.setSortColumn("userInfo.userName");
		if(qryvo.getSortType()!=null && qryvo.getSortType().equals("asc"))
			qryvo.setSortType("asc");
		else if(qryvo.getSortType()!=null && qryvo.getSortType().equals("desc"))
			qryvo.setSortType("desc");
		else{
			qryvo.setSortColumn(null);
			qryvo.setSortType(null);
		}
		qryvo.setIsNeedPage(true);
		try{
			List<Integer> appIds = new ArrayList<Integer>();
			int oId = operatorInfoSession.getOperatorId();
			int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
			// Collects the IDs of the applications this operator may see in this organization.
			List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
			if(apps!=null && apps.size()>0){
				for (AppInfoVO appInfoVO : apps) {
					appIds.add(appInfoVO.getAppId());
				}
			}
			// A specific app choice (non-null, non-zero) replaces the list only if it is permitted
			// or the permitted list is empty. For example, permitted [3,5] with choice 5 gives
			// [5], while choice 9 resets appId to 0 and keeps [3,5].
			if(qryvo.getAppId()!=null && qryvo.getAppId()!=0){
				if(appIds.isEmpty() || appIds.contains(qryvo.getAppId())){
					appIds.clear();
					appIds.add(qryvo.getAppId());
				}else{
					qryvo.setAppId(0);
				}
			}
			qryvo.setAppIds(appIds);
			Map map = authLogService.queryAuthLog(qryvo);
			// totalNum starts as the value posted back by the page and is replaced from the
			// service result only on a first query.
			int totalNum = qryvo.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			if(map != null && map.size()>0){
				logList = (List<AuthLogVO>)map.get("list");
				if(qryvo.getIsFirst()){
					totalNum = (Integer)map.get("totalNum");
					qryvo.setTotalNum(totalNum);
				}
				if(logList!=null && logList.size()>0){
					// Result and auth-type codes become display names using dictionary lists
					// cached in application scope under the RESULT key and "AUTH_TYPE".
					Map appMap = ActionContext.getContext().getApplication();
					List<DictInfoVO> resultList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
					List<DictInfoVO> authList = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
					for (AuthLogVO log : logList) {
						log.setResultName(WebUtil.locateValueOfkey(resultList, log.getResult()));
						log.setAuthTypeName(WebUtil.locateValueOfkey(authList, log.getAuthType()));
					}
				}
				// The page bar is built only when the service returned a non-empty map.
				PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
				qryvo.setPageUtil(util.getTxtPageBar());
			}
			if(logList==null)
				logList = new ArrayList<AuthLogVO>();
			// Pads the list with empty entries up to pageSize; for example, pageSize 10 with 3
			// rows adds 7. If there are already pageSize rows or more, leftrow is zero or negative
			// and nothing is added.
			int leftrow = qryvo.getPageSize() - logList.size();
			AuthLogVO tempvo = null;
			for(int i=0;i<leftrow;i++){
				tempvo = new AuthLogVO();
				logList.add(logList.size(), tempvo);
			}
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("分页查询出现异常：", e);
			// The exception is rethrown after logging, and the finally block still records
			// returnURL.
			throw e;
		}finally{
			//置返回路径
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
	}
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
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
	
}
