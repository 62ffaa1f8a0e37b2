/*
 * Loads the organization choices for the authentication-result statistics page, using the same
 * operator split as PreStatisticsAuthLogAction. An admin gets the active organizations under its
 * own, with its own listed first. Any other operator has qryvo pinned to its own organization id.
 * No result rows are filled, and a failure returns ERROR with an action message.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreStatisticsAuthLogResAction extends BaseAction {

	private Logger logger = Logger.getLogger(PreStatisticsAuthLogResAction.class);
	
	private IOrganizationInfoService organizationInfoService;
	
	public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}
	
	private List<OrganizationInfoVO> organizationInfos;
	
	private AuthLogQryVO qryvo = new AuthLogQryVO();
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreStatisticsAuthLogResAction");
		try {
			//如果是用户2：所属机构为自己
			if(this.operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
				//是1：则查询该机构及下级机构
				OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
				qryVO.setIsNeedPage(false);
				qryVO.setStatus(DictionaryConstant.STATUS_OK);
				qryVO.setOrganizationId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				Map map = organizationInfoService.qryForPage(qryVO);
				// A null or empty map leaves organizationInfos null.
				if(map != null && map.size() > 0){
					organizationInfos = (List<OrganizationInfoVO>) map.get("list");
					// The operator's own organization is inserted at the front of the list
					// returned by the service.
					organizationInfos.add(0,this.operatorInfoSession.getOrganizationInfoVO());
				}
			}else{
				//否: 所属机构为当前机构
				qryvo.setOrganizationId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			}
			return SUCCESS;
		} catch (Exception e) {
			logger.error("用户认证计次统计失败: ", e);
			addActionMessage("用户认证计次统计失败: " + e.getMessage());
			return ERROR;
		}
	}

	@Override
	public int getPrivilegeCode() {
		// Returns 0 rather than a PrivilegeConstant value, unlike the other actions in this
		// package.
		return 0;
	}
	
	
}
