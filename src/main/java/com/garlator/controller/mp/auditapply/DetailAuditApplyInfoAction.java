/*
 * Loads one audit application by id for a read-only detail view. execute fetches the record
 * through the audit-apply service. It fills the display names for audit status, auth type and
 * callback status by looking up each numeric code in dictionary lists held in the application
 * scope, and attaches the handling operator when an operator id is set. A missing record yields
 * ERROR with an action message. Otherwise execute returns SUCCESS, and the enriched record is read
 * back through getAuditApplyInfoVO.
 */
package com.garlator.controller.mp.auditapply;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 查看申请记录信息
 */
public class DetailAuditApplyInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(DetailAuditApplyInfoAction.class);

	/*
	 * service
	 */
	private IAuditApplyInfoService auditApplyInfoService;
	private IOperatorInfoService operatorInfoService;
	private IAuthLogService authLogService;

	/*
	 * 属性
	 */
	private AuditApplyInfoVO auditApplyInfoVO;
	/**
	 * Record id used by execute; as a primitive int it stays 0 until a value is set.
	 */
	private int id;
	private List<AuthLogVO> authLogList;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailAuditApplyInfoAction");

		logger.info("find applyInfo by id:" + id);
		auditApplyInfoVO = auditApplyInfoService.findById(id);

		if (auditApplyInfoVO != null) {
			logger.info("find apply info");

			Map appMap = ActionContext.getContext().getApplication();
			List<DictInfoVO> auditStatusList = (List<DictInfoVO>) appMap
					.get("APPLY_STATUS");
			List<DictInfoVO> authTypeList = (List<DictInfoVO>) appMap
					.get("AUTH_TYPE");
			List<DictInfoVO> resultList = (List<DictInfoVO>) appMap
					.get(DictionaryConstant.RESULT);

			// getAuditStatus() and getAuthType() are unboxed with intValue(), so both must be
			// non-null on any record found here. Each name is the value looked up for that code in
			// its dictionary list.
			auditApplyInfoVO
					.setAuditStatusName(WebUtil.locateValueOfkey(
							auditStatusList, auditApplyInfoVO.getAuditStatus().intValue()));
			auditApplyInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(
					authTypeList, auditApplyInfoVO.getAuthType().intValue()));

			// Callback status may be null, so its name is filled only when a code is present and
			// is otherwise left untouched.
			if (auditApplyInfoVO.getCallbackStatus() != null) {
				auditApplyInfoVO.setCallbackStatusName(WebUtil.locateValueOfkey(
						resultList, auditApplyInfoVO.getCallbackStatus().intValue()));
			}

			// A null id and an id of 0 both count as no operator, so the operator lookup runs only
			// for a non-zero id.
			if (auditApplyInfoVO.getOperatorId() != null
					&& auditApplyInfoVO.getOperatorId() != 0) {
				OperatorInfoVO operatorInfoVO = operatorInfoService
						.getOperAndPriById(auditApplyInfoVO.getOperatorId());

				auditApplyInfoVO.setOperatorInfoVO(operatorInfoVO);
			}

			return SUCCESS;
		} else {
			logger.info("未查询到申请记录");

			this.addActionMessage("未查询到申请记录");

			return ERROR;
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.AUDIT_AUTH_DETAIL;
	}

	public IAuditApplyInfoService getAuditApplyInfoService() {
		return auditApplyInfoService;
	}

	public void setAuditApplyInfoService(
			IAuditApplyInfoService auditApplyInfoService) {
		this.auditApplyInfoService = auditApplyInfoService;
	}

	public AuditApplyInfoVO getAuditApplyInfoVO() {
		return auditApplyInfoVO;
	}

	public void setAuditApplyInfoVO(AuditApplyInfoVO auditApplyInfoVO) {
		this.auditApplyInfoVO = auditApplyInfoVO;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(
			IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	public List<AuthLogVO> getAuthLogList() {
		return authLogList;
	}

	public void setAuthLogList(List<AuthLogVO> authLogList) {
		this.authLogList = authLogList;
	}

}
