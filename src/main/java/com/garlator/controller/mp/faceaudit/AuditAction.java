/*
 * Records an operator's face-audit decision for one audit record and answers the caller with JSON.
 * The id and status are checked first. The record is then loaded through the audit service and
 * given the status, the decoded reason wrapped as JSON, the current time and the session
 * operator's id, and is saved. A failure during load, decode or save is only logged, and the
 * response still echoes the requested status. The JSON is written directly through
 * WebUtil.printOut, and the method returns null; only invalid parameters return "error".
 */
package com.garlator.controller.mp.faceaudit;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.webutil.WebUtil;

import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * @Dsec
 * 
 * 人脸审核
 */
public class AuditAction extends BaseAction {
	private Logger logger = Logger.getLogger(AuditAction.class);

	private Integer id;// id

	private Integer auditstatus;// 审核状态

	private String unauditreason;// 审核不通过原因

	private AuthAuditInfoVO authAuditInfoVO;

	private IAuthAuditInfoService authAuditInfoService;

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AuditAction");
		JSONObject obj = new JSONObject();
		JSONObject objre = new JSONObject();
		// A null or non-positive id stops the request before the service is called, and an action
		// message is added.
		if (id == null || id <= 0) {
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return "error";
		}
		// Only positive statuses go on, and the value is stored on the record unchanged.
		if (auditstatus <= 0) {
			logger.info("审核错误");
			addActionMessage("审核错误");
			return "error";
		}
		try {
			authAuditInfoVO = authAuditInfoService.findById(id);
			// An id with no record updates nothing, yet the response below still reports the
			// requested status.
			if (authAuditInfoVO != null) {
				authAuditInfoVO.setAuditStatus(auditstatus);
				// The reason arrives URL-encoded, so "too%20dark" becomes "too dark" and is stored
				// as {"reason":"too dark"}.
				String reason = URLDecoder.decode(unauditreason, "UTF-8");
				objre.put("reason", reason);
				authAuditInfoVO.setUnauditReason(objre.toString());
				authAuditInfoVO.setAuditTime(new Date());
				// operatorInfoSession is inherited from BaseAction and marks who made the
				// decision.
				authAuditInfoVO.setOperatorId(operatorInfoSession
						.getOperatorId());
				authAuditInfoService.update(authAuditInfoVO);
			}
		} catch (Exception e) {
			logger.error("Exception in audit of DetailAuthLogAction", e);
		}
		// The response is sent whatever happened in the try block.
		obj.put("result", auditstatus);
		WebUtil.printOut(obj.toString(), null, null);
		return null;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.FACE_AUDIT;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(Integer auditstatus) {
		this.auditstatus = auditstatus;
	}

	public AuthAuditInfoVO getAuthAuditInfoVO() {
		return authAuditInfoVO;
	}

	public void setAuthAuditInfoVO(AuthAuditInfoVO authAuditInfoVO) {
		this.authAuditInfoVO = authAuditInfoVO;
	}

	public IAuthAuditInfoService getAuthAuditInfoService() {
		return authAuditInfoService;
	}

	public void setAuthAuditInfoService(
			IAuthAuditInfoService authAuditInfoService) {
		this.authAuditInfoService = authAuditInfoService;
	}

	public String getUnauditreason() {
		return unauditreason;
	}

	public void setUnauditreason(String unauditreason) {
		this.unauditreason = unauditreason;
	}

}
