/*
 * Runs the paged operator search and prepares the list page. Non-admin session users are limited
 * to their own organization, while admins get a list of organization choices headed by their own.
 * Name and phone filters are trimmed, the query runs through qryOpForPage, and each status code is
 * mapped to a name from the application-scope "STATUS" dictionary. A page bar is built and the
 * list is padded with empty operators up to the page size. In finally the current request URL is
 * stored in the session as "returnURL", so it is recorded whether the query succeeds or throws.
 */
package com.garlator.controller.mp.operator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OperatorQryVO;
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
 * 根据查询条件查询管理员信息，显示
 */
@SuppressWarnings("unchecked")
public class QryOperatorAction extends BaseAction {
	private Logger logger = Logger.getLogger(QryOperatorAction.class);
	private IOperatorInfoService operatorInfoService;
	private IOrganizationInfoService organizationInfoService;
	private List<OrganizationInfoVO> organizationInfos;
	private OperatorQryVO operatorQryVO = new OperatorQryVO();
	private List<OperatorInfoVO> operatorInfos;
	private String flag;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 QryOperatorAction");
		// Overwrites any organization filter bound from the form, so a non-admin can only see
		// operators of their own organization.
		if(this.operatorInfoSession.getManagerType().intValue() != DictionaryConstant.MANAGER_TYPE_ADMIN){
			this.operatorQryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
		}
		if(this.operatorInfoSession.getManagerType().intValue() == DictionaryConstant.MANAGER_TYPE_ADMIN){//超级管理员
			OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
			qryVO.setIsNeedPage(false);
			qryVO.setStatus(DictionaryConstant.STATUS_OK);
			qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			Map qoMap = organizationInfoService.qryForPage(qryVO);
			if(qoMap!=null&&qoMap.size() > 0){
				organizationInfos = (List<OrganizationInfoVO>)qoMap.get("list");
				// Puts the admin's own organization first in the list returned by the service;
				// organizationInfos stays null for non-admins.
				organizationInfos.add(0,operatorInfoSession.getOrganizationInfoVO());
			}
		}
		// Only flag "1" marks a fresh search; otherwise isFirst keeps its bound value and the
		// total posted back by the page is reused.
		if (flag != null && flag.equals("1")) {
			operatorQryVO.setIsFirst(true);
		}
		// Drops spaces typed around the name before it reaches the query.
		if(operatorQryVO.getOperatorName()!=null){
			operatorQryVO.setOperatorName(operatorQryVO.getOperatorName().trim());
		}
		if(operatorQryVO.getTelephone()!=null){
			operatorQryVO.setTelephone(operatorQryVO.getTelephone().trim());
		}
		// These three settings are applied on every request, so any operatorId, paging flag or
		// manager type bound from the form is replaced.
		operatorQryVO.setOperatorId(operatorInfoSession.getOperatorId());
		operatorQryVO.setIsNeedPage(true);
		operatorQryVO.setManagerType(DictionaryConstant.MANAGER_TYPE_ADMIN);
		try {
			Map map = operatorInfoService.qryOpForPage(operatorQryVO);
			// The total posted back by the page; it is kept unless this is a fresh search.
			int totalNum = operatorQryVO.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			if(map!=null&&map.size() > 0){
				operatorInfos = (List<OperatorInfoVO>)map.get("list");
				if(operatorQryVO.getIsFirst()){//如果是查询，
					// A fresh search takes the count from the service result instead, and stores
					// it for the page bar and later page clicks.
					totalNum = (Integer)map.get("totalNum");
					operatorQryVO.setTotalNum(totalNum);
				}
				
				if (operatorInfos != null && operatorInfos.size() > 0) {
					ActionContext ac = ActionContext.getContext();
					Map appMap = ac.getApplication();
					// The status dictionary is read from application scope under the key "STATUS".
					List<DictInfoVO> statusList = (List<DictInfoVO>) appMap.get("STATUS");
					for (OperatorInfoVO operator : operatorInfos) {
						operator.setStatusName(WebUtil.locateValueOfkey(statusList, operator.getStatus().intValue()));
					}
				}
				
				// The page bar is built only when the service returned a non-empty map.
				PageUtil util = new PageUtil(operatorQryVO.getTotalNum(),
						operatorQryVO.getPageSize(), operatorQryVO.getPageNo());
				operatorQryVO.setPageUtil(util.getTxtPageBar());
			}
			if(operatorInfos==null){
				operatorInfos = new ArrayList<OperatorInfoVO>();
			}
			//添加数据，是页面好看
			int leftrow = operatorQryVO.getPageSize() - operatorInfos.size();
			OperatorInfoVO tempvo = null;
			for (int i = 0; i < leftrow; i++) {
				tempvo = new OperatorInfoVO();
				operatorInfos.add(operatorInfos.size(), tempvo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("分页查询出现异常：",e);
			// The exception is logged and rethrown, and the finally block still records the return
			// URL.
			throw e;
		} finally {
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
		
		return SUCCESS;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.OPERATOR_MGR;
	}
	
	public OperatorQryVO getOperatorQryVO() {
		return operatorQryVO;
	}

	public void setOperatorQryVO(OperatorQryVO operatorQryVO) {
		this.operatorQryVO = operatorQryVO;
	}

	public List<OperatorInfoVO> getOperatorInfos() {
		return operatorInfos;
	}

	public void setOperatorInfos(List<OperatorInfoVO> operatorInfos) {
		this.operatorInfos = operatorInfos;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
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
	
}
