/*
 * Applies a manual audit decision to one application record. execute loads the record by applyId
 * and sets its audit status from the submitted value. For face-type applications it also takes the
 * chosen photo from the array cached in the session under authlog_photos. It then stamps the
 * opinion, the current time and the current operator, and saves through the service. On a success
 * code it starts a background callback thread and returns SUCCESS. Every path clears the cached
 * photo keys from the session, including early returns and exceptions.
 */
package com.garlator.controller.mp.auditapply;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.entity.sheca.apply.CallBackThread;
import com.garlator.service.interfaces.IAuditApplyInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuditApplyInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 执行人工审核处理
 * 
 */
public class DoAuditApplyInfoAction extends BaseAction {
	private Logger logger = Logger.getLogger(DoAuditApplyInfoAction.class);

	/*
	 * service
	 */
	private IAuditApplyInfoService auditApplyInfoService;

	/*
	 * 属性
	 */
	private Integer applyId; // 申请id
	/**
	 * Only 2 and 3 change the record's status. The value is unboxed, so a null status throws and
	 * ends in the catch block with ERROR.
	 */
	private Integer auditStatus; // 审核状态
	private String auditIdea; // 审核意见
	/**
	 * Index into the session photo array, kept as text; a blank value means no photo was picked.
	 */
	private String photoIndex; // 选中的照片

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.info("enter into DoAuditApplyInfoAction");

		AuditApplyInfoVO vo = null;

		try {
			vo = auditApplyInfoService.findById(applyId);
			if (vo == null) {
				logger.debug("未查询到申请记录");

				this.addActionMessage("未查询到申请记录！");

				return ERROR;
			}

			logger.info("audit status:" + auditStatus);
			if (auditStatus == 2) {
				vo.setAuditStatus(2);
			} else if (auditStatus == 3) {
				vo.setAuditStatus(3);
			}

			// The photo step runs only for face auth with a non-blank index. Integer.valueOf
			// throws on non-numeric text, and the catch turns that into ERROR. With a three-photo
			// array, index "1" picks photos[1], while "3" or a missing array returns ERROR.
			if (vo.getAuthType() != null
					&& vo.getAuthType() == DictionaryConstant.AUTH_TYPE_FACE
					&& photoIndex != null && !"".equals(photoIndex.trim())) {
				// 获取最优照片
				int index = Integer.valueOf(photoIndex);
				String[] photos = (String[]) sessionMap.get("authlog_photos");
				if (photos != null && index >= 0 && index < photos.length) {
					if (vo.getFaceInfoVO() == null) {
						vo.setFaceInfoVO(new FaceInfoVO());
					}

					vo.getFaceInfoVO().setFacePhoto(photos[index]);
				} else {
					logger.debug("未提交最优照片");

					this.addActionMessage("未提交最优照片！");

					return ERROR;
				}
			}
			
			vo.setAuditIdea(auditIdea);
			vo.setAuditTime(new Date());
			vo.setOperatorId(operatorInfoSession.getOperatorId());
			
			ResultVO res = auditApplyInfoService.audit(vo);
			
			String mesg = "人工审核未通过";
			if (res != null && res.getResultDesc() != null) {
				mesg = res.getResultDesc();
			}

			if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
				logger.info("人工审核处理成功，准备回调接口");

				// 回调应用系统接口
				if (auditStatus == 2) {
					// The callback flag is 0 for status 2 and 1 for status 3. The callback runs on
					// its own thread, so its outcome is unknown when this returns; that is why the
					// message says to check the detail later.
					CallBackThread thread = new CallBackThread(vo, 0, auditIdea);
					new Thread(thread).start();
				} else if (auditStatus == 3) {
					CallBackThread thread = new CallBackThread(vo, 1, auditIdea);
					new Thread(thread).start();
				}

				this.addActionMessage("人工审核处理成功，通知应用系统的情况请稍后查看详情");

				return SUCCESS;
			} else {
				logger.info(mesg);

				this.addActionMessage(mesg);
			}
		} catch (Exception e) {
			logger.error("人工审核处理失败: ", e);

			this.addActionMessage("人工审核处理失败: " + e.getMessage());

			return ERROR;
		} finally {
			// 清空照片缓存
			sessionMap.remove("authlog_photos");
			sessionMap.remove("face_photo");
		}

		// Reached only when the service result is missing or not a success, after the failure
		// message has been added.
		return ERROR;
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

	public Integer getApplyId() {
		return applyId;
	}

	public void setApplyId(Integer applyId) {
		this.applyId = applyId;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditIdea() {
		return auditIdea;
	}

	public void setAuditIdea(String auditIdea) {
		this.auditIdea = auditIdea;
	}

	public String getPhotoIndex() {
		return photoIndex;
	}

	public void setPhotoIndex(String photoIndex) {
		this.photoIndex = photoIndex;
	}

}
