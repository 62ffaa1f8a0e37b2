/*
 * Prepares the manual-audit page for one application record. execute loads the record by id and
 * fills its status, auth type and callback names from dictionaries in the application scope. It
 * caches the face, ID and nciic photos in the session as one-element String arrays. It attaches
 * the handling operator when one is set, and loads up to five auth logs for the same paper number
 * and auth type, naming each log's result and result source. A missing record gives ERROR with a
 * message; otherwise execute returns SUCCESS.
 */
package com.garlator.controller.mp.auditapply;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 申请记录人工审核页面
 * 
 */
public class PreDoAuditApplyInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(PreDoAuditApplyInfoAction.class);

	/*
	 * service
	 */
	private IAuditApplyInfoService auditApplyInfoService;
	private IOperatorInfoService operatorInfoService;
	private IFaceAuthService faceAuthService;
	private IAuthLogService authLogService;

	/*
	 * 属性
	 */
	private AuditApplyInfoVO auditApplyInfoVO;
	/**
	 * Record id used by execute; as a primitive it is 0 until set.
	 */
	private int id;
	private List<AuthLogVO> authLogList;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreDoAuditApplyInfoAction");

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
			// RESULT_SOURCE holds the names for each auth log's result source and is used only in
			// the log loop below.
			List<DictInfoVO> sourceList = (List<DictInfoVO>) appMap
					.get("RESULT_SOURCE");

			// Audit status and auth type are unboxed with intValue(), so both must be non-null on
			// any record found here.
			auditApplyInfoVO
					.setAuditStatusName(WebUtil.locateValueOfkey(
							auditStatusList, auditApplyInfoVO.getAuditStatus().intValue()));
			auditApplyInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(
					authTypeList, auditApplyInfoVO.getAuthType().intValue()));

			if (auditApplyInfoVO.getCallbackStatus() != null) {
				auditApplyInfoVO.setCallbackStatusName(WebUtil.locateValueOfkey(
						resultList, auditApplyInfoVO.getCallbackStatus().intValue()));
			}

			/*
			 * 照片放入缓存 facePhoto 人脸最优照片 idPhoto 证件上照片 nciicPhoto 公安照片
			 */
			if (auditApplyInfoVO.getFaceInfoVO() != null) {
				FaceInfoVO faceInfoVO = auditApplyInfoVO.getFaceInfoVO();

				// Each photo key is set only for a non-empty value and is removed otherwise. This
				// keeps a photo cached for an earlier record from showing against this one.
				if (faceInfoVO != null && faceInfoVO.getFacePhoto() != null
						&& !"".equals(faceInfoVO.getFacePhoto())) {
					sessionMap.put("face_photo", new String[] { faceInfoVO
							.getFacePhoto() });
				} else {
					sessionMap.remove("face_photo");
				}

				if (faceInfoVO != null && faceInfoVO.getIdPhoto() != null
						&& !"".equals(faceInfoVO.getIdPhoto())) {
					sessionMap.put("id_photo", new String[] { faceInfoVO
							.getIdPhoto() });
				} else {
					sessionMap.remove("id_photo");
				}

				if (faceInfoVO != null && faceInfoVO.getNciicPhoto() != null
						&& !"".equals(faceInfoVO.getNciicPhoto())) {
					sessionMap.put("nciicPhoto", new String[] { faceInfoVO
							.getNciicPhoto() });
				} else {
					sessionMap.remove("nciicPhoto");
				}
			} else {
				// When the record has no face info at all, every photo key is cleared for the same
				// reason.
				sessionMap.remove("face_photo");
				sessionMap.remove("id_photo");
				sessionMap.remove("nciicPhoto");
			}

			// Null and 0 both mean no operator, so the operator lookup runs only for a non-zero
			// id.
			if (auditApplyInfoVO.getOperatorId() != null
					&& auditApplyInfoVO.getOperatorId() != 0) {
				OperatorInfoVO operatorInfoVO = operatorInfoService
						.getOperAndPriById(auditApplyInfoVO.getOperatorId());

				auditApplyInfoVO.setOperatorInfoVO(operatorInfoVO);
			}

			// Requests only the first page, sized five, of auth logs that share this record's
			// paper number and auth type.
			AuthLogQryVO qryvo = new AuthLogQryVO();
			qryvo.setPaperNo(auditApplyInfoVO.getPaperNo());
			qryvo.setAuthType(auditApplyInfoVO.getAuthType());
			qryvo.setIsNeedPage(true);
			qryvo.setIsFirst(true);
			qryvo.setPageSize(5);
			// The search is bounded by the auth time of the record's own auth log, so
			// getAuthLogVO() must be non-null here.
			qryvo.setNqEndTime(auditApplyInfoVO.getAuthLogVO().getAuthTime());
			Map map = authLogService.queryAuthLog(qryvo);
			// When the service returns a null or empty map, authLogList keeps its prior value,
			// which is null on a fresh action.
			if (map != null && map.size() > 0) {
				authLogList = (List<AuthLogVO>) map.get("list");

				if (authLogList != null && authLogList.size() > 0) {
					for (AuthLogVO authLogVO : authLogList) {
						// Each log's result is unboxed and must be non-null. Result source is
						// optional, and its name is filled only when present.
						authLogVO.setResultName(WebUtil.locateValueOfkey(
								resultList, authLogVO.getResult().intValue()));

						if (authLogVO.getResultSource() != null) {
							authLogVO.setResultSourceName(WebUtil
									.locateValueOfkey(sourceList, authLogVO
											.getResultSource().intValue()));
						}
					}
				}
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
		return PrivilegeConstant.AUDIT_AUTH_AUDIT;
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

	public IFaceAuthService getFaceAuthService() {
		return faceAuthService;
	}

	public void setFaceAuthService(IFaceAuthService faceAuthService) {
		this.faceAuthService = faceAuthService;
	}

}
