/*
 * Prepares the filter page for authentication-count statistics before any query runs. An admin
 * operator gets organizationInfos, which holds the active organizations found unpaged by
 * qryForPage for its own organization id, with its own organization put first. Any other operator
 * instead has qryvo pinned to its own organization. statlist is then filled with ten blank rows so
 * the page has a table to render. Failures are logged and returned as ERROR with an action
 * message.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreStatisticsAuthLogAction extends BaseAction {

	private Logger logger = Logger.getLogger(PreStatisticsAuthLogAction.class);
	
	private IOrganizationInfoService organizationInfoService;
	
	private List<AuthLogVO> statlist;
	
	private List<OrganizationInfoVO> organizationInfos;
	
	private AuthLogQryVO qryvo = new AuthLogQryVO();
	
	//判断是否导出不分页
	private int export = 0;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreStatisticsAuthLogAction");
		try {
			//如果是用户2：所属机构为自己
			if(this.operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
				//是1：则查询该机构及下级机构
				OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
				qryVO.setIsNeedPage(false);
				qryVO.setStatus(DictionaryConstant.STATUS_OK);
				qryVO.setOrganizationId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				// If the service returns a null or empty map, organizationInfos stays null and
				// qryvo keeps no organization id.
				Map map = organizationInfoService.qryForPage(qryVO);
				if(map != null && map.size() > 0){
					organizationInfos = (List<OrganizationInfoVO>) map.get("list");
					// Inserting at index 0 changes the list taken from the service map, putting
					// the operator's own organization ahead of the ones returned.
					organizationInfos.add(0,this.operatorInfoSession.getOrganizationInfoVO());
				}
			}else{
				//否: 所属机构为当前机构
				qryvo.setOrganizationId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			}
			// Ten is a fixed count of blank rows, independent of any page size on qryvo.
			int leftrow = 10;
			AuthLogVO tempvo = null;
			//填写空隙
			statlist = new ArrayList<AuthLogVO>();
			for (int i = 0; i < leftrow; i++) {
				tempvo = new AuthLogVO();
				// Adding at size() appends, so the blank rows keep insertion order.
				statlist.add(statlist.size(), tempvo);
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

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public void setStatlist(List<AuthLogVO> statlist) {
		this.statlist = statlist;
	}

	public int getExport() {
		return export;
	}

	public void setExport(int export) {
		this.export = export;
	}

	public List<AuthLogVO> getStatlist() {
		return statlist;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}
	
}
