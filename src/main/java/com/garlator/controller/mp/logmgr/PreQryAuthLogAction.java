/*
 * Prepares the authentication-log query page. A non-admin operator's query is limited to their own
 * organization. An admin instead gets a list of active organizations, with their own placed first,
 * or is limited to their own organization when the lookup returns an empty map. logList is then
 * padded with blank rows to the page size. The current request URL is always stored in the session
 * as "returnURL", even when an exception is rethrown.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class PreQryAuthLogAction extends BaseAction {

	private Logger logger = Logger.getLogger(PreQryAuthLogAction.class);

	private IOrganizationInfoService organizationInfoService;
	
	private List<OrganizationInfoVO> organizationInfos;


	// 放置查询条件的实体对象
	private AuthLogQryVO qryvo = new AuthLogQryVO();
	// 符合查询条件的列表
	private List<AuthLogVO> logList;



	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryAuthLogAction");
		// operatorInfoSession comes from BaseAction; a non-admin can only query logs of their own
		// organization.
		if (operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN) {
			qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
		}
		try {
			// 查询下级机构
			if(operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
				OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
				orgVO.setIsNeedPage(false);
				orgVO.setStatus(DictionaryConstant.STATUS_OK);
				orgVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				// isNeedPage false asks for an unpaged result, and the list is read from the map
				// key "list".
				Map map = organizationInfoService.qryForPage(orgVO);
				if (map != null && map.size() > 0) {
					organizationInfos = (List<OrganizationInfoVO>) map.get("list");
                    // The operator's own organization is inserted at index 0 of the list the
                    // service returned.
                    organizationInfos.add(0,operatorInfoSession.getOrganizationInfoVO());
				}else{
					qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				}
				
			}
			
			// 填空行
			if (logList == null)
				logList = new ArrayList<AuthLogVO>();
			// With page size 10 and an empty logList, ten blank AuthLogVO rows are added; when
			// logList already holds the page size or more, leftrow is zero or negative and nothing
			// is added.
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
			// The finally block runs on success and before the rethrown exception leaves the
			// method.
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());

			sessionMap.put("returnURL", returnUrl);
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<AuthLogVO> getLogList() {
		return logList;
	}

	public void setLogList(List<AuthLogVO> logList) {
		this.logList = logList;
	}



}
