/*
 * Prepares the search page for audit applications. For an admin operator, execute loads the
 * organizations with status STATUS_OK under the operator's own organization for a drop-down, with
 * the operator's own organization first. For any other operator it fixes the query to the
 * operator's organization. It then pads the result list with blank rows up to the page size. In
 * every case it stores the current request URL in the session as returnURL.
 */
package com.garlator.controller.mp.auditapply;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuditApplyInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 查询申请记录
 */
public class PreQryAuditApplyInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(PreQryAuditApplyInfoAction.class);

	/*
	 * service
	 */
	private IOrganizationInfoService organizationInfoService;

	/*
	 * 属性
	 */
	private List<OrganizationInfoVO> organizationInfos;
	/**
	 * Created eagerly so execute can set the organization id and read the page size without a null
	 * check.
	 */
	private AuditApplyInfoQryVO qryvo = new AuditApplyInfoQryVO();
	private List<AuditApplyInfoVO> applyList;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryAuditApplyInfoAction");

		try {
			if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
				// 机构下拉列表
				OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
				orgVO.setIsNeedPage(false);
				orgVO.setStatus(DictionaryConstant.STATUS_OK);
				orgVO.setOrganizationId(operatorInfoSession
						.getOrganizationInfoVO().getOrganizationId());

				Map map = organizationInfoService.qryForPage(orgVO);

				if (map != null && map.size() > 0) {
					// The returned list must be mutable, because the operator's own organization
					// is inserted at index 0. With a null or empty map the drop-down stays null.
					organizationInfos = (List<OrganizationInfoVO>) map
							.get("list");

					// 放入自己的机构
					organizationInfos.add(0, operatorInfoSession
							.getOrganizationInfoVO());
				}
			} else {
				qryvo.setOrgId(operatorInfoSession.getOrganizationInfoVO()
						.getOrganizationId());
			}

			// 分页数据封装
			if (applyList == null) {
				applyList = new ArrayList<AuditApplyInfoVO>();
			}

			// Padding fills the page with empty records. With a page size of 10 and 3 rows,
			// leftrow is 7 and seven blank records are appended; a list already at or above the
			// page size gets none.
			int leftrow = qryvo.getPageSize() - applyList.size();
			AuditApplyInfoVO tempvo = null;
			for (int i = 0; i < leftrow; i++) {
				tempvo = new AuditApplyInfoVO();

				applyList.add(applyList.size(), tempvo);
			}

			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("分页查询出现异常：", e);
			throw e;
		} finally {
			// The return URL is saved in finally, so it is stored even when the code above throws.
			String returnUrl = WebUtil.getUrl(null, ServletActionContext
					.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.AUDIT_AUTH_MGR;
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

	public void setOrganizationInfos(
			List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public AuditApplyInfoQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuditApplyInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<AuditApplyInfoVO> getApplyList() {
		return applyList;
	}

	public void setApplyList(List<AuditApplyInfoVO> applyList) {
		this.applyList = applyList;
	}
}
