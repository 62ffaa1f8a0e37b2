/*
 * Prepares the IDP log statistics page with a default filter and a page of blank rows. Operators
 * who are not admins are restricted to their own organization. An admin gets the active
 * organizations under its own as choices, with its own first, and falls back to its own
 * organization id only when that lookup returns nothing. The begin time is set three months back,
 * and list is padded with empty entries up to qryvo's page size. The finally block stores the
 * current request URL in the session as returnURL, whether the page succeeds or fails.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.DateFormater;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * idp日志统计
 */
public class PreStatisticsIdpLogInfoAction extends BaseAction{

	public PreStatisticsIdpLogInfoAction() {
	}
	
	/**
	 * 日志类
	 */
	private Logger logger = 
		Logger.getLogger(PreStatisticsIdpLogInfoAction.class);
	
	private IOrganizationInfoService organizationInfoService;
	
	private List<OrganizationInfoVO> organizationInfos;
	
	private IDPLogInfoQryVO qryvo = new IDPLogInfoQryVO();
	
	private List<IDPLogInfoVO> list;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryAuthLogAction");
		
		//机构代码
		if(this.operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN){
			// This sits outside the try, so an exception here skips both the catch and the finally
			// that records returnURL.
			qryvo.setOrgId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
		}
		
		try {
			//如果是用户2：所属机构为自己
			if(this.operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){
				//是1：则查询该机构及下级机构
				OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
				orgVO.setIsNeedPage(false);
				orgVO.setStatus(DictionaryConstant.STATUS_OK);
				orgVO.setOrganizationId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				Map map = organizationInfoService.qryForPage(orgVO);
				if(map != null && map.size() > 0){
					organizationInfos = (List<OrganizationInfoVO>) map.get("list");
					organizationInfos.add(0,this.operatorInfoSession.getOrganizationInfoVO());
				}else{
					// An admin whose organization lookup yields a null or empty map is limited to
					// its own organization, just like a non-admin.
					qryvo.setOrgId(this.operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				}
			}
			//默认查询最近3月的数据
			qryvo.setBeginTime(DateFormater.dateToString("yyyy-MM-dd", DateFormater.addMonth(-3)));
			
			// list may already hold rows bound from the request, so only a null list is replaced.
			if(null == list){
				list = new ArrayList<IDPLogInfoVO>();
			}
			// Pads up to the page size. With a page size of 10 and 3 existing rows, 7 blanks are
			// appended. If the list already meets or exceeds the page size, leftrow is zero or
			// negative and nothing is added.
			int leftrow = qryvo.getPageSize() - list.size();
			IDPLogInfoVO tempvo = null;
			//填写空隙
			for (int i = 0; i < leftrow; i++) {
				tempvo = new IDPLogInfoVO();
				list.add(list.size(), tempvo);
			}
			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("分页查询出现异常：", e);
			// The exception is rethrown after logging instead of being mapped to ERROR, so the
			// framework handles it. The finally block still runs first.
			throw e;
		}finally{
			// The URL is built from the current request and saved in the session map under
			// returnURL, on success and failure alike.
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.STATISTIC_INFO_IDP;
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

	/**
	 * @return the qryvo
	 */
	public IDPLogInfoQryVO getQryvo() {
		return qryvo;
	}

	/**
	 * @param qryvo the qryvo to set
	 */
	public void setQryvo(IDPLogInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	/**
	 * @return the list
	 */
	public List<IDPLogInfoVO> getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(List<IDPLogInfoVO> list) {
		this.list = list;
	}
	
}
